/*
 * Connects the message list screen's views and click handlers through ButterKnife. bind looks up
 * each required view in the source by id, casts it into the matching field of the activity, and
 * puts debouncing click listeners on the clear and back icons that call the activity's clearAll
 * and back methods. unbind nulls the four fields again. bind has to run before the activity reads
 * any of these fields.
 */
package com.lannezo.robot.phone.ui.mine.third;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class MsgListActivity$$ViewBinder<T extends MsgListActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source,
                R.id.rv_base_item_list, "field 'recyclerView'"),
                R.id.rv_base_item_list, "field 'recyclerView'");
        target.tvNoMsg = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.tv_no_msg, "field 'tvNoMsg'"),
                R.id.tv_no_msg, "field 'tvNoMsg'");
        target.tvtitle = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.tv_titlebar_title, "field 'tvtitle'"),
                R.id.tv_titlebar_title, "field 'tvtitle'");
        // One lookup serves both the clearAll field and its click listener, so the icon is found
        // once and reused for both.
        View view = (View) finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'clearAll' and method 'clearAll'");
        target.clearAll = (ImageView) finder.castView(view, R.id.iv_titlebar_right_icon, "field 'clearAll'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clearAll();
            }
        });
        // The back icon has no field on the activity; it is looked up only to attach the listener
        // that calls back.
        view = (View) finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.back();
            }
        });
    }

    /**
     * Only the fields are released; the click listeners stay on the views.
     */
    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.tvNoMsg = null;
        target.tvtitle = null;
        target.clearAll = null;
    }
}
