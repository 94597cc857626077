/*
 * bind finds the title, the progress bar and the web view in the activity's content and assigns
 * them. It then points the back arrow at back() and the close button at close(). unbind clears the
 * three fields, while both click listeners stay on their views.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lannezo.huidu.R;

/**
 * Binds the title, the progress bar and the web view of YZActivity, and its back and close
 * buttons. Every id is required in activity_youzan.
 */
public class YZActivity$$ViewBinder<T extends YZActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
        target.tvTitlebarTitle = finder.castView(view, R.id.tv_titlebar_title, "field 'tvTitlebarTitle'");
        view = finder.findRequiredView(source, R.id.pb_youzan, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.pb_youzan, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.web_youzan, "field 'webView'");
        target.webView = finder.castView(view, R.id.web_youzan, "field 'webView'");
        view = finder.findRequiredView(source, R.id.iv_titlebar_back, "method 'back'");
        // Debouncing drops a second tap that arrives before the main thread has handled the first,
        // so one double tap does not step back twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        // view is reused for the second lookup; each listener captures only target, so the earlier
        // listener is unaffected.
        view = finder.findRequiredView(source, R.id.btn_youzan_close, "method 'close'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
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
