/*
 * Connects the views of a ContinutyScanActivity to its fields by resource id and wires two
 * title-bar icons to its methods. bind looks up each required view in the source, casts it to the
 * field type and assigns it, then attaches debouncing click listeners that call openFlash and
 * back. unbind reverses only the field assignments.
 */
package com.lannezo.robot.phone.ui.cartoonbook.ContinuityScan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.account.qrcode.zxing.scanview.ZXingView;

public class ContinutyScanActivity$$ViewBinder<T extends com.lannezo.robot.phone.ui.cartoonbook.ContinuityScan.ContinutyScanActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.qr_bind_robot_qrdecoderview, "field 'qaCode'");
        target.qaCode = (ZXingView) finder.castView(view, R.id.qr_bind_robot_qrdecoderview, "field 'qaCode'");
        view = (View) finder.findRequiredView(source, R.id.scan_container, "field 'container'");
        target.container = view;
        // This one view is both the 'right' field and the click target for openFlash;
        // DebouncingOnClickListener drops taps that repeat too quickly.
        view = (View) finder.findRequiredView(source, R.id.iv_titlebar_right_icon, "field 'right' and method 'openFlash'");
        target.right = (ImageView) finder.castView(view, R.id.iv_titlebar_right_icon, "field 'right'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openFlash();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.tv_titlebar_title, "field 'title'");
        view = (View) finder.findRequiredView(source, R.id.text, "field 'text'");
        target.text = (TextView) finder.castView(view, R.id.text, "field 'text'");
        view = (View) finder.findRequiredView(source, R.id.iv_scan_result, "field 'scanResultIcon'");
        target.scanResultIcon = (ImageView) finder.castView(view, R.id.iv_scan_result, "field 'scanResultIcon'");
        // The back icon is not stored on the target; it is only wired to back().
        view = (View) finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the six field references are cleared; the click listeners stay attached to their
        // views.
        target.qaCode = null;
        target.container = null;
        target.right = null;
        target.title = null;
        target.text = null;
        target.scanResultIcon = null;
    }
}
