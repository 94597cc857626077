/*
 * Wraps the robot's picture-book (cartoon) server API and keeps this device's local book files in
 * step with it. Most public methods follow the same steps: build an action bean, stamp it with
 * account and device ids, wrap it in a Request, post it through AppFacade's task helper, and hand
 * the parsed Response to the caller's listener. The other methods form a download chain. It
 * fetches an etcb description, compares it with local files and the version.evb records, then
 * fetches page audio, .fea, .fead and .etcb through nested callbacks, and saves the book's version
 * last. Maker books are merged into or removed from the shared fengmian cover library. Failed read
 * and listen reports are cached on disk and resent later.
 */
package com.lannezo.robot.app.biz;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.ActivityAction;
import com.lannezo.robot.app.appbean.cartoon.AddAudioAction;
import com.lannezo.robot.app.appbean.cartoon.AddAudioResult;
import com.lannezo.robot.app.appbean.cartoon.AddMyBookAction;
import com.lannezo.robot.app.appbean.cartoon.AddressResult;
import com.lannezo.robot.app.appbean.cartoon.AppendBookReportAction;
import com.lannezo.robot.app.appbean.cartoon.AppendBookResult;
import com.lannezo.robot.app.appbean.cartoon.ApplyCartoonAction;
import com.lannezo.robot.app.appbean.cartoon.ApplyHistoryResult;
import com.lannezo.robot.app.appbean.cartoon.AudioAction;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsAction;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.appbean.cartoon.AudioCommentAction;
import com.lannezo.robot.app.appbean.cartoon.AudioCountAction;
import com.lannezo.robot.app.appbean.cartoon.AudioDetailAction;
import com.lannezo.robot.app.appbean.cartoon.AudioDetailResult;
import com.lannezo.robot.app.appbean.cartoon.AudioRepalAction;
import com.lannezo.robot.app.appbean.cartoon.AudioUpdateAction;
import com.lannezo.robot.app.appbean.cartoon.BookActivityResult;
import com.lannezo.robot.app.appbean.cartoon.BookDetailAction;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.appbean.cartoon.BookQueryAction;
import com.lannezo.robot.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.appbean.cartoon.BookSetResust;
import com.lannezo.robot.app.appbean.cartoon.BookTagsResult;
import com.lannezo.robot.app.appbean.cartoon.BookUploadReadAction;
import com.lannezo.robot.app.appbean.cartoon.CollecetAction;
import com.lannezo.robot.app.appbean.cartoon.CollectBookAction;
import com.lannezo.robot.app.appbean.cartoon.CommentAudioResult;
import com.lannezo.robot.app.appbean.cartoon.DayReadReportResult;
import com.lannezo.robot.app.appbean.cartoon.DelDIYAction;
import com.lannezo.robot.app.appbean.cartoon.DelMyBook;
import com.lannezo.robot.app.appbean.cartoon.DeleteAudioAction;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.app.appbean.cartoon.ETCBResult;
import com.lannezo.robot.app.appbean.cartoon.HabitReportResult;
import com.lannezo.robot.app.appbean.cartoon.HomePageResult;
import com.lannezo.robot.app.appbean.cartoon.InvitecodeInfoResult;
import com.lannezo.robot.app.appbean.cartoon.InvitecodeResult;
import com.lannezo.robot.app.appbean.cartoon.ListenDataAction;
import com.lannezo.robot.app.appbean.cartoon.MyBookAction;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.cartoon.ReadDayAction;
import com.lannezo.robot.app.appbean.cartoon.ReadMonthAction;
import com.lannezo.robot.app.appbean.cartoon.ReadMonthResult;
import com.lannezo.robot.app.appbean.cartoon.ReadReportAction;
import com.lannezo.robot.app.appbean.cartoon.ReadReportResult;
import com.lannezo.robot.app.appbean.cartoon.RecBookAction;
import com.lannezo.robot.app.appbean.cartoon.RecBookResult;
import com.lannezo.robot.app.appbean.cartoon.ReportAction;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioAction;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioResult;
import com.lannezo.robot.app.appbean.cartoon.SearchBookByTagsAction;
import com.lannezo.robot.app.appbean.cartoon.SearchSupportBookAction;
import com.lannezo.robot.app.appbean.cartoon.StartingLineAction;
import com.lannezo.robot.app.appbean.cartoon.StartingLineResult;
import com.lannezo.robot.app.appbean.cartoon.SuccessResult;
import com.lannezo.robot.app.appbean.res.VersionFile;
import com.lannezo.robot.app.appbean.system.StoryInfoUpdateAction;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.app.log.ImageLog;
import com.lannezo.robot.app.log.MediaLog;
import com.lannezo.robot.app.log.SystemLog;
import com.lannezo.robot.app.util.feature.CartoonPaths;
import com.lannezo.robot.app.util.feature.IndexSearch;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.business.CartoonBookManager;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.util.FileUtils;
import com.lannezo.robot.phone.util.IoUtils;
import com.lannezo.robot.phone.util.EngineInitializer;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.Md5Utils;
import com.lannezo.robot.phone.util.NetworkMonitor;
import com.lannezo.robot.phone.util.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CartoonManager extends BaseManager {
    private static final String FENGMIAN_BOOK_NAME = "fengmian";
    private static final CartoonManager instance = new CartoonManager();
    private static final String TAG = "CartoonManager";
    public static final String TYPE_CARTOON_READ_REPORT = "cartoon_read_report";
    public static final String TYPE_CARTOON_RECORD_DIY = "cartoon_record_diy";
    public static final String TYPE_CARTOON_RECORD_DIY_DEL = "cartoon_record_diy_del";
    public static final String TYPE_CARTOON_RECORD_ADD = "cartoon_record_add";
    public static final String TYPE_CARTOON_RECORD_REMOVE = "cartoon_record_remove";
    public static final String TYPE_CARTOON_RECORD_REBIND_CLEAR = "cartoon_record_rebind_clear";
    public static final String TYPE_READ_CARTOON_NOTIFICATION = "read_cartoon_notification";
    /**
     * Built once at class load from CartoonBookManager's root directory. init() recreates it on
     * every getInstance call. Each file inside holds one serialized BookUploadReadAction that is
     * waiting to be uploaded, named by the millisecond at which it was saved.
     */
    private static String CARTOON_DATACACHEDIR = CartoonBookManager.getRootDir() + File.separator + "cartoonDataCacheDir" + File.separator;
    /**
     * Listen reports (StoryInfoUpdateAction) that fail to upload are serialized here, one file per
     * save, named by the current millisecond. loadListenDataCache drains the folder after each new
     * listen report.
     */
    private static String LISTEN_DATACACHEDIR = "/sdcard" + File.separator + "listenDataCacheDir" + File.separator;
    /**
     * Start time of the last listen report that uploadStoryInfoLogInner accepted. A later call
     * with the same start time is dropped as already sent, even if that earlier upload failed and
     * went to the cache.
     */
    private long lastbeginTime = 0;
    /**
     * Receives the 0–100 overall progress of a single book download from updateCartoonProgress.
     * While it is null, progress is still computed and logged but not reported to anyone.
     */
    private AppFacade.ProgressListener singleCartoonProgress;

    /**
     * Static, so it is shared by every caller. It performs the actual edits of the cover library
     * .fea file: removing an entry, appending a book's cover entry, and confirming a DIY sync.
     * When it is null, removeFeaFromFMLocal reports failure and addFeaToFMLocal logs the case and
     * skips the append.
     */
    private static DIYFmDbManager.FeaHandleListioner feaHandler;

    public static CartoonManager getInstance() {
        // Each call initializes the engine helper with the engine's context and makes sure the
        // read-data cache directory exists. Callers therefore get a ready singleton without a
        // separate setup step, at the cost of a directory check on every call.
        EngineInitializer.getInstance().init(AppFacade.getEngine().getContext());
        instance.init();
        return instance;
    }

    private void init() {
        File file = new File(CARTOON_DATACACHEDIR);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public void regCartoonProgress(AppFacade.ProgressListener listener) {
        this.singleCartoonProgress = listener;
    }

    /**
     * The context argument is not used. This returns the same singleton as getInstance() after
     * running init(), but without the engine helper initialization.
     */
    public static CartoonManager getTAInstance(Context context) {
        instance.init();
        return instance;
    }

    public static CartoonManager getInstance(Context context) {
        instance.init();
        return instance;
    }

    public static void regFeaHandleTask(DIYFmDbManager.FeaHandleListioner handler) {
        feaHandler = handler;
    }

    private void setBaseInfo(BaseActionData data) {
        data.initAllId();
    }

    private void setInfoNoBabyId(BaseActionData data) {
        // Fills hardware id and type, user id and group id straight from the engine and leaves
        // babyid unset. homePage uses this instead of setBaseInfo.
        data.hardwareid = AppFacade.getEngine().getBoundHardwareId();
        data.hardwaretype = AppFacade.getEngine().getHardwareType();
        data.userid = AppFacade.getEngine().getUserId();
        data.groupid = AppFacade.getEngine().getGroupId();
    }

    public void DelUserDIYCartoon(int bookid, Boolean isnotify, AppFacade.SimpleTaskListener<Response> simpleTaskListener1) {
        // The DEL_RECORDBOOK action is posted to the MY_BOOK address. The isnotify flag is passed
        // to the server as given, including null, since it is a boxed Boolean.
        Request request = getRequest();
        DelDIYAction delDIYAction = new DelDIYAction();
        delDIYAction.bookid = bookid;
        delDIYAction.isnotify = isnotify;
        delDIYAction.initAllId();
        request.setAction(ApiAction.DEL_RECORDBOOK.getAction(), delDIYAction);
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.MY_BOOK.getUrl()).setData(request)
                .setResultType(getSimpleType())
                .setCallback(simpleTaskListener1).start();
    }

    /*查询绘本真实身份*/
    public void actionFindRealCartoon(String bookName, AppFacade.SimpleTaskListener simpleTaskListener) {
        // Delegates with match set to false, the non-exact search described on the overload below.
        actionFindRealCartoon(bookName,false,simpleTaskListener);
    }

    /**
     * 查询绘本真实身份
     * @param bookName
     * @param match 是否精确搜索
     * @param simpleTaskListener
     */
    public void actionFindRealCartoon(String bookName, boolean match, AppFacade.SimpleTaskListener simpleTaskListener) {
        Request request = getRequest();
        BookQueryAction search = new BookQueryAction();
        search.name = bookName;
        search.match = match;
        setBaseInfo(search);
        // The TypeToken keeps the generic argument, so the task helper can parse the body into
        // Response<BookQueryResult>; a plain Response.class would lose it. Every typed request
        // below builds its result type the same way.
        Type type = new TypeToken<Response<BookQueryResult>>(){}.getType();
        request.setAction(ApiAction.QUERY.getAction(), search);
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.QUERY.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener).start();
    }

    /**
     * 添加绘本到 我的绘本
     *
     * @param bookId
     * @param listener
     */
    public void addBook(int bookId, AppFacade.SimpleTaskListener listener,String from) {
        Request request = getRequest();
        AddMyBookAction action = new AddMyBookAction();
        setBaseInfo(action);
        action.selectfrom = from;
        // The server field is a string, so the int id is concatenated with an empty string.
        // selectfrom records the client that added the book and comes from the caller here.
        action.bookid = bookId + "";
        request.setAction(ApiAction.ADD_MYBOOK.getAction(), action);
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.ADD_MYBOOK.getUrl()).setData(request)
                .setResultType(getSimpleType()).setCallback(listener).start();
    }


    /**
     * 添加绘本到 我的绘本
     *
     * @param bookId
     * @param listener
     */
    public void addBook(String bookId, AppFacade.SimpleTaskListener listener) {
        Request request = getRequest();
        AddMyBookAction action = new AddMyBookAction();
        setBaseInfo(action);
        // Unlike the int overload, the source is always the current app type from DeviceModel. The
        // id is already a string, so the concatenation only turns null into the text "null".
        action.selectfrom = DeviceModel.getAppType();
        action.bookid = bookId + "";
        request.setAction(ApiAction.ADD_MYBOOK.getAction(), action);
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.ADD_MYBOOK.getUrl()).setData(request)
                .setResultType(getSimpleType()).setCallback(listener).start();
    }

    public void addUserDIYCartoon(ETCBAction etcbAction, AppFacade.SimpleTaskListener<Response<ETCBResult>> simpleTaskListener1) {
        Request request = getRequest();
        etcbAction.initAllId();
        request.setAction(ApiAction.ADD_RECORDBOOK.getAction(), etcbAction);
        Type type = new TypeToken<Response<ETCBResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.ADD_RECORDBOOK.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    public void applybooks(String receiver, String mobile, String province, String city, String area, String detail, List booklist, AppFacade.SimpleTaskListener simpleTaskListener) {
        // Sends the shipping address and the chosen books in one APPLYBOOKS action. booklist is a
        // raw List sent as given, and the reply is parsed only as a simple Response, so callers
        // learn success or failure but get no data back.
        Request request = getRequest();
        ApplyCartoonAction applyCartoonAction = new ApplyCartoonAction();
        applyCartoonAction.receiver = receiver;
        applyCartoonAction.mobile = mobile;
        applyCartoonAction.province = province;
        applyCartoonAction.city = city;
        applyCartoonAction.area = area;
        applyCartoonAction.detail = detail;
        applyCartoonAction.booklist = booklist;
        setBaseInfo(applyCartoonAction);
        request.setAction(ApiAction.APPLYBOOKS.getAction(), applyCartoonAction);
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.APPLYBOOKS.getUrl()).setData(request)
                .setResultType(getSimpleType()).setCallback(simpleTaskListener).start();
    }

    public void applyhis(AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        BaseActionData baseActionData = new BaseActionData();
        setBaseInfo(baseActionData);
        request.setAction(ApiAction.APPLYHIS.getAction(), baseActionData);
        Type type = new TypeToken<Response<ApplyHistoryResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.APPLYHIS.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    public void audio4UserAdd(int bookid, String audioname, String audiourl, int bookindex, AppFacade.SimpleTaskListener simpleTaskListener) {
        // User-recorded audio is marked by the ordinal of SearchAudioAction.Type.USER, so
        // reordering that enum changes the number sent to the server.
        audioAdd(bookid, SearchAudioAction.Type.USER.ordinal(), audioname, audiourl, bookindex, simpleTaskListener);
    }

    public void audio4UserSearch(int pageindex, int pagesize, int status, AppFacade.SimpleTaskListener simpleTaskListener) {
        // Searches with the current user's id. bookid and bookindex stay null, so only the user,
        // status and paging values are filled.
        audioSearch(AppFacade.getEngine().getUserId(), null, SearchAudioAction.Type.USER.ordinal(), status, null, pageindex, pagesize, simpleTaskListener);
    }

    /**
     * 获取所有用户已关注的作者的音频列表
     *
     * @param simpleTaskListener
     */
    public void audio4UserSearchAllSubscribe(AppFacade.SimpleTaskListener simpleTaskListener) {
        // Passes a null userid with the SUBSCRIBE status and always asks for page 0 with 50 items.
        // Paging further is not possible through this method; callers needing more must call
        // audioSearch directly.
        int status = SearchAudioResult.Status.SUBSCRIBE.getType();
        audioSearch(null, null, SearchAudioAction.Type.USER.ordinal(), status, null, 0, 50, simpleTaskListener);
    }

    public void audioAdd(int bookid, int type, String audioname, String audiourl, int bookindex, AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        AddAudioAction action = new AddAudioAction(bookid, type, audioname, audiourl, bookindex);
        setBaseInfo(action);
        request.setAction(ApiAction.AUDIO_ADD.getAction(), action);
        Type type2 = new TypeToken<Response<AddAudioResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.AUDIO_ADD.getUrl()).setData(request)
                .setResultType(type2)
                .setCallback(simpleTaskListener1).start();
    }

    public void audioDelete(int audioId, AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        DeleteAudioAction action = new DeleteAudioAction(audioId);
        setBaseInfo(action);
        request.setAction(ApiAction.AUDIO_DELETE.getAction(), action);
        // The reply is parsed as the raw Response class instead of through getSimpleType, so the
        // listener gets an untyped Response.
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.AUDIO_DELETE.getUrl()).setData(request)
                .setResultClass(Response.class)
                .setCallback(simpleTaskListener1).start();
    }

    public void audioRepeal(int audioid, AppFacade.SimpleTaskListener simpleTaskListener) {
        Request request = getRequest();
        AudioRepalAction audioRepalAction = new AudioRepalAction();
        audioRepalAction.audioid = audioid;
        setBaseInfo(audioRepalAction);
        request.setAction(ApiAction.AUDIO_REPEAL.getAction(), audioRepalAction);
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.AUDIO_REPEAL.getUrl()).setData(request)
                .setResultType(getSimpleType()).setCallback(simpleTaskListener).start();
    }

    public void audioSearch(Integer userid, Integer bookid, int type, int status, Integer bookindex, int pageindex, int pagesize, AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        SearchAudioAction action = new SearchAudioAction();
        action.bookid = bookid;
        action.type = type;
        action.status = status;
        action.bookindex = bookindex;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        // Ids are filled by hand rather than with setBaseInfo, so that userid can come from the
        // caller, null included, while babyid and the others come from the engine.
        action.hardwareid = AppFacade.getEngine().getBoundHardwareId();
        action.hardwaretype = AppFacade.getEngine().getHardwareType();
        action.userid = userid;
        action.babyid = AppFacade.getEngine().getBabyId();
        action.groupid = AppFacade.getEngine().getGroupId();
        request.setAction(ApiAction.AUDIO_SEARCH.getAction(), action);
        Type type2 = new TypeToken<Response<SearchAudioResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.AUDIO_SEARCH.getUrl()).setData(request)
                .setResultType(type2)
                .setCallback(simpleTaskListener1).start();
    }

    public void audioUpdate(int bookid, int id, String url, int status, AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        AudioUpdateAction audioUpdateAction = new AudioUpdateAction();
        // Audio is a non-static inner class, so it is created through the action instance. Exactly
        // one entry is added, so each call updates the address and status of a single audio of the
        // book.
        AudioUpdateAction.Audio audio = audioUpdateAction.new Audio();
        audio.id = id;
        audio.status = status;
        audio.url = url;
        audioUpdateAction.audiolist.add(audio);
        audioUpdateAction.bookid = bookid;
        setBaseInfo(audioUpdateAction);
        request.setAction(ApiAction.AUDIO_UPDATE.getAction(), audioUpdateAction);
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.AUDIO_UPDATE.getUrl()).setData(request)
                .setResultType(getSimpleType()).setCallback(simpleTaskListener1).start();
    }

    public void beginDownloadCartoonAudio(String bookName) {
        // Works only for books whose etcb is already stored locally. It returns without any
        // download when loadBook finds nothing.
        CartoonBookEntity bookEntity = CartoonBookManager.loadBook(bookName);
        if (bookEntity == null) {
            ImageLog.logImage("beginDownloadCartoonAudio ,bookName 's local etcb is null ...");
            return;
        }

        int currentPage = 0;

        // Starts at page 0 with isDownloadFea true. After the last page, the version is saved
        // instead of the feature files being fetched, so only missing audio pages are filled in.
        downloadCartoon(bookEntity, currentPage, true);
    }

    public void bookRecommend(int pageindex, int pagesize, AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        SearchAudioAction action = new SearchAudioAction();
        // babyid is set before setBaseInfo runs, so if initAllId also writes babyid, its value is
        // the one sent.
        action.babyid = AppFacade.getEngine().getBabyId();
        setBaseInfo(action);
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        request.setAction(ApiAction.BOOK_RECOMMEND.getAction(), action);
        Type type2 = new TypeToken<Response<BookRecommendResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.BOOK_RECOMMEND.getUrl()).setData(request)
                .setResultType(type2)
                .setCallback(simpleTaskListener1).start();
    }

    public void bookUploadReadData(String name, int bookid, int readtimes, Long readtime, int readpage, Integer readduration, AppFacade.SimpleTaskListener simpleTaskListener) {
        BookUploadReadAction bookUploadReadAction = new BookUploadReadAction();
        bookUploadReadAction.bookid = bookid;
        bookUploadReadAction.name = name;
        bookUploadReadAction.readtimes = readtimes;
        bookUploadReadAction.readtime = readtime;
        bookUploadReadAction.readpage = readpage;
        // The readduration argument is not used. The duration is recomputed in seconds from
        // readtime to now. For example, a readtime 90,500 ms ago gives 90.
        bookUploadReadAction.readduration = (int) (System.currentTimeMillis() - readtime) / 1000;
        // The per-page detail and total page count come from LogManager, looked up by book name,
        // so they must have been logged under the same name.
        bookUploadReadAction.readdetail = LogManager.getInstance().getReadDetail(name);
        bookUploadReadAction.totalPage = LogManager.getInstance().getTotalPageCount(name);
        setBaseInfo(bookUploadReadAction);
        DownloadLog.logBook("bookUploadReadData: ... action:" + bookUploadReadAction);
        SystemLog.logSystem("书籍上传时间："+ToastUtil.formatTime(System.currentTimeMillis())+"；book:" + name);
        // Uploads now, or first registers the book in My Books when it is not cached there. Either
        // failure path stores the action in the read cache. When the network is up, older cached
        // reports are then flushed as well.
        checkBookMatchAllMyBook(bookUploadReadAction);

        //运行使用积累的数据上报服务器
        if(NetworkMonitor.getInstance().isNetworkAvailable(AppFacade.getEngine().getContext()))
                loadDataCache();

    }

    private void checkBookMatchAllMyBook(final BookUploadReadAction action){
        // When the book is not yet in the local My Books cache, the report is sent only after
        // addBook succeeds and the name is cached. This way the server sees the book as owned
        // before the read data arrives. A failed addBook saves the report for a later retry
        // instead of sending it.
        if (!SystemManager.getInstance().isMatchedAllMyBook(action.name)) {
            getTAInstance(AppFacade.getEngine().getContext()).addBook(action.bookid, new AppFacade.SimpleTaskListener<Response>() {

                @Override
                public void taskOk(String url, Response responseType) {
                    SystemManager.getInstance().addMyBookToCache(action.name);
                    sendBookUploadReadData(action);
                }

                @Override
                public void taskFail(String url, int statusCode, Object msg) {
                    saveDataCache(action);
                }
            }, DeviceModel.deviceType);
        } else {
            sendBookUploadReadData(action);
        }

    }

    // 轮询现在缓存中的数据并且上报给服务器
    private void loadDataCache() {
        // Each readable cache file is resent on the engine's handler with a delay of one second
        // per file (0, 1000, 2000 ms, and so on), spreading the uploads out. The runnable deletes
        // the file after checkBookMatchAllMyBook, because any failure of that upload writes a new
        // cache file.
        File file = new File(CARTOON_DATACACHEDIR);
        if(file.list() == null) {
            Logger.debug(TAG, "loadDataCache ... list is null ... ");
            return ;
        }

        String[] files = file.list();
        int index = 0;
        final File file1 = file;
        for (String path: files) {
            final File cache = new File(file1.getAbsolutePath() + File.separator + path);
            if(!cache.exists()) {
                Logger.debug(TAG, "cache file is wrong ...name:" + cache.getAbsolutePath());
                continue ;
            }
            try {
                final BookUploadReadAction action = (BookUploadReadAction) IoUtils.readObject(cache);
                AppFacade.getEngine().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.error(TAG, "run: send cache " + cache.getAbsolutePath());
                        checkBookMatchAllMyBook(action);
                        cache.delete();
                    }
                }, index * 1000);

                index ++;
                // Skips the delete below, because the scheduled runnable deletes this file after
                // sending it.
                continue;
            } catch (IOException e) {
                e.printStackTrace();
                Logger.debug(TAG, "loadDataCache: " + e.getMessage());
                Logger.debug(TAG, "loadDataCache: " + file1.getAbsolutePath());
                if(!cache.exists())
                    continue;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                if(!cache.exists()) {
                    continue;
                }
            }

            // Reached only when reading or casting the object failed. The unreadable file is
            // removed so the next pass does not hit it again.
            cache.delete();
        }
    }

    private void loadListenDataCache() {
        File file = new File(LISTEN_DATACACHEDIR);
        // If the directory cannot be listed, it is created. A newly created directory is empty, so
        // the method returns. If mkdirs fails, the listing below is null and the method returns
        // there instead.
        if(file == null || file.list() == null) {
            Logger.debug(TAG, "listenCacheDir is null ...");

            boolean r = false;
            if(!file.exists()) {
                r = file.mkdirs();
            }

            if(r) {
                Logger.debug(TAG, "listenCacheDir is null ... will exit ... ");
                return ;
            }
        }

        final File file1 = file;
        String[] files = file.list();
        if (files == null) {
            return ;
        }
        int index = 0;
        for (String path: files) {
            final File cache = new File(file1.getAbsolutePath() + File.separator + path);
            if(!cache.exists()) {
                Logger.debug(TAG, "story cache file is wrong ...name:" + cache.getAbsolutePath());
                continue ;
            }
            try {
                final StoryInfoUpdateAction action = (StoryInfoUpdateAction) IoUtils.readObject(cache);
                AppFacade.getEngine().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.error(TAG, "run: send story cache " + cache.getAbsolutePath());
                        uploadStoryInfoLogInner(action);
                        cache.delete();
                    }
                }, index * 1000);
                // There is no continue here, so on success this iteration also reaches the delete
                // at its end right after scheduling. The action is already held in memory by the
                // runnable.
                index ++;

            } catch (IOException e) {
                e.printStackTrace();
                Logger.debug(TAG, "loadstoryDataCache: " + e.getMessage());
                Logger.debug(TAG, "loadstoryDataCache: " + file1.getAbsolutePath());
                if(!cache.exists())
                    continue;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                if(!cache.exists()) {
                    continue;
                }
            }

            cache.delete();
        }
    }

    private void saveDataCache(BookUploadReadAction action) {
        try {
            // The file name is the current time in ms. An IOException is only printed, so that
            // report is not kept anywhere.
            IoUtils.writeObject(action, new File(CARTOON_DATACACHEDIR + File.separator +System.currentTimeMillis()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveDataCache(StoryInfoUpdateAction action) {
        try {
            IoUtils.writeObject(action, new File(LISTEN_DATACACHEDIR + File.separator +System.currentTimeMillis()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendBookUploadReadData(final BookUploadReadAction action) {
        Request request = getRequest();
        request.setAction(ApiAction.UPLOAD_READ_DATA.getAction(), action);
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.UPLOAD_READ_DATA.getUrl()).setData(request)
                .setResultType(getSimpleType()).setCallback(new AppFacade.SimpleTaskListener<Response>() {

            @Override
            public void taskOk(String url, Response responseType) {
                // 通知app有新的书籍阅读记录
                SyncCartoonRecord record = new SyncCartoonRecord(TYPE_CARTOON_READ_REPORT, null);
                // On success the app side is told through an IM message that a new read record
                // exists. The record carries only the READ_REPORT type; its name is null and
                // bookid and readtime are 0.
                SystemManager.getInstance().sendMsgToApp(JsonHelper.toJson(record), MsgBean.Type.RecordCartoon,null);
            }

            @Override
            public void taskFail(String url, int statusCode, Object msg) {
                Logger.error(TAG, "taskFail: save cache");
                // A failed upload goes back to the cache and is picked up by the next
                // loadDataCache, which runs after a later read report when the network is
                // available.
                saveDataCache(action);
            }
        }).start();
    }


    public void collectBook(int bookId, AppFacade.SimpleTaskListener listener) {
        Request request = getRequest();
        // The CollecetAction carries only the book id here. delCollectBook builds the same payload
        // and differs only in the DEl_COLLBOOK action and address.
        CollecetAction searchSupportBookAction = new CollecetAction();
        searchSupportBookAction.bookid = bookId;
        searchSupportBookAction.initAllId();
        request.setAction(ApiAction.ADD_COLLBOOK.getAction(), searchSupportBookAction);
        Type type = getSimpleType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.ADD_COLLBOOK.getUrl()).setData(request)
                .setResultType(type).setCallback(listener).start();
    }

    public void countAudio(List<AudioCountAction.Audio> audioList, AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        AudioCountAction audioCountAction = new AudioCountAction();
        audioCountAction.audiolist = audioList;
        setBaseInfo(audioCountAction);
        request.setAction(ApiAction.AUDIO_COUNTAUDIO.getAction(), audioCountAction);
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.AUDIO_COUNTAUDIO.getUrl())
                .setData(request)
                .setResultType(getSimpleType()).setCallback(simpleTaskListener1).start();
    }

    public void delCollectBook(int bookId, AppFacade.SimpleTaskListener listener) {
        Request request = getRequest();
        CollecetAction searchSupportBookAction = new CollecetAction();
        searchSupportBookAction.bookid = bookId;
        searchSupportBookAction.initAllId();
        request.setAction(ApiAction.DEl_COLLBOOK.getAction(), searchSupportBookAction);
        Type type = getSimpleType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.DEl_COLLBOOK.getUrl()).setData(request)
                .setResultType(type).setCallback(listener).start();
    }

    public void delMyBook(List<DelMyBook.BookList> booklist, AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        DelMyBook delMyBook = new DelMyBook();
        setBaseInfo(delMyBook);
        delMyBook.booklist = booklist;
        request.setAction(ApiAction.DEL_MYBOOK.getAction(), delMyBook);
        Type type = new TypeToken<Response<SuccessResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.DEL_MYBOOK.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    public void downloadCartoon(String fromURL, String bookName, AppFacade.SimpleTaskListener listener) {
        downloadCartoon(fromURL, bookName, listener, null);
    }

    public void downloadCartoon(String fromURL, String bookName, AppFacade.SimpleTaskListener listener, AppFacade.ProgressListener progressListener) {
        // Every download lands in the book's own directory, which is created first. The listener
        // receives the downloaded File, and the callers in this class rename it to its final name.
        String downloadDir = CartoonBookManager.getBookDir(bookName);
        Logger.error(TAG, "downloadCartoon: url " + fromURL + " " + downloadDir);
        FileUtils.makeDirs(downloadDir);
        AppFacade.newTaskHelper().setUrl(fromURL).setSaveDir(downloadDir).asDownload().setCallback(listener).setProgressListener(progressListener).start();
    }

    public void downloadCartoonFeaNewVersion(CartoonBookEntity entity, int version, String etcbUrl) {
        // Runs the root directory trim before each new book download starts.
        checkDownloadCartoonCount();

        logDebug("begin fea download " + entity.getTitle() + " index:" + 0, version == -11);
        if (entity != null) {
            entity.setEtcbUrl(etcbUrl);
            entity.setVersion(version);
        }
        // Fea-first order: .fea first, then .fead and the .etcb JSON, then page audio from page 0,
        // and the version is saved at the end.
        downCartoonFeatureFile(entity, true);
    }


    public void downloadCartoonNewVersion(CartoonBookEntity entity, int version, String etcbUrl) {
        checkDownloadCartoonCount();

        logDebug("begin download " + entity.getTitle() + " index:" + 0);
        if (entity != null) {
            entity.setEtcbUrl(etcbUrl);
            entity.setVersion(version);
        }
        // Audio-first order: page audio from page 0 first, then .fea and .fead, and the version is
        // saved after the mapping file.
        downloadCartoon(entity, 0, false);
    }

    private void downloadCartoon(final CartoonBookEntity entity, final int index, boolean isDownloadFea) {
        // A book with no page info stops here, and no version is saved for it.
        if (entity.getPageInfo() == null || entity.getPageInfo().size() == 0) {
            logDebug("the book 's pageinfo is null:" + entity.getTitle());
            return;
        }

        // A page without audio is skipped by recursing to the next index. If the skipped page is
        // the last one, the chain takes its final step instead: it saves the version when fea came
        // first, or fetches the feature files otherwise.
        if (TextUtils.isEmpty(entity.getPageInfo().get(index).getAudio())) {
            if (index >= entity.getPageInfo().size() - 1) {
                // 最后一页时
                logDebug("index is no last page audio...isFirstDownloadFea:" + isDownloadFea);
                if (isDownloadFea)
                    saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                else
                    downCartoonFeatureFile(entity, false);
                return;
            }

            logDebug("the book 's page is no audio:" + entity.getTitle() + "," + index);
            downloadCartoon(entity, index + 1,isDownloadFea);
            return;
        }

        // The local file name comes from the audio address, so a page that is already on disk is
        // recognized and not fetched again.
        String file = CartoonBookManager.getBookDir(entity.getTitle()) + "/" + CartoonBookEntity.getFileNameFromURL(entity.getPageInfo().get(index).getAudio());
        if (FileUtils.exists(file)) {
            logDebug(file + " has in local ..." + index);

            // For multi-audio books the walk goes on to the next page. For a single-audio book,
            // the first page with audio is the only one handled, and the chain goes straight to
            // its final step.
            if(!entity.isSingleAudio()) {
                int next = index + 1;
                if (next < entity.getPageInfo().size()) {
                    logDebug("begin download " + entity.getTitle() + " index:" + next + ";url:" + (entity.getPageInfo().get(next) != null ? entity.getPageInfo().get(next).getAudio() : "no audio..."));
                    downloadCartoon(entity, next,isDownloadFea);
                } else if (index == entity.getPageInfo().size() - 1) {
                    if(isDownloadFea)
                        saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                    else
                        downCartoonFeatureFile(entity, false);
                    logDebug("begin download " + entity.getTitle() + " fea files...isFirstDownloadFea:"+isDownloadFea);
                }
            }else if(entity.isSingleAudio()) {
                if(isDownloadFea)
                    saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                else
                    downCartoonFeatureFile(entity, false);
                logDebug("begin download " + entity.getTitle() + " fea files...isFirstDownloadFea:"+isDownloadFea);
            }
            // Reports this page as fully done. With audioSum 4 and index 3, the result is
            // (300+1500+500)*100/2300 = 100.
            updateCartoonProgress(100, 100, entity.getTitle(), 0, index, entity.getPageInfo().size());
        } else {
            downloadCartoon(entity.getPageInfo().get(index).getAudio(), entity.getTitle(), new AppFacade.SimpleTaskListener<File>() {
                @Override
                public void taskOk(String url, File responseType) {
                    // The path is rebuilt from the same page address, so the renamed file matches
                    // the FileUtils.exists check above on later runs.
                    File file = new File(CartoonBookManager.getBookDir(entity.getTitle()) + "/" + CartoonBookEntity.getFileNameFromURL(entity.getPageInfo().get(index).getAudio()));
                    responseType.renameTo(file);
                    logDebug(file.getAbsolutePath() + " has download suc..." + index);

                    if(!entity.isSingleAudio()) {
                        //download next
                        if (index + 1 < entity.getPageInfo().size()) {
                            logDebug("begin download " + entity.getTitle() + " index:" + (index + 1) + ";url:" + (entity.getPageInfo().get(index + 1) != null ? entity.getPageInfo().get(index + 1).getAudio() : "no audio..."));
                            downloadCartoon(entity, index + 1,isDownloadFea);
                        } else if (index == entity.getPageInfo().size() - 1) {
                            if(isDownloadFea)
                                saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                            else
                                downCartoonFeatureFile(entity, false);
                            logDebug("begin download " + entity.getTitle() + " fea files...isFirstDownloadFea:"+isDownloadFea);
                        }
                    } else if(entity.isSingleAudio()) {
                        if(isDownloadFea)
                            saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                        else
                            downCartoonFeatureFile(entity, false);
                        logDebug("begin download " + entity.getTitle() + " fea files...isFirstDownloadFea:"+isDownloadFea);
                    }
                }

                @Override
                public void taskFail(String url, int statusCode, Object msg) {
                    // Retries the same page. Once canRetryDownload refuses, the chain stops here,
                    // and neither the feature files nor the version are handled.
                    logDebug("download audio fail,index:" + index + "!!!book:" + entity.getTitle() + "  httpStatus:" + statusCode + ";msg:" + msg+";url:"+entity.getPageInfo().get(index).getAudio());
                    // 失败时重试当前页, 至多5次
                    if (canRetryDownload(entity.getPageInfo().get(index).getAudio())) {
                        downloadCartoon(entity, index,isDownloadFea);
                    }
                }
            }, new AppFacade.ProgressListener() {
                @Override
                public void progress(String url, int p, int total) {
                    // Audio phase progress: feaNum is 0 and the page index selects which 500-unit
                    // slice the percentage fills.
                    updateCartoonProgress(p, 100, entity.getTitle(), 0, index, entity.getPageInfo().size());
                }
            });
        }
    }

    private void downCartoonFeatureFile(final CartoonBookEntity entity, final boolean isDownloadFea) {
        // Without a feature file address, the chain ends here and no version is saved.
        if (!TextUtils.isEmpty(entity.getFeature_file_path())) {
            downloadCartoon(entity.getFeature_file_path(), entity.getTitle(), new AppFacade.SimpleTaskListener<File>() {
                @Override
                public void taskOk(String url, File responseType) {
                    Logger.error(TAG, "taskOk: fea" + responseType.getName());
                    // The download is renamed to a title.fea name inside the book directory, where
                    // getFeatureFilePath looks for a .fea entry.
                    File old = new File(CartoonBookManager.getBookDir(entity.getTitle()
                            + "/" + entity.getTitle() + ".fea"));

                    boolean res = responseType.renameTo(old);
                    logDebug(old.getAbsolutePath() + " has download suc..." + res, entity.getVersion() == -11);
                    CartoonBookManager.isBookFileExist(entity.getTitle());
                    // The mapping file is fetched only when the entity names one. Otherwise the
                    // chain ends after the .fea and no version is saved.
                    if (!TextUtils.isEmpty(entity.getFeature_mapping_path())) {
                        downloadFeaMappingFile(entity, isDownloadFea);
                    } else {
                        logDebug("fea mapping is null....download end...", entity.getVersion() == -11);
                    }
                }

                @Override
                public void taskFail(String url, int statusCode, Object msg) {
                    Logger.error(TAG, "taskFail: " + url);
                    logDebug("download fail:" + url + ",httpStatus:" + statusCode + ";msg:" + msg, entity.getVersion() == -11);

                    if (canRetryDownload(entity.getFeature_file_path())) {
                        downCartoonFeatureFile(entity, isDownloadFea);
                    }
                }
            }, new AppFacade.ProgressListener() {
                @Override
                public void progress(String url, int p, int total) {
                    updateCartoonProgress(p, 100, entity.getTitle(), 1, 0, entity.getPageInfo() != null ? entity.getPageInfo().size() : 1);
                }
            });
        } else {
            Logger.debug(TAG, "this book has no fea file ... entity:" + entity);
            logDebug("this book has no fea file ... etcbURL:" + entity.getEtcbUrl() + ";entity:" + entity, entity.getVersion() == -11);
        }
    }

    private void downloadFeaMappingFile(final CartoonBookEntity entity, final boolean isDownloadFea) {
        downloadCartoon(entity.getFeature_mapping_path(), entity.getTitle(), new AppFacade.SimpleTaskListener<File>() {
            @Override
            public void taskOk(String url, File responseType) {
                Logger.error(TAG, "taskOk: fead" + responseType.getName());
                CartoonBookManager.isBookFileExist(responseType.getName());

                File fead = new File(CartoonBookManager.getBookDir(entity.getTitle())
                            + "/" + entity.getTitle() + ".fead");

                boolean res = responseType.renameTo(fead);
                logDebug(fead.getAbsolutePath() + " has download suc..." + res, entity.getVersion() == -11);

                // The .etcb JSON is written only after both feature files have arrived, so an
                // .etcb on disk means the fea and fead downloads completed first.
                String json = JsonHelper.toJson(entity);
                File jsonFile = new File(CartoonManager.getCartoonJsonPath(entity.getTitle()));
                IoUtils.writeString(json, jsonFile, true);
                logDebug(jsonFile.getAbsolutePath() + " has download suc...", entity.getVersion() == -11);

                // Books with version -11 are also merged into the cover library right away, with a
                // forced update.
                if (entity.getVersion() == -11) {
                    // 用户自己制作的绘本, 同步到封面库
                    synchronizedMakerSingle(entity.getTitle(), entity.getEtcbUrl(), entity.getVersion(), true);
                }

                // In fea-first order the audio pages follow now. In audio-first order the audio is
                // already done, so the book's version and address are recorded.
                if (isDownloadFea) {
                    downloadCartoon(entity, 0, isDownloadFea);
                } else {
                    saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                }

            }

            @Override
            public void taskFail(String url, int statusCode, Object msg) {
                logDebug("download fail:" + url + ",httpStatus:" + statusCode + ";msg:" + msg);
                if (canRetryDownload(entity.getFeature_mapping_path())) {
                    downloadFeaMappingFile(entity, isDownloadFea);
                }
            }
        });
    }

    /**
     * Failed downloads of each book file (page audio, fea, fead) by its address. A failed file is
     * tried at most 5 times, as the cover feature files are.
     */
    private final HashMap<String, Integer> downloadFailCounts = new HashMap<>();

    private boolean canRetryDownload(String url) {
        // Counts failures per address. The 1st to 4th failures return true and the 5th returns
        // false, so a file is tried five times in total. The map is only ever added to, so an
        // address that has reached 5 stays refused while this instance lives.
        Integer count = downloadFailCounts.get(url);
        count = count == null ? 1 : count + 1;
        downloadFailCounts.put(url, count);
        return count < 5;
    }

    /**
     * 计算单本绘本的下载进度: fea文件占300, 每页音频占500
     */
    private void updateCartoonProgress(int current, int total, String bookName, int feaNum, int audioId, int audioSum) {
        float p = (float) current / total;
        // Weights the fea file as 300 units and each audio page as 500, out of audioSum*500+300.
        // Example in the audio phase: page index 2 of 4 at 50% gives (300+1000+250)*100/2300 = 67.
        // With feaNum above 0 only 300*p counts, so 50% of the fea file shows 150*100/2300 = 6.
        int progressTotal = (int) ((feaNum > 0 ? 300.0F * p : 300 + 500 * audioId + 500.0F * p) * 100.0F / (audioSum * 500 + 300));
        Logger.error("updateCartoonProgress", "p:" + p + ";feaNum:" + feaNum + ";audioId:" + audioId + ";audioSum:" + audioSum + ";progressTotal:" + progressTotal);
        // Clamps the result to 0–100 before it reaches the listener.
        if (progressTotal >= 100) {
            progressTotal = 100;
        } else if (progressTotal <= 0) {
            progressTotal = 0;
        }
        if (singleCartoonProgress != null) {
            singleCartoonProgress.progress(bookName, progressTotal, 100);
        }
    }

    private void checkDownloadCartoonCount() {
        // Touches the cover library directory, the version file and the read cache just before
        // FileUtils.trimFiles runs over the root directory with the arguments 200 and 50 as given.
        String zipdir = CartoonBookManager.getRootDir() + File.separator;
        FileUtils.touch(new File("/sdcard/storybot/fengmian"));
        FileUtils.touch(new File("/sdcard/storybot/version.evb"));
        FileUtils.touch(new File("/sdcard/storybot/cartoonDataCacheDir"));
        FileUtils.trimFiles(zipdir, 200, 50);
    }

    public void downloadStop(String url) {
        // Cancels by address, so the url must match the one the download was started with.
        AppFacade.newTaskHelper().setUrl(url).cancel().start();
    }

    public void getActivityDetail(int activityid, AppFacade.SimpleTaskListener<Response<BookActivityResult>> simpleTaskListener1) {
        Request request = getRequest();
        ActivityAction activityAction = new ActivityAction();
        activityAction.id = activityid;
        activityAction.initAllId();
        request.setAction(ApiAction.GET_ACTIVITY.getAction(), activityAction);
        Type type = new TypeToken<Response<BookActivityResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.GET_ACTIVITY.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    public void getAppendbookreport(String import_year, AppFacade.SimpleTaskListener<Response<AppendBookResult>> simpleTaskListener1) {
        Request request = getRequest();
        AppendBookReportAction readMonthAction = new AppendBookReportAction();
        readMonthAction.year = import_year;
        readMonthAction.initAllId();
        request.setAction(ApiAction.APPEND_BOOK_REPORT.getAction(), readMonthAction);
        Type type = new TypeToken<Response<AppendBookResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.APPEND_BOOK_REPORT.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    /**
     * 请求绘本的作者列表
     *
     * @param bookid
     * @param simpleTaskListener1
     */
    public void getAudioAuthors(String bookid, AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        AudioAuthorsAction audioAuthorsAction = new AudioAuthorsAction();
        audioAuthorsAction.bookid = bookid;
        setBaseInfo(audioAuthorsAction);

        Type type = new TypeToken<Response<AudioAuthorsResult>>(){}.getType();
        request.setAction(ApiAction.AUDIO_AUDIOAUTHORS.getAction(), audioAuthorsAction);
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.AUDIO_AUDIOAUTHORS.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    /**
     * 获取音频详情列表
     *
     * @param audioid
     * @param bookid
     * @param pageindex
     * @param pagesize
     * @param simpleTaskListener1
     */
    public void getAudioDetail(String audioid, String bookid, int pageindex, int pagesize, AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        AudioDetailAction audioDetailAction = new AudioDetailAction();
        audioDetailAction.audioid = audioid;
        audioDetailAction.bookid = bookid;
        audioDetailAction.pageindex = pageindex;
        audioDetailAction.pagesize = pagesize;
        setBaseInfo(audioDetailAction);

        request.setAction(ApiAction.AUDIO_AUDIODETAIL.getAction(), audioDetailAction);
        Type type = new TypeToken<Response<AudioDetailResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.AUDIO_AUDIODETAIL.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    /**
     * 获取绘本详情
     *
     * @param bookId
     * @param simpleTaskListener1
     */
    public void getBookDetail(int bookId, AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        BookDetailAction bookDetailAction = new BookDetailAction();
        setBaseInfo(bookDetailAction);
        bookDetailAction.bookid = bookId;
        request.setAction(ApiAction.BOOK_DETAIL.getAction(), bookDetailAction);
        Type type = new TypeToken<Response<BookDetailResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.BOOK_DETAIL.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    public void getBookSet(Integer bookid, String seriesid, AppFacade.SimpleTaskListener<Response<BookSetResust>> simpleTaskListener1) {
        Request request = getRequest();
        CollecetAction collecetAction = new CollecetAction();
        collecetAction.bookid = bookid;
        collecetAction.author = seriesid;
        collecetAction.initAllId();
        request.setAction(ApiAction.SERIAL_BOOKS.getAction(), collecetAction);
        Type type = new TypeToken<Response<BookSetResust>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.SERIAL_BOOKS.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    public void getBookTags(AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        BaseActionData baseActionData = new BaseActionData();
        setBaseInfo(baseActionData);
        request.setAction(ApiAction.SUPPORT_GETTAGS.getAction(), baseActionData);
        Type type = new TypeToken<Response<BookTagsResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.SUPPORT_GETTAGS.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    public void getCartoonEntity(String etcbpath, AppFacade.SimpleTaskListener listener) {
        // Plain GET of the etcb address, parsed straight into CartoonBookEntity rather than into a
        // Response wrapper.
        AppFacade.newTaskHelper().setUrl(etcbpath).setResultClass(CartoonBookEntity.class).setCallback(listener).asGet().start();
    }

    public void getCollectBook(int pageindex, int pagesize, AppFacade.SimpleTaskListener<Response<BookRecommendResult>> simpleTaskListener1) {
        Request request = getRequest();
        CollectBookAction reportAction = new CollectBookAction();
        reportAction.pageindex = pageindex;
        reportAction.pagesize = pagesize;
        reportAction.initAllId();
        request.setAction(ApiAction.MYCOLLBOOKS.getAction(), reportAction);
        Type type = new TypeToken<Response<BookRecommendResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.MYCOLLBOOKS.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    public void getDayReadrecord(long starttime, long endtime, int pageindex, int pagesize, AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        ReadDayAction readDayAction = new ReadDayAction();
        readDayAction.starttime = starttime;
        readDayAction.endtime = endtime;
        readDayAction.pageindex = pageindex;
        readDayAction.pagesize = pagesize;
        readDayAction.initAllId();
        request.setAction(ApiAction.DAY_READ_RECORD.getAction(), readDayAction);
        Type type = new TypeToken<Response<DayReadReportResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.DAY_READ_RECORD.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    public void getDayRecBook(String day, AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        RecBookAction dayReadrecordAction = new RecBookAction();
        dayReadrecordAction.day = day;
        setBaseInfo(dayReadrecordAction);
        request.setAction(ApiAction.REC_BOOKS.getAction(), dayReadrecordAction);
        Type type = new TypeToken<Response<RecBookResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.REC_BOOKS.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    /**
     * Cached cover library version. A value of 0 or less means it is not known yet.
     */
    private int localFMVersion;

    public int getFengmianDBVersion() {
        try {
            // Only a positive value is kept. After resetFengmianVersion stores -1, or while the fm
            // files are missing (0), each call reads the version file again.
            if (localFMVersion <= 0) {
                localFMVersion = getLocalCartoonVersion(FENGMIAN_BOOK_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return localFMVersion;
    }

    private synchronized int getLocalCartoonVersion(String bookName) {
        // Returns 1 when the version file cannot be read, and 0 for the cover library if fm.fea or
        // fm.fead is missing. Otherwise it returns the stored version when the file is used(), and
        // 1 if not. synchronizedFea downloads whenever the online version is above this value.
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            Logger.debug(TAG, "getLocalCartoonVersion ... versionFile is null ...");
            return 1;
        }

        if(FENGMIAN_BOOK_NAME.equals(bookName)) {
            File feaFile = new File(FENGMIAN_FEA);
            File feadFile = new File(FENGMIAN_FEAD);
            boolean hasFeaFile = feaFile.exists();
            boolean hasFeadFile = feadFile.exists();
            if(!hasFeaFile || !hasFeadFile) {
                logDebug("getLocalCartoonVersion " + bookName + " fail;fea file:" + hasFeaFile + ";fead file:" + hasFeadFile);
                return 0;
            }

        }

        if (versionFile.used()) {
            return versionFile.getVersionFromBook(bookName);
        }

        return 1;
    }

    public void getHabitReport(AppFacade.SimpleTaskListener<Response<HabitReportResult>> simpleTaskListener1) {
        Request request = getRequest();
        BaseActionData reportAction = new BaseActionData();
        reportAction.initAllId();
        Type type = new TypeToken<Response<HabitReportResult>>(){}.getType();
        request.setAction(ApiAction.HABIT_REPORT.getAction(), reportAction);
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.HABIT_REPORT.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    public void getInviteCode(AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        BaseActionData baseActionData = new BaseActionData();
        setBaseInfo(baseActionData);
        request.setAction(ApiAction.INVITECODE.getAction(), baseActionData);
        Type type = new TypeToken<Response<InvitecodeResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.INVITECODE.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    public void getInviteInfo(AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        BaseActionData baseActionData = new BaseActionData();
        setBaseInfo(baseActionData);
        request.setAction(ApiAction.INVITEINFO.getAction(), baseActionData);
        Type type = new TypeToken<Response<InvitecodeInfoResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.INVITEINFO.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    public void getMonthreadrecord(int year, AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        ReadMonthAction readMonthAction = new ReadMonthAction();
        readMonthAction.year = year;
        readMonthAction.initAllId();
        request.setAction(ApiAction.MONTH_READ_RECORD.getAction(), readMonthAction);
        Type type = new TypeToken<Response<ReadMonthResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.MONTH_READ_RECORD.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    public void getMyBook(int pageindex, int pagesize, AppFacade.SimpleTaskListener simpleTaskListener) {
        // The short overload always asks for status 1.
        getMyBook(1, pageindex, pagesize, simpleTaskListener);
    }

    /**
     * 获取我的绘本
     *
     * @param status              内容类型
     * @param pageindex
     * @param pagesize
     * @param simpleTaskListener1
     */
    public void getMyBook(int status, int pageindex, int pagesize, AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        MyBookAction myBookAction = new MyBookAction();
        setBaseInfo(myBookAction);
        myBookAction.pageindex = pageindex;
        myBookAction.pagesize = pagesize;
        myBookAction.status = status;
        request.setAction(ApiAction.MY_BOOK.getAction(), myBookAction);
        Type type = new TypeToken<Response<MyBookResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.MY_BOOK.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    public void getMyBook(Integer status, int pageindex, int pagesize, AppFacade.TaskListener simpleTaskListener1) {
        // Same request as the status overload above, but status may be null and the listener is
        // attached with setExtCallback for the wider TaskListener.
        Request request = getRequest();
        MyBookAction myBookAction = new MyBookAction();
        setBaseInfo(myBookAction);
        myBookAction.pageindex = pageindex;
        myBookAction.pagesize = pagesize;
        myBookAction.status = status;
        request.setAction(ApiAction.MY_BOOK.getAction(), myBookAction);
        Type type = new TypeToken<Response<MyBookResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.MY_BOOK.getUrl()).setData(request)
                .setResultType(type)
                .setExtCallback(simpleTaskListener1).start();
    }

    public void getMyBookByTag(String tags, int pageindex, int pagesize, AppFacade.TaskListener simpleTaskListener1) {
        Request request = getRequest();
        MyBookAction myBookAction = new MyBookAction();
        setBaseInfo(myBookAction);
        myBookAction.pageindex = pageindex;
        myBookAction.pagesize = pagesize;
        myBookAction.tags = tags;
        request.setAction(ApiAction.MY_BOOK_FROM_TAG.getAction(), myBookAction);
        Type type = new TypeToken<Response<MyBookResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.MY_BOOK_FROM_TAG.getUrl()).setData(request)
                .setResultType(type)
                .setExtCallback(simpleTaskListener1).start();
    }

    /**
     * 请求阅读报告
     *
     * @param pageIndex
     * @param pageSize
     * @param simpleTaskListener
     */
    public void getReadReport(int pageIndex, int pageSize, AppFacade.SimpleTaskListener simpleTaskListener) {
        Request request = getRequest();
        ReadReportAction action = new ReadReportAction();
        // Only user and group ids are set here, through initUserAndGroup, instead of setBaseInfo.
        action.initUserAndGroup();
        action.pageindex = pageIndex;
        action.pagesize = pageSize;

        request.setAction(ApiAction.READ_REPORT.getAction(), action);
        Type type = new TypeToken<Response<ReadReportResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.READ_REPORT.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener).start();
    }

    /**
     * 获取起跑线测试
     *
     * @param pageindex
     * @param pagesize
     * @param simpleTaskListener1
     */
    public void getStartingLine(int pageindex, int pagesize, AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        StartingLineAction startingLineAction = new StartingLineAction();
        startingLineAction.pageindex = pageindex;
        startingLineAction.pagesize = pagesize;
        setBaseInfo(startingLineAction);
        request.setAction(ApiAction.SCRATCH_LIST.getAction(), startingLineAction);
        Type type = new TypeToken<Response<StartingLineResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.SCRATCH_LIST.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    /**
     * 请求用户地址
     * @param getAddress
     */
    public void getUserAddress(AppFacade.SimpleTaskListener<Response<AddressResult>> getAddress) {
        Request request = getRequest();
        BaseActionData setAddress = new BaseActionData();
        setAddress.initAllId();
        request.setAction(ApiAction.GET_ADDRESS.getAction(), setAddress);
        Type type = new TypeToken<Response<AddressResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.GET_ADDRESS.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(getAddress).start();
    }

    public VersionFile getVersionFile() {
        // Read from disk on every call. A missing or unparsable file is deleted and null is
        // returned. Callers then start from an empty VersionFile, so the next save rewrites the
        // file from scratch.
        File file = new File("/sdcard/storybot/version.evb");
        try {
            VersionFile info = JsonHelper.fromJsonFile(file, VersionFile.class);
            info.clearIndex();
            return info;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
        }

        return null;
    }

    public synchronized void resetFengmianVersion() {
        // -1 is below any online version of 0 or more, so the next synchronizedFea call downloads
        // the cover library again.
        int bookVersion = -1;
        saveLocalCartoonVersion(bookVersion, FENGMIAN_BOOK_NAME);
    }

    public synchronized void resetALLVersion() {
        VersionFile versionFile = new VersionFile();
        // Writes an empty VersionFile, dropping the recorded version and address of every book.
        saveVerisonFile(versionFile);
    }

    private synchronized void saveLocalCartoonVersion(int version, String bookName) {
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }

        // Keeps the address already stored for the book, or an empty string when none is stored.
        VersionFile.VersionInfo info = versionFile.getVersionInfo(bookName);
        saveLocalCartoonVersion(version,bookName,info!=null?info.getUrl():"");

    }

    private synchronized void saveLocalCartoonVersion(int version, String bookName, String etcbUrl) {
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }

        versionFile.addVersionInfo(bookName, version,etcbUrl);

        saveVerisonFile(versionFile);

        // Keeps localFMVersion in step when the cover library version is saved through the
        // FENGMIAN_BOOK_NAME constant.
        if (FENGMIAN_BOOK_NAME == bookName) {
            localFMVersion = version;
        }
    }

    private void saveVerisonFile(VersionFile versionFile) {
        // clearIndex runs before every save, the same step getVersionFile takes after every load.
        versionFile.clearIndex();

        File file = new File("/sdcard/storybot/version.evb");
        JsonHelper.saveJson(versionFile, file);
    }

    /**
     * 获取首页信息
     *
     * @param simpleTaskListener1
     */
    public void homePage(AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        BaseActionData homePageAction = new BaseActionData();
        // Uses setInfoNoBabyId, so the home page request carries no baby id.
        setInfoNoBabyId(homePageAction);
        request.setAction(ApiAction.HOME_PAGE.getAction(), homePageAction);
        Type type = new TypeToken<Response<HomePageResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.HOME_PAGE.getUrl()).setData(request)
                .setResultType(type)
                .setCallback(simpleTaskListener1).start();
    }

    public void likeAudio(int audioid, AppFacade.SimpleTaskListener simpleTaskListener) {
        Request request = getRequest();
        AudioAction audioAction = new AudioAction();
        audioAction.audioid = audioid;
        setBaseInfo(audioAction);
        request.setAction(ApiAction.AUDIO_LIKEAUDIO.getAction(), audioAction);
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.AUDIO_LIKEAUDIO.getUrl()).setData(request)
                .setResultType(getSimpleType()).setCallback(simpleTaskListener).start();
    }

    /**
     * 推送音频到在线
     *
     * @param audioId 音频ID
     * @param bookId 绘本ID
     * @param doOnComplete 回调,无论成功失败都回调
     * @param doOnAfterSuccess 回调,仅成功回调
     */
    public void pushAudio(int audioId, int bookId, Runnable doOnComplete, Runnable doOnAfterSuccess) {
        // getInstance() returns this same singleton. doOnComplete runs first in both outcomes,
        // before any toast or update message.
        getInstance().setCurrentAudio(audioId, bookId,
                new AppFacade.SimpleTaskListener<Response>() {
                    @Override
                    public void taskFail(String url, int statusCode, Object msg) {
                        if (doOnComplete != null) doOnComplete.run();
                        ToastUtil.show("设置失败了,请稍后重试一下哟");
                    }

                    @Override
                    public void taskOk(String url, Response responseType) {
                        if (doOnComplete != null) doOnComplete.run();
                        // A reply that arrives but is not marked as success shows the server's
                        // desc text, and doOnAfterSuccess does not run.
                        if (responseType.isSuccess()) {
                            ToastUtil.show(String.format("小宝宝可以在%s上听到这个录音了。", AppFacade.getEngine().getProductName()));
                            sendUpdateMessage(bookId);
                            if (null != doOnAfterSuccess)
                                doOnAfterSuccess.run();
                        } else {
                            ToastUtil.show(responseType.desc);
                        }
                    }
                });
    }

    private void sendUpdateMessage(int bookid) {
        // The record holds the book id and the current time. It goes to the group as a
        // RecordCartoon custom message, which syncCartoonDownloadByMsg handles as RECORD_ADD.
        SyncCartoonRecord r = new SyncCartoonRecord(CartoonManager.TYPE_CARTOON_RECORD_ADD, null, bookid);
        String json = JsonHelper.toJson(r);
        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.RecordCartoon, json,
                AppFacade.getEngine().getGroupId(), null);
    }

    /**同步maker线上书单 start*/
    private List<MyBookResult.Book> onlineMakerBooklist;
    /**
     * Online maker books keyed by name. It stays null until putMakerOnlineList is first called.
     * While it is null, isNeedDel returns true and isNeedUpdateForMaker forces an update.
     */
    private HashMap<String, MyBookResult.Book> makerOnlineIndex;

    public void putMakerOnlineList(List<MyBookResult.Book> onlineMakerBooklist) {
        // Rebuilds the name index from the list. For duplicate names the later entry wins. A null
        // list leaves the index empty rather than null, so every maker book then counts as needing
        // deletion in synchronizedMakerFengmianFeaFileInner.
        this.onlineMakerBooklist = onlineMakerBooklist;
        if (makerOnlineIndex == null) {
            makerOnlineIndex = new HashMap<>();
        } else {
            makerOnlineIndex.clear();
        }

        String message;
        if (this.onlineMakerBooklist == null) {
            message = "onlineMakerBooklist is null ...";
        } else {
            for (MyBookResult.Book book : this.onlineMakerBooklist) {
                this.makerOnlineIndex.put(book.name, book);
            }
            message = "online maker booklist:" + onlineMakerBooklist;
        }

        logDiy(message);
    }

    public int getFmVersionOnline() {
        return FmVersionOnline;
    }

    /**
     * Last cover library version offered by the server. It is stored whether or not a download
     * follows.
     */
    private int FmVersionOnline = 0;
    public void synchronizedFea(String feaUrl, String feadUrl, String feaMd5, String feadMd5, int bookVersion) {
        // Downloads go to the fm_new files first. The live fm.fea and fm.fead are replaced only
        // after both files are downloaded and checked in downloadFeatureFile.
        File oldFea = new File("/sdcard/storybot/fengmian/fm_new.fea");
        File oldfead = new File("/sdcard/storybot/fengmian/fm_new.fead");

        int localVersion = getLocalCartoonVersion(FENGMIAN_BOOK_NAME);

        FmVersionOnline = bookVersion;
        // fmRefreshListen is told the online version and whether an update starts.
        if (bookVersion > localVersion) {
            if (SystemManager.getInstance().fmRefreshListen != null) {
                SystemManager.getInstance().fmRefreshListen.receive(FmVersionOnline, true);
            }
            logDebug("now fea lib is old ...version:" + bookVersion + ";local version:" + localVersion);
            // Starts with slot 0, the .fea, and an error count of 0.
            downloadFeatureFile(
                    new String[]{feaUrl, feadUrl},
                    FENGMIAN_BOOK_NAME,
                    new File[]{oldFea, oldfead},
                    new String[]{feaMd5, feadMd5},
                    0,
                    bookVersion,
                    0);
        } else {
            if (SystemManager.getInstance().fmRefreshListen != null) {
                SystemManager.getInstance().fmRefreshListen.receive(FmVersionOnline, false);
            }
            logDebug("now fea lib is new ...version:" + bookVersion + ";local version:" + localVersion);
        }
    }

    private void downloadFeatureFile(final String[] feas, final String bookName, final File[] oldfeas, final String[] md5s, final int isFedFile, final int version,final  int errorCount) {
        logDebug("will download fea files :" + feas);
        // isFedFile selects the slot in the three parallel arrays: 0 for the .fea and 1 for the
        // .fead. errorCount counts failures of the current file, and moving from fea to fead
        // starts again from 0.
        getInstance(AppFacade.getEngine().getContext()).downloadCartoon(feas[isFedFile], bookName, new AppFacade.SimpleTaskListener<File>() {
            @Override
            public void taskOk(String url, File responseType) {
                responseType.renameTo(oldfeas[isFedFile]);

                boolean isNoMd5 = isNoMD5(md5s[isFedFile]);
                // An empty md5 skips verification, and the file counts as correct.
                boolean isMd5Ok = isNoMd5 ? true : Md5Utils.verify(oldfeas[isFedFile], md5s[isFedFile]);

                if (isMd5Ok) {
                    logDebug(oldfeas[isFedFile].getAbsolutePath() + " has download suc...");
                    logDebug("will next ... isFeadFile:" + isFedFile);
                    // After the fead is verified, both temp files are renamed to the live names.
                    // If either rename fails, -6 is reported and the download restarts from the
                    // fead when the fea was renamed, or from the fea otherwise.
                    if (isFedFile == 1) {
                        logDebug("will rename fea & fead file ... ");
                        boolean isFeaOk = false;
                        boolean isFeadOk = false;
                        isFeaOk = oldfeas[0].renameTo(new File(FENGMIAN_FEA));
                        isFeadOk = oldfeas[1].renameTo(new File(FENGMIAN_FEAD));
                        logDebug("fea copy result ... isFeaOk:" + isFeaOk + ";isFeadOk:" + isFeadOk);
                        if (!isFeaOk || !isFeadOk) {
                            logDebug("will retry download fea & fead files ...newErrorCount:" + errorCount);
                            int countTmp = errorCount + 1;
                            if (SystemManager.getInstance().fmRefreshListen != null) {
                                SystemManager.getInstance().fmRefreshListen.error(-6, countTmp, false, "file no exists false");
                            }

                            downloadFeatureFile(feas, bookName, oldfeas, md5s, isFeaOk ? 1 : 0, version, countTmp);
                            return;
                        }

                        // Clearing the cached index makes the next addFeaToFMLocal or
                        // removeFeaFromFMLocal reload the new mapping. The version is saved only
                        // after both renames succeed, and maker books are then merged back into
                        // the new library.
                        indexFMSearch = null;// for re init and get new version...
                        saveLocalCartoonVersion(version, bookName, feas[0]);
                        logDiy("will sync maker fengming fea ... ");
                        synchronizedMakerFengmianFeaFile();

                        if (SystemManager.getInstance().fmRefreshListen != null)
                            SystemManager.getInstance().fmRefreshListen.ok();
                    } else {
                        logDebug("will next to download fead file ... ");
                        downloadFeatureFile(feas, bookName, oldfeas, md5s, 1, version, 0);
                    }

                } else {
                    // A checksum mismatch deletes the temp file and retries the same slot. On the
                    // fifth consecutive error (countTmp 5), a final -5 is reported and the chain
                    // stops. Download failures below follow the same limit and report -4.
                    int countTmp = errorCount + 1;
                    if (SystemManager.getInstance().fmRefreshListen != null)
                        SystemManager.getInstance().fmRefreshListen.error(-5, countTmp, countTmp >= 5, "msd false");
                    logDebug("downloadFeatureFile checkFileMD5 is false ....error count:" + countTmp);
                    oldfeas[isFedFile].delete();
                    if (countTmp >= 5) {
                        logDebug("==========================>>>>fea error is more .... the fea url or md5 is error.....");
                        return;
                    }
                    downloadFeatureFile(feas, bookName, oldfeas, md5s, isFedFile, version, countTmp);
                }
            }

            @Override
            public void taskFail(String url, int statusCode, Object msg) {
                logDebug("download fail ... will retry ... :" + url + ",httpStatus:" + statusCode + ";msg:" + msg + ";newErrorCount:" + errorCount);
                int countTmp = errorCount + 1;
                if (SystemManager.getInstance().fmRefreshListen != null)
                    SystemManager.getInstance().fmRefreshListen.error(-4, countTmp, countTmp >= 5, "file no exists false");
                if (countTmp >= 5) {
                    logDebug("==========================>>>>taskFail ... fea error is more .... the fea url or md5 is error.....");
                    return;
                }
                downloadFeatureFile(feas, bookName, oldfeas, md5s, isFedFile, version, countTmp);
            }
        }, new AppFacade.ProgressListener() {
            @Override
            public void progress(String url, int p, int total) {
                float progress = 0;
                // Maps each file's progress so the fea ends near 98 and the fead fills 98–100. For
                // example, fead p=50 gives 99, fea p=100 gives 98, and fea p=60 stays 60.
                if (isFedFile == 1) {
                    progress = p < 98 ? p * 0.02f + 98 : p;
                } else {
                    progress = p > 98 ? p * 0.98f : p;
                }

                p = (int) progress;
                p = p <= 0 ? 0 : p;
                p = p >= 100 ? 100 : p;
                if (SystemManager.getInstance().fmRefreshListen != null)
                    SystemManager.getInstance().fmRefreshListen.progress(url, p, total);
            }
        });


    }

    /**查询绘本*/
    public void queryBookByName(String bookName, int pageindex, int pagesize, AppFacade.SimpleTaskListener simpleTaskListener){
        // Trims the name and turns each inner space into '*', so " red  fox " becomes "red**fox".
        // All tag filters are null.
        queryBookByallTags(null, null,null,bookName.trim().replace(" ","*"),pageindex,pagesize,simpleTaskListener);
    }

    public void queryBookBySubTag(String subTag, AppFacade.SimpleTaskListener simpleTaskListener){
        // Always returns the first page of 20 books for the sub tag.
        queryBookByallTags(null,subTag,null,null,0,20,simpleTaskListener);
    }
    /**查询绘本*/
    public void queryBookByTag(String maintag, String subtag,String age, int pageindex, int pagesize, AppFacade.SimpleTaskListener simpleTaskListener1) {
        queryBookByallTags(maintag, subtag,age,null,pageindex,pagesize,simpleTaskListener1);
    }

    /**查询绘本*/
    public void queryBookByallTags(String maintag, String subtag,String age,String name, int pageindex, int pagesize, AppFacade.SimpleTaskListener simpleTaskListener1) {
        // Fields the caller leaves null are sent as null, so one request serves name, tag and age
        // searches.
        Request request = getRequest();
        SearchBookByTagsAction bookByTagsAction = new SearchBookByTagsAction();
        setBaseInfo(bookByTagsAction);
        bookByTagsAction.maintag = maintag;
        bookByTagsAction.subtag = subtag;
        bookByTagsAction.age = age;
        bookByTagsAction.name = name;
        bookByTagsAction.pageindex = pageindex;
        bookByTagsAction.pagesize = pagesize;
        request.setAction(ApiAction.QUERY_BOOK.getAction(), bookByTagsAction);
        Type type = new TypeToken<Response<BookRecommendResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.QUERY_BOOK.getUrl())
                .setData(request).setResultType(type).setCallback(simpleTaskListener1).start();
    }

    /**
     * 举报
     *
     * @param reportType  举报类型
     * @param reporttype  举报类型
     * @param objectid    举报对象id
     * @param content     举报内容
     * @param simpleTaskListener1
     */
    public void report(int reportType, String reporttype, int objectid,
                       String content, AppFacade.SimpleTaskListener simpleTaskListener1) {
        // Both type fields are sent: the int as type and the string as reporttype.
        Request request = getRequest();
        ReportAction reportAction = new ReportAction();
        reportAction.type = reportType;
        reportAction.reporttype = reporttype;
        reportAction.content = content;
        reportAction.objectid = objectid;
        setBaseInfo(reportAction);
        request.setAction(ApiAction.QUERY_REPORT.getAction(), reportAction);
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.QUERY_REPORT.getUrl()).setData(request)
                .setResultType(getSimpleType()).setCallback(simpleTaskListener1).start();
    }

    public void setCurrentAudio(int audioid, int bookid, AppFacade.SimpleTaskListener simpleTaskListener) {
        Request request = getRequest();
        AudioAction audioAction = new AudioAction();
        audioAction.bookid = bookid;
        audioAction.audioid = audioid;
        setBaseInfo(audioAction);
        request.setAction(ApiAction.AUDIO_SETCURRENTAUDIO.getAction(), audioAction);
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.AUDIO_SETCURRENTAUDIO.getUrl()).setData(request)
                .setResultType(getSimpleType()).setCallback(simpleTaskListener).start();
    }

    /**
     * 发布评论
     *
     * @param audioid
     * @param bookid
     * @param name
     * @param image
     * @param content
     * @param commentid
     * @param commenteeid
     * @param commenteename
     */
    public void submitCommentAudio(int audioid, int bookid, String name, String image, String content,
                                   int commentid, int commenteeid, String commenteename, AppFacade.SimpleTaskListener simpleTaskListener) {
        Request request = getRequest();
        AudioCommentAction audioCommentAction = new AudioCommentAction();

        audioCommentAction.audioid = audioid;
        audioCommentAction.bookid = bookid;
        audioCommentAction.name = name;
        audioCommentAction.image = image;
        audioCommentAction.content = content;
        audioCommentAction.commentid = commentid;
        audioCommentAction.commenteeid = commenteeid;
        audioCommentAction.commenteename = commenteename;
        setBaseInfo(audioCommentAction);
        Type type = new TypeToken<Response<CommentAudioResult>>(){}.getType();

        request.setAction(ApiAction.AUDIO_COMMENTADUIO.getAction(), audioCommentAction);
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.AUDIO_COMMENTADUIO.getUrl()).setData(request)
                .setResultType(type).setCallback(simpleTaskListener).start();
    }

    public void supportBookList(int type, int pageindex, int pagesize, AppFacade.SimpleTaskListener simpleTaskListener1) {
        Request request = getRequest();
        SearchSupportBookAction searchSupportBookAction = new SearchSupportBookAction();
        setBaseInfo(searchSupportBookAction);
        searchSupportBookAction.type = type;
        searchSupportBookAction.pageindex = pageindex;
        searchSupportBookAction.pagesize = pagesize;
        request.setAction(ApiAction.SUPPORT_BOOKLIST.getAction(), searchSupportBookAction);
        Type type2 = new TypeToken<Response<BookRecommendResult>>(){}.getType();
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.SUPPORT_BOOKLIST.getUrl()).setData(request)
                .setResultType(type2)
                .setCallback(simpleTaskListener1).start();
    }

    public void syncCartoonDownloadByMsg(String content) {
        // Handles ADD, REMOVE and DIY record messages. Other types, including READ_REPORT, DIY_DEL
        // and REBIND_CLEAR, fall through with no action.
        SyncCartoonRecord fromJson = JsonHelper.fromJsonSafe(content, SyncCartoonRecord.class);
        if (fromJson.type.equals(CartoonManager.TYPE_CARTOON_RECORD_ADD)) {
            SystemManager.getInstance().getAllMyBookToSP(true);
        } else if (fromJson.type.equals(CartoonManager.TYPE_CARTOON_RECORD_REMOVE)) {
            // 删除本地书籍
            if (!isBookDirInRoot(fromJson.name)) {
                logDebug("receive msg for del record msg ... book dir not under root ..." + fromJson.name);
                return;
            }
            // Reached only when the name resolves to a directory strictly inside the book root.
            CartoonBookManager.deleteLocalBook(fromJson.name);
            logDebug("receive msg for del record msg ... del book ..." + fromJson.name);
        } else if (fromJson.type.equals(CartoonManager.TYPE_CARTOON_RECORD_DIY)) {
            //新上传的自制绘本
            SystemManager.getInstance().getAllDIYMyBookToSP(true);
            logDebug("receive msg for diy record msg ... getAllMyBookToSP book ..." + fromJson);
        }
    }

    private static boolean isBookDirInRoot(String bookName) {
        // Compares canonical paths, so '..' segments are resolved first. The root itself does not
        // match, because root plus a separator is required. For example, a name resolving to
        // root/../other ends outside the root and returns false. An empty name or an IOException
        // also returns false.
        if (TextUtils.isEmpty(bookName)) {
            return false;
        }
        try {
            String root = new File(CartoonBookManager.getRootDir()).getCanonicalPath();
            String dir = new File(CartoonBookManager.getBookDir(bookName)).getCanonicalPath();
            return dir.startsWith(root + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void synchronizedLocalBookList(List<VersionFile.VersionInfo> currentBookList) {
        // A null or empty list only logs. Each entry is judged on its own, and one book's download
        // does not wait for another's.
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        if (currentBookList != null && currentBookList.size() > 0) {
            for (VersionFile.VersionInfo info : currentBookList) {
                /**先判断本地是否有完整的绘本*/
                if (TextUtils.isEmpty(info.getBook()) || !CartoonBookManager.isBookComplete(info.getBook())) {
                    /*提供给用户制作的绘本*/
                    if(info.getVersion() == -11) {
                        logDiy("this user maker book will download ... name:" + info.getBook() + ";version:" + info.getVersion());
                        if (TextUtils.isEmpty(info.getBook()) || TextUtils.isEmpty(info.getUrl())) {
                            logDiy("the url or book is null ... book:" + info);
                        } else {
                            syncCartoonDownload(info.getBook(), info.getUrl(), CartoonMode.useMaker, info.getVersion());
                        }
                    } else {
                        // Incomplete books of other versions are skipped and stay skipped until
                        // something else completes them locally.
                        Logger.error(TAG, "here is no book  ... " + info.getBook());
                    }
                    continue;
                }

                // For books that are present and complete: versions -3 and -11 are compared by
                // etcb address, and any other version by number.
                int oldBookVersion = versionFile.getVersionFromBook(info.getBook());
                String oldBookURL = "";
                int bookVersion = info.getVersion();
                if (bookVersion == -3 ||
                        bookVersion == -11) {
                    oldBookURL = versionFile.getUrlFromBook(info.getBook());
                    if(info.getUrl() == null){
                        logDebug("url is null..." + "bookName:" + info.getBook() + "  not syncCartoonDownload ...", info.getVersion() == -11);
                        continue;
                    }
                    else if (info.getUrl().equals(oldBookURL)) {
                        logDebug("no new version ..." + "bookName:" + info.getBook() + "  not syncCartoonDownload ...", info.getVersion() == -11);
                        continue;
                    }

                    logDebug("audio book:" + info.getBook() + " will syncCartoonDownload ...", info.getVersion() == -11);


                    syncCartoonDownload(info.getBook(), info.getUrl(), bookVersion == -3 ? CartoonMode.useAudio : CartoonMode.useMaker, bookVersion);
                }else {
                    // Example: stored version 3 and incoming 4 means the book is deleted and
                    // downloaded again in common mode; incoming 3 leaves it as is.
                    if (bookVersion > oldBookVersion) {
                        logDebug("book:" + info.getBook() + " old version:" + oldBookVersion + ";new version:" + bookVersion + " will syncCartoonDownload ...");

                        syncCartoonDownload(info.getBook(), info.getUrl(), CartoonMode.common, bookVersion);
                    } else {
                        logDebug("book:" + info.getBook() + " old version:" + oldBookVersion + ";new version:" + bookVersion + " not syncCartoonDownload ...");
                    }
                }
            }
        } else {
            logDebug("no book need synchronizedLocalBookList ......");
        }
    }

    /*同步离线数据库FM*/
    public void synchronizedMakerFengmianFeaFile() {
        // Runs on the runner center. Any exception is caught and logged, so a failed merge does
        // not reach the download callback that called it.
        AppFacade.getRunnerCenter().post(new Runnable(){
            @Override
            public void run() {
                try {
                    synchronizedMakerFengmianFeaFileInner();
                } catch (Exception e) {
                    e.printStackTrace();
                    logDiy("!!!synchronizedMakerFengmianFeaFile ... error ..." + e);
                }
            }
        });
    }

    private void synchronizedMakerFengmianFeaFileInner() {
        /*检测本地fea文件是否存在，如果不存在，则退出*/
        if (!FileUtils.exists(FENGMIAN_FEA) || !FileUtils.exists(FENGMIAN_FEAD)) {
            logDiy("no fengmian db exist ... will return from synchronizedMakerFengmianFeaFile ...");
            return;
        }

        /*遍历user制作的绘本，需要更新的更新，需要删除的删除。*/
        CartoonManager cartoonManager = CartoonManager.getInstance();
        VersionFile versionFile = cartoonManager.getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        // Each book in getUnLinkdIndex is visited. A book missing from the online maker list is
        // removed from the cover library, and on success from the version file too. A listed book
        // is merged again, with a forced update when its online address differs.
        Set<VersionFile.VersionInfo> unLinkdIndex = versionFile.getUnLinkdIndex();
        if (unLinkdIndex != null && unLinkdIndex.size() > 0) {
            boolean isDel = false;
            for (VersionFile.VersionInfo info : unLinkdIndex) {
                if (info == null) {
                    continue;
                }
                String bookName = info.getBook();
                boolean isInCache = !isNeedDel(bookName);
                if (!isInCache) {
                    logDiy("will del diy book:" + bookName);
                    isDel = removeFeaFromFMLocal(bookName);
                    logDiy("del fmdb " + (isDel ? "ok" : "fail") + " ... diy book:" + bookName);
                    if (isDel) {
                        removeBookFromVersion(bookName);
                        logDiy("del version ok ... diy book:" + bookName);
                    }

                } else {
                    boolean isUpdate = isNeedUpdateForMaker(info);
                    logDiy("will sync forceUpdate:" + isUpdate + " diy book:" + info.getBook());
                    synchronizedMakerSingle(info.getBook(), info.getUrl(), info.getVersion(), isUpdate);
                    logDiy("sync diy book ok ..." + info.getBook());
                }
            }
        } else {
            logDiy("version file has no maker book ... ");
        }
    }

    /**
     * 同步User制作的绘本书籍或者本体一致的绘本
     *
     * @param bookName
     * @param etcbUrl
     * @param bookVersion
     * @param isUpdateForVersion 是否强制更新
     */
    public void synchronizedMakerSingle(String bookName, String etcbUrl, int bookVersion, boolean isUpdateForVersion) {
        /**假如".fea"文件存在 , 则直接添加到书籍*/
        boolean hasFea = CartoonBookManager.isBookFileExist(bookName);
        // With the book's fea present, it is merged into the cover library and the version is
        // saved while keeping the stored address. Otherwise the whole book is fetched again
        // fea-first through its etcb.
        if (hasFea) {
            logDiy("fea exist ... will add fea to fm ... " + bookName + "... forceUpdate:" + isUpdateForVersion);
            addFeaToFMLocal(bookName, isUpdateForVersion);

            saveLocalCartoonVersion(bookVersion, bookName);
        } else {
            /**重新同步绘本资源*/
            logDiy("fea not exist ... will sync book res and fea ... " + bookName);

            syncCartoonDownload(bookName, etcbUrl, CartoonMode.useMaker, bookVersion);
        }

    }


    /**同步maker线上书单 end*/

    private boolean isNeedUpdateForMaker(VersionFile.VersionInfo info) {
        // Forces an update when the online index, the info, the online entry or its address is
        // missing. Otherwise an update is needed only when the online address differs from the
        // stored one.
        if (makerOnlineIndex == null || info == null) {
            logDiy("makerOnlineIndex or info ...."
                    + "info:" + info + ";makerOnlineIndex:" + makerOnlineIndex);
            return true;
        }

        MyBookResult.Book onlineInfo = makerOnlineIndex.get(info.getBook());
        if (onlineInfo == null || TextUtils.isEmpty(onlineInfo.url)) {
            logDiy("bookInfo is null ...."
                    + "book:" + info.getBook());
            return true;
        }
        logDiy("isNeedUpdateForMaker ... info :" + info + ";onlineInfo:" + onlineInfo);

        // 以在线的url为准, 当url不相同时,需要重新拉取文件
        return !onlineInfo.url.equals(info.getUrl());
    }


    private void syncCartoonDownload(final String book, final String etcbUrl, final CartoonMode mode, final int version) {
        getCartoonEntity(etcbUrl, new AppFacade.SimpleTaskListener<CartoonBookEntity>() {
            @Override
            public void taskOk(String url, CartoonBookEntity responseType) {
                logDebug("download etcb ok..." + "book:" + book + ";mode:" + mode, version == -11);
                // The version and address come from the sync request, not from the downloaded
                // etcb, so later comparisons use the values from the server list.
                responseType.setVersion(version);
                responseType.setEtcbUrl(etcbUrl);

                syncCheckLocalCartoonDownload(responseType, mode);
            }

            @Override
            public void taskFail(String url, int statusCode, Object msg) {
                logDebug("download etcb fail..." + "book:" + book + ";url:" + url, version == -11);
            }
        });
    }

    private void syncCheckLocalCartoonDownload(final CartoonBookEntity bookEntity, final CartoonMode mode) {
        String bookName = bookEntity.getTitle();
        try {
            if (mode == CartoonMode.useAudio || mode == CartoonMode.useMaker) {

                CartoonBookEntity oldBook = CartoonBookManager.loadBook(bookName);
                // Maker books that are incomplete locally are fetched fea-first without deleting
                // anything. Otherwise an unchanged toHash keeps the local files and only records
                // the version. A changed one deletes the book and downloads it again: audio-first
                // for useAudio, fea-first for useMaker.
                if (mode == CartoonMode.useMaker && !CartoonBookManager.isBookComplete(bookName)) {
                    logDiy("local no book . will sync ... ");

                    downloadCartoonFeaNewVersion(bookEntity, bookEntity.getVersion(), bookEntity.getEtcbUrl());
                } else if (oldBook != null && bookEntity.toHash().equals(oldBook.toHash())) {
                    logDebug("local use audio ... url is not change ....,and save version...", mode == CartoonMode.useMaker);
                    if (oldBook != null) {
                        saveLocalCartoonVersion(bookEntity.getVersion(), bookEntity.getTitle(), bookEntity.getEtcbUrl());
                    }
                } else {
                    logDebug("local use audio url is change ....will del local book and refesh download ...", mode == CartoonMode.useMaker);

                    if (oldBook != null) {
                        logDebug("old:" + oldBook.toHash() + ";\r\n new:"+bookEntity.toHash() );
                    }

                    CartoonBookManager.deleteLocalBook(bookName);
                    if (mode == CartoonMode.useAudio) {
                        downloadCartoonNewVersion(bookEntity, bookEntity.getVersion(), bookEntity.getEtcbUrl());
                    } else {
                        downloadCartoonFeaNewVersion(bookEntity, bookEntity.getVersion(), bookEntity.getEtcbUrl());
                    }
                }
            } else if (mode == CartoonMode.common) {
                logDebug("refesh download book ....will del local and re download ...bookName:" + bookName);
                // Common mode always deletes the local book and downloads it again audio-first.
                CartoonBookManager.deleteLocalBook(bookName);
                downloadCartoonNewVersion(bookEntity, bookEntity.getVersion(), bookEntity.getEtcbUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
            logDebug("syncCheckLocalCartoonDownload error！！！ " + "bookname:" + bookName + ";error:" + e, mode == CartoonMode.useMaker ? true : false);
        }
    }

    private enum CartoonMode {
        common, useAudio, useMaker
    }

    private void logDebug(String msg) {
        Logger.error(TAG, msg + "");
        DownloadLog.logBook(msg);
    }

    /**
     * Diy messages go to the DIY book log instead of the book log, and never to both.
     */
    private void logDebug(String msg, boolean isDiy) {
        Logger.error(TAG, msg + "");
        if (isDiy) {
            DownloadLog.logDiyBook(msg);
            return;
        }
        DownloadLog.logBook(msg);
    }

    private void logMedia(String msg) {
        Logger.error(TAG, msg + "");
        MediaLog.logStory((msg + ""));
    }

    public interface BookSelfStatus {
        int CARTOON_UNSUPPORT = 0;
        int CARTOON_SUPPORT = 1;
        int CARTOON_UNSUPPORT_RECORD = 2;
    }

    public void uploadStoryInfoLog(final String name, final int cid, final long beginTime, final String mode) {
        // Runs the checks and upload through runAsync, so the caller is not held by file or
        // network work.
        AppFacade.getEngine().runAsync(new Runnable() {

            @Override
            public void run() {
                uploadStoryInfoLogInner(name, cid, beginTime, mode);
            }
        });
    }

    public static class SyncDIYCartoonRecord {
        public String type;

        public SyncDIYCartoonRecord(String type) {
            this.type = type;
        }
    }


    public void upLoadListenData(ListenDataAction.ListenDataBean bean, AppFacade.SimpleTaskListener listener) {
        Request request = getRequest();
        ListenDataAction listenDataAction = new ListenDataAction();
        // Wraps the single bean in a new list, because the action carries a list of datas.
        listenDataAction.datas = new ArrayList<>();
        listenDataAction.datas.add(bean);
        setBaseInfo(listenDataAction);
        request.setAction(ApiAction.UPLOAD_LISTEN_DATA.getAction(), listenDataAction);
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.UPLOAD_LISTEN_DATA.getUrl())
                .setData(request).setResultType(getSimpleType()).setCallback(listener).start();
    }

    public static class SyncCartoonRecord {
        public String type;
        public String name;
        public long readtime;
        public int bookid;

        /**
         * This constructor leaves bookid and readtime at 0.
         */
        public SyncCartoonRecord(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public SyncCartoonRecord(String type, String name, int bookId) {
            this.type = type;
            this.name = name;
            this.bookid = bookId;
            this.readtime = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "SyncCartoonRecord{" +
                    "type='" + type + '\'' +
                    ", name='" + name + '\'' +
                    ", bookid=" + bookid +
                    ", readtime=" + readtime +
                    '}';
        }
    }

    private String FENGMIAN_FEAD = "/sdcard/storybot/fengmian/fm.fead";
    private String FENGMIAN_FEA = "/sdcard/storybot/fengmian/fm.fea";
    /**
     * Cached mapping of the cover library. Its position field holds the cover version it was
     * loaded for, and a different current version causes a reload.
     */
    private  IndexSearch indexFMSearch;
    private  IndexSearch fea2FMSearch;


    private boolean removeFeaFromFMLocal(String bookName) {
        String message;
        if (!FileUtils.exists(FENGMIAN_FEAD)
                || !FileUtils.exists(FENGMIAN_FEA)) {
            message = "封面库不存在...";
        } else {
            // Reloads when nothing is cached or the cover version has changed since the last load.
            // A failed load returns false, so the caller keeps the book's version entry.
            if (indexFMSearch == null || indexFMSearch.position != CartoonManager.getInstance().getFengmianDBVersion()) {
                indexFMSearch = new IndexSearch();
                boolean r = indexFMSearch.loadMapping(FENGMIAN_FEAD);
                if (!r) {
                    logDiy("fm fead init error ... will del ....");
                    return r;
                }

                indexFMSearch.position = CartoonManager.getInstance().getFengmianDBVersion();
                logDiy("fm init and get version:" + indexFMSearch.position);
            }

            try {
                if (indexFMSearch.containsPage(bookName)) {
                    if (feaHandler != null) {
                        int oldIndex = indexFMSearch.indexOfPage(bookName);
                        boolean r = false;
                        long rid = feaHandler.removeFeaFromFile(FENGMIAN_FEA, oldIndex, bookName);
                        // The local book folder is deleted only after both the .fea entry and the
                        // index entry are removed.
                        if (rid > 0) {
                            r = indexFMSearch.removeBookAt(oldIndex);
                            if (r) { // if del fmdb suc then del local book ...
                                logDiy("del local book dir ..." + bookName);
                                CartoonBookManager.deleteLocalBook(bookName);
                            }
                        }

                        logDiy("del old fea from fmdb ..."
                                + "r:" + r + ";old index:" + oldIndex + ";rid:" + rid);
                        return r;
                    }

                    logDiy("feaHandler is null ...");
                    return false;
                }
                logDiy("fmdb has no book name:" + bookName);
                // A book that is not in the library counts as removed, so its version entry is
                // dropped.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                message = "add book fea fail ... ...err:" + e;
            }
        }

        logDiy(message);
        return false;
    }

    private  void addFeaToFMLocal(String bookName, boolean isUpdate) {
        String message;
        if (!CartoonBookManager.isBookFileExist(bookName)) {
            message = "addFeaToFMLocal ... book has no fea ..." + bookName;
        } else if (!FileUtils.exists(FENGMIAN_FEAD)) {
            message = "封面库不存在...";
        } else {
            if (indexFMSearch == null || indexFMSearch.position != CartoonManager.getInstance().getFengmianDBVersion()) {
                indexFMSearch = new IndexSearch();
                if (!indexFMSearch.loadMapping(FENGMIAN_FEAD)) {
                    message = "fengmian fead init fail ... fm.fead will del ...";
                    logDiy(message);
                    return;
                }
                indexFMSearch.position = CartoonManager.getInstance().getFengmianDBVersion();
            }

            try {
                // A book already in the library is left alone unless isUpdate is set. In that case
                // its old entry is removed from the fea and from the index before the append.
                if (indexFMSearch.containsPage(bookName)) {
                    if (!isUpdate) {
                        logDiy("diy book fea has add fm ... ...book:" + bookName);
                        return;
                    }

                    // 需要更新时, 先删除老的fea
                    if (feaHandler != null) {
                        int oldIndex = indexFMSearch.indexOfPage(bookName);
                        long rid = feaHandler.removeFeaFromFile(FENGMIAN_FEA, oldIndex, bookName);
                        logDiy("del old fea from fmdb ..." + "r:" + indexFMSearch.removeBookAt(oldIndex) + ";old index:" + oldIndex + " dbsize:" + rid);

                    }
                }

                // 添加到指定文件里
                logDiy("fm db has no this book... will add fea to fm ..." + "book:" + bookName);

                String newFea = CartoonPaths.getInstance().getFeaturePath(bookName);
                String newFead = CartoonPaths.getInstance().getMappingPath(bookName);


                if (feaHandler != null) {
                    fea2FMSearch = new IndexSearch();
                    if (!fea2FMSearch.loadMapping(newFead)) {
                        logDiy("diy book  fead init fail ... fead will del..." + newFead);
                        return;
                    }

                    int feaIndex = fea2FMSearch.findCoverIndex();
                    logDiy("find fea index :" + feaIndex);
                    // handleFeaFile's result is compared with the mapping's page count plus one.
                    // For example, with 40 pages a result of 41 means the cover entry was
                    // appended, and the name is added to the index.
                    long index = feaHandler.handleFeaFile(newFea, FENGMIAN_FEA, feaIndex);

                    long size2 = indexFMSearch.getPageCount();
                    if (index > 0) {
                        if (index != size2 + 1) { // 比较大小, 如果不相等,则需要删除一些fea文件 consistent with the db
                            logDiy("add book fea fail ... size not right ... feaSize:" + index + ";feadSize:" + size2);
                            // Example: a result of 43 against 40 pages gives diff 3. Entries 42,
                            // 41 and 40 are removed, each removal expected to return that same
                            // number. The counts then agree again and this book is not added.
                            long diff = index - size2;
                            if (diff > 0) { // 如果fea文件大的多,则直接删除后面多出的fea文件
                                for (int i = 1; i <= diff; i++) {
                                    long temp = feaHandler.removeFeaFromFile(FENGMIAN_FEA, (int) index - i, null);
                                    if (temp != index - i) {
                                        logDiy("add fail ,then remove more fea fail ... i:" + i);
                                        return;
                                    }
                                }
                            } else { // 添加到fea文件失败时, 重新初始化版本
                                // A result below the expected count sets the library version to
                                // -1, so the next synchronizedFea downloads a fresh library.
                                getInstance().resetFengmianVersion();
                                logDiy("fm fea size is less ... will reset fengmian version ... ");
                            }
                            return;
                        }

                        indexFMSearch.addPage(bookName);
                        logDiy("add book fea ok ..." + "r:" + index + " ...feaIndex:" + feaIndex +
                                " ...book:" + bookName);

                        if (feaHandler != null) {
                            feaHandler.syncDIYOK(bookName);
                        }
                        return;
                    } else {
                        message = "add book fea fail..." + "r:" + index +
                                " ...feaIndex:" + feaIndex + " ...book:" + bookName;
                    }
                } else {
                    message = "feaHandler is null ... ";
                }

            } catch (Exception e) {
                e.printStackTrace();
                message = "add book fea fail ... ...err:" + e;
            }
        }

        logDiy(message);
    }

    private  void logDiy(String message) {
        Logger.error(TAG, "" + message);
        DownloadLog.logDiyBook(message);
    }

    private boolean isNoMD5(String fead_md5) {
        // A null or empty checksum means the file is accepted without verification.
        boolean r = TextUtils.isEmpty(fead_md5);
        if (r) {
            logDebug("here no md5 for check ....");
        }
        return r;
    }

    private boolean isNeedDel(String bookName) {
        if (makerOnlineIndex == null) {
            logDiy("isNeedDel makerOnlineIndex is null ... ");
            return true;
        }

        MyBookResult.Book book = makerOnlineIndex.get(bookName);
        // A book needs deletion when it has no entry in the online maker index.
        return !(book != null);
    }

    private synchronized void removeBookFromVersion(String bookName) {
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }

        versionFile.delVersionInfo(bookName);

        saveVerisonFile(versionFile);
    }


    public static String getFeatureFilePath(String bookName) {
        File file = new File(CartoonBookManager.getBookDir(bookName));
        if (file.exists()) {
            // Returns the first .fea in the order the listing gives. It returns null when the book
            // directory does not exist.
            for (String s : file.list()) {
                if (s.endsWith(".fea")) {
                    return file.getAbsolutePath() + File.separator + s;
                }
            }
        }
        return null;
    }

    public static String getCartoonJsonPath(String bookName) {
        // Always builds <bookDir>/<bookName>.etcb, whether or not the file exists.
        return CartoonBookManager.getBookDir(bookName) + File.separator + bookName + ".etcb";
    }

    public static String getFeatureMappingFilePath(String bookName) {
        File file = new File(CartoonBookManager.getBookDir(bookName));
        if (file.exists()) {
            for (String s : file.list()) {
                if (s.endsWith(".fead")) {
                    return file.getAbsolutePath() + File.separator + s;
                }
            }
        }
        return null;
    }


    private void uploadStoryInfoLogInner(StoryInfoUpdateAction action) {
        Request request = getRequest();
        // A failed upload is written to the listen cache for the next loadListenDataCache.
        request.setAction(ApiAction.UPLOAD_TING_DATA.getAction(), action);
        AppFacade.newTaskHelper().asPost().setUrl(ApiAction.UPLOAD_TING_DATA.getUrl()).setData(request)
                .setResultType(getSimpleType()).setCallback(new AppFacade.SimpleTaskListener<Response>() {

            @Override
            public void taskOk(String url, Response responseType) {
                Logger.error(TAG, "uploadStoryInfoLogInner ok ...");
            }

            @Override
            public void taskFail(String url, int statusCode, Object msg) {
                Logger.error(TAG, "taskFail: save story cache");
                saveDataCache(action);
            }
        }).start();
    }

    public void uploadStoryInfoLogInner(String name, int cid, long beginListenTime, String mode) {
        Logger.error(TAG, "uploadStoryInfoLog ...");
        // A start time of 10 s or less after the epoch is treated as never started; it is only
        // logged.
        if(beginListenTime <= 10 * 1000) {
            MediaLog.logStoryLog("name:" + name + ";cid:" + cid + ";storyMode:" + mode + "... beginListenTime:" + beginListenTime);
            return ;
        }
        if(beginListenTime == lastbeginTime) {
            // 已经上传过了
            Logger.error(TAG, "this story info has update ... will exit ... name:" + name);
            return ;
        }

        // Under 1 s of listening is dropped. For example, a start 95,400 ms ago gives a duration
        // of 95.
        if(System.currentTimeMillis() - beginListenTime < 1 * 1000) {
            Logger.error(TAG, "this story info 's duration is too short ... " +
                    "... will exit ... name:" + name);
            return ;
        }

        // Recorded before the upload, so a repeated call with this start time is dropped even if
        // the upload later fails.
        lastbeginTime = beginListenTime;
        StoryInfoUpdateAction action = new StoryInfoUpdateAction();
        action.name = name;
        action.categoryid = cid;
        action.duration = (int) ((System.currentTimeMillis() - beginListenTime)/ 1000);
        action.readtime = System.currentTimeMillis();
        MediaLog.logStoryLog("用户已使用听听：" + name + ";cid:" + cid + ";使用时间：" + ToastUtil.formatTime(action.duration * 1000)
                + " ;mode:" + mode + "time:" + ToastUtil.formatDate(action.readtime));

        setBaseInfo(action);
        // After this upload is queued, cached listen reports are sent as well, with no network
        // check first.
        uploadStoryInfoLogInner(action);

        // 运行使用积累的数据上报服务器
        loadListenDataCache();
    }
}
