/*
 * Shows one picture book in detail: cover, preview banner, tags, description, recorded audios,
 * author and related books, plus buy, collect, record and push actions. onResume calls reloadBook,
 * which reads the book id and cover URL from the intent and calls loadBookDetail; the async
 * response stores bookDetail and runs initView, which fills each section through the bind helpers.
 * onPause clears bookDetail and currentAudio, so the page is rebuilt on every resume, and handlers
 * that read bookDetail rely on a load having finished. Collecting and setting the current audio
 * end in reloadBook, while choosing a recommended book rewrites the intent extras so later reloads
 * show that book.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannezo.util.Logger;
import com.lannezo.kepler.KeplerSdk;
import com.lannezo.huidu.R;
import com.lannezo.huidu.wxapi.WXEntryActivity;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.appbean.cartoon.CartoonSetRecommend;
import com.lannezo.robot.app.appbean.msg.GotoStatusMsg;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.StatusBarUtils;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.util.ResourceUtils;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.cartoonbook.anchor.BookAnchorActivity;
import com.lannezo.robot.phone.ui.cartoonbook.view.HorizontalPickerView;
import com.lannezo.robot.phone.ui.cartoonbook.view.TagsContainerLayout;
import com.lannezo.robot.phone.ui.cartoonbook.view.widget.InflatingListAdapter;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.mine.second.YZActivity;
import com.lannezo.robot.phone.ui.util.DrawableUtils;
import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.squareup.otto.Subscribe;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**绘本详情页
 */
public class NewCartoonDetailActivity extends StatActivity  {
    /**
     * The pages are image URLs supplied by bindPreviewBanner; the view is bound from iv_bg.
     */
    @Bind(R.id.iv_bg)
    ConvenientBanner<String> convenientBanner;//预览图


    @Bind(R.id.tv_book_name)
    TextView bookName;//书名
    @Bind(R.id.expand_text_view)
    ExpandableTextView bookDesc;//描述
    /**
     * Row for the first audio; bindAudioItem finds its children by id inside it, so the
     * first-audio fields below are the same views it configures.
     */
    @Bind(R.id.rl_audio_anchor)
    RelativeLayout rlAnchor;//第一个audio
    @Bind(R.id.iv_book_image)
    ImageView bookCover;//书本封
    @Bind(R.id.author_recommond)
    View authorLayout;//作者
    @Bind(R.id.related_recommond)
    View relatedLayout;//相关

    /**
     * Container for the other audio rows; bindOtherAudios rebuilds it on each load and
     * showAllAudio controls its visibility.
     */
    @Bind(R.id.ll_other_anchor)
    LinearLayout otherAudio;//其他的audio
    @Bind(R.id.more_detail)
    LinearLayout moreDetail;//更多详情
    @Bind(R.id.btn_show_all)
    ImageView btnShowAll;//显示全部

    @Bind(R.id.tv_anchor_name)
    TextView anchorname;//第一个主播名字

    @Bind(R.id.tv_audio_time)
    TextView audiotime;//第一个audio时间

    @Bind(R.id.iv_anchor_head)
    ImageView anchorHead;//第一个主播头像


    @Bind(R.id.iv_anchor_head_v)
    ImageView headV;//第一个auido主播头像上的v

    @Bind(R.id.btn_share_audio)
    ImageView iv_audio_share;//第一个audio share
    @Bind(R.id.btn_play_audio)
    ImageView btnPlay;//播放


    @Bind(R.id.iv_book_recommend)
    ImageView isRecommend;//推荐
    @Bind(R.id.tv_titlebar_title)
    TextView title;//标题栏


    @Bind(R.id.unadd_bottom)
    View unAddBottom;//没有加入书架的bottom
    @Bind(R.id.added_bootom)
    View addedBottom;//加入书架的bottom

    @Bind(R.id.tv_press)
    TextView press;//出版社

    @Bind(R.id.tv_book_set_name)
    TextView bookSetName;//改书所属的绘本集
    @Bind(R.id.rl_tags)
    TagsContainerLayout rlTags;//标签
    @Bind(R.id.scroll_view)
    ScrollView scrollView;
    @Bind(R.id.kid_read_times)
    TextView readTimes;//小朋友们阅读过多少次

    /**
     * Result of the latest successful load; null before the first response and again after each
     * onPause.
     */
    private BookDetailResult bookDetail;
    /**
     * First entry of bookDetail.audio; bindAudioItem compares each row's audioid against it to
     * decide whether that row shows the current marker and the share button.
     */
    BookDetailResult.Audio currentAudio;
    /**
     * Read from the intent's first string param just before logging; it selects which statistics
     * event a read or record click reports.
     */
    private String fromSource;
    /**
     * Cover URL of the last load, later handed to the share call so the shared story uses the same
     * image.
     */
    private String coverUrl;
    /**
     * True after an upload result with request 1001 and until the upload event or a 3 second timer
     * clears it; while true, dismissLoading leaves the progress dialog up.
     */
    private boolean shareDialogPending = false;

    /**
     * Starts showing the cover at once, then shows a progress dialog and fetches the detail. On a
     * successful response it stores the result, takes bookid from the intent and runs initView,
     * which also dismisses the dialog; an unsuccessful response or a network failure dismisses the
     * dialog, shows a toast and finishes the activity.
     */
    private void loadBookDetail(int bookId, String coverUrl) {
        NewCartoonDetailActivity.this.coverUrl = coverUrl;
        // The width-800 query parameter is appended to the URL, and both memory and disk cache are
        // skipped, so every load fetches the cover again.
        AppFacade.getImageLoader(NewCartoonDetailActivity.this).load(coverUrl + "?imageView2/0/w/800").placeholder(R.drawable.bg_cartoon_real_demo).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(bookCover);
        FragmentFactory.getRegistry().showProgressBarSafe(NewCartoonDetailActivity.this);
        CartoonManager.getInstance(NewCartoonDetailActivity.this).getBookDetail(bookId, new AppFacade.SimpleTaskListener() {
            public void handleResponse(String tag, Response<BookDetailResult> result) {
                if (result.isSuccess()) {
                    bookDetail = result.result;
                    // bookid comes from the intent rather than the response; bindRecommendPicker
                    // writes the new id into the intent before loading, so the two stay in step.
                    bookDetail.bookid = AndroidUtil.getIntParam1(NewCartoonDetailActivity.this);
                    initView();
                } else {
                    dismissLoading();
                    ToastUtil.show(result.desc);
                    finish();
                }
            }

            @Override
            public void taskFail(String tag, int errcode, Object result) {
                dismissLoading();
                ToastUtil.show("网络加载数据异常..");
                finish();
            }

            @Override
            public void taskOk(String tag, Object result) {
                // taskOk casts the raw result to Response and sends it through handleResponse,
                // where the success check happens.
                handleResponse(tag, (Response) result);
            }
        });
    }


    /**
     * Configures one audio row. The current marker first follows audio.current, then the branch
     * below overrides it: a row whose audioid equals currentAudio's and that is authenticated or
     * current shows the marker and share button and hides push; any other row hides both and shows
     * push. Example: a non-current, unauthenticated first audio gets the push button and no share.
     * currentAudio must be set before this is called.
     */
    private void bindAudioItem(RelativeLayout item, final BookDetailResult.Audio audio) {
        item.setVisibility(View.VISIBLE);
        item.findViewById(R.id.iv_currtent_audio).setVisibility(audio.current == 1 ? View.VISIBLE : View.GONE);
        if (audio.audioid == currentAudio.audioid && (audio.authenticate == 1 || audio.current == 1)) {
            item.findViewById(R.id.iv_currtent_audio).setVisibility(View.VISIBLE);
            item.findViewById(R.id.btn_share_audio).setVisibility(View.VISIBLE);
            item.findViewById(R.id.btn_push_audio).setVisibility(View.GONE);
        } else {
            item.findViewById(R.id.iv_currtent_audio).setVisibility(View.GONE);
            item.findViewById(R.id.btn_share_audio).setVisibility(View.GONE);
            item.findViewById(R.id.btn_push_audio).setVisibility(View.VISIBLE);
        }
        // Push asks for confirmation before making this audio the current one for the book.
        item.findViewById(R.id.btn_push_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSetCurrentAudio(audio, bookDetail.bookid);
            }
        });
        final ImageView iv_audio_share = (ImageView) item.findViewById(R.id.btn_share_audio);
        final ImageView headV = (ImageView) item.findViewById(R.id.iv_anchor_head_v);
        final TextView anchorname = (TextView) item.findViewById(R.id.tv_anchor_name);
        final TextView audiotime = (TextView) item.findViewById(R.id.tv_audio_time);
        final ImageView btnPlay = (ImageView) item.findViewById(R.id.btn_play_audio);
        ImageView anchorHead = (ImageView) item.findViewById(R.id.iv_anchor_head);

        TextView audioplays = (TextView) item.findViewById(R.id.tv_play_times);

        // The count is turned into text first; passing the int itself to setText would be read as
        // a string resource id.
        audioplays.setText(audio.playtimes + "");
        iv_audio_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAudio(audio);
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startReading(audio);
            }
        });
        // An empty author shows a fixed placeholder name instead.
        anchorname.setText(TextUtils.isEmpty(audio.author) ? "火星用户" : audio.author);
        anchorname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name toasts the full text, which may be cut off in the row.
                ToastUtil.show(anchorname.getText().toString());
            }
        });


        // audio.time is treated as epoch milliseconds and shown as year.month.day.
        audiotime.setText(DateUtils.formatMillisWith(audio.time, ("yyyy.MM.dd")));
        headV.setVisibility(audio.authenticate == 1 ? View.VISIBLE : View.GONE);
        // Deleted audios lose share and play; for other audios play is shown, while share keeps
        // the visibility chosen above.
        if (audio.status == BookDetailResult.AudioStatus.delete.status) {
            iv_audio_share.setVisibility(View.GONE);
            btnPlay.setVisibility(View.GONE);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
        }
        // The avatar is requested at width 120, center-cropped and cut into a circle, falling back
        // to the default head image on error.
        AppFacade.getImageLoader(this).load(audio.image + "?imageView2/0/w/120").centerCrop().error(R.drawable.anchor_head).bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(this).getBitmapPool())}).into(anchorHead);
    }

    /**
     * The adapter inflates one image-and-name item per recommendation, loading the image at width
     * 240. Selecting an item scrolls back to the top, writes the book id and image into the
     * activity's own intent so reloadBook and the bookid in loadBookDetail follow the new book,
     * and loads it in place without starting a new activity.
     */
    private void bindRecommendPicker(HorizontalPickerView picker, final List<CartoonSetRecommend> recommends) {
        final InflatingListAdapter<CartoonSetRecommend> adapter = new InflatingListAdapter<CartoonSetRecommend>(this, recommends, R.layout.item_image) {
            @NonNull
            @Override
            public View getItemView(int position, View itemView) {
                ImageView ivIcon = (ImageView) itemView.findViewById(R.id.iv_img_item);
                final TextView tvName = (TextView) itemView.findViewById(R.id.tv_name_item);
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(recommends.get(position).name);
                AppFacade.getImageLoader(NewCartoonDetailActivity.this).load(recommends.get(position).image + "?imageView2/0/w/240").error(R.drawable.bg_cartoon_real_demo).into(ivIcon);
                return itemView;
            }
        };
        picker.setAdapter(adapter);
        picker.setOnSelectedListener(new HorizontalPickerView.OnSelectedListener() {
            @Override
            public void onSelected(int position) {
                // Posted so the scroll runs after the current layout pass instead of against stale
                // content height.
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                CartoonSetRecommend item = (CartoonSetRecommend) adapter.getItem(position);
                Intent intent = getIntent();
                AndroidUtil.putIntParam1(intent, item.bookid);
                AndroidUtil.putStringParam2(intent, item.image);
                loadBookDetail(item.bookid, item.image);
            }
        });
    }

    /**
     * Builds the rows under the first audio from a copy of the list with the first audio removed.
     * Rows are added while fewer than two children exist; when a further audio remains, a see-more
     * row that opens BookAnchorActivity is added and the loop stops. Example: 5 audios leave 4
     * others, giving 2 rows plus see-more; exactly 2 others give 2 rows and no see-more.
     */
    private void bindOtherAudios(BookDetailResult.Audio exclusive) {
        List<BookDetailResult.Audio> audioList = new ArrayList<>();
        // Collections.copy needs a destination at least as long as the source, so the list is
        // first filled with nulls of the same length.
        Collections.addAll(audioList, new BookDetailResult.Audio[bookDetail.audio.size()]);
        Collections.copy(audioList, bookDetail.audio);
        // remove uses equals and drops only the first matching element.
        audioList.remove(exclusive);
        otherAudio.removeAllViews();
        for (final BookDetailResult.Audio anchor : audioList) {
            if (otherAudio.getChildCount() >= 2) {//限制显示的条目数量
                View item = LayoutInflater.from(this).inflate(R.layout.item_see_more_audio, null);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookAnchorActivity.start(NewCartoonDetailActivity.this, bookDetail);
                    }
                });
                otherAudio.addView(item);
                return;
            }
            RelativeLayout item = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_audio_layout, null);
            // Extra rows hide the separator, the show-all arrow and the share button;
            // bindAudioItem shows share again only if a row's audioid matches currentAudio's.
            item.findViewById(R.id.top_seperator).setVisibility(View.GONE);
            item.findViewById(R.id.btn_show_all).setVisibility(View.INVISIBLE);
            item.findViewById(R.id.btn_share_audio).setVisibility(View.GONE);
            bindAudioItem(item, anchor);
            otherAudio.addView(item);
        }
    }


    /**
     * Runs only after a successful load and fills every section from bookDetail. It ends by
     * dismissing the loading dialog and calling showAllAudio, which makes the other-audio list
     * visible.
     */
    @SuppressLint("StringFormatMatches")
    private void initView() {


        Logger.debug("CartoonDetail", "initView");
        //底部View
        addedBottom.setVisibility(bookDetail.isbuy ? View.VISIBLE : View.GONE);
        // isbuy selects exactly one of the two bottom bars; reloadBook hid both while the load
        // ran.
        unAddBottom.setVisibility(bookDetail.isbuy ? View.GONE : View.VISIBLE);

        //收藏添加icon按钮
        if (bookDetail.isbuy) {
            // In the bought bar the collect icon sits above the text, in the other bar to its
            // left; setBounds is required because setCompoundDrawables draws using the drawable's
            // existing bounds.
            TextView collectBook = (TextView) addedBottom.findViewById(R.id.tv_collect_book);
            Drawable drawable = getResources().getDrawable(bookDetail.iscollected ? R.drawable.collected_book : R.drawable.collect_book);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectBook.setCompoundDrawables(null, drawable, null, null);
            collectBook.setText(bookDetail.iscollected ? "已收藏" : "收藏");
        } else {
            TextView collectBook = (TextView) unAddBottom.findViewById(R.id.tv_collect);
            Drawable drawable = getResources().getDrawable(bookDetail.iscollected ? R.drawable.collected_book : R.drawable.collect_book);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectBook.setCompoundDrawables(drawable, null, null, null);
            collectBook.setText(bookDetail.iscollected ? "已收藏" : "收藏");
        }

        //购买按钮
        addedBottom.findViewById(R.id.tv_buy_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buy button in the bought bar opens the same dialog as the buy_book button.
                showBuyDialog();
            }
        });

        //隐藏主播
        if (!bookDetail.hasSystemRecord() && AndroidUtil.isEmptyList(bookDetail.audio)) {
            // The anchor row is hidden only when there is neither a system recording nor any
            // audio.
            rlAnchor.setVisibility(View.GONE);
        }
        //推荐标签
        isRecommend.setVisibility(bookDetail.isrecommend ? View.VISIBLE : View.GONE);

        //书所属的绘本集
        String[] strSplit = bookDetail.name.split("：");
        // A name split on the full-width colon is shown as set name and book name, e.g. "A：B"
        // gives set "A", name and title "B"; any parts after the second are not shown.
        if (strSplit.length > 1) {
            bookSetName.setVisibility(View.VISIBLE);
            bookName.setText(strSplit[1]);
            bookSetName.setText(strSplit[0]);
            title.setText(strSplit[1]);
        } else {
            title.setText(bookDetail.name);
            bookName.setText(bookDetail.name);
            bookSetName.setVisibility(View.GONE);

        }

        // The description is set before the name fallback below, so an empty intro still shows
        // empty here.
        bookDesc.setText((bookDetail.briefintro));
        bookDesc.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                // The expanded flags let collapseExpanded close open texts before leaving the
                // page.
                bookDescExpanded = isExpanded;
            }
        });
        //阅读小朋友的数量
        readTimes.setText(String.format("这本书已被小朋友阅读 %s 次", Integer.valueOf(bookDetail.hot)));
        // The fallback only changes bookDetail.briefintro for later users of the object.
        if (TextUtils.isEmpty(bookDetail.briefintro)) {
            bookDetail.briefintro = bookDetail.name;
        }

        //标签
        String strDegree = ",推荐度 " + bookDetail.score + "分";
        String strTitle = bookDetail.tags + ",";
        String tag_ = bookDetail.agelevel;

        // The pieces are tags, age level and a score label joined by commas; e.g. tags "a,b",
        // agelevel "3-6", score 9 give four chips: "a", "b", "3-6" and the score label with 9.
        String mTags[] = (strTitle + tag_ + strDegree).split(",");

        // With no pieces the book name becomes the only tag.
        if (AndroidUtil.isEmptyArray(mTags)) {
            mTags = new String[]{bookDetail.name};
        }
        // Existing chips are removed so a reload does not append a second set.
        rlTags.removeAllViews();
        rlTags.setmHorizontalSpacing(15);
        rlTags.setmVerticalSpacing(20);
        if (AndroidUtil.isNotEmptyArray(mTags)) {
            for (int j = 0; j < mTags.length; j++) {
                if (!TextUtils.isEmpty(mTags[j])) {
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tag_text, null, false);
                    // Each non-empty piece becomes one chip with a rounded tinted background, 7dp
                    // horizontal and 2dp vertical padding, and 9sp text.
                    linearLayout.setBackgroundResource(R.drawable.shape_universal5);
                    //边框
                    linearLayout.setPadding(AndroidUtil.dpToPx(getApplication(), 7.0F),
                            AndroidUtil.dpToPx(getApplication(), 2.0F),
                            AndroidUtil.dpToPx(getApplication(), 7.0F),
                            AndroidUtil.dpToPx(getApplication(), 2.0F));

                    DrawableUtils.setDrawableColor(linearLayout, ResourceUtils.getColor(R.color.book_tags));
                    TextView textView = (TextView) linearLayout.findViewById(R.id.tv_book_tag);
                    textView.setTextSize(9.0F);
                    textView.setText(mTags[j]);
                    // Each chip's text gets an id offset by its index; skipped empty pieces leave
                    // gaps in that sequence.
                    textView.setId(R.id.tv_book_tag_first + j);
                    rlTags.addView(linearLayout);
                }
            }
        }
        //出版社
        if (TextUtils.isEmpty(bookDetail.press)) {
            // The more-detail block appears only when a press name exists.
            moreDetail.setVisibility(View.GONE);
        } else {
            moreDetail.setVisibility(View.VISIBLE);
            press.setText(bookDetail.press);
        }
        // The first audio must be bound before the other rows because bindOtherAudios removes it
        // from the list it shows.
        bindFirstAudio();
        //预览轮播图
        bindPreviewBanner();
        bindAuthor();//作者
        bindRelated();//相关
        dismissLoading();
        // Passing btnShowAll makes the other-audio list visible with an up arrow on every load.
        showAllAudio(btnShowAll);
    }

    /**
     * Reuses the author section's layout ids: author name and intro are hidden, the heading text
     * changes, and the picker lists the recommendations.
     */
    private void bindRelated() {
        if (bookDetail.recommend != null && !bookDetail.recommend.isEmpty()) {
            relatedLayout.setVisibility(View.VISIBLE);

            TextView tvAuthor = (TextView) relatedLayout.findViewById(R.id.tv_book_author);
            TextView tvAuthorName = (TextView) relatedLayout.findViewById(R.id.tv_book_author_name);
            ExpandableTextView authorIntro = (ExpandableTextView) relatedLayout.findViewById(R.id.expand_text_view);
            final HorizontalPickerView picker = (HorizontalPickerView) relatedLayout.findViewById(R.id.recy_cartoon_set);
            authorIntro.setVisibility(View.GONE);
            tvAuthorName.setVisibility(View.GONE);
            tvAuthor.setText("相关作品推荐");
            bindRecommendPicker(picker, bookDetail.recommend);
        } else {
            relatedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Updated only by the expand listeners; collapseExpanded reads them.
     */
    boolean authorIntroExpanded = false;
    boolean bookDescExpanded = false;
    /**
     * Assigned only when bindAuthor shows the author section; until then it stays null.
     */
    ExpandableTextView authorIntro;

    /**
     * Hides the section when there are neither author books nor an intro. Otherwise it shows
     * heading and author name, shows the intro as HTML when present, makes heading, name and intro
     * open the author's book list, and shows the picker only when author books exist.
     */
    private void bindAuthor() {
        if ((bookDetail.authorbooks == null || bookDetail.authorbooks.isEmpty()) && TextUtils.isEmpty(bookDetail.authorintro)) {
            authorLayout.setVisibility(View.GONE);
        } else {
            authorLayout.setVisibility(View.VISIBLE);
            TextView tvAuthor = (TextView) authorLayout.findViewById(R.id.tv_book_author);
            TextView tvAuthorName = (TextView) authorLayout.findViewById(R.id.tv_book_author_name);
            authorIntro = (ExpandableTextView) authorLayout.findViewById(R.id.expand_text_view);
            authorIntro.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                    authorIntroExpanded = isExpanded;
                }
            });
            // Tapping the intro text first collapses any expanded text, then opens the author's
            // book list.
            authorIntro.findViewById(R.id.expandable_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapseExpanded();
                    CartoonSetListActivity.startWithName(NewCartoonDetailActivity.this, CartoonSetListActivity.PageType.authortype, bookDetail.author);
                }
            });
            tvAuthor.setText("作者相关作品");
            tvAuthorName.setText(bookDetail.author);
            if (TextUtils.isEmpty(bookDetail.authorintro)) {
                authorIntro.setVisibility(View.GONE);
            } else {
                authorIntro.setVisibility(View.VISIBLE);
                // The intro is parsed as HTML, so markup in it is rendered rather than shown as
                // text.
                authorIntro.setText(Html.fromHtml(bookDetail.authorintro));
            }

            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartoonSetListActivity.startWithName(NewCartoonDetailActivity.this, CartoonSetListActivity.PageType.authortype, bookDetail.author);
                }
            };
            tvAuthor.setOnClickListener(l);
            tvAuthorName.setOnClickListener(l);
            authorIntro.setOnClickListener(l);

            final HorizontalPickerView picker = (HorizontalPickerView) authorLayout.findViewById(R.id.recy_cartoon_set);
            // Without author books the picker stays hidden and no adapter is attached.
            if (bookDetail.authorbooks == null || bookDetail.authorbooks.isEmpty()) {
                picker.setVisibility(View.GONE);
                return;
            }
            picker.setVisibility(View.VISIBLE);
            bindRecommendPicker(picker, bookDetail.authorbooks);
        }
    }

    /**
     * The loading dialog stays open while an upload result is pending; the timer or refreshList
     * hides it later.
     */
    private void dismissLoading() {
        if (!shareDialogPending) {
            FragmentFactory.getRegistry().hideAlertDialogSafe();
        }
    }

    /**
     * When the book has no audio, only clears the other rows and the first row's listeners, so
     * currentAudio keeps its previous value, which is null after any pause.
     */
    private void bindFirstAudio() {
        if (bookDetail.audio == null || bookDetail.audio.isEmpty()) {
            otherAudio.removeAllViews();
            btnPlay.setOnClickListener(null);
            iv_audio_share.setOnClickListener(null);
            rlAnchor.findViewById(R.id.btn_push_audio).setOnClickListener(null);
            return;
        }
        // bookDetail.audio is known non-empty here, so get(0) cannot go out of range.
        bookDetail.audio.size();
        // The first row's show-all arrow is hidden once audios exist; showAllAudio still updates
        // its image.
        btnShowAll.setVisibility(View.INVISIBLE);
        currentAudio = bookDetail.audio.get(0);

        if (currentAudio == null) return;
        //绑定第一个audio
        bindAudioItem(rlAnchor, currentAudio);

        //绑定其他的
        bindOtherAudios(currentAudio);
    }

    /**
     * Both bottom bars are hidden so neither shows the old collect state until initView picks one;
     * id and cover URL are read from the intent each time.
     */
    private void reloadBook() {
        addedBottom.setVisibility(View.GONE);
        unAddBottom.setVisibility(View.GONE);
        loadBookDetail(AndroidUtil.getIntParam1(this), AndroidUtil.getStringParam2(this));
    }

    /**
     * Collapses expanded texts, then does nothing without loaded detail. With no buy URL it goes
     * straight to the store search by book name; otherwise a two-button dialog lets the user
     * confirm to open the buy URL in YZActivity or cancel to open the search.
     */
    public void showBuyDialog() {
        collapseExpanded();
        if (bookDetail == null) return;
        if (TextUtils.isEmpty(bookDetail.buyurl)) {
            KeplerSdk.openSearchPage(bookDetail.name);
            return;
        }
        FragmentFactory.getRegistry().showTwoButtonDialogWithFlag(this, "提示", "自营", "京东", "您可以通过以下渠道购买这本书",
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean Posi) {

                        Intent whWebview = new Intent(NewCartoonDetailActivity.this, YZActivity.class);
                        AndroidUtil.putStringParam1(whWebview, bookDetail.buyurl);
                        startActivity(whWebview);
                    }

                    @Override
                    public void onCancel(boolean Posi) {
                        KeplerSdk.openSearchPage(bookDetail.name);
                    }
                }, true);
    }

    /**
     * Logs a statistics event named after the entry source, then picks what to play: the audio's
     * own URL when the book has audios and that URL is non-empty, otherwise the book link when it
     * exists and the book has a system recording; with neither nothing opens.
     */
    public void startReading(BookDetailResult.Audio audio) {
        fromSource = AndroidUtil.getStringParam1(this);
        String clickTime = ToastUtil.formatTime(System.currentTimeMillis());
        String phoneNumber = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> map_readbook = new HashMap<String, String>();
        map_readbook.put("BookName", bookDetail.name);
        map_readbook.put("ClickTime", clickTime);
        map_readbook.put("PhoneNumber", phoneNumber);


        // The three source strings map to three event names; any other value logs nothing.
        switch (fromSource) {
            case "从报告页面进入":
                StatisticsManager.getInstance().onEventWithMap(this, "ReadBookFromReportRecord", map_readbook);
                break;
            case "从书架页面进入":
                StatisticsManager.getInstance().onEventWithMap(this, "ReadBookFromBookshelf", map_readbook);
                break;
            case "从支持书单进入":
                StatisticsManager.getInstance().onEventWithMap(this, "ReadBookFromBooklist", map_readbook);
                break;
            default:
        }

        String url;
        AudioAuthorsResult.Recommend rcm;
        if (!AndroidUtil.isEmptyList(bookDetail.audio) && !TextUtils.isEmpty(audio.url)) {
            url = audio.url;
            rcm = new AudioAuthorsResult.Recommend(audio, 1);
        } else if (bookDetail.link != null && bookDetail.hasSystemRecord()) {
            url = bookDetail.link;
            rcm = new AudioAuthorsResult.Recommend(audio, 1);
        } else return;
        CartoonReaderActivity.start(this, url, rcm);
    }

    /**
     * Confirming pushes the audio to be the current one; cancelling does nothing.
     */
    public void confirmSetCurrentAudio(final BookDetailResult.Audio audio, final int bookId) {
        FragmentFactory.getRegistry().showTwoButtonDialogWithFlag(this, "设置", "设置", "取消", "要把这个录音设置为当前录音吗?",
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean Posi) {
                        pushAudio2(audio, bookId);
                    }

                    @Override
                    public void onCancel(boolean Posi) {

                    }
                }, true);
    }

    /**
     * Removes or adds the collect depending on iscollected. Success shows a toast and reloads so
     * the icon and text change; adding also toasts on an unsuccessful response and on network
     * failure, removing toasts only on network failure.
     */
    public void toggleCollect() {
        if (bookDetail.iscollected) {
            CartoonManager.getInstance().delCollectBook(bookDetail.bookid, new AppFacade.SimpleTaskListener() {
                public void handleResponse(String tag, Response result) {
                    if (result.isSuccess()) {
                        ToastUtil.show("成功取消收藏");
                        reloadBook();
                    }
                }

                @Override
                public void taskFail(String tag, int errcode, Object result) {
                    ToastUtil.show("取消收藏失败");
                }

                @Override
                public void taskOk(String tag, Object result) {
                    handleResponse(tag, (Response) result);
                }
            });
        } else {
            CartoonManager.getInstance().collectBook(bookDetail.bookid, new AppFacade.SimpleTaskListener() {
                public void handleResponse(String tag, Response r) {
                    if (r.isSuccess()) {
                        ToastUtil.show("收藏成功");
                        reloadBook();
                    } else {
                        ToastUtil.show("未知异常,收藏失败");
                    }
                }

                @Override
                public void taskFail(String tag, int errcode, Object obj) {
                    ToastUtil.show("网络异常,收藏失败");
                }

                @Override
                public void taskOk(String tag, Object obj) {
                    handleResponse(tag, (Response) obj);
                }
            });
        }
    }

    public void shareAudio(BookDetailResult.Audio audio) {
        WXEntryActivity.shareStory(this, bookDetail, audio.author, coverUrl, audio.audioid);
    }

    /**
     * Shows a progress dialog and passes two callbacks to pushAudio: one hides that dialog, the
     * other reloads the book.
     */
    public void pushAudio2(BookDetailResult.Audio audio, int bookId) {
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        CartoonManager.getInstance().pushAudio(audio.audioid, bookId, new Runnable() {

            @Override
            public void run() {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }
        }, new Runnable() {
            @Override
            public void run() {
                reloadBook();
            }
        });
    }

    //轮播图的图片加载
    static class BannerImageHolder implements Holder<String> {
        /**
         * Set in createView and used in UpdateUI, so each holder must create its view before being
         * updated.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // The view is reset to the local loading image first, then Glide loads the page at
            // width 800 with its own placeholder and error images.
            imageView.setImageResource(R.drawable.bg_cartoon_book_loading);

            Glide.with(context).load(data + "?imageView2/0/w/800").placeholder(R.drawable.loading).error(R.drawable.error).into(imageView);
        }
    }

    //绑定预览轮播图
    public void bindPreviewBanner() {
        // Collects one URL per preview. When previews exist but the list is empty, one empty entry
        // is added so the banner has a page; when previews are null the banner gets no pages.
        List<String> networkimgs = new ArrayList<>();
        if (bookDetail.bookpreview != null) {
            for (BookDetailResult.Preview preview : bookDetail.bookpreview) {
                networkimgs.add(preview.image);
            }
            if (networkimgs.size() == 0) {
                networkimgs.add("");
            }
        }
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public BannerImageHolder createHolder() {
                return new BannerImageHolder();
            }
        }, networkimgs)
                //设置两个点图片作为翻页指示器
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                        //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
        //开启定时翻页
        convenientBanner.startTurning(4000L);
    }

    /**
     * Annotated handlers are wired by the view binder; this one only forwards to showBuyDialog.
     */
    @OnClick(R.id.buy_book)
    public void buyBook() {
        showBuyDialog();
    }

    @OnClick(R.id.collect_book)
    public void collectBook(View view) {
        toggleCollect();
    }

    /**
     * The collect buttons in both bottom bars run the same toggle.
     */
    @OnClick(R.id.tv_collect_book)
    public void collectBook1(View view) {
        toggleCollect();
    }

    /**
     * Registers on the bus so refreshList receives upload events, then binds views; no data loads
     * here because onResume does it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_cartoon_detail);
        AppFacade.getEngine().getBus().register(this);
        ButterKnife.bind(this);
        StatusBarUtils.setStatusBarDarkMode(true, this);
    }

    /**
     * Unregisters from the bus and unbinds, which nulls the bound fields.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppFacade.getEngine().getBus().unregister(this);
        ButterKnife.unbind(this);
    }

    /**
     * Clearing the detail forces initView to run again from a fresh load on the next resume.
     */
    @Override
    protected void onPause() {
        currentAudio = null;
        bookDetail = null;
        super.onPause();

    }

    /**
     * Reloads on every resume, including the first, so the page reflects changes made on other
     * screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reloadBook();
        Logger.debug("CartoonDetail", "onresume");
    }

    /**
     * Sends a click to each expanded text's collapse button; ExpandableTextView toggles on that
     * click, so the flags gate it to avoid re-expanding a collapsed text.
     */
    public void collapseExpanded() {
        if (authorIntroExpanded) {
            authorIntro.onClick(authorIntro.findViewById(R.id.expand_collapse));
        }
        if (bookDescExpanded) {
            bookDesc.onClick(bookDesc.findViewById(R.id.expand_collapse));
        }
    }

    @OnClick(R.id.iv_titlebar_back)
    public void goBack(View View) {
        finish();
    }

    /**
     * Collapses expanded texts and needs loaded detail with a book link; it then logs a statistics
     * event named after the entry source and opens the recorder with the link and the intent's
     * book id.
     */
    @OnClick(R.id.tv_record)
    public void goRecord(View View) {
        collapseExpanded();
        if (bookDetail == null || bookDetail.link == null) {
            ToastUtil.show("网络加载数据错误,请刷新重试");
            return;
        }
        fromSource = AndroidUtil.getStringParam1(this);
        String clickTime = ToastUtil.formatTime(System.currentTimeMillis());
        String phoneNumber = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> map_recording = new HashMap<String, String>();
        map_recording.put("BookName", bookDetail.name);
        map_recording.put("ClickTime", clickTime);
        map_recording.put("PhoneNumber", phoneNumber);


        switch (fromSource) {
            case "从报告页面进入":
                StatisticsManager.getInstance().onEventWithMap(this, "RecordingFromReport", map_recording);
                break;
            case "从书架页面进入":
                StatisticsManager.getInstance().onEventWithMap(this, "RecordingFromBookShelf", map_recording);
                break;
            case "从支持书单进入":
                StatisticsManager.getInstance().onEventWithMap(this, "RecordingFromBookList", map_recording);
                break;
            default:
        }
        CartoonRecordActivity.start(this, bookDetail.link, AndroidUtil.getIntParam1(this));
    }

    /**
     * After confirmation sends a custom IM message with the book name as JSON to the engine's
     * group, and shows a long toast on success or failure.
     */
    @OnClick(R.id.tv_shibie_book)
    public void gotoStatusMsg() {
        FragmentFactory.getRegistry().showTwoButtonDialogWithFlag(this, "提示", "确定", "取消", String.format("绘本推送后，会打断%s当前任务哦", AppFacade.getEngine().getProductName()),
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean Posi) {
                        GotoStatusMsg gotoStatusMsg = new GotoStatusMsg(bookDetail.name);
                        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.GotoStatusMsg, JsonHelper.toJson(gotoStatusMsg), AppFacade.getEngine().getGroupId(), new MessageSendCallback() {

                            @Override
                            public void fail(int prid) {
                                ToastUtil.showLong("推送失败了, 请稍后重试");
                            }

                            @Override
                            public void onProgress(int progress, String msg) {
                                Logger.debug("CartoonDetail", "onProgress:" + progress + ";" + msg);
                            }

                            @Override
                            public void success() {
                                ToastUtil.showLong(String.format("快把绘本放到%s面前，开始读吧！", AppFacade.getEngine().getProductName()));
                            }
                        });
                    }

                    @Override
                    public void onCancel(boolean Posi) {

                    }
                }, true);
    }

    /**
     * Request 1001 with OK sets the pending flag and schedules its clear after 3000 ms; 1002 with
     * OK clears it; 1003 clears it whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            shareDialogPending = true;
            // The delayed task ends the wait if no upload event arrives, clearing the flag and
            // then hiding the dialog.
            AppFacade.getEngine().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("shareDialog", "upload fail or error ,stop lodding & dont show dialog");
                    shareDialogPending = false;
                    dismissLoading();
                }
            }, 3000L);
            Logger.debug("shareDialog", "from upload activity" + resultCode);
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            shareDialogPending = false;
            Logger.debug("shareDialog", "from upload activity but neednt show dialog");
        }else if (requestCode == 1003){
            shareDialogPending = false;
            Logger.debug("shareDialog", "from upload activity but neednt show dialog");
        }
    }

    /**
     * Receives upload events from the bus, hides the dialog, and when a result was pending clears
     * the flag and shows the push-record dialog with the book, the cover URL param and the event.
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
     * When the other-audio list is already visible only the arrow is set to down; otherwise the
     * list is shown with an up arrow. The argument must be an ImageView.
     */
    @OnClick(R.id.btn_show_all)
    public void showAllAudio(View View) {
        ImageView iv = (ImageView) View;
        int arrowRes;
        if (otherAudio.getVisibility() == android.view.View.VISIBLE) {
            arrowRes = R.drawable.down_arrow;
        } else {
            otherAudio.setVisibility(android.view.View.VISIBLE);
            arrowRes = R.drawable.up_arrow;
        }
        iv.setImageResource(arrowRes);
    }
}
