/*
 * Wires the settings fragment's views to its fields and click handlers. bind looks up each
 * required view in the inflated layout and stores the buttons and title in the fragment's fields.
 * It also attaches debounced click listeners that forward each click to the matching fragment
 * method. unbind clears those fields again. ButterKnife finds this class by name when the fragment
 * calls ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;

/**
 * Generic over T so any subclass of SettingAppFragment reuses the same bindings; target is final
 * so the anonymous listeners below can capture it.
 */
public class SettingAppFragment$$ViewBinder<T extends SettingAppFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error quoting this description if the layout lacks the
        // id, so a renamed id shows up at bind time rather than as a null field later.
        view = finder.findRequiredView(source, R.id.btn_product_feedback, "field 'btnProductFeedback' and method 'feedback'");
        target.btnProductFeedback = finder.castView(view, R.id.btn_product_feedback, "field 'btnProductFeedback'");
        // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
        // double tap runs feedback only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.feedback();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_product_about, "field 'btnProductAbout' and method 'about'");
        target.btnProductAbout = finder.castView(view, R.id.btn_product_about, "field 'btnProductAbout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.about();
            }
        });
        // check_update and user_guide declare a View parameter, so the clicked view p0 is
        // forwarded; feedback, about, logout and back take none.
        view = finder.findRequiredView(source, R.id.btn_check_update, "field 'btnCheckUpdate' and method 'check_update'");
        target.btnCheckUpdate = finder.castView(view, R.id.btn_check_update, "field 'btnCheckUpdate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.check_update(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_user_guide, "field 'btnUserGuide' and method 'user_guide'");
        target.btnUserGuide = finder.castView(view, R.id.btn_user_guide, "field 'btnUserGuide'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.user_guide(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'logout'");
        target.btnLogout = finder.castView(view, R.id.btn_logout, "field 'btnLogout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.logout();
            }
        });
        // tvTitle gets a field but no listener, while the back arrow and message button that
        // follow get listeners but no field.
        target.tvTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitle'"), R.id.tv_titlebar_title, "field 'tvTitle'");
        ((View) finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        ((View) finder.findRequiredView(source, R.id.btn_product_msg, "method 'user_msg'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.user_msg(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.btnProductFeedback = null;
        target.btnProductAbout = null;
        target.btnCheckUpdate = null;
        target.btnUserGuide = null;
        target.btnLogout = null;
        target.tvTitle = null;
    }
}
