/*
 * Lets a user join a family group with an invitation code. Submitting a trimmed, non-empty code
 * shows a progress indicator and hands the code to AccountManager2.verifyInvitationCode2, with
 * this activity as listener. taskOk passes the reply to handleBindResponse, which hides the
 * indicator and either enters the invited baby's info using the returned group id or logs the
 * failure. In both cases it then toasts the server description. taskFail hides the indicator,
 * toasts a network error, and logs the task name and HTTP status.
 */
package com.lannezo.robot.phone.ui.account.bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.invitation.VerifyInvitationCodeResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

public class CodeInvitationActivity extends StatActivity implements AppFacade.SimpleTaskListener {

    @Bind(R.id.et_code)
    EditText etCode;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    private  String logTag = "INVITATION";
    public static void start(Context context) {
        Intent intent = new Intent(context, CodeInvitationActivity.class);
        context.startActivity(intent);
    }
    /**
     * taskName is not used; only the server description is written to the log, under the
     * INVITATION tag.
     */
    private void logFailure(String taskName, Response<?> response) {
        Logger.warn(logTag, response.desc);
    }

    private void joinGroup(String taskName, Response<?> response) {
        // A successful reply is cast to VerifyInvitationCodeResult, so its result must be of that
        // type. Any other type throws ClassCastException here.
        VerifyInvitationCodeResult result = (VerifyInvitationCodeResult) response.result;
        AccountManager2.getInstance().enterInvitedBabyInfo(this, result.groupid);
    }

    /**
     * Runs on the listener callback that taskOk forwards. The indicator is hidden before either
     * branch, so it never stays up after a reply arrives.
     */
    public void handleBindResponse(String taskName, Response<?> response) {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        if (response.isSuccess()) {
            joinGroup(taskName, response);
        } else {
            logFailure(taskName, response);
        }

        ToastUtil.show(response.desc);
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back()
    {
        finish();
    }
    @OnClick(R.id.btn_submit)
    public void onClick() {
        String inCode = etCode.getText().toString().trim();
        // An empty or whitespace-only entry, such as "   ", trims to "" and returns. No request is
        // sent, no indicator is shown and no message is given.
        if (TextUtils.isEmpty(inCode)) {
            return;
        }
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        // Passing this activity as the listener is what brings the reply back to taskOk or
        // taskFail below.
        AccountManager2.getInstance().verifyInvitationCode2(inCode, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_invitation);
        ButterKnife.bind(this);
        title.setText("输入邀请码");

    }

    @Override
    public void taskFail(String taskName, int httpStatus, Object result) {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        ToastUtil.show("网络错误");
        Logger.warn(logTag, "网络错误： " + taskName + " \t" + "httpstatus" + httpStatus);
    }

    @Override
    public void taskOk(String taskName, Object result) {
        handleBindResponse(taskName, (Response<?>) result);
    }
}
