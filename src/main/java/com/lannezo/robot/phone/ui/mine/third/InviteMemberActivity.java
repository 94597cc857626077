/*
 * Shows a family-member invitation code and its QR image. The code comes from a per-user
 * preferences cache, or from the account manager when nothing is cached or the cached code is over
 * time. A successful reply is time-stamped, cached as JSON and shown. showInvitation then
 * schedules an InviteHandler message that requests a fresh code after getNextTime, renders the QR
 * bitmap on a background task and fills in the expiry notice. onStop drops pending refreshes and
 * onRestart reposts one when an invitation is held.
 */
package com.lannezo.robot.phone.ui.mine.third;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.invitation.GetInvitationResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.AsyncTaskBase;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.account.qrcode.zxing.QrCodeEncoder;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.util.ResourceUtils;

public class InviteMemberActivity extends StatActivity implements AppFacade.SimpleTaskListener {

    @Bind(R.id.iv_qr_code)
    ImageView ivQrCode;
    @Bind(R.id.tv_invitation_code)
    TextView tvInvitationCode;
    @Bind(R.id.tv_invite_notice)
    TextView tv_invite_notice;
    @Bind(R.id.tv_titlebar_title)
    TextView tv_titlebar_title;
    private InviteHandler handler;
    private GetInvitationResult invitation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_member);
        ButterKnife.bind(this);
        tv_titlebar_title.setText("邀请家庭成员");

        // The cache key is "InviteMemberCode" plus the user id, so each signed-in user keeps a
        // separate cached code.
        invitation = loadCachedInvitation();
        if (invitation == null || invitation.isOverTime()) {
            requestInvitationCode();
        } else {
            showInvitation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passing null removes every pending message, so no code is requested while the page is
        // hidden.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Puts back the refresh that onStop dropped, so the current code is still renewed.
        if (invitation != null) {
            // Clearing first keeps a restart from leaving two refreshes queued.
            getHandler().removeCallbacksAndMessages(null);
            scheduleRefresh();
        }
    }

    // Requests a new invitation code once the current one is due to expire.
    private void scheduleRefresh() {
        // The message's what value is ignored, because any message triggers a request, and
        // getNextTime is used as a delay in milliseconds.
        getHandler().sendEmptyMessageDelayed(0, invitation.getNextTime());
    }

    private void cacheInvitation(GetInvitationResult invitation) {
        if (invitation != null) {
            // This stamps the fetch time into the passed object before serializing, so both the
            // cached JSON and the object later held in the field carry it.
            invitation.time = System.currentTimeMillis();
            String json = JsonHelper.toJson(invitation);
            AppFacade.getEngine().getDefaultPreferences().edit()
                    .putString("InviteMemberCode" + AppFacade.getEngine().getUserId(), json).apply();
        }
    }

    private InviteHandler getHandler() {
        if (handler == null) {
            // new Handler() binds to the Looper of whichever thread first calls this, and the
            // refresh messages run on that thread.
            handler = new InviteHandler();
        }
        return handler;
    }

    @OnClick({R.id.iv_titlebar_back, R.id.iv_qr_code, R.id.tv_buy_book})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_titlebar_back:
                closePage();
                break;
            case R.id.iv_qr_code:
                break;
            case R.id.tv_buy_book:
                shareInvitation();
                break;
        }
    }

    private void requestInvitationCode() {
        // The progress dialog is hidden again on both the success path and the failure path.
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        AppFacade.getAccountManager().getInvitationCode(this);
    }

    private void shareInvitation() {
        ToastUtil.show("share");
    }

    private void closePage() {
        finish();
    }

    private void showInvitation() {
        scheduleRefresh();
        new QrCodeTask(invitation.invitecode).execute();
        showExpireNotice();
    }

    private void showExpireNotice() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // expiretime is divided as milliseconds into whole minutes, so 1,800,000 gives 30,
                // and 90,000 truncates to 1.
                tv_invite_notice.setText(String.format
                        (ResourceUtils.getString(R.string.invite_notice), invitation.expiretime / 60000L));
            }
        });
    }

    private GetInvitationResult loadCachedInvitation() {
        String invitation = AppFacade.getEngine().getDefaultPreferences()
                .getString("InviteMemberCode" + AppFacade.getEngine().getUserId(), "");
        // An empty string, which is also the default, means nothing is cached, so the caller
        // requests a new code.
        if (TextUtils.isEmpty(invitation)) {
            return null;
        }
        return JsonHelper.fromJsonSafe(invitation, GetInvitationResult.class);
    }

    private void showLoadFailure() {
        // runOnUiThread runs immediately when already on the UI thread and posts otherwise, so the
        // task callbacks can call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                ToastUtil.show("邀请码获取失败");
                ivQrCode.setImageResource(R.drawable.error);
            }
        });
    }

    public void handleInviteResult(String task, Response<?> result) {
        // A reply counts as failed when it is unsuccessful or carries no result payload.
        if (!result.isSuccess() || result.result == null) {
            showLoadFailure();
        } else {
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            GetInvitationResult invitationResult = (GetInvitationResult) result.result;
            // The code is cached before it replaces the field, and showInvitation then schedules
            // the next refresh from it.
            cacheInvitation(invitationResult);
            invitation = invitationResult;
            showInvitation();
        }
    }

    @Override
    public void taskFail(String task, int errorCode, Object errorResponse) {
        showLoadFailure();
    }

    @Override
    public void taskOk(String task, Object response) {
        // The response is cast to Response, and handleInviteResult reads its success flag and
        // payload.
        handleInviteResult(task, (Response<?>) response);
    }

    public class QrCodeTask extends AsyncTaskBase<Void, Void, Bitmap> {
        private String inviteCode;

        public QrCodeTask(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // The QR side is 254dp, converted to pixels for the current screen density.
                Bitmap bitmap = QrCodeEncoder.createQrCode(inviteCode,
                        AndroidUtil.dpToPx(InviteMemberActivity.this, 254.0F));
                return bitmap;
            } catch (Exception e) {
                // Any encoding exception yields null, which onPostExecute ignores, so the earlier
                // image and code text stay in place.
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap == null) {
                return;
            }
            // The code text is set only after the bitmap succeeds, so the image and the text
            // change together.
            ivQrCode.setImageBitmap(bitmap);
            if (inviteCode != null) {
                tvInvitationCode.setText(inviteCode);
            }
        }

    }

    public class InviteHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each message requests a new code. Success reschedules through showInvitation, while
            // failure shows the error and schedules nothing further.
            InviteMemberActivity.this.requestInvitationCode();
        }
    }
}
