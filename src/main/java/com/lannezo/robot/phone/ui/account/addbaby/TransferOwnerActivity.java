/*
 * Lets the current user pick another family member to take over as group administrator. onCreate
 * binds views, loads the member list from the intent or the engine, and removes the current user's
 * own entry. The list fills a RecyclerView whose rows open a confirmation dialog. Confirming calls
 * transferOwner. On success the code stores a transfer message locally, sends it as an IM custom
 * message, sets the local role to 1 and opens the main page. On failure it hides the progress
 * dialog and shows a toast.
 */
package com.lannezo.robot.phone.ui.account.addbaby;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.DBOperation;
import com.lannezo.robot.app.util.StatusBarUtils;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mine.view.DialogUtils;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.util.ToastUtil;

import java.util.List;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class TransferOwnerActivity extends StatActivity{
    private static final String TAG = TransferOwnerActivity.class.getSimpleName();

    /**
     * The intent extra key; its value must be a Serializable List of RelationBean.
     */
    public static String EXTRA_INFO_DATA = "infoData";
    /**
     * Shared by loadData, which fills and filters it, and by the adapter, which reads it for the
     * count and each row.
     */
    private List<RelationBean> relations;

    /**
     * Assigned by the generated ViewBinder when ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.inviation_layout)
    RecyclerView rv;

    /**
     *
     * @param defH  默认的图片（如果图片为空的时候)
     */
    private void loadImage(String url, ImageView iv, int defH) {
        // Shows a loading placeholder while the image loads and falls back to defH on error. The
        // image is center-cropped and then clipped to a circle using Glide's shared bitmap pool.
        AppFacade.getImageLoader(this).load(url).crossFade()
                .placeholder(R.drawable.img_loading)
                .error(defH)
                .centerCrop()
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(this).getBitmapPool())}).into(iv);
    }

    private void loadData() {
        // When the activity was not started with the extra, the relation group held by the engine
        // is used instead.
        relations = (List<RelationBean>) getIntent().getSerializableExtra(EXTRA_INFO_DATA);
        if (relations == null) {
            Logger.debug(TAG, "getDeliverData: 为空，获取sp数据");
            relations = AppFacade.getEngine().getRelationGroup();
        }

        // getUserId can return null, and in that case no entry is filtered out. Integer.equals
        // compares by value, so an entry matches only when its userid equals the current id.
        Integer u = AppFacade.getEngine().getUserId();
        if (u != null) {
            for (int i = 0; i < relations.size(); i++) {
                if (u.equals(relations.get(i).userid)) {
                    relations.remove(i);
                }
            }
        }
    }

    /**
     * Posted through runOnUiThread so the transfer callbacks can call it from any thread. The same
     * holds for hideLoadingDialog and showToast.
     */
    private void showLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentFactory.getRegistry().showProgressBarSafe(TransferOwnerActivity.this);
            }
        });
    }

    private void hideLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }
        });
    }

    /**
     * Runs after loadData, because the adapter's getItemCount reads relations as soon as it is
     * attached.
     */
    private void initRecyclerView() {
        rv.setLayoutManager(new LinearLayoutManager(this));
        MemberAdapter adapter = new MemberAdapter();
        rv.setAdapter(adapter);
    }

    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * A raw adapter whose create and bind overrides delegate to typed helpers that cast to
     * MemberViewHolder.
     */
    public class MemberAdapter extends RecyclerView.Adapter {

        public MemberViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
            // Inflates with a null parent, so the item layout's own layout params are not applied
            // from a parent.
            View v = View.inflate(TransferOwnerActivity.this, R.layout.item_transfer_owner, null);
            return new MemberViewHolder(v);
        }

        public void bindMemberViewHolder(MemberViewHolder holder, int position) {
            holder.bind(position);
        }


        @Override
        public int getItemCount() {
            return relations.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMemberViewHolder((MemberViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMemberViewHolder(parent, viewType);
        }

        public class MemberViewHolder extends RecyclerView.ViewHolder {

            private final ImageView headImage;
            private final TextView relationText;

            public MemberViewHolder(View v) {
                super(v);

                headImage = (ImageView) v.findViewById(R.id.iv_head);
                relationText = (TextView) v.findViewById(R.id.tv_relation);
            }

            /**
             * Reads the entry at position on every bind. The click listener is replaced each time,
             * so a recycled holder acts on its current member.
             */
            public void bind(int position) {
                final RelationBean relationBean = relations.get(position);
                relationText.setText(relationBean.relation);

                // If the relation label equals the fixed text, the dad head drawable is the
                // fallback; any other label gets the mom drawable.
                loadImage(relationBean.image, headImage,
                        TextUtils.equals(relationBean.relation, "爸爸")?
                                R.drawable.ic_head_dad1:R.drawable.ic_head_mom1);

                itemView.setOnClickListener(new View.OnClickListener() {
                    private Dialog confirmDialog;
                    @Override
                    public void onClick(View view) {
                        // The message fills in the member's relation label and the name from the
                        // account manager's current baby info.
                        confirmDialog = DialogUtils.createTwoButtonDialog(TransferOwnerActivity.this,
                                "提示",
                                String.format("将管理员移交给%s后，您会失去%s的一些权限，确认移交管理员？", relationBean.relation,
                                        AppFacade.getAccountManager().getBabyInfo().name),
                                "确定", new DialogUtils.DialogAction() {
                                    @Override
                                    public void onClick2(Dialog dialog) {
                                        // A member whose role is 0 is not offered the transfer,
                                        // and returning here leaves the dialog showing.
                                        if (relationBean.role == 0) return;

                                        dialog.dismiss();
                                        showLoadingDialog();
                                        // The server call takes the member's numeric userid as a
                                        // string. The listener sends success to
                                        // handleTransferResult and failure to onTransferFailed.
                                        AppFacade.getAccountManager().transferOwner(String.valueOf(relationBean.userid), new AppFacade.SimpleTaskListener() {

                                           private void onTransferFailed(){
                                               hideLoadingDialog();
                                               showToast("移交失败，请稍后重试");
                                           }

                                           // Writes the transfer notice into the local message
                                           // store for the current group. It then sets the local
                                           // role to 1 before hiding the progress dialog and
                                           // leaving for the main page.
                                           private void saveTransferMessage(String content){
                                               MsgBean msg = new MsgBean(MsgBean.Type.TransferOwner, AppFacade.getEngine().getUserId() , content,
                                                       AppFacade.getEngine().getGroupId(), true);
                                               DBOperation.use().importSingleMsg(AppFacade.getEngine().getGroupId(), msg);
                                               AppFacade.getEngine().setRole(1);

                                               hideLoadingDialog();
                                               AccountManager2.getInstance().enterMainPage(TransferOwnerActivity.this);
                                           }

                                           // Success is judged by the response flag rather than by
                                           // taskOk alone, so a delivered response that reports
                                           // failure still takes the failure path.
                                           public void handleTransferResult(String taskName, Response<?> result){
                                               if(result.isSuccess()){

                                                   // Concatenating an empty string means a null desc is
                                                   // shown as text rather than throwing.
                                                   showToast(result.desc+"");
                                                   // For example, a relation label of A and a mobile of
                                                   // 123 give "A（123）" followed by the fixed text.
                                                   String msgContent = String.format("%s（%s）成为了家庭圈的管理员",
                                                           relationBean.relation, relationBean.mobile);
                                                   saveTransferMessage(msgContent);

                                                   // Sends the same text to the group over IM. Its
                                                   // callbacks only log, and the page has already moved
                                                   // on, so a send failure does not undo the transfer.
                                                   IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.TransferOwner,
                                                           msgContent, AppFacade.getEngine().getGroupId(), new MessageSendCallback() {
                                                               @Override
                                                               public void fail(int errorCode) {
                                                                   Logger.info(TAG, "fail:" + errorCode);
                                                               }

                                                               @Override
                                                               public void onProgress(int progress, String packId) {
                                                                   Logger.info(TAG, "onProgress:" + progress + ";" + packId);
                                                               }

                                                               @Override
                                                               public void success() {
                                                                   Logger.info(TAG, "success:");
                                                               }
                                                           });
                                                   return;
                                               }

                                               onTransferFailed();

                                           }
                                            @Override
                                            public void taskOk(String taskName, Object result) {

                                               // Assumes the task result is always a Response; any
                                               // other type throws ClassCastException.
                                               handleTransferResult(taskName, (Response<?>) result);
                                            }

                                            @Override
                                            public void taskFail(String taskName, int errorCode, Object result) {
                                                onTransferFailed();
                                            }
                                        });
                                    }
                                }, "取消", new DialogUtils.DialogAction() {
                                    @Override
                                    public void onClick2(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });

                        confirmDialog.show();
                    }
                });

            }
        }
    }

    /**
     * Wired by the generated binder to the title's left button; it closes this screen.
     */
    @OnClick(R.id.im_title_leftbtn)
    public void onClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_owner);
        // Must run before loadData and initRecyclerView, because initRecyclerView uses rv, which
        // is null until binding.
        ButterKnife.bind(this);
        StatusBarUtils.setStatusBarDarkMode(true, this);
        loadData();
        initRecyclerView();
    }
}
