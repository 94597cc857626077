/*
 * Shows one paged list of users, either the people the current user follows or the people who
 * follow them, and lets each row be followed or unfollowed. onCreate binds the views and builds
 * ShareAdapter, whose page listener calls loadFollowList. The callback of loadFollowList converts
 * each raw row to FollowResult and hands the page to the adapter. A tab tap in refrashView flips
 * the shared isFollowMode flag and calls reload. The adapter reads that flag both when rows are
 * bound and when follow taps are handled.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.base.ResponseList;
import com.lannezo.robot.app.appbean.cartoon.FollowResult;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FollowListActivity extends StatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FollowListActivity.class));
    }

    String logTag = "ChatShareListActivity";

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;
    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;
    @Bind(R.id.rv_cartoon_grid)
    RecyclerView rvCartoonGrid;
    @Bind(R.id.support_book)
    TextView supportBtn;
    @Bind(R.id.un_support_myrecord)
    TextView cartoonRecord;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView rightIcon;

    ShareAdapter adapter;

    /**
     * 选中状态的标签图
     */
    Drawable sDrawable;
    /**
     * 未选中状态的标签图
     */
    Drawable uDrawable;
    @Bind(R.id.chat_change_list)
    View bottom;

    /**
     * Shows a progress overlay, which every callback path hides again, and requests one page.
     * refresh is passed to updateItems with each successful page. On a rejected reply it makes
     * onLoadFailed reset the page counter and clear the list.
     */
    private void loadFollowList(final boolean isFollow, int pageIndex, final boolean refresh) {
        AppFacade.TaskListener<Request, ResponseList> listener = new AppFacade.TaskListener<Request, ResponseList>() {

            // Runs only when the server answers but reports failure. A transport failure goes to
            // taskFail, which hides the overlay without a toast.
            public void onLoadFailed() {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                ToastUtil.show("网络异常, 请稍后重试");
                if (refresh) {
                    adapter.resetPageIndex();
                    adapter.clearItems();
                }
            }

            @Override
            public void taskOk(String tag, Request request, ResponseList result) {
                if (result.isSuccess()) {
                    List<FollowResult> datas = new ArrayList<>();
                    if (result.result != null) {
                        for (int i = 0; i < result.result.size(); i++) {
                            // Each element goes through a JSON round trip, so it becomes a
                            // FollowResult whatever type it arrived as.
                            datas.add(JsonHelper.fromJson(JsonHelper.toJson(result.result.get(i)), new TypeToken<FollowResult>() {
                            }.getType()));
                        }

                        // A null result list skips updateItems, so the list keeps its rows, but
                        // the overlay is still hidden.
                        adapter.updateItems(datas, refresh);
                    }

                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                } else {
                    onLoadFailed();
                }
            }

            @Override
            public void taskFail(String tag, Request request, int errorCode, Object result) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }
        };

        FragmentFactory.getRegistry().showProgressBarSafe(this);
        UserManager.getInstance().followList(isFollow, pageIndex, listener);
    }

    /**
     * Must run after ButterKnife.bind, since every statement here uses bound views. It sets the
     * texts, hides the bottom bar, loads the two tab drawables that refrashView swaps, and hooks
     * paging to the current isFollowMode.
     */
    private void initViews() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("关注");
        adapter = new ShareAdapter(this, rvCartoonGrid, new LinearLayoutManager(this));
        sDrawable = getResources().getDrawable(R.drawable.book_shlef_select_tab);
        uDrawable = getResources().getDrawable(R.drawable.book_shlef_normal_tab);

        supportBtn.setText("我关注的人");

        bottom.setVisibility(View.GONE);
        cartoonRecord.setText("关注我的人");
        adapter.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int pageSize, int pageIndex) {
                // Only the page index is passed on. followList always asks for 20 rows, so
                // pageSize is not used.
                loadFollowList(isFollowMode, pageIndex, false);
            }
        });

    }

    /**
     * true selects the people the user follows (support_book tab), false the people who follow the
     * user; it starts true.
     */
    boolean isFollowMode = true;
    HashMap<Boolean, List<FollowResult>> followCache = new HashMap<>();

    /**
     * 刷新  重新发起 请求
     */
    public void reload() {
        adapter.clearItems();
        adapter.resetPageIndex();
        // refresh=true, so a failed first page leaves the list empty with its page counter reset.
        loadFollowList(isFollowMode, 0, true);
    }

    /**
     * 返回
     */
    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_share);
        ButterKnife.bind(this);

        initViews();

    }

    /**
     * 切换 我关注的人 和 关注我的人
     */
    @OnClick({R.id.support_book, R.id.un_support_myrecord})
    public void refrashView(View view) {
        // setCompoundDrawables draws with each drawable's existing bounds, and a drawable with
        // empty bounds draws nothing, so bounds are set to the minimum size first.
        sDrawable.setBounds(0, 0, sDrawable.getMinimumWidth(), sDrawable.getMinimumHeight());
        uDrawable.setBounds(0, 0, uDrawable.getMinimumWidth(), uDrawable.getMinimumHeight());
        boolean mode = true;
        // The tapped tab gets the selected underline and tag_black text, and the other tab gets
        // the plain drawable and normal_black. mode stays true unless the id is
        // un_support_myrecord.
        switch (view.getId()) {
            case R.id.support_book:
                supportBtn.setCompoundDrawables(null, null, null, sDrawable);
                supportBtn.setTextColor(getResources().getColor(R.color.tag_black));
                cartoonRecord.setCompoundDrawables(null, null, null, uDrawable);
                cartoonRecord.setTextColor(getResources().getColor(R.color.normal_black));
                break;
            case R.id.un_support_myrecord:
                supportBtn.setCompoundDrawables(null, null, null, uDrawable);
                supportBtn.setTextColor(getResources().getColor(R.color.normal_black));
                cartoonRecord.setCompoundDrawables(null, null, null, sDrawable);
                cartoonRecord.setTextColor(getResources().getColor(R.color.tag_black));
                mode = false;
                break;
        }

        // Styling is reapplied even on a repeat tap, but tapping the already active tab stops here
        // so the list is not reloaded.
        if (isFollowMode == mode) {
            Logger.debug(logTag, "反复 点击 了 一个 按钮 ");
            return;
        }
        isFollowMode = mode;
        reload();
    }

    /**
     * As an inner class, the adapter reads the activity's isFollowMode and can call its reload.
     */
    public class ShareAdapter extends RecyclerViewWrapper<FollowResult> {
        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.iv_head)
            ImageView head;
            @Bind(R.id.btn_follow)
            ImageView follow;
            @Bind(R.id.tv_name)
            TextView name;
            @Bind(R.id.tv_user_desc)
            TextView userInfo;

            @Bind(R.id.user_location)
            TextView location;

            /**
             * The item this holder last showed. toggleFollow compares it to tell whether the
             * holder was reused for another row before the reply came back.
             */
            FollowResult bound;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public ShareAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, recyclerView, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_follow_list, parent, false);
            return new ViewHolder(v);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, final FollowResult result) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bound = result;
            // In follow mode every row shows the unfollow icon. In followers mode the icon depends
            // on result.isfollow.
            viewHolder.follow.setImageResource(isFollowMode || result.isfollow ? R.drawable.cancle_follow : R.drawable.add_follow);
            AppFacade.getImageLoader(context).load(result.image + "?imageView2/0/w/120").error(R.drawable.anchor_head).bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())}).into(viewHolder.head);
            viewHolder.name.setText(result.name);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users without a groupid open by userid with the flag true. When a groupid is
                    // set, it is used as the id and the flag is false.
                    PersonalHomePageActivity.start(context, TextUtils.isEmpty(result.groupid) ? result.userid + "" : result.groupid, TextUtils.isEmpty(result.groupid));
                }
            });
            // '%1$,9d' pads the number to nine characters with grouping separators, and trim drops
            // the padding. So 12345 becomes '12,345', with the separator taken from the default
            // locale.
            viewHolder.userInfo.setText(String.format("共拥有图书（%s本）· +关注（%s人）", String.format("%1$,9d", result.booknum).trim(), String.format("%1$,9d", result.follows).trim()));
            // With no address, a placeholder is shown. Otherwise distance/1000 picks the unit: for
            // an integer distance, 850 shows 850米, and 2500 truncates to 2公里.
            viewHolder.location.setText(TextUtils.isEmpty(result.address) ? "暂无信息" : result.address + ",距您" + (result.distance / 1000 == 0 ? result.distance + "米" : result.distance / 1000 + "公里"));
            viewHolder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unfollowing from the follow list asks for confirmation first; in followers
                    // mode the toggle runs at once.
                    if (isFollowMode) {
                        FragmentFactory.getRegistry().showTwoButtonDialogWithFlag(context, "提示", "确定", "再想想", "您确定要取消关注吗?", new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean checked) {
                                toggleFollow(result, viewHolder);
                            }

                            @Override
                            public void onCancel(boolean checked) {
                            }
                        }, true);
                    } else {
                        toggleFollow(result, viewHolder);
                    }
                }
            });
        }

        /**
         * The first argument is true, meaning unfollow, when the row is in the follow list or
         * already followed. This matches the icon chosen in bindItem.
         */
        public void toggleFollow(final FollowResult result, final ViewHolder viewHolder) {
            UserManager.getInstance().addFollow(isFollowMode || result.isfollow, false, result.userid, result.groupid, new AppFacade.SimpleTaskListener<Response>() {
                @Override
                public void taskOk(String tag, Response response) {
                    if (response.isSuccess()) {
                        ToastUtil.show((isFollowMode || result.isfollow ? "取消关注" : "关注") + "成功");
                        // The local flag flips only after the server confirms, so a failed request
                        // leaves the row unchanged.
                        result.isfollow = !result.isfollow;
                        if (isFollowMode) {
                            int position = viewHolder.getAdapterPosition();
                            // The row is removed by position only if the holder still shows this
                            // same item and is attached. Otherwise the position could point at
                            // another row, so the whole list is reloaded instead.
                            if (viewHolder.bound == result && position != RecyclerView.NO_POSITION) {
                                removeItem(position);
                                getAdapter().notifyItemRemoved(position);
                            } else {
                                FollowListActivity.this.reload();
                            }
                        } else {
                            appendItems(null);
                        }
                    } else {
                        ToastUtil.show("失败了,请稍后重试..");
                    }
                }

                @Override
                public void taskFail(String tag, int errorCode, Object result) {
                    ToastUtil.show("网络异常,请稍后重试..");
                }
            });
        }
    }

}
