/*
 * Runs one text form in three modes chosen by the title string passed in: "反馈" for general
 * feedback, "举报" for a comment report, and "问题反馈" for a problem report on audio or image content.
 * setupViews shows the radio panel for the mode and hides the others, and submit later branches on
 * which panel is visible. This means the visibility set at startup selects both the type source
 * and the send path. Feedback goes to AppFacade's content manager, and both report modes go to
 * CartoonManager.report with extra context appended to the text. group1, group2 and group3 are
 * kept mutually exclusive by onCheckedChanged.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.ReportAction;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.StatusBarUtils;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.util.DrawableUtils;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

public class ProductFeedbackActivity extends StatActivity implements RadioGroup.OnCheckedChangeListener {

    @Bind(R.id.iv_titlebar_back)
    ImageView imTitleLeftbtn;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView imTitledownbtn;
    @Bind(R.id.rb_advice)
    RadioButton rbAdvice;
    @Bind(R.id.rb_more_book)
    RadioButton rbMoreBook;
    @Bind(R.id.rg_type)
    RadioGroup rgType;
    @Bind(R.id.group1)
    RadioGroup group1;
    @Bind(R.id.group2)
    RadioGroup group2;
    @Bind(R.id.group3)
    RadioGroup group3;
    @Bind(R.id.rb_music)
    RadioButton rb_music;
    @Bind(R.id.rb_desc)
    RadioButton rb_desc;
    @Bind(R.id.rb_image)
    RadioButton rb_image;
    @Bind(R.id.rb_advertising)
    RadioButton rb_advertising;
    @Bind(R.id.rb_other)
    RadioButton rb_other;
    @Bind(R.id.rg_recovery)
    RadioGroup rg_recovery;
    @Bind(R.id.rg_report)
    LinearLayout rgReport;
    @Bind(R.id.et_text)
    EditText etText;
    @Bind(R.id.tv_limit)
    TextView tvLimit;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;
    @Bind(R.id.tv_support_mobile)
    TextView tvSupportmobile;
    @Bind(R.id.tv_buy_right)
    TextView tvrecovery;
    @Bind(R.id.btn_submit)
    TextView btnSubmit;

    /**
     * The report type code sent with reports. It stays -1 in feedback mode and for any problem
     * subType other than "reader" or "record".
     */
    int reportType = -1;
    /**
     * Appended to the report text. It stays empty unless the problem mode's subType sets it to
     * "audio" or "image".
     */
    private String mediaType = "";
    /**
     * Set while one group clears the others, so the onCheckedChanged calls that those clears
     * trigger return early.
     */
    private Boolean ignoreCheckChange = false;
    /**
     * Holds the last id computed by getCheckedId, which is refreshed on every check change.
     */
    int checkedId = -1;
    /**
     * Read from AndroidUtil.getIntParam1 in setupViews and passed as the third argument of
     * CartoonManager.report.
     */
    int pageNumber;


    /**
     * Must run after ButterKnife.bind because it touches the bound views. The mode is keyed on the
     * exact title string. An empty title, or one matching no case, keeps the layout's default
     * visibility and orientation and leaves reportType at -1.
     */
    @SuppressLint("NewApi")
    private void setupViews() {

        // All three groups share this activity as listener, so a check in any one of them clears
        // the other two.
        group1.setOnCheckedChangeListener(this);
        group2.setOnCheckedChangeListener(this);
        group3.setOnCheckedChangeListener(this);

        DrawableUtils.setDrawableColor(btnSubmit, ResourceUtils.getColor(R.color.book_tags));

        String title = AndroidUtil.getStringParam1(this);
        pageNumber = AndroidUtil.getIntParam1(this);
        // The support phone text is set in every mode but is made visible only in "反馈" mode.
        tvSupportmobile.setText("客服电话：" + AppFacade.getEngine().getCsphone());
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            switch (title) {
                case "反馈":
                    tvTitle.setTextColor(Color.parseColor("#37454c"));
                    imTitledownbtn.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    imTitleLeftbtn.setVisibility(View.VISIBLE);
                    rgType.setVisibility(View.VISIBLE);
                    rgReport.setVisibility(View.GONE);
                    tvSupportmobile.setVisibility(View.VISIBLE);
                    rg_recovery.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    tvrecovery.setVisibility(View.GONE);
                    etText.setHint(getString(R.string.product_feedback_hint));
                    break;
                case "举报":
                    // In comment-report mode rgReport is the visible panel, so submit takes the
                    // type label from group1 to group3 through getCheckedId.
                    reportType = ReportAction.Reporttype.comment.getType();
                    tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
                    imTitledownbtn.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    imTitleLeftbtn.setVisibility(View.VISIBLE);
                    rgType.setVisibility(View.GONE);
                    rgReport.setVisibility(View.VISIBLE);
                    tvSupportmobile.setVisibility(View.GONE);
                    rg_recovery.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    tvrecovery.setVisibility(View.GONE);
                    etText.setHint(getString(R.string.product_report_hint));
                    break;
                case "问题反馈":
                    // subType chooses the button labels and the media. A value matching neither
                    // case keeps the layout's labels, an empty mediaType and reportType -1.
                    String subType = AndroidUtil.getStringParam2(this);
                    switch (subType) {
                        case "reader":
                            mediaType = "audio";
                            reportType = ReportAction.Reporttype.audio.getType();
                            rb_music.setText(R.string.product_music);
                            rb_desc.setText(R.string.product_desc);
                            rb_image.setText(R.string.product_image);
                            rb_advertising.setText(R.string.product_advertising);
                            rb_other.setText(R.string.product_other);
                            break;
                        case "record":
                            mediaType = "image";
                            reportType = ReportAction.Reporttype.image.getType();
                            rb_music.setText("图片错误");
                            rb_desc.setText("图片重复");
                            rb_image.setText("图片模糊");
                            rb_advertising.setText("裁剪不佳");
                            rb_other.setText("其他");
                            break;
                    }
                    tvTitle.setTextColor(Color.parseColor("#37454c"));
                    imTitledownbtn.setVisibility(View.GONE);
                    // Only this mode forces landscape and hides the back icon. Here tvrecovery
                    // takes over as the submit control while btnSubmit is hidden.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    imTitleLeftbtn.setVisibility(View.GONE);
                    tvrecovery.setVisibility(View.VISIBLE);
                    DrawableUtils.setDrawableColor(tvrecovery, ResourceUtils.getColor(R.color.book_tags));
                    tvrecovery.setText("提交");
                    rg_recovery.setVisibility(View.VISIBLE);
                    rgType.setVisibility(View.GONE);
                    rgReport.setVisibility(View.GONE);
                    tvSupportmobile.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.GONE);
                    etText.setHint(getString(R.string.product_feedback_hint));
                    break;
            }
        }
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left out of 200, recomputed on every change. For example,
                // 150 typed characters show "50".
                int length = 200 - s.length();
                tvLimit.setText(String.valueOf(length));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The order matters: first the layout, then binding, then setupViews, which reads the bound
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_feedback);
        ButterKnife.bind(this);

        StatusBarUtils.setStatusBarDarkMode(true, this);

        setupViews();
    }

    @OnClick(R.id.iv_titlebar_back)
    public void leftBack() {
        finish();
    }

    /**
     * Closes with a slide-to-bottom exit animation. overridePendingTransition is called after
     * finish so that it applies to this close.
     */
    @OnClick(R.id.iv_titlebar_right_icon)
    public void downBack() {
        finish();
        overridePendingTransition(0, R.anim.parallel_to_bottom);
    }

    /**
     * A click on tv_buy_book runs the same submit path as btn_submit.
     */
    @OnClick(R.id.tv_buy_book)
    public void recovery() {
        submit();
    }

    /**
     * Returns the checked id from the first of group1, group2 and group3 that has one, or
     * R.id.rb_1 if none has a check. For example, nothing in group1 and a check in group2 gives
     * group2's id. The result is also stored in checkedId.
     */
    public int getCheckedId() {
        if (group1.getCheckedRadioButtonId() != -1) {
            checkedId = group1.getCheckedRadioButtonId();

        } else {
            if (group2.getCheckedRadioButtonId() != -1) {
                checkedId = group2.getCheckedRadioButtonId();
            } else {
                if (group3.getCheckedRadioButtonId() != -1) {
                    checkedId = group3.getCheckedRadioButtonId();
                } else {
                    checkedId = R.id.rb_1;

                }

            }
        }
        return checkedId;
    }

    /**
     * Reads the type label and the trimmed text from whichever panel is visible, testing rgType,
     * then rgReport, then rg_recovery, and then sends them. Empty text shows the mode's prompt and
     * stops. If no panel is visible, text stays empty and nothing is sent.
     */
    @OnClick(R.id.btn_submit)
    public void submit() {

        String type = "";
        String text = "";
        String errorTips = "";

        if (rgType.getVisibility() == View.VISIBLE) {
            // The label of the checked button, not its id, is what gets sent as the type.
            type = (String) ((RadioButton) findViewById(rgType.getCheckedRadioButtonId())).getText();
            text = etText.getText().toString().trim();
            errorTips = "请输入您的宝贵意见,谢谢您的配合";
        } else if (rgReport.getVisibility() == View.VISIBLE) {
            // The report panel uses getCheckedId, so when nothing is checked in group1 to group3
            // the label of rb_1 is sent.
            type = (String) ((RadioButton) findViewById(getCheckedId())).getText();
            text = etText.getText().toString().trim();
            errorTips = "请输入您举报的理由,谢谢您的配合";
        } else if (rg_recovery.getVisibility() == View.VISIBLE) {
            type = (String) ((RadioButton) findViewById(rg_recovery.getCheckedRadioButtonId())).getText();
            text = etText.getText().toString().trim();
            errorTips = "请输入您发现的问题,谢谢您的配合";
        }

        if (TextUtils.isEmpty(text)) {
            ToastUtil.show(errorTips);
            return;
        }

        // A visible rgType means feedback mode, which shows a progress indicator and calls
        // productFeedback. Both report modes take the else branch.
        if (rgType.getVisibility() == View.VISIBLE) {
            FragmentFactory.getRegistry().showProgressBarSafe(this);
            AppFacade.getContentManager().productFeedback(type, text, new AppFacade.SimpleTaskListener() {

                private void showSubmitFailed() {
                    ToastUtil.show("提交失败，请稍后再试");
                }

                public void handleSubmitResponse(String errCode, Response<?> baseResponse) {
                    // hideAlertDialogSafe runs before the result is checked, so it runs on success
                    // and failure alike. It also runs in taskFail.
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                    if (baseResponse.isSuccess()) {
                        ToastUtil.show("非常感谢您的宝贵意见！");
                        finish();
                    } else {
                        showSubmitFailed(); // 提交失败
                    }
                }

                @Override
                public void taskFail(String errCode, int errMsg, Object targetObj) {
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                }

                @Override
                public void taskOk(String errCode, Object targetObj) {
                    handleSubmitResponse(errCode, (Response<?>) targetObj);
                }

            });
        } else {
            // Appends context using "***" separators. For example, text "blurry" with mediaType
            // "image" and getIntParam2 returning 3 gives "blurry***image***curPage***3". In
            // comment-report mode mediaType is empty, which gives "blurry******curPage***3".
            text = text + "***" + mediaType + "***" + "curPage" + "***" + AndroidUtil.getIntParam2(this);
            // reportType and pageNumber come from setupViews and travel with the type label and
            // the composed text.
            CartoonManager.getInstance().report(reportType, type, pageNumber, text, new AppFacade.SimpleTaskListener() {

                public void handleReportResponse(String errCode, Response<?> baseResponse) {
                    if (baseResponse.isSuccess()) {
                        ToastUtil.show("举报成功");
                        finish();
                    } else {
                        // On a non-success response, the response's desc field is shown as it is.
                        ToastUtil.show(baseResponse.desc);
                    }
                }

                @Override
                public void taskFail(String errCode, int errMsg, Object targetObj) {
                    ToastUtil.show("举报失败了,请稍后再试");
                }

                @Override
                public void taskOk(String errCode, Object targetObj) {
                    handleReportResponse(errCode, (Response<?>) targetObj);
                }

            });
        }
    }

    /**
     * Keeps group1, group2 and group3 acting as a single group, so a real check in one clears the
     * other two. clearCheck calls this method again for the cleared group with id -1. Both the id
     * guard and ignoreCheckChange make those nested calls return early.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The checkedId field is refreshed before the guard, so it is updated even on the -1 calls
        // from clearCheck. Below this line, the parameter of the same name hides the field.
        this.checkedId = getCheckedId();
        Logger.debug("radiograoup", this.checkedId + "");
        if (group == null || checkedId <= -1 || ignoreCheckChange) {
            return;
        }

        if (group == group1) {
            ignoreCheckChange = true;
            group2.clearCheck();
            group3.clearCheck();
            ignoreCheckChange = false;
        } else if (group == group2) {
            ignoreCheckChange = true;
            group1.clearCheck();
            group3.clearCheck();
            ignoreCheckChange = false;
        } else if (group == group3) {
            ignoreCheckChange = true;
            group1.clearCheck();
            group2.clearCheck();
            ignoreCheckChange = false;
        }
    }
}
