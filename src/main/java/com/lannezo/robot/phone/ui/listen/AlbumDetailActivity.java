/*
 * Tracks arrive in pages: initViews connects the wrapper's page listener to loadTracks, which
 * picks one of three sources by provider, paging mode and collect mode, and every response appends
 * to the TrackAdapter. Row binds read the shared album manager's current URL and player state to
 * show the inline player, schedule a per-row progress task on progressTimer, and attach buttons
 * that call back into activity methods. Collection changes flow through onCollectClick,
 * toggleTrackCollection and handleTrackCollect; in collect mode, removed track ids are buffered in
 * collectedIds and sent in one request by deleteCollectionInner, including from onDestroy. Server
 * callbacks update isAllCollected or isAllPushed and restyle the bottom buttons on the main
 * thread.
 */
package com.lannezo.robot.phone.ui.listen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.appbean.album.FavTrackList;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.app.biz.ListenManager;
import com.lannezo.robot.app.util.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.AppFacade.SimpleTaskListener;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.MediaPlayerManager;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.im.ChatMessageManager;
import com.lannezo.robot.phone.ui.listen.newlisten.CollectionContentActivity;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.ui.util.DrawableUtils;
import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.lannezo.xmlylib.bean.AlbumBean;
import com.lannezo.xmlylib.bean.MyTrackList;
import com.lannezo.xmlylib.bean.TrackBean;
import com.lannezo.xmlylib.callback.AlbumCallback;
import com.squareup.otto.Subscribe;

import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for one album's tracks. It plays tracks locally, collects or uncollects single tracks or
 * the whole album, pushes to the robot and sets the robot's "listen now" start. AlbumCallback
 * delivers pages from albumManager.getTracks to getOK and getFail.
 */
public class AlbumDetailActivity extends StatActivity implements AlbumCallback {

    /**
     * These views are bound in onCreate and nulled by ButterKnife.unbind in onDestroy, which is
     * why the posted refresh runnables check for null or isDestroyed before touching them.
     */
    @Bind(R.id.ablum_cover)
    View ablumcover;

    @Bind(R.id.img_ablum)
    ImageView img_ablum;

    @Bind(R.id.iv_titlebar_right_icon)
    ImageView rightIcon;

    @Bind(R.id.tv_ablum_name)
    TextView tv_ablum_name;

    @Bind(R.id.tb_ablum_desc)
    TextView tb_ablum_desc;

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitleName;

    @Bind(R.id.rv_msg_container)
    RecyclerView rvAdlumContainer;

    @Bind(R.id.tv_push_all_tracks)
    TextView pushAll;

    @Bind(R.id.tv_collect_all_tracks)
    TextView collectAll;
    @Bind(R.id.layout_collect)
    LinearLayout collectLayout;
    @Bind(R.id.layout_push)
    LinearLayout pushLayout;

    /**
     * Created in initViews; many callbacks call appendItems(null) on it after changing track or
     * player state.
     */
    TrackAdapter adapter;
    /**
     * Read from the intent's string parameter and passed to Integer.valueOf in several places, so
     * it must parse as an int or those paths throw NumberFormatException.
     */
    String albumId;
    AlbumMangger albumManager;
    AlbumBean album;
    /**
     * typeKey and typeCode stay empty until the collect-type dialog sets them; in collect mode an
     * empty value makes the collect and delete paths fall back to values derived from albumId.
     */
    String typeKey;
    String typeCode;
    /**
     * The row whose track id equals this gets the title-bar color on its name; set from the
     * engine's play-now message or from a RefreshEvent.
     */
    String highlightTrackId;
    /**
     * Read from the intent's first boolean parameter; it selects the collected-tracks source,
     * hides the right icon, and switches deletes to the buffered collectedIds path.
     */
    boolean isCollectMode;
    /**
     * One timer shared by every row's progress task; it is replaced in onPause and cancelled in
     * onDestroy.
     */
    Timer progressTimer = new Timer();
    /**
     * Set first thing in onDestroy after the super call; the main-thread refresh runnables and the
     * whole-album delete callback check it before touching views or calling finish.
     */
    private boolean isDestroyed = false;
    /**
     * firstTrackId and firstTrackName are captured when adapter position 0 binds; they stay null
     * until then and are used by pushAlbums and by listenNow when no track is given.
     */
    private String firstTrackId;
    private String firstTrackName;
    /**
     * Starts from the engine's stored play-now track and is replaced after a successful listenNow;
     * rows compare their id to it in bindItem.
     */
    String playingTrackId = AppFacade.getEngine().getPlayNowTrack();
    /**
     * Starts from the intent's second boolean and is then overwritten by server responses and
     * collection results; it decides the collect-all button text and forces row icons to
     * collected.
     */
    private boolean isAllCollected = false;
    private boolean isAllPushed = false;
    private boolean isPlayingDefault = false;

    /**
     * Starts true; loadFavTracks clears it for the rest of the activity's life when the server
     * returns no list. After that, loadTracks uses the album's own paging and onCollectClick
     * refuses single-track collects.
     */
    private boolean useFavPaging = true;

    private void fetchTracksFromServer(int offset, int limit, SimpleTaskListener<Response<FavTrackList>> listen) {
        // Sends both the local albumId and the album bean's own id along with the paging window.
        albumManager.getTrackFromServer(albumId, album.getAlbumID(), offset, limit, listen);
    }

    private void fetchTracksDirect(int offset, int limit) {
        fetchTracksFromServer(offset, limit, trackCallback);
    }

    /**
     * Used only by fetchTracksDirect. It differs from the loadFavTracks listener in that a
     * successful but empty result calls setLoadComplete(false) instead of switching paging source.
     */
    SimpleTaskListener trackCallback = new SimpleTaskListener() {

        public void handleResponse(String taskId, Response<FavTrackList> result) {
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            if (result.isSuccess()) {
                FavTrackList value = result.result;
                if (value != null) {
                    // The cover is taken from the response only when the intent's album had no
                    // icon; otherwise initFromIntent already loaded it.
                    if (TextUtils.isEmpty(album.getIcon())) {
                        AppFacade.getImageLoader(AlbumDetailActivity.this)
                                .load(value.image)
                                .centerCrop()
                                .error(R.drawable.ablum_normal)
                                .into(img_ablum);
                    }
                    // The server's flag replaces the value taken from the intent, and
                    // refreshCollectAllButton posts the matching button text.
                    isAllCollected = value.iscollected;
                    refreshCollectAllButton();
                    List<TrackBean> tracks = value.storys;
                    adapter.appendPage(tracks);
                } else {
                    adapter.setLoadComplete(false);
                }
            } else {
                ToastUtil.show(result.desc + "");
                // On an unsuccessful response the toast shows the server's description and the
                // adapter is asked to reload.
                adapter.reload();
            }
        }

        @Override
        public void taskFail(String taskId, int status, Object result) {
            FragmentFactory.getRegistry().hideAlertDialogSafe();
            ToastUtil.show(result + "");
        }

        @Override
        public void taskOk(String taskId, Object result) {
            // The raw result is cast to Response, so a different result type here would throw
            // ClassCastException.
            handleResponse(taskId, (Response) result);
        }

    };


    /**
     * A non-static inner class, so row binding reads and writes the activity's state
     * (isAllCollected, needRefresh, albumId, highlightTrackId) directly.
     */
    class TrackAdapter extends RecyclerViewWrapper<TrackBean> {

        public TrackAdapter(Context context, RecyclerView view, RecyclerView.LayoutManager layoutManager) {
            super(context, view, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
            // Inflating with a null parent means the row root's layout params from the XML are not
            // applied against the RecyclerView.
            return new TrackViewHolder(
                    View.inflate(context, R.layout.track_content, null)
            );
        }

        /**
         * Shared by all rows and holds the last tapped row view; it only needs to be non-null for
         * the "same track tapped again" test in bindTrackClick.
         */
        View lastClickedView;

        /**
         * A tap goes through three cases. While playing, it pauses; if the tapped track's URL is
         * the current one, it clears the URL so the inline player hides, otherwise it starts the
         * tapped track. While paused with this row's player showing, it clears the URL and hides
         * the player. In any other state, it plays the tapped track. Example: tapping row A while
         * A plays pauses it and clears the URL; tapping row B while A plays starts B.
         */
        private void bindTrackClick(final TrackViewHolder holder,
             final TrackBean bean) {
            holder.tracklayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (albumManager.getMediaTricks().isPlaying() ) {
                        albumManager.getMediaTricks().pause();
                        if (lastClickedView != null && TextUtils.equals(albumManager.getCurUrl(), bean.getPlayUrl())) {
                            albumManager.setUrl(null);
                        } else {
                            albumManager.playSound(bean.getPlayUrl());
                        }
                        TrackAdapter.this.appendItems(null);
                    } else if (albumManager.getMediaTricks().getState() == MediaPlayerManager.PlayerState.pauseing && holder.playlayout.getVisibility() == View.VISIBLE) {
                        albumManager.setUrl(null);
                        TrackAdapter.this.appendItems(null);
                        holder.playlayout.setVisibility(View.GONE);
                    } else {
                        albumManager.playSound(bean.getPlayUrl());
                        TrackAdapter.this.appendItems(null);
                    }
                    lastClickedView = view;
                }
            });
        }


        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, TrackBean content) {
            // A null item is logged with its position and left unbound, so the row keeps whatever
            // a recycled holder showed before.
            if (content == null) {
                Logger.error("AlbumDetailActivity", holder.getAdapterPosition() + "pos");
                return;
            }
            // Only the row at adapter position 0 records the first track, so firstTrackId stays
            // null until that row has been bound at least once.
            if (holder.getAdapterPosition() == 0) {
                firstTrackId = content.getId() + "";
                firstTrackName = content.getName() + "";
            }
            Logger.debug("AlbumDetailActivity", "isCollectAll  " + isAllCollected + "  content.iscollected " + content.iscollected);

            TrackViewHolder trackHolder = (TrackViewHolder) holder;
            // When the whole album is not collected, needRefresh (set after a whole-album delete
            // outside collect mode) clears each row's flag. Otherwise the row's own flag picks the
            // icon. A fully collected album forces every row to collected.
            if (!isAllCollected) {
                if (needRefresh) {
                    content.iscollected = false;
                }
                trackHolder.btnCollection.setImageDrawable(!content.iscollected ? ResourceUtils.getDrawable(R.drawable.track_collection) : ResourceUtils.getDrawable(R.drawable.track_collected));
            } else {
                content.iscollected = true;
                trackHolder.btnCollection.setImageDrawable(ResourceUtils.getDrawable(R.drawable.track_collected));
            }


            // For album ids below 900, every row is shown as collected, the push button is hidden
            // and listen-now is shown, and isPlaying is recomputed from playingTrackId. Any other
            // id shows push and hides listen-now.
            if (Integer.valueOf(albumId) < 900) {
                content.iscollected = true;
                trackHolder.btnCollection.setImageDrawable(ResourceUtils.getDrawable(R.drawable.track_collected));

                trackHolder.btnPush.setVisibility(View.GONE);
                trackHolder.btnListenNow.setVisibility(View.VISIBLE);
                if (TextUtils.equals(content.getId(), playingTrackId)) {
                    content.isPlaying = true;
                } else {
                    content.isPlaying = false;
                }
                trackHolder.btnListenNow.setImageDrawable(content.isPlaying ? ResourceUtils.getDrawable(R.drawable.track_push) : ResourceUtils.getDrawable(R.drawable.track_push));
            } else {
                trackHolder.btnPush.setVisibility(View.VISIBLE);
                trackHolder.btnListenNow.setVisibility(View.GONE);
            }

            // Colors the name by comparison with highlightTrackId, and sets marquee ellipsizing
            // only on the row whose URL is the manager's current URL.
            trackHolder.trackname.setTextColor(TextUtils.equals(highlightTrackId, content.getId()) ? getResources().getColor(R.color.titlebar_bg) : getResources().getColor(R.color.bookshelf_name_color));
            trackHolder.trackname.setEllipsize(
                    TextUtils.equals(content.getPlayUrl(), albumManager.getCurUrl()) ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.MIDDLE);


            // Stores the adapter position on the bean, and listenNow later sends it as the start
            // index; e.g. the third row sends 2.
            content.setPos(trackHolder.getAdapterPosition());
            bindListenNowButton(trackHolder, content);
            bindTrackClick(trackHolder, content);
            bindCollectButton(content, trackHolder);

            trackHolder.btnPush.setImageDrawable(ResourceUtils.getDrawable(R.drawable.track_push));
            // The inline player shows only on the row matching the current URL; selecting its name
            // lets the marquee set above actually scroll.
            trackHolder.playlayout.setVisibility(TextUtils.equals(albumManager.getCurUrl(), content.getPlayUrl()) ? View.VISIBLE : View.GONE);

            if (trackHolder.playlayout.getVisibility() == View.VISIBLE) {
                trackHolder.trackname.setSelected(true);
            } else {
                trackHolder.trackname.setSelected(false);
            }

            trackHolder.trackname.setText(content.getName());

            trackHolder.trackduration.setText("时长 : " + content.getDuration());
            // Positions are shown from one, e.g. adapter position 0 reads "1 .".
            trackHolder.tv_position.setText((trackHolder.getAdapterPosition() + 1) + " .");
            trackHolder.tvtotal.setText(content.getDuration());
            // New listeners are created on every bind because holders are recycled and must not
            // keep callbacks for a previous item.
            trackHolder.seekbar.setOnSeekBarChangeListener(new SeekBarListener(trackHolder.trackcurrent));
            trackHolder.btnPlayorPause.setOnClickListener(new PlayPauseListener());
            bindPushButton(trackHolder, content);

            // While something plays, each bind schedules a task on the shared timer with no delay
            // and a 1000 ms period. It runs until the row is rebound or the timer is cancelled.
            if (trackHolder.progressTask != null) {
                // Cancelling the earlier task keeps a recycled holder from running two tasks that
                // both write into its seek bar and time text.
                trackHolder.progressTask.cancel();
                trackHolder.progressTask = null;
            }
            // The task is scheduled only if the player is playing at bind time; a row bound while
            // paused gets no updates until it is bound again.
            if (albumManager.getMediaTricks().isPlaying()) {

                TimerTask progressTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (isSeeking)
                            return;
                        // Progress is a fraction scaled to 0–100; e.g. 30000 ms of 120000 ms gives
                        // 0.25 and sets progress 25.
                        float current = albumManager.getMediaTricks().getCurrentPosition();
                        float total = albumManager.getMediaTricks().getDuration();
                        float currentfp = current / total;
                        if (current != -1 || total != -1) {
                            trackHolder.seekbar.setProgress((int) (currentfp * 100.0f));
                        }
                        // The time text is set from a runnable posted to the main thread; the
                        // position in ms is divided by 1000, so 95400 ms shows as 95 seconds
                        // formatted as minutes and seconds.
                        AppFacade.getEngine().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                int time = (int) albumManager.getMediaTricks().getCurrentPosition() / 1000;
                                trackHolder.trackcurrent.setText(DateUtils.formatMinutesSeconds(time));
                            }
                        });
                    }
                };
                // Timer.schedule throws IllegalStateException on a cancelled Timer, which is why
                // onPause replaces progressTimer with a new one after cancelling it.
                progressTimer.schedule(progressTask, 0, 1000);
                trackHolder.progressTask = progressTask;
            }
        }

        /**
         * One flag for the whole adapter: while any row's seek bar is being dragged, every
         * progress task skips its update so it does not fight the user's thumb.
         */
        private boolean isSeeking = false;

        class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
            TextView timeView;

            public SeekBarListener(TextView trackTime) {
                this.timeView = trackTime;
            }

            @Override
            public void onProgressChanged(final SeekBar progressBar, int progress,
                                          boolean fromUser) {


                // The label is recomputed from the bar's 0–100 progress; e.g. progress 50 on a
                // 200000 ms track gives 100 seconds.
                AppFacade.getEngine().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        float f = progressBar.getProgress() / 100.0f;
                        int totalsec = (int) (albumManager.getMediaTricks().getDuration() * f / 1000.0f);
                        timeView.setText(DateUtils.formatMinutesSeconds(totalsec));
                    }
                });
            }

            public void onStartTrackingTouch(SeekBar arg0) {
                // Set on touch start and cleared in onStopTrackingTouch, bracketing the drag.
                isSeeking = true;
            }

            public void onStopTrackingTouch(SeekBar subSeekBar) {
                float seekfp = subSeekBar.getProgress();
                // The release position maps back to ms; e.g. progress 40 on a 180000 ms track
                // seeks to 72000 ms.
                albumManager.getMediaTricks().seekTo((int) (seekfp / 100.0f * albumManager.getMediaTricks().getDuration()));
                isSeeking = false;
            }
        }

        /**
         * Toggles the shared player, not a row-specific one, and swaps the button image. Resuming
         * calls play with the manager's current URL rather than the row's own URL.
         */
        class PlayPauseListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                if (albumManager.getMediaTricks().isPlaying()) {
                    ((ImageButton) v).setImageDrawable(ResourceUtils.getDrawable(R.drawable.btn_playablum_play));
                    albumManager.getMediaTricks().pause();
                } else {
                    ((ImageButton) v).setImageDrawable(ResourceUtils.getDrawable(R.drawable.btn_playablum_pause));
                    albumManager.getMediaTricks().play(albumManager.getCurUrl());
                }
            }
        }

        public class TrackViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.track_name)
            TextView trackname;

            @Bind(R.id.track_postion)
            TextView tv_position;

            @Bind(R.id.tv_current_time)
            TextView trackcurrent;

            @Bind(R.id.track_duration)
            TextView trackduration;

            @Bind(R.id.play_layout)
            View playlayout;

            @Bind(R.id.track_layout)
            View tracklayout;

            @Bind(R.id.seek_bar)
            SeekBar seekbar;

            @Bind(R.id.tv_total_time)
            TextView tvtotal;

            @Bind(R.id.img_btn_play)
            ImageButton btnPlayorPause;

            @Bind(R.id.track_push)
            ImageView btnPush;

            @Bind(R.id.track_collection)
            ImageView btnCollection;

            @Bind(R.id.track_listen_now)
            ImageView btnListenNow;

            /**
             * Each holder owns at most one progress task; bindItem cancels it before scheduling a
             * new one, and cancelling progressTimer stops it too.
             */
            TimerTask progressTask;

            public TrackViewHolder(View itemView) {
                super(itemView);
                // Binding in the constructor fills the fields once per holder, and the holder is
                // then reused across items.
                ButterKnife.bind(this, itemView);
            }
        }
    }

    public static void start(Context cxt, AlbumBean bean, String pushTrackId) {
        // The album goes in as the first serializable parameter and the string as the first string
        // parameter, which initFromIntent reads back as albumId.
        Intent intent = new Intent(cxt, AlbumDetailActivity.class);
        AndroidUtil.putSerializableParam1(intent, bean);
        AndroidUtil.putStringParam1(intent, pushTrackId);
        cxt.startActivity(intent);
    }

    /**
     * The extra flags come back in initFromIntent as isCollectMode (first boolean) and
     * isAllCollected (second boolean).
     */
    public static void startWithFlags(Context cxt, AlbumBean bean, String pushTrackId, boolean effect, boolean allCollectedAlbum) {
        Intent intent = new Intent(cxt, AlbumDetailActivity.class);
        AndroidUtil.putSerializableParam1(intent, bean);
        AndroidUtil.putStringParam1(intent, pushTrackId);
        AndroidUtil.putBooleanParam1(intent, effect);
        AndroidUtil.putBooleanParam2(intent, allCollectedAlbum);
        cxt.startActivity(intent);
    }

    /**
     * The same listener handles all seven buttons, and it tells them apart by view id.
     */
    private void bindTypeDialogButtons(DialogHelper.CustomAlertDialog dialog, View.OnClickListener listener) {
        dialog.findViewById(R.id.btn_story).setOnClickListener(listener);
        dialog.findViewById(R.id.btn_song).setOnClickListener(listener);
        dialog.findViewById(R.id.btn_chinese).setOnClickListener(listener);
        dialog.findViewById(R.id.btn_english).setOnClickListener(listener);
        dialog.findViewById(R.id.btn_evening).setOnClickListener(listener);
        dialog.findViewById(R.id.btn_morning).setOnClickListener(listener);
        dialog.findViewById(R.id.btn_cancle).setOnClickListener(listener);
    }

    /**
     * Pins the dialog full-width at the bottom. A tap on any type button cancels the dialog,
     * stores that type's code and key, then collects the given track, or the whole album when bean
     * is null. The cancel button returns without collecting, and an unknown id keeps the previous
     * type.
     */
    private void showCollectTypeDialog(final DialogHelper.CustomAlertDialog dialog, final TrackBean bean) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                switch (view.getId()) {
                    case R.id.btn_story:
                        typeCode = AlbumMangger.AlbumType.Story.type + "";
                        typeKey = AlbumMangger.AlbumType.Story.key;
                        break;
                    case R.id.btn_song:
                        typeCode = AlbumMangger.AlbumType.Songs.type + "";
                        typeKey = AlbumMangger.AlbumType.Songs.key;
                        break;
                    case R.id.btn_chinese:
                        typeCode = AlbumMangger.AlbumType.Chinese.type + "";
                        typeKey = AlbumMangger.AlbumType.Chinese.key;
                        break;
                    case R.id.btn_english:
                        typeCode = AlbumMangger.AlbumType.English.type + "";
                        typeKey = AlbumMangger.AlbumType.English.key;
                        break;
                    case R.id.btn_evening:
                        typeCode = AlbumMangger.AlbumType.bedtime.type + "";
                        typeKey = AlbumMangger.AlbumType.bedtime.key;
                        break;
                    case R.id.btn_morning:
                        typeCode = AlbumMangger.AlbumType.earlymorning.type + "";
                        typeKey = AlbumMangger.AlbumType.earlymorning.key;
                        break;
                    case R.id.btn_cancle:
                        return;//already cancel
                    default:
                        break;
                }
                toggleTrackCollection(bean, null);
            }
        };
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lay);
        bindTypeDialogButtons(dialog, listener);
    }

    /**
     * Does nothing outside collect mode or without a holder. After removing the row, it closes the
     * screen when none are left; e.g. removing the only remaining track leaves count 0, which
     * shows a toast and calls finish.
     */
    private void removeCollectedItem(TrackAdapter.TrackViewHolder holder) {
        if (holder == null || !isCollectMode) {
            return;
        }
        adapter.removeItem(holder.getAdapterPosition());
        adapter.getAdapter().notifyItemRemoved(holder.getAdapterPosition());
        adapter.appendItems(null);
        if (adapter.getAdapter().getItemCount() == 0) {
            ToastUtil.show("此专辑没有收藏的单曲了..");
            finish();
        }
    }

    private void bindListenNowButton(TrackAdapter.TrackViewHolder trackViewHolder, final TrackBean bean) {
        trackViewHolder.btnListenNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListenNowDialog(bean);
            }

        });
    }

    /**
     * inner delete
     */
    private void deleteCollectionInner(final TrackAdapter.TrackViewHolder holder, final String trackId, final boolean deleteAll) {
        Logger.debug("AlbumDetailActivity", "delCollectInner  " + collectedIds);
        // Sends every buffered id in one comma-separated string, e.g. "12,15,". In collect mode
        // the category is albumId, otherwise typeCode; a whole-album delete may send an empty id
        // string.
        albumManager.delCollection(album.getAlbumID(), collectedIds.toString(), isCollectMode ? albumId : typeCode, new SimpleTaskListener() {
            public void handleResponse(String arg0, Response arg1) {
                if (arg1.isSuccess()) {
                    // trackId here holds the category key that handleTrackCollect computed.
                    ListenManager.getInstance().doobaListenNow(1, trackId);
                    if (TextUtils.isEmpty(collectedIds.toString()) && deleteAll) {
                        ToastUtil.show("成功取消收藏此专辑");
                    }
                    Logger.debug("AlbumDetailActivity", "isCollectType :" + isCollectMode + "deleteAll :" + deleteAll);
                    // The RefreshEvent goes over the app bus, so other subscribed screens, and
                    // this one's refreshView, receive it.
                    CollectionContentActivity.RefreshEvent event = new CollectionContentActivity.RefreshEvent();
                    event.replay = true;
                    AppFacade.getEngine().post(event);
                    // A whole-album delete in collect mode closes the screen unless it is already
                    // destroyed. Outside collect mode it sets needRefresh so rebinding clears
                    // every row's collected flag.
                    if (isCollectMode && holder == null && deleteAll) {
                        if (!isDestroyed)
                            finish();
                    } else if (!isCollectMode && deleteAll) {
                        needRefresh = true;
                    }
                    isAllCollected = false;
                    refreshCollectAllButton();
                } else {
                    ToastUtil.show("取消收藏失败，" + arg1.desc);
                }
                // The adapter is told to refresh after both success and an unsuccessful response,
                // but not on taskFail.
                AlbumDetailActivity.this.adapter.appendItems(null);
            }

            @Override
            public void taskFail(String arg0, int arg1, Object arg2) {
                // taskFail leaves isAllCollected and the list unchanged, showing only a toast.
                ToastUtil.show("取消收藏失败，" + arg2);
            }

            @Override
            public void taskOk(String arg0, Object arg1) {
                handleResponse(arg0, (Response) arg1);
            }
        });
    }

    private void collectTrackInner(final TrackBean bean) {
        // In collect mode without a chosen type, the key comes from albumId through getKeyByID and
        // the category code falls back to albumId itself; otherwise the dialog's typeKey and
        // typeCode are used.
        final String key = isCollectMode && TextUtils.isEmpty(typeKey) ? AlbumMangger.getKeyByID(Integer.valueOf(albumId)) : typeKey;
        FragmentFactory.getRegistry().showProgressDialogOrBar(AlbumDetailActivity.this, false);
        // For providers where IsXmlyProvider is true, the album's icon and total count are sent;
        // for others these are "" and 0.
        albumManager.collectData(isCollectMode && TextUtils.isEmpty(typeCode) ? albumId : typeCode, key, album.getAlbumID(),
                album.getAlbumTitle(),
                album.IsXmlyProvider() ? 1 : 0,
                album.IsXmlyProvider() ? album.getIcon() : "",
                album.IsXmlyProvider() ? album.getTotalSum() : 0,
                bean, new SimpleTaskListener() {
                    public void handleResponse(String arg0, Response arg1) {
                        if (arg1.isSuccess()) {
                            FragmentFactory.getRegistry().hideAlertDialogSafe();
                            ToastUtil.show("已加入默认收藏播放列表末尾，可到收藏列表调整播放位置");
                            ListenManager.getInstance().doobaListenNow(1, key);
                            // A non-null bean marks just that track; null means the whole album,
                            // so the collect-all button flips. needRefresh is cleared so rows show
                            // their stored flags again.
                            if (bean != null) {
                                bean.iscollected = true;
                            } else {
                                isAllCollected = true;
                                refreshCollectAllButton();
                            }
                            needRefresh = false;
                            AlbumDetailActivity.this.adapter.appendItems(null);
                        } else {
                            FragmentFactory.getRegistry().hideAlertDialogSafe();
                            ToastUtil.show("收藏失败，" + arg1.desc);
                        }
                        if (bean == null && isCollectMode) {// in collect mode, reload the list from the start
                            adapter.clearItems();
                            loadTracks(0, 20);
                        }
                    }

                    @Override
                    public void taskFail(String arg0, int arg1, Object arg2) {
                        // The progress dialog shown before the request is hidden on every outcome:
                        // success, unsuccessful response and failure.
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                        ToastUtil.show("收藏失败，" + arg2);
                    }

                    @Override
                    public void taskOk(String arg0, Object arg1) {
                        handleResponse(arg0, (Response) arg1);
                    }
                });
    }

    private void handleTrackCollect(TrackBean bean, TrackAdapter.TrackViewHolder holder, boolean deleteAll) {
        // The checks run in this order. A single track outside collect mode is refused. A single
        // track in collect mode is stopped, removed from the list and buffered, with no request
        // yet. An empty buffer without deleteAll in collect mode, or no deleteAll outside it, does
        // nothing. Only a whole-album delete or a flush of buffered ids reaches
        // deleteCollectionInner.
        if (bean != null && !isCollectMode) {
            ToastUtil.show("请到收藏列表取消收藏单曲");
            return;
        }
        if (bean != null && isCollectMode) {
            stopIfPlaying(bean);
            removeCollectedItem(holder);
            // Ids accumulate with a trailing comma, e.g. removing tracks 12 then 15 gives
            // "12,15,".
            collectedIds.append(bean.getId() + ",");
            isAllCollected = false;
            refreshCollectAllButton();
            return;
        }
        if (isCollectMode && !deleteAll && TextUtils.isEmpty(collectedIds.toString())) {
            return;
        }
        if (isCollectMode == false && deleteAll == false) {
            return;
        }
        // Same fallback as collectTrackInner: an empty typeKey in collect mode is replaced by the
        // key for albumId.
        String useConstraint = isCollectMode && TextUtils.isEmpty(typeKey) ? AlbumMangger.getKeyByID(Integer.valueOf(albumId)) : typeKey;

        deleteCollectionInner(holder, useConstraint, deleteAll);
    }

    /**
     * @param effect true to start playing from here at once, false to only set it as the default start
     */
    private void listenNow(final TrackBean bean, final boolean effect) {
        // The category key comes from albumId itself, not from typeKey.
        String key = AlbumMangger.getKeyByID(Integer.valueOf(albumId));
        // With a null bean the start index is 0 and the first bound track's id and name are sent,
        // so firstTrackId must already be captured.
        ListenManager.getInstance().doobaListenNow(
                0,
                effect,
                key,
                album.getPosition(),
                bean == null ? 0 : bean.getPos(),
                album.getAlbumID(),
                bean == null ? firstTrackId : bean.getId(),
                album.getAlbumTitle(),
                bean == null ? firstTrackName : bean.getName(),
                album.getProvider(),
                new MessageSendCallback() {

                    @Override
                    public void success() {
                        // On success the started track becomes playingTrackId and is stored in the
                        // engine, and the rows and button are refreshed on the main thread.
                        if (bean != null) {
                            playingTrackId = bean.getId();
                            isPlayingDefault = false;
                        } else {// no track given: play from the first track
                            isPlayingDefault = true;
                            playingTrackId = firstTrackId;
                        }
                        AppFacade.getEngine().setPlayNowTrack(playingTrackId);
                        AppFacade.getEngine().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshAll();
                                adapter.appendItems(null);
                                ToastUtil.show(String.format(effect ? "设置成功，%s会立刻从此处开始顺序播放内容。" : "设置成功，%s会默认从此处顺序开始播放内容。",
                                        AppFacade.getEngine().getProductName()));
                            }
                        });
                    }

                    @Override
                    public void onProgress(int arg0, String arg1) {
                    }

                    @Override
                    public void fail(int code) {
                        // On send failure it shows a progress bar and makes sure the IM login is
                        // done. On login it retries listenNow with the same arguments from the
                        // main thread; if login fails it shows a toast.
                        FragmentFactory.getRegistry().showProgressBarSafe(AlbumDetailActivity.this);
                        ChatMessageManager.ensureImLogin(0, new Runnable() {
                            @Override
                            public void run() {
                                AppFacade.getEngine().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                                        listenNow(bean, effect);
                                    }
                                });
                            }
                        }, new Runnable() {

                            @Override
                            public void run() {
                                FragmentFactory.getRegistry().hideAlertDialogSafe();
                                ToastUtil.show("由于的未知的问题,设置失败了.");
                            }
                        });
                    }
                });
    }

    private void refreshAll() {
        // Only the collect-all button is refreshed here; rows are refreshed separately by the
        // caller.
        refreshCollectAllButton();
    }

    @SuppressLint("NewApi")
    private void applyToggleStyle(boolean isAllCollected, TextView tvCollectAll, ViewGroup collectLayout, int strokeColor, int strokeColorUnsel, int drawColorId, int drawColorUnselId) {
        if (tvCollectAll == null)
            return;
        if (collectLayout == null)
            return;
        tvCollectAll.setTextColor(ResourceUtils.getColor(R.color.book_tags));
        DrawableUtils.setDrawableStroke(collectLayout, isAllCollected ? strokeColor : strokeColorUnsel);
    }

    private void initViews() {
        // A marquee only scrolls on a focused or selected TextView, hence the focus settings.
        tvTitleName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvTitleName.setMarqueeRepeatLimit(1);
        tvTitleName.setFocusable(true);
        tvTitleName.setFocusableInTouchMode(true);
        ablumcover.setVisibility(View.VISIBLE);
        DrawableUtils.setDrawableStroke(collectLayout, ResourceUtils.getColor(R.color.book_tags));
        DrawableUtils.setDrawableStroke(pushLayout, ResourceUtils.getColor(R.color.book_tags));

        tvTitleName.setText("专辑");
        // The right icon, which opens the collection list, is hidden in collect mode, so initViews
        // must run after initFromIntent has read isCollectMode.
        if (isCollectMode) {
            rightIcon.setVisibility(View.GONE);
        } else {
            rightIcon.setImageResource(R.drawable.collect_list);
            rightIcon.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager linearManager = new LinearLayoutManager(this);
        rvAdlumContainer.setLayoutManager(linearManager);
        adapter = new TrackAdapter(AlbumDetailActivity.this, rvAdlumContainer, linearManager);
        // Each page request from the wrapper goes through loadTracks, so the source choice below
        // applies to every page, not just the first.
        adapter.setPageListener(new RecyclerViewWrapper.OnPageLoadListener() {
            @Override
            public void onPageLoad(int pageSize, int page) {
                Logger.debug("RecyclerViewWraper", "page" + page);
                loadTracks(page, pageSize);
            }
        });
    }

    /**
     * Source by case: when IsXmlyProvider is true, the server list is used while useFavPaging
     * holds, otherwise the album's own paging, which asks for page + 1, so page 0 requests page 1
     * and answers via getOK or getFail. Other providers use the collected-tracks list in collect
     * mode, or the direct server fetch.
     */
    private void loadTracks(int page, int pageSize) {
        Logger.debug("AlbumDetailActivity", "getData");
        if (album.IsXmlyProvider()) {
            if (useFavPaging) {
                loadFavTracks(page, pageSize);
                return;
            }
            albumManager.getTracks(album.getAlbumID(), page + 1, pageSize, this);
            return;
        }
        if (isCollectMode) {
            loadCollectedTracks(page, pageSize);
            return;
        }
        fetchTracksDirect(page, pageSize);
    }

    private void refreshPushState() {
        // Posted to the main thread and skipped once destroyed, because pushOk and the push
        // success callback may call it after teardown.
        AppFacade.getEngine().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed)
                    return;
                applyToggleStyle(isAllPushed, pushAll, pushLayout,
                        ResourceUtils.getColor(R.color.book_tags),
                        ResourceUtils.getColor(R.color.book_tags),
                        R.drawable.btn_unselect_bg, R.drawable.btn_unselect_bg);
            }
        });
    }

    // Loads the server's track list; falls back to the album's own paging when it has none.
    private void loadFavTracks(final int page, final int pageSize) {
        fetchTracksFromServer(page, pageSize, new SimpleTaskListener() {
            public void handleResponse(String taskId, Response<FavTrackList> result) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                if (result.isSuccess()) {
                    FavTrackList value = result.result;
                    if (value != null) {
                        if (TextUtils.isEmpty(album.getIcon())) {
                            AppFacade.getImageLoader(AlbumDetailActivity.this)
                                    .load(value.image)
                                    .centerCrop()
                                    .error(R.drawable.ablum_normal)
                                    .into(img_ablum);
                        }
                        isAllCollected = value.iscollected;
                        refreshCollectAllButton();
                        List<TrackBean> tracks = value.storys;
                        adapter.appendPage(tracks);
                        return;
                    }
                    // A successful response with no list switches paging source and immediately
                    // requests the same page from the album's paging, e.g. page 0 becomes
                    // getTracks page 1.
                    useFavPaging = false;
                    albumManager.getTracks(album.getAlbumID(), page + 1, pageSize, AlbumDetailActivity.this);
                    return;
                }
                // An unsuccessful response shows the server description and asks the adapter to
                // reload; taskFail only hides the dialog and toasts.
                ToastUtil.show(result.desc + "");
                adapter.reload();
            }

            @Override
            public void taskFail(String taskId, int status, Object result) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                ToastUtil.show(result + "");
            }

            @Override
            public void taskOk(String taskId, Object result) {
                handleResponse(taskId, (Response) result);
            }
        });
    }

    private void showListenNowDialog(final TrackBean bean) {
        // The dialog text names the category key derived from albumId, so albumId must parse as an
        // int here too.
        FragmentFactory.getRegistry().showTwoButtonDialog(AlbumDetailActivity.this, "提示", "现在就听", "我知道了",
                String.format("%s的“", AppFacade.getEngine().getProductName()) + AlbumMangger.getKeyByID(Integer.valueOf(albumId)) +
                        "”里就是这张专辑里的内容啦！点击“现在就听”让宝宝马上聆听新专辑吧！", new DialogHelper.ConfirmListener() {

                    @Override
                    public void onConfirm(boolean value) {
                        // Confirming normally starts playback immediately (effect true). When
                        // isNoRingTimeNow is true, an information dialog is shown instead, and
                        // confirming it only sets the start point. Cancelling the first dialog
                        // also only sets the start point.
                        if (AppFacade.getEngine().isNoRingTimeNow()) {
                            FragmentFactory.getRegistry().showConfirmDialog(AlbumDetailActivity.this, "提示", "我知道了",
                                    "免打扰期间，无法现在就听,您有需要请重新设置免打扰。", new DialogHelper.ConfirmListener() {
                                        @Override
                                        public void onConfirm(boolean value) {
                                            listenNow(bean, false);
                                        }

                                        @Override
                                        public void onCancel(boolean value) {
                                        }
                                    });
                            return;

                        } else {
                            listenNow(bean, true);
                        }
                    }

                    @Override
                    public void onCancel(boolean value) {
                        listenNow(bean, false);
                    }
                });
    }

    private void bindPushButton(TrackAdapter.TrackViewHolder trackViewHolder, final TrackBean bean) {
        trackViewHolder.btnPush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A statistics event with the click time, the user's phone and the track name is
                // logged on every tap, before the isNoRingTimeNow check.
                String date = ToastUtil.formatTime(System.currentTimeMillis());
                String phone = AppFacade.getEngine().getUserPhone();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ClickTime", date);
                map.put("PhoneNumber", phone);
                map.put("BookName", bean.getName());
                StatisticsManager.getInstance().onEventWithMap(AlbumDetailActivity.this, "MyListenPush", map);
                // When isNoRingTimeNow is true, only an information dialog is shown and nothing is
                // pushed.
                if (AppFacade.getEngine().isNoRingTimeNow()) {
                    FragmentFactory.getRegistry()
                            .showConfirmDialog(AlbumDetailActivity.this, "提示", "我知道了", "免打扰期间，无法推送听听音频内容，如需推送请重新设置免打扰。",
                                    null);

                } else {
                    albumManager.pushTrackinner(bean, album.getAlbumTitle(), album.getIcon(), new AlbumMangger.onPushOkListener() {

                        @Override
                        public void pushOk(TrackBean bean) {
                            // A single-track push marks that track pushed and clears isAllPushed,
                            // so the album push state no longer reads as pushed.
                            isAllPushed = false;
                            refreshPushState();
                            bean.isPushed = true;
                            adapter.appendItems(null);
                            ToastUtil.show(String.format("%s即将临时播放此单曲",AppFacade.getEngine().getProductName()));
                        }
                    });
                }
            }

        });
    }

    private void stopIfPlaying(TrackBean bean) {
        // stop playback if this track is the one playing
        String trackName = bean.getPlayUrl();
        // The comparison is by play URL, so only the track that matches the manager's current URL
        // stops the shared player.
        if (TextUtils.equals(albumManager.getCurUrl(), trackName)) {
            albumManager.getMediaTricks().stop();
        }
    }

    private void bindCollectButton(final TrackBean content, final TrackAdapter.TrackViewHolder trackHolder) {
        trackHolder.btnCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCollectClick(content, trackHolder);
            }
        });
    }

    private void onCollectClick(final TrackBean content, final TrackAdapter.TrackViewHolder trackHolder) {
        // Order matters. Once the paging fallback is active, single-track collects are refused. An
        // already collected track, or any click in collect mode, goes straight to
        // toggleTrackCollection. Only an uncollected track or the whole album outside collect mode
        // opens the type dialog first.
        if (!useFavPaging && content != null) {
            ToastUtil.show("该专辑暂时不支持单曲收藏");
            return;
        }
        if (content != null && content.iscollected) {
            toggleTrackCollection(content, trackHolder);
            return;
        }
        if (isCollectMode) {
            toggleTrackCollection(content, trackHolder);
            return;
        }
        FragmentFactory.getRegistry().showAlertDialogWithCallback(this, R.layout.layout_select_collect_type, true, new DialogHelper.AlertDialogCallback() {
            @Override
            public void onDialogCreated(DialogHelper.CustomAlertDialog dialog) {
                showCollectTypeDialog(dialog, content);
            }
        });
    }

    private void refreshCollectAllButton() {
        // Posted to the main thread because server callbacks call it, and skipped when the
        // activity or its views are gone.
        AppFacade.getEngine().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed)
                    return;
                if (collectAll == null)
                    return;
                collectAll.setText(isAllCollected ? "取消收藏" : "收藏整个专辑");
                applyToggleStyle(isAllCollected,
                        collectAll,
                        collectLayout,
                        ResourceUtils.getColor(R.color.book_tags),
                        ResourceUtils.getColor(R.color.book_tags),
                        R.drawable.track_collected, R.drawable.track_collection);
            }
        });
    }

    public void initFromIntent() {
        // Uses albumManager, so onCreate must assign it before calling this method; the bound
        // views are written below, so ButterKnife.bind must also come first.
        AlbumMangger.getInstance().regCallStopPlay(this, albumManager.getMediaTricks());
        Serializable value = AndroidUtil.getSerializableParam1(this);
        albumId = AndroidUtil.getStringParam1(this);
        // When the engine holds a play-now message for this albumId, its track id becomes the
        // highlighted row.
        if (TextUtils.isEmpty(albumId) == false) {
            PushStoryMsg msg = AppFacade.getEngine().getPlayNowMsg(albumId);
            if (msg != null) {
                highlightTrackId = msg.trackId;
            }
        }
        isCollectMode = AndroidUtil.getBooleanParam1(this);
        isAllCollected = AndroidUtil.getBooleanParam2(this);
        if (value instanceof AlbumBean) {
            // The progress bar shown here stays up until the first page response or failure hides
            // it.
            FragmentFactory.getRegistry().showProgressBarSafe(this);
            album = (AlbumBean) value;
            if (!TextUtils.isEmpty(album.getIcon())) {
                AppFacade.getImageLoader(this).load(album.getIcon()).centerCrop().error(R.drawable.ablum_normal).into(img_ablum);
            }
            tv_ablum_name.setText(album.getAlbumTitle());
            tb_ablum_desc.setText(album.getAlbumDesc());
        }
        refreshCollectAllButton();
    }

    public void loadCollectedTracks(int page, int pageSize) {
        // Unlike the album's own paging, the page number is passed on unchanged.
        albumManager.getTrackByCollectedFromServer(albumId,
                album.getAlbumID(), page, pageSize, new SimpleTaskListener() {
                    public void handleResponse(String taskId, Response<FavTrackList> result) {
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                        if (result.isSuccess()) {
                            FavTrackList value = result.result;
                            if (value != null) {
                                refreshCollectAllButton();
                                List<TrackBean> tracks = value.storys;
                                adapter.appendPage(tracks);
                                return;
                            }
                        } else {
                            ToastUtil.show(result.desc + "");
                        }
                        // Both a null result and an unsuccessful response end with reload; only
                        // the unsuccessful one shows a toast.
                        adapter.reload();
                    }

                    @Override
                    public void taskFail(String taskId, int status, Object result) {
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                        ToastUtil.show(result + "");
                    }

                    @Override
                    public void taskOk(String taskId, Object result) {
                        handleResponse(taskId, (Response) result);
                    }

                });
    }

    public void toggleTrackCollection(TrackBean bean, final TrackAdapter.TrackViewHolder trackHolder) {
        // A collected track goes to removal with deleteAll false; anything else, including a null
        // bean for the whole album, is collected.
        if (bean != null && bean.iscollected) {
            handleTrackCollect(bean, trackHolder, false);
            return;
        }
        collectTrackInner(bean);
    }

    @OnClick(R.id.iv_titlebar_back)
    public void back() {
        if (albumManager != null) {
            // The player is stopped before finishing, and onKeyDown routes the hardware back key
            // here too.
            albumManager.getMediaTricks().stop();
        }
        finish();
    }

    @OnClick(R.id.tv_collect_all_tracks)
    public void collectOrDeleteAll(View view) {
        // When the album is not fully collected, a tap follows the same path as a new collect with
        // no track. Otherwise it requests a whole-album delete with no holder, which in collect
        // mode also closes the screen on success.
        if (isAllCollected == false) {
            onCollectClick(null, null);// click to choose
        } else {// cancel the whole album's collection
            TrackAdapter.TrackViewHolder holder = null;
            TrackBean bean = null;
            handleTrackCollect(bean, holder, true);
        }
    }

    @Override
    public void getFail(int arg0, String page) {
        // Only the dialog is hidden; no retry or toast follows.
        FragmentFactory.getRegistry().hideAlertDialogSafe();
    }

    @Override
    public void getOK(Object result) {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        // Only MyTrackList results are appended; any other result type is ignored.
        if (result instanceof MyTrackList) {
            adapter.appendPage(((MyTrackList) result).getTracks());
        }
    }


    /**
     * When true, bindItem clears each row's collected flag unless the whole album is collected;
     * collectTrackInner resets it.
     */
    boolean needRefresh = false;
    /**
     * Each track removed in collect mode adds "id," here; deleteCollectionInner sends the whole
     * buffer.
     */
    StringBuffer collectedIds = new StringBuffer();

    @OnClick(R.id.iv_titlebar_right_icon)
    public void goCollection() {
        CollectionContentActivity.start(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must precede initFromIntent and initViews, which write to the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_dubacontent);
        ButterKnife.bind(this);
        // Registering lets refreshView receive RefreshEvents; onDestroy unregisters.
        AppFacade.getEngine().getBus().register(this);
        albumManager = AlbumMangger.getInstance();
        initFromIntent();
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        // Flushes any ids buffered in collect mode in one delete request; with an empty buffer or
        // outside collect mode it does nothing.
        handleTrackCollect(null, null, false);
        ButterKnife.unbind(this);
        AppFacade.getEngine().getBus().unregister(this);
        if (albumManager != null) {
            albumManager.setUrl(null);
            // Clearing the URL and releasing the player leaves the shared manager without a
            // current track for the next screen.
            albumManager.getMediaTricks().release();
        }
        if (progressTimer != null) {
            // Cancelling the timer stops every row's progress task at once.
            progressTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through back() so the player is stopped before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (albumManager != null) {
            // Leaving the screen stops playback and all progress tasks; a fresh Timer is created
            // because a cancelled one cannot schedule new tasks.
            albumManager.getMediaTricks().stop();
        }
        progressTimer.cancel();
        progressTimer = new Timer();
    }

    @OnClick(R.id.layout_push)
    public void pushAlbums(View v) {
        final PushStoryMsg msg = new PushStoryMsg();
        // The category is always the Story key, and the first bound track is sent as the start
        // point.
        msg.setCategoryid(AlbumMangger.AlbumType.Story.key);
        msg.setAblumid(album.getAlbumID());
        msg.albumName = album.getAlbumTitle();
        msg.trackName = firstTrackName;
        msg.trackId = firstTrackId;
        msg.setPlayall(true);
        // When isNoRingTimeNow is true, only an information dialog is shown and nothing is sent.
        if (AppFacade.getEngine().isNoRingTimeNow()) {
            FragmentFactory.getRegistry().showConfirmDialog(AlbumDetailActivity.this, "提示", "我知道了", "免打扰期间，无法推送听听音频内容，如需推送请重新设置免打扰。", null);
            return;
        }
        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.PushAllAblum, msg.toString(),
                AppFacade.getEngine().getGroupId(), new MessageSendCallback() {

                    @Override
                    public void success() {
                        ToastUtil.show(String.format("%s即将临时播放此专辑",AppFacade.getEngine().getProductName()));
                        // isAllPushed is set before the restyle runs, and refreshPushState posts
                        // its own runnable, so the work reaches the main thread twice.
                        isAllPushed = true;
                        AppFacade.getEngine().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshPushState();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int arg0, String arg1) {
                        Logger.debug("AlbumDetailActivity", "onProgress:" + arg0 + ";" + arg1);
                    }

                    @Override
                    public void fail(int code) {
                        Logger.debug("AlbumDetailActivity", "\"推送失败请稍后重试..\"code");
                        FragmentFactory.getRegistry().showProgressBarSafe(AlbumDetailActivity.this);
                        // On failure it ensures the IM login and then calls pushAlbums again on
                        // the main thread with a null view; if login fails it only shows a toast.
                        ChatMessageManager.ensureImLogin(0, new Runnable() {
                            @Override
                            public void run() {
                                AppFacade.getEngine().runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                                        pushAlbums(null);
                                    }
                                });
                            }
                        }, new Runnable() {

                            @Override
                            public void run() {
                                ToastUtil.show("推送失败请稍后重试..");
                            }
                        });
                    }
                });
    }


    @Subscribe
    public void refreshView(CollectionContentActivity.RefreshEvent event) {
        // Only events carrying a story message change the highlighted row; other events are just
        // logged.
        if (event.storyMsg != null) {
            highlightTrackId = event.storyMsg.trackId;
            adapter.appendItems(null);
        }
        Logger.debug("AlbumDetailActivity", "refreshView...event:" + event);
    }
}
