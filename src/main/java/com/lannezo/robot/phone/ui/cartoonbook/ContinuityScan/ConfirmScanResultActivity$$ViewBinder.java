/*
 * Binds ConfirmScanResultActivity's view fields to the views found in the source by resource id,
 * and wires the titlebar back and right icons to back() and rightBtn() through debounced click
 * listeners. findRequiredView is used for every id, so a layout without one of these views fails
 * at bind time. unbind only nulls the five field references.
 */
package com.lannezo.robot.phone.ui.cartoonbook.ContinuityScan;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class ConfirmScanResultActivity$$ViewBinder<T extends com.lannezo.robot.phone.ui.cartoonbook.ContinuityScan.ConfirmScanResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rv_cartoon_grid, "field 'list'");
        target.list = finder.castView(view, R.id.rv_cartoon_grid, "field 'list'");
        // The right icon both fills a field and gets a listener, so the description passed here
        // names the field and the method.
        view = finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'right' and method 'rightBtn'");
        target.right = finder.castView(view, R.id.iv_titlebar_right_icon, "field 'right'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.rightBtn();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
        target.title = finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
        view = finder.findRequiredView(source, R.id.tv_select_book, "field 'selectSum'");
        target.selectSum = finder.castView(view, R.id.tv_select_book, "field 'selectSum'");
        view = finder.findRequiredView(source, R.id.cb_select_all, "field 'checkBoxSelect'");
        target.checkBoxSelect = finder.castView(view, R.id.cb_select_all, "field 'checkBoxSelect'");
        // The back icon has no field, only a click listener, so unbind has nothing to clear for
        // it.
        view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.back();
            }
        });
    }

    /**
     * The click listeners set in bind are not removed here; only the view fields are nulled.
     */
    @Override public void unbind(T target) {
        target.list = null;
        target.right = null;
        target.title = null;
        target.selectSum = null;
        target.checkBoxSelect = null;
    }
}
