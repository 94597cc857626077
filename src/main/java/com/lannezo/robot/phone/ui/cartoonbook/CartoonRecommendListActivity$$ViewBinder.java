/*
 * Binds CartoonRecommendListActivity's title bar. The title text and right icon views are looked
 * up in source and stored on the target. Clicking the right icon calls gotoSearch and clicking the
 * back icon calls goBack, both through debouncing listeners that drop rapid repeat clicks.
 * findRequiredView fails if a view id is missing from the layout. unbind clears only the two
 * stored fields; the click listeners stay on the views.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class CartoonRecommendListActivity$$ViewBinder<T extends CartoonRecommendListActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
        target.tvTitlebarTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
        view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'ivRightIcon' and method 'gotoSearch'");
        target.ivRightIcon = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'ivRightIcon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoSearch(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'goBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tvTitlebarTitle = null;
        target.ivRightIcon = null;
    }

}
