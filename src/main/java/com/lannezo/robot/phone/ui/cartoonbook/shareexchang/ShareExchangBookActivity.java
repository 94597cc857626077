/*
 * Shows a pull-to-refresh, paged list of book shares split over the TAB_PERSONAL, TAB_ORG and
 * TAB_MINE tabs, where users can open profiles and books and follow, like or delete a share.
 * onCreate binds the views, initViews builds the ShareAdapter and its listeners, and refreshList
 * then loads page 0 of currentTab. Later pages come from the adapter's page callback, and every
 * load goes through loadShareList with the tab as the request type. Tab clicks in refrashView
 * change currentTab and reload, while follow, like and delete calls update rows in place once the
 * server answers.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.base.ResponseList;
import com.lannezo.robot.app.appbean.cartoon.ShareListResult;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.app.util.TimeFormatUtils;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonDetailActivity;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.google.gson.reflect.TypeToken;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses the fragment_book_shelf layout and relabels its tabs and title in initViews.
 */
public class ShareExchangBookActivity extends StatActivity {

    /**
     * These tab values are sent as the type argument of getShareExchangList. They are Integer
     * objects, so refrashView compares them with intValue rather than ==.
     */
    static final Integer TAB_PERSONAL = 0;
    static final Integer TAB_ORG = 1;
    static final Integer TAB_MINE = 2;

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;
    @Bind(R.id.support_book)
    TextView supportBtn;
    @Bind(R.id.all_book)
    TextView allBookBtn;
    @Bind(R.id.un_support_myrecord)
    TextView cartoonRecord;
    @Bind(R.id.no_books)
    FrameLayout noBooks;
    @Bind(R.id.un_support_book)
    TextView unSupportBtn;
    @Bind(R.id.rv_cartoon_grid)
    RecyclerView rvCartoonGrid;
    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;
    @Bind(R.id.im_supportbook)
    ImageButton supportbook;
    @Bind(R.id.ll_book_shelf_tab)
    LinearLayout head;
    @Bind(R.id.sw_cartoon_grid)
    SwipeRefreshLayout swCartoonGrid;
    @Bind(R.id.iv_titlebar_right_icon)
    ImageView rightIv;

    /**
     * Starts on TAB_PERSONAL, which matches the first request made in onCreate. The swipe, paging
     * and activity-result reloads all read it, so it must change before the reload it selects.
     */
    public Integer currentTab = TAB_PERSONAL;
    ShareAdapter shareAdapter;



    /**
     * Needs the bound views. It must run before refreshList, which uses shareAdapter, and before
     * any tab click, which uses the two tab drawables loaded here.
     */
    private void initViews() {
        rightIv.setVisibility(View.VISIBLE);
        rightIv.setImageResource(R.drawable.share_book_btn);
        supportBtn.setText("个人分享");
        unSupportBtn.setText("机构分享");
        cartoonRecord.setText("我的分享");
        // The organisation tab is hidden whenever the engine reports the org.share.switch server
        // parameter, and shown otherwise.
        unSupportBtn.setVisibility(AppFacade.getEngine().hasServerParam("org.share.switch") ? View.GONE : View.VISIBLE);

        supportbook.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("分享换书");

        selectedDrawable = getResources().getDrawable(R.drawable.book_shlef_select_tab);
        normalDrawable = getResources().getDrawable(R.drawable.book_shlef_normal_tab);

        // A swipe reloads the current tab from page 0 through refreshList.
        swCartoonGrid.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshList(currentTab);
            }
        });

        shareAdapter = new ShareAdapter(this, rvCartoonGrid, new LinearLayoutManager(this));
        // The adapter asks for further pages through this callback. Those loads pass
        // isPullToRefresh false, so a failure on a later page does not clear the rows already
        // shown.
        shareAdapter.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int pageCount, int pageIndex) {
                loadShareList(currentTab, pageIndex, false);
            }
        });

    }

    /**
     * Requests page pageIndex of the given type with a page size of 20 and hands the parsed rows
     * to the adapter. isPullToRefresh tells both updateFooterItems and the error path whether this
     * is a first-page reload. A progress bar is shown before the call, and the swipe spinner is
     * stopped on every answer.
     */
    private void loadShareList(int type, int pageIndex, final boolean isPullToRefresh) {
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        UserManager.getInstance().getShareExchangList(type, pageIndex, 20, new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String taskName, Object result) {
                ResponseList responseList = (ResponseList) result;
                handleResponse(taskName, responseList);
            }

            private void handleResponse(String taskName, ResponseList responseList) {
                if (responseList.isSuccess()) {

                    // A successful answer with a null result changes no rows but still closes the
                    // dialog.
                    if (responseList.result != null) {
                        ArrayList<ShareListResult> list = new ArrayList<ShareListResult>();
                        for (int i = 0; i < responseList.result.size(); i++) {

                            // Each element is written back to JSON and parsed as ShareListResult,
                            // which turns whatever the response parser stored into the typed row
                            // model. An empty result still reaches the adapter as an empty list.
                            ShareListResult shareListResult = JsonHelper.fromJson(JsonHelper.toJson(responseList.result.get(i)), new TypeToken<ShareListResult>() {
                            }.getType());
                            list.add(shareListResult);
                        }

                        shareAdapter.updateFooterItems(list, isPullToRefresh);
                    }

                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                } else {
                    // An answer marked unsuccessful is handled the same way as a transport
                    // failure.
                    onNetworkError();
                }
                swCartoonGrid.setRefreshing(false);
            }

            @Override
            public void taskFail(String taskName, int reason, Object response) {
                swCartoonGrid.setRefreshing(false);
                onNetworkError();
            }

            public void onNetworkError() {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                ToastUtil.show("网络异常, 请稍后重试");
                // Only a first-page reload clears the rows and resets the page index on failure; a
                // failed later page leaves the loaded rows in place.
                if (isPullToRefresh) {
                    shareAdapter.resetPageIndex();
                    shareAdapter.clearItems();
                }
            }
        });
    }

    /**
     * Opens the screen from any Activity with no extras, because all data is fetched after
     * onCreate.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, ShareExchangBookActivity.class);
        context.startActivity(intent);
    }

    /**
     * Adapter over ShareListResult rows built on RecyclerViewWrapper, which supplies paging, item
     * storage and the inner DataAdapter returned by getAdapter. The class is static, so it reaches
     * the Activity only through the activity field, which is used to start PersonalShareActivity.
     */
    public static class ShareAdapter extends RecyclerViewWrapper<ShareListResult> {

        /**
         * The same pattern formats the timestamp and tells TimeFormatUtils how to read that text
         * back, so both uses must keep one pattern.
         */
        String datePattern = "yyyy-MM-dd HH:mm:ss";
        Activity activity;
        /**
         * When set through setImageUrl, this URL replaces the avatar of every row. Left null, each
         * row uses its own image with a width suffix.
         */
        String imageUrl;

        public ShareAdapter(Activity context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, recyclerView, layoutManager);
            this.activity = context;
        }

        /**
         * DateFormat.format reads time as milliseconds since the epoch. The text it builds is
         * handed, with the same pattern, to formatRelativeDateTime, which produces the text shown
         * in the row.
         */
        private String formatTime(long time) {
            String date = (String) DateFormat.format(datePattern,
                    time);
            return TimeFormatUtils.formatRelativeDateTime(date, datePattern, "");
        }

        /**
         * Looks the row up by its item when the response arrives, not at bind time, so a row that
         * has moved, or whose holder was rebound, is still the one removed.
         */
        private void deleteShare(String shareid, final ShareListResult item) {
            UserManager.getInstance().delShare(shareid, new AppFacade.SimpleTaskListener() {
                @Override
                public void taskOk(String taskName, Object result) {
                    Response ret = (Response) result;
                    handleResponse(taskName, ret);
                }

                private void handleResponse(String taskName, Response ret) {
                    if (ret.isSuccess()) {

                        // indexOf relies on ShareListResult equality. It returns -1 when the row
                        // is already gone, and then nothing is removed.
                        int position = getAdapter().getItems().indexOf(item);
                        if (position >= 0) {
                            // The row leaves storage before notifyItemRemoved, so the adapter's
                            // count already matches when the list animates that single row away.
                            removeItem(position);
                            getAdapter().notifyItemRemoved(position);
                        }

                    } else {
                        ToastUtil.show("删除失败");
                    }
                }

                @Override
                public void taskFail(String taskName, int reason, Object response) {
                    ToastUtil.show("网络异常,请重试..");
                }
            });
        }

        /**
         * Every row inflates item_share_layout, and the holder binds its views once, at creation.
         */
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_share_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void bindItem(final RecyclerView.ViewHolder viewHolder, final ShareListResult item) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            // The like drawables get explicit bounds because setCompoundDrawables draws each
            // drawable at its own bounds; without them it would have zero size.
            Drawable like = context.getResources().getDrawable(R.drawable.share_like);
            Drawable unLike = context.getResources().getDrawable(R.drawable.share_liked);
            holder.book1.setVisibility(View.INVISIBLE);
            holder.book2.setVisibility(View.INVISIBLE);
            holder.book3.setVisibility(View.INVISIBLE);
            like.setBounds(0, 0, like.getMinimumWidth(), like.getMinimumHeight());
            unLike.setBounds(0, 0, unLike.getMinimumWidth(), unLike.getMinimumHeight());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A row without a groupid opens the user's home page; within this branch the
                    // ternary always yields the userid and the flag true. A row with a groupid
                    // opens PersonalShareActivity with the holder's position, read at click time
                    // so a moved row reports where it is now.
                    if (TextUtils.isEmpty(item.groupid)) {
                        PersonalHomePageActivity.start(context, TextUtils.isEmpty(item.groupid) ? (item.userid + "") : (item.groupid)
                                , !(!TextUtils.isEmpty(item.groupid)));
                    } else {
                        PersonalShareActivity.start(activity, item, viewHolder.getAdapterPosition());
                    }

                }
            });

            holder.name.setText(item.name);
            // A non-empty adapter-wide imageUrl overrides the row image; otherwise the row image
            // gets the "?imageView2/0/w/120" suffix. A failed load shows anchor_head, and the
            // result is cropped to a circle.
            AppFacade.getImageLoader(context)
                    .load(TextUtils.isEmpty(imageUrl) ? item.image + "?imageView2/0/w/120" : imageUrl)
                    .centerCrop().error(R.drawable.anchor_head)
                    .bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()))
                    .into(holder.userHead);

            // Both time views get the same text; which of the two is shown depends on the groupid
            // branch below.
            holder.time.setText("发布于" + formatTime(item.sharetime));
            holder.tv_time_org.setText("发布于" + formatTime(item.sharetime));
            // Without a groupid, org_layout is shown and time is overwritten with book and
            // follower counts. With one, personnalLayout is shown and userInfo carries book and
            // read counts.
            if (TextUtils.isEmpty(item.groupid)) {
                holder.org_layout.setVisibility(View.VISIBLE);
                holder.tv_time_org.setVisibility(View.VISIBLE);
                holder.personnalLayout.setVisibility(View.GONE);
                // %1$,9d pads to width 9 with grouping separators, and trim drops the padding.
                // With comma grouping, a booknum of 12345 becomes "   12,345" and then "12,345".
                holder.time.setText(String.format("共拥有图书（%s本）· +关注（%s人）"
                        , String.format("%1$,9d", item.booknum).trim()
                        , String.format("%1$,9d", item.followees).trim()));
                // A missing address is replaced with a fixed placeholder text.
                holder.userInfo.setText(TextUtils.isEmpty(item.address) ? "未知领域" : item.address);
            } else {

                holder.org_layout.setVisibility(View.GONE);
                holder.personnalLayout.setVisibility(View.VISIBLE);
                holder.tv_time_org.setVisibility(View.GONE);
                holder.time.setVisibility(View.VISIBLE);
                holder.userInfo.setText(String.format("共拥有图书（%s本）· 阅读（%s次）"
                        , String.format("%1$,9d", item.booknum).trim()
                        , String.format("%1$,9d", item.readtimes).trim()));
            }


            // A row whose groupid equals the engine's current group id gets the delete icon and,
            // on click, the delete dialog. Other rows get a follow or unfollow icon chosen from
            // isfollow.
            if (TextUtils.equals(item.groupid, AppFacade.getEngine().getGroupId())) {

                holder.btnFollow.setImageResource(R.drawable.del_share);
            } else {
                holder.btnFollow.setImageResource(item.isfollow ? R.drawable.cancle_follow : R.drawable.add_follow);
            }
            holder.content.setText(item.desc);
            holder.likeNum.setCompoundDrawables((item.islike ? unLike : like), null, null, null);
            holder.likeNum.setText(item.likes + "");
            holder.commentNum.setText(item.comments + "");

            if (item.booklist != null) {
                // At most three covers are filled, taken by index from book1's parent, so that
                // parent's first three children must be the cover ImageViews. Any further books
                // are reached through bookMore.
                for (int i = 0; i < item.booklist.size() && i < 3; i++) {
                    ViewGroup viewG = (ViewGroup) holder.book1.getParent();
                    ImageView view = (ImageView) viewG.getChildAt(i);
                    // The bookid and image are copied into finals so each click listener keeps its
                    // own book.
                    final int bookid = item.booklist.get(i).bookid;
                    final String image = item.booklist.get(i).image;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A bookid of zero or below shows a not-supported toast instead of
                            // opening the detail page.
                            if (bookid <= 0) {
                                ToastUtil.show(String.format("这本是%s暂不支持的哟..", AppFacade.getEngine().getProductName()));
                                return;
                            }
                            CartoonDetailActivity.startDetailById(context, bookid, image);
                        }
                    });
                    AppFacade.getImageLoader(context)
                            .load(image)
                            .error(R.drawable.bg_cartoon_real_demo).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(view);
                    view.setVisibility(View.VISIBLE);
                }
            }
            if (item.booklist != null) {
                // With more than three books, the more button opens the same page as a row click.
                // Otherwise it is hidden but keeps its space.
                if (item.booklist.size() > 3) {
                    holder.bookMore.setVisibility(View.VISIBLE);
                    holder.bookMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (TextUtils.isEmpty(item.groupid)) {
                                PersonalHomePageActivity.start(context, TextUtils.isEmpty(item.groupid) ? (item.userid + "") : (item.groupid)
                                        , !(!TextUtils.isEmpty(item.groupid)));
                            } else {
                                PersonalShareActivity.start(activity, item, viewHolder.getAdapterPosition());
                            }

                        }
                    });
                } else {
                    holder.bookMore.setVisibility(View.INVISIBLE);
                }
            }
            // The tag stores the follow state this row was bound with, and the click reads it back
            // as the current state sent to followUser.
            holder.btnFollow.setTag(item.isfollow);
            // A userid of 0 hides the follow button entirely.
            holder.btnFollow.setVisibility(item.userid == 0 ? View.GONE : View.VISIBLE);
            holder.btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (TextUtils.equals(item.groupid, AppFacade.getEngine().getGroupId())) {
                        // Deleting asks for confirmation first; cancelling does nothing.
                        FragmentFactory.getRegistry().showTwoButtonDialogWithFlag(context, "确定", "确定", "取消", "确定删除这条消息吗?", new DialogHelper.ConfirmListener() {
                            @Override
                            public void onConfirm(boolean close) {
                                deleteShare(item.shareid, item);
                            }

                            @Override
                            public void onCancel(boolean close) {

                            }
                        }, true);
                    } else {
                        // The last argument is true when the item has no groupid, so followUser
                        // treats the item as a person rather than a group.
                        followUser((Boolean) view.getTag(), item, ShareAdapter.this.getAdapter(), TextUtils.isEmpty(item.groupid));
                    }
                }
            });
            holder.BtnlikeNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On success the local like count goes up by one and appendItems(null) is
                    // called on the adapter. The server's desc text is toasted whether or not the
                    // call succeeded.
                    UserManager.getInstance().shareLike(false, item.shareid, new AppFacade.SimpleTaskListener() {
                        @Override
                        public void taskOk(String taskName, Object result) {
                            Response ret = (Response) result;
                            handleResponse(taskName, ret);
                        }

                        private void handleResponse(String taskName, Response ret) {
                            if (ret.isSuccess()) {
                                item.likes = item.likes + 1;
                                ShareAdapter.this.appendItems(null);
                            }
                            ToastUtil.show(ret.desc);
                        }

                        @Override
                        public void taskFail(String taskName, int reason, Object response) {
                            ToastUtil.show("网络异常,请重试");
                        }
                    });
                }
            });

            // Tapping the avatar opens PersonalHomePageActivity. With a groupid it passes the
            // groupid and the flag false; otherwise it passes the userid and the flag true.
            holder.userHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalHomePageActivity.start(context, TextUtils.isEmpty(item.groupid) ? (item.userid + "") : (item.groupid)
                            , !(!TextUtils.isEmpty(item.groupid)));
                }
            });
        }


        /**
         * Holds one row's views. ButterKnife fills them in the constructor, and the covers start
         * INVISIBLE until bindItem shows the ones it has images for.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.person_layout)
            View personnalLayout;
            @Bind(R.id.org_layout)
            View org_layout;
            @Bind(R.id.tv_name)
            TextView name;
            @Bind(R.id.tv_time)
            TextView time;
            @Bind(R.id.tv_time_org)
            TextView tv_time_org;
            @Bind(R.id.tv_user_desc)
            TextView userInfo;

            @Bind(R.id.iv_head)
            ImageView userHead;

            @Bind(R.id.book_1)
            ImageView book1;
            @Bind(R.id.book_2)
            ImageView book2;
            @Bind(R.id.book_3)
            ImageView book3;

            @Bind(R.id.tv_content)
            TextView content;

            @Bind(R.id.comment_num)
            TextView commentNum;
            @Bind(R.id.like_num)
            TextView likeNum;

            @Bind(R.id.btn_like_num)
            View BtnlikeNum;

            @Bind(R.id.book_more)
            View bookMore;

            @Bind(R.id.btn_follow)
            ImageView btnFollow;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                book1.setVisibility(View.INVISIBLE);
                book2.setVisibility(View.INVISIBLE);
                book3.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Rows that are already bound keep their current avatar until they are bound again.
         */
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * Loaded in initViews and shared by all four tab views; refrashView sets their bounds before
     * each use.
     */
    Drawable selectedDrawable;
    Drawable normalDrawable;


    /**
     * Sends a follow or unfollow request; isFollwon true means the target is already followed, so
     * the call unfollows. On success it flips isfollow on every loaded row for the same person or
     * group, then redraws the whole list. isPerson selects the kind of target, and the method is
     * static so it works with any DataAdapter of share rows.
     */
    public static void followUser(final boolean isFollwon, final ShareListResult item, final RecyclerViewWrapper<ShareListResult>.DataAdapter adapter, boolean isPerson) {


        UserManager.getInstance().addFollow(isFollwon, isPerson, item.userid, item.groupid, new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String taskName, Object result) {
                Response ret = (Response) result;
                handleResponse(taskName, ret);
            }

            private void handleResponse(String taskName, Response ret) {
                if (ret.isSuccess()) {
                    ToastUtil.show(isFollwon ? "取消关注成功." : "关注成功.");
                    List<ShareListResult> list = adapter.getItems();

                    // Rows are matched by userid when the item has no groupid, and by groupid
                    // otherwise. For example, unfollowing user 42 (isFollwon true) sets isfollow
                    // to false on every row of user 42, not only the tapped one.
                    for (ShareListResult result : list) {
                        if (TextUtils.isEmpty(item.groupid)) {
                            if (result.userid == item.userid) {
                                result.isfollow = !isFollwon;
                                Logger.info("ShareExchangBookActivity", result.userid + "  " + result.isfollow);
                            }
                        } else {
                            if (TextUtils.equals(result.groupid, item.groupid)) {
                                result.isfollow = !isFollwon;
                                Logger.info("ShareExchangBookActivity", result.groupid + "  " + result.isfollow);
                            }
                        }
                    }

                    Logger.info("ShareExchangBookActivity", item.userid + "  " + isFollwon);
                    // setItems receives the same list it returned. notifyDataSetChanged then
                    // rebinds every row, so each follow button picks up the new isfollow and tag.
                    adapter.setItems(list);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(isFollwon ? "取消关注失败,请稍后重试" : ret.desc);
                }
            }

            @Override
            public void taskFail(String taskName, int reason, Object response) {
                ToastUtil.show(item.isfollow ? "取消关注失败,请稍后重试" : "关注成功");
            }
        });
    }

    /**
     * Shows the swipe spinner, empties the list and page index, then loads page 0 of tab as a
     * first-page reload. It runs at start, on swipe and when a result for request code 1001
     * arrives.
     */
    public void refreshList(Integer tab) {
        swCartoonGrid.setRefreshing(true);
        shareAdapter.resetPageIndex();
        shareAdapter.clearItems();
        loadShareList(tab, 0, true);
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only request code 1001 reloads the current tab; other results are ignored here.
        if (requestCode == 1001) {
            refreshList(currentTab);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.fragment_book_shelf);
        // Binding must follow setContentView so that the required views exist, and initViews must
        // run before refreshList.
        ButterKnife.bind(this);

        initViews();
        refreshList(currentTab);
    }

    @OnClick({R.id.support_book, R.id.all_book, R.id.un_support_book, R.id.un_support_myrecord})
    public void refrashView(View view) {


        // Bounds are set on every click because setCompoundDrawables draws at them; the same two
        // Drawable instances are shared by all the tabs.
        selectedDrawable.setBounds(0, 0, selectedDrawable.getMinimumWidth(), selectedDrawable.getMinimumHeight());
        normalDrawable.setBounds(0, 0, normalDrawable.getMinimumWidth(), normalDrawable.getMinimumHeight());

        // -1 marks a view that has no tab.
        Integer tab = -1;
        switch (view.getId()) {
            case R.id.support_book:

                allBookBtn.setCompoundDrawables(null, null, null, normalDrawable);
                allBookBtn.setTextColor(getResources().getColor(R.color.normal_black));

                supportBtn.setCompoundDrawables(null, null, null, selectedDrawable);
                supportBtn.setTextColor(getResources().getColor(R.color.tag_black));

                unSupportBtn.setCompoundDrawables(null, null, null, normalDrawable);
                unSupportBtn.setTextColor(getResources().getColor(R.color.normal_black));

                cartoonRecord.setCompoundDrawables(null, null, null, normalDrawable);
                cartoonRecord.setTextColor(getResources().getColor(R.color.normal_black));

                tab = TAB_PERSONAL;
                break;

            case R.id.un_support_book:
                supportBtn.setCompoundDrawables(null, null, null, normalDrawable);
                supportBtn.setTextColor(getResources().getColor(R.color.normal_black));

                allBookBtn.setCompoundDrawables(null, null, null, normalDrawable);
                allBookBtn.setTextColor(getResources().getColor(R.color.normal_black));

                unSupportBtn.setCompoundDrawables(null, null, null, selectedDrawable);
                unSupportBtn.setTextColor(getResources().getColor(R.color.tag_black));

                cartoonRecord.setCompoundDrawables(null, null, null, normalDrawable);
                cartoonRecord.setTextColor(getResources().getColor(R.color.normal_black));
                tab = TAB_ORG;
                break;

            case R.id.un_support_myrecord:
                supportBtn.setCompoundDrawables(null, null, null, normalDrawable);
                supportBtn.setTextColor(getResources().getColor(R.color.normal_black));

                allBookBtn.setCompoundDrawables(null, null, null, normalDrawable);
                allBookBtn.setTextColor(getResources().getColor(R.color.normal_black));

                unSupportBtn.setCompoundDrawables(null, null, null, normalDrawable);
                unSupportBtn.setTextColor(getResources().getColor(R.color.normal_black));

                cartoonRecord.setCompoundDrawables(null, null, null, selectedDrawable);
                cartoonRecord.setTextColor(getResources().getColor(R.color.tag_black));
                tab = TAB_MINE;
                break;

        }

        // A view without a case has no request type, so nothing is loaded for it.
        if (tab.intValue() < 0) {
            return;
        }

        // A tap on the tab that is already selected only logs a message and does not reload.
        if (currentTab.intValue() == (tab.intValue())) {

            Logger.info("ShareExchangBookActivity", "反复 点击 了 一个 按钮 ");
            return;
        }
        // currentTab changes before the load, so later page and swipe callbacks use the new tab.
        currentTab = tab;

        // Unlike refreshList, this path does not turn on the swipe spinner before loading.
        shareAdapter.clearItems();
        shareAdapter.resetPageIndex();
        loadShareList(currentTab, 0, true);
    }

    @OnClick(R.id.iv_titlebar_right_icon)
    public void selecShareBook() {
        // Opens the screen for choosing a book to share.
        SelectShareBookActivity.start(this);
    }

}
