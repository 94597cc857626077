/*
 * Shows a web page with a title bar. onCreate inflates the layout, binds the title and WebView,
 * sets the title text, applies the shared WebView settings and loads a fixed start page. Link
 * clicks inside the page go through the custom WebViewClient, which hands video URLs to an
 * external app and loads everything else in the same WebView.
 */
package com.lannezo.robot.phone.ui.startingline;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class StartingLineWebViewActivity extends StatActivity {

    public static String logTag = StartingLineWebViewActivity.class.getSimpleName();

    @Bind(R.id.web_view)
    WebView webView;

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;

    @OnClick({R.id.iv_titlebar_back})
    public void back() {
        finish();
    }

    private void initWebView() {
        tvTitlebarTitle.setText("阅读起跑线");
        WebSettings settings = webView.getSettings();
        configureSettings(settings);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The MIME type is guessed only from the URL's file extension. A link ending in
                // .mp4 gives video/mp4 and goes to an external app, while a URL with no extension
                // yields null and stays in the WebView.
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                Logger.debug(logTag, "url:" + url + ";mimeType:" + mimeType);
                if (mimeType != null && mimeType.contains("video")) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), mimeType);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.debug(logTag, "no activity for url:" + url);
                    }
                    // Returns true even when no app can play the video, so the WebView never tries
                    // to load that URL itself.
                    return true;
                }
                // Non-video links are loaded here by hand and true is returned, which keeps
                // navigation inside this WebView.
                view.loadUrl(url);
                Logger.debug(logTag, "shouldOverrideUrlLoading url:" + url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError
                    error) {
                super.onReceivedError(view, request, error);
                // On a load error, any alert dialog shown through the fragment registry is hidden
                // before the fixed message is logged and shown as a toast.
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                Logger.debug(logTag, "onReceivedError des:16842784");
                ToastUtil.show("错误: 16842784");
            }
        });

        webView.loadUrl("https://www.baidu.com");
    }

    @SuppressLint("NewApi")
    public static void configureSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // No screen handles window creation, so new windows open in the same WebView.
        settings.setSupportMultipleWindows(false);

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_startinglinewebview);
        ButterKnife.bind(this);
        // Runs after ButterKnife.bind because it writes to tvTitlebarTitle and webView, which are
        // null until binding.
        initWebView();
        initEmpty();
    }

    private void initEmpty() {

    }
}
