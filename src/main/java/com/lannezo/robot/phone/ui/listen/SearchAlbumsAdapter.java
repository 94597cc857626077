/*
 * Lists search results as either album rows or single-track rows, chosen by the search tab string,
 * in a RecyclerViewWrapper. Album rows open AlbumDetailActivity. Track rows can push a track and
 * start, pause or stop playback through the shared AlbumMangger player. Each bound track row gets
 * a PlayProgressTask on the adapter's one Timer, which polls the player every second. The seek bar
 * listener in SearchViewHolder pauses and resumes the task stored in progressTask while the user
 * drags, then seeks the player. initFooter cancels the timer and releases the player, so it has to
 * come after the last track bind.
 */
package com.lannezo.robot.phone.ui.listen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.MediaPlayerManager;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.xmlylib.ContentCatalog;
import com.lannezo.xmlylib.bean.AlbumBean;
import com.lannezo.xmlylib.bean.TrackBean;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.util.Timer;

public class SearchAlbumsAdapter extends RecyclerViewWrapper<AlbumBean> {

    /**
     * Task created by the most recent bindTrackItem call; the seek bar listeners of every holder
     * pause and resume this one task, not the task of their own row.
     */
    private PlayProgressTask progressTask;
    AlbumMangger albumManager;
    /**
     * Defaults to the album tab name; bindItem renders album rows only when searchTab equals that
     * name, and track rows for any other value.
     */
    String searchTab = AlbumMangger.SearchTab.album.name();
    /**
     * Compared with the global-search content code in bindAlbumClick and passed on to
     * AlbumDetailActivity; stays null until setSource gets a non-empty value.
     */
    String source;
    /**
     * One timer thread runs every row's progress task. Once initFooter cancels it, java.util.Timer
     * rejects any further schedule call with IllegalStateException.
     */
    Timer timer = new Timer();

    public SearchAlbumsAdapter(Context context, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, String searchTab) {
        super(context, recyclerView, layoutManager);

        albumManager = AlbumMangger.getInstance();


        // A null or empty tab keeps the album default.
        if (!TextUtils.isEmpty(searchTab)) {
            this.searchTab = searchTab;
        }
    }

    /**
     * Shows the album layout, hides the track layout and fills name, track count and cover. The
     * bean is stored as the layout's tag so the click listener from bindAlbumClick can read it
     * back.
     */
    private void bindAlbumItem(final SearchViewHolder holder, AlbumBean albumBean) {

        //根据内容填充专辑item view
        holder.albumLayout.setVisibility(View.VISIBLE);
        holder.trackLayout.setVisibility(View.GONE);

        Logger.debug("SearchAlbumsAdapter", albumBean + "");

        bindAlbumClick(holder);//绑定专辑点击事件

        //专辑标题
        holder.albumName.setText(albumBean.getAlbumTitle());
        //专辑介绍
        holder.intro.setText("共 " + albumBean.getTotalSum() + " 首");
        //专辑封面
        AppFacade.getImageLoader(context).load(albumBean.getIcon()).centerCrop().placeholder(R.drawable.ablum_normal).into(holder.albumImage);

        holder.albumLayout.setTag(albumBean);


    }

    /**
     * Fills a single-track row from the first track of the album bean, wires the push and play
     * clicks, and replaces the row's progress task. The play layout is hidden first so a recycled
     * row does not keep showing playback controls left from another track.
     */
    private void bindTrackItem(final SearchViewHolder holder, AlbumBean albumBean) {

        holder.playLayout.setVisibility(View.GONE);
        //根据内容填充单曲item view
        holder.albumLayout.setVisibility(View.GONE);
        holder.trackLayout.setVisibility(View.VISIBLE);


        // With no album or no tracks the row stays in track mode, but its texts, tag and listeners
        // keep whatever an earlier bind left.
        if (null == albumBean || null == albumBean.tracks || albumBean.tracks.isEmpty()) {
            Logger.error("SearchAlbumsAdapter", " album is null " + albumBean);
            return;
        }

        Logger.debug("SearchAlbumsAdapter", albumBean.tracks.get(0).toString());


        //单曲描述
        final TrackBean track = albumBean.tracks.get(0);
        holder.trackDesc.setText(track.getDuration());


        //单曲名称
        holder.trackName.setText(track.getName());


        // The listener from bindPlayClick reads the track back from this tag.
        holder.trackInfoLayout.setTag(track);

        //当前播放url 和 track 的url 进行比较
        holder.playLayout.setVisibility(TextUtils.equals(albumManager.getCurUrl(), track.getPlayUrl()) ? View.VISIBLE : View.GONE);


        //推送按钮
        holder.pushButton.setImageDrawable(ResourceUtils.getDrawable(track.isPushed ? R.drawable.track_pushed : R.drawable.track_push));

        // An already pushed track only gets a toast, and during the engine's no-ring time a
        // confirm dialog is shown instead of pushing.
        holder.pushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (track.isPushed) {
                    ToastUtil.show("已推送此单曲.");
                    return;
                }
                if (AppFacade.getEngine().isNoRingTimeNow()) {
                    FragmentFactory.getRegistry().showConfirmDialog(context, "提示", "我知道了", "免打扰期间，无法推送听听音频内容，如需推送请重新设置免打扰。", null);
                    return;
                }
                // On success the callback marks the track it receives as pushed, calls
                // appendItems(null) and shows a toast that includes the product name.
                albumManager.pushTrackinner(track, "", null, new AlbumMangger.onPushOkListener() {
                    @Override
                    public void pushOk(TrackBean track) {
                        track.isPushed = true;
                        appendItems(null);
                        ToastUtil.show(String.format("%s即将临时播放此单曲", AppFacade.getEngine().getProductName()));
                    }
                });
            }
        });


        bindPlayClick(holder);


        //进度更新
        if (null != holder.rowProgressTask) {
            // A recycled holder still has the task from its earlier bind; cancelling it keeps two
            // tasks from writing to the same seek bar and time text. A cancelled TimerTask cannot
            // be scheduled again, so a new one is created below.
            holder.rowProgressTask.cancel();
        }
        progressTask = new PlayProgressTask(holder.seekBar, albumManager, holder.currentTime);
        // Kept on the holder so the next bind of this row can cancel it.
        holder.rowProgressTask = progressTask;

        //开启
        timer.schedule(progressTask, 0, 1 * 1000);


        // The duration string is shown as given; the seek math uses the player's duration instead.
        holder.totalTime.setText("" + track.getDuration());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {

        // Both row types inflate the same layout; bindItem toggles the album and track sections.
        View inflate = View.inflate(context, R.layout.album_content, null);
        return new SearchViewHolder(inflate);
    }

    @Override
    protected void bindItem(final RecyclerView.ViewHolder holder, AlbumBean albumBean) {
        if (TextUtils.equals(searchTab, AlbumMangger.SearchTab.album.name())) {
            Logger.debug("SearchAlbumsAdapter", "will return album viewholder ");
            bindAlbumItem((SearchViewHolder) holder, albumBean);
        } else {
            Logger.debug("SearchAlbumsAdapter", "will fill track data " + searchTab);
            bindTrackItem((SearchViewHolder) holder, albumBean);
        }
    }

    /**
     * A click on a track row picks one of three cases by player state. While playing, it pauses
     * and then either stops (if an earlier click was recorded and this row's URL is the current
     * one) or starts this row's track. While paused with this row's play layout showing, it clears
     * the URL and hides the layout. Otherwise it plays the tagged track. Example: the very first
     * click on the playing row finds lastClickedView null, so playSound is called for that track
     * again rather than stopping it.
     */
    private void bindPlayClick(final SearchViewHolder holder) {
        //播放按钮
        holder.trackInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Object tag = v.getTag();
                if (albumManager.getMediaTricks().isPlaying()) {

                    albumManager.getMediaTricks().pause();

                    if (null != lastClickedView && tag instanceof TrackBean && TextUtils.equals(albumManager.getCurUrl(), ((TrackBean) tag).getPlayUrl())) {
                        //停止当前播放
                        albumManager.setUrl(null);
                    } else if (tag instanceof TrackBean) {
                        //播放其他，恢复其他状态
                        TrackBean track = (TrackBean) tag;
                        albumManager.playSound(track.getPlayUrl());
                    }
                    appendItems(null);

                } else if (albumManager.getMediaTricks().getState() == MediaPlayerManager.PlayerState.pauseing && holder.playLayout.getVisibility() == View.VISIBLE) {
                    //停止当前播放
                    albumManager.setUrl(null);

                    appendItems(null);
                    holder.playLayout.setVisibility(View.GONE);
                } else if (tag instanceof TrackBean) {
                    TrackBean track = (TrackBean) tag;
                    albumManager.playSound(track.getPlayUrl());

                    appendItems(null);
                }

                // Recorded only after the checks, so the stop case above needs at least one
                // earlier click in this adapter.
                lastClickedView = v;
            }
        });
    }

    /**
     * Album clicks open the detail screen for the tagged AlbumBean; a missing tag or one of
     * another type does nothing.
     */
    private void bindAlbumClick(final SearchViewHolder holder) {
        holder.albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (!(tag instanceof AlbumBean)) {
                    return;
                }
                AlbumBean albumBean = (AlbumBean) tag;

                albumBean.setIsDoolBaCur(false);
                // Provider is 1 only when source equals the global search code as a string, so a
                // null source gives 0.
                albumBean.setProvider(TextUtils.equals(source, String.valueOf(ContentCatalog.ContentType.globalsearch.code)) ? 1 : 0);
                AlbumDetailActivity.start(context, albumBean, source);
            }
        });
    }

    /**
     * Last track-row view clicked; bindPlayClick only checks it for null.
     */
    View lastClickedView;


    /**
     * 设置搜索的Tab
     *
     * @param tab
     */
    public void setSearchTab(String tab) {
        // Empty tabs are ignored, so the tab can never be reset to blank.
        if (!TextUtils.isEmpty(tab)) {
            this.searchTab = tab;
        }
    }

    public void setSource(String source) {
        // An empty source is ignored and the previous one kept.
        if (!TextUtils.isEmpty(source)) {
            this.source = source;
        }
    }

    /**
     * Returns the current tab without changing anything.
     */
    public String init() {

        return searchTab;
    }

    /**
     * Teardown: the timer is cancelled first so no progress task polls the player while it is
     * paused and released; the current URL is cleared as well.
     */
    public void initFooter() {
        timer.cancel();
        albumManager.setUrl(null);
        if (albumManager.getMediaTricks().isPlaying()) {
            albumManager.getMediaTricks().pause();
        }
        albumManager.getMediaTricks().release();
    }

    /**
     * Holds the views for both row types; the constructor also sets up the play button and seek
     * bar listeners, which act on the shared player.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {

        final TextView albumName;
        final TextView intro;
        final ImageView albumImage;
        final RelativeLayout albumLayout;

        final RelativeLayout trackLayout;
        final ImageView pushButton;

        final TextView trackName;
        final RelativeLayout trackInfoLayout;
        final RelativeLayout playLayout;
        final TextView trackDesc;
        final TextView currentTime;
        final ImageButton playButton;

        //播放进度条
        final SeekBar seekBar;

        //音频总时间
        final TextView totalTime;

        // The progress task last scheduled for this row.
        PlayProgressTask rowProgressTask;


        public SearchViewHolder(View itemView) {
            super(itemView);
            albumName = (TextView) itemView.findViewById(R.id.adlumname);
            intro = (TextView) itemView.findViewById(R.id.intro);
            //专辑封面
            albumImage = (ImageView) itemView.findViewById(R.id.image_album);
            albumLayout = (RelativeLayout) itemView.findViewById(R.id.rl_album);


            trackLayout = (RelativeLayout) itemView.findViewById(R.id.track_layout);
            //推送按钮
            pushButton = (ImageView) itemView.findViewById(R.id.imbtn_push);
            trackName = (TextView) itemView.findViewById(R.id.track_name);
            trackInfoLayout = (RelativeLayout) itemView.findViewById(R.id.track_info_layout);
            playLayout = (RelativeLayout) itemView.findViewById(R.id.play_layout);
            trackDesc = (TextView) itemView.findViewById(R.id.tv_track_desc);
            currentTime = (TextView) itemView.findViewById(R.id.tv_current_time);
            playButton = (ImageButton) itemView.findViewById(R.id.img_btn_play);

            //播放进度条
            seekBar = (SeekBar) itemView.findViewById(R.id.seek_bar);

            //音频总时间
            totalTime = (TextView) itemView.findViewById(R.id.tv_total_time);

            // Each new holder initializes the shared album manager again with the adapter's
            // context.
            albumManager.init(context, "YOUR_APP_KEY");

            bindListeners();
        }

        private void bindListeners() {
            itemView.findViewById(R.id.img_btn_play).setOnClickListener(playClickListener);

            seekBar.setOnSeekBarChangeListener(new ProgressChangeListener());

        }

        /**
         * Toggles the shared player: when playing it pauses and shows the play icon, otherwise it
         * plays the manager's current URL and shows the pause icon.
         */
        View.OnClickListener playClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isPlaying = albumManager.getMediaTricks().isPlaying();

                ImageButton imageButton = (ImageButton) v;
                if (isPlaying) {
                    imageButton.setImageResource(R.drawable.btn_playablum_play);
                    albumManager.getMediaTricks().pause();
                } else {
                    imageButton.setImageResource(R.drawable.btn_playablum_pause);
                    albumManager.getMediaTricks().play(albumManager.getCurUrl());
                }
            }
        };

        /**
         * Maps the seek bar's 0..100 progress to player time.
         */
        public class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {

            /**
             * Notification that the progress level has changed. Clients can use the fromUser
             * parameter to distinguish user-initiated changes from those that occurred programmatically.
             *
             * @param seekBar  The SeekBar whose progress has changed
             * @param progress The current progress level. This will be in the range
             *                 {@code 0..max} where {@code max} was set by
             *                 {@link ProgressBar#setMax(int)}. (The default value for
             *                 {@code max} is 100.)
             * @param fromUser True if the progress change was initiated by the user.
             */
            @Override
            public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
                AppFacade.getEngine().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is a percent of the player's duration in milliseconds,
                        // converted to seconds. Example: progress 50 with a 180000 ms duration
                        // gives 50 / 100 * 180000 / 1000 = 90 seconds.
                        int totalSeconds = (int) (seekBar.getProgress() / 100.0f * albumManager.getMediaTricks().getDuration() / 1000.0f);


                        //更新drawer 播放时间
                        currentTime.setText(DateUtils.formatMinutesSeconds(totalSeconds));
                    }
                });
            }

            /**
             * Notification that the user has started a touch gesture. Clients may want to use this
             * to disable advancing the seekbar.
             *
             * @param seekBar The SeekBar in which the touch gesture began
             */
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the progress task from moving the bar under the user's finger.
                progressTask.setPaused(true);
            }

            /**
             * Notification that the user has finished a touch gesture. Clients may want to use this
             * to re-enable advancing the seekbar.
             *
             * @param seekBar The SeekBar in which the touch gesture began
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Example: progress 25 on a 240000 ms track seeks to 60000 ms; the task resumes
                // only after the seek.
                float progress = seekBar.getProgress();
                //进度 转播放到到时间毫秒
                albumManager.getMediaTricks().seekTo((int) (progress / 100.0f * albumManager.getMediaTricks().getDuration()));

                progressTask.setPaused(false);
            }
        }

    }


}
