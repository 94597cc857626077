/*
 * ButterKnife binder for ProductChooseActivity: bind finds the two product views and the title bar
 * back button and sends each click to target.click. Each is wrapped in a debouncing listener so
 * rapid repeat taps collapse into one. findRequiredView fails the binding if any id is missing
 * from the layout. unbind is empty because no view fields are stored on the target.
 */
package com.lannezo.robot.phone.ui.account.wifiset;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

public class ProductChooseActivity$$ViewBinder<T extends ProductChooseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.product_dooba_1, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.product_dooba_s, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
