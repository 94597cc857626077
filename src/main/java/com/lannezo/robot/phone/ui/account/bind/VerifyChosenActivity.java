/*
 * Lets the user choose between scanning an invitation QR code and typing one in, then verifies a
 * scanned code with the server. Scanning opens QRInvitationActivity for result with request 1001,
 * and its "qr_result" text comes back to onActivityResult. That method vibrates, shows a progress
 * bar and calls verifyInvitationCode2. Callbacks report through showMessage, which hides the
 * progress bar and shows a toast on the UI thread. A successful verify opens the invited-baby
 * screen with the returned group id.
 */
package com.lannezo.robot.phone.ui.account.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.invitation.VerifyInvitationCodeResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyChosenActivity extends StatActivity {

    private static final String TAG = "VerifyChosenActivity";


    /**
     * Doesn't open this activity. It goes straight to the scanner in invitation mode, where the
     * scanner verifies the code itself.
     */
    public static void start(Context context) {
        QRInvitationActivity.start(context,QRInvitationActivity.ScanMode.inviation);

    }

    /**
     * Blocks a second verify for 5 seconds after one starts. Only the timer in onActivityResult
     * clears it.
     */
    boolean locked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_chosen);
        ButterKnife.bind(this);

    }

    @OnClick({R.id.btn_qrcode, R.id.btn_code, R.id.im_title_leftbtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_title_leftbtn:
                onBackPressed();
                break;
            case R.id.btn_qrcode:
                // This intent carries no mode. The scanner sends its text back here only when its
                // mode isn't 9002.
                startActivityForResult(new Intent(this, QRInvitationActivity.class),1001); break;
            case R.id.btn_code: startActivity(new Intent(this, CodeInvitationActivity.class)); break;
        }
    }

     @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 is handled; other request codes pass through with nothing done.
        switch (requestCode) {
            case 1001:
                switch (resultCode) {
                    case RESULT_OK:
                        Logger.info(TAG, "handleResult  lock " + locked);
                        // A result arriving within 5 seconds of the last accepted one is dropped
                        // with no feedback.
                        if (locked) {
                            return;
                        }
                        locked = true;


                        Logger.info(TAG, "onQRCodeRead: read String" + data.getStringExtra("qr_result"));

                        // The scanner's RESULT_OK path always sets an intent holding this extra.
                        String result = data.getStringExtra("qr_result");
                        vibrate2();

                        FragmentFactory.getRegistry().showProgressBarSafe(this);

                        //验证邀请码是否成功
                        AccountManager2.getInstance().verifyInvitationCode2(result, new AppFacade.SimpleTaskListener() {
                            @Override
                            public void taskFail(String taskUrl, int statusCode, Object reason) {
                                if (TextUtils.equals(taskUrl, ApiAction.VerifyInviteCode.getUrl())) {
                                    showMessage("请检查网络连接");
                                }
                            }

                            @Override
                            public void taskOk(String taskUrl, Object result) {
                                handleResponse(taskUrl, (Response<?>) result);
                            }

                            public void handleResponse(String taskUrl, Response<?> response) {
                                if (response.isSuccess()) {
                                    if (TextUtils.equals(taskUrl, ApiAction.VerifyInviteCode.getUrl())) {
                                        showMessage("验证成功");
                                        // The response's result is read as
                                        // VerifyInvitationCodeResult for its group id, as in the
                                        // scanner's own verify path.
                                        AccountManager2.getInstance().enterInvitedBabyInfo(VerifyChosenActivity.this,
                                                ((VerifyInvitationCodeResult) response.result).groupid);
                                    }

                                } else {
                                    if (TextUtils.equals(taskUrl, ApiAction.VerifyInviteCode.getUrl())) {
                                        showMessage(response.desc);
                                    }
                                }

                            }
                        });
                        // The lock is released on a timer, not when verification finishes.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                locked = false;
                            }
                        }, 5000);
                        break;
                    //取消扫描
                    case RESULT_CANCELED: ToastUtil.show("取消扫描");break;
                }

                break;


        }
    }

    /**
     * Vibrates for 200 ms through the system vibrator, the same length the scanner passes to
     * ToastUtil.vibrate.
     */
    private void vibrate2() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }


    private void showMessage(String message) {
        // Posted to the UI thread, so the dialog and toast are touched there whichever thread runs
        // the task callback. The "" + prefix turns a null message into the text "null".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                Logger.debug(TAG, "" + message);
                ToastUtil.show("" + message);
            }
        });

    }

    /**
     * Hides the progress bar opened by showProgressBarSafe before the verify call.
     */
    private void dismissLoading() {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
    }
}
