/*
 * Butter Knife view binder for SecondEditActivity. bind finds each required view by id in the
 * source, casts it into the matching field, and attaches debounced click listeners that call
 * onLeftBtnPressed and onRightBtnPressed. unbind sets the same six fields back to null. Field
 * names, ids and handler names must match the @Bind and @OnClick declarations in
 * SecondEditActivity.
 */
package com.lannezo.robot.phone.ui.account.addbaby;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class SecondEditActivity$$ViewBinder<T extends SecondEditActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing from the layout, and the description
        // string names the field (and handler, where there is one) in that error.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.im_title_leftbtn, "field 'imTitleLeftbtn' and method 'onLeftBtnPressed'");
        target.imTitleLeftbtn = finder.castView(view, R.id.im_title_leftbtn, "field 'imTitleLeftbtn'");
        // Butter Knife's debouncing listener ignores repeat clicks until the main thread has
        // handled the first one, so a quick double tap calls onLeftBtnPressed only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLeftBtnPressed(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_title_name, "field 'tvTitleName'");
        target.tvTitleName = finder.castView(view, R.id.tv_title_name, "field 'tvTitleName'");
        view = finder.findRequiredView(source, R.id.im_title_rightbtn, "field 'imTitleRightbtn' and method 'onRightBtnPressed'");
        target.imTitleRightbtn = finder.castView(view, R.id.im_title_rightbtn, "field 'imTitleRightbtn'");
        // The same debouncing keeps the right button from sending two updateUserinfo requests on
        // one fast double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onRightBtnPressed(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
        target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
        view = finder.findRequiredView(source, R.id.rl_edit_text, "field 'rlEditText'");
        target.rlEditText = finder.castView(view, R.id.rl_edit_text, "field 'rlEditText'");
    }

    @Override
    public void unbind(T target) {
        // Every field set in bind is cleared, so the target no longer refers to the views after
        // unbind.
        target.toolbar = null;
        target.imTitleLeftbtn = null;
        target.tvTitleName = null;
        target.imTitleRightbtn = null;
        target.etName = null;
        target.rlEditText = null;
    }
}
