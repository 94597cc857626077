/*
 * Runs the startup screen: it asks for runtime permissions, plays a looping intro video and
 * auto-logs in on a background thread. The auto-login result comes back through taskOk or
 * taskFail. A successful Login_Reg response stores channel settings in the engine and loads a skin
 * package, downloading it first when needed. Only after the skin loads is the response dispatched
 * to AccountManager2. Failures either go to the login screen or show an error layout. That
 * layout's retry button reruns the auto-login, with a cap tied to skin download failures.
 */
package com.lannezo.robot.phone.ui.account.loading;

import android.Manifest;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.lannezo.util.DialogUtil2;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.account.RegResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;

import skin.loader.core.SkinLoaderListener;
import skin.loader.core.manager.SkinManager;
import skin.loader.core.util.SkinFileUtil;

public class LoadingActivity extends StatActivity implements AppFacade.SimpleTaskListener,
        Runnable {

    /**
     * Gates logInfo, logWarn and logError. All three also skip null or empty messages.
     */
    private boolean logEnabled = true;
    private String logTag = "AccountManager";

    /**
     * Counts retries made after a skin download failure. loginAgain refuses to retry once it
     * reaches 3.
     */
    int retryCount = 0;

    @Bind(R.id.net_error_layout)
    RelativeLayout errorLayout;


    @Bind(R.id.videoview)
    FillSecreenVideoVeiw videoVeiw;
    @Bind(R.id.video_layout)
    View video_layout;
    @Bind(R.id.btn_again_login)
    TextView btn_again_login;

    @Bind(R.id.imv1)
    TextView imv1;

    /**
     * The URI points at a raw resource packaged in this app. The completion listener restarts the
     * video, so it loops until cancleVideo or the activity stops it.
     */
    private void playVideo() {
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.loading_video);
        videoVeiw.setVideoURI(uri);
        videoVeiw.start();
        videoVeiw.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoVeiw.start();
            }
        });
    }

    /**
     * Loads the file named from the hardware type plus "theme.skin", the same name that
     * downloadSkin renames its result to. On success it hides the loading dialog and dispatches
     * the held response, so the account flow waits on the skin.
     */
    private void loadSkin(final String type, final String action, final Response<?> response) {
        SkinManager.getInstance().load(type + "theme.skin", new SkinLoaderListener() {
            @Override
            public void onStart() {
                Log.i("SkinLoaderListener", "正在切换中");
            }

            @Override
            public void onFailed(String msg) {
                // "没有获取到资源" and any other failure bring up the retry layout.
                if ("没有获取到资源".equals(msg)) {
                    showError(msg + "，请重试~");
                } else {
                    showError("没有获取到资源，请重试~");
                }
                Log.i("SkinLoaderListener", "切换失败:" + msg);
            }

            @Override
            public void onSuccess() {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                getAccountController().dispatchRequestResult(LoadingActivity.this, action, response, LoadingActivity.this);
                Log.i("SkinLoaderListener", "切换成功");

            }
        });
    }

    /**
     * 皮肤包下载
     *
     * @param savePath 保存路径
     * @param url      下载的路径
     * @param action   分发后的需要的action
     */
    private void downloadSkin(final String savePath, String url, final String type, final String action, final Response<?> response) {
        // Downloads into savePath under the task action "downLoadSkin". taskOk gets the saved File
        // and passes it to onSkinDownloaded, while a failure shows the download error message.
        AppFacade.newTaskHelper()
                .setUrl(url)
                .setSaveDir(savePath)
                .asDownload()
                .setAction("downLoadSkin")
                .setCallback(new AppFacade.SimpleTaskListener() {
                    public void onSkinDownloaded(String url, File rst) {
                        // The rename result is only logged. loadSkin runs either way and reports a
                        // failure if the expected file is not there.
                        boolean renamed = rst.renameTo(new File(savePath + '/' + type + "theme.skin"));
                        Logger.info("TAG", "taskOk" + renamed);
                        // Saved only after the download succeeds.
                        AppFacade.getEngine().setTime(((RegResult) response.result).channelinfo.time);
                        loadSkin(type, action, response);

                    }

                    @Override
                    public void taskFail(String s, int i, Object o) {
                        // loginAgain compares the error text with this exact message to decide
                        // whether a retry counts toward retryCount.
                        showError("资源下载失败，请重试~");
                    }

                    @Override
                    public void taskOk(String url, Object rst) {
                        onSkinDownloaded(url, (File) rst);
                    }
                })
                .setProgressListener(new AppFacade.ProgressListener() {
                    @Override
                    public void progress(String url, int progress, int max) {
                        Logger.info("TAG", progress + "");
                    }
                })
                .start();
    }

    /**
     * Called only after permissions are granted. The login work runs on its own thread so the
     * one-second wait in run does not block the UI.
     */
    private void startLoadingFlow() {
        playVideo();
        new Thread(this).start();
    }

    private void handleSuccess(String action, Response<?> response) {
        // Login_Reg responses go through channel and skin setup before dispatch. Every other
        // successful action is dispatched at once.
        if (TextUtils.equals(action, ApiAction.Login_Reg.getUrl())) {
            applyChannelInfo(action, response);
            return;
        }
        getAccountController().dispatchRequestResult(this, action, response, this);
    }

    private void cancelAccountRequest() {
        getAccountController().gotoLogin(LoadingActivity.this);
    }

    /**
     * A failed response, a null result or missing channel info skips all skin handling and falls
     * through to a plain dispatch.
     */
    private void applyChannelInfo(final String action, final Response<?> response) {
        if (response.isSuccess() && response.result != null) {
            RegResult result = (RegResult) response.result;
            if (result.channelinfo != null) {
                String savePath = SkinFileUtil.getSkinDir(this);
                // The engine is updated before the skin decision, so these values are stored even
                // if the skin later fails to load.
                AppFacade.getEngine().setHardwareType(result.hardwaretype);
                AppFacade.getEngine().setWebsite(result.channelinfo.website);
                AppFacade.getEngine().setWechatNo(result.channelinfo.wechatno);
                AppFacade.getEngine().setCsphone(result.channelinfo.csphone);
                AppFacade.getEngine().setProduct(result.channelinfo.product);
                AppFacade.getEngine().setProdType(result.channelinfo.prodtype);
                AppFacade.getEngine().setCompanyName(result.channelinfo.name);
                AppFacade.getEngine().setSlogan(result.channelinfo.slogan);
                AppFacade.getEngine().setSkinUrl(result.channelinfo.subject);
                String logstring;
                File file = new File(savePath + '/' + result.hardwaretype + "theme.skin");
                // The stored skin is reused only when its time equals the server's and the file is
                // present. Otherwise the skin is downloaded, and its time saved once that succeeds,
                // before dispatch.
                if (AppFacade.getEngine().getTime().longValue() == result.channelinfo.time.longValue() && file.exists()) {
                    loadSkin(result.hardwaretype, action, response);
                    logstring = "文件已存在";
                } else {
                    // The dialog shown here is hidden either by showError or by loadSkin's
                    // onSuccess.
                    getAccountController().showLoadingDialog(this);
                    downloadSkin(savePath, result.channelinfo.subject, result.hardwaretype, action, response);
                    logstring = "下载皮肤包";
                }
                Logger.info("TAG", logstring);
                return;
            }
        }
        getAccountController().dispatchRequestResult(this, action, response, this);
    }

    private AccountManager2 getAccountController() {
        return AccountManager2.getInstance();
    }


    /**
     * 错误提示layout
     *
     * @param msg
     */
    private void showError(String msg) {
        // The loading dialog is hidden first so the error layout is not covered. The message is
        // kept in imv1 because loginAgain reads it back.
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        errorLayout.setVisibility(View.VISIBLE);
        imv1.setText(msg);
        Logger.info("TAG", "showErrLayout" + msg);
    }


    /**
     * Every failure sends the user to the login screen first. The branches below only add
     * action-specific logging or a toast.
     */
    private void handleFailure(String action) {
        cancelAccountRequest();

        if (TextUtils.equals(action, ApiAction.Login_Reg.getUrl())) {
            logWarn("登陆失败");
            String userName = AppFacade.getEngine().getUserPhone();
            ToastUtil.show("登陆失败，User" + userName);
        } else if (TextUtils.equals(action, ApiAction.GetMineInfo.getUrl())) {
            logError("用户信息出错，进入登陆");
        } else if (TextUtils.equals(action, ApiAction.GetBabyHabitInfo.getUrl())) {
        } else if (TextUtils.equals(action, ApiAction.SUPPORT_GETTAGS.getUrl())) {
        }
    }

    protected void logInfo(String msg) {
        if (logEnabled) {
            if (!TextUtils.isEmpty(msg)) {
                Logger.info(logTag, msg);
            }
        }
    }

    /**
     * Only the video overlay is stopped and hidden. The login thread started next to it keeps
     * running.
     */
    @OnClick(R.id.cancle_video)
    public void cancleVideo() {
        videoVeiw.pause();
        videoVeiw.stopPlayback();
        video_layout.setVisibility(View.GONE);
    }

    /**
     * 再次登陆
     */
    @OnClick(R.id.btn_again_login)
    public void loginAgain() {
        // The error layout is hidden even when the cap below stops the retry. Trace: after
        // download failures the count goes 0→1, 1→2 and 2→3 on three taps, each starting a retry,
        // and the fourth tap only shows the toast.
        errorLayout.setVisibility(View.GONE);
        if (retryCount >= 3) {
            Toast.makeText(this, "资源下载失败，请进行意见反馈，谢谢您的配合！", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("资源下载失败，请重试~".equals(imv1.getText().toString())) retryCount++;
        // Retrying reruns the whole run sequence, including the one-second delay and a fresh
        // autoLogin.
        new Thread(this).start();
    }

    /**
     * Entry point for taskOk. The task url serves as the action that picks the success or failure
     * path.
     */
    public void handleResponse(String action, Response<?> response) {
        logWarn("Loading返回数据:" + action);
        if (response.isSuccess()) {
            handleSuccess(action, response);
        } else
            handleFailure(action);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_loading);
        ButterKnife.bind(this);

        // AndPermission requests all four permissions at once. Granting them starts the video and
        // login, and a denial shows a message and closes the activity.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        startLoadingFlow();
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // 权限被拒绝中断调用
                DialogUtil2.makeText(LoadingActivity.this, "权限获取失败，不能进行操作", DialogUtil2.shortDuration);
                DialogUtil2.show();

                finish();

            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback follows the activity lifecycle, and JPush is told about the pause and resume
        // for its statistics.
        videoVeiw.pause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoVeiw.resume();
        JPushInterface.onResume(this);
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000);

            if (!getAccountController().autoLogin((AppFacade.SimpleTaskListener) this))
                cancelAccountRequest();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void taskFail(String url, int code, Object reason) {
        logInfo("网络检测不良");
        ToastUtil.show("网络连接出现问题，请检查网络连接");
        String userName = AppFacade.getEngine().getUserPhone();
        String password = AppFacade.getEngine().getUserPassword();
        logWarn("autoLogin : " + userName);
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password))
            showError("网络不稳定，重新连接一下吧~");
        else
            cancelAccountRequest();
    }

    @Override
    public void taskOk(String url, Object rst) {
        // The result object is cast to Response, so every task reporting to this listener must
        // deliver one.
        handleResponse(url, (Response<?>) rst);
    }

    protected void logError(String msg) {
        if (logEnabled) {
            if (!TextUtils.isEmpty(msg)) {
                Logger.error(logTag, msg);
            }
        }
    }

    protected void logWarn(String msg) {
        if (logEnabled) {
            if (!TextUtils.isEmpty(msg)) {
                Logger.warn(logTag, msg);
            }
        }
    }
}
