/*
 * A single-field text editor opened with startForResult. It returns result 0 with the new text
 * under "msg", or result 1 on cancel or failure. The "mode" extra picks the behaviour: "edit_name"
 * pre-fills the nickname and returns it without a server call; "edit_relation" pre-fills the
 * relation and sends it through updateUserinfo before returning; "edit_birth" leaves the layout
 * untouched. onCreate binds the views with Butter Knife before it reads the mode, because
 * setupTitle uses the bound fields.
 */
package com.lannezo.robot.phone.ui.account.addbaby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.DialogUtil2;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.util.StatusBarUtils;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

/**
 * 此类仅用于修改关系和修改宝宝昵称
 */
public class SecondEditActivity extends StatActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.im_title_leftbtn)
    ImageView imTitleLeftbtn;
    @Bind(R.id.tv_title_name)
    TextView tvTitleName;
    @Bind(R.id.im_title_rightbtn)
    ImageView imTitleRightbtn;
    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.rl_edit_text)
    RelativeLayout rlEditText;
    /**
     * Set once in onCreate from the intent. It is null only when readMode has already finished the
     * page.
     */
    private String mode;

    /**
     * True by default and cleared only by edit_name, so every other mode submits the text through
     * updateUserinfo.
     */
    boolean syncToServer = true;

    private void setupTitle() {


        // mode must be non-null here, because a switch on a null String throws
        // NullPointerException; onCreate returns before calling this when readMode gives null. A
        // mode not listed here changes nothing.
        switch (mode) {
             case "edit_birth":
                 return;
            case "edit_name":
                String msgName = getIntent().getStringExtra("msg");
                imTitleLeftbtn.setVisibility(View.VISIBLE);
                imTitleRightbtn.setImageResource(R.drawable.btn_new_mine_habit_sure);

                if (!TextUtils.isEmpty(msgName)) {
                    etName.setText(msgName);
                }
                // Focus, select-all and the soft keyboard let the user type straight over the
                // pre-filled text.
                etName.requestFocus();
                etName.setFocusable(true);
                etName.selectAll();
                etName.setSelectAllOnFocus(true);
                // Nickname edits are handed back to the caller in the result intent instead of
                // being saved here.
                syncToServer = false;
                ToastUtil.setSoftInputVisible(true,etName);
                tvTitleName.setText("宝宝昵称");
                return;
            case "edit_relation":
                String msg = getIntent().getStringExtra("msg");
                imTitleLeftbtn.setVisibility(View.VISIBLE);
                imTitleRightbtn.setImageResource(R.drawable.btn_new_mine_habit_sure);

                if (!TextUtils.isEmpty(msg)) {
                    etName.setText(msg);
                }

                etName.requestFocus();
                etName.setFocusable(true);
                etName.selectAll();
                etName.setSelectAllOnFocus(true);
                ToastUtil.setSoftInputVisible(true,etName);
                // Unlike edit_name, syncToServer stays true in this mode, so confirming sends the
                // relation through updateUserinfo.
                tvTitleName.setText("您是宝宝的");
                break;

        }

    }

    /**
     * Packs the mode and the current text as extras. The outcome arrives in the caller's
     * onActivityResult under requestCode.
     */
    public static void startForResult(Activity context, String msg, String mode, int requestCode) {

            Intent intent = new Intent(context, SecondEditActivity.class);
            intent.putExtra("mode",mode);
            intent.putExtra("msg",msg);
            context.startActivityForResult(intent, requestCode);

    }

    private String readMode() {
        Intent intent = this.getIntent();
        if (intent != null) {
            String mode = intent.getStringExtra("mode");
            if (!TextUtils.isEmpty(mode)) {
                return mode;
            }
        }
        // A missing intent or an empty mode closes the page at once with result 1, and the null
        // return tells onCreate to stop.
        setResult(1);
        finish();
        return null;
    }

    //点击返回键
    @Override
    public void onBackPressed() {
        // Back behaves like the left button: result 1 and nothing is saved.
        onLeftBtnPressed(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_edit);
        // The views must be bound before setupTitle touches etName and the title views.
        ButterKnife.bind(this);

        StatusBarUtils.setStatusBarDarkMode(true, this);
        mode = readMode();
        if (mode == null) {
            return;
        }
        setupTitle();
    }



    @OnClick(R.id.im_title_leftbtn)
    public void onLeftBtnPressed(View view) {
        setResult(1);
        finish();
    }

    @OnClick(R.id.im_title_rightbtn)
    public void onRightBtnPressed(View view) {
        // Trimmed, so input made only of spaces counts as empty.
        final String name = etName.getText().toString().trim();
        final Intent intent = new Intent();

        // Empty input sets result 1 and does not call finish, so the page stays open.
        if (TextUtils.isEmpty(name)) {
            setResult(1);
        } else {
            Logger.debug("changename", syncToServer+"");
            if (syncToServer) {


                // The trimmed text is the third argument; the other arguments are null or 0.
                AppFacade.getContentManager().updateUserinfo(null, 0,
                        name, null, new AppFacade.SimpleTaskListener() {
                            @Override
                            public void taskOk(String action, Object data) {
                                onResponse(action, (Response<?>) data);
                            }

                            public void onResponse(String action, Response<?> response) {
                                // Success returns the text under "msg" with result 0. A rejected
                                // update shows a short message and returns result 1. Both paths
                                // then finish.
                                if (response.isSuccess()) {
                                    intent.putExtra("msg", name);
                                    Logger.debug("changename", name);

                                    SecondEditActivity.this.setResult(0, intent);
                                } else {
                                    DialogUtil2.makeText(SecondEditActivity.this, "更新关系失败.请稍后重试", DialogUtil2.shortDuration);
                                    DialogUtil2.show();
                                    SecondEditActivity.this.setResult(1);
                                }
                                finish();
                            }

                            @Override
                            public void taskFail(String action, int httpStatus,
                                                 Object data) {
                                // A transport failure is handled the same way as a rejected
                                // update: message, result 1, finish.
                                DialogUtil2.makeText(SecondEditActivity.this, "更新关系失败.请稍后重试", DialogUtil2.shortDuration);
                                DialogUtil2.show();
                                SecondEditActivity.this.setResult(1);
                                finish();
                            }

                        });
            } else {
                Logger.debug("changename", name);

                // In nickname mode the text goes straight back to the caller with result 0, with
                // no server call.
                intent.putExtra("msg", name);
                setResult(0, intent);
                finish();
            }

        }
    }
}
