/*
 * Shows one shared bookshelf post and its comments. The post arrives serialized in the launching
 * Intent and is drawn as a header view above a paged comment list. From this screen the user can
 * add a comment, follow or unfollow the author, or delete a post of their own. onCreate binds the
 * views and then calls initViews, which reads shareResult before bindHeader and the paging
 * listener use it. Deleting a post sends the list position given to start() back to the caller
 * with RESULT_OK.
 */
package com.lannezo.robot.phone.ui.cartoonbook.shareexchang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.base.ResponseList;
import com.lannezo.robot.app.appbean.cartoon.CommentsResult;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.cartoon.ShareListResult;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.app.util.TimeFormatUtils;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

import com.google.gson.reflect.TypeToken;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import java.util.ArrayList;
import java.util.List;

public class PersonalShareActivity extends StatActivity {


    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;
    @Bind(R.id.rv_comment_list)
    RecyclerView rvBaseItemList;
    @Bind(R.id.rl_title)
    LinearLayout ltTitle;
    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;
    @Bind(R.id.rl_bottom)
    View rl_bottom;
    @Bind(R.id.edit_input)
    EditText inputMsg;

    /**
     * The day field has no zero padding and the pattern ends with a space. The same pattern is
     * also given to formatRelativeTime, so that method reads the string back with the pattern that
     * produced it.
     */
    String datePattern = "yyyy.MM.d ";
    MyListView listView;
    ShareListResult shareResult;

    /**
     * DateFormat.format treats the long as epoch milliseconds. The formatted text is then passed
     * to formatRelativeTime together with the pattern.
     */
    private String formatTime(long secondAgo) {
        String format = (String) DateFormat.format(datePattern, secondAgo);
        return TimeFormatUtils.formatRelativeTime(format, datePattern);
    }

    private void initViews() {

        tvTitlebarTitle.setText("评论");
        // Reads the ShareListResult that start() put into the Intent. bindHeader, loadComments and
        // the follow, delete and comment actions all dereference shareResult, so this line must
        // run first.
        shareResult = (ShareListResult) AndroidUtil.getSerializableParam1(this);
        rl_bottom.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);
        ltTitle.setVisibility(View.VISIBLE);

        listView = new MyListView(this, rvBaseItemList, new LinearLayoutManager(this));

        // The header is inflated with no parent, as a standalone view. UNSPECIFIED measure specs
        // give it its natural size before it is handed to the list as a header.
        View root = LayoutInflater.from(this).inflate(R.layout.activity_personal_share, null);
        bindHeader(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        listView.addHeaderView(root);


        // The wrapper calls back with (pageSize, page), and loadComments takes them in the reverse
        // order. Paging always passes refresh=false.
        listView.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int pageSize, int page) {
                loadComments(page, pageSize, false);
            }
        });

    }

    /**
     * Fetches one page of comments for this share. Each raw result entry is re-serialized to JSON
     * and parsed as a CommentsResult, so whatever type the list holds ends up as a CommentsResult.
     * The list is then passed to updateFooterItems together with the refresh flag.
     */
    private void loadComments(final int page, final int pageSize, final boolean refresh) {

        String shareId = shareResult.shareid;
        UserManager.getInstance().bookShelfComments(shareId, page, pageSize, new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String tag, Object obj) {
                handleSuccess(tag, (ResponseList) obj);
            }

            @Override
            public void taskFail(String tag, int errCode, Object param) {
                // A failed request only shows a toast, and the list stays as it was.
                ToastUtil.show(getString(R.string.server_error));
            }

            public void handleSuccess(String tag, ResponseList response) {

                // A response that is not successful is ignored completely: no toast appears and
                // the alert dialog is not hidden.
                if (response.isSuccess()) {
                    List<CommentsResult> results = new ArrayList<CommentsResult>();
                    for (int i = 0; i < response.result.size(); i++) {
                        String json = JsonHelper.toJson(response.result.get(i));
                        CommentsResult result = JsonHelper.fromJson(json, new TypeToken<CommentsResult>() {
                        }.getType());
                        results.add(result);
                    }
                    listView.updateFooterItems(results, refresh);
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                }

            }
        });

    }


    /**
     * Stores the share and its position in the caller's list. The activity is started for result
     * with request code 1001, and the position comes back in the "position" extra after a
     * deletion.
     */
    public static void start(Activity activity, ShareListResult result, int position) {
        Intent intent = new Intent(activity, PersonalShareActivity.class);
        AndroidUtil.putSerializableParam1(intent, result);
        AndroidUtil.putIntParam1(intent, position);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Supplies the comment row layout and the per-row binding to RecyclerViewWrapper, which owns
     * paging and the header view.
     */
    class MyListView extends RecyclerViewWrapper<CommentsResult> {
        private Context context;

        public MyListView(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
            super(context, recyclerView, layoutManager);
            this.context = context;
        }


        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it, because the RecyclerView attaches it itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_user_comment, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, CommentsResult item) {
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.tvcomment.setText(item.content);
            holder1.tvcommentuser.setText(item.name);
            holder1.tvcommenttime.setText(DateUtils.formatMillisWith(item.time, "yyyy.MM.dd HH:mm"));
            // The secondary avatar badge is hidden on every row.
            holder1.anchorheadV.setVisibility(View.GONE);

            // Loads the commenter's avatar with the size query appended to its URL, crops it to a
            // centre square and then to a circle. The anchor_head drawable is shown if the load
            // fails.
            AppFacade.getImageLoader(context)
                    .load(item.image + "?imageView2/0/w/" + 120)
                    .centerCrop()
                    .error(R.drawable.anchor_head)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(context).getBitmapPool())})
                    .into(holder1.anchorhead);

            // Clearing the child layout on every bind keeps a recycled row from showing views left
            // over from an earlier item.
            holder1.commentlayout.removeAllViews();
            // Tags the row container with its item so code holding only the view can get back the
            // comment.
            holder1.layout.setTag(item);
        }

        class ViewHolder extends RecyclerView.ViewHolder {


            @Bind(R.id.tv_comment_user)
            TextView tvcommentuser;
            @Bind(R.id.tv_comment_time)
            TextView tvcommenttime;
            @Bind(R.id.tv_comment)
            TextView tvcomment;
            @Bind(R.id.iv_anchor_head)
            ImageView anchorhead;
            @Bind(R.id.iv_anchor_head_v)
            ImageView anchorheadV;
            @Bind(R.id.ll_comment)
            LinearLayout commentlayout;
            @Bind(R.id.rl_comment)
            RelativeLayout layout;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

    }

    /**
     * Fills the header from shareResult: avatar, name, share time, book and read counts,
     * description, the book grid, and the follow/delete button.
     */
    private void bindHeader(View root) {

        ImageView iv_head = (ImageView) root.findViewById(R.id.iv_head);
        TextView tv_name = (TextView) root.findViewById(R.id.tv_name);
        TextView tv_time = (TextView) root.findViewById(R.id.tv_time);
        TextView tv_user_desc = (TextView) root.findViewById(R.id.tv_user_desc);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.list_item);


        TextView tvComment = (TextView) root.findViewById(R.id.tv_comments);
        final ImageView rlFollow = (ImageView) root.findViewById(R.id.btn_follow);

        // A 4-column grid with auto-measure enabled, so the nested grid inside the header grows to
        // fit all its books.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setAutoMeasureEnabled(true);
        ShareMomentsActivity.ShareAdapter adapter = new ShareMomentsActivity.ShareAdapter(this, list, manager);

        // The icon is chosen in this order: own post shows delete; otherwise a followed author
        // shows unfollow; otherwise follow. For example, when userid equals the current user id,
        // del_share is shown whatever isfollow says.
        rlFollow.setImageResource(shareResult.userid == AppFacade.getEngine().getUserId() ? R.drawable.del_share : shareResult.isfollow ? R.drawable.cancle_follow : R.drawable.add_follow);
        rlFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner check is repeated at click time, so the button deletes or toggles
                // follow to match the icon set above.
                if (shareResult.userid == AppFacade.getEngine().getUserId()) {
                    deleteShare();
                } else {
                    toggleFollow(rlFollow);
                }
            }

            private void deleteShare() {

                String shareId = shareResult.shareid;
                UserManager.getInstance().delShare(shareId, new AppFacade.SimpleTaskListener() {
                    @Override
                    public void taskOk(String tag, Object obj) {
                        handleSuccess(tag, (Response) obj);
                    }

                    @Override
                    public void taskFail(String tag, int errCode, Object param) {
                        ToastUtil.show("网络异常,请重试..");
                    }

                    // On success, returns the position received through start() with RESULT_OK and
                    // closes the screen, so the caller can drop that entry. On failure, only a
                    // toast is shown.
                    public void handleSuccess(String tag, Response response) {
                        if(response.isSuccess()){
                            ToastUtil.show("删除成功");
                            Intent intent=new Intent();
                            intent.putExtra("position",AndroidUtil.getIntParam1(PersonalShareActivity.this));
                            setResult(RESULT_OK,intent);
                            finish();
                        }else{
                            ToastUtil.show("删除失败");
                        }
                    }
                });

            }
        });


        // The grid adapter works on MyBookResult.Book, so each recommended entry is copied field
        // by field into one.
        List<MyBookResult.Book> books = new ArrayList<>();
        for (ShareListResult.Recommend r : shareResult.booklist) {
            MyBookResult.Book recommend = new MyBookResult.Book();
            recommend.bookid = r.bookid;
            recommend.image = r.image;
            recommend.name = r.name;
            recommend.status = r.status;
            books.add(recommend);
        }

        adapter.getAdapter().setItems(books);
        adapter.setLoadComplete(true);
        adapter.getAdapter().notifyDataSetChanged();

        tv_name.setText(shareResult.name);

        AppFacade.getImageLoader(this)
                .load(shareResult.image + "?imageView2/0/w/" + 120)
                .centerCrop()
                .error(R.drawable.anchor_head)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(this).getBitmapPool())})
                .into(iv_head);
        tv_time.setText(formatTime(shareResult.sharetime));
        // "%1$,9d" groups digits and pads to width 9, and trim removes the padding. For example,
        // 12345 becomes "   12,345" and then "12,345", with the separator following the default
        // locale.
        tv_user_desc.setText(String.format("共拥有图书（%s本）· 阅读（%s次）",
                String.format("%1$,9d", shareResult.booknum).trim(),
                String.format("%1$,9d", shareResult.readtimes).trim()));
        tvComment.setText(shareResult.desc);

    }


    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        // Page 0 of size 20 with refresh=true, used after a successful comment so the list reloads
        // from the server.
        loadComments(0, 20, true);
    }

    /**
     * Sends the current isfollow so the server knows which way to switch. The empty-groupid flag
     * is sent alongside it. Local state changes only after a successful response.
     */
    public void toggleFollow(final ImageView rlFollow) {

        UserManager.getInstance().addFollow(shareResult.isfollow, android.text.TextUtils.isEmpty(shareResult.groupid), shareResult.userid, shareResult.groupid, new AppFacade.SimpleTaskListener() {

            @Override
            public void taskOk(String tag, Object obj) {
                handleSuccess(tag, (Response) obj);
            }

            @Override
            public void taskFail(String tag, int errCode, Object param) {
                ToastUtil.show(shareResult.isfollow ? "取消关注失败,请稍后重试" : "关注失败了.");
            }

            public void handleSuccess(String tag, Response response) {


                if (response.isSuccess()) {
                    // The toast is chosen before the flag flips. For example, when isfollow is
                    // true the unfollow-success text appears, then isfollow becomes false and the
                    // icon becomes add_follow.
                    ToastUtil.show(shareResult.isfollow ? "取消关注成功." : "关注成功.");

                    shareResult.isfollow = !shareResult.isfollow;
                    rlFollow.setImageResource(shareResult.isfollow ? R.drawable.cancle_follow : R.drawable.add_follow);
                } else {
                    ToastUtil.show(shareResult.isfollow ? "取消关注失败,请稍后重试" : "关注失败了.");
                }

            }
        });
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        finish();
    }

    /**
     * setContentView must run before ButterKnife.bind, and bind must run before initViews, because
     * initViews uses the bound fields.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_otheranchor_detail);

        ButterKnife.bind(this);
        initViews();
    }

    /**
     * 发表评论
     */
    @OnClick(R.id.btn_push_comment)
    public void pushComment() {
        // The field is cleared and the keyboard hidden before the empty check, so even a
        // whitespace-only entry is wiped without sending anything.
        String comment = inputMsg.getText().toString().trim();
        inputMsg.setText("");
        ToastUtil.setSoftInputVisible(false, rl_bottom);

        if (TextUtils.isEmpty(comment)) {
            return;
        }

        UserManager.getInstance().commentBookShelf(android.text.TextUtils.isEmpty(shareResult.groupid), shareResult.shareid, null, comment, new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String tag, Object obj) {
                handleSuccess(tag, (Response<CommentsResult>) obj);
            }

            @Override
            public void taskFail(String tag, int errCode, Object param) {
                ToastUtil.show("网络异常,请检查网络");
            }

            public void handleSuccess(String tag, Response<CommentsResult> response) {
                // A successful post reloads the first page rather than inserting the new comment
                // locally. A toast follows whether or not the post succeeded.
                if (response.isSuccess()) {
                    loadFirstPage();
                }

                ToastUtil.show(response.isSuccess() ? "评论成功" : "网络异常,稍后重试");


            }
        });


    }
}
