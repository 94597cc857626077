/*
 * Binds PersonalShareActivity's annotated view fields to views in the given source and attaches
 * debounced click listeners that call back() and pushComment(). bind must run before the activity
 * reads any of these fields. unbind nulls each field that bind set, but it leaves the click
 * listeners on the views.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

/**
 * ButterKnife.bind(activity) dispatches to this binder. The type bound lets it write the
 * package-private fields directly.
 */
public class PersonalShareActivity$$ViewBinder<T extends PersonalShareActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails the whole bind when the id is missing, and the quoted text names
        // the field in that error. castView then casts the view to the field's declared type, such
        // as RecyclerView here.
        target.rvBaseItemList = finder.castView((View) finder.findRequiredView(source, R.id.rv_comment_list, "field 'rvBaseItemList'"), R.id.rv_comment_list, "field 'rvBaseItemList'");
        target.ltTitle = finder.castView((View) finder.findRequiredView(source, R.id.rl_title, "field 'ltTitle'"), R.id.rl_title, "field 'ltTitle'");
        target.tvTitlebarTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'"), R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
        // The back arrow goes into a local because the same view both fills ivBack and receives
        // the back() click listener.
        view = (View) finder.findRequiredView(source, R.id.iv_titlebar_back, "field 'ivBack' and method 'back'");
        target.ivBack = finder.castView(view, R.id.iv_titlebar_back, "field 'ivBack'");
        // DebouncingOnClickListener runs doClick only for the first click of a rapid burst, so a
        // double tap calls back() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.back();
            }
        });
        target.rl_bottom = (View) finder.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
        target.inputMsg = finder.castView((View) finder.findRequiredView(source, R.id.edit_input, "field 'inputMsg'"), R.id.edit_input, "field 'inputMsg'");
        ((View) finder.findRequiredView(source, R.id.btn_push_comment, "method 'pushComment'")).
                setOnClickListener(new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {

                        target.pushComment();
                    }
                });
    }

    @Override
    public void unbind(T target) {
        target.rvBaseItemList = null;
        target.ltTitle = null;
        target.tvTitlebarTitle = null;
        target.ivBack = null;
        target.rl_bottom = null;
        target.inputMsg = null;
    }
}
