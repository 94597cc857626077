/*
 * Shows the user's invite code, a QR code for the invite link, reading stats and a referral-rules
 * text, and lets the user share a screenshot of the page or open MyRewardActivity. onCreate binds
 * the views and immediately requests the code from CartoonManager while a progress indicator is
 * shown. showInvite fills the page from the response. A null result, from either an unsuccessful
 * response or a network failure, shows a toast and closes the activity. Sharing captures the
 * scroll view as a bitmap, saves it, and passes the saved path to WXEntryActivity.shareImage2.
 */
package com.lannezo.robot.phone.ui.freecartoon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.huidu.wxapi.WXEntryActivity;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.InvitecodeResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.AvatarPicker;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.account.qrcode.zxing.QrCodeEncoder;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.google.zxing.WriterException;

import java.text.NumberFormat;

public class ShareInviteActivity extends StatActivity {
    @Bind(R.id.tv_invite_code)
    TextView invitCode;
    @Bind(R.id.qrcode)
    ImageView qr;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.tv_buy_book) TextView Obtain;
    @Bind(R.id.tv_head) TextView desc;
    @Bind(R.id.scrollView) ScrollView scrollView;
    @Bind(R.id.tv_1) TextView tv1;
    @Bind(R.id.tv_2) TextView tv2;


    private void loadInviteCode() {
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        CartoonManager.getInstance().getInviteCode(new AppFacade.SimpleTaskListener() {
            // Both failure paths end in showInvite(null), whose null branch shows another toast
            // and finishes the activity.
            private void onLoadFailed() {
                showInvite(null);
            }

            public void handleResponse(String s, Response<InvitecodeResult> rst) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                if (rst.isSuccess()) {
                    showInvite(rst.result);
                } else {
                    ToastUtil.show(rst.desc);
                    onLoadFailed();
                }
            }

            @Override
            public void taskFail(String taskId, int code, Object obj) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                ToastUtil.show("网络加载失败了,请稍后重试");
                onLoadFailed();
            }

            @Override
            public void taskOk(String taskId, Object obj) {
                handleResponse(taskId, (Response<InvitecodeResult>) obj);
            }
        });
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, ShareInviteActivity.class);
        context.startActivity(starter);
    }

    private void showInvite(InvitecodeResult e) {
        if (e == null) {
            ToastUtil.show("网络数据异常,请稍后");
            finish();
            return;
        }
        // onDestroy unbinds the views and sets these fields to null. A response that arrives after
        // the activity is destroyed therefore stops here instead of touching released views.
        if (Obtain == null) {
            return;
        }
        Obtain.setVisibility(View.VISIBLE);
        Obtain.setText("我的奖励");
        title.setText("推荐得书");
        this.invitCode.setText(e.code);
        tv1.setText(String.format("%s小朋友已读%s本书",e.name,e.readbooks));
        // The percent format multiplies by 100 and adds the percent sign, so a readrank of 0.85
        // gives "85%" in the default locale.
        NumberFormat format = NumberFormat.getPercentInstance();
       String orval =  format.format(e.readrank);
        tv2.setText("超越了"+orval+"的小朋友");

        SpannableString spanableInfo = buildShareText();

        desc.setText(spanableInfo);
        // A highlight colour of 0 is fully transparent, so tapping the rule link leaves no
        // coloured box. LinkMovementMethod is what delivers taps to the ClickableSpan at all.
        desc.setHighlightColor(0);
        desc.setMovementMethod(LinkMovementMethod.getInstance());

        Bitmap qrCodeBitmap = null;
        try {
            // The QR image is sized to 92dp converted to pixels. On a WriterException the stack
            // trace is printed and qr keeps whatever image it already had.
            qrCodeBitmap = QrCodeEncoder.createQrCode(e.url, AndroidUtil.dpToPx(this,92.0F));
            if(qrCodeBitmap != null)
                qr.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e1) {
            e1.printStackTrace();
        }
    }

    // The last four characters link to the rule dialog
    private SpannableString buildShareText() {
        SpannableString loginInfo = new SpannableString(String.format("每成功推荐一位朋友购买%s，被推荐人与推荐人各获得价值100元的绘本套书，详见活动规则", AppFacade.getEngine().getProductName()));
        // Both spans cover the same range, so the clickable text is also the orange-red text.
        // Measuring the range from the end keeps it on the rule words whatever product name is
        // inserted.
        loginInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showRuleDialog();
            }

        }, loginInfo.length() - 4, loginInfo.length(), 0);

        loginInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orangered)), loginInfo.length() - 4, loginInfo.length(), 0);
        return loginInfo;
    }

    private void showRuleDialog() {
        // Only the layout's cancel button is wired, and it just dismisses the dialog.
        FragmentFactory.getRegistry().showCustomDialog(this, R.layout.dialog_share_rule_layout, true, new DialogHelper.DialogInitializer() {
            @Override
            public void initView(final DialogHelper.CustomDialog dialog) {
                dialog.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.tv_buy_book)
    public void obtainBook(){
        // MyRewardActivity loads its own data on every resume, so it gets nothing from this
        // screen.
        MyRewardActivity.start(this, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_share);
        ButterKnife.bind(this);
        loadInviteCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btn_share)
    public void share(){
        Bitmap bitmap = AndroidUtil.captureViewGroup(scrollView);
        String scrPath = AvatarPicker.saveBitmap(bitmap, 50);
        if(TextUtils.isEmpty(scrPath))
            ToastUtil.show("分享失败。。。");
        WXEntryActivity.shareImage2(this,scrPath);
    }
}
