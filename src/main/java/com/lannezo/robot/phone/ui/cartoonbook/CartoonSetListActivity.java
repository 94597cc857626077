/*
 * Shows a list of picture books in one of three modes: a book set, an author's works, or a topic
 * activity with an audio track. The mode is read from the launching intent's first int parameter.
 * onCreate calls loadData, which fetches either a book set (by id or by name) or an activity
 * detail through CartoonManager. On success the response is stored in detail, setupHeader builds
 * the header for that mode, and the adapter receives the book list. detail is cast to
 * BookSetResust or BookActivityResult depending on the mode, so the header builders and the
 * collect and buy actions depend on a load having already succeeded with the matching type; the
 * player and progress timer are released in onDestroy.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.kepler.KeplerSdk;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.app.appbean.cartoon.BookActivityResult;
import com.lannezo.robot.app.appbean.cartoon.BookSetResust;
import com.lannezo.robot.app.appbean.cartoon.CartoonSetRecommend;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.MediaPlayerManager;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CartoonSetListActivity extends StatActivity{
    @Bind(R.id.title_layout)
    View titleLayout;
    @Bind(R.id.tv_title)
    TextView titleName;
    @Bind(R.id.rv_base_item_list)
    RecyclerView list;
    @Bind(R.id.btn_back_black)
    ImageView backB;
    @Bind(R.id.btn_back_white)
    ImageView backW;
    @Bind(R.id.unadd_bottom)
    View bottom;
    CartoonSetAdapter adapter;
    /**
     * Read from the intent's second int parameter in loadData; -1 means no id was passed and the
     * name parameter is used. The same id is sent when collecting or uncollecting.
     */
    private int activityId;

    /**
     * Pixel value of 279dp, set in initScrollListener.
     */
    private int scrollLimit;
    /**
     * Running sum of every vertical scroll delta; it is never reset, even after a reload.
     */
    private int scrollOffset = 0;
    ImageView playButton;
    /**
     * Most recent successful response; null until a load succeeds.
     */
    Result detail;

    MediaPlayerManager player;
    /**
     * One timer for the page; it is cancelled in onDestroy, after which no task can be scheduled
     * on it.
     */
    Timer progressTimer = new Timer();

    /**
     * True while the user drags the seek bar; it is written by SeekBarListener and read on the
     * timer thread so that polling does not move the thumb during a drag.
     */
    boolean seeking;
    /**
     * The value is what startWithId/startWithName store as the first int parameter and what every
     * mode check compares against.
     */
    public enum PageType
    {
        cartoontype(0),activitytype(1),authortype(2);
        public int value;

        public int getValue() {
            return value;
        }

        PageType(int value) {
            this.value = value;
        }
    }

    /**
     * Must run after detail is set, because both header builders read it. It runs again on every
     * successful reload, such as after a collect toggle, so a new header is built and passed to
     * the adapter and another scroll listener is added each time.
     */
    private void setupHeader() {
        View header = null;
        //专辑界面
        if(AndroidUtil.getIntParam1(this)==PageType.cartoontype.getValue()){
            titleLayout.setVisibility(View.VISIBLE);
            titleName.setText("宝宝选书");
            backB.setVisibility(View.GONE);
            backW.setVisibility(View.VISIBLE);
            titleName.setTextColor(Color.rgb(255, 255, 255));
            bottom.setVisibility(View.VISIBLE);
            header = buildBookSetHeader();
        }else if(AndroidUtil.getIntParam1(this)==PageType.authortype.getValue()){
            // Author mode uses the same look, but the collect/buy bar stays hidden.
            titleLayout.setVisibility(View.VISIBLE);
            titleName.setText("宝宝选书");
            backB.setVisibility(View.GONE);
            backW.setVisibility(View.VISIBLE);
            titleName.setTextColor(Color.rgb(255, 255, 255));
            bottom.setVisibility(View.GONE);
            header = buildBookSetHeader();
        }else{
            //活动界面
            titleName.setText("专题详情");
            titleLayout.setVisibility(View.VISIBLE);
            titleName.setTextColor(Color.rgb(110, 110, 110));
            backB.setVisibility(View.VISIBLE);
            backW.setVisibility(View.VISIBLE);
            // In activity mode the white back button is laid out but fully transparent, so only
            // the black one is seen.
            backW.setAlpha(0);
            header = buildActivityHeader();
        }

        adapter.addHeaderViewChecked(header);

        initScrollListener();
    }

    /**
     * The activity id goes in the second int parameter, and loadData chooses the request from it
     * and the type.
     */
    public static void startWithId(Context context, PageType type, int activityId) {
        Intent intent = new Intent(context, CartoonSetListActivity.class);
        AndroidUtil.putIntParam1(intent, type.getValue());
        AndroidUtil.putIntParam2(intent, activityId);
        context.startActivity(intent);
    }

    /**
     * No second int parameter is written; loadData takes the name path when that parameter reads
     * as -1.
     */
    public static void startWithName(Context context, PageType type, String bookSet) {
        Intent intent = new Intent(context, CartoonSetListActivity.class);
        AndroidUtil.putIntParam1(intent, type.getValue());
        AndroidUtil.putStringParam1(intent, bookSet);
        context.startActivity(intent);
    }

    /**
     * Playing pauses the track and shows the play icon. Paused replays the activity audio and
     * shows the pause icon. Any other state does nothing. It casts detail, so it only works in
     * activity mode.
     */
    private void togglePlay(View play) {
        ImageView v = (ImageView)play;
        MediaPlayerManager.PlayerState state = player.getState();
        if (state == MediaPlayerManager.PlayerState.playing) {  //暂停
            v.setImageResource(R.drawable.activity_play_icon);
            player.pause();
        }else if (state == MediaPlayerManager.PlayerState.pauseing) { //播放
            v.setImageResource(R.drawable.activity_pause_icon);
            BookActivityResult activity = (BookActivityResult)detail;
            player.play(activity.audio);
        }
    }

    /**
     * Progress polling starts only if the player is already playing when the bar is bound. It then
     * runs immediately and every 1000 ms on the timer's thread. For example, a position of 30000
     * with a duration of 120000 gives 0.25, which sets progress 25.
     */
    private void bindSeekBar(final SeekBar seekBar) {
        seekBar.setOnSeekBarChangeListener( new SeekBarListener());

        if (player.isPlaying() && !isDestroyed()) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (seeking) return;
                    float currentPosition = player.getCurrentPosition();//得到正在播放音乐的当前进度
                    float total = player.getDuration();//得到歌曲总时长
                    float percent = currentPosition/total;
                    // When both position and duration report -1, the bar is left unchanged.
                    if (! (currentPosition== -1 && total == -1))
                    seekBar.setProgress((int) (percent * 100));
                }
            };

            progressTimer.schedule(task,0, 1000);
        }

    }

    /**
     * Both back buttons are wired to this method by the view binder.
     */
    @OnClick({R.id.btn_back_black, R.id.btn_back_white})
    public void back() {
        finish();
    }

    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        /**
         * Turns the 0–100 progress into milliseconds; for example, progress 40 on a 200000 ms
         * track seeks to 80000. seeking is cleared afterwards so polling resumes.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            float curPercent = seekBar.getProgress();
            int targetMsec = (int) (curPercent/100 * player.getDuration());
            player.seekTo(targetMsec);
            seeking = false;
        }
    }

    /**
     * Exactly one of id or name is expected; the other is null. A non-success response only shows
     * its desc in a toast. In both response branches the dialog is hidden, while a transport
     * failure also closes the page. taskOk forwards the raw result to onResponse by casting it to
     * Response.
     */
    private void loadBookSet(Integer bookSetId, String bookSet) {
        CartoonManager.getInstance().getBookSet(bookSetId, bookSet, new AppFacade.SimpleTaskListener() {
            public void onResponse(String tag, Response<BookSetResust> result) {
                if (result.isSuccess()) {
                    //调整布局
                    detail = result.result;
                    setupHeader();
                    adapter.updateFooterItems(result.result.booklist, true);
                    adapter.enableNoMoreData(); //总是显示为无更多了
                } else {
                    ToastUtil.show(result.desc);
                }
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }

            @Override
            public void taskFail(String tag, int errorCode, Object message) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                finish();
                ToastUtil.show("网络连接异常, 请检查网络");
            }

            @Override
            public void taskOk(String tag, Object result) {
                onResponse(tag, (Response) result);
            }
        });
    }


    private void initScrollListener() {
        // The limit marks the boundary between the middle and upper scroll ranges below. In all
        // three ranges the activity-mode branches are empty, so a scroll event only changes
        // scrollOffset.
        scrollLimit = AndroidUtil.dpToPx(this, 279.0F);
        //滑动监听，仅累计滑动距离，各区间暂无处理
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                if (scrollOffset <=0) {
                    if(AndroidUtil.getIntParam1(CartoonSetListActivity.this)==PageType.activitytype.getValue()){
                    }
                }else if (scrollOffset >0 && scrollOffset <= scrollLimit) {
                    if(AndroidUtil.getIntParam1(CartoonSetListActivity.this)==PageType.activitytype.getValue()) {
                    }
                }else {
                    if(AndroidUtil.getIntParam1(CartoonSetListActivity.this)==PageType.activitytype.getValue()) {
                    }
                }
            }
        });
    }

    /**
     * Requires detail to be a BookActivityResult and player to exist. If there is audio, it starts
     * playback with a start listener that pauses at once, so the track is loaded but left paused,
     * ready for togglePlay's paused branch.
     */
    private  View buildActivityHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_activity_head,null);
        BookActivityResult activity = (BookActivityResult)detail;

        TextView tvATime = (TextView) headerView.findViewById(R.id.tv_total_time);
        tvATime.setText(DateUtils.formatMinutesSeconds((int) activity.duration));
        if (!TextUtils.isEmpty(activity.audio)) {
            player.setDataSource(activity.audio);
            player.play(activity.audio);
            player.setStartListener(new MediaPlayerManager.StartListener() {
                @Override
                public void onStart() {
                    player.pause();
                }
            });
        }
            bindSeekBar((SeekBar) headerView.findViewById(R.id.seek_bar)); //倾听进度
        ImageView ivCover = (ImageView) headerView.findViewById(R.id.iv_activity_covor);
        playButton = (ImageView) headerView.findViewById(R.id.img_btn_play);
        playButton.setOnClickListener(new View.OnClickListener(){//播放
            @Override
            public void onClick(View view) {
                togglePlay(view);
            }
        });
        TextView tvTitle = (TextView) headerView.findViewById(R.id.tv_activity_name);
        TextView tvDesc = (TextView) headerView.findViewById(R.id.tv_activity_desc);
        TextView subName = (TextView) headerView.findViewById(R.id.sub_name);
        // activity.name must contain a '|': "A|B" gives title A and subtitle B, which also becomes
        // the page title. Without a '|', reading names[1] throws ArrayIndexOutOfBoundsException.
        String[] names = activity.name.split("\\|");
        tvTitle.setText(names[0]);
        subName.setText(names[1]);
        titleName.setText(names[1]);
        tvDesc.setText(activity.briefintro);
        // The suffix is appended to the image URL unchanged; the placeholder shows until the image
        // loads.
        AppFacade.getImageLoader(this).load(activity.image+"?imageView2/0/w/800").placeholder(R.drawable.ablum_normal).into(ivCover);
        return headerView;
    }

    /**
     * Requires detail to be a BookSetResust. It also moves the list below the title bar and sets
     * the collect button's text and icon from iscollected on the bottom bar.
     */
    private View buildBookSetHeader() {
        //调整merge list 边界
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) list.getLayoutParams();
        param.addRule(RelativeLayout.BELOW, R.id.title_layout);

        View view = LayoutInflater.from(this).inflate(R.layout.item_two_text,null);
        BookSetResust set = (BookSetResust)detail;
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_name);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        //专辑文字设置
        if(AndroidUtil.getIntParam1(this)==PageType.cartoontype.getValue()){
            titleName.setText(set.name);
        }else if(AndroidUtil.getIntParam1(this)==PageType.authortype.getValue()){
            titleName.setText("作者相关作品推荐");
        }
        tvTitle.setText(set.name);
        // briefintro is rendered as HTML, and the description view is hidden when that text is
        // empty.
        tvDesc.setText(Html.fromHtml(set.briefintro));
        TextView tvCollect = (TextView) bottom.findViewById(R.id.tv_collect);
        Drawable img = getResources().getDrawable(set.iscollected ? R.drawable.collected_book : R.drawable.collect_book);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        tvCollect.setCompoundDrawables(img, null, null, null);
        tvCollect.setText(set.iscollected ? "已收藏" : "收藏");
        if (TextUtils.isEmpty(set.briefintro)) {
            tvDesc.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Opens the KeplerSdk search page for the loaded book set's name; it needs detail to be a
     * BookSetResust.
     */
    @OnClick(R.id.buy_book)
    public void buyBook() {
        KeplerSdk.openSearchPage(((BookSetResust)detail).name);
    }

    /**
     * The current iscollected flag picks uncollect or collect for activityId. A successful
     * response reloads everything through loadData, so the button's text and icon refresh. A
     * failed request only shows a toast, and a non-success response does nothing.
     */
    @OnClick(R.id.collect_book)
    public void collectBook(View button) {
        if (((BookSetResust)detail).iscollected) {
            CartoonManager.getInstance().delCollectBook(activityId, new AppFacade.SimpleTaskListener() {
                public void onResponse(String tag, Response response) {
                    if(response.isSuccess()){
                        ToastUtil.show("成功取消收藏");
                        loadData();
                    }
                }

                @Override
                public void taskFail(String tag, int errorCode, Object message) {
                    ToastUtil.show("取消收藏失败");
                }

                @Override
                public void taskOk(String tag, Object result) {
                    onResponse(tag, (Response) result);
                }
            });
        } else {
            CartoonManager.getInstance().collectBook(activityId, new AppFacade.SimpleTaskListener() {
                public void onResponse(String tag, Response response) {
                    if(response.isSuccess()){
                        ToastUtil.show("收藏成功");
                        loadData();
                    }
                }

                @Override
                public void taskFail(String tag, int errorCode, Object message) {
                    ToastUtil.show("收藏失败");
                }

                @Override
                public void taskOk(String tag, Object result) {
                    onResponse(tag, (Response) result);
                }
            });
        }
    }

    /**
     * The order matters: views must be bound before the adapter takes list, and the player must
     * exist before loadData can lead to buildActivityHeader using it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        ButterKnife.bind(this);

        adapter = new CartoonSetAdapter(this, list, new LinearLayoutManager(this));
        player = MediaPlayerManager.init(this);

        loadData();
    }

    /**
     * Shows one row per CartoonSetRecommend under the header that setupHeader adds.
     */
    class CartoonSetAdapter extends RecyclerViewWrapper<CartoonSetRecommend> {
        public CartoonSetAdapter(Context context, RecyclerView list, RecyclerView.LayoutManager layoutManager) {
            super(context, list, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_cartoon_set_list, parent, false);
            return new ViewHolder(view);
        }

        /**
         * The recommend badge follows isrecommend, and the read-count line is hidden when
         * readtimes is -1. Tapping the cover opens the book's detail page with its id and image
         * URL.
         */
        @Override
        protected void bindItem(RecyclerView.ViewHolder hd, final CartoonSetRecommend item) {
            ViewHolder holder = (ViewHolder) hd;
            holder.name.setText(item.name);
            holder.recommend.setVisibility(item.isrecommend ? View.VISIBLE : View.GONE);
            if(item.readtimes!=-1){
                // For example, a readtimes of 12 produces the sentence with 12 in place of %s.
                holder.readTimes.setText(String.format("这本书已被小朋友阅读%s次",item.readtimes));
            }else{
                holder.readTimes.setVisibility(View.GONE);
            }
            holder.desc.setText(item.briefintro);
            AppFacade.getImageLoader(context).load(item.image+"?imageView2/0/w/800").placeholder(R.drawable.bg_cartoon_real_demo).error(R.drawable.bg_cartoon_real_demo).into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CartoonDetailActivity.startDetailById(CartoonSetListActivity.this, item.bookid, item.image);
                }
            });

        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.tv_book_name) TextView name;
            @Bind(R.id.iv_book_image) ImageView image;
            @Bind(R.id.iv_book_recommend) ImageView recommend;
            @Bind(R.id.kid_read_times)TextView readTimes;
            @Bind(R.id.tv_book_desc)TextView desc;

            ViewHolder(View rootView) {
                super(rootView);
                ButterKnife.bind(this, rootView);
            }
        }
    }

    /**
     * The bottom bar is hidden first and is shown again only by setupHeader in book set mode. A
     * valid id in book set mode loads that set; a valid id in any other mode loads an activity
     * detail. With no id, the set is loaded by name.
     */
    private void loadData() {
        bottom.setVisibility(View.GONE);
        activityId = AndroidUtil.getIntParam2(this);
        if (activityId != -1) {
            FragmentFactory.getRegistry().showProgressBarSafe(this);
            if(AndroidUtil.getIntParam1(this)==PageType.cartoontype.getValue()) {
                loadBookSet(activityId, null);
            }else{
                bottom.setVisibility(View.GONE);
                loadActivityDetail();
            }
        } else {
            // With neither an id nor a name there is nothing to request, so the page shows a toast
            // and closes.
            if (TextUtils.isEmpty(AndroidUtil.getStringParam1(this))) {
                ToastUtil.show("数据异常");
                finish();
                return;
            }
            bottom.setVisibility(View.GONE);
            loadBookSet(null, AndroidUtil.getStringParam1(this));
        }
    }

    /**
     * Same listener flow as loadBookSet, but the book list goes to replacePage instead of
     * updateFooterItems.
     */
    private void loadActivityDetail() {
        CartoonManager.getInstance().getActivityDetail(activityId, new AppFacade.SimpleTaskListener(){
            public void onResponse(String tag, Response<BookActivityResult> result) {
                if (result.isSuccess()) {
                    //调整布局
                    detail = result.result;
                    setupHeader();
                    adapter.replacePage(result.result.booklist);
                    adapter.enableNoMoreData(); //总是显示为无更多了
                }else {
                    ToastUtil.show(result.desc);
                }
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }

            @Override
            public void taskFail(String tag, int errorCode, Object message) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                finish();
                ToastUtil.show("网络连接异常, 请检查网络");
            }

            @Override
            public void taskOk(String tag, Object result) {
                onResponse(tag, (Response) result);
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops progress polling and releases the player when the page ends.
        progressTimer.cancel();
        player.destroy();
    }

    /**
     * The player is paused only if it is playing, but the play icon is always reset. playButton
     * exists only after an activity header has been built.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null && player.getState() == MediaPlayerManager.PlayerState.playing){
            player.pause();
        }

        if (playButton != null) playButton.setImageResource(R.drawable.activity_play_icon);
    }
}
