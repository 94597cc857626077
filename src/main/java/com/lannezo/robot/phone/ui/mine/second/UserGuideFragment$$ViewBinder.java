/*
 * bind looks up each view in the fragment's root, casts it into the matching field, and wires the
 * back arrow to goBack. unbind clears only the three fields; the click listener stays on the back
 * view.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

/**
 * Binds the title, the progress bar and the web view of UserGuideFragment and sends the back
 * button to goBack. Every id is required in fragment_user_guide.
 */
public class UserGuideFragment$$ViewBinder<T extends UserGuideFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
        target.tvTitlebarTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
        view = finder.findRequiredView(source, R.id.pb_user_guide, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.pb_user_guide, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.web_user_guide, "field 'webView'");
        target.webView = finder.castView(view, R.id.web_user_guide, "field 'webView'");
        view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'goBack'");
        // DebouncingOnClickListener ignores further clicks until the main thread has run again
        // after the first one, so a quick double tap calls goBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on as goBack's View argument.
                target.goBack(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tvTitlebarTitle = null;
        target.progressBar = null;
        target.webView = null;
    }
}
