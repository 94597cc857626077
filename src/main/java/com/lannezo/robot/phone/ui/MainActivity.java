/*
 * Hosts the app's main screen: it inflates activity_main and routes the back key and launch extras
 * through the shared GotoDispatcher. Activity results go to the BasicFragment at R.id.fragment. On
 * creation it asks for audio and location permissions, and initialises the dispatcher only once
 * they are granted. It also registers an update listener that drives a download progress dialog.
 * When a download ends without permission to install packages, it opens the system settings screen
 * with requestCodeInstall; a RESULT_OK return from that screen resumes the forced upgrade check,
 * and each resume sends a "report" statistics event.
 */
package com.lannezo.robot.phone.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.lannezo.util.DialogUtil2;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.system.VersionUpdateResult;
import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.BasicFragment;
import com.lannezo.robot.phone.ui.mainpage.main.base.GotoDispatcher;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends StatActivity {
    // request code for the "install unknown apps" settings screen
    private int requestCodeInstall = 1000;
    /**
     * Set and read only through setContainer and getContainer.
     */
    View container;
    /**
     * Stays null until the first onBeginDownload creates it, and a new dialog is built for every
     * download. The progress and end callbacks check it for null before use.
     */
    ProgressDialog progressDialog;
    /**
     * Created with the activity and passed to confirmExit for the press-back-again exit prompt.
     */
    private Handler handler = new Handler();

    /**
     * Reads the visibility of the BasicFragment's ta_need_update view, so that fragment must be
     * attached at R.id.fragment with its view already created.
     */
    public boolean isUpdateShown() {
        BasicFragment fragment = (BasicFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        return fragment.ta_need_update.getVisibility() == View.VISIBLE;
    }

    public View getContainer() {
        return container;
    }

    public void setContainer(View container) {
        this.container = container;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 equals Activity.RESULT_OK, so only a confirmed return from the install-sources screen
        // retries checkForceUpgrade. Every other result, including a cancelled return from that
        // screen, is forwarded to the fragment below.
        if(resultCode==-1 && requestCode==requestCodeInstall)
        {
            SystemManager.getInstance().checkForceUpgrade();
        }
        else {
            BasicFragment fragment = (BasicFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
            Logger.debug("shareDialog", "" + fragment);
            if (fragment != null)
                fragment.dispatchActivityResult(requestCode, resultCode, data);
        }

    }

    public static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so ToastUtil's state is reset before the framework restores
        // any fragments.
        if (ToastUtil.shouldReset(this)) {
            ToastUtil.reset(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // GotoDispatcher.init is called only in onGranted; if a permission is denied, a short
        // failure message is shown instead and the dispatcher is not initialised here.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        GotoDispatcher.getInstance().init(MainActivity.this);
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                DialogUtil2.makeText(MainActivity.this, "权限获取失败，不能进行相关操作", DialogUtil2.shortDuration);
                DialogUtil2.show();
            }
        }).start();
        // Only the download callbacks do work; the version-check callbacks are left empty.
        SystemManager.getInstance().regCheckUpdateListener(new SystemManager.CheckUpdateListener<VersionUpdateResult>() {
            @Override
            public void willSetup() {

            }

            @Override
            public void onCheckOk(String newVersion, int serverVersion, String desc) {

            }



            @Override
            public void onCheckFail(boolean b, String message) {

            }

            @Override
            public void onBeginDownload() {
                progressDialog = new ProgressDialog(MainActivity.this);// 进度条窗口
                progressDialog.setMessage("正在下载...");
                progressDialog.setMax(100);// 最大值
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 横向进度条的格式
                progressDialog.setCancelable(false);// 不可取消
                progressDialog.setIndeterminate(false);// 显示准确的进度值
                progressDialog.show();
            }

            @Override
            public void onEndDownload() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Without install permission, the unknown-sources settings screen is opened for a
                // result, and onActivityResult calls checkForceUpgrade once it returns RESULT_OK.
                if (SystemManager.getInstance().isHaveInstallPermission(MainActivity.this)) {
                    SystemManager.getInstance().checkForceUpgrade();
                } else {
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                    startActivityForResult(intent, requestCodeInstall);
                }
            }

            @Override
            public void onDoingDonwload(int max, int i) {
                if (progressDialog != null) {
                    progressDialog.setProgress(i);
                }
            }

            @Override
            public void onFailDonwload(int errorCode, boolean needRetry) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        AppFacade.getAccountManager().getServerParams();

        // Goes through FragmentFactory.getRegistry, which returns the shared DialogHelper
        // instance.
        FragmentFactory.getRegistry().showProgressBarSafe(this);


        ToastUtil.setSoftInputVisible(false, getCurrentFocus());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed by returning true, so the default back handling never finishes
        // the activity. If the dispatcher does not handle the press, confirmExit asks for a second
        // one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!GotoDispatcher.getInstance().onBackPressed()) {
                Logger.debug("back", "main back...");
                ToastUtil.confirmExit(this, "再按一次退出", true, handler);
            }
            Logger.debug("back", "main back...end");
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with JPushInterface.onResume in onResume, following the activity lifecycle.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // Runs on every resume, not just after creation, so the extras held by AccountManager2 are
        // dispatched each time the screen comes to the front.
        GotoDispatcher.getInstance().dispatch(AccountManager2.getInstance().getExtras(), this);
        String time = ToastUtil.formatTime(System.currentTimeMillis());
        String phoneNumber = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> map = new HashMap<>();
        map.put("ClickTime", time);
        map.put("PhoneNumber", phoneNumber);
        // Records the formatted current time and the engine's user phone under the event name
        // "report".
        StatisticsManager.getInstance().onEventWithMap(this, "report", map);
    }
}
