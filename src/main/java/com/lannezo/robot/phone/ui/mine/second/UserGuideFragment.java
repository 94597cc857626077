/*
 * Each launch's title, URL and mode live in static fields set before the fragment is created. The
 * values are shared by every instance and stay until set again. onCreateView inflates the layout,
 * binds the views, and has initWebView set the title, the shared WebView settings and both clients
 * before loading pageUrl(). goBack and onDestroyView work on the same bound views, and
 * onDestroyView releases the WebView before unbinding.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatFragment;
import com.lannezo.robot.phone.ui.startingline.StartingLineWebViewActivity;

/**
 * The web page of UserGuideActivity: a title bar over a WebView. UserGuideActivity hands over the
 * title, the URL and the page mode through the static setters before it starts. Mode 1 is the
 * guide, whose pages link to one another: back steps back through them before it leaves, and
 * without a URL it shows the app's user guide. Any other mode (3, a help article) is one page that
 * back closes.
 */
public class UserGuideFragment extends StatFragment {

    public static final int MODE_GUIDE = 1;

    private static String title;
    private static String url;
    /**
     * Guide mode is used when setPageMode was never called.
     */
    private static int pageMode = MODE_GUIDE;

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;
    @Bind(R.id.pb_user_guide)
    ProgressBar progressBar;
    @Bind(R.id.web_user_guide)
    WebView webView;

    public static void setTitle(String title) {
        UserGuideFragment.title = title;
    }

    public static void setUrl(String url) {
        UserGuideFragment.url = url;
    }

    public static void setPageMode(int mode) {
        UserGuideFragment.pageMode = mode;
    }

    /**
     * The page this launch shows: the given URL, else the user guide in guide mode.
     */
    private static String pageUrl() {
        // Example: with an empty url and pageMode 3 this returns null, so nothing is loaded and
        // the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return pageMode == MODE_GUIDE ? UrlConstants.userGuideUrl : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_guide, container, false);
        ButterKnife.bind(this, root);
        initWebView();
        return root;
    }

    private void initWebView() {
        // A missing title falls back to the fixed default text.
        tvTitlebarTitle.setText(TextUtils.isEmpty(title) ? "使用指南" : title);
        StartingLineWebViewActivity.configureSettings(webView.getSettings());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress can still be reported after unbind has cleared the fields, so a null
                // bar means the view is gone.
                if (progressBar == null) {
                    return;
                }
                progressBar.setProgress(newProgress);
                // The bar shows only while a page loads. At 100 it is hidden, and it reappears
                // when the next page reports less than 100.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // Without a title of its own the bar shows the page's.
                if (TextUtils.isEmpty(title) && tvTitlebarTitle != null && !TextUtils.isEmpty(pageTitle)) {
                    tvTitlebarTitle.setText(pageTitle);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView.
                return false;
            }
        });
        String page = pageUrl();
        if (page != null) {
            webView.loadUrl(page);
        }
    }

    /**
     * The title bar's back button and the back key (through UserGuideActivity).
     */
    @OnClick(R.id.iv_titlebar_back)
    public void goBack(View v) {
        // webView is null after unbind, so the null check has to come before canGoBack.
        if (pageMode == MODE_GUIDE && webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // getActivity() is null once the fragment is detached, and then there is nothing to
        // finish.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is stopped and destroyed before ButterKnife.unbind, because unbind sets
        // webView to null.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        ButterKnife.unbind(this);
    }
}
