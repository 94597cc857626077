/*
 * Hosts the picture-book DIY flow: one fragment container sits under a title bar. Callers start it
 * for a result through open, passing one or two string parameters. onCreate binds the views, then
 * setupContent uses the first parameter to choose between an image fragment loaded from a saved
 * JSON file and a selection fragment; a scan-or-input dialog may follow. Leaving through the back
 * icon, or any key press, makes an image fragment save its draft. Activity results are passed on
 * to whichever fragment is in the container, and the right icon opens a popup whose web view shows
 * a guide page.
 */
package com.lannezo.robot.phone.ui.cartoonbook.diycartoon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.isbn.IsbnLookupHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.startingline.StartingLineWebViewActivity;
import com.lannezo.robot.phone.ui.util.DialogUtil;
import com.lannezo.robot.sdk.stats.StatisticsManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 绘本DIY首页
 */
public class DIYCartoonActivity extends StatActivity {

    /**
     * These are filled by the generated binder during ButterKnife.bind in onCreate and are set to
     * null again by its unbind.
     */
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.tv_titlebar_right_text)
    TextView rightBtn;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView rightIBtn;

    /**
     * Uses the same request code as the two-parameter form, so the caller's onActivityResult sees
     * one code for both.
     */
    public static void open(Activity activity, String prop1) {
        Intent intent = new Intent(activity, DIYCartoonActivity.class);
        AndroidUtil.putStringParam1(intent, prop1);
        activity.startActivityForResult(intent, 50502);
    }

    /**
     * The second parameter is read only when the first is "-2"; it then names the draft file under
     * the image fragment's cartoon directory.
     */
    public static void open(final Activity activity, String prop1, String prop2) {
        Intent intent = new Intent(activity, DIYCartoonActivity.class);
        AndroidUtil.putStringParam1(intent, prop1);
        AndroidUtil.putStringParam2(intent, prop2);
        activity.startActivityForResult(intent, 50502);
    }

    private void setupContent() {
        rightIBtn.setVisibility(View.VISIBLE);
        rightIBtn.setImageResource(R.drawable.guide);
        // Example: open(activity, "-2", name) reads the action from cartoonDir + name, joined by
        // plain string concatenation, so any separator must already be part of one of the two. Any
        // other first parameter, including null, shows the select fragment.
        if (TextUtils.equals(AndroidUtil.getStringParam1(this), "-2")) {
            File file = new File(DIYCartoonImageFragment.cartoonDir + AndroidUtil.getStringParam2(this));
            try {
                ETCBAction action = JsonHelper.fromJsonFile(file, ETCBAction.class);
                DIYCartoonImageFragment fragment = new DIYCartoonImageFragment(action);
                showFragment(fragment);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            DIYCartoonSelectFragment fragment = new DIYCartoonSelectFragment();
            showFragment(fragment);
        }

        // The title and the next button are set after either branch, so both fragments share the
        // same title bar.
        title.setText("绘本录制");
        rightBtn.setText("下一步");
        rightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * replace keeps at most one fragment in the container. Allowing state loss lets the commit run
     * even after the state has been saved, but the change may then be missing when the activity is
     * restored.
     */
    void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitAllowingStateLoss();
    }

    /**
     * Only an image fragment saves its draft and reports RESULT_OK. With the select fragment the
     * activity finishes without calling setResult, so the caller receives the default canceled
     * result.
     */
    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (f instanceof DIYCartoonImageFragment) {
            DIYCartoonImageFragment imgFragment = (DIYCartoonImageFragment) f;
            imgFragment.saveDraft();
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started by the fragments arrive here and are handed to the current
        // fragment, which the cast expects to implement ActivityResultFragment.
        ActivityResultFragment fragment = (ActivityResultFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment != null) {
            //将结果转交给当前fragment
            fragment.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_record);
        // Binding must come before setupContent, which uses rightIBtn, title and rightBtn.
        ButterKnife.bind(this);
        setupContent();
        showScanOrInputDialog();
        // The cast assumes the right text button sits in a RelativeLayout; its margins are reset
        // to zero.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rightBtn.getLayoutParams();
        layoutParams.setMargins(0,0,0,0);
        rightBtn.setLayoutParams(layoutParams);

    }

    /**
     * Every key, not just back, triggers a draft save while an image fragment is shown; the event
     * itself is then handled by the default implementation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (f instanceof DIYCartoonImageFragment) {
            DIYCartoonImageFragment imgFragment = (DIYCartoonImageFragment) f;
            imgFragment.saveDraft();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the guide popup's content view; showGuide skips this step when contentCallback is
     * null.
     */
    public static abstract interface ContentCallback {

        public abstract void setupWebView(View view);

    }

    /**
     * Kept so the close-button listener can dismiss its own popup; it is replaced on each
     * showGuide call.
     */
    public PopupWindow guidePopup;

    public ContentCallback contentCallback = new ContentCallback() {

        @Override
        public void setupWebView(View view) {
            ((TextView) view.findViewById(R.id.title_web)).setText("绘本DIY攻略");
            view.findViewById(R.id.btn_web_share).setVisibility(View.INVISIBLE);

            WebView webView = (WebView) view.findViewById(R.id.web_view);
            StartingLineWebViewActivity.configureSettings(webView.getSettings());
            webView.setWebChromeClient(new WebChromeClient());
            // Returning false lets the web view load every link itself instead of handing it to
            // another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            webView.loadUrl("http://server.example/web/FindBook/views/bookMakeStrategy.html");
        }
    };

    @OnClick(R.id.iv_titlebar_right_icon)
    public void showGuide(View view) {
        StatisticsManager.getInstance().onEvent(this, "diyReadmePage");
        ArrayList<Integer> dismissIds = new ArrayList<Integer>();
        dismissIds.add(R.id.btn_web_close);

        // btn_web_close appears both in dismissIds and in this listener, and the listener
        // dismisses through guidePopup, which is assigned from this call's return value.
        guidePopup = DialogUtil.getInstance().showPopupWithCallback(view, this, R.layout.content_startinglinewebview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_web_close) {
                    guidePopup.dismiss();
                }
            }
        }, null, dismissIds, 1004, -1, true, new DialogUtil.ViewInitializer() {
            @Override
            public void initView(View view) {

                if (contentCallback != null) {
                    contentCallback.setupWebView(view);
                }
            }
        });
    }

    private void showScanOrInputDialog() {
        // The dialog appears only when the first parameter is "-1"; confirming opens the ISBN
        // scanner.
        if (TextUtils.equals(AndroidUtil.getStringParam1(this), "-1")) {
            FragmentFactory.getRegistry().showTwoButtonDialog(this, "提示", "扫描", "输入",
                    "您可以通过扫描条形码的方式来获取绘本信息，或者手动输入", new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean checked) {
                            IsbnLookupHelper.getInstance(DIYCartoonActivity.this).openQrScanner();
                        }

                        @Override
                        public void onCancel(boolean checked) {

                        }
                    }
            );
        }
    }
}
