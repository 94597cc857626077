/*
 * Shows one recorded reading of a picture book. The screen has a banner of preview pages, the
 * reader's profile, a like count, and a paged comment list with nested replies. onCreateView binds
 * the views, builds the list and its header, and takes the book and audio objects from the
 * activity's parameters. If either object is missing, it keeps the raw ids and calls loadComments,
 * whose response fills in the missing object through applyDetail before refreshDetailViews paints
 * the screen. loadData adds a page listener for later comment pages. The like, share, push, record
 * and submit actions all read the shared bookDetail and recommend fields, so these must be filled
 * before the actions run. The Otto bus registration made in onCreateView is released in
 * onDestroyView.
 */
package com.lannezo.robot.phone.ui.cartoonbook.anchor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.huidu.wxapi.WXEntryActivity;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.appbean.cartoon.AudioDetailResult;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.app.util.StatusBarUtils;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonReaderActivity;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonRecordActivity;
import com.lannezo.robot.phone.ui.cartoonbook.UploadAudioEvent;
import com.lannezo.robot.phone.ui.mainpage.main.base.LazyLoadFragment;
import com.lannezo.robot.phone.ui.mine.second.ProductFeedbackActivity;
import com.lannezo.robot.phone.ui.util.DialogUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class OtherAnchorFragment extends LazyLoadFragment {

    /**
     * Wraps rvBaseItemList. It is created in initViews, and refreshDetailViews recreates it only
     * if it is still null.
     */
    MyListView commentList;
    ImageView likeIcon;
    RelativeLayout noCommentView;
    /**
     * Header row holding the banner, the reader's info and the push and play buttons.
     * refreshDetailViews attaches it to the list, and its views are found by hand in
     * initHeadViews.
     */
    View headView;
    ConvenientBanner<String> banner;
    /**
     * bookId and audioId are set only when the activity did not pass complete objects.
     * loadComments uses them as fallback ids, and applyDetail parses them with Integer.valueOf.
     */
    String bookId;
    String audioId;
    TextView commentCount, anchorName, audioTime;
    ImageView anchorHead, anchorHeadV;
    @Bind(R.id.iv_titlebar_back)
    ImageView ivBack;
    @Bind(R.id.tv_likecount)
    TextView likecount;
    @Bind(R.id.rl_title)
    LinearLayout ltTitle;

    ImageView pushButton, playButton;

    /**
     * Cover image URL, refreshed from every detail response. It is passed to the share call and
     * the push-record dialog.
     */
    String cover;

    @Bind(R.id.rl_bottom)
    View rl_bottom;
    @Bind(R.id.rv_comment_list)
    RecyclerView rvBaseItemList;

    /**
     * The comment-input popup. It is distinct from MyListView's own popupWindow, which holds the
     * reply/report menu.
     */
    PopupWindow popupWindow;

    @Bind(R.id.tv_share_audio)
    ImageView shareAudio;
    /**
     * A new input is created on each showCommentInput call. The submit branch in MyListView reads
     * its text.
     */
    EditText commentEdit;
    // 标题
    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;

    // 确认提交
    ImageView submitButton;

    /**
     * Both objects come either from the activity parameters or from applyDetail, which builds them
     * from a detail response.
     */
    private BookDetailResult bookDetail;// 绘本详细
    private AudioAuthorsResult.Recommend recommend;// 音频
    boolean commentRequested = false;

    /**
     * Shared listener for the two header buttons. It is attached in initHeadViews.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_book_push:
                    pushAudio();
                    break;
                case R.id.iv_book_play:
                    // Play prefers the audio's own URL. Otherwise it falls back to the book link,
                    // and in that path bookDetail must already be non-null.
                    if (recommend != null && !TextUtils.isEmpty(recommend.url))
                        CartoonReaderActivity.start(getActivity(), recommend.url, recommend);
                    else if (bookDetail.link != null && bookDetail.hasSystemRecord()) {
                        // A reader is started for each audio with authenticate equal to 1. The
                        // Recommend built for it is given 0 as its second argument.
                        for (BookDetailResult.Audio audio : bookDetail.audio) {
                            if (audio.authenticate == 1) {
                                CartoonReaderActivity.start(getActivity(), bookDetail.link, new AudioAuthorsResult.Recommend(audio, 0));
                            }
                        }
                    }
                    break;

            }
        }
    };
    /**
     * The submit branch sets this before sending the request. The success callback reads it later
     * to choose the toast text.
     */
    String successMessage = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_otheranchor_detail, container, false);
        // Binding must happen before initViews, which immediately uses the bound rl_bottom,
        // ltTitle and rvBaseItemList.
        ButterKnife.bind(this, root);
        likeIcon = (ImageView) root.findViewById(R.id.iv_zan);

        // Registration lets refreshList receive UploadAudioEvent. onDestroyView unregisters it.
        AppFacade.getEngine().getBus().register(this);
        // With ADJUST_PAN, the window pans when the soft keyboard opens instead of resizing, so
        // the bottom comment popup moves up with the keyboard.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        // initViews comes before loadArguments, because loadComments' callback writes to
        // commentList and commentCount, which initViews creates.
        initViews();
        loadArguments();
        // This is a no-op when loadArguments had to start a fetch. In that case the loadComments
        // callback calls it again.
        refreshDetailViews();
        return root;
    }

    /**
     * The header is inflated separately from the ButterKnife-bound root, so its views are found
     * manually here.
     */
    private void initHeadViews(View head) {
        banner = (ConvenientBanner<String>) head.findViewById(R.id.iv_bg);
        commentCount = (TextView) head.findViewById(R.id.tv_comment_count);
        anchorName = (TextView) head.findViewById(R.id.tv_anchor_name);
        audioTime = (TextView) head.findViewById(R.id.tv_audio_time);
        anchorHead = (ImageView) head.findViewById(R.id.iv_anchor_head);
        anchorHeadV = (ImageView) head.findViewById(R.id.iv_anchor_head_v);
        pushButton = (ImageView) head.findViewById(R.id.iv_book_push);
        playButton = (ImageView) head.findViewById(R.id.iv_book_play);

        pushButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
    }

    /**
     * Only fields that are still null are built from the response, so objects passed by the caller
     * are never overwritten. cover, however, is replaced every time.
     */
    private void applyDetail(Response<AudioDetailResult> result) {
        this.cover = result.result.cover;

        if (bookDetail == null) {
            bookDetail = new BookDetailResult();
            // This branch runs only when bookDetail was null after loadArguments. loadArguments
            // has stored bookId in exactly that case, and a non-numeric id throws
            // NumberFormatException here.
            bookDetail.bookid = Integer.valueOf(bookId);
            bookDetail.bookpreview = result.result.bookpreview;
            bookDetail.name = result.result.name;
        }
        if (recommend == null) {
            recommend = new AudioAuthorsResult.Recommend();
            recommend.islike = result.result.islike;
            recommend.likes = result.result.likes;
            recommend.url = result.result.url;
            recommend.image = result.result.image;
            recommend.author = result.result.author;
            recommend.time = result.result.time;
            recommend.id = Integer.valueOf(audioId);
        }
    }

    /**
     * `object` selects the mode. Null means a new top-level comment, a Recommend means a reply to
     * a comment, and a Revert means a reply to a reply. Any open input popup is dismissed first,
     * so only one exists at a time.
     */
    private void showCommentInput(final Object object, View.OnClickListener listener) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        String name = "";
        if (object instanceof AudioDetailResult.Recommend) {
            name = ((AudioDetailResult.Recommend) object).name;
        } else if (object instanceof AudioDetailResult.Recommend.Revert) {
            name = ((AudioDetailResult.Recommend.Revert) object).name;
        }

        View commentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_inputtext_commit, null);
        String hint = name;

        // With a name "Ann", the hint becomes the reply prefix followed by "Ann". With no name,
        // the hint stays empty.
        if (!TextUtils.isEmpty(name))
            hint = "回复 " + name;
        commentEdit = (EditText) commentView.findViewById(R.id.editText);
        // The flag is reset because each popup starts with an empty field. The submit branch sends
        // nothing unless the watcher has set the flag back to true.
        hasCommentText = false;
        commentEdit.setHint(hint + "");
        submitButton = (ImageView) commentView.findViewById(R.id.ibn_submit_comment);
        // The target object rides on the submit button's tag. MyListView.onClick reads it back
        // from v.getTag() when deciding what the comment replies to.
        submitButton.setTag(object);
        submitButton.setOnClickListener(listener);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() != 0) {
                    submitButton.setImageResource(R.drawable.can_comment);
                    hasCommentText = true;
                } else {
                    submitButton.setImageResource(R.drawable.cant_comment);
                    hasCommentText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ToastUtil.setSoftInputVisible(true, commentEdit);


        // The popup is created focusable so its EditText can take keyboard input.
        popupWindow = new PopupWindow(commentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background, here fully transparent, is what lets the outside-touchable popup
        // be dismissed by touches outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        popupWindow.showAtLocation(rvBaseItemList, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Shows the title bar, bottom bar and share button, builds the list wrapper, and inflates the
     * header and the empty-comments placeholder.
     */
    private void initViews() {
        shareAudio.setVisibility(View.VISIBLE);
        rl_bottom.setVisibility(View.VISIBLE);
        ivBack.setVisibility(View.VISIBLE);


        ltTitle.setVisibility(View.VISIBLE);
        commentList = new MyListView(getContext(), rvBaseItemList, new LinearLayoutManager(getContext()));
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_otheranchor_head, null);
        initHeadViews(headView);
        noCommentView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_no_comment, null);


        // The header is measured with UNSPECIFIED specs to get its natural height before it is
        // laid out.
        int w2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        headView.measure(w2, h2);
        int height1 = headView.getMeasuredHeight();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The placeholder's height is the screen width minus the header height. For example, a
        // 1080 px wide screen with a 700 px header gives a 380 px placeholder.
        int height2 = dm.widthPixels;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                height2 - height1);
        noCommentView.setLayoutParams(layoutParams);

    }

    // 发送绘本录音同步消息
    private void sendRecordMessage() {
        // Sends a JSON record containing the book id as a custom IM message to the engine's group.
        // It runs only after pushAudio succeeds.
        String json = JsonHelper.toJson(new CartoonManager.SyncCartoonRecord("cartoon_record_add", null, bookDetail.bookid));
        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.RecordCartoon, json, AppFacade.getEngine().getGroupId(), null);
    }


    private void loadArguments() {
        StatusBarUtils.setStatusBarDarkMode(true, getActivity());
        // param1 and param2 are the serialized book and audio objects from the launching
        // activity's intent.
        bookDetail = (BookDetailResult) AndroidUtil.getSerializableParam1(getActivity());
        recommend = (AudioAuthorsResult.Recommend) AndroidUtil.getSerializableParam2(getActivity());


        // If either object is missing, the string ids are read instead and the detail is fetched.
        // When both are present, nothing is fetched here, and comment pages come from the loadData
        // page listener.
        if (bookDetail == null || recommend == null) {
            bookId = AndroidUtil.getStringParam1(getActivity());
            audioId = AndroidUtil.getStringParam2(getActivity());
            loadComments();
        }
    }

    /**
     * Does nothing until both bookDetail and recommend exist. It runs once from onCreateView and
     * again after every loadComments response.
     */
    private void refreshDetailViews() {
        if (bookDetail == null || recommend == null) {
            return;
        }
        bindAnchorInfo();
        tvTitlebarTitle.setText(bookDetail.name);
        // Counts above 9999 are capped in the display. For example, 12000 shows the capped text,
        // while 42 shows "42".
        likecount.setText(recommend.likes > 9999 ? "9999 +" : recommend.likes + "");
        likeIcon.setImageResource(recommend.islike == 0 ? R.drawable.book_zan : R.drawable.book_has_zan);
        if (commentList == null) {
            commentList = new MyListView(getContext(), rvBaseItemList, new LinearLayoutManager(getContext()));
        }

        commentList.addHeaderViewChecked(headView);
        setupBanner();
    }

    /**
     * Fills the header's reader name, date, verified badge, current-audio marker and round avatar
     * from recommend.
     */
    private void bindAnchorInfo() {
        // An empty author falls back to a fixed placeholder name.
        anchorName.setText(TextUtils.isEmpty(recommend.author) ? "火星用户" : recommend.author);
        audioTime.setText(DateUtils.formatMillisWith(recommend.time, "yyyy.MM.dd"));
        anchorHeadV.setVisibility(1 == recommend.authenticate ? View.VISIBLE : View.GONE);

        // A status of 1 marks this audio as the one already in use. The push button is hidden and
        // the marker drawable is shown instead, which matches what pushAudio does on success.
        if (recommend.status == 1) {
            pushButton.setVisibility(View.GONE);
            Drawable img = getActivity().getResources().getDrawable(R.drawable.bg_isnow_version);
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be
            // set first or the drawable will not appear.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            anchorName.setCompoundDrawables(null, null, img, null);
        } else {
            pushButton.setVisibility(View.VISIBLE);
            anchorName.setCompoundDrawables(null, null, null, null);
        }
        AppFacade.getImageLoader(getActivity()).load(recommend.image + "?imageView2/0/w/120")
                .centerCrop()
                .error(R.drawable.anchor_head)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(getActivity()).getBitmapPool())}).into(anchorHead);

    }

    /**
     * Builds the banner's URL list from the book preview pages and starts auto-paging every 4000
     * ms.
     */
    private void setupBanner() {
        List<String> networkImages = new ArrayList<>();
        if (bookDetail.bookpreview != null) {

            for (BookDetailResult.Preview item : bookDetail.bookpreview) {
                networkImages.add(item.image);
            }
            // When bookpreview exists but is empty, one empty entry is added so the banner still
            // has a page, which shows the error image. A null bookpreview leaves the list empty.
            if (networkImages.size() == 0) {
                networkImages.add("");
            }
        }


        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerImageHolder();
            }
        }, networkImages).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        banner.startTurning(4000L);

    }

    // 评论内容按 HTML 显示前先转义
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Banner page view. createView builds one ImageView per page, and UpdateUI shows a loading
     * drawable before Glide replaces it with the page image.
     */
    class BannerImageHolder implements Holder<String> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            imageView.setImageResource(R.drawable.bg_cartoon_book_loading);
            Glide.with(getActivity()).load(data + "?imageView2/0/w/800")
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.error)
                    .into(imageView);
        }
    }


    /**
     * Comment list adapter wrapper that also handles every click in the comment flow: comment
     * rows, reply lines, the reply/report menu buttons, and the submit button of showCommentInput,
     * which receives this listener.
     */
    class MyListView extends RecyclerViewWrapper<AudioDetailResult.Recommend> implements View.OnClickListener {
        private Context context;
        /**
         * Holds the reply/report menu popup. The fragment's popupWindow field is the input popup.
         */
        private PopupWindow popupWindow;

        public MyListView(Context context, RecyclerView rv, RecyclerView.LayoutManager layoutManager) {
            super(context, rv, layoutManager);
            this.context = context;
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View contentView = LayoutInflater.from(OtherAnchorFragment.this.getContext()).inflate(R.layout.item_user_comment, parent, false);
            RecyclerView.ViewHolder holder = new ViewHolder(contentView);
            return holder;
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder h, AudioDetailResult.Recommend item) {
            ViewHolder holder = (ViewHolder) h;
            holder.tvcomment.setText(item.content);
            holder.tvcommentuser.setText(item.name);
            holder.tvcommenttime.setText(DateUtils.formatMillisWith(item.time, "yyyy.MM.dd HH:mm"));
            holder.anchorheadV.setVisibility(View.GONE);
            AppFacade.getImageLoader(OtherAnchorFragment.this.getActivity()).load(item.image + "?imageView2/0/w/120").centerCrop()
                    .error(R.drawable.anchor_head)
                    .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(OtherAnchorFragment.this.getActivity()).getBitmapPool())})
                    .into(holder.anchorhead);
            // reverts must be non-null, because isEmpty is called on it directly.
            List<AudioDetailResult.Recommend.Revert> revertList = item.reverts;
            // Holders are recycled, so old reply lines are cleared first. Without this, replies
            // from earlier items would pile up.
            holder.commentlayout.removeAllViews();
            if (!revertList.isEmpty()) {
                for (AudioDetailResult.Recommend.Revert p : revertList) {
                    TextView commentText = (TextView) LayoutInflater.from(OtherAnchorFragment.this.getContext()).inflate(R.layout.item_tv_comment, null, false);
                    // Each reply records its parent comment's id. When someone replies to a reply,
                    // the submit branch sends that parent id as tagId.
                    p.commentid = item.id;
                    // Each reply line reads replier, reply word, addressee, colon, then content.
                    // All three user strings are escaped before HTML parsing.
                    commentText.setText(Html.fromHtml(String.format("<font color=\"#4ac5af\">%s</font> 回复 <font color=\"#4ac5af\">%s </font>", escapeHtml(p.name), escapeHtml(p.commenteename)) + ": " + escapeHtml(p.content)));
                    commentText.setPadding(0, 12, 0, 0);
                    commentText.setTag(p);
                    commentText.setOnClickListener(this);
                    holder.commentlayout.addView(commentText);

                }
            }

            // The row's tag carries the comment itself, so the menu and reply branches know which
            // comment was tapped.
            holder.layout.setTag(item);
            holder.layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Tapping a row or reply opens a menu with two buttons. The clicked item's tag and
                // this listener are passed along, and the two branches below read the item back
                // from the button's tag.
                case R.id.rl_comment:
                case R.id.tv_comment:
                    Logger.debug("comment", "" + v.getId());
                    ArrayList<Integer> list = new ArrayList<>();
                    list.add(R.id.tv_btn1);
                    list.add(R.id.tv_btn2);

                    int location[] = new int[2];
                    v.getLocationOnScreen(location);

                    int w2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int h2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                    popupWindow = DialogUtil.getInstance().showPopup(v, OtherAnchorFragment.this.getActivity(), R.layout.item_popwindow, this, v.getTag(), list
                            , 1001, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                    break;
                // Reply: the menu closes and the input opens, targeting the tagged comment or
                // reply.
                case R.id.tv_btn1:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    showCommentInput(v.getTag(), this);
                    break;
                case R.id.tv_btn2:// 举报
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    Object tag = v.getTag();
                    if (tag instanceof AudioDetailResult.Recommend) {
                        // Reporting a comment passes its id to the feedback screen. Any other tag
                        // opens the screen with the label only.
                        startActivityWithParams(ProductFeedbackActivity.class, "举报", ((AudioDetailResult.Recommend) tag).id);
                    } else {
                        startActivityWithParam(ProductFeedbackActivity.class, "举报");
                    }

                    break;
                case R.id.ibn_submit_comment:
                    // This is the fragment's input popup, not this class's menu popup, which is
                    // why the outer field is named explicitly.
                    if (OtherAnchorFragment.this.popupWindow != null && OtherAnchorFragment.this.popupWindow.isShowing()) {
                        OtherAnchorFragment.this.popupWindow.dismiss();
                    }

                    ToastUtil.setSoftInputVisible(false, commentEdit);
                    // Nothing is sent unless the watcher saw non-empty text.
                    if (hasCommentText) {
                        RelationBean bean = new RelationBean();
                        AppFacade.getEngine().getRelationGroup();

                        int commentid = 0, tagId = 0;
                        String selfName = null;
                        // Finds the current user's relation entry for the sender name and avatar.
                        // If none matches, bean stays an empty RelationBean.
                        for (RelationBean item : AppFacade.getEngine().getRelationGroup()) {
                            if (AppFacade.getAccountManager().isSelf(item.userid)) {
                                bean = item;
                            }
                        }
                        // A null tag is a top-level comment, so tagId and commentid stay 0 and
                        // selfName stays null. A comment tag replies to its author and its id, and
                        // a reply tag uses the reply's author and the parent id stored in
                        // bindItem.
                        Object obj = v.getTag();
                        if (obj != null) {
                            if (obj instanceof AudioDetailResult.Recommend) {
                                successMessage = "回复成功";
                                AudioDetailResult.Recommend recommend = ((AudioDetailResult.Recommend) obj);
                                commentid = recommend.userid;
                                tagId = recommend.id;
                                selfName = recommend.name;
                            } else if (obj instanceof AudioDetailResult.Recommend.Revert) {
                                successMessage = "回复成功";
                                AudioDetailResult.Recommend.Revert revert = ((AudioDetailResult.Recommend.Revert) obj);
                                commentid = revert.useid;
                                tagId = revert.commentid;
                                selfName = revert.name;
                            }
                        } else {
                            successMessage = "评论成功";
                        }

                        // The local recommend declared above lives only inside its branch, so
                        // recommend.id here is the fragment's audio. The sender name is the baby's
                        // name followed by the relation label.
                        CartoonManager.getInstance().submitCommentAudio(recommend.id, bookDetail.bookid,
                                AppFacade.getAccountManager().getBabyInfo().name + bean.relation, bean.image,
                                commentEdit.getText().toString(), tagId, commentid, selfName,
                                new AppFacade.SimpleTaskListener() {
                                    @Override
                                    public void taskOk(String taskId, Object info) {

                                        handleResult(taskId, (Response) info);
                                    }

                                    @Override
                                    public void taskFail(String taskId, int code, Object error) {

                                    }

                                    public void handleResult(String taskId, Response response) {
                                        if (response.isSuccess()) {
                                            ToastUtil.show(successMessage);
                                            if (noCommentView != null) {
                                                noCommentView.setVisibility(View.GONE);
                                            }

                                            // On success the list is reloaded from page 0 so the
                                            // new comment appears. taskFail leaves the screen
                                            // unchanged.
                                            loadComments();

                                        } else {
                                            ToastUtil.show(response.desc);
                                        }
                                    }
                                });

                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * View fields are filled by the generated binder when the constructor calls
         * ButterKnife.bind.
         */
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


            ViewHolder(View contentView) {
                super(contentView);
                ButterKnife.bind(this, contentView);
            }
        }
    }


    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        // The input popup is dismissed before the activity finishes.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        getActivity().finish();
    }

    /**
     * Fetches page 0 with 20 comments, shows the detail, and replaces the list. Other callers use
     * it to reload after posting.
     */
    public void loadComments() {
        FragmentFactory.getRegistry().showProgressDialogOrBar(getContext(), false);
        // The loaded objects are preferred over the raw ids. For example, with recommend still
        // null and audioId "15", the request uses "15".
        final String ad = recommend != null ? recommend.id + "" : audioId;
        final String bkId = bookDetail != null ? bookDetail.bookid + "" : bookId;
        CartoonManager.getInstance(getContext()).getAudioDetail(ad, bkId, 0, 20, new AppFacade.SimpleTaskListener() {

            @Override
            public void taskOk(String taskId, Object info) {
                handleResult(taskId, (Response) info);
            }

            @Override
            public void taskFail(String taskId, int code, Object error) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                ToastUtil.show("load data failed");
            }

            @SuppressLint("LongLogTag")
            public void handleResult(String taskId, Response<AudioDetailResult> response) {
                if (response.isSuccess() && response.result != null) {
                    applyDetail(response);
                    commentCount.setText(String.format("评论  ( %s )", response.result.sum + ""));
                    // comments must be non-null whenever the result is present.
                    if (response.result.comments.size() > 0) {
                        commentList.updateItems(response.result.comments, true);
                        commentList.removeHeaderView(noCommentView);
                    } else {
                        Logger.info("OtherAnchorFragment", response.toString() + "");
                        commentList.reload();
                        ToastUtil.show("还没有评论,快来评论吧");
                    }


                } else {
                    ToastUtil.show(response.desc);
                    // On a failed response the bottom action bar is hidden.
                    rl_bottom.setVisibility(View.GONE);
                }
                // This runs on success and failure alike, so a response that filled the objects
                // through applyDetail also paints the header.
                refreshDetailViews();
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }
        });

    }

    /**
     * Written by the TextWatcher in showCommentInput and read by the submit branch.
     */
    boolean hasCommentText = false;

    @OnClick({R.id.btn_anthor_comment})
    public void comment() {
        // The "comment" extra is cleared, so onResume does not reopen the input on every resume.
        getActivity().getIntent().putExtra("comment", false);
        // A null target makes this a top-level comment. Passing commentList routes the submit
        // click into MyListView.onClick.
        showCommentInput(null, commentList);
    }


    /**
     * Set while waiting for an upload result. It is cleared either by the 3000 ms timeout or by
     * refreshList, and the push dialog is shown only while it is set.
     */
    boolean waitingUpload = false;

    public void showShareWait() {
        Logger.debug("shareDialog", "is already start upload ,please wait");
        waitingUpload = true;
        FragmentFactory.getRegistry().showProgressBarSafe(getActivity());
        // 超时后停止等待上传结果
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (waitingUpload) {
                    Logger.debug("shareDialog", "wait time out , will  stop wait");
                    waitingUpload = false;
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                }
            }
        }, 3000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields, and unregistering stops refreshList from receiving
        // events for the destroyed view.
        ButterKnife.unbind(this);
        AppFacade.getEngine().getBus().unregister(this);
    }

    /**
     * Lazy-load hook. It returns without adding a page listener if the list or either object is
     * not ready yet.
     */
    @Override
    protected void loadData() {
        FragmentFactory.getRegistry().showProgressBarSafe(getContext());

        if (commentList == null || recommend == null || bookDetail == null)
            return;

        commentList.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int pageSize, int pageNo) {
                // Later pages reuse the loaded objects' ids with the page number and size supplied
                // by the wrapper.
                CartoonManager.getInstance(getContext()).getAudioDetail(recommend.id + "", bookDetail.bookid + "", pageNo, pageSize, new AppFacade.SimpleTaskListener() {

                    @SuppressLint("LongLogTag")
                    public void handleResult(String taskId, Response<AudioDetailResult> response) {
                        if (response.isSuccess() && response.result != null) {
                            cover = response.result.cover;
                            commentCount.setText(String.format("评论  ( %s )", response.result.sum + ""));
                            if (response.result.comments.size() > 0) {

                                commentList.appendPage(response.result.comments);
                                commentList.removeHeaderView(noCommentView);
                            } else {
                                Logger.info("OtherAnchorFragment", response.toString() + "");
                                commentList.reload();
                                // When an empty page leaves fewer than 3 adapter items, the
                                // no-comments placeholder is added as a header.
                                if (commentList.getAdapter().getItemCount() < 3)
                                    commentList.addHeaderView(noCommentView);
                                ToastUtil.show("还没有评论。");
                            }
                        } else {
                            ToastUtil.show(response.desc);
                            // On failure, the count label shows the adapter's current item count.
                            commentCount.setText(String.format("评论  ( %s )", commentList.getAdapter().getItemCount() + ""));
                        }
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                    }

                    @Override
                    public void taskOk(String taskId, Object info) {
                        handleResult(taskId, (Response<AudioDetailResult>) info);
                    }

                    @Override
                    public void taskFail(String taskId, int code, Object error) {
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                        ToastUtil.show("load data failed");
                    }
                });
            }
        });
    }

    /**
     * Passes the label and id through AndroidUtil's param1 slots, which the target screen reads
     * back.
     */
    public void startActivityWithParams(Class cls, String param, int aid) {
        Intent intent = new Intent(getActivity(), cls);
        AndroidUtil.putStringParam1(intent, param);
        AndroidUtil.putIntParam1(intent, aid);
        getActivity().startActivity(intent);
    }

    public void startActivityWithParam(Class cls, String param) {
        Intent intent = new Intent(getActivity(), cls);
        AndroidUtil.putStringParam1(intent, param);
        getActivity().startActivity(intent);
    }

    @OnClick({R.id.btn_record_book})
    public void gotoRecord() {
        // Needs bookDetail to be loaded, because its link and id are passed to the recording
        // screen.
        CartoonRecordActivity.start(getActivity(), bookDetail.link, bookDetail.bookid);
    }

    @OnClick({R.id.btn_anthor_zan})
    public void likeAudio() {
        // On success, the icon, flag and count are updated locally without refetching the audio.
        CartoonManager.getInstance().likeAudio(recommend.id, new AppFacade.SimpleTaskListener() {
            public void handleResult(String taskId, Response response) {
                if (response.isSuccess()) {
                    ToastUtil.show("点赞成功");
                    likeIcon.setImageResource(R.drawable.book_has_zan);
                    // recommend keeps the like for the comment reloads. The same 9999 cap applies.
                    recommend.islike = 1;
                    recommend.likes++;
                    likecount.setText(recommend.likes > 9999 ? "9999 +" : recommend.likes + "");
                } else {
                    ToastUtil.show(response.desc + "");
                }
            }

            @Override
            public void taskOk(String taskId, Object info) {
                handleResult(taskId, (Response) info);
            }

            @Override
            public void taskFail(String taskId, int code, Object error) {
                ToastUtil.show("服务器正在开小差,请稍后重试");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A true "comment" extra opens the input 500 ms after resume. comment() then clears the
        // extra, so this happens once.
        commentRequested = getActivity().getIntent().getBooleanExtra("comment", false);
        if (commentRequested) {
            Logger.debug("activity", getActivity() + "");
            AppFacade.getEngine().postDelayed(new Runnable() {
                @Override
                public void run() {
                    comment();
                }
            }, 500);
        }
    }


    @Subscribe
    public void refreshList(UploadAudioEvent event) {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        if (waitingUpload) {
            waitingUpload = false;
            DialogHelper.showPushRecordDialog(getActivity(), bookDetail, cover, event);

        }
        Logger.debug("shareDialog", "upload Sucess " + waitingUpload + "  otherAnchorFragment");
    }

    @OnClick({R.id.tv_share_audio})
    public void shareAudio() {
        // Needs recommend and bookDetail to be loaded. cover may still be null if no detail
        // response has arrived.
        WXEntryActivity.shareStory(getActivity(), bookDetail, recommend.author, cover, recommend.id);
    }

    /**
     * Makes this audio the current one for the book. On success, the UI matches bindAnchorInfo's
     * status-1 state and a record sync message is sent to the group.
     */
    public void pushAudio() {
        CartoonManager.getInstance().setCurrentAudio(recommend.id, bookDetail.bookid, new AppFacade.SimpleTaskListener() {
            public void handleResult(String taskId, Response response) {
                if (response.isSuccess()) {
                    pushButton.setVisibility(View.GONE);
                    Drawable img = getActivity().getResources().getDrawable(R.drawable.bg_isnow_version);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    anchorName.setCompoundDrawables(null, null, img, null);
                    ToastUtil.show(String.format("小宝宝可以在%s上听到这个录音了.", AppFacade.getEngine().getProductName()));
                    sendRecordMessage();
                } else {
                    ToastUtil.show(response.desc);
                }
            }

            @Override
            public void taskOk(String taskId, Object info) {
                handleResult(taskId, (Response) info);
            }

            @Override
            public void taskFail(String taskId, int code, Object error) {
                ToastUtil.show("设置失败了,请稍后重试一下哟");
            }
        });
    }
}
