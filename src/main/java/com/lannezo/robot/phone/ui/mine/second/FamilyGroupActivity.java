/*
 * Shows the current baby's profile header and a three-column grid of family members followed by an
 * invite tile, and lets a non-admin leave the family. Each onResume calls requestFamilyInfo, which
 * asks the account manager to fetch family info with this activity as the listener. taskOk and
 * taskFail receive the result, and a successful GetFamilyInfo reply makes refreshMembers load the
 * engine's relation group and redraw the grid on the UI thread. relations is shared between that
 * refresh and FamilyAdapter, which reads it on every bind.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.AppFacade.SimpleTaskListener;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.account.addbaby.EditBabyActivity;
import com.lannezo.robot.phone.ui.account.addbaby.ShowMemberActivity;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.mine.third.InviteMemberActivity;
import com.lannezo.robot.phone.ui.mine.view.DialogUtils;
import com.lannezo.robot.phone.ui.util.DrawableUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class FamilyGroupActivity extends StatActivity implements SimpleTaskListener {
    @Bind(R.id.btn_invite_del)
    Button btnInviteDel;
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;
    @Bind(R.id.iv_baby_icon)
    ImageView ivBabyIcon;
    @Bind(R.id.tv_baby_name)
    TextView tvBabyName;
    @Bind(R.id.tv_age)
    TextView tvBabyAge;
    @Bind(R.id.iv_baby_gender)
    ImageView ivBabyGender;
    @Bind(R.id.rv_family)
    RecyclerView rvFamily;
    @Bind(R.id.btn_exit)
    Button btnExit;
    /**
     * Starts as an empty list in onCreate and is replaced wholesale by refreshMembers; the adapter
     * reads it directly, so it must not be null once the grid is attached.
     */
    private List<RelationBean> relations;
    private Dialog exitDialog;

    /**
     * Only an exact match on the one label compared here gives the dad icon; every other relation,
     * null included, falls back to the mom icon.
     */
    private int getDefaultHeadRes(String rel) {
        if (TextUtils.equals(rel, "爸爸")) {
            return R.drawable.ic_head_dad1;
        } else {
            return R.drawable.ic_head_mom1;
        }
    }

    public static void start(Context c) {
        c.startActivity(new Intent(c, FamilyGroupActivity.class));

    }

    /**
     * Holds one item per relation plus a trailing invite tile, all using the same holder type, so
     * viewType is ignored.
     */
    private class FamilyAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMemberHolder((MemberViewHolder) holder, position);
        }

        public MemberViewHolder createMemberHolder(ViewGroup parent, int viewType) {
            return new MemberViewHolder(View.inflate(FamilyGroupActivity.this, R.layout.layout_family_item, null));
        }

        public void bindMemberHolder(MemberViewHolder viewHolder, int pos) {
            viewHolder.bindItem(pos);
        }

        @Override
        public int getItemCount() {
            // The extra slot is the invite tile: with 3 relations the count is 4, positions 0 to 2
            // bind members and position 3 binds the tile; with no relations the grid shows the
            // tile alone.
            return relations.size() + 1;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMemberHolder(parent, viewType);
        }


        public class MemberViewHolder extends RecyclerView.ViewHolder {
            private final ImageView headView;
            private final TextView relationView;
            private final TextView adminTag;

            public MemberViewHolder(View itemView) {
                super(itemView);
                headView = (ImageView) itemView.findViewById(R.id.iv_head);
                relationView = (TextView) itemView.findViewById(R.id.tv_relation);
                adminTag = (TextView) itemView.findViewById(R.id.admin_tag);
                // The admin tag's drawable is tinted once per holder, since holders are reused
                // across positions.
                DrawableUtils.setDrawableColor(adminTag, ResourceUtils.getColor(R.color.book_tags));
            }

            public void bindItem(int position) {
                if (position == relations.size()) {
                    //显示增加item
                    relationView.setText("邀请家庭成员");
                    headView.setImageResource(R.drawable.ic_add_member);
                    adminTag.setVisibility(View.GONE);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoInviteMember();
                        }
                    });
                    // Non-admins get the tile as INVISIBLE rather than GONE, so it still takes up
                    // its grid cell but cannot be seen or tapped.
                    if(!AppFacade.getAccountManager().isAdmin()){
                        itemView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    final RelationBean r = relations.get(position);
                    if (r != null) {
                        // Visibility is reset here because a recycled holder may come from an
                        // invite tile that was made invisible for a non-admin.
                        itemView.setVisibility(View.VISIBLE);
                        loadHead(r.image, headView, r.relation);
                        relationView.setText(r.relation);
                        // The current user's own entry is shown in the tag color, and role 0 marks
                        // the admin, which shows the admin tag.
                        relationView.setTextColor(ResourceUtils.getColor(AppFacade.getAccountManager().isSelf(r.userid) ? R.color.book_tags : R.color.default_title_text_color));
                        adminTag.setVisibility(r.role == 0 ? View.VISIBLE : View.GONE);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShowMemberActivity.launch2(FamilyGroupActivity.this, r);
                            }
                        });
                    }
                }
            }
        }
    }

    private void loadHead(String url, ImageView v, String rel) {
        // Shows a loading placeholder, falls back to the relation-based default head on error, and
        // crops the image to a circle.
        AppFacade.getImageLoader(this).load(url).crossFade().placeholder(R.drawable.img_loading).error(getDefaultHeadRes(rel)).centerCrop()
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(this).getBitmapPool())}).into(v);
    }

    private void handleFamilyInfoSuccess(String task, Response<?> response) {
        // Only the GetFamilyInfo task is acted on; results for any other task are ignored.
        if (TextUtils.equals(task, ApiAction.GetFamilyInfo.getUrl())) {
            hideLoading();
            refreshMembers();
        }
    }

    private void handleFamilyInfoFail(String task, Response<?> response) {
        if (TextUtils.equals(task, ApiAction.GetFamilyInfo.getUrl())) {
            this.hideLoading();
        }
    }

    private void initRelations() {
        relations = new ArrayList<>();
    }


    private void initViews() {
        tvTitle.setText("我的家庭圈");
        showBabyInfo();
        rvFamily.setLayoutManager(new GridLayoutManager(this, 3));
        rvFamily.setAdapter(new FamilyAdapter());
    }

    private void showBabyInfo() {
        BabyInfo baby = AppFacade.getAccountManager().getBabyInfo();
        // Without baby info the screen closes, and the return keeps the rest of the method from
        // reading a null baby.
        if (baby == null) {
            finish();
            return;
        }
        // sex 0 shows the female icon here, while loadBabyIcon picks the boy fallback for sex 1
        // and the girl fallback for any other value.
        ivBabyGender.setImageDrawable(ResourceUtils.getDrawable(baby.sex == 0 ? R.drawable.ic_female : R.drawable.ic_male));
        updateExitButton();

        loadBabyIcon(baby, ivBabyIcon);
        tvBabyName.setText(baby.name);
        tvBabyAge.setText(DateUtils.getAge(baby.birthday).years + "岁");
    }

    private void updateExitButton() {
        boolean admin = isAdmin2();
        // The exit button is hidden for admins and shown for everyone else; it is checked again
        // after leaving the group.
        int visible = admin ? View.GONE : View.VISIBLE;
        btnExit.setVisibility(visible);
    }

    private void requestFamilyInfo() {
        // The progress indicator is shown only while no members are loaded, so refetching on later
        // resumes updates the grid without a spinner.
        if (relations == null || relations.size() < 1) {
            FragmentFactory.getRegistry().showProgressBarSafe(this);
        }
        AppFacade.getAccountManager().getFamilyInfo(this);
    }

    private void refreshMembers() {
        // relations is reassigned on the calling thread, and only the notify is posted to the UI
        // thread.
        relations = AppFacade.getEngine().getRelationGroup();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rvFamily.getAdapter().notifyDataSetChanged();
            }
        });
    }


    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }
        });
    }

    public void loadBabyIcon(BabyInfo info, ImageView img) {
        AppFacade.getImageLoader(this).load(info.image).crossFade().placeholder(R.drawable.img_loading)
                .error(info.sex == 1 ? R.drawable.ic_head_boy : R.drawable.ic_head_girl)
                .centerCrop().bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(this).getBitmapPool())}).into(img);
    }

    public void handleResponse(String msg, Response<?> response) {
        // A failed response only hides the loading indicator, while a task failure reaching
        // taskFail also shows a toast.
        if (response.isSuccess()) {
            handleFamilyInfoSuccess(msg, response);
        } else {
            handleFamilyInfoFail(msg, response);
        }
    }

    public void gotoInviteMember() {
        startActivity(new Intent(this, InviteMemberActivity.class));
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back(View v) {
        this.finish();
    }

    public boolean isAdmin2() {
        return AppFacade.getAccountManager().isAdmin();
    }

    @OnClick(R.id.btn_exit)
    public void exitGroup(View v) {
        // The dialog is built once and reused on later taps; both of its actions dismiss it
        // through this field.
        if (exitDialog == null) {
            exitDialog = DialogUtils.createTwoButtonDialog(this, "提示", "退出家庭后，将看不到宝宝的信息，是否继续退出", "继续", new DialogUtils.DialogAction() {
                @Override
                public void onClick2(Dialog dialog) {
                    exitDialog.dismiss();
                    // When the quit completes, the exit button and the member list are refreshed
                    // in a runnable posted to the UI thread, because both touch views.
                    AccountManager2.getInstance().quitFamilyGroup(FamilyGroupActivity.this, new AccountManager2.Completion() {
                        @Override
                        public void onComplete() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateExitButton();
                                    requestFamilyInfo();
                                }
                            });
                        }
                    });
                }
            }, "取消", new DialogUtils.DialogAction() {
                @Override
                public void onClick2(Dialog dialog) {
                    exitDialog.dismiss();
                }
            });
        }
        exitDialog.show();
    }

    //编辑宝宝信息
    @OnClick(R.id.iv_baby_icon)
    public void gotoEditBaby(View v) {
        // Request code 1 is one of the two codes that onActivityResult accepts for redrawing the
        // header.
        EditBabyActivity.startForResult(this, EditBabyActivity.class, AppFacade.getAccountManager().getBabyInfo(), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result code of 1 skips the redraw; otherwise, for request codes 0 and 1, the header is
        // rebuilt from the account manager's current baby info.
        if (resultCode == 1) return;

        if (requestCode == 0 || requestCode == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBabyInfo();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_group);
        ButterKnife.bind(this);
        // relations must exist before initViews attaches the adapter, because getItemCount reads
        // its size.
        initRelations();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume, not only on create, refreshes the member list each time the
        // activity returns to the foreground.
        requestFamilyInfo();
    }


    @Override
    public void taskFail(String msg, int error, Object data) {
        if (TextUtils.equals(msg, ApiAction.GetFamilyInfo.getUrl())) {
            ToastUtil.show("数据加载失败,请稍后重试.");
            this.hideLoading();
        }
    }

    @Override
    public void taskOk(String msg, Object res) {
        // res is cast to Response without a check, so any task that reports success through this
        // listener must deliver a Response.
        Response<?> response = (Response<?>) res;
        this.handleResponse(msg, response);
    }
}
