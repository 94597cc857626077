/*
 * Shows one family's home page from a single server call. onCreate binds the views, and
 * initAdapter sets up a paged list with an inflated header. The page listener then calls
 * loadHomePage, which keeps the result in homePage, feeds its share list to the adapter and has
 * bindHeaderViews draw the header. The follow button toggles the state on the server and redraws
 * the header, and the chat button opens a chat. A tapped share row opens PersonalShareActivity,
 * and coming back on request 1001 reloads everything; the group id travels in the start Intent and
 * is read again on every load.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.PersonalHomePageResult;
import com.lannezo.robot.app.appbean.cartoon.ShareListResult;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.cartoonbook.view.HorizontalPickerView;
import com.lannezo.robot.phone.ui.im.IMActivity;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * A family's home page, built like OrgHomePageActivity: a header with the profile, follow and chat
 * buttons and a strip of the books the family shared, and below it the family's share records.
 */
public class PersonalHomePageActivity extends StatActivity {

    /**
     * Package-visible because the binder in this package assigns them directly; they are null
     * until ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitle;
    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;

    @Bind(R.id.list_item)
    RecyclerView list;

    /**
     * Null until the first successful load; bindHeaderViews and the follow and chat listeners all
     * read it.
     */
    PersonalHomePageResult homePage;
    /**
     * Inflated without a parent and handed to the adapter as its header; bindHeaderViews looks up
     * its children by id each time.
     */
    View headerView;
    PersonalShareAdapter adapter;

    /**
     * A picture-book house (isOrg, the id is its user id) has its own page, OrgHomePageActivity;
     * a family's page (the id is its group id) is this one.
     */
    public static void start(Context context, String id, boolean isOrg) {
        // Only the target class differs; both pages read the id back as string param 1.
        Intent intent = new Intent(context, isOrg ? OrgHomePageActivity.class : PersonalHomePageActivity.class);
        AndroidUtil.putStringParam1(intent, id);
        context.startActivity(intent);
    }

    /**
     * Must run after ButterKnife.bind. Setting the page listener loads the page at once.
     */
    private void initAdapter() {
        // Placeholder title until bindHeaderViews knows whether the page is the user's own.
        tvTitle.setText("个人主页");

        adapter = new PersonalShareAdapter(this, list, new LinearLayoutManager(this));
        headerView = LayoutInflater.from(this).inflate(R.layout.item_personal_homepage_head, null);
        adapter.addHeaderView(headerView);

        // Every page request refetches the whole home page and replaces the listing.
        adapter.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int pageSize, int pageIndex) {
                // pageSize and pageIndex are ignored, so every request returns the same full page.
                loadHomePage();
            }
        });
    }

    /**
     * The user's own family: no follow or chat buttons.
     */
    private boolean isMine() {
        // TextUtils.equals is also true when both ids are null, which would hide the buttons.
        return TextUtils.equals(homePage.groupid, AppFacade.getEngine().getGroupId());
    }

    /**
     * Fills the header from homePage, which must be non-null. Runs after each load and again after
     * a follow toggle.
     */
    private void bindHeaderViews() {
        HorizontalPickerView booklist = (HorizontalPickerView) headerView.findViewById(R.id.recy_cartoon_set);
        ImageView icon = (ImageView) headerView.findViewById(R.id.user_head);
        TextView name = (TextView) headerView.findViewById(R.id.user_name);
        TextView place = (TextView) headerView.findViewById(R.id.user_location);
        TextView desc = (TextView) headerView.findViewById(R.id.user_desc);
        TextView sum = (TextView) headerView.findViewById(R.id.own_books);
        TextView follows = (TextView) headerView.findViewById(R.id.follows);
        ImageView follow = (ImageView) headerView.findViewById(R.id.btn_follow);
        ImageView chat = (ImageView) headerView.findViewById(R.id.btn_chat);

        tvTitle.setText(isMine() ? "我的主页" : "个人主页");
        // Set both ways because the same header is redrawn after every load.
        headerView.findViewById(R.id.btn_layout).setVisibility(isMine() ? View.GONE : View.VISIBLE);

        // Set again on every bind; the listener reads the homePage field when clicked, so a reload
        // that comes before the click is picked up.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current follow state; the flag flips only after the server reports
                // success.
                UserManager.getInstance().addFollow(
                        homePage.isfollow,
                        false,
                        homePage.userid,
                        homePage.groupid,
                        new AppFacade.SimpleTaskListener<Response>() {
                            @Override
                            public void taskOk(String tag, Response response) {
                                if (response.isSuccess()) {
                                    homePage.isfollow = !homePage.isfollow;
                                    ToastUtil.show(homePage.isfollow ? "关注成功" : "取消关注成功");
                                    // Redraws the header so the follow icon matches the new flag.
                                    bindHeaderViews();
                                } else {
                                    // A failed attempt leaves isfollow unchanged, so true here
                                    // means an unfollow failed.
                                    ToastUtil.show(homePage.isfollow ? "取消关注失败,请稍后重试" : "关注失败");
                                }
                            }

                            @Override
                            public void taskFail(String tag, int exeption, Object error) {
                                ToastUtil.show(homePage.isfollow ? "取消关注失败,请稍后重试" : "关注失败");
                            }
                        }
                );
            }
        });
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-to-one chat, opened as the chat list opens one: name, user id, group id
                // and head.
                IMActivity.startWithExtras(PersonalHomePageActivity.this, homePage.name, homePage.userid,
                        homePage.groupid, homePage.image);
            }
        });

        name.setText(homePage.name);
        String locationString;
        // An empty address gives the unknown-place text whatever the distance; a null distance
        // shows just the address.
        if (TextUtils.isEmpty(homePage.address)) {
            locationString = "未知领域";
        } else if (homePage.distance == null) {
            locationString = homePage.address;
        } else {
            // 2500 m shows as "2公里"; under a kilometre the metres are shown.
            locationString = homePage.address + ",距您" + (homePage.distance.intValue() / 1000 != 0 ? (homePage.distance.intValue() / 1000 + "公里") : (homePage.distance.intValue() + "米"));
        }
        // intValue and whole-number division both truncate, so 1999 m shows as 1公里 and 999 m as
        // 999米.
        place.setText(locationString);
        desc.setText(TextUtils.isEmpty(homePage.desc) ? "这家伙很懒,什么都没说.." : homePage.desc);
        desc.setGravity(Gravity.CENTER);

        // Concatenating with an empty string hands setText text, so the value is never taken as a
        // resource id.
        sum.setText("" + homePage.booknum);
        follows.setText("" + homePage.followees);

        follow.setImageResource(homePage.isfollow ? R.drawable.homepage_cancle_follow : R.drawable.homepage_follow);

        // Glide loads the head image into icon, cropped to a circle with Glide's shared bitmap
        // pool; a failed load shows anchor_head.
        AppFacade.getImageLoader(PersonalHomePageActivity.this)
                .load(homePage.image)
                .error(R.drawable.anchor_head)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get((Context) this).getBitmapPool())})
                .into(icon);

        // The header strip is filled by the same helper the organisation page uses.
        OrgHomePageActivity.bindSharedBooks(this, booklist, homePage.booklist);
    }

    /**
     * The list is replaced and the header bound only on a successful response.
     */
    public void loadHomePage() {
        // Read on each call, so every reload asks for the id the page was started with.
        String groupId = AndroidUtil.getStringParam1(this);
        UserManager.getInstance().getPersonalHomePage(groupId, new AppFacade.SimpleTaskListener<Response<PersonalHomePageResult>>() {
            @Override
            public void taskOk(String key, Response<PersonalHomePageResult> response) {
                // The reply may arrive after the user has left; the views of a finishing activity
                // are left alone.
                if (isFinishing()) {
                    return;
                }
                if (response.isSuccess() && response.result != null) {
                    // homePage is replaced before bindHeaderViews runs, because that method reads
                    // it.
                    homePage = response.result;
                    adapter.replacePage(homePage.sharelist);
                    adapter.reload();
                    bindHeaderViews();
                } else {
                    // The server's own message is shown when it sends one.
                    ToastUtil.show(TextUtils.isEmpty(response.desc) ? "主页加载失败" : response.desc);
                }
            }

            @Override
            public void taskFail(String key, int exeption, Object error) {
                ToastUtil.show("主页加载失败,请稍后重试");
            }
        });
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_homepage);
        ButterKnife.bind(this);
        ivBack.setVisibility(View.VISIBLE);
        initAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PersonalShareActivity (request 1001) may have deleted or commented on a share.
        if (requestCode == 1001) {
            loadHomePage();
        }
    }

    /**
     * Each row is one share: its date, its book count and a strip of its covers. A tap on the row
     * opens the share with its comments.
     */
    class PersonalShareAdapter extends RecyclerViewWrapper<ShareListResult> {

        /**
         * Context used to inflate rows; it is the activity itself.
         */
        private Context mContext;

        public PersonalShareAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, recyclerView, layoutManager);
            this.mContext = context;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            // Inflating against parent without attaching gives the row the parent's layout params.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_new_read_report, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, final ShareListResult item) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // sharetime is in milliseconds and is shown as year.month.day, separated by dots.
            viewHolder.readDate.setText(DateUtils.formatMillisWith(item.sharetime, "yyyy.MM.dd"));
            viewHolder.readSum.setVisibility(View.VISIBLE);
            // A null book list counts as 0 books and shows 共0本.
            viewHolder.readSum.setText("共" + (item.booklist == null ? 0 : item.booklist.size()) + "本");
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it stays current even if rows moved
                    // after binding; the share itself goes along as item.
                    PersonalShareActivity.start(PersonalHomePageActivity.this, item, viewHolder.getAdapterPosition());
                }
            });
            // Covers go into the row's strip through the organisation page's helper.
            OrgHomePageActivity.bindBookPicker(mContext, viewHolder.list, item.booklist);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.recy_cartoon_set)
            HorizontalPickerView list;
            @Bind(R.id.read_book_sum)
            TextView readSum;
            @Bind(R.id.read_date)
            TextView readDate;

            ViewHolder(View itemView) {
                super(itemView);
                // The fields are filled by the row binder, which needs every id to be present in
                // item_new_read_report.
                ButterKnife.bind(this, itemView);
                list.disableSnap();
            }
        }
    }

}
