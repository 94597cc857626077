/*
 * Phone-number and SMS-code login screen. Text watchers enable the send-code and submit buttons
 * based on input length, and both clicks request READ_PHONE_STATE before calling an account
 * manager. The fragment registers as a task listener on the AppFacade engine for the life of its
 * view; taskOk and taskFail route each result by task name, an API URL, to handlers. A successful
 * login stores the channel info on the engine, downloads the theme skin when needed, loads it, and
 * then passes the response to AccountManager2. Download or skin failures swap in an error layout
 * whose retry button resubmits the login.
 */
package com.lannezo.robot.phone.ui.account.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.DialogUtil2;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.account.RegResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AccountManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.LannezoApplicationLike;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatFragment;
import com.lannezo.robot.phone.ui.permission.PermissionDialogs;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import skin.loader.core.SkinLoaderListener;
import skin.loader.core.manager.SkinManager;
import skin.loader.core.util.SkinFileUtil;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivityFragment extends StatFragment implements AppFacade.SimpleTaskListener {
    @Bind(R.id.bn_login_get_verify)
    Button bnLoginGetVerify;
    @Bind(R.id.bn_login_get_submit)
    TextView bnLoginGetSubmit;
    @Bind(R.id.et_login_phone)
    EditText et_phone;
    @Bind(R.id.et_login_verify)
    EditText et_verify;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.iv_titlebar_back)
    ImageView iv_back;
    /**
     * Kept up to date by the text watchers; submit is enabled only while both are true.
     */
    boolean phoneValid;
    boolean verifyValid;
    /**
     * Static, so it holds the handler and button of the most recently created view; each
     * onCreateView replaces it.
     */
    public static CountdownHandler verifyCountdown;
    /**
     * 36 symbols, the uppercase letters followed by the digits.
     */
    char[] codeChars = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    /**
     * Each of the n characters is drawn independently and uniformly from codeChars. For n = 6
     * there are 36^6 = 2,176,782,336 possible codes.
     */
    private String randomCode(int n) {
        Random r = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        int len = codeChars.length;

        for (int i = 0; i < n; i++) {
            int next = r.nextInt(len);
            builder.append(String.valueOf(codeChars[next]));
        }
        return builder.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binding must come first because restoreSavedPhone and addTextWatchers use the bound
        // fields. The phone is restored before the watchers are attached, so setText does not
        // trigger them and restoreSavedPhone sets the flags itself.
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);
        loginLayout = (RelativeLayout) view.findViewById(R.id.rl_layout);
        errorLayout = (RelativeLayout) view.findViewById(R.id.net_error_layout);
        againButton = (TextView) view.findViewById(R.id.btn_again_login);
        errorText = (TextView) view.findViewById(R.id.imv1);
        restoreSavedPhone();
        addTextWatchers();
        title.setText("登录");
        iv_back.setVisibility(View.GONE);
        LannezoApplicationLike.appStateFlag = false;

        // The countdown is tied to this view's send-code button.
        verifyCountdown = new CountdownHandler(bnLoginGetVerify);
        // Must be paired with the removal in onDestroyView, or the engine keeps calling back into
        // a fragment with no views.
        AppFacade.getEngine().getTaskListeners().add(this);
        return view;
    }

    private boolean logEnabled = true;
    private String logTag = "AccountManager";

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending countdown ticks so none of them updates the destroyed button.
        verifyCountdown.removeCallbacksAndMessages(null);
        AppFacade.getEngine().getTaskListeners().remove(this);
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * A non-empty stored phone is marked valid without a length check. Submit stays off because no
     * code has been typed yet.
     */
    private void restoreSavedPhone() {
        String phone = AppFacade.getEngine().getUserPhone();
        if (!TextUtils.isEmpty(phone)) {
            et_phone.setText(phone);
            phoneValid = true;
            verifyValid = false;
            bnLoginGetVerify.setEnabled(true);
            bnLoginGetSubmit.setEnabled(false);
        }
    }

    /**
     * Set by submitLogin and read when the login request is sent.
     */
    private String phoneNumber;

    @OnClick(R.id.bn_login_get_verify)
    void onGetVerify(View v) {
        final String phone = et_phone.getText().toString().trim();
        // The regex check is stricter than the watcher's length-only test that enabled the button.
        if (isPhoneValid(phone)) {
            //获取手机权限
           AndPermission.with(this).runtime().permission("android.permission.READ_PHONE_STATE").onGranted(new Action<List<String>>() {
               @Override
               public void onAction(List<String> list) {
                   // This label remains until the request result replaces it, either through the
                   // countdown or through an error text.
                   bnLoginGetVerify.setText("正在发送...");
                   AccountManager.getInstance().getVerify(phone, LoginActivityFragment.this);
               }
           }).onDenied(new Action<List<String>>() {
               @Override
               public void onAction(List<String> list) {
                   DialogUtil2.makeText(getActivity(), "权限获取失败，不能进行操作", DialogUtil2.shortDuration);
                   DialogUtil2.show();
                   // Only for permissions the user has denied permanently is the extra dialog from
                   // PermissionDialogs shown.
                   if (AndPermission.hasAlwaysDeniedPermission(getActivity(), list)) {
                       PermissionDialogs.showPermissionDialog(list, getActivity());
                   }
               }
           }).start();
        } else {

            ToastUtil.show("请填写正确的手机号码");
        }
    }

    @OnClick(R.id.bn_login_get_submit)
    void onSubmit(View v) {//点击登录按钮之后的处理
        submitLogin();
    }

    /**
     * Each message disables the button, shows i, decrements it and schedules another tick 1000 ms
     * later while i is above 0. Trace: ticks show 60 down to 2 for one second each. On the tick
     * with i = 1, i becomes 0, so the button is re-enabled and relabelled at once; "1" is never
     * visible. i is then reset to 60 for the next use.
     */
    public static class CountdownHandler extends Handler {
        private final Button button;
        private int i = 60;

        public CountdownHandler(Button button) {
            this.button = button;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            this.button.setEnabled(false);
            this.button.setText("请在" + i + "秒后重试");
            i--;
            if (i > 0) {
                sendEmptyMessageDelayed(0, 1000);
            } else {
                this.button.setEnabled(true);
                this.button.setText("发送验证码");
                i = 60;
            }
        }
    }

    private void addTextWatchers() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is tested here, exactly 11 characters; the digit rules are
                // checked again on click.
                phoneValid = s.length() == 11;
                bnLoginGetVerify.setEnabled(phoneValid);
                bnLoginGetSubmit.setEnabled(phoneValid && verifyValid);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly 6 characters; any other length disables submit.
                verifyValid = s.length() == 6;
                bnLoginGetSubmit.setEnabled(verifyValid && phoneValid);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void submitLogin() {

        phoneNumber = et_phone.getText().toString().trim();
        final String verifyCode = et_verify.getText().toString().trim();
        // Unlike the watcher, this accepts a code of any non-empty length.
        if (isPhoneValid(phoneNumber) && !TextUtils.isEmpty(verifyCode)) {

            AndPermission.with(this).runtime().permission("android.permission.READ_PHONE_STATE").onGranted(new Action<List<String>>() {//获取手机权限
                @Override
                public void onAction(List<String> list) {
                FragmentFactory.getRegistry();

                // The soft keyboard is hidden before the request.
                DialogHelper.setSoftInputVisible(false, loginLayout);
                    // The third argument is a fresh 6-character random code on every attempt,
                    // including retries from loginAgain.
                    AppFacade.getAccountManager().login_reg(phoneNumber, verifyCode, randomCode(6), LoginActivityFragment.this);

                // Shown after the request is issued; the error paths close it through
                // dismissLoading.
                accountManager().showLoadingDialog(getActivity());
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> list) {
                    DialogUtil2.makeText(getActivity(), "权限获取失败，不能进行操作", DialogUtil2.shortDuration);
                    DialogUtil2.show();
                    if (AndPermission.hasAlwaysDeniedPermission(getActivity(), list)) {
                        PermissionDialogs.showPermissionDialog(list, getActivity());
                    }
                }
            }).start();


        } else {
            ToastUtil.show("请填写正确的手机号码与验证码");
        }
    }

    @Override
    public void taskFail(String taskName, int errCode, Object errObj) {
        // Verify failures skip dismissLoading because no loading dialog is opened for that
        // request.
        if (TextUtils.equals(taskName, ApiAction.Verify.getUrl())) {//获取验证码失败，
            showError("获取验证码失败：网络错误：" + errCode);
            bnLoginGetVerify.setText("网络错误");
        } else {
            dismissLoading();
            if (TextUtils.equals(taskName, ApiAction.Login_Reg.getUrl())) {
                showError("登录失败：登录过程网络错误：" + errCode);
            } else if (TextUtils.equals(taskName, ApiAction.GetMineInfo.getUrl())) {
                showError("获取宝宝信息失败,网络问题：" + errCode);
            } else if (TextUtils.equals(taskName, ApiAction.GetBabyHabitInfo.getUrl())) {
                showError("获取宝宝闹钟信息失败,网络问题：" + errCode);
            } else if (TextUtils.equals(taskName, ApiAction.SUPPORT_GETTAGS.getUrl())) {
                accountManager().enterMainPage(getActivity());
            }

        }
    }

    @Override
    public void taskOk(String taskName, Object o) {
        // Every task reported to this listener is treated as a Response.
        Response response = (Response) o;
        dispatchResponse(taskName, response);
    }

    public void dispatchResponse(String taskName, Response responseObj) {
        String result = responseObj.code;
        switch (result) {
            // "0000" is the only code handled as success; any other code goes to the error
            // handler.
            case "0000":
                handleSuccessResponse(taskName, responseObj);
                break;
            default:
                handleErrorResponse(taskName, responseObj);
                break;

        }
    }

    private void handleSuccessResponse(String taskName, Response response) {
        if (TextUtils.equals(taskName, ApiAction.Verify.getUrl())) {
            logError("获取验证码:" + response.desc);
            // Starts the cooldown only after the server accepts the send request.
            verifyCountdown.sendEmptyMessage(0);
        } else if (TextUtils.equals(taskName, ApiAction.Login_Reg.getUrl())) {
            handleLoginResponse(taskName, response);

        } else {
            // Results for other tasks, such as the follow-up info requests, are handled by
            // AccountManager2, which receives this fragment as the listener for any further calls.
            accountManager().dispatchRequestResult(getActivity(), taskName, response, this);

        }
    }

    private void handleErrorResponse(String taskName, Response response) {
        if (TextUtils.equals(taskName, ApiAction.Verify.getUrl())) {
            logInfo("Get Verify :" + response.desc);
            bnLoginGetVerify.setText("发送失败，重新发送");
            ToastUtil.show("" + response.desc);
        } else {
            // Every task except Verify runs under the loading dialog, so it is closed before the
            // specific message is shown.
            dismissLoading();
            if (TextUtils.equals(taskName, ApiAction.Login_Reg.getUrl())) {
                logInfo("Login & Reg :" + response.desc);
                ToastUtil.show("" + response.desc);
            } else if (TextUtils.equals(taskName, ApiAction.SUPPORT_GETTAGS.getUrl())) {
                accountManager().enterMainPage(getActivity());
            } else if (TextUtils.equals(taskName, ApiAction.GetMineInfo.getUrl())) {
                logAndToast("获取宝宝信息业务失败：", response.desc);
            } else if (TextUtils.equals(taskName, ApiAction.GetBabyHabitInfo.getUrl())) {
                logAndToast("获取宝宝闹钟信息业务失败：", response.desc);
            }
        }
    }

    RelativeLayout loginLayout;
    RelativeLayout errorLayout;
    TextView errorText;
    TextView againButton;
    /**
     * Counts only skin-download failures, not every retry.
     */
    int retryCount = 0;

    /**
     * Trace: after three "资源下载失败，请重试~" failures, retryCount is 3. The fourth tap shows the login
     * form and the feedback toast without resubmitting. Failures with other texts resubmit without
     * increasing the count.
     */
    @OnClick(R.id.btn_again_login)
    public void loginAgain() {
        loginLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        if (retryCount < 3) {
            if ("资源下载失败，请重试~".equals(errorText.getText().toString())) {
                retryCount++;
            }
            submitLogin();
        } else {
            Toast.makeText(getActivity(), "资源下载失败，请您反馈问题，谢谢您的配合！", Toast.LENGTH_SHORT).show();
            return;

        }

    }

    private void handleLoginResponse(final String taskName, final Response response) {
        // A successful response without a result, or any failure, goes straight to AccountManager2
        // at the bottom.
        if (response.isSuccess() && response.result != null) {
            final RegResult result = (RegResult) response.result;

            // Without channel info, no skin is downloaded or loaded, and the response is
            // dispatched directly.
            if (result.channelinfo != null) {
                final String dir = SkinFileUtil.getSkinDir(getActivity());
                AppFacade.getEngine().setHardwareType(result.hardwaretype);
                AppFacade.getEngine().setWebsite(result.channelinfo.website);
                AppFacade.getEngine().setWechatNo(result.channelinfo.wechatno);
                AppFacade.getEngine().setCsphone(result.channelinfo.csphone);
                AppFacade.getEngine().setProduct(result.channelinfo.product);
                AppFacade.getEngine().setProdType(result.channelinfo.prodtype);
                AppFacade.getEngine().setCompanyName(result.channelinfo.name);
                AppFacade.getEngine().setSlogan(result.channelinfo.slogan);
                AppFacade.getEngine().setSkinUrl(result.channelinfo.subject);

                // The skin file is named hardwaretype + "theme.skin" in the skin directory;
                // loadSkin loads it by that same name.
                final File themeFile = new File(dir + "/" + result.hardwaretype + "theme.skin");
                long savedTime = AppFacade.getEngine().getTime();
                long serverTime = result.channelinfo.time;
                boolean sameTime = savedTime == serverTime;
                Logger.info("TAG", "themeFile.exists()=="+themeFile.exists()+"Task.engine().getTime().equals(result.channelinfo.time )=="+sameTime+"Task.engine().getTime()=="+AppFacade.getEngine().getTime()+"result.channelinfo.time=="+result.channelinfo.time);

                Logger.info("TAG", "" + (serverTime == savedTime) + "==Task.engine().getTime()==result.channelinfo.time)");

                // A download happens when the stored skin time differs from the server's time or
                // when the file is missing. For example, a stored time of 0 and a server time of 5
                // forces a download even if the file exists.
                if (!sameTime || !themeFile.exists()) {

                    accountManager().showLoadingDialog(getActivity());

                    AppFacade.newTaskHelper()
                            .setUrl(result.channelinfo.subject)
                            .setSaveDir(dir)
                            .asDownload()
                            .setAction("downLoadSkin")
                            .setCallback(new AppFacade.SimpleTaskListener() {
                                @Override
                                public void taskOk(String downloadTask, Object downloaded) {

                                    File newFile = (File) downloaded;
                                    Logger.info("TAG", newFile.length() + "newFile");
                                    // The download is moved to the name that themeFile checks and
                                    // loadSkin loads.
                                    newFile.renameTo(new File(dir + "/" + result.hardwaretype + "theme.skin"));
                                    // Saved only after the download succeeds.
                                    AppFacade.getEngine().setTime(result.channelinfo.time);//缓存服务器给的皮肤版本信息
                                    loadSkin(result.hardwaretype, taskName, response);
                                }

                                @Override
                                public void taskFail(String downloadTask, int errCode, Object errMsg) {
                                    // This exact text is what loginAgain counts against its
                                    // three-retry limit.
                                    showErrorLayout("资源下载失败，请重试~");


                                }
                            })
                            .setProgressListener(new AppFacade.ProgressListener() {
                                @Override
                                public void progress(String downloadTask, int count, int sum) {

                                    Logger.info("TAG", "" + count);
                                }
                            })
                            .start();

                } else {
                    loadSkin(result.hardwaretype, taskName, response);
                }
            } else {
                accountManager().dispatchRequestResult(getActivity(), taskName, response, this);
            }


        } else {
            accountManager().dispatchRequestResult(getActivity(), taskName, response, LoginActivityFragment.this);
        }
    }

    /**
     * Closes both the loading dialog and any alert, then replaces the login form with the error
     * view until loginAgain reverses it.
     */
    private void showErrorLayout(String text) {
        dismissLoading();
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        loginLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(text);
        Logger.info("TAG", "showErrLayout" +text);

    }

    private void dismissLoading() {
        accountManager().dismissLoading();
    }

    /**
     * Only b() continues the login. a(String) shows the retry layout for the "没有获取到资源"
     * message and for any other failure.
     */
    private void loadSkin(final String hardwaretype, final String taskName, final Response response) {
        // onSuccess continues the login through dispatchRequestResult. Both onFailed branches
        // produce the same text, "没有获取到资源，请重试~". Because that text differs from the
        // download-failure text, loginAgain does not count these retries.
        SkinManager.getInstance().load(hardwaretype + "theme.skin", new SkinLoaderListener() {
            @Override

            public void onStart() {
                Log.i("SkinLoaderListener", "正在切换中");
            }

            @Override
            public void onFailed(String msg) {
                if ("没有获取到资源".equals(msg)) {
                    showErrorLayout(msg + "，请重试~");
                } else {
                    showErrorLayout("没有获取到资源，请重试~");
                }

            }

            @Override
            public void onSuccess() {

                // The alert is hidden before the result is handed to AccountManager2.
                FragmentFactory.getRegistry().hideAlertDialogSafe();

                accountManager().dispatchRequestResult(getActivity(), taskName, response, LoginActivityFragment.this);
                Log.i("SkinLoaderListener", "切换成功");

            }
        });
    }

    /**
     * An empty prefix means the log line and the toast carry the same text.
     */
    private void showError(String reason) {
        logAndToast("", reason);
    }

    private void logAndToast(String prefix, String reason) {
        logInfo(prefix + reason);
        ToastUtil.show(reason);
    }

    public AccountManager2 accountManager() {
        return AccountManager2.getInstance();
    }

    /**
     * Null or empty input returns false before the regex runs. The pattern accepts exactly 11
     * digits starting with 1, so "1" followed by ten digits matches, while ten digits, a leading
     * 2, or any non-digit fails.
     */
    public boolean isPhoneValid(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            logWarn("Phone is empty");
            return false;
        }

        boolean result;
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(phoneNumber);
        result = m.matches();
        // The match result is logged at error level on every call.
        logError("---手机号匹配结果 ： " + result + "---");
        return result;
    }

    /**
     * Empty messages are skipped, and all three helpers write under the tag "AccountManager".
     */
    protected void logInfo(String info) {
        if (logEnabled && !TextUtils.isEmpty(info)) {
            Logger.info(logTag, info);
        }
    }

    protected void logWarn(String info) {
        if (logEnabled && !TextUtils.isEmpty(info)) {
            Logger.warn(logTag, info);
        }
    }

    protected void logError(String info) {
        if (logEnabled && !TextUtils.isEmpty(info)) {
            Logger.error(logTag, info);
        }
    }
}
