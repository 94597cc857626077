/*
 * Shows and edits the signed-in user's own family-member entry: phone number, relation to the
 * baby, and a title that depends on admin status. bindData reads the cached relation group. When
 * that group is missing or has at most one member, it fetches the family info first and then calls
 * initPresenter, which hides the transfer item while submitInfo still reports at most one member.
 * Admin users also get a transfer entry, which passes the member list to TransferOwnerActivity,
 * and an unbind button, which asks for confirmation in a reused two-button dialog before calling
 * releaseTA. Edits are uploaded on exit only when isChanged reports a change.
 */
package com.lannezo.robot.phone.ui.account.addbaby;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lannezo.huidu.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.bean.InfoBase;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.mine.view.DialogUtils;

import java.io.Serializable;
import java.util.List;

public class EditSelfActivity extends BabyInfoBaseActivity {

    /**
     * Created on the first onConfirm and reused after that, so both of its buttons dismiss this
     * same instance.
     */
    private Dialog unbindDialog;
    /**
     * Assigned only in bindData, from the engine's relation group, and handed whole to
     * TransferOwnerActivity when the transfer item is clicked.
     */
    private List<RelationBean> relations;
    private void initPresenter() {
        if (submitInfo()) {
            // Posted with runOnUiThread because initPresenter is also reached from the
            // getFamilyInfo callback in bindData.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getTransferItem().setVisibility(View.GONE);
                }
            });

        }
    }

    // true when the member list is not loaded yet or has at most one entry
    private boolean submitInfo() {
        if (relations == null) {
            return true;
        }
       return relations.size() <= 1;
    }


    @Override
    public int getDefaultImageRes() {
        // Picks the head image from the member's relation through getParentHeadRes, or returns -1
        // before any info is set.
        if (initData() != null) {
            return getParentHeadRes(initData().relation);
        } else {
            return -1;
        }
    }

    @Override
    protected void bindData() {
        relations = AppFacade.getEngine().getRelationGroup();
        // With no cached list, or a list of zero or one member, the family info is fetched behind
        // a loading indicator. With two or more members cached, the transfer item's visibility is
        // settled at once.
        if (submitInfo()) {
            showLoading();
            AppFacade.getAccountManager().getFamilyInfo(new AppFacade.SimpleTaskListener() {
                @Override
                public void taskOk(String action, Object data) {
                    onResponse(action, (Response<?>) data);
                }

                public void onResponse(String action, Response<?> response) {
                    handleResponse(response);
                }

                @Override
                public void taskFail(String action, int httpStatus, Object data) {
                    handleResponse(null);
                }

                // Success and failure both end here. A failed request (passed as null) or an
                // unsuccessful response only hides the loading indicator and leaves the transfer
                // item as it was.
                private void handleResponse(Response<?> response) {
                    hideLoading();
                    if (response != null && response.isSuccess()) {
                        initPresenter();
                    }
                }
            });
        } else {
            initPresenter();
        }
    }

    @Override
    protected InfoBase createDefaultInfo() {
        return new MyInfo();
    }

    @Override
    protected void onRelationChanged(String curRelation) {
        // Only the in-memory relation changes here. It reaches the server through
        // updateMineInfoToServer in onExit, if isChanged reports the edit.
        initData().relation = curRelation;
    }

    public MyInfo initData() {
        // Casts the base-class info to MyInfo. createDefaultInfo supplies a MyInfo for this cast.
        return (MyInfo) super.getInfo();
    }

    @Override
    public InfoBase getInfo() {
        // Routed through initData so callers of getInfo and initData get the same MyInfo object.
        return initData();
    }

    @Override
    public void setupViews() {

        setTel(AppFacade.getEngine().getUserPhone(), true);

        setRelationText(initData().relation, true);

        // Admin users get the title 管理员; everyone else gets 亲友.
        setTitle(isAdminUser() ? "管理员" : "亲友");


        if (isAdminUser()) {
            // The transfer item is shown only when the cached list has more than one member, but
            // its click listener is set for every admin user.
            if (!submitInfo()) {
                showTransfer();
            }

            getTransferItem().setOnClickListener(this);

            // The unbind label includes the engine's product name.
            showOkButton(String.format("解绑%s", AppFacade.getEngine().getProductName()),
                    R.drawable.bg_habit_del_selector, true);
        }
    }

    @Override
    protected void onExit() {
        if (!isChanged()) {
            finish();
        } else {
            showLoading();
            // The base class's TaskCallback handles the reply to the upload.
            AppFacade.getAccountManager().updateMineInfoToServer(initData(), new TaskCallback());
        }
    }

    @Override
    protected boolean isEditMode() {
        // The user's own entry is always editable, whatever the role.
        return true;
    }

    @Override
    protected void onConfirm() {
        if (unbindDialog == null) {
            // The message inserts the product name three times and adds an extra line break before
            // the final question.
            unbindDialog = DialogUtils.createTwoButtonDialog(
                    EditSelfActivity.this, "提示",
                    String.format("解绑后，App将不能使用，%s上的数据会被清空。重新绑定%s后，之前的使用数据将自动同步到新的%s。%s\n是否继续解绑",
                            AppFacade.getEngine().getProductName(), AppFacade.getEngine().getProductName(), AppFacade.getEngine().getProductName(), "\n"),
                    "继续", new DialogUtils.DialogAction() {
                        @Override
                        public void onClick2(
                                final Dialog dialog) {
                            showLoading();
                            AppFacade.getAccountManager().releaseTA(
                                    new AppFacade.SimpleTaskListener() {

                                        public void onResponse(
                                                String action,
                                                Response<?> response) {
                                            hideLoading();
                                            // On success the account enters the rebind flow, and a
                                            // ReleaseTA custom message is created with this user's
                                            // id and group id. Otherwise the server's desc is
                                            // shown.
                                            if (response.isSuccess()) {
                                                AccountManager2.getInstance().enterRebind(
                                                        EditSelfActivity.this);
                                                IMAgent.getAgent().createCustomMsg(true,
                                                        MsgBean.Type.ReleaseTA,
                                                        String.valueOf(AppFacade.getEngine().getUserId()),
                                                        AppFacade.getEngine().getGroupId(),
                                                        null);
                                            } else {
                                                showErrorMessage(response.desc,
                                                        "action:" + action);
                                            }
                                        }

                                        @Override
                                        public void taskFail(String action,
                                                             int httpStatus,
                                                             Object data) {
                                            hideLoading();
                                            // Any transport failure is reported as a network
                                            // problem, with the action passed as extra detail.
                                            showErrorMessage("请检查网络", "action:" + action);
                                        }

                                        @Override
                                        public void taskOk(String action,
                                                           Object data) {
                                            // Casts the raw data to Response and forwards it to
                                            // onResponse, which does the actual handling.
                                            onResponse(action, (Response<?>) data);
                                        }
                                    });

                            // The dialog closes as soon as the request is sent, not when it
                            // returns; the loading indicator covers the wait.
                            unbindDialog.dismiss();
                        }

                    }, "取消", new DialogUtils.DialogAction() {

                        @Override
                        public void onClick2(Dialog dialog) {
                            unbindDialog.dismiss();
                        }
                    });
        }

        unbindDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. Only op_transfer is handled here.
        super.onClick(v);
        if (v.getId() == R.id.op_transfer) {
            Intent intent = new Intent(this, TransferOwnerActivity.class);
            // The cast to Serializable needs the runtime list to be serializable, or it throws
            // ClassCastException. TransferOwnerActivity reads the list back under EXTRA_INFO_DATA.
            intent.putExtra(TransferOwnerActivity.EXTRA_INFO_DATA, (Serializable) relations);
            startActivity(intent);
        }
    }

}
