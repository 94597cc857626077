/*
 * Shows the invited baby's profile, read from the account manager, and lets the user join its
 * family by entering a relation. submitRelation calls beMember with this activity as listener, and
 * taskOk forwards the reply to handleBindResponse. On success, handleBindResponse calls
 * requestRegInfo, which auto-logs in and passes the reply to handleRegResult. handleRegResult
 * stores channel settings in the engine and either downloads or directly loads a skin package
 * before showJoinSuccess enters the home page. Skin download or load errors show errorLayout,
 * whose retry button reruns requestRegInfo; download failures are counted, and retrying stops
 * after three.
 */
package com.lannezo.robot.phone.ui.account.bind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.account.RegResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.util.ResourceUtils;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import skin.loader.core.SkinLoaderListener;
import skin.loader.core.manager.SkinManager;
import skin.loader.core.util.SkinFileUtil;

import java.io.File;
import java.util.Date;

public class InvitedBabyInfoActivity extends StatActivity implements AppFacade.SimpleTaskListener {

    @Bind(R.id.iv_head_icon)
    ImageView ivHeadIcon;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_age)
    TextView tvAge;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.etv_baby_gender)
    EditText gender;
    @Bind(R.id.edit_relation)
    EditText opRelation;
    @Bind(R.id.upload_icon)
    TextView upload_icon;


    @Bind(R.id.net_error_layout)
    RelativeLayout errorLayout;
    @Bind(R.id.btn_again_login)
    TextView btn_again_login;
    @Bind(R.id.imv1)
    TextView imv1;

    /**
     * Set in loadBabyInfo from the account manager and may remain null. showJoinSuccess checks for
     * null before using the name.
     */
    private BabyInfo babyInfo;
    private String logTag = "INVITATION";
    /**
     * Counts only retries that follow a skin download failure. loginAgain compares it with 3, and
     * nothing in this class resets it, so the cap holds for the life of the activity.
     */
    int retryCount = 0;

    /**
     * Maps sex 1 to the boy head icon and every other value, such as 0 or 2, to the girl icon.
     * loadHeadIcon uses the result as the image to show when the head image fails to load.
     */
    private int headIconForSex(int sex) {
        if (sex == 1) {
            return R.drawable.ic_head_boy;
        }
        return R.drawable.ic_head_girl;
    }

    private void loadBabyInfo() {
        babyInfo = AppFacade.getAccountManager().getBabyInfo();
        // Without baby info, returns before any view is filled, so the title and fields keep
        // whatever the layout sets.
        if (null == babyInfo) {
            return;
        }
        loadHeadIcon();
        title.setText("宝宝信息");
        tvName.setText(babyInfo.name);
        // INVISIBLE, unlike GONE, keeps the hidden label's space in the layout.
        upload_icon.setVisibility(View.INVISIBLE);

        // Turning focus off makes these three fields display-only. gender is an EditText and would
        // otherwise accept typing.
        tvName.setFocusable(false);
        tvAge.setFocusable(false);
        gender.setFocusable(false);
        int age = getAgeYears(babyInfo.birthday);
        tvAge.setText(age + "岁");

        int sex = babyInfo.sex;
        // Uses the same sex == 1 rule as headIconForSex, so the gender text and the fallback icon
        // always agree.
        gender.setText(sex == 1 ? "男" : "女");

    }

    /**
     * Reached from both the skin download and skin load failure paths. The message written into
     * imv1 is read back by loginAgain to decide whether the retry counts against the limit.
     */
    private void showError(String msg)
    {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        errorLayout.setVisibility(View.VISIBLE);
        imv1.setText(msg);
    }

    /**
     * Loads the file named skin + "theme.skin", the same name onDownloaded gives a download. For
     * example, hardware type "A1" loads "A1theme.skin". TaskName and response are not read here.
     */
    private void loadSkin(String skin, String TaskName, Response<?> response) {
        SkinManager.getInstance().load(skin + "theme.skin", new SkinLoaderListener() {
            @Override
            public void onStart() {
                Log.i("SkinLoaderListener", "正在切换中");
            }

            @Override
            public void onFailed(String strErrMsg) {
                // Every failure hides the loading indicator and shows the error layout.
                showError(strErrMsg + "，请重试~");
                Log.i("SkinLoaderListener", "切换失败:" + strErrMsg);
            }

            @Override
            public void onSuccess() {
                // Hides the indicator that requestRegInfo or handleRegResult showed, then enters
                // the family.
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                showJoinSuccess();
                Log.i("SkinLoaderListener", "切换成功");
            }
        });
    }

    /**
     * Downloads url into savePath. The callback's taskOk hands the File to onDownloaded, which
     * moves it to skin + "theme.skin", stores channelinfo.time as the engine's skin version, and
     * only then calls loadSkin. Download progress is only logged.
     */
    private void downloadSkin(final String savePath, String url, final String skin, final String TaskName, final Response<?> response) {
        AppFacade.newTaskHelper()
                .setUrl(url)
                .setSaveDir(savePath)
                .asDownload()
                .setAction("downLoadSkin")
                .setCallback(new AppFacade.SimpleTaskListener() {
                    @Override
                    public void taskFail(String taskName, int httpStatus, Object result) {
                        showError("资源下载失败，请重试~");
                    }

                    // response must hold a RegResult with a non-null channelinfo; handleRegResult
                    // only calls downloadSkin when that holds.
                    public void onDownloaded(String taskName, File file) {
                        File des = new File(savePath + "/" + skin + "theme.skin");
                        file.renameTo(des);
                        AppFacade.getEngine().setTime(((RegResult) response.result).channelinfo.time);
                        loadSkin(skin, TaskName, response);
                    }

                    @Override
                    public void taskOk(String taskName, Object result) {
                        onDownloaded(taskName, (File) result);
                    }
                })
                .setProgressListener(new AppFacade.ProgressListener() {
                    @Override
                    public void progress(String taskName, int progress, int max) {
                        Logger.info("TAG", "" + progress);
                    }
                })
                .start();


    }

    /**
     * Loads babyInfo.image through the app's image loader. img_loading shows while loading and the
     * sex-based head icon shows if loading fails. The image is then center-cropped and cut to a
     * circle in ivHeadIcon. babyInfo must be non-null, which loadBabyInfo checks before calling
     * this.
     */
    private void loadHeadIcon() {
        AppFacade.getImageLoader(this).load(babyInfo.image)
                .crossFade()
                .placeholder(R.drawable.img_loading)
                .error(headIconForSex(babyInfo.sex))
                .centerCrop()
                .transform(new CropCircleTransformation(Glide.get(this).getBitmapPool()))
                .into(ivHeadIcon);
    }

    private void handleRegResult(String taskName, Response<?> response) {
        // A failed reply or a missing result goes straight to showJoinSuccess. The user then
        // reaches the home page without any channel settings or skin being stored.
        if (!response.isSuccess() || response.result == null) {
            showJoinSuccess();
            return;
        } else {
            RegResult regResult = (RegResult) response.result;
            // 所属的渠道进行判断 , 如果有就更新本地的皮肤
            if (null != regResult.channelinfo) {
                String savePath = SkinFileUtil.getSkinDir(this);//皮肤储存的路径

                // These engine values are written before the download decision, so they are kept
                // even if the skin download later fails.
                AppFacade.getEngine().setHardwareType(regResult.hardwaretype);
                AppFacade.getEngine().setWebsite(regResult.channelinfo.website);
                AppFacade.getEngine().setWechatNo(regResult.channelinfo.wechatno);
                AppFacade.getEngine().setCsphone(regResult.channelinfo.csphone);
                AppFacade.getEngine().setProduct(regResult.channelinfo.product);
                AppFacade.getEngine().setProdType(regResult.channelinfo.prodtype);
                AppFacade.getEngine().setCompanyName(regResult.channelinfo.name);
                AppFacade.getEngine().setSlogan(regResult.channelinfo.slogan);
                AppFacade.getEngine().setSkinUrl(regResult.channelinfo.subject);
                //切换皮肤包

                File file = new File(savePath + "/" + regResult.hardwaretype
                        + "theme" + ".skin");
                // A fresh download happens when the stored skin version differs from
                // channelinfo.time or the skin file is missing. The version is saved only after the
                // download succeeds, so a failed download is retried on the next call.
                if (AppFacade.getEngine().getTime().longValue() != regResult.channelinfo.time.longValue()
                        || !file.exists()) {

                    // This indicator is hidden by loadSkin's success path or by showError on any
                    // download or load failure.
                    FragmentFactory.getRegistry().showProgressBarSafe(this);
                    downloadSkin(savePath, regResult.channelinfo.subject, regResult.hardwaretype, taskName, response);
                    Logger.info("TAG", "下载皮肤包");
                } else {
                    loadSkin(regResult.hardwaretype, taskName, response);
                    Logger.info("TAG", "文件已存在");
                }
            } else {
                // With no channel information, no skin step runs and the join finishes at once.
                showJoinSuccess();
            }
        }
    }

    /**
     * edit_relation clicks end here, so tapping the relation field starts nothing beyond normal
     * editing.
     */
    private void noop() {
    }

    private void submitRelation() {
        // A blank or whitespace-only relation shows the invite_be_member string and sends nothing.
        // Otherwise beMember reports back through this activity's taskOk or taskFail.
        String relation = opRelation.getText().toString().trim();
        if (TextUtils.isEmpty(relation)) {
            ToastUtil.show(ResourceUtils.getString(R.string.invite_be_member));
            return;
        }
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        AppFacade.getAccountManager().beMember(relation, this);
    }

    /**
     * Shared by the post-join path and loginAgain. Its own listener forwards a reply to
     * handleRegResult. On a network failure it hides the indicator and only toasts, without
     * showing errorLayout.
     */
    private void requestRegInfo() {
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        AccountManager2.getInstance().autoLogin(new AppFacade.SimpleTaskListener() {
            public void handleResponse(String taskName, Response<?> response) {
                handleRegResult(taskName, response);
            }

            @Override
            public void taskFail(String taskName, int httpStatus, Object result) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                ToastUtil.show("网络连接失败，请重试");
            }

            @Override
            public void taskOk(String taskName, Object result) {
                handleResponse(taskName, (Response<?>) result);
            }
        });
    }

    /**
     * Puts the baby's name into the toast when babyInfo is set.
     */
    private void showJoinSuccess() {
        ToastUtil.show("恭喜加入" + (babyInfo != null ? babyInfo.name + " 的" : "") + "家庭圈");
        AppFacade.getAccountManager().getFamilyInfo(null);
        AccountManager2.getInstance().loadBookTagsThenEnterHomePage(this);
    }

    /**
     * birthTime is epoch milliseconds. Only calendar years are subtracted, so month and day are
     * ignored. For example, a birthday on the last day of year N, read on the first day of year
     * N+5, gives 5.
     */
    public int getAgeYears(long birthTime) {
        Date date = new Date(System.currentTimeMillis());
        Date date1 = new Date(birthTime);
        int year = (date.getYear() - date1.getYear());
        return year;
    }

    /**
     * A business failure logs, toasts response.desc and stops there. Success moves on to
     * requestRegInfo, which shows the indicator again right after it is hidden here.
     */
    public void handleBindResponse(String taskName, Response<?> response) {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        if (!response.isSuccess()) {
            Logger.warn(logTag, "bizFail:" + taskName + " \t" + response.desc);
            ToastUtil.show(response.desc);
            return;
        } else {
            requestRegInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_info);
        ButterKnife.bind(this);


        loadBabyInfo();

    }

    /**
     * errorLayout is hidden before the limit check, so even when retries are used up the error
     * layout disappears and only the toast remains.
     */
    @OnClick(R.id.btn_again_login)
    public void loginAgain() {
        errorLayout.setVisibility(View.GONE);
        if(retryCount>=3)
        {
            Toast.makeText(this,"资源下载失败，请进行意见反馈，谢谢您的配合！",Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the exact download-failure text counts toward the limit. A load failure message
        // from loadSkin retries without incrementing. For example, three download failures bring
        // retryCount to 3, and the fourth tap shows the toast and returns.
        if ("资源下载失败，请重试~".equals(imv1.getText().toString()))
        {
            retryCount++;
        }
        requestRegInfo();
    }

    @OnClick({R.id.edit_relation, R.id.btn_ok, R.id.iv_titlebar_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_titlebar_back:
                finish();
                break;
            case R.id.edit_relation:
                noop();
                break;
            case R.id.btn_ok:
                submitRelation();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A resultCode of 1 means a failed selection for every request code. It is checked before
        // the request code is looked at.
        if (resultCode == 1) {
            ToastUtil.show("选择失败");
            return;
        }
        switch (requestCode) {
            case 0:
                // For request code 0, the "msg" extra fills the relation field. A null intent
                // leaves the field unchanged.
                if (data != null) {
                    String callText = data.getStringExtra("msg");
                    Logger.debug(logTag, "Txt:" + callText);
                    opRelation.setText(callText);
                }
                break;
        }


    }

    /**
     * Ends a failed beMember request: hides the indicator, toasts, and logs the task name with the
     * HTTP status.
     */
    @Override
    public void taskFail(String taskName, int httpStatus, Object result) {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        ToastUtil.show("网络出现问题");
        Logger.warn(logTag, "taskFail:" + taskName + " \t" + "httpStatus" + httpStatus);
    }

    /**
     * Only beMember replies arrive here, because requestRegInfo and downloadSkin each pass their
     * own listeners.
     */
    @Override
    public void taskOk(String taskName, Object result) {
        handleBindResponse(taskName, (Response<?>) result);
    }
}
