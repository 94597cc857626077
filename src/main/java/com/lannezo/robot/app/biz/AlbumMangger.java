/*
 * Manages album and track content for playback: it fetches categories, tags, albums, tracks and
 * search results through the shared RemoteDataSource, and sends collection, album-setting and
 * story-listing requests to the app server through AppFacade tasks. Fetched track pages go to
 * setCurrentTrack, which fixes a start index and an exclusive end index. playCurrentList then
 * plays tracks one after another on the shared MediaPlayerManager, moving on at each end callback
 * until the end index runs the stored end listener. The singleton holds all play state (list,
 * index, end, listener, URL, player), so init must run before anything plays, and stop or
 * clearTrack reset it. Tracks can also be pushed to other devices as custom IM messages.
 */
package com.lannezo.robot.app.biz;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.account.BasePushStoryMsg;
import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.appbean.album.CollectionAction;
import com.lannezo.robot.app.appbean.album.DeleCollectionAction;
import com.lannezo.robot.app.appbean.album.FavAlbumList;
import com.lannezo.robot.app.appbean.album.FavTrackList;
import com.lannezo.robot.app.appbean.album.GetAlbumAction;
import com.lannezo.robot.app.appbean.album.GetAlbumFromServerAction;
import com.lannezo.robot.app.appbean.album.GetAlbumResponse;
import com.lannezo.robot.app.appbean.album.GetTrackFromServerAction;
import com.lannezo.robot.app.appbean.album.SearchAlbumFromServerAction;
import com.lannezo.robot.app.appbean.album.SearchStoryReault;
import com.lannezo.robot.app.appbean.album.SetAlbumAction;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.app.log.MediaLog;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.FileUtils;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.MediaPlayerManager;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.xmlylib.ContentCatalog;
import com.lannezo.xmlylib.a.RemoteDataSource;
import com.lannezo.xmlylib.callback.AlbumCallback;
import com.lannezo.xmlylib.bean.CategotyBean;
import com.lannezo.xmlylib.bean.CategotyList;
import com.lannezo.xmlylib.bean.MyTrackList;
import com.lannezo.xmlylib.bean.TrackBean;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Eagerly created singleton: every caller shares one play list, position and player, so a new
 * playlist from any caller replaces the current one.
 */
public class AlbumMangger extends BaseManager {
    public static final String NORMAL_CATEGRY = "6";
    private static final String TAG = AlbumMangger.class.getSimpleName();
    private static final AlbumMangger instance = new AlbumMangger();
    /**
     * Page size for remote track requests, also used by dubaGetAndPlay to split an absolute track
     * index into a page number and an offset within that page.
     */
    public static final int PAGECOUNT = 20;//每页请求条数
    /**
     * Index into tracks of the track now playing. The end callback in playCurrentList advances it,
     * and setCurrentTrack resets it.
     */
    private int curCount = 0;//正在播放的位置
    private List<TrackBean> tracks;//需要播放歌曲
    /**
     * Last URL handed to the player, returned by getCurUrl. It is set by playCurrentList, the
     * playSound overloads and setUrl.
     */
    String url;
    /**
     * Shared player: init creates it and stop destroys and nulls it, so each play path checks it
     * for null first.
     */
    MediaPlayerManager mediaTricks;
    /**
     * Cached category list for getSearchAlbums, loaded lazily from the engine's stored JSON and
     * kept once it is non-empty.
     */
    List<CategotyBean> categptylist;

    //播放结束位置及结束回调
    private int endId;
    /**
     * Callback run once the index reaches endId. Each dubaGetAndPlay call replaces it.
     */
    private Runnable playEndListenre;

    public static AlbumMangger getInstance() {
        return instance;
    }

    private AlbumMangger() {
        DownloadLog.logBook("AIChatManager is init......");
    }


    /**
     * Writes to both the logger and the story media log, so every playback step shows up in both.
     */
    private void logMessage(String msg) {
        Logger.info(TAG, "" + msg);
        MediaLog.logStory(msg);
    }

    /**
     * 播放当前列表，播放到结束位置时回调结束监听
     */
    private void playCurrentList() {


        // Playback recurses through the end listener: each finished track bumps curCount and calls
        // back here. The loop therefore ends only when curCount reaches endId or the list is
        // dropped. With endId 3 from index 0, tracks 0, 1 and 2 play, and the fourth call runs the
        // end listener.
        if (tracks != null && tracks.size() > 0) {

            // The end check comes before the player check, so the end listener still fires when
            // the player is gone.
            if (curCount >= endId) {
                logMessage("playCurrentList:: list is end......");

                if (playEndListenre != null) {
                    playEndListenre.run();
                }

                return;
            }

            if (mediaTricks == null) {

                Logger.error(TAG, "mediaTricks  is  null ...cant play..");
                return;
            }

            Logger.debug(TAG, url + curCount);
            // Reads the URL from the nested track object through getPlayUrl24M4a, not through
            // getPlayUrl as the list-based playSound does.
            url = tracks.get(curCount).getTrack().getPlayUrl24M4a();
            logMessage("will..play xmly song....:" + url);
            mediaTricks.setDataSource(url);

            // A fresh end listener is installed for every track and replaces the previous one on
            // the shared player.
            mediaTricks.setEndListener(new MediaPlayerManager.EndListener() {
                @Override
                public void onEnd() {
                    curCount += 1;
                    playCurrentList();
                }
            });

            mediaTricks.play(url);

        } else {
            logMessage("playCurrentList:: tracks is null...");
        }
    }

    /**
     * Maps a server type number to its album key. Any number outside 0–4, including Night (5),
     * falls to the bedtime key, so 5 and 99 give the same key.
     */
    public static String getKeyByID(int id) {
        AlbumType type;
        switch (id) {
            case ServerKeyType.Story:
                type = AlbumType.Story;
                break;
            case ServerKeyType.Chinese:
                type = AlbumType.Chinese;
                break;
            case ServerKeyType.Songs:
                type = AlbumType.Songs;
                break;
            case ServerKeyType.English:
                type = AlbumType.English;
                break;
            case ServerKeyType.Morning:
                type = AlbumType.earlymorning;
                break;
            default:
                type = AlbumType.bedtime;
                break;
        }
        return type.key;
    }

    /**
     * The enum names are sent as search tab strings, and only the track name changes behaviour.
     */
    public enum SearchTab {
        album, track
    }

    /**
     * Numeric codes that match the type values in AlbumType; getContentTypeByKey returns them.
     */
    public interface ServerKeyType {
        int Story = 0;
        int Chinese = 1;
        int Songs = 2;
        int English = 3;
        int Morning = 4;
        int Night = 5;
    }

    /**
     * Text keys that match the AlbumType keys; getContentTypeByKey converts them to ServerKeyType
     * codes.
     */
    public interface KeyType {
        String Story = "故事";
        String Chinese = "国学";
        String Songs = "儿歌";
        String English = "英文";
        String Morning = "清晨时光";
        String Night = "睡前时刻";
    }

    /**
     * Pairs each server type code with its text key. getKeyByID and pushTrackinner read the key.
     */
    public enum AlbumType implements Serializable {
        Story(0, "故事"),
        Chinese(1, "国学"),
        Songs(2, "儿歌"),
        English(3, "英文"),
        earlymorning(4, "清晨时光"),
        bedtime(5, "睡前时刻");
        public final int type;
        public final String key;

        AlbumType(int type, String key) {
            this.type = type;
            this.key = key;
        }
    }


    /**
     * @param albumid      点读套内 专辑ID
     * @param albumName    第几套
     * @param des          封套描述
     * @param start        开始位置
     * @param playEndLitis 播放完成监听
     * @functin: 点读笔获取手 机对应的单曲
     */

    public void dubaGetAndPlaySingleSong(String albumid, String albumName, String des, int start, Runnable playEndLitis) {

        // Single-song play: end is start plus one, so exactly one track is in range. For example,
        // start 25 gives end 26, which dubaGetAndPlay turns into page 2, offset 5 and end 6.
        int end = start + 1;
        logMessage("dubaGetAndPlaySingleSong..." + albumid + ";" + albumName + ";" + des + ";" + start + ";" + end + ";" + playEndLitis);

        dubaGetAndPlay(albumid, albumName, des, start, end, playEndLitis);
    }


    /**
     * @param albumid      点读套内 专辑ID
     * @param albumName    第几套
     * @param des          封套描述
     * @param start        开始位置
     * @param playEndLitis 播放完成监听
     * @functin: 点读笔获取手 机对应的套内列表
     */

    public void dubaGetAndPlayListSong(String albumid, String albumName, String des, int start, Runnable playEndLitis) {

        // Ignores start and passes end -1, so setCurrentTrack falls back to the whole first page:
        // playback runs from index 0 to the end of the returned list.
        dubaGetAndPlay(albumid, albumName, des, 0, -1, playEndLitis);
    }

    public void dubaGetAndPlay(final String albumid, String albumName, String des, final int start, final int end, final Runnable playEndLitis) {

        // The listener is stored before the asynchronous fetch, so a later call replaces it even
        // if this fetch has not yet returned.
        playEndListenre = playEndLitis;

        logMessage("dubaGetAndPlaySingleSong..." + albumid);

        // The absolute index is set here, then replaced by the offset within the page once
        // setCurrentTrack runs in the callback.
        curCount = start;
        int page = 1;
        // Pages start at 1. Start 45 gives 1 + 45/20 = 3, the page that holds indexes 40–59.
        if (start >= PAGECOUNT) {
            page += start / PAGECOUNT;//页数
        }

        Logger.debug("XmlyOnget", "ablumid:" + albumid + ";page:" + page);

        getTracks(albumid, page, new AlbumCallback() {
            @Override
            public void getOK(Object object) {

                Logger.debug("XmlyOnget", "XmlygetOK...");

                if (object instanceof MyTrackList) {
                    List<TrackBean> tracks = ((MyTrackList) object).getTracks();

                    // Converts the absolute indexes to offsets inside the fetched page and starts
                    // playback at once. With start 45 and end 46 this gives pos 5 and end 6.
                    setCurrentTrack(tracks, start % PAGECOUNT, end % PAGECOUNT,true);
                } else {
                    logMessage("list is error format..." + object);
                }
            }

            @Override
            public void getFail(int id, String faileStr) {
                // On failure nothing plays and the end listener is not called; it stays stored for
                // the next list.
                logMessage("XmlyOngetgetTracksXmlygetfail..." + faileStr);
            }
        });
    }


    /**
     * Plays one URL directly and leaves the track list, index and end listener untouched. An empty
     * URL shows a toast instead.
     */
    public void playSound(String url) {

        if (mediaTricks == null) {

            Logger.error(TAG, "mediaTricks  is  null ...cant play..");
        } else {
            if (TextUtils.isEmpty(url)) {
                ToastUtil.show("资源损坏无法播放..");
                return;
            }
            setUrl(url);
            mediaTricks.setDataSource(url);
            mediaTricks.play(url);
        }
    }


    //设置当前播放列表，可选择立即播放
    public void setCurrentTrack(List<TrackBean> tracks, int pos,int end, boolean isPlay) {

        // Only the reference is stored, so later changes the caller makes to the list affect
        // playback.
        this.tracks = tracks;
        int end1 = 0;
        if (this.tracks == null){
            end1 = 0;
        }else{
           // The end bound is exclusive and is used, capped at the list size, only when it is
           // positive and past pos.
           // Otherwise play runs to the list size. A null list gives an end of 0, so nothing can
           // play.
           if (end > 0 && end > pos){
               end1 = Math.min(end, this.tracks.size());
           }else {
               end1 = this.tracks.size();
           }
        }

        this.endId = end1;

        // Only a pos beyond the size resets to 0. A pos equal to the size is kept, and
        // playCurrentList then runs the end listener at once, because endId is never above the
        // size.
        if (this.tracks != null && pos > this.tracks.size()) {
            pos = 0;
        }

        this.curCount = pos;

        String message = "now no play";

        // With isPlay false only the list and indexes are set; clearTrack relies on this to drop
        // the list without playing anything.
        if (isPlay) {
            playCurrentList();
            message = "now will play:" + this.tracks + ";pos:" + pos;
        }

        logMessage(message);
    }

    /**
     * Plays the track at position using its plain play URL, and a null URL shows a toast. The
     * context is unused, and the list, index and end listener stay unchanged.
     */
    public void playSound(List<TrackBean> data, int position, Context context) {

        if (mediaTricks == null) {

            Logger.error(TAG, "mediaTricks  is  null ...cant play..");
        } else {
            this.url = data.get(position).getPlayUrl();
            if (url == null) {
                ToastUtil.show("资源损坏无法播放..");
                return;
            }
            mediaTricks.setDataSource(url);
            mediaTricks.play(url);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public MediaPlayerManager getMediaTricks() {
        return mediaTricks;
    }


    //注册通话到来 之后 自动暂停播放
    public void regCallStopPlay(Context context, final MediaPlayerManager mediaTricks) {

        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Pauses the passed player when a call starts ringing. Idle and off-hook states do
        // nothing, so playback is not resumed after the call. The listener holds the player passed
        // in, not the field, so it keeps that object even after stop nulls the field.
        telMgr.listen(new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        mediaTricks.pause();
                        break;
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void stop() {

        // The list is dropped first, so an end callback that arrives afterwards only logs that
        // tracks is null and does not play on.
        tracks = null;

        if (mediaTricks != null) {
            boolean playing = mediaTricks.isPlaying();
            if (playing) {
                mediaTricks.stop();
                // The end listener is cleared only when the player was playing at the time.
                playEndListenre = null;
            }

            // The player is destroyed and nulled, so init must run again before any play call can
            // work.
            mediaTricks.destroy();
            mediaTricks = null;
        }
    }

    public void getCategories(AlbumCallback aCallback) {
        RemoteDataSource client = RemoteDataSource.getInstance();
        // RemoteDataSource is one shared instance holding one callback. Each request here replaces the
        // callback set by any earlier request.
        client.setCallback(aCallback);
        // No filters are sent, and the result arrives only through aCallback.
        HashMap<String, String> hashMap = new HashMap<>();
        client.getCategories(hashMap);
    }

    /**
     * Synchronized so concurrent calls create at most one player. An existing player is kept, but
     * RemoteDataSource is initialised on every call.
     */
    public synchronized void init(Context context, String appid) {
        RemoteDataSource.getInstance().init(context, appid);
        if (mediaTricks == null) {
            mediaTricks = MediaPlayerManager.init(context);
        }
    }

    public void getTags(String categoryId, AlbumCallback aCallback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("category_id", categoryId);
        hashMap.put("type", "0");
        RemoteDataSource client = RemoteDataSource.getInstance();
        // Same shared-callback pattern as getCategories: the callback is set just before the
        // request is issued.
        client.setCallback(aCallback);
        client.getTags(hashMap);
    }

    public void SearchAlbumFromServer(String categoryid, String searchTab, String keyword, int pageindex, int pagesize, AppFacade.SimpleTaskListener listener) {

        // Each server call in this class has the same shape: a base request from getRequest, an
        // action filled in and stamped by initAllId, then a POST task whose reply is parsed into
        // the given Response type and passed to listener.
        Request request = getRequest();
        SearchAlbumFromServerAction action = new SearchAlbumFromServerAction();
        action.categoryid = categoryid;
        action.name = keyword;
        // Any searchTab other than the track enum name, null included, searches albums with type
        // 0.
        action.type = TextUtils.equals(searchTab, SearchTab.track.name()) ? 1 : 0;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();

        // The anonymous TypeToken subclass keeps the generic argument, so Gson can parse the
        // nested result type.
        Type type = new TypeToken<Response<SearchStoryReault>>() {}.getType();

        request.setAction(ApiAction.SEARCHSTORY.getAction(), action);
        AppFacade.newTaskHelper()
                .setUrl(ApiAction.SEARCHSTORY.getUrl())
                .setData(request)
                .setResultType(type)
                .asPost()
                .setCallback(listener)

                .start();
    }

    /**
     * Lists the stories of one album page by page and parses the reply as FavTrackList.
     */
    public void getTrackFromServer(String categoryid, String albumid, int pageindex, int pagesize, AppFacade.SimpleTaskListener listener) {

        Request request = getRequest();
        GetTrackFromServerAction action = new GetTrackFromServerAction();
        action.categoryid = categoryid;
        action.albumid = albumid;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();

        Type type = new TypeToken<Response<FavTrackList>>() {}.getType();

        request.setAction(ApiAction.LISTSTORY.getAction(), action);
        AppFacade.newTaskHelper()
                .setUrl(ApiAction.LISTSTORY.getUrl())
                .setData(request)
                .setResultType(type)
                .asPost()
                .setCallback(listener)

                .start();
    }

    /**
     * Lists the albums of a category page by page and parses the reply as FavAlbumList.
     */
    public void getAlbumFromServer(String categoryid, int pageindex, int pagesize, AppFacade.SimpleTaskListener listener) {

        Request request = getRequest();
        GetAlbumFromServerAction action = new GetAlbumFromServerAction();
        action.categoryid = categoryid;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();

        Type type = new TypeToken<Response<FavAlbumList>>() {}.getType();

        request.setAction(ApiAction.LISTALBUM.getAction(), action);
        AppFacade.newTaskHelper()
                .setUrl(ApiAction.LISTALBUM.getUrl())
                .setData(request)
                .setResultType(type)
                .asPost()
                .setCallback(listener)

                .start();
    }

    /**
     * Sends the same action as getTrackFromServer to the collected-stories endpoint, and caches
     * the reply locally before the listener sees it.
     */
    public void getTrackByCollectedFromServer(final String categoryid, final String albumid, final int pageindex, final int pagesize, AppFacade.SimpleTaskListener listener) {

        Request request = getRequest();
        GetTrackFromServerAction action = new GetTrackFromServerAction();
        action.categoryid = categoryid;
        action.albumid = albumid;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();

        Type type = new TypeToken<Response<FavTrackList>>() {}.getType();

        request.setAction(ApiAction.MYCOLLECTSTORY.getAction(), action);
        AppFacade.newTaskHelper()
                .setUrl(ApiAction.MYCOLLECTSTORY.getUrl())
                .setData(request)
                .setResultType(type)
                .asPost()
                .setCallback(listener)
                .setPreOkListener(new AppFacade.PreOkListener<Response<FavTrackList>>() {
                    @Override
                    public Object taskPreOk(String s, Response<FavTrackList> response) {

                        try {
                            // A null result becomes an empty list, so the cache write still runs
                            // for that page and the listener gets a non-null result.
                            if (response.result == null) {
                                response.result = new FavTrackList();
                                response.result.storys = new ArrayList<>();
                            }

                            // categoryid must parse as an int. A parse or cache error is caught
                            // and printed, and the response is still returned to the listener.
                            ListenManager.getInstance().saveListenFavSongListByAlbumId(response.result, albumid, Integer.parseInt(categoryid), pageindex, pagesize);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return response;
                    }
                })
                .start();
    }

    /**
     * Collected albums of a category, cached through ListenManager before the listener runs, in
     * the same way as getTrackByCollectedFromServer.
     */
    public void getCollectionFromServer(final String categoryid, final int pageindex, final int pagesize, AppFacade.SimpleTaskListener listener) {

        Request request = getRequest();
        GetAlbumFromServerAction action = new GetAlbumFromServerAction();
        action.categoryid = categoryid;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();

        Type type = new TypeToken<Response<FavAlbumList>>() {}.getType();

        request.setAction(ApiAction.MYCOLLECTION.getAction(), action);
        AppFacade.newTaskHelper()
                .setUrl(ApiAction.MYCOLLECTION.getUrl())
                .setData(request)
                .setResultType(type)
                .asPost()
                .setCallback(listener)
                .setPreOkListener(new AppFacade.PreOkListener<Response<FavAlbumList>>() {
                    @Override
                    public Object taskPreOk(String s, Response<FavAlbumList> response) {

                        try {
                            if (response.result == null) {
                                response.result = new FavAlbumList();
                                response.result.albums = new ArrayList<>();
                            }

                            ListenManager.getInstance().saveListenFavListByTypeId(response.result, Integer.parseInt(categoryid), pageindex, pagesize);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return response;
                    }
                })
                .start();
    }

    /**
     * Removes collected albums and stories, both sent as single strings in whatever format the
     * caller built. The reply uses the base class's simple response type.
     */
    public void delCollection(String albums, String storys, String categoryid, AppFacade.SimpleTaskListener listener) {

        Request request = getRequest();
        DeleCollectionAction action = new DeleCollectionAction();
        action.albums = albums;
        action.storys = storys;
        action.categoryid = categoryid;
        action.initAllId();

        request.setAction(ApiAction.DELCOLLECTION.getAction(), action);
        AppFacade.newTaskHelper()
                .setUrl(ApiAction.DELCOLLECTION.getUrl())
                .setData(request)
                .setResultType(getSimpleType())
                .asPost()
                .setCallback(listener)

                .start();
    }

    public void collectData(String categoryid, String category, String interestid, String name, int type, String image, int sum, TrackBean track, AppFacade.SimpleTaskListener listener) {

        Request request = getRequest();
        CollectionAction action = new CollectionAction();
        action.categoryid = categoryid;
        action.category = category;
        action.id = interestid;
        action.image = image;
        action.sum = sum;
        action.name = name;
        action.type = type;
        // When a track is given, it is sent as the only story entry by id and name; without one,
        // storys stays unset.
        if (track != null) {
            action.storys = new ArrayList<>();
            action.storys.add(new CollectionAction.Recommend(track.getId(), track.getName()));
        }
        action.initAllId();

        request.setAction(ApiAction.COLLECT.getAction(), action);
        AppFacade.newTaskHelper()
                .setUrl(ApiAction.COLLECT.getUrl())
                .setData(request)
                .setResultType(getSimpleType())
                .asPost()
                .setCallback(listener)

                .start();
    }

    /**
     * Shorthand for page 1.
     */
    public void getAlbum(String categoryId, String tag,AlbumCallback aCallback) {
        getAlbum(categoryId, tag, 1, aCallback);
    }

    public void getAlbum(String categoryId, String tag, int page, AlbumCallback aCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", categoryId);
        map.put("calc_dimension", "1");
        map.put("page", "" + page);
        map.put("tag_name", tag);

        RemoteDataSource mC = RemoteDataSource.getInstance();
        // Same shared-callback pattern as getCategories.
        mC.setCallback(aCallback);
        mC.getAlbumList(map);
    }

    public void pushTrackinner(TrackBean sound, String albumName, String albumCover, onPushOkListener listener) {

        PushStoryMsg msg = new PushStoryMsg();
        // Always uses the Story category key, whatever album the track belongs to.
        msg.setCategoryid(AlbumType.Story.key);//强制故事
        msg.setAblumid(sound.getAlbumID());
        msg.setPosition(sound.getPos());
        msg.setTrackId(sound.getId());
        msg.setUrl(sound.getPlayUrl());
        msg.albumCover = albumCover;
        msg.albumName = albumName;
        msg.trackName = sound.getName();
        // Sends to the engine's own group id, so pushStoryInner picks the PushAllAblum message
        // type.
        pushTrackinner(sound, msg, listener, AppFacade.getEngine().getGroupId());
    }

    public void pushTrackinner(TrackBean sound, BasePushStoryMsg msg, onPushOkListener listener, String targetID) {
        // Pushes an already built message to any target. The track is passed only so the success
        // listener can receive it.
        pushStoryInner(msg, sound, listener, targetID);
    }

    private void pushStoryInner(final BasePushStoryMsg msg, final TrackBean sound, final onPushOkListener listener,final String targetID) {

        // A target equal to the engine's own group id selects PushAllAblum; any other target, or
        // null, selects ClassStory.
        boolean sendToSelf = targetID != null && targetID.equals(AppFacade.getEngine().getGroupId());
        
        IMAgent.getAgent().createCustomMsg(true, sendToSelf ? MsgBean.Type.PushAllAblum:MsgBean.Type.ClassStory, msg.toString(), targetID,
                new MessageSendCallback() {
                    @Override
                    public void onProgress(int progress, String desc) {
                        Logger.info(TAG, "onProgress:" + progress + ";" + desc);
                    }

                    @Override
                    public void fail(int code) {
                        Logger.info(TAG, "\"推送失败请稍后重试..\"code" + code);
                        // Both outcomes switch to the main thread before touching the UI or the
                        // listener. Failure only shows a toast and does not call listener.
                        AppFacade.getEngine().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show("推送失败请稍后重试..");
                            }
                        });

                    }

                    @Override
                    public void success() {
                        Logger.info(TAG, "推送成功");
                        AppFacade.getEngine().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // listener is called without a null check, so callers must pass
                                // one.
                                listener.pushOk(sound);
                            }
                        });

                    }
                });
    }

    public void getStoryCategory(final int category, AppFacade.SimpleTaskListener listener) {

        Logger.info("http", "getStoryCategory ..." + category);

        Request request = getRequest();
        GetAlbumAction action = new GetAlbumAction();
        // Queries the album setting for one category number.
        action.category = category;
        action.initAllId();

        Type type = new TypeToken<Response<GetAlbumResponse>>() {}.getType();

        request.setAction(ApiAction.QUERY_SETALBUM.getAction(), action);
        Logger.info("http", "request ..." + request);
        AppFacade.newTaskHelper()
                .setUrl(ApiAction.QUERY_SETALBUM.getUrl())
                .setData(request)
                .setResultType(type)
                .asPost()
                .setPreOkListener(new AppFacade.PreOkListener<Response<GetAlbumResponse>>() {
                    @Override
                    public Object taskPreOk(String url, Response<GetAlbumResponse> response) {

                        // On a successful reply with at least one category, the first category's
                        // curclassid is saved through openPreferences under the requested category
                        // number. Any other reply passes through unchanged.
                        if (response.isSuccess()) {

                            if (response.result != null) {
                                List<GetAlbumResponse.Category> list = response.result.categorys;

                                if (response.result.categorys != null && !response.result.categorys.isEmpty()) {
                                    AppFacade.getEngine().openPreferences(category, list.get(0).curclassid);
                                }
                            }
                        }

                        return response;
                    }
                })
                .setCallback(listener)

                .start();
    }

    public void setStoryCategory(String provider, int category, String categoryid, String curclassid, String curclassname, AppFacade.SimpleTaskListener listener) {

        Request request = getRequest();
        SetAlbumAction action = new SetAlbumAction();
        action.provider = provider;
        action.category = category;
        action.categoryid = categoryid;
        action.curclassid = curclassid;
        action.curclassname = curclassname;
        action.initAllId();

        // Raw Response type: only the status is parsed, with no typed result.
        Type type = new TypeToken<Response>() {}.getType();

        request.setAction(ApiAction.SYSTEM_SETALBUM.getAction(), action);
        AppFacade.newTaskHelper()
                .setUrl(ApiAction.SYSTEM_SETALBUM.getUrl())
                .setData(request)
                .setResultType(type)
                .asPost()
                .setCallback(listener)

                .start();
    }

    public void downXMLYSource(String dir, String downurl, AppFacade.SimpleTaskListener listener) {

        // A null URL returns at once without calling listener, so the caller gets no callback at
        // all.
        if (downurl == null) {
            Logger.info(TAG, "downurl is null ... ");
            return;
        }

        Logger.info(TAG, "downloadXMlYSource: url " + downurl + " filePath " + dir);

        // The target directory is created before the download task starts.
        FileUtils.makeDirs(dir);

        AppFacade.newTaskHelper()
                .setUrl(downurl).asDownload()
                .setSaveDir(dir)
                .setCallback(listener)
                .start();

    }

    public int getContentTypeByKey(String key) {

        // Unmatched or null keys return 0, the same code as Story.
        int type = 0;

        if (KeyType.Story.equals(key)) {
            type = ServerKeyType.Story;
        } else if (KeyType.Chinese.equals(key)) {
            type = ServerKeyType.Chinese;
        } else if (KeyType.Songs.equals(key)) {
            type = ServerKeyType.Songs;
        } else if (KeyType.English.equals(key)) {
            type = ServerKeyType.English;
        } else if (KeyType.Morning.equals(key)) {
            type = ServerKeyType.Morning;
        } else if (KeyType.Night.equals(key)) {
            type = ServerKeyType.Night;
        }

        return type;
    }

    public String getCurUrl() {
        return this.url;
    }

    public void getTracks(String albumId, int pageNum, int number, AlbumCallback aCallback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("album_id", albumId);
        map.put("page", "" + pageNum);

        map.put("count", "" + number);
        // Tracks come in ascending order, number per page. With the default count of 20, page 3
        // holds album indexes 40–59, which the page arithmetic in dubaGetAndPlay depends on.
        map.put("sort", "asc");

        RemoteDataSource mC = RemoteDataSource.getInstance();
        mC.setCallback(aCallback);
        mC.getTracks(map);
    }

    public void getTracks(String albumId, int pageNum, AlbumCallback aCallback) {
        getTracks(albumId, pageNum, PAGECOUNT, aCallback);
    }

    public void getTracks(String albumId, AlbumCallback aCallback) {
        getTracks(albumId, 1, aCallback);
    }

    public void getSearchTrack(String str, AlbumCallback aCallback) {
        // Under the five-argument signature this passes 1 as tag and 10 as pageNum.
        getSearchAlbums(str, SearchTab.track.name(), 1, 10, aCallback);
    }

    public void getSearchAlbums(String str, int tag, int pageNum, AlbumCallback aCallback) {
        // Album-search shorthand that fixes the tab to album.
        this.getSearchAlbums(str, SearchTab.album.name(), tag, pageNum, aCallback);
    }

    public void getSearchAlbums(String str, String searchTab, int tag, int pageNum, AlbumCallback aCallback) {

        RemoteDataSource mC = RemoteDataSource.getInstance();
        mC.setCallback(aCallback);
        String categoryID = null;

        // The category list is read from the engine's stored JSON only while the cache is null or
        // empty. If parsing yields no list, the cache stays unset and the next call tries again.
        if (categptylist == null || categptylist.isEmpty()) {
            CategotyList list = JsonHelper.fromJsonSafe(AppFacade.getEngine().getAlbumCategory(), CategotyList.class);
            if (list != null) {
                categptylist = list.getList();
            }
        }

        // Uses the ID of the category named 儿童. If the list loads but has no such entry,
        // categoryID stays null and is passed on as null; with no list at all, the ContentCatalog
        // version number is sent as text.
        if (categptylist != null && !categptylist.isEmpty()) {
            for (CategotyBean bean : categptylist) {
                if (TextUtils.equals(bean.getCategoryName(), "儿童")) {
                    categoryID = bean.getCategoryID();
                    break;
                }
            }
        } else {
            categoryID = ContentCatalog.version + "";
        }

        // A match with the track tab picks track search; any other value searches albums.
        if (TextUtils.equals(searchTab, SearchTab.track.name())) {
            Logger.info(TAG, "will get track viewholder " + searchTab + "   " + str);
            mC.searchTracks(str, categoryID, tag, pageNum);
        } else {
            Logger.info(TAG, "will get album data " + searchTab + "   " + str);
            mC.searchAlbums(str, categoryID, tag, pageNum);
        }

    }

    /**
     * Called on the main thread after a successful push, with the pushed track.
     */
    public interface onPushOkListener {
        void pushOk(TrackBean sound);
    }

    public void clearTrack() {

        // Drops the list and sets the index and end to 0 without playing or stopping the player.
        // The end listener stays stored.
        setCurrentTrack(null, 0,0, false);
    }
}
