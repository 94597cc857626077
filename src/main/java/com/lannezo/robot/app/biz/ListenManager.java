/*
 * Stores album lists and track lists as JSON in the engine's default preferences, keyed by type,
 * page and page size, and walks that store to pick the album and track to play. SyncFavTask runs a
 * refresh: it asks AlbumMangger for one server page at a time, gets the outcome as a message on
 * its own main-thread Handler, and then reads the stored page back. For each album whose server
 * update time differs from the locally saved one, it starts a separate task that pages through
 * that album's tracks. ListenStatus is the cursor (album page and position, track page and
 * position) that the sync tasks and ListenList both move. ListenList turns each cursor move into
 * reloads of the cached pages and fills in the current track's id, url and name, while the push
 * methods serialize a PushStoryMsg and pass it to SystemManager.sendMsgToApp.
 */
package com.lannezo.robot.app.biz;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.appbean.album.FavAlbumList;
import com.lannezo.robot.app.appbean.album.FavTrackList;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.xmlylib.bean.TrackBean;

import java.io.Serializable;

/**
 * Single shared instance. Every stored value goes through
 * AppFacade.getEngine().getDefaultPreferences() as one edit().put...().apply() chain, so a page is
 * only found again when the reader builds exactly the same key.
 */
public class ListenManager {

    private static final String TAG = "ListenManager";
    /**
     * Key prefix plus the type id holds the JSON of that type's ListenStatus.
     */
    private static final String TAG_LISTEN_STATUS_TYPEID_PRE = "tag_listen_status_typeid_";

    /**
     * Album page key is this prefix + page + "_" + size + "_" + typeId, for example page 0, size
     * 20, type 3 gives "fav_album_list_pre_0_20_3".
     */
    private static final String FAV_ALBUM_LIST_PRE = "fav_album_list_pre_";

    /**
     * Shared by two kinds of key: prefix + typeId + "_" + albumId holds an album's local update
     * time, and prefix + typeId + "_" + page + "_" + size + "_" + albumId holds one stored track
     * page.
     */
    private static final String FAV_ALBUM_SONG_LIST_PRE = "fav_album_song_list_pre_";
    private static final String FAV_ALBUM_TRACK_UPDATETIME = "fav_album_track_updatetime_";
    /**
     * Total album count per type, written by SyncFavTask once it reaches the last album page; read
     * back to jump to the last album.
     */
    private static final String FAV_ALBUM_SONG_LIST_SIZE = "fav_album_song_list_size_by_type_";
    private static final String FAV_TRACK_SONG_LIST_SIZE = "fav_track_song_list_size_by_type_";

    /**
     * What refreshTracksList and refreshAlbumList post to their Handler when the server call
     * reports success; the *_FAIL codes below cover failure.
     */
    public static final int MSG_REFREST_LOCAL_TRACKS_DATA = 301;
    public static final int MSG_REFREST_LOCAL_ALBUM_DATA = 300;

    public static String PLAY_STATUS_PLAYING = "playing";
    public static String PLAY_STATUS_EXIT = "stop";

    public static final int MSG_REFREST_LOCAL_ALBUM_DATA_FAIL = 400;
    public static final int MSG_REFREST_LOCAL_TRACKS_DATA_FAIL = 401;
    /**
     * Posted to the notify Handler passed to SyncFavTask when its album paging, or one album's
     * track paging, stops.
     */
    public static final int MSG_SYNC_ALBUMLIST_OK = 200;
    public static final int MSG_SYNC_TRACKS_LIST_OK = 201;


    private static final ListenManager instance = new ListenManager();

    private ListenManager() {
        Logger.info(TAG, "ListenManager is init......");
    }

    public static ListenManager getInstance() {
        return instance;
    }

    /**
     * Returns the given list, or a new one, with a status restored from preferences if it had
     * none. When doSync is set it also starts a background album sync that reports to mHandle, and
     * returns without waiting for it.
     */
    public ListenList getListenAlbumId(int typeId, boolean doSync, Handler mHandle, ListenList listen) {
        if (listen == null) {
            listen = new ListenList();
        }
        if (listen.status == null) {
            listen.status = getListenStatus(typeId);
        }
        if (doSync) {
            SyncFavTask.createTask(typeId)
                    .setNotify(mHandle)
                    .syncAblumList();
        }
        return listen;
    }


    /**
     * Returns -1 until handleAlbumList has saved a count for this type.
     */
    public int getListenAlbumListSizeByType(int typeId) {
        return AppFacade.getEngine().getDefaultPreferences().getInt(FAV_ALBUM_SONG_LIST_SIZE + typeId, -1);
    }

    /**
     * The key includes the update time, so a count saved under one update time is not found under
     * another; -1 when absent.
     */
    public int getListenTrackListSizeByType(int typeId, long updateTime) {
        return AppFacade.getEngine().getDefaultPreferences().getInt(FAV_TRACK_SONG_LIST_SIZE + typeId + "_" + updateTime, -1);
    }

    /**
     * Key is the prefix plus the type id, for example type 3 gives
     * "fav_album_song_list_size_by_type_3".
     */
    private void saveListenAlbumListSizeByType(int typeId, int listSize) {
        Logger.info(TAG, "saveListenAlbumListSizeByType type:" + typeId + ";size:" + listSize);
        AppFacade.getEngine().getDefaultPreferences()
                .edit()
                .putInt(FAV_ALBUM_SONG_LIST_SIZE + typeId, listSize)
                .apply();
    }

    private void saveListenTrackListSizeByType(int typeId, long update_track, int listSize) {
        Logger.info(TAG, "saveListenAlbumListSizeByType type:" + typeId + ";size:" + listSize);
        AppFacade.getEngine().getDefaultPreferences()
                .edit()
                .putInt(FAV_TRACK_SONG_LIST_SIZE + typeId + "_" + update_track, listSize)
                .apply();
    }

    /**
     * Returns null when nothing, or an empty string, is stored under the key; otherwise returns
     * what JsonHelper.fromJsonSafe yields. Page and size must match the values used when saving.
     */
    public FavAlbumList getListenFavListByTypeId(int typeId, int page, int size) {
        String json = AppFacade.getEngine().getDefaultPreferences().getString(FAV_ALBUM_LIST_PRE + page + "_" + size + "_" + typeId, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonHelper.fromJsonSafe(json, FavAlbumList.class);
    }

    /**
     * Overwrites the page stored for this type, page and size.
     */
    public void saveListenFavListByTypeId(FavAlbumList list, int typeId, int page, int size) {
        String json = JsonHelper.toJson(list);
        AppFacade.getEngine().getDefaultPreferences()
                .edit()
                .putString(FAV_ALBUM_LIST_PRE + page + "_" + size + "_" + typeId, json)
                .apply();
    }

    /**
     * Returns 0 when the album was never synced, so any positive server update time counts as
     * changed.
     */
    public long getListenFavTrackUpdateTime(int typeId, String albumId) {
        long v = AppFacade.getEngine().getDefaultPreferences().getLong(FAV_ALBUM_SONG_LIST_PRE + typeId + "_" + albumId, 0);
        return v;
    }

    /**
     * SyncFavTask writes this once an album's tracks are fully paged, which makes handleAlbumList
     * skip that album until its server time changes.
     */
    public void setListenFavTrackUpdateTime(int typeId, String albumId, long updatetime) {
        AppFacade.getEngine().getDefaultPreferences().edit().putLong(FAV_ALBUM_SONG_LIST_PRE + typeId + "_" + albumId, updatetime).apply();
    }

    /**
     * Key order is type, page, size, then album id, which differs from the album-page key order;
     * readers and writers must build it the same way.
     */
    public FavTrackList getListenFavSongListByAlbumId(String albumId, int typeId, int page, int size) {
        String json = AppFacade.getEngine().getDefaultPreferences().getString(FAV_ALBUM_SONG_LIST_PRE + typeId + "_" + page + "_" + size + "_" + albumId, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonHelper.fromJsonSafe(json, FavTrackList.class);
    }

    /**
     * A non-null list has refresh() called on it before it is serialized.
     */
    public void saveListenFavSongListByAlbumId(FavTrackList favTrackList, String albumId, int typeId, int page, int size) {
        if (favTrackList != null) {
            favTrackList.refresh();
        }
        String json = JsonHelper.toJson(favTrackList);
        AppFacade.getEngine().getDefaultPreferences()
                .edit()
                .putString(FAV_ALBUM_SONG_LIST_PRE + typeId + "_" + page + "_" + size + "_" + albumId, json)
                .apply();
    }

    /**
     * Copies the play position and player state into a PushStoryMsg, serializes it with
     * JsonHelper, and sends it as MsgBean.Type.ListionStory; the callback l receives the send
     * result.
     */
    public void updateListionStatus(int categoryid, int albumPosition, int position,
                                    String ablumid, String trackId, String albumName, String trackName, int albumType,
                                    String playerState, MessageSendCallback l) {
        PushStoryMsg msg = new PushStoryMsg();
        msg.categoryid = String.valueOf(categoryid);
        msg.albumPosition = albumPosition;
        msg.albumType = albumType;
        msg.ablumid = ablumid;
        msg.trackId = trackId;
        msg.position = position;
        msg.playerStatus = playerState;
        msg.albumName = albumName;
        msg.trackName = trackName;
        SystemManager.getInstance().sendMsgToApp(JsonHelper.toJson(msg), MsgBean.Type.ListionStory, l);
    }


    /**
     * The int argument becomes the message's refresh type and lastID fills its categoryid field;
     * only those two are set, and no send callback is passed.
     */
    public void doobaListenNow(int categoryid, String lastID) {
        PushStoryMsg msg = new PushStoryMsg();
        msg.categoryid = lastID;
        msg.setRefreshType(categoryid);
        SystemManager.getInstance().sendMsgToApp(JsonHelper.toJson(msg), MsgBean.Type.ListionStory, null);
    }

    /**
     * Same message type as updateListionStatus, but it carries a refresh type and the isPlayNow
     * flag and leaves playerStatus unset. String.valueOf on a null categoryid produces the text
     * "null".
     */
    public void doobaListenNow(int refreshType, boolean isPlayNow, String categoryid,
                               int albumPosition, int position, String ablumid, String trackId,
                               String ablumName, String trackName, int type, MessageSendCallback l) {
        PushStoryMsg msg = new PushStoryMsg();
        msg.categoryid = String.valueOf(categoryid);
        msg.setRefreshType(refreshType);
        msg.isPlayNow = isPlayNow;
        msg.albumPosition = albumPosition;
        msg.albumType = type;
        msg.ablumid = ablumid;
        msg.trackId = trackId;
        msg.position = position;
        msg.albumName = ablumName;
        msg.trackName = trackName;
        SystemManager.getInstance().sendMsgToApp(JsonHelper.toJson(msg), MsgBean.Type.ListionStory, l);
    }

    /**
     * Requests album page status.curAlbumPage with status.albumSize entries for this type. The
     * Handler then gets MSG_REFREST_LOCAL_ALBUM_DATA when the response reports success and
     * MSG_REFREST_LOCAL_ALBUM_DATA_FAIL otherwise; with a null Handler the outcome is dropped.
     */
    public void refreshAlbumList(int typeId, ListenStatus status, Handler mHandle) {
        AlbumMangger am = AlbumMangger.getInstance();
        am.getCollectionFromServer(String.valueOf(typeId), status.curAlbumPage, status.albumSize, new AppFacade.SimpleTaskListener<Response>() {
            @Override
            public void taskOk(String taskId, Response result) {
                if (mHandle != null) {
                    mHandle.sendEmptyMessage(result.isSuccess() ? MSG_REFREST_LOCAL_ALBUM_DATA : MSG_REFREST_LOCAL_ALBUM_DATA_FAIL);
                }
            }

            @Override
            public void taskFail(String taskId, int code, Object e) {
                if (mHandle != null) {
                    mHandle.sendEmptyMessage(MSG_REFREST_LOCAL_ALBUM_DATA_FAIL);
                }
            }
        });
    }

    /**
     * Requests track page status.curTrackPage of status.curAlbumId with status.trackSize entries.
     * It reports through the Handler the same way refreshAlbumList does, with the track message
     * codes.
     */
    public void refreshTracksList(int typeId, ListenStatus status, Handler mHandle) {
        AlbumMangger am = AlbumMangger.getInstance();
        am.getTrackByCollectedFromServer(String.valueOf(typeId), status.curAlbumId,
                status.curTrackPage, status.trackSize,
                new AppFacade.SimpleTaskListener<Response>() {
                    @Override
                    public void taskOk(String taskId, Response result) {
                        Logger.info(TAG, "refreshTracksList...ok ...");
                        if (mHandle != null) {
                            mHandle.sendEmptyMessage(result.isSuccess() ? MSG_REFREST_LOCAL_TRACKS_DATA : MSG_REFREST_LOCAL_TRACKS_DATA_FAIL);
                        } else {
                            Logger.info(TAG, "refreshTracksList...ok ... mHandle is null");
                        }
                    }

                    @Override
                    public void taskFail(String taskId, int code, Object result) {
                        Logger.info(TAG, "refreshTracksList...fail ...");
                        if (mHandle != null) {
                            mHandle.sendEmptyMessage(MSG_REFREST_LOCAL_TRACKS_DATA_FAIL);
                        } else {
                            Logger.info(TAG, "refreshTracksList...fail ... mHandle is null");
                        }
                    }
                });
    }

    /**
     * Without stored JSON this builds a fresh cursor at page 0, position 0. A stored one has its
     * playing fields reset, so a restored status names no playing album or track and has
     * playingAlbumType 1.
     */
    public ListenStatus getListenStatus(int typeId) {
        String json = AppFacade.getEngine().getDefaultPreferences().getString(TAG_LISTEN_STATUS_TYPEID_PRE + typeId, null);
        ListenStatus status = null;
        if (TextUtils.isEmpty(json)) {
            status = ListenStatus.create(typeId);
        } else {
            status = JsonHelper.fromJsonSafe(json, ListenStatus.class);
            status.clearPlayingStatus();
            Logger.info(TAG, "getListenStatus ： " + status);
        }
        return status;
    }

    /**
     * Saves the whole cursor under the type key, replacing the previous one.
     */
    public void saveListenStatus(ListenStatus status, int typeId) {
        Logger.info(TAG, "saveListenStatus ： " + status);
        String json = JsonHelper.toJson(status);
        AppFacade.getEngine().getDefaultPreferences()
                .edit()
                .putString(TAG_LISTEN_STATUS_TYPEID_PRE + typeId, json)
                .apply();
    }

    /**
     * One paging run for a type: either the album list (syncAblumList) or one album's tracks
     * (syncTracksList). Each step waits for the server result message before reading the stored
     * page and moving its own cursor on to the next page.
     */
    public static class SyncFavTask {

        private static final String TAG = "SyncFavTask";
        /**
         * Receives MSG_SYNC_ALBUMLIST_OK or MSG_SYNC_TRACKS_LIST_OK when paging stops; may be
         * null.
         */
        private Handler notifyHandle;
        /**
         * Assigned later on the main thread by the constructor's runnable; the sync methods retry
         * every 500 ms while it is still null.
         */
        private Handler mHandler;
        private int type;
        private String handleAlbumId;
        /**
         * Retry counters are only ever incremented, so the limit of five failures applies to the
         * whole task, not to each page.
         */
        private int countErrorLocalServerTrack = 0;
        private int countErrorLocalServerAlbum = 0;
        /**
         * Stays 0 unless syncTracksList received a positive time, and only a positive value is
         * written back as the album's local update time.
         */
        private long serverUpdateTime;
        private boolean isEndAlbum = false;
        private boolean isEndTrack = false;
        /**
         * Private list whose status is this task's paging cursor, separate from any list a caller
         * is playing from.
         */
        private ListenList ll;

        /**
         * The Handler is built inside runOnMainThread, so new Handler() binds to that thread's
         * looper and every result message is handled there, one at a time.
         */
        private SyncFavTask(final int type) {
            this.type = type;
            ll = new ListenList();
            ll.status = ListenStatus.create(type);
            AppFacade.getEngine().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                // Processes the page just fetched, then moveAlbum(0, 1, true)
                                // steps to the next page at position 0, for example page 0 to page
                                // 1. Paging stops once handleAlbumList has marked the end;
                                // otherwise the next page is requested with the same handler.
                                case MSG_REFREST_LOCAL_ALBUM_DATA: {
                                    Logger.info(TAG, "====>has refresh alubm list ok ...... page:" + ll.status.curAlbumPage + ";type:" + type);
                                    handleAlbumList(ll.status.curAlbumPage);
                                    ll.status.moveAlbum(0, 1, true);
                                    if (ll.status.curAlbumPage == 0 || isEndAlbum) {
                                        Logger.info(TAG, "====>this album list has sync done ...");
                                        if (notifyHandle != null) {
                                            notifyHandle.sendEmptyMessage(MSG_SYNC_ALBUMLIST_OK);
                                        }
                                        break;
                                    }
                                    ListenManager.getInstance().refreshAlbumList(type, ll.status, mHandler);
                                }
                                break;
                                // The album id is captured before moveTrack, because the stop test
                                // compares it against the cursor afterwards. moveTrack(0, 1, true)
                                // advances one track page, and paging stops on page 0, on a change
                                // of album, or when handleTracksList saw a short page.
                                case MSG_REFREST_LOCAL_TRACKS_DATA: {
                                    handleAlbumId = ll.status.curAlbumId;
                                    String tmpAlbum = ll.curAlbumName;
                                    Logger.info(TAG, "has refresh tracks list ok ...... albumId:" + handleAlbumId + ";page:" + ll.status.curTrackPage + ";type:" + type);
                                    handleTracksList(ll.status, serverUpdateTime);
                                    ll.status.moveTrack(0, 1, true);
                                    Logger.info(TAG, "after refresh ..." + "handleAlbumName: " + tmpAlbum + "; ... curAlbumId:" + ll.status.curAlbumId + "... page:" + ll.status.curTrackPage);
                                    if (ll.status.curTrackPage == 0 || !handleAlbumId.equals(ll.status.curAlbumId) || isEndTrack) {
                                        // Recording the server time marks this album as current,
                                        // so the next album sync skips it.
                                        if (serverUpdateTime > 0) {
                                            ListenManager.getInstance().setListenFavTrackUpdateTime(type, handleAlbumId, serverUpdateTime);
                                            Logger.info(TAG, "====>this album tracks has been sync ...albumId:" + handleAlbumId + " ; name：" + tmpAlbum + " ... serverUpdateTime:" + serverUpdateTime);
                                        } else {
                                            Logger.info(TAG, "serverUpdateTime: " + serverUpdateTime + ";name:" + tmpAlbum);
                                        }
                                        Logger.info(TAG, "this tracks has sync done ..." + handleAlbumId);
                                        if (notifyHandle != null) {
                                            notifyHandle.sendEmptyMessage(MSG_SYNC_TRACKS_LIST_OK);
                                        }
                                        break;
                                    }
                                    ListenManager.getInstance().refreshTracksList(type, ll.status, mHandler);
                                }
                                break;
                                // The first failure makes the count 1 and triggers a retry. The
                                // page is retried while the count stays below 5; on the fifth
                                // failure the task stops, and notifyHandle gets no message.
                                case MSG_REFREST_LOCAL_ALBUM_DATA_FAIL: {
                                    Logger.info(TAG, "has refresh album list fail ...... page:" + ll.status.curAlbumPage + ";type:" + type + " ... ... countErrorLocalServerAlbum:" + countErrorLocalServerAlbum);
                                    countErrorLocalServerAlbum++;
                                    if (countErrorLocalServerAlbum < 5) {
                                        ListenManager.getInstance().refreshAlbumList(type, ll.status, mHandler);
                                        break;
                                    }
                                    Logger.error(TAG, "sync album list is more ... no try ... ");
                                }
                                break;
                                case MSG_REFREST_LOCAL_TRACKS_DATA_FAIL: {
                                    Logger.info(TAG, "has refresh tracks list fail ...... albumId:" + ll.status.curAlbumId + "page:" + ll.status.curTrackPage + ";type:" + type + " ... ... countErrorLocalServerAlbum:" + countErrorLocalServerAlbum);
                                    countErrorLocalServerTrack++;
                                    if (countErrorLocalServerTrack < 5) {
                                        ListenManager.getInstance().refreshTracksList(type, ll.status, mHandler);
                                        break;
                                    }
                                    Logger.error(TAG, "sync tracks list is more ... no try ... ");
                                }
                                break;
                            }
                            super.handleMessage(msg);
                        }
                    };
                }
            });

        }

        public static SyncFavTask createTask(int type) {
            return new SyncFavTask(type);
        }

        /**
         * The stored page is always read with size 20, whatever albumSize the cursor holds. An
         * empty or missing page ends the list and saves pageId * 20 as the count, for example 40
         * when page 2 is empty.
         */
        private void handleAlbumList(int pageId) {
            try {

                FavAlbumList albumList = ListenManager.getInstance().getListenFavListByTypeId(type, pageId, 20);
                if (albumList == null || albumList.albums == null || albumList.albums.size() <= 0) {
                    isEndAlbum = true;
                    Logger.info(TAG, "this albumlist is no content ... type:" + type + ";page:" + pageId);
                    ListenManager.getInstance().saveListenAlbumListSizeByType(type, pageId * 20);
                    return;
                }
                Logger.info(TAG, "this albumlist's content will been handle ... type:" + type + ";page:" + pageId);

                for (final FavAlbumList.Recommend recommend : albumList.albums) {
                    // Albums of type 1 are never track-synced here; ListenList also handles
                    // non-zero types without cached tracks.
                    if (recommend.type == 1) {
                        Logger.info(TAG, "====>this album no need sync ... ... xmly albumId:" + recommend.albumid + ";name:" + recommend.name + "....." + "no update...");
                        continue;
                    }
                    final long serverUpdateTime = recommend.updatetime;
                    long localUpdateTime = ListenManager.getInstance().getListenFavTrackUpdateTime(type, recommend.albumid);
                    // Each album with a changed time gets its own SyncFavTask on a background
                    // thread. The absolute position passed to it is read from ll.status when the
                    // runnable runs, not when it is scheduled.
                    if (serverUpdateTime != localUpdateTime) {
                        Logger.info(TAG, "====>this album will sync ... ... albumId:" + recommend.albumid + ";name:" + recommend.name + "....." + "local update:" + localUpdateTime + ";server update:" + serverUpdateTime);
                        AppFacade.getEngine().runAsync(new Runnable() {
                            @Override
                            public void run() {
                                SyncFavTask.createTask(type)
                                        .setNotify(notifyHandle)
                                        .syncTracksList(recommend.albumid, ll.status.curAlbumPage * ll.status.albumSize + ll.status.curAlbumPos, serverUpdateTime);
                            }
                        });
                    } else {
                        Logger.info(TAG, "====>this album not need sync ... ... albumId：" + recommend.albumid + ";name:" + recommend.name + "；update:" + serverUpdateTime);
                        continue;
                    }
                }
                // A page with fewer than 20 albums is the last one; the count saved is pageId * 20
                // plus its size, for example 27 for 7 albums on page 1.
                if (albumList.albums.size() < 20) {
                    ListenManager.getInstance().saveListenAlbumListSizeByType(type, pageId * 20 + albumList.albums.size());
                    isEndAlbum = true;
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads the track page at the cursor and decides whether paging ends. It is passed the
         * task's serverUpdateTime.
         */
        private void handleTracksList(ListenStatus status, long updatetime) {
            try {
                FavTrackList favTracksList = ListenManager.getInstance()
                        .getListenFavSongListByAlbumId(status.curAlbumId, type, status.curTrackPage, status.trackSize);

                // A missing page or list returns without setting isEndTrack, just as a full page
                // does, so the handler keeps paging.
                if (favTracksList == null || favTracksList.storys == null || favTracksList.storys.size() == status.trackSize) {
                    // 满页说明还有下一页，继续同步
                    if (favTracksList != null && favTracksList.storys != null && favTracksList.storys.size() == status.trackSize) {
                        Logger.info(TAG, "will sync next page : " + status.curTrackPage + ";album:" + status.curAlbumId);
                        return;
                    }
                    Logger.error(TAG, "handleTracksList ...err...favTracksList is error :" + favTracksList);
                    Logger.error(TAG, "handleTracksList ...err... status : " + status);
                    return;
                }
                // A short page is the album's last. An album with no tracks gets its page stored
                // again with the server update time stamped on it, which lets ListenList.refresh
                // accept it even though the album's local update time differs.
                isEndTrack = true;
                if (favTracksList.storys.size() == 0) {
                    favTracksList.updatetime = updatetime;
                    ListenManager.getInstance().saveListenFavSongListByAlbumId(favTracksList, status.curAlbumId, type, status.curTrackPage, status.trackSize);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns this so setup and start can be chained.
         */
        public SyncFavTask setNotify(Handler handle) {
            notifyHandle = handle;
            return this;
        }

        /**
         * Retries itself every 500 ms until the constructor's main-thread runnable has created
         * mHandler. It then resets the album cursor to page 0, position 0 and requests the first
         * page.
         */
        public void syncAblumList() {
            if (mHandler == null) {
                Logger.error(TAG, "mHandle is null ... will wait a mount to run syncAblumList ...");
                AppFacade.getEngine().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncAblumList();
                    }
                }, 500);
                return;
            }

            ll.status.clearAlbum();
            Logger.info(TAG, " ===>=====> begin refresh albumlist ...  type:" + type);
            ListenManager.getInstance().refreshAlbumList(type, ll.status, mHandler);
        }

        /**
         * Waits for mHandler the same way as syncAblumList. It then turns the absolute album index
         * into a page and position of 20 entries (45 gives page 2, position 5) and starts from
         * track page 0.
         */
        public void syncTracksList(final String albumId, int albumpos, final long serverUpdateTime) {
            if (mHandler == null) {
                AppFacade.getEngine().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncTracksList(albumId, albumpos, serverUpdateTime);
                    }
                }, 500);
                return;
            }

            ll.status.curAlbumId = albumId;
            ll.status.albumSize = 20;
            ll.status.curAlbumPage = albumpos / 20;
            ll.status.curAlbumPos = albumpos % 20;
            ll.status.clearTracks();

            if (serverUpdateTime > 0) {
                this.serverUpdateTime = serverUpdateTime;
            }

            Logger.info(TAG, " ===>=====> begin refresh tracks list ...   type:" + type + ";albumId:" + albumId + ";serverTime:" + this.serverUpdateTime);
            ListenManager.getInstance().refreshTracksList(type, ll.status, mHandler);
        }

    }

    /**
     * Play and paging cursor for one type, saved as JSON. Positions are indexes within a page of
     * albumSize or trackSize entries, both 20 after any clear.
     */
    public static class ListenStatus implements Serializable {
        public String curAlbumId;
        public String curAlbumName;
        public String playingAlbumId;
        public int playingAlbumType;
        public int curAlbumPos;
        public int curAlbumPage;
        public int albumSize = 20;

        public String curTrackId;
        public String playingTrackId;
        public int curTrackPos;
        public int curTrackPage;
        public int curTrackSum;
        public String curTrackName;
        public int curTrackIndex;
        public int trackSize = 20;
        public int curAlbumType;
        public int typeId;
        public String curTrackUrl;

        /**
         * Jumps to the last album using the stored count: 27 with size 20 gives page 1, position
         * 6. With no stored count (-1) the cursor is left as it was; a count of 0 gives page 0,
         * position -1.
         */
        private void setLastPosInAlbumList() {
            int trackListSize = ListenManager.getInstance().getListenAlbumListSizeByType(typeId);
            if (trackListSize < 0) {
                Logger.error(TAG, "type:" + typeId + "... 's size is error...");
                return;
            }
            Logger.info(TAG, "setLastPosInAlbumList ... albumListSum:" + trackListSize);
            curAlbumPage = (trackListSize - 1) / albumSize;
            curAlbumPos = (trackListSize - 1) % albumSize;
        }

        /**
         * Jumps to the last track of the current album from curTrackSum: 45 with size 20 gives
         * page 2, position 4. The caller makes sure the sum is positive first.
         */
        private void setLastPosInAlbum() {
            Logger.info(TAG, "setLastPosInAlbum ... curTrackSum:" + curTrackSum);
            curTrackPage = (curTrackSum - 1) / trackSize;
            curTrackPos = (curTrackSum - 1) % trackSize;
            Logger.info(TAG, "setLastPosInAlbum over... curTrackPos:" + curTrackPos + ";curTrackPage:" + curTrackPage);
        }

        /**
         * Starts at the first album and track with empty ids, no playing info and playingAlbumType
         * 1.
         */
        public static ListenStatus create(int typeId) {
            ListenStatus status = new ListenStatus();
            status.clearAlbum();
            status.clearTracks();
            status.clearPlayingStatus();
            status.typeId = typeId;
            return status;
        }

        /**
         * Leaves curAlbumName and the track fields untouched.
         */
        public void clearAlbum() {
            curAlbumPos = 0;
            curAlbumPage = 0;
            curAlbumId = "";
            curAlbumType = 0;
            albumSize = 20;
        }

        public void clearTracks() {
            curTrackPos = 0;
            curTrackPage = 0;
            trackSize = 20;
            curTrackId = "";
            curTrackIndex = 0;
        }

        /**
         * Unlike clearPlayingStatus, this keeps playingAlbumType.
         */
        public void clearPlayingInfo() {
            playingTrackId = "";
            playingAlbumId = "";
        }

        public void clearPlayingStatus() {
            playingTrackId = "";
            playingAlbumId = "";
            playingAlbumType = 1;
        }

        /**
         * Moves the album cursor by offset and then by pageOffset pages. Going below position 0
         * borrows a page (page 0, position 0, offset -1 gives page -1, position 19). Before the
         * first page, the cursor wraps to the last album through setLastPosInAlbumList and
         * returns. Going past the page end carries forward: position 19 plus 1 gives the next
         * page, position 0. toHead, or landing outside the page, resets the position to 0, and the
         * page is clamped at 0.
         */
        public void moveAlbum(int offset, int pageOffset, boolean toHead) {
            curAlbumPos += offset;
            while (curAlbumPos < 0) {
                curAlbumPos += albumSize;
                curAlbumPage -= 1;
                curAlbumPage += pageOffset;
                pageOffset = 0;
                if (curAlbumPage < 0) {
                    setLastPosInAlbumList();
                    return;
                }
            }
            curAlbumPage += (curAlbumPos / albumSize);
            curAlbumPage += pageOffset;
            curAlbumPos = curAlbumPos % albumSize;
            if (curAlbumPos <= 0 || curAlbumPos >= albumSize || toHead) {
                curAlbumPos = 0;
            }
            if (curAlbumPage < 0) {
                curAlbumPage = 0;
            }
        }

        /**
         * 偏移track位置
         *
         * @return 1 正常，-1 位置归零，-3/-4 已越过开头
         */
        public int moveTrack(int offset, int pageoffset, boolean toHead) {
            // The return code tells apart a plain move (1), landing on position 0 (-1), and moving
            // before the first track (-3/-4). For example, page 0, position 0, offset -1 sets
            // position -1 and returns -3; position 19 plus 1 moves to the next page and returns
            // -1. Callers test curTrackPos < 0 rather than the code.
            curTrackPos += offset;
            Logger.info(TAG, "moveTrack 's status:" + this);
            while (curTrackPos < 0) {
                curTrackPos += trackSize;
                curTrackPage -= 1;
                curTrackPage += pageoffset;
                pageoffset = 0;
                if (curTrackPage < 0) {
                    curTrackPos = 0 - 1;
                    return -3;
                }
            }
            curTrackPage += (curTrackPos / trackSize);
            curTrackPage += pageoffset;
            curTrackPos = curTrackPos % trackSize;

            if (curTrackPos <= 0 || curTrackPos >= trackSize || toHead) {
                curTrackPos = 0;
                return -1;
            }
            if (curTrackPage < 0) {
                curTrackPos = 0 - 1;
                return -4;
            }
            return 1;
        }

        @Override
        public String toString() {
            return "ListenStatus{" +
                    "curAlbumId='" + curAlbumId + '\'' +
                    ", curAlbumPos=" + curAlbumPos +
                    ", curAlbumPage=" + curAlbumPage +
                    ", curTrackId='" + curTrackId + '\'' +
                    ", curTrackPos=" + curTrackPos +
                    ", curTrackPage=" + curTrackPage +
                    ", curTrackIndex=" + curTrackIndex +
                    ", curAlbumType=" + curAlbumType +
                    ", curTrackSum=" + curTrackSum +
                    ", albumSize=" + albumSize +
                    ", trackSize=" + trackSize +
                    ", typeId=" + typeId +
                    ", curTrackUrl='" + curTrackUrl + '\'' +
                    ", playingAlbumId='" + playingAlbumId + '\'' +
                    ", playingTrackId='" + playingTrackId + '\'' +
                    ", curTrackName='" + curTrackName + '\'' +
                    ", curAlbumName='" + curAlbumName + '\'' +
                    ", playingAlbumType=" + playingAlbumType +
                    '}';
        }
    }

    /**
     * Play-side view of the cached data: status is the cursor, favList the loaded album page, and
     * favTrackList the loaded track page. Each navigation method moves the cursor and reloads
     * these from preferences as needed.
     */
    public static class ListenList implements Serializable {

        public FavTrackList favTrackList;
        public String curAlbumId;
        public String curAlbumName;
        public ListenStatus status;
        public FavAlbumList favList;

        /**
         * 根据status，去获取这个album当前页的内容
         *
         * @return 获取到的内容，可能为null
         */
        private FavTrackList getListenFavTrackList() {
            // Reads the track page at the cursor without storing it in favTrackList.
            return ListenManager.getInstance()
                    .getListenFavSongListByAlbumId(status.curAlbumId, status.typeId, status.curTrackPage, status.trackSize);
        }

        /**
         * 偏移当前的album内容，并且校验位置对不对，不对就刷新
         */
        private FavAlbumList.Recommend getRecommend(int offset) {
            if (status == null) {
                Logger.error(TAG, "getRecommend status is null ...");
                return null;
            }
            // The page before the move decides whether favList must be reloaded.
            int oldPage = status.curAlbumPage;
            status.moveAlbum(offset, 0, false);

            if (oldPage != status.curAlbumPage || favList == null) {
                Logger.error(TAG, "favList is null or pos change ... will reload ... favList is null?" + (favList == null) + " ... status:" + status);
                favList = ListenManager.getInstance().getListenFavListByTypeId(status.typeId, status.curAlbumPage, status.albumSize);
            }
            if (favList == null || favList.albums == null) {
                Logger.error(TAG, "getRecommend favList is null ...favList:" + favList);
                return null;
            }

            // Past the last stored album, or on an empty page, the cursor is reset to the first
            // album and page 0 is reloaded, so the list repeats. For example, with 7 albums on
            // page 1, moving from position 6 by 1 gives position 7, which wraps to page 0,
            // position 0.
            if (favList.albums.size() == 0 || status.curAlbumPos >= favList.albums.size()) {
                Logger.error(TAG, "getRecommend ... now is end ... replay list  ... status:" + status);
                status.clearPlayingInfo();
                status.clearAlbum();
                status.clearTracks();
                favList = ListenManager.getInstance().getListenFavListByTypeId(status.typeId, status.curAlbumPage, status.albumSize);
            }
            if (favList == null || favList.albums == null) {
                Logger.error(TAG, "getRecommend favList albums is null , too ...");
                return null;
            }

            // Still out of range after the wrap (page 0 has no entry at that position), so the
            // cursor is cleared and null is returned.
            if (status.curAlbumPos >= favList.albums.size()) {
                Logger.error(TAG, "will clear ... curAlbumPos:" + status.curAlbumPos + ";size:" + favList.albums.size() + ";status:" + status);
                status.clearAlbum();
                status.clearTracks();
                return null;
            } else {
                Logger.info(TAG, "curAlbumPos:" + status.curAlbumPos + ";size:" + favList.albums.size() + ";status:" + status);
            }
            return favList.albums.get(status.curAlbumPos);
        }

        /**
         * 根据 {@link #status}，偏移生成一个Track，
         *
         * @param offset 偏移位置
         * @return 偏移后的Bean，可能是空值
         */
        private TrackBean getTrackBean(int offset) {
            if (status == null) {
                Logger.error(TAG, "getTrackBean status is null ...");
                return null;
            }
            // A move before the first track leaves curTrackPos at -1, which selects the previous
            // album below.
            int rt = status.moveTrack(offset, 0, false);
            Logger.info(TAG, "moveTrack 'r :" + rt + " ... status:" + status);
            if (status.curTrackPos < 0) {
                Logger.error(TAG, "getTrackBean ... now is before head ... will change last album ... now storys：" + favTrackList);
                status.clearPlayingInfo();
                // Setting favList to null forces getRecommend to reload the page after the move.
                // An album with no tracks (sum <= 0) stops here with null, and the previous
                // album's last track comes from setLastPosInAlbum.
                status.moveAlbum(-1, 0, false);
                favList = null;
                FavAlbumList.Recommend lastRc = getRecommend(0);
                if (lastRc == null || lastRc.sum <= 0) {
                    Logger.error(TAG, "change last album ... get album error ... local album is :" + lastRc);
                    return null;
                }
                setCurrentAlbum(lastRc);
                status.setLastPosInAlbum();
            }

            favTrackList = ListenManager.getInstance()
                    .getListenFavSongListByAlbumId(status.curAlbumId, status.typeId, status.curTrackPage, status.trackSize);

            if (favTrackList == null || favTrackList.storys == null) {
                Logger.error(TAG, "getTrackBean favList is null ...");
                favTrackList = null;
                return null;
            }

            // Past the last track, for example position 5 on a page holding 5 tracks, the method
            // goes to the next album and starts from its first track page. getRecommend wraps to
            // the first album after the last one.
            if (favTrackList.storys.size() == 0 || status.curTrackPos >= favTrackList.storys.size()) {
                Logger.error(TAG, "getTrackBean ... now is end ... will change next album ... now storys：" + favTrackList.storys);
                status.clearPlayingInfo();
                status.moveAlbum(1, 0, false);
                favList = null;
                FavAlbumList.Recommend nextRc = getRecommend(0);
                if (nextRc == null) {
                    Logger.error(TAG, "change next album ... get album error ... status:" + status);
                    favTrackList = null;
                    return null;
                }
                setCurrentAlbum(nextRc);
                status.clearTracks();
                favTrackList = ListenManager.getInstance()
                        .getListenFavSongListByAlbumId(status.curAlbumId, status.typeId, status.curTrackPage, status.trackSize);
            }
            if (favTrackList == null || favTrackList.storys == null) {
                Logger.error(TAG, "getTrackBean 2st ... storys is null , too ...");
                return null;
            }

            if (status.curTrackPos >= favTrackList.storys.size()) {
                Logger.error(TAG, "curTrackPos:" + status.curTrackPos + ";size:" + favTrackList.storys.size() + ";status:" + status);
                status.clearTracks();
                return null;
            }
            return favTrackList.storys.get(status.curTrackPos);
        }

        /**
         * Calls refresh(0, 0) first, which can move the cursor and update the track fields.
         * Returns true only when a page was loaded and has zero albums; a missing page gives
         * false.
         */
        public boolean isEmptyAlbumList() {
            refresh(0, 0);
            return favList != null && favList.albums != null && favList.albums.size() == 0 ? true : false;
        }

        /**
         * After re-resolving the cursor, true means a type 0 album whose track id or url is still
         * empty.
         */
        public boolean isNeedGetTrackFromServer() {
            refresh(0, 0);
            if ((TextUtils.isEmpty(status.curTrackId) || TextUtils.isEmpty(status.curTrackUrl)) &&
                    status.curAlbumType == 0) {
                return true;
            }
            return false;
        }

        /**
         * The track cursor is cleared after the move, so the new album plays from its first track
         * next time. curTrackUrl and curTrackName are not reset by clearTracks.
         */
        public boolean nextAlbum() {
            boolean results = refresh(1, 0);
            status.clearTracks();
            return results;
        }

        /**
         * Unlike nextAlbum, this keeps the track cursor.
         */
        public boolean lastAlbum() {
            return refresh(-1, 0);
        }

        /**
         * Makes the album the current one, in this list and in its status.
         */
        private void setCurrentAlbum(FavAlbumList.Recommend album) {
            curAlbumId = album.albumid;
            status.curAlbumId = curAlbumId;
            curAlbumName = album.name;
            status.curAlbumName = curAlbumName;
            status.curAlbumType = album.type;
            // curTrackSum feeds setLastPosInAlbum when playback steps back into this album.
            status.curTrackSum = album.sum;
        }

        /**
         * 刷新内容，并且位置进行对应偏移
         *
         * @param albumOffset 列表偏移量
         * @param trackOffset 内容偏移量
         * @return true 刷新成功，false 没有替换内容
         */
        public boolean refresh(int albumOffset, int trackOffset) {

            // The previous album id tells whether the cached track page still belongs to the
            // current album.
            String oldAlbumId = "";
            if (status != null) {
                oldAlbumId = status.curAlbumId;
            }
            // Returns false with the cursor already moved when no album is found at the new
            // position.
            FavAlbumList.Recommend re = getRecommend(albumOffset);
            if (re == null) {
                Logger.info(TAG, "recommend is null ...");
                return false;
            }
            setCurrentAlbum(re);
            long columnUpdateTime = re.updatetime;
            // Albums of non-zero type skip cached tracks: if the track move stays at position 0 or
            // later, refresh succeeds at once. Otherwise it falls through to the cached-track path
            // below.
            if (status.curAlbumType != 0) {
                status.moveTrack(trackOffset, 0, false);
                if (status.curTrackPos >= 0) {
                    return true;
                } else {
                    favTrackList = null;
                }
            }
            if (status.curAlbumId == null || !status.curAlbumId.equals(oldAlbumId)) {
                Logger.error(TAG, "curAlbumId:" + status.curAlbumId + ";oldAlbumId:" + oldAlbumId);
                favTrackList = null;
            }

            // For type 0, a local update time that differs from the album entry's time means the
            // tracks were not fully synced. The stored page is then accepted only when it carries
            // a positive update time equal to the album's, as handleTracksList writes for an empty
            // album; otherwise false is returned, with the album fields already updated.
            long localUpdateTime = ListenManager.getInstance().getListenFavTrackUpdateTime(status.typeId, status.curAlbumId);
            if (localUpdateTime != columnUpdateTime && status.curAlbumType == 0) {
                favTrackList = null;
                Logger.error(TAG, "album :" + re.albumid + "; name: " + re.name + "'s updatetime is old ... local:" + localUpdateTime + ";need:" + columnUpdateTime);
                FavTrackList tempTracks = getListenFavTrackList();
                if (tempTracks == null || tempTracks.updatetime <= 0 || tempTracks.updatetime != columnUpdateTime) {
                    Logger.error(TAG, "localUpdateTime is not right ......" +
                            "   favTrackList's update :" + (tempTracks == null ? "no time ... " : tempTracks.updatetime));
                    return false;
                }
            }

            // On a null track the previous track id, url, name and index stay in status, and the
            // method still returns true.
            TrackBean trackBean = getTrackBean(trackOffset);
            if (trackBean != null) {
                status.curTrackId = trackBean.getId();
                status.curTrackIndex = trackBean.getOrdernum();
                status.curTrackUrl = trackBean.getPlayUrl();
                status.curTrackName = trackBean.getName();
            } else {
                Logger.info(TAG, "refresh ... getTrackBean is null ..." + favTrackList);
                favTrackList = null;
            }

            Logger.info(TAG, " status   -->> " + status.curTrackIndex);
            return true;
        }

        /**
         * Keeps the cursor, so the next refresh reloads both pages from preferences.
         */
        public void clearDataWithoutStatus() {
            favList = null;
            favTrackList = null;
            curAlbumId = null;
            curAlbumName = null;
        }

        public boolean nextTrack() {
            return refresh(0, 1);
        }

        public boolean lastTrack() {
            return refresh(0, -1);
        }

        @Override
        public String toString() {
            return "ListenList{" +
                    "favTrackList=" + favTrackList +
                    ", curAlbumId='" + curAlbumId + '\'' +
                    ", curAlbumName='" + curAlbumName + '\'' +
                    ", status=" + status +
                    ", favList=" + favList +
                    '}';
        }

        /**
         * Reloads the album and track pages at the cursor and checks that they still hold the
         * album and track the cursor names. Type 1 albums pass after the reload without any check.
         */
        public boolean checkPosAndFavListMatch() {
            favTrackList = ListenManager.getInstance()
                    .getListenFavSongListByAlbumId(status.curAlbumId, status.typeId, status.curTrackPage, status.trackSize);
            favList = ListenManager.getInstance().getListenFavListByTypeId(status.typeId, status.curAlbumPage, status.albumSize);
            if (status.curAlbumType == 1) {
                return true;
            }
            if (favList == null || favTrackList == null
                    || favList.albums == null || favTrackList.storys == null
                    || status.curTrackPos >= favTrackList.storys.size()
                    || status.curAlbumPos >= favList.albums.size()) {
                Logger.error(TAG, "check pos fail ... status:" + status + ";favList:" + favList + ";favTrackList:" + favTrackList);
                return false;
            } else {
                TrackBean oldTrack = favTrackList.storys.get(status.curTrackPos);
                FavAlbumList.Recommend oldAlbum = favList.albums.get(status.curAlbumPos);
                if (oldAlbum == null || oldTrack == null) {
                    Logger.error(TAG, "check pos fail ... oldAlbum:" + oldAlbum + ";oldTrack:" + oldTrack);
                    return false;
                }
                // Positions can be in range but point at different items after a new sync; only
                // matching ids count as a match.
                boolean ok = oldAlbum.albumid != null && oldTrack.getId() != null
                        && oldAlbum.albumid.equals(status.curAlbumId) && oldTrack.getId().equals(status.curTrackId);
                if (!ok) {
                    Logger.error(TAG, "check pos fail ... status:" + status + ";oldAlbum:" + oldAlbum + ";oldTrack:" + oldTrack);
                }
                return ok;
            }
        }
    }
}
