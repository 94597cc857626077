/*
 * Runs a camera scanner in one of two modes carried by the launch intent: barcode scanning for
 * books (9001) or QR scanning for invitation codes (9002). onStart and onStop open and close the
 * camera around each visible period, and decoded text arrives in onScanResult. In invitation mode
 * the text is verified with the server, and success opens the invited-baby flow with the returned
 * group id. In any other mode the text goes back to the caller as the "qr_result" extra and the
 * screen finishes.
 */
package com.lannezo.robot.phone.ui.account.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.invitation.VerifyInvitationCodeResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.account.qrcode.zxing.scanview.BaseScanView;
import com.lannezo.robot.phone.ui.account.qrcode.zxing.scanview.ZXingView;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class QRInvitationActivity extends StatActivity implements BaseScanView.ResultHandler {


    @Bind(R.id.qr_bind_robot_qrdecoderview) ZXingView qaCode;//扫描view
    @Bind(R.id.tv_att_1) TextView qrdesc;//文字描述
    @Bind(R.id.tv_att_2)  TextView tv_att_2;
    @Bind(R.id.inviation_layout) LinearLayout inviation_layout;


    /**
     * Scan mode code read from the launch intent. It is compared against the ScanMode codes 9001
     * and 9002.
     */
    int mode;
    /**
     * Set while an invitation scan is being handled, so that further results are ignored. A timer
     * clears it 5 seconds later.
     */
    boolean locked;

    /**
     * The mode's numeric code travels in the intent through AndroidUtil's first int parameter, and
     * onCreate reads it back with getIntParam1.
     */
    public static void start(Context c, ScanMode mode){
        Intent int1 = new Intent(c, QRInvitationActivity.class);
        AndroidUtil.putIntParam1(int1, mode.code);
        c.startActivity(int1);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrinvitation);
        ButterKnife.bind(this);

        mode = AndroidUtil.getIntParam1(this);

        // A code matching neither mode leaves the views as the layout defines them, but the result
        // handler below is still set.
        if(mode == 9001) {//扫描.book
            qrdesc.setText("请将绘本封底条形码放置于扫描框内，扫描成功后会添加此绘本到书架中，您可以查询绘本详情或推送相关音频内容");
            tv_att_2.setVisibility(View.GONE);
            qaCode.useBarcodeMode();
        }else if(mode == 9002){
            inviation_layout.setVisibility(View.VISIBLE);
            qaCode.useQRCodeMode();
            tv_att_2.setVisibility(View.VISIBLE);
        }

        qaCode.setResultHandler(this);// 扫描结果回调
    }

    @Override protected void onStart() {
        super.onStart();
        qaCode.startCamera();// 打开摄像头开始预览
        qaCode.startSpot();// 开始识别
    }

    @Override protected void onStop() {
        qaCode.stopSpot();
        qaCode.stopCamera();// 关闭摄像头预览
        super.onStop();
    }

    @Override public void onScanResult(String result) {
        if(mode == 9002) {
            Logger.info("SCANTYPE_INVIATION", "handleResult  lock " + locked);
            // Example: a scan at 0 s sets the lock, a second result at 3 s returns here, and one
            // at 6 s is handled again because the timer cleared the lock at 5 s.
            if (locked) {
                return;
            }
            locked = true;


            Logger.info("SCANTYPE_INVIATION", "onQRCodeRead: read String" + result);

            ToastUtil.vibrate(200L);

            // The progress bar shown here is hidden again by hideAlertDialogSafe in the callbacks
            // below.
            FragmentFactory.getRegistry().showProgressBarSafe(this);

            AccountManager2.getInstance().verifyInvitationCode2(result, new AppFacade.SimpleTaskListener() {
                @Override
                public void taskFail(String taskUrl, int statusCode, Object reason) {
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                    if (TextUtils.equals(taskUrl, ApiAction.VerifyInviteCode.getUrl())) {
                        ToastUtil.show("请检查网络连接");
                    }
                }

                @Override
                public void taskOk(String taskUrl, Object result) {
                    handleResponse(taskUrl, (Response<?>) result);
                }

                public void handleResponse(String taskUrl, Response<?> response) {
                    if (response.isSuccess()) {
                        if (TextUtils.equals(taskUrl, ApiAction.VerifyInviteCode.getUrl())) {
                            // The response is kept in verifyResponse, and its result is read as a
                            // VerifyInvitationCodeResult to get the group id for the next screen.
                            verifyResponse = response;
                            FragmentFactory.getRegistry().hideAlertDialogSafe();
                            ToastUtil.show("验证成功");
                            //成功后，跳转到下一个界面
                            AccountManager2.getInstance().enterInvitedBabyInfo(QRInvitationActivity.this,
                                    ((VerifyInvitationCodeResult) verifyResponse.result).groupid);
                        }

                    } else {
                        FragmentFactory.getRegistry().hideAlertDialogSafe();

                        if (TextUtils.equals(taskUrl, ApiAction.VerifyInviteCode.getUrl())) {
                            ToastUtil.show(response.desc);
                        }

                    }

                }
            });
            // The lock is released on a timer, not when the verify call finishes. Results arriving
            // after 5 seconds are therefore handled even while a request is still pending.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    locked = false;
                }
            }, 5000);
        }else {
            // Any mode other than invitation hands the raw text back. VerifyChosenActivity reads
            // the same "qr_result" key for request 1001.
            Intent intent = new Intent();
            intent.putExtra("qr_result", result);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    Response<?> verifyResponse;

    @OnClick(R.id.open_light) public void light() {
        ToastUtil.show("light");

        qaCode.openFlashlight();// 打开闪光灯
    }

    @Override
    public void onScanFailed() {

        // Result code 0 is RESULT_CANCELED, which VerifyChosenActivity answers with a cancellation
        // toast.
        setResult(0);
        finish();
    }

    @OnClick(R.id.input_code)
    public void inputCode(){
        CodeInvitationActivity.start(this);
    }


    public enum ScanMode{
        inviation(9002),
        isbn(9001);

        int code;
        ScanMode(int code){
            this.code = code;
        }
    }
}
