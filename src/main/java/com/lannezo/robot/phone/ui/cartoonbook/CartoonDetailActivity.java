/*
 * Shows a book's detail screen: it fetches the book by the id in the launching intent, fills in
 * title, cover banner, tags, intro and the recordings section, and handles play, record, like,
 * comment, buy and push clicks. Each onResume reloads through loadBookDetail, whose success path
 * runs initView, then bindAnchorInfo, setupBanner and dismissLoading. onPause drops bookDetail and
 * currentAudio, which several click handlers guard against until the next load. A flag set in
 * onActivityResult keeps the progress dialog up after an upload until an UploadAudioEvent arrives
 * on the bus or three seconds pass.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.StatusBarUtils;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.cartoonbook.anchor.BookAnchorActivity;
import com.lannezo.robot.phone.ui.cartoonbook.anchor.OtherAnchorActivity;
import com.lannezo.robot.phone.ui.cartoonbook.view.TagsContainerLayout;
import com.lannezo.robot.phone.ui.mine.second.YZActivity;
import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.squareup.otto.Subscribe;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CartoonDetailActivity extends StatActivity {

    @Bind(R.id.expand_text_view)
    ExpandableTextView expandTextView;
    @Bind(R.id.tv_read_books)
    TextView tvTotalTime;
    /**
     * Bound to the layout id iv_bg; setupBanner fills it with the preview image URLs of the book.
     */
    @Bind(R.id.iv_bg)
    ConvenientBanner<String> convenientBanner;

    @Bind(R.id.tv_cartoon_title)
    TextView tvCartoonTitle;
    @Bind(R.id.tv_age_tag)
    TextView tvAgeTag;
    @Bind(R.id.rl_tags)
    TagsContainerLayout rlTags;
    @Bind(R.id.tiv_record)
    TextView tivRecord;

    @Bind(R.id.tv_titlebar_title)
    TextView title;

    @Bind(R.id.tiv_play)
    TextView tivPlay;

    @Bind(R.id.tv_anchor_name)
    TextView anchorname;
    @Bind(R.id.tv_audio_time)
    TextView audiotime;
    @Bind(R.id.rl_anchor)
    RelativeLayout rlAnchor;
    @Bind(R.id.iv_anchor_head)
    ImageView anchorHead;

    @Bind(R.id.ll_other_anchor)
    LinearLayout otherAnchor;
    @Bind(R.id.rl_book_record)
    RelativeLayout rlBookRecord;
    /**
     * The loaded book; null before the first response and again after every onPause, and set only
     * in loadBookDetail's success path.
     */
    private BookDetailResult bookDetail;

    @Bind(R.id.iv_anchor_head_v)
    ImageView headV;

    @Bind(R.id.iv_zan)
    ImageView iv_zan;

    @Bind(R.id.iv_book_push)
    ImageView iv_book_push;

    @Bind(R.id.ibtn_more_anchor)
    ImageView ibtnMoreAnchor;

    @Bind(R.id.tv_likecount)
    TextView likecount;

    @Bind(R.id.fl_background)
    FrameLayout fl_bg;

    @Bind(R.id.iv_anthor_comment)
    ImageView imvComment;
    @Bind(R.id.tv_comment)
    TextView tvComment;

    @Bind(R.id.tv_buy_book)
    TextView tvBuybook;

    /**
     * True from a successful return of request 1001 until either the UploadAudioEvent or the
     * three-second timeout; while true, dismissLoading leaves the progress dialog shown.
     */
    private boolean shareDialogPending = false;

    /**
     * Cleared when the book has no audio or none can be chosen as current, and set again in
     * showCurrentAnchor; goComment and likeAudio do nothing while it is false.
     */
    boolean audioAvailable = true;

    /**
     * Launches NewCartoonDetailActivity with the book id as int param 1, an empty string as string
     * param 1 and entrySource as string param 2.
     */
    public static void startDetailById(Context ctx, int bookid, String entrySource) {
        Intent intent = new Intent(ctx, NewCartoonDetailActivity.class);
        AndroidUtil.putIntParam1(intent, bookid);
        AndroidUtil.putStringParam1(intent, "");
        AndroidUtil.putStringParam2(intent, entrySource);
        ctx.startActivity(intent);
    }

    /**
     * Same target, but entrySource goes in string param 1, which goPlay and goRecord read for
     * their statistics, and source in string param 2, which refreshList passes on to the push
     * dialog.
     */
    public static void startDetailWithSource(Context ctx, int bookid, String source, String entrySource) {
        Intent intent = new Intent(ctx, NewCartoonDetailActivity.class);
        AndroidUtil.putIntParam1(intent, bookid);
        AndroidUtil.putStringParam1(intent, entrySource);
        AndroidUtil.putStringParam2(intent, source);
        ctx.startActivity(intent);
    }

    /**
     * Passes the whole book as a serializable extra; here int param 1 carries audioIndex rather
     * than a book id.
     */
    public static void startDetailWithBook(Context ctx, BookDetailResult bookDetail, int audioIndex, String source, String entrySource) {
        Intent intent = new Intent(ctx, NewCartoonDetailActivity.class);
        AndroidUtil.putSerializableParam1(intent, bookDetail);
        AndroidUtil.putIntParam1(intent, audioIndex);
        AndroidUtil.putStringParam1(intent, entrySource);
        AndroidUtil.putStringParam2(intent, source);
        ctx.startActivity(intent);
    }

    /**
     * Renders bookDetail, so it may run only after loadBookDetail has stored a non-null result; it
     * runs again on every resume.
     */
    @SuppressLint("StringFormatMatches")
    private void initView() {
        Logger.debug("CartoonDetail", "initView");
        tivRecord.setText("添加录音");
        if (!TextUtils.isEmpty(bookDetail.buyurl)) tvBuybook.setVisibility(View.VISIBLE);
        else tvBuybook.setVisibility(View.GONE);
        // The play button is made unclickable and greyed when the book has neither a system
        // recording nor any audio in its list.
        if (!bookDetail.hasSystemRecord() && AndroidUtil.isEmptyList(bookDetail.audio)) {
            tivPlay.setClickable(false);
            tivPlay.setBackgroundResource(R.drawable.btn_unclick);
        } else {
            tivPlay.setClickable(true);
            tivPlay.setBackgroundResource(0);
        }
        // Html.fromHtml parses the formatted markup and calls the getter once per img tag, putting
        // one icon on each side of the book name.
        tvCartoonTitle.setText(Html.fromHtml(String.format(getTitleFormat(), bookDetail.name), createImageGetter(), null));
        title.setText(bookDetail.name);
        String totalreadStr = getString(R.string.book_detail_total_read_times);
        tvTotalTime.setText(String.format(totalreadStr, bookDetail.hot));
        tvAgeTag.setText(bookDetail.agelevel + "岁");

        if (TextUtils.isEmpty(bookDetail.briefintro)) {
            bookDetail.briefintro = bookDetail.name;
        }
        expandTextView.setText(bookDetail.briefintro);

        String[] tags = bookDetail.getTags();
        if (AndroidUtil.isEmptyArray(tags)) {
            tags = new String[]{bookDetail.name};
        }
        // Old tags are removed first because initView runs on every resume and would otherwise
        // append the same tags again.
        rlTags.removeAllViews();
        rlTags.setmHorizontalSpacing(15);
        rlTags.setmVerticalSpacing(20);
        if (AndroidUtil.isNotEmptyArray(tags))
            for (int i = 0; i < tags.length; i++) {
                if (!TextUtils.isEmpty(tags[i])) {
                    LinearLayout itemTag = (LinearLayout) LayoutInflater.from(CartoonDetailActivity.this).inflate(R.layout.item_tag_text, null, false);
                    TextView tag = (TextView) itemTag.findViewById(R.id.tv_book_tag);
                    tag.setText(tags[i]);
                    // Each tag gets an id offset from R.id.item_tag by its index, e.g. the third
                    // tag gets item_tag + 2; empty entries are skipped but still use up an index.
                    tag.setId(R.id.item_tag + i);
                    rlTags.addView(itemTag);
                }
            }

        // dismissLoading comes last, so the progress dialog stays up until the anchor section and
        // banner are filled as well.
        bindAnchorInfo();
        setupBanner();
        dismissLoading();
    }

    /**
     * Called from initView and from both load failure paths; while an upload result is pending it
     * keeps the dialog, leaving refreshList or the timeout in onActivityResult to close it.
     */
    private void dismissLoading() {
        if (!shareDialogPending) {
            FragmentFactory.getRegistry().hideAlertDialogSafe();
        }
    }


    // The image sources are drawable resource ids, resolved by createImageGetter()
    private String getTitleFormat() {

        return "<img src='" + R.drawable.cartoon_title_left + "'/> %s <img src='" + R.drawable.cartoon_title_right + "'/>";
    }

    /**
     * Serialises a cartoon_record_add record for this book id to JSON and sends it as a custom
     * RecordCartoon message to the engine's group; pushAudio calls it after the server accepts the
     * new current audio.
     */
    private void sendRecordCartoonMsg() {
        CartoonManager.SyncCartoonRecord recordCarton = new CartoonManager.SyncCartoonRecord("cartoon_record_add", null, bookDetail.bookid);
        String content = JsonHelper.toJson(recordCarton);
        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.RecordCartoon, content, AppFacade.getEngine().getGroupId(), null);
    }

    /**
     * Chooses currentAudio and lays out the recordings section. currentAudio is null on entry,
     * since it starts null and onPause clears it before each reload. The first entry with
     * current==1 wins; if none is marked but the book has a system recording, the first entry is
     * used.
     */
    private void bindAnchorInfo() {
        if (bookDetail.audio == null || bookDetail.audio.isEmpty()) {
            applyNoAudioStyle();
            return;
        }
        applyCanInteractStyle();

        for (BookDetailResult.Audio audio : bookDetail.audio) {
            if (audio.current == 1) {
                currentAudio = audio;
                break;
            }
        }
        if (bookDetail.hasSystemRecord())
            currentAudio = currentAudio == null ? bookDetail.audio.get(0) : currentAudio;

        if (currentAudio != null) {
            applyCanInteractStyle();
            showCurrentAnchor();
        } else {
            // No entry is current and there is no system recording: the like and comment controls
            // are greyed and the current-anchor row is hidden, while the more button and
            // placeholder are left to the branches below.
            audioAvailable = false;

            iv_zan.setImageResource(R.drawable.book_cant_zan);
            imvComment.setImageResource(R.drawable.book_cant_comment);
            likecount.setText("0");
            tvComment.setTextColor(getResources().getColor(R.color.book_cant_comment));
            likecount.setTextColor(getResources().getColor(R.color.book_cant_comment));

            rlAnchor.setVisibility(View.GONE);

        }

        // The others row is rebuilt on every bind. One audio that is current shows only the fl_bg
        // placeholder; two or more audios list every non-current, non-deleted one with the more
        // button; one audio with current==0 and no system recording lists that one. One audio
        // picked through the system-record fallback has current==0 but sets currentAudio, so it
        // takes the first branch.
        otherAnchor.removeAllViews();
        if (bookDetail.audio.size() == 1 && currentAudio != null) {
            ibtnMoreAnchor.setVisibility(View.GONE);
            otherAnchor.addView(fl_bg);
            fl_bg.setVisibility(View.VISIBLE);
            Logger.debug("otherAnchor", "1");
        } else if (bookDetail.audio.size() > 1) {
            fl_bg.setVisibility(View.GONE);
            ibtnMoreAnchor.setVisibility(View.VISIBLE);
            addOtherAnchorViews();
            Logger.debug("otherAnchor", "2");

        } else if (bookDetail.audio.size() == 1 && currentAudio == null && bookDetail.audio.get(0).current == 0) {
            fl_bg.setVisibility(View.GONE);
            ibtnMoreAnchor.setVisibility(View.VISIBLE);
            addOtherAnchorViews();
            Logger.debug("otherAnchor", "3");
        }
    }

    private void applyCanInteractStyle() {
        iv_zan.setImageResource(R.drawable.book_zan);
        imvComment.setImageResource(R.drawable.book_comment);
        tvComment.setTextColor(getResources().getColor(R.color.book_can_comment));
        likecount.setTextColor(getResources().getColor(R.color.book_can_comment));
    }

    private void applyNoAudioStyle() {
        audioAvailable = false;

        iv_zan.setImageResource(R.drawable.book_cant_zan);
        imvComment.setImageResource(R.drawable.book_cant_comment);
        likecount.setText("0");
        tvComment.setTextColor(getResources().getColor(R.color.book_cant_comment));
        likecount.setTextColor(getResources().getColor(R.color.book_cant_comment));

        ibtnMoreAnchor.setVisibility(View.GONE);

        fl_bg.setVisibility(View.VISIBLE);

        rlAnchor.setVisibility(View.GONE);
    }

    BookDetailResult.Audio currentAudio;

    /**
     * Adds one tappable cell per audio except currentAudio, matched by equals, and deleted ones; a
     * tap reads the audio back from the view tag and opens OtherAnchorActivity for it with int
     * argument 0 and false.
     */
    private void addOtherAnchorViews() {
        for (int i = 0; i < bookDetail.audio.size(); i++) {
            if (currentAudio != null && currentAudio.equals(bookDetail.audio.get(i))) {
                // do nothings cause it is curretn anchor
            } else {
                if (bookDetail.audio.get(i).status == BookDetailResult.AudioStatus.delete.status) {
                    continue;
                }
                View layoutView = LayoutInflater.from(CartoonDetailActivity.this).inflate(R.layout.item_anchor_record, null, false);
                layoutView.setTag(bookDetail.audio.get(i));
                layoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookDetailResult.Audio audio = (BookDetailResult.Audio) v.getTag();
                        OtherAnchorActivity.startWithAudio(CartoonDetailActivity.this, bookDetail, audio, 0, false);
                    }
                });

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                int screenWidth = dm.widthPixels;
                // Each cell is a quarter of the screen width, and -2 is LayoutParams.WRAP_CONTENT
                // for the height; on a 1080-pixel-wide screen a cell is 270 pixels wide.
                android.widget.LinearLayout.LayoutParams layoutParams = new
                        LinearLayout.LayoutParams(screenWidth / 4, -2);

                layoutView.setLayoutParams(layoutParams);

                Logger.debug("weightSum", screenWidth + "");

                ImageView head = (ImageView) layoutView.findViewById(R.id.iv_anchor_head);
                ImageView headv = (ImageView) layoutView.findViewById(R.id.iv_anchor_head_v);
                TextView name = (TextView) layoutView.findViewById(R.id.tv_anchor_name);
                TextView tvlistentime = (TextView) layoutView.findViewById(R.id.tv_listentimes);
                AppFacade.getImageLoader(this)
                        .load(bookDetail.audio.get(i).image)
                        .centerCrop()
                        .error(R.drawable.anchor_head)
                        .bitmapTransform(new CropCircleTransformation(Glide.get(this).getBitmapPool()))
                        .into(head);
                name.setText(TextUtils.isEmpty(bookDetail.audio.get(i).author) ?
                        "火星用户" : bookDetail.audio.get(i).author);
                // Play counts above 9999 are shown in units of ten thousand using integer
                // division, e.g. 123456 becomes 12 followed by the ten-thousand character; smaller
                // counts are shown as they are.
                tvlistentime.setText((bookDetail.audio.get(i).playtimes > 9999 ? bookDetail.audio.get(i).playtimes / 10000 + "万" : bookDetail.audio.get(i).playtimes + ""));
                headv.setVisibility(bookDetail.audio.get(i).authenticate == 1 ? View.VISIBLE : View.GONE);
                otherAnchor.addView(layoutView);
            }
        }
    }

    /**
     * Fills the current-anchor row from currentAudio, which must be non-null. An audio with
     * current==1 gets the bg_isnow_version drawable to the right of its name; setCompoundDrawables
     * draws nothing without bounds, hence setBounds to the drawable's minimum size.
     */
    private void showCurrentAnchor() {
        rlAnchor.setVisibility(View.VISIBLE);
        audioAvailable = true;

        iv_book_push.setVisibility(currentAudio.current == 1 ? View.GONE : View.VISIBLE);

        Drawable drawable = getResources().getDrawable(R.drawable.bg_isnow_version);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        anchorname.setCompoundDrawables(null, null, currentAudio.current == 1 ? drawable : null, null);


        anchorname.setText(TextUtils.isEmpty(currentAudio.author) ? "火星用户" : currentAudio.author);
        audiotime.setText(DateUtils.formatMillisWith(currentAudio.time, "yyyy.MM.dd"));

        headV.setVisibility(currentAudio.authenticate == 1 ? View.VISIBLE : View.GONE);

        // A deleted recording hides the push and play buttons and shows the deletion notice; any
        // other status shows both buttons and hides it, and this decides the push button's final
        // visibility.
        if (currentAudio.status == BookDetailResult.AudioStatus.delete.status) {
            iv_book_push.setVisibility(View.GONE);
            btnPlay.setVisibility(View.GONE);
            audio_delete.setVisibility(View.VISIBLE);
        } else {
            iv_book_push.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.VISIBLE);
            audio_delete.setVisibility(View.GONE);
        }


        AppFacade.getImageLoader(this)
                .load(currentAudio.image + "?imageView2/0/w/120")
                .centerCrop()
                .error(R.drawable.anchor_head)
                .bitmapTransform(new CropCircleTransformation(Glide.get(this).getBitmapPool()))
                .into(anchorHead);

        // Tapping the avatar opens OtherAnchorActivity for the current audio with int argument 1
        // and false; goComment makes the same call with true.
        anchorHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherAnchorActivity.startWithAudio(CartoonDetailActivity.this, bookDetail, currentAudio, 1, false);
            }
        });
        // Counts above 9999 are capped in the display, e.g. 12000 likes shows as 9999 +.
        likecount.setText(currentAudio.likes > 9999 ? "9999 +" : ("" + currentAudio.likes));
        iv_zan.setImageResource(currentAudio.islike == 1 ? R.drawable.book_has_zan : R.drawable.book_zan);

    }

    /**
     * Shows the progress dialog and requests the book whose id is int param 1. On success it
     * stores the result and overwrites its bookid with that intent id, which sendRecordCartoonMsg
     * and pushAudio later send. An unsuccessful response shows its desc and closes the screen; a
     * network failure only shows a toast and leaves the screen open with bookDetail still null.
     */
    private void loadBookDetail() {
        Logger.debug("CartoonDetail", "initData");
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        CartoonManager.getInstance(this).getBookDetail(AndroidUtil.getIntParam1(this), new AppFacade.SimpleTaskListener<Response<BookDetailResult>>() {
            @Override
            public void taskOk(String key, Response<BookDetailResult> response) {
                if (response.isSuccess()) {
                    bookDetail = response.result;
                    bookDetail.bookid = AndroidUtil.getIntParam1(CartoonDetailActivity.this);
                    initView();
                } else {
                    CartoonDetailActivity.this.dismissLoading();
                    ToastUtil.show(response.desc);
                    CartoonDetailActivity.this.finish();
                }
            }

            @Override
            public void taskFail(String k, int type, Object param) {
                CartoonDetailActivity.this.dismissLoading();
                ToastUtil.show("网络加载数据错误,请刷新重试");
            }
        });
    }


    public void setupBanner() {
        // With no preview list the page list stays empty; a list with no entries gets one
        // empty-string page, so the banner still shows a single page. Pages turn automatically
        // every 4000 ms.
        List<String> banners = new ArrayList<>();

        if (bookDetail.bookpreview != null) {
            for (BookDetailResult.Preview info : bookDetail.bookpreview) {
                banners.add(info.image);
            }
            if (banners.size() == 0) banners.add("");
        }
        convenientBanner.setPages(new CBViewHolderCreator<BannerImageHolder>() {
            @Override
            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        }, banners).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        convenientBanner.startTurning(4000L);
    }

    /**
     * Does nothing until a book with a buy URL is loaded; the URL is handed to YZActivity as
     * string param 1.
     */
    @OnClick(R.id.tv_buy_book)
    public void buyBook() {
        if (bookDetail == null || TextUtils.isEmpty(bookDetail.buyurl)) return;

        Intent intent = new Intent(this, YZActivity.class);
        AndroidUtil.putStringParam1(intent, bookDetail.buyurl);
        startActivity(intent);
    }

    @OnClick(R.id.iv_titlebar_back)
    public void goBack(View v) {
        finish();
    }

    /**
     * Does nothing while audioAvailable is false; otherwise opens the current audio in
     * OtherAnchorActivity with int argument 1 and true.
     */
    @OnClick(R.id.btn_anthor_comment)
    public void goComment() {
        if (audioAvailable)
            OtherAnchorActivity.startWithAudio(this, bookDetail, currentAudio, 1, true);
    }

    @OnClick(R.id.ibtn_more_anchor)
    public void goMoreAnchor(View v) {
        BookAnchorActivity.start(this, bookDetail);
    }

    /**
     * Read again from string param 1 on each play or record click, so it follows the intent last
     * stored by onNewIntent.
     */
    private String entrySource;

    @OnClick(R.id.tiv_play)
    public void goPlay(View v) {
        if (bookDetail == null) return;
        entrySource = AndroidUtil.getStringParam1(this);
        String clickTime = ToastUtil.formatTime(System.currentTimeMillis());
        String phoneNumber = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> eventName = new HashMap<>();
        eventName.put("BookName", bookDetail.name);
        eventName.put("ClickTime", clickTime);
        eventName.put("PhoneNumber", phoneNumber);
        // Only these three entry values are reported; any other string sends no event.
        switch (entrySource) {
            case "从报告页面进入":
                StatisticsManager.getInstance().onEventWithMap(this, "ReadBookFromReportRecord", eventName);
                break;
            case "从书架页面进入":
                StatisticsManager.getInstance().onEventWithMap(this, "ReadBookFromBookshelf", eventName);
                break;
            case "从支持书单进入":
                StatisticsManager.getInstance().onEventWithMap(this, "ReadBookFromBooklist", eventName);
                break;
        }
        String url;
        AudioAuthorsResult.Recommend recommend;
        // The current audio's URL is used when it has one, otherwise the book link when the book
        // has a system recording; if neither applies the click does nothing. In the second branch
        // currentAudio is passed as it is and can be null when the book has no audio.
        if (!AndroidUtil.isEmptyList(bookDetail.audio) && currentAudio != null && !TextUtils.isEmpty(currentAudio.url)) {
            url = currentAudio.url;
            recommend = new AudioAuthorsResult.Recommend(currentAudio, 1);
        } else {
            if (bookDetail.link != null && bookDetail.hasSystemRecord()) {
                url = bookDetail.link;
                recommend = new AudioAuthorsResult.Recommend(currentAudio, 1);
            } else {
                return;
            }
        }
        CartoonReaderActivity.start(this, url, recommend);

    }


    @OnClick(R.id.tiv_record)
    public void goRecord(View v) {
        // Like goPlay, buyBook and pushAudio, this guards against a book that is not loaded yet, for
        // example after a failed load.
        if (bookDetail == null || bookDetail.link == null) {
            ToastUtil.show("网络加载数据错误,请刷新重试");
            return;
        }

        entrySource = AndroidUtil.getStringParam1(this);
        String clickTime = ToastUtil.formatTime(System.currentTimeMillis());
        String phoneNumber = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> eventName = new HashMap<>();
        eventName.put("BookName", bookDetail.name);
        eventName.put("ClickTime", clickTime);
        eventName.put("PhoneNumber", phoneNumber);
        switch (entrySource) {
            case "从报告页面进入":
                StatisticsManager.getInstance().onEventWithMap(this, "RecordingFromReport", eventName);
                break;
            case "从书架页面进入":
                StatisticsManager.getInstance().onEventWithMap(this, "RecordingFromBookShelf", eventName);
                break;
            case "从支持书单进入":
                StatisticsManager.getInstance().onEventWithMap(this, "RecordingFromBookList", eventName);
                break;
        }

        // The recorder gets the book link and the book id from the intent rather than
        // bookDetail.bookid; loadBookDetail makes the two equal.
        CartoonRecordActivity.start(this, bookDetail.link, AndroidUtil.getIntParam1(this));
    }

    /**
     * Sends a like for the current audio; on success the shown count is the loaded likes plus one
     * and the icon switches to the liked image.
     */
    @OnClick(R.id.btn_anthor_zan)
    public void likeAudio() {
        if (audioAvailable && currentAudio != null)
            CartoonManager.getInstance().likeAudio(currentAudio.audioid, new AppFacade.SimpleTaskListener<Response>() {
                @Override
                public void taskOk(String key, Response response) {
                    if (response.isSuccess()) {
                        ToastUtil.show("点赞成功");
                        likecount.setText("" + (currentAudio.likes + 1));
                        iv_zan.setImageResource(R.drawable.book_has_zan);
                    } else {
                        ToastUtil.show("" + response.desc);
                    }
                }

                @Override
                public void taskFail(String type, int resultCode, Object param) {
                    ToastUtil.show("服务器正在开小差,请稍后重试");
                }
            });
    }

    /**
     * Storing the new intent matters because onResume, which follows, reloads with getIntent's
     * book id; without it a relaunch for another book would reload the old one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBookDetail();
        Logger.debug("CartoonDetail", "onresume");
    }

    /**
     * Dropping the loaded book and audio means every return to the screen renders a freshly
     * fetched book in onResume.
     */
    @Override
    protected void onPause() {
        currentAudio = null;
        bookDetail = null;
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoon_detail);
        AppFacade.getEngine().getBus().register(this);
        // Binding needs the views of setContentView above; the bus registration before it lets
        // refreshList receive UploadAudioEvent, and onDestroy undoes both.
        ButterKnife.bind(this);
        StatusBarUtils.setStatusBarDarkMode(true, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppFacade.getEngine().getBus().unregister(this);
        ButterKnife.unbind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 with RESULT_OK marks that an upload result may follow. The flag stops
        // dismissLoading from hiding the dialog during the reload in onResume, which runs after
        // this callback; if no UploadAudioEvent arrives within 3000 ms the runnable clears the
        // flag and hides the dialog itself.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            shareDialogPending = true;
            AppFacade.getEngine().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("shareDialog", "upload fail or error ,stop lodding & dont show dialog");
                    shareDialogPending = false;
                    dismissLoading();
                }
            }, 3000L);
            Logger.debug("shareDialog", "from upload activity" + resultCode);
        } else {
            shareDialogPending = false;
            Logger.debug("shareDialog", "from upload activity but neednt show dialog");
        }
    }

    /**
     * Always hides the dialog; only if an upload result was awaited does it clear the flag and
     * show the push dialog with the book, string param 2 and the event. Once the timeout has fired
     * the flag is false and no dialog appears.
     */
    @Subscribe
    public void refreshList(UploadAudioEvent event) {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        if (shareDialogPending) {
            shareDialogPending = false;
            DialogHelper.showPushRecordDialog(this, bookDetail, AndroidUtil.getStringParam2(this), event);
        }
        Logger.debug("shareDialog", "upload Sucess " + shareDialogPending + "   cartoondetailActivity");
    }

    /**
     * Keeps one ImageView per holder: createView makes it and UpdateUI reuses it, so UpdateUI must
     * follow createView. Each update first shows a local loading image, then Glide loads the page
     * URL with a fixed query suffix, using the error image if loading fails.
     */
    static class BannerImageHolder implements Holder<String> {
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
            Glide.with(context)
                    .load(data + "?imageView2/0/w/800")
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.error)
                    .into(imageView);
        }
    }

    /**
     * Returns the getter used for the title markup. Each source is parsed as an int resource id,
     * so numeric src values such as those from getTitleFormat work and other strings throw
     * NumberFormatException. Icons are 1.5 times dimen_16dp high, e.g. 24 pixels when that
     * dimension is 16 pixels.
     */
    public Html.ImageGetter createImageGetter() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int height = (int) (CartoonDetailActivity.this.getResources().getDimension(R.dimen.dimen_16dp) * 1.5);
                int id;

                id = Integer.parseInt(source);
                Drawable d = CartoonDetailActivity.this.getResources().getDrawable(id);
                int width = (int) ((float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight()) * height;
                // A computed width of 0 falls back to the drawable's own width, so the icon does
                // not collapse to nothing.
                d.setBounds(0, 0, width == 0 ? d.getIntrinsicWidth() : width, height);
                return d;
            }
        };
        return imgGetter;
    }

    /**
     * Bound like the fields above; showCurrentAnchor toggles it and audio_delete against each
     * other by the audio's status.
     */
    @Bind(R.id.iv_book_play)
    ImageView btnPlay;

    @Bind(R.id.layout_audio_delete)
    View audio_delete;

    /**
     * This handler and newGoRecord below only forward to goPlay and goRecord, so the second pair
     * of buttons behaves exactly like the first.
     */
    @OnClick(R.id.iv_book_play)
    public void newGoPlay(View v) {
        goPlay(v);
    }

    @OnClick(R.id.btn_record_book)
    public void newGoRecord(View v) {
        goRecord(v);
    }

    /**
     * Sets the first audio in the list as the book's current recording on the server. On success
     * it hides the push button, adds the bg_isnow_version drawable to the anchor name, shows a
     * toast with the engine's product name, and sends the RecordCartoon message to the group.
     */
    @OnClick(R.id.iv_book_push)
    public void pushAudio() {
        if (bookDetail == null) return;
        final BookDetailResult.Audio currentAnchor = bookDetail.audio.get(0);
        CartoonManager.getInstance().setCurrentAudio(currentAnchor.audioid, bookDetail.bookid, new AppFacade.SimpleTaskListener<Response>() {
            @Override
            public void taskOk(String key, Response response) {
                if (response.isSuccess()) {
                    iv_book_push.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.drawable.bg_isnow_version);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    anchorname.setCompoundDrawables(null, null, drawable, null);

                    ToastUtil.show(String.format("小宝宝可以在%s上听到这个录音了。", AppFacade.getEngine().getProductName()));
                    sendRecordCartoonMsg();
                } else {
                    ToastUtil.show(response.desc);
                }
            }

            @Override
            public void taskFail(String key, int resultCode, Object param) {
                ToastUtil.show("设置失败了,请稍后重试一下哟");
            }
        });
    }
}
