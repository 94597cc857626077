/*
 * start puts the URL into the intent. onCreate inflates the layout, binds the views and sets up
 * the WebView before reading the URL back and loading it. The chrome client drives the progress
 * bar and the title, and the view client decides which links stay in the page. The back arrow and
 * the back key both go through onBackPressed, and onDestroy releases the WebView.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.startingline.StartingLineWebViewActivity;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;

/**
 * The shop: the shop page (or a book's buy page) whose URL comes in string param 1, in a WebView.
 * Back steps back through the shop's pages before it leaves; the close button leaves at once.
 */
public class YZActivity extends StatActivity {

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;
    @Bind(R.id.pb_youzan)
    ProgressBar progressBar;
    @Bind(R.id.web_youzan)
    WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, YZActivity.class);
        AndroidUtil.putStringParam1(intent, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youzan);
        ButterKnife.bind(this);
        initWebView();
    }

    private void initWebView() {
        // This fixed title shows until the first page reports a title of its own.
        tvTitlebarTitle.setText("商城");
        StartingLineWebViewActivity.configureSettings(webView.getSettings());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Example: progress 45 shows the bar at 45, and 100 hides it until the next page
                // starts.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped, so the bar keeps its previous text.
                if (!TextUtils.isEmpty(title)) {
                    tvTitlebarTitle.setText(title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links stay in the page. Other schemes (a phone number, a payment app) go to
                // the app that handles them.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    // ACTION_VIEW lets Android pick an app for the URI's scheme. When none exists,
                    // the exception is caught and a toast is shown instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    ToastUtil.show("没有可以打开这个链接的应用");
                }
                // Returning true tells the WebView the link was handled, so it never tries to load
                // that scheme itself.
                return true;
            }
        });
        String url = AndroidUtil.getStringParam1(this);
        // With no URL, a toast is shown and the WebView stays empty, but the activity stays open.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show("没有商品链接");
            return;
        }
        webView.loadUrl(url);
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        onBackPressed();
    }

    @OnClick(R.id.btn_youzan_close)
    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Each press steps one page back until the history runs out, and only then leaves the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // stopLoading ends the current load before destroy releases the WebView.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}
