/*
 * Connects ChatDActivity's title bar, message list and pull-to-refresh views to its fields and
 * sets up the two title-bar icons as click targets. The back icon forwards clicks to onLeftClick
 * and the right icon to onRightClick. unbind clears the fields afterwards.
 */
package com.lannezo.robot.phone.ui.im;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class ChatDActivity$$ViewBinder<T extends ChatDActivity> implements ButterKnife.ViewBinder<T> {
    public ChatDActivity$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The back icon is looked up once; that single view is stored in the field and given the
        // click listener below.
        View view = (View) finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivTitlebarBack' and method 'onLeftClick'");
        target.ivTitlebarBack = (ImageView) finder.castView(view, R.id.iv_titlebar_back, "field 'ivTitlebarBack'");
        // DebouncingOnClickListener lets one tap through and ignores further taps until the main
        // thread has moved on, so a fast double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLeftClick(clicked);
            }
        });
        // Same pattern for the right title-bar icon, which forwards to onRightClick.
        view = (View) finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon' and method 'onRightClick'");
        target.ivTitlebarRightIcon = (ImageView) finder.castView(view, R.id.iv_titlebar_right_icon, "field 'ivTitlebarRightIcon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onRightClick(clicked);
            }
        });
        // These views need no click handling and are only looked up and cast.
        target.tvTitlebarTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'"), R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
        target.rvMessages = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_messages, "field 'rvMessages'"), R.id.rv_messages, "field 'rvMessages'");
        target.sw = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.sw, "field 'sw'"), R.id.sw, "field 'sw'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners stay set on the views.
        target.ivTitlebarBack = null;
        target.ivTitlebarRightIcon = null;
        target.tvTitlebarTitle = null;
        target.rvMessages = null;
        target.sw = null;
    }
}
