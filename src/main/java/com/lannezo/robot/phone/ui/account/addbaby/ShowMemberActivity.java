/*
 * Shows one family member from a RelationBean: a title based on role, the phone number, the
 * relation, and a head image chosen by relation. launch2 sends the current user's own entry to
 * EditSelfActivity instead, so this page shows other members. Confirming the delete button calls
 * delFamilyMember with the member's userid and closes the page once the server reports success.
 */
package com.lannezo.robot.phone.ui.account.addbaby;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.bean.InfoBase;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.mine.view.DialogUtils;

public class ShowMemberActivity extends BabyInfoBaseActivity {

    private void initPresenter() {
        showLoading();
        // The server's desc is shown whether or not the delete succeeds. Only a successful
        // response closes the page.
        AppFacade.getAccountManager().delFamilyMember(initData().userid, new AppFacade.SimpleTaskListener() {

            public void onResponse(String action, Response<?> response) {
                hideLoading();
                showErrorMessage(response.desc, "action:" + action);
                if (response.isSuccess()) {
                    finish();
                }

            }

            @Override
            public void taskFail(String action, int httpStatus, Object data) {
                hideLoading();
                // The failure message carries the action and the HTTP status as detail.
                showErrorMessage("操作失败", "action:" + action + "\thttpStatus" + httpStatus);
            }

            @Override
            public void taskOk(String action, Object data) {
                onResponse(action, (Response<?>) data);
            }
        });
    }

    /**
     * 此activity显示某个成员信息
     */
    public static void launch2(Activity context, RelationBean bean) {
        // The user's own entry opens EditSelfActivity with getMineInfo and request code 0. Any
        // other member opens here, carrying the bean itself.
        if (AppFacade.getAccountManager().isSelf(bean.userid)) {
            startForResult(context, EditSelfActivity.class,
                    AppFacade.getAccountManager().getMineInfo(), 0);
        } else {
            start(context, ShowMemberActivity.class, bean);
        }
    }

    @Override
    public int getDefaultImageRes() {
        if (initData() != null) {
            // Only an exact "爸爸" gets the dad image. Any other relation, including an empty one,
            // gets the mom image.
            if (TextUtils.equals(initData().relation, "爸爸")) {
                return R.drawable.ic_head_dad1;
            } else {
                return R.drawable.ic_head_mom1;
            }
        } else {
            return -1;
        }
    }

    @Override
    protected void bindData() {

    }

    @Override
    protected InfoBase createDefaultInfo() {
        return new RelationBean();
    }

    public RelationBean initData() {
        return (RelationBean) super.getInfo();
    }

    @Override
    public InfoBase getInfo() {
        return initData();
    }

    @Override
    public void setupViews() {
        // Role 0 is titled 管理员; any other role value is titled 亲友.
        setTitle(initData().role == 0 ? "管理员" : "亲友");

        setTel(initData().mobile, true);

        setRelationText(initData().relation, true);

        showOkButton("删除成员", R.drawable.bg_habit_del_selector, isAdminUser());
    }

    @Override
    protected void onExit() {
        finish();
    }

    @Override
    protected boolean isEditMode() {
        // Requires an admin viewer looking at their own entry. launch2 routes own entries to
        // EditSelfActivity, so this is false on that path.
        return isAdminUser() && AppFacade.getAccountManager().isSelf(initData().userid);
    }

    @Override
    protected void onConfirm() {
        // Builds a new dialog on every call, unlike the cached one in EditSelfActivity. The
        // message names the member's relation and phone number.
        DialogUtils.createTwoButtonDialog(
                this, "提示",
                String.format("是否将%s (手机号%s) 从家庭圈中删除", initData().relation, initData().mobile),
                "删除",
                new DialogUtils.DialogAction() {
                    @Override
                    public void onClick2(Dialog dialog) {
                        // The delete request is sent before the dialog is dismissed; the loading
                        // indicator covers the wait.
                        initPresenter();
                        dialog.dismiss();
                    }
                }, "取消", new DialogUtils.DialogAction() {

                    @Override
                    public void onClick2(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
