/*
 * Keeps the device's book list and app upgrade state in one shared singleton. Fetched book lists
 * are indexed in memory, stored as JSON in preferences, and, on the default machine, passed on to
 * CartoonManager and DIYFmDbManager. The upgrade path runs from startCheckNewVersion's daily timer
 * to checkNewVersion, then updateVersion's server call, then downloadNewVersion, and finally
 * checkForceUpgrade to launch the installer. Along the way it uses the listenenr slot, the force
 * flag, the error counter and the saved upgrade status. After a restart, isUpgradeComletedCheck
 * reads that saved status and reports it to the companion app over IM. The class also uploads
 * check logs, sends bind messages and launches an external activity with command extras.
 */
package com.lannezo.robot.app.biz;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.app.appbean.account.BindOKMsg;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.MyBookAction;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult.Book;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult.BookInfo;
import com.lannezo.robot.app.appbean.res.VersionFile.VersionInfo;
import com.lannezo.robot.app.appbean.system.LogUploadAction;
import com.lannezo.robot.app.appbean.system.VersionUpdateAction;
import com.lannezo.robot.app.appbean.system.VersionUpdateResult;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.app.log.SystemLog;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.AppFacade.SimpleTaskListener;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.PackageUtils;
import com.lannezo.robot.phone.util.RequestFactory;
import com.lannezo.robot.phone.util.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Eagerly created singleton. Its instance fields (listeners, book caches, upgrade counters, timer)
 * are shared by every caller of getInstance or getAppInstance.
 */
public class SystemManager extends BaseManager {
    /**
     * Command types that startPhoenix passes to the external activity under KEY_COMMAND_TYPE.
     * startPhoenixForExecShell sets TYPE_EXEC_SHELL itself and puts the command under
     * KEY_SHELL_COMMAND.
     */
    public static final int TYPE_UPGRADE = 0;
    public static final int TYPE_REBOOT = 1;
    public static final int TYPE_RECOVERY = 2;
    public static final int TYPE_EXEC_SHELL = 3;
    public static final int TYPE_OTA_UPGRADE = 4;

    public static final String KEY_COMMAND_TYPE = "command_type";
    public static final String KEY_SHELL_COMMAND = "shell_command";

    /**
     * Check-type strings put into LogUploadAction by uploadCheckImageLog and uploadServerLog
     * respectively.
     */
    public static final String TYPE_LOG_CHECK_IMAGE = "0";
    public static final String TYPE_LOG_CHECK_LOG = "3";
    private static final String TAG = "SystemManager";
    /**
     * Created when the class loads, so the private constructor runs exactly once.
     */
    private static SystemManager instance = new SystemManager();

    private SystemManager() {}

    /**
     * Alias of getInstance; both return the same object.
     */
    public static SystemManager getAppInstance (){
        return getInstance();
    }
    public static SystemManager getInstance() {
        return instance;
    }
    /**
     * Single listener slot notified about version checks and APK download progress. Registering
     * again replaces the previous listener, and every notification site checks for null first.
     */
    private CheckUpdateListener listenenr;

    public void regCheckUpdateListener (CheckUpdateListener listener){
        this.listenenr = listener;
    }

    private ForceUpgradeListener forceUpgradeListener;
    private ForceUpgradeListener commonUpgradeListener;
    /**
     * Each register call overwrites the slot; only one force listener and one common listener are
     * held at a time.
     */
    public void registerForceUpgradeListener (ForceUpgradeListener listener){
        this.forceUpgradeListener = listener;
    }
    public void registerCommonUpgradeListener (ForceUpgradeListener listener){
        this.commonUpgradeListener = listener;
    }

    /**
     * Sets the public fmRefreshListen field. cacheMyBook and the book-fetch failure path report
     * errors to it.
     */
    public void regFMUpdateListen (FMRefreshListen listen){
        this.fmRefreshListen = listen;
    }

    /**
     * Names of all books seen in fetched results, appended by cacheMyBook and addMyBookToCache.
     * Duplicates pile up because it is a list and nothing here removes entries.
     */
    private ArrayList<String> myBookCache = new ArrayList<>();
    /**
     * Maps a book name to its BookInfo. A later put with the same name replaces the earlier entry,
     * so the last book of a given name wins.
     */
    private HashMap<String,MyBookResult.BookInfo> myBookIdIndex = new HashMap<>();

    public void addMyBookToCache (String name){
        myBookCache.add(name);
    }

    /**
     * Replaces any existing index entry with the same name.
     */
    public void addBookIdIndex (String name, MyBookResult.BookInfo bookId){
        if (myBookIdIndex == null){
            Logger.error(TAG, "myBookIdIndex is null .... add bookid fail:" + bookId);
        }
        myBookIdIndex.put(name,bookId);
    }

    /**
     * Returns null both when the name is unknown and when the index is missing, so callers must
     * handle null before unboxing.
     */
    public Integer getBookId (String name){
        if (myBookIdIndex == null){
            return null;
        }

        MyBookResult.BookInfo bookInfo = myBookIdIndex.get(name);
        if (bookInfo == null){
            return null;
        }else {
            return bookInfo.bookid;
        }
    }

    /**
     * Same lookup as getBookId but returns the audio id. cacheMyBook stores null there for books
     * without an audio list.
     */
    public Integer getAudioId (String name){
        if (myBookIdIndex == null){
            return null;
        }

        MyBookResult.BookInfo bookInfo = myBookIdIndex.get(name);
        if (bookInfo == null){
            return null;
        }else {
            return bookInfo.audioId;
        }
    }

    /**
     * Linear, exact and case-sensitive contains check over myBookCache.
     */
    public boolean isMatchedAllMyBook (String name){
        if (myBookCache == null){
            return false;
        }else {
            return myBookCache.contains(name);
        }

    }


    /**
     * Preference key prefix with the request status appended. Status 1 gives all_my_book_1 and
     * status 2 gives all_my_book_2, so the normal and maker lists are cached separately.
     */
    public static final String KEY_ALL_MY_BOOK = "all_my_book_";


    /**
     * Hands cacheMyBook to AppFacade's runner center instead of running it on the network
     * callback's thread.
     */
    private void cacheMyBookWrapper (final MyBookResult result,final boolean isSynData,final boolean isMakerMode){
        AppFacade.getRunnerCenter().post(new Runnable() {
            @Override
            public void run() {
                cacheMyBook(result,isSynData,isMakerMode);
            }
        });

    }

    /**
     * Runs in two phases. The first always fills the in-memory name list and name index. The
     * second runs only on the default machine with isSynData set, and pushes features and the
     * downloadable book list to CartoonManager and DIYFmDbManager. A null or empty booklist skips
     * the indexing and the list sync, but the feature sync still runs.
     */
    private void cacheMyBook (MyBookResult result,boolean isSynData,boolean isMakerMode){
        if (!AndroidUtil.isEmptyList(result.booklist)) {
            Integer audioId = null;
            for (Book book : result.booklist) {
                myBookCache.add(book.name);

                // Reset for every book so that a book without audio does not inherit the previous
                // book's audio id; only the first audio entry is ever used.
                audioId = null ;
                if (book.audiolist != null && book.audiolist.size() > 0){
                    audioId = book.audiolist.get(0).id;
                }
                // In maker mode the stored version is always -11, whatever book.version says.
                BookInfo bookInfo = new BookInfo(book.bookid, book.isbn,book.name,audioId, isMakerMode ? -11 : book.version);
                myBookIdIndex.put(book.name ,bookInfo);
                Logger.info(TAG, "cacheMyBook: " + book.bookid);
            }
        }

        // For non-default machines or when isSynData is false, this whole block is skipped and
        // only the in-memory caches change.
        if (AppFacade.getEngine().isDefaultMachine() && isSynData) {
            if (isMakerMode){
                // The maker online list receives the raw booklist before any filtering by name,
                // url or status.
                CartoonManager.getInstance().putMakerOnlineList(result.booklist);
            }
            // A missing feature block is reported to fmRefreshListen as NO_INFO; the book list
            // sync below still runs.
            if (result.feature != null) {
                //同步 本地特征
                if (isMakerMode){
                    // Maker mode resyncs the maker cover feature file and ignores the feature
                    // fields of the result. Normal mode passes the result's feature files, hashes
                    // and version.
                    CartoonManager.getInstance().synchronizedMakerFengmianFeaFile();
                }else {
                    // 同步feature.json
                    CartoonManager.getInstance().synchronizedFea(result.feature.fea, result.feature.fead, result.feature.feahash,
                            result.feature.feadhash, result.feature.version);
                }
            } else {
                if (fmRefreshListen != null) {
                    fmRefreshListen.error(FMRefreshListen.NO_INFO,0,true,"no feature info.");
                }
            }
            if (!AndroidUtil.isEmptyList(result.booklist)) {
                List<VersionInfo> list = new ArrayList<VersionInfo>();
                for (Book book : result.booklist) {
                    // Books lacking a name or url are logged and left out of the sync list.
                    if (!TextUtils.isEmpty(book.name)
                            && !TextUtils.isEmpty(book.url)) {
                        VersionInfo versionInfo = null;
                        // With audio, the entry uses the first audio's url, records that audio's
                        // id, and gets version -3 (-11 in maker mode). Without audio it uses the
                        // book url and the book's own version.
                        if (book.audiolist != null && book.audiolist.size() != 0) {
                            versionInfo = new VersionInfo(book.name, isMakerMode ? -11 : -3,
                                    book.audiolist.get(0).url);
                            versionInfo.setAudioId(book.audiolist.get(0).id);
                        } else {
                            logDebug("use system book ..."+ book.name+"...isMakerMode:"+isMakerMode);
                            versionInfo = new VersionInfo(book.name, isMakerMode ? -11 : book.version,
                                    book.url);
                        }

                        versionInfo.setBookId(book.bookid);


                        // The condition reduces to !isMakerMode || book.status == 1. In maker mode
                        // only books with status 1 are synced; the others go to the diy log.
                        if (!isMakerMode || (isMakerMode && book.status == 1)) {
                            list.add(versionInfo);
                        }else {
                            logDiy("diy book 's status is wrong ... book:"+book);
                        }

                    } else {
                        logDebug("cacheMyBook 's result no bookName field ...isMakerMode:"+isMakerMode);
                        continue;
                    }
                }

                    // Both consumers receive the same filtered list. It can be empty if every book
                    // was filtered out.
                    CartoonManager.getInstance().synchronizedLocalBookList(list);

                    //同步系统绘本数据到fmDB中
                    DIYFmDbManager.getInstance().syncMyFMDB(list);

            } else {
                logDebug("cacheMyBook 's  booklist is null...isMakerMode:"+isMakerMode);
            }
        } else {
            logDebug("not dooba,or not isSynData ...isMakerMode:"+isMakerMode);
        }
    }


    public static final String KEY_VERSION = "UpgradeActivity_version";
    public static final String KEY_VERSION_CODE = "UpgradeActivity_version_code";
    public static final String KEY_VERSION_NOTE = "UpgradeActivity_version_updatenote";
    /**
     * Preference keys written by saveUpgradeStatus, saveUpgradeVersionCode and saveUpgradeNote,
     * and read back by the matching getters.
     */
    public static final String KEY_UPGRADE_STATUS = "UpgradeActivity_upgrade_status";


    public static final int UPGRADE_STATUS_NO = 0; // 无新版本
    public static final int UPGRADE_STATUS_NEW = 1; // 有新版本
    public static final int UPGRADE_STATUS_UPGRADING = 2; // 正在升级
    public static final int UPGRADE_STATUS_FORCE = 3; // 需要强制升级

    public static final String UPGRADE_STATUS_START_UPGRADE = "start_upgrade";
    public static final String UPGRADE_STATUS_START_CHECK = "start_check";


    /**
     * Overwritten by each checkNewVersion call. When true, any server answer with a non-zero
     * needupdate is saved as a forced upgrade.
     */
    private boolean forceUpdate = false; // 不是强制升级
    /**
     * Counts consecutive failed APK downloads. Only a download that passes the version check
     * resets it to 0, so failures from an earlier check carry over into later ones.
     */
    private int downloadNewVersionErrorCount = 0; // 记录下载异常的次数

    private Timer checkNewVersionTimer;

    public void checkNewVersion() {
        checkNewVersion(false);
    }

    /**
     * Saves the force flag, then posts the installed version code to the server. A successful
     * response with a non-zero needupdate may save status FORCE and then starts
     * downloadNewVersion. A network failure calls onCheckFail with networkFail true; a non-success
     * response calls it with false.
     */
    public void checkNewVersion(boolean forceUpgradeInCommon) {
        logUpgrade("===>beigin checkNewVersion:" + forceUpgradeInCommon);
        forceUpdate = forceUpgradeInCommon;
        // Uses the overload without a version name. TYPE_OS_NUMAN goes in the packageName
        // position, and the listener type matches the Response<VersionUpdateResult> that
        // updateVersion deserializes.
        getAppInstance().updateVersion(
                PackageUtils.getVersionCode(AppFacade.getEngine().getContext()),
                VersionUpdateAction.TYPE_OS_NUMAN,
                new AppFacade.SimpleTaskListener<Response<VersionUpdateResult>>() {
                    @Override
                    public void taskFail(String tag, int httpStatus, Object msg) {
                        logUpgrade("checkNewVersion===>network fail...httpStatus:" + httpStatus + ";msg:" + msg);
                        if (listenenr != null) {
                            listenenr.onCheckFail(true, msg + "");
                        }
                    }

                    @Override
                    public void taskOk(String tag, Response<VersionUpdateResult> result) {
                        if (result.isSuccess()) {
                            logUpgrade("checkNewVersion===>ok:" + result);
                            if (listenenr != null) {

                                listenenr.onCheckOk(result.result.version,
                                         result.result.needupdate,
                                        result.result.updatenote);
                            }

                            // Only a successful server answer updates the time that isNeedUpdate
                            // measures from; failures leave it unchanged.
                            lastTimeCheckUpdate = System.currentTimeMillis();
                            Logger.info(TAG, "taskOk: " + result.result.toString());
                            // A needupdate of 0 only logs. A value of 2, or any non-zero value
                            // while the force flag is set, saves UPGRADE_STATUS_FORCE before
                            // downloading. Other non-zero values download without touching the
                            // saved status.
                            if (result.result.needupdate != 0) {

                                if (result.result.needupdate == 2
                                        || getAppInstance().forceUpdate) {// 强制升级
                                    saveUpgradeStatus(
                                            SystemManager.UPGRADE_STATUS_FORCE,
                                            null);
                                }

                                downloadNewVersion(result.result);
                            } else {
                                logUpgrade("no need update ... ");
                            }
                        } else {
                            logUpgrade("checkNewVersion===>fail:" + result);
                            if (listenenr != null) {
                                listenenr.onCheckFail(false, result.toString());
                            }
                        }
                    }
                });
    }

    /**
     * Expected order of calls: onCheckOk or onCheckFail after the server query, then
     * onBeginDownload, repeated onDoingDonwload, and finally onEndDownload or onFailDonwload.
     */
    public interface CheckUpdateListener<T> {

        void onCheckOk(String version,  int need, String updateNote);

        void onCheckFail(boolean networkFail, String msg);

        void onBeginDownload();

        /**
         * present is a whole percentage from 0 to 100; current is the raw progress value the
         * downloader reported.
         */
        void onDoingDonwload(final int present, int current);

        /**
         * stopDownload false means a retry has already been started. True means no further attempt
         * follows, either because the link was empty (errorCount 0) or because the count passed 5.
         */
        void onFailDonwload(int errorCount, boolean stopDownload);

        void onEndDownload();

        void willSetup();
    }


    // 下载最新版本安装包( SD 卡路径)
    public static final String DOWNLOAD_APK_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    // 下载最新版本安装包( SD 卡路径+ apk 名字)
    public static final String DOWNLOAD_APK_FILE_NAME = "update.apk";// apk 名字
    /**
     * External storage root plus update.apk. downloadNewVersion renames the finished download to
     * this path, and checkForceUpgrade and isUpgradeComletedCheck read it from here.
     */
    public static final String FULL_APK_PATH = DOWNLOAD_APK_PATH + File.separator
            + DOWNLOAD_APK_FILE_NAME;


    /**
     * Public, so it can be set directly as well as through regFMUpdateListen; every use checks it
     * for null.
     */
    public FMRefreshListen fmRefreshListen;


    /**
     * Each log helper writes to Logger and to one persistent log: upgrade, diy book, book download
     * or system.
     */
    private void logUpgrade(String msg) {
        Logger.info(  TAG, "" + msg);
        SystemLog.logUpdate(msg);
    }


    private void logDiy (String msg){
        Logger.info( TAG, "diy: " + msg);
        DownloadLog.logDiyBook(msg);
    }

    private void logDebug(String msg) {
        Logger.info( TAG, "" + msg);
        DownloadLog.logBook(msg);
    }
    private void logSystem(String msg) {
        Logger.info( TAG, "" + msg);
        SystemLog.logSystem(msg);
    }


    /**
     * An empty download link fails at once with stopDownload true and no retry. Otherwise the APK
     * is downloaded into DOWNLOAD_APK_PATH with percentage progress reports. The result is
     * validated by renaming it to update.apk and parsing its version code.
     */
    public void downloadNewVersion(final VersionUpdateResult apk) {
        logUpgrade("downloadNewVersion begin..." + apk);
        if (TextUtils.isEmpty(apk.downloadlink)) {
            if (listenenr != null) {

                listenenr.onFailDonwload(0, true);
            }
        } else {
            if (listenenr != null) {

                listenenr.onBeginDownload();
            }


            AppFacade.newTaskHelper().setUrl(apk.downloadlink).setSaveDir(DOWNLOAD_APK_PATH).asDownload()
                    .setProgressListener(new AppFacade.ProgressListener() {
                        @Override
                        public void progress(String tag, int progress, int totalLength) {
                            // The multiplication comes first so that small fractions do not
                            // truncate to zero. For example, progress 512 of totalLength 2048
                            // gives 51200 / 2048 = 25.
                            int percentNow = progress * 100 / totalLength;
                            if (listenenr != null) {

                                listenenr.onDoingDonwload(percentNow, progress);
                            }
                        }
                    }).setCallback(new AppFacade.SimpleTaskListener<File>() {

                        // Shared by network failures and validation failures. Starting from 0, the
                        // failures that raise the count to 1 through 5 each report stopDownload
                        // false and restart the whole download with the same result. The one that
                        // raises it to 6 reports stopDownload true and stops.
                        private void failAction() {

                            downloadNewVersionErrorCount++;
                            if (downloadNewVersionErrorCount <= 5) {
                                if (listenenr != null) {
                                    listenenr
                                            .onFailDonwload(downloadNewVersionErrorCount, false);
                                }

                                downloadNewVersion(apk);
                                logUpgrade("will re download");
                            } else {
                                logUpgrade("downloadNewVersion ...network fail....errorCount is more ... will stop...:");
                                if (listenenr != null) {
                                    listenenr
                                            .onFailDonwload(downloadNewVersionErrorCount, true);
                                }
                            }
                        }

                        // 下载 apk 网络失败
                        @Override
                        public void taskFail(String tag, int httpStatus, Object msg) {
                            logUpgrade("downloadNewVersion ...network fail...."
                                    + "errorCount:" + downloadNewVersionErrorCount
                                    + ";httpStatus:" + httpStatus);
                            failAction();
                        }

                        @Override
                        public void taskOk(String tag, File result) {
                            // 检测安装包完整性
                            boolean isDownloadOk = result.renameTo(new File
                                    (DOWNLOAD_APK_PATH + "/" + DOWNLOAD_APK_FILE_NAME));
                            if (isDownloadOk) {
                                int downversioncode = getApkInfoVesioncode(AppFacade
                                        .getEngine().getContext(), DOWNLOAD_APK_PATH + "/"
                                        + DOWNLOAD_APK_FILE_NAME);
                                // getApkInfoVesioncode returns -1 or -2 when the archive cannot be
                                // parsed, so any negative value marks the file as unusable.
                                if (downversioncode < 0) {
                                    isDownloadOk = false;
                                }
                                logUpgrade("downloadNewVersion ... download apk versioncode is :"
                                        + downversioncode);
                            }
                            if (isDownloadOk) {
                                // Only a fully validated download clears the failure streak.
                                downloadNewVersionErrorCount = 0;
                                if (listenenr != null) {
                                    listenenr.onEndDownload();
                                }
                            } else {
                                logUpgrade("isDownloadOk is false...");
                                failAction();

                            }
                        }


                    }).start();
        }

    }

    /**
     * Reads an uninstalled APK through PackageManager.getPackageArchiveInfo. Returns its
     * versionCode, -1 when no package info comes back, and -2 when parsing throws.
     */
    public static int getApkInfoVesioncode(Context context,
                                           String archiveFilePath) {

        try {
            PackageManager pm = context.getPackageManager();
            Logger.error("archiveFilePath", archiveFilePath);
            PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                return info.versionCode;
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "*****  解析未安装的 apk 出现异常 *****+e.getMessage", e);
            return -2;
        }
        return -1;
    }

    /**
     * Value in milliseconds. It is stored in a static field that isNeedUpdate compares against.
     */
    public void setNeedUpdatCheckIntervalTimeMs (long intervalTime){
        check_update_interval_time_ms = intervalTime;
    }


    /**
     * 24*60*60*1000 = 86,400,000 ms. Used both as the default check interval and as the period of
     * the check timer.
     */
    public static final long A_DAY_TIME = 24*60*60*1000L;
    /** 检测更新的间隔时间 */
    private static long check_update_interval_time_ms = A_DAY_TIME;
    private long lastTimeCheckUpdate;


    /**
     * If no check has succeeded yet, the first call stamps the current time, so that call returns
     * false. After a successful check at time T, it returns true only for calls later than T plus
     * the interval, 86,400,000 ms by default.
     */
    public boolean isNeedUpdate () {

        long nowMs = System.currentTimeMillis();
        if (lastTimeCheckUpdate <= 0){
            lastTimeCheckUpdate = nowMs;
        }
        SystemLog.logUpdate("last update check from now time : "
                + ToastUtil.formatTime(nowMs - lastTimeCheckUpdate));
        return (nowMs - lastTimeCheckUpdate) > check_update_interval_time_ms;
    }


    /**
     * Like the overload below, but also sends the version name. Both overloads build a
     * VERSION_UPDATE request, fill its ids through initAllId, and post it expecting a
     * Response<VersionUpdateResult>.
     */
    public void updateVersion(String versionName, int versionCode, String packageName,
                              SimpleTaskListener listener) {
        Request request = getRequest();
        VersionUpdateAction actiondata = new VersionUpdateAction(versionCode,
                packageName);
        actiondata.version = versionName;
        actiondata.initAllId();
        request.setAction(ApiAction.VERSION_UPDATE.getAction(), actiondata);
        // The anonymous TypeToken subclass keeps the generic parameters, so Gson can deserialize
        // into Response<VersionUpdateResult> instead of a raw Response.
        Type type = new TypeToken<Response<VersionUpdateResult>>() {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.VERSION_UPDATE.getUrl()).setData(request)
                .asPost().setResultType(type).setCallback(listener).start();
    }



    public void updateVersion(int apkVersionCode, String packageName,
                              SimpleTaskListener listener) {
        Request request = getRequest();
        VersionUpdateAction actiondata = new VersionUpdateAction(apkVersionCode,
                packageName);
        actiondata.initAllId();
        request.setAction(ApiAction.VERSION_UPDATE.getAction(), actiondata);
        Type type = new TypeToken<Response<VersionUpdateResult>>() {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.VERSION_UPDATE.getUrl()).setData(request)
                .asPost().setResultType(type).setCallback(listener).start();
    }

    /**
     * Launches the package installer on FULL_APK_PATH and always returns true.
     */
    public boolean checkForceUpgrade() {
        File apkFile = new File(FULL_APK_PATH);
        Intent installApk = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from the engine's context, which need
        // not be an Activity.
        installApk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri apkUri;
        // From API 24 the platform rejects file URIs shared with another app, so a FileProvider
        // content URI with read and write grants is used instead. The authority, the package name
        // plus .fileProvider, must match the manifest's provider declaration.
        if (Build.VERSION.SDK_INT > 23) {
            apkUri = FileProvider.getUriForFile(AppFacade.getEngine().getContext(),
                    AppFacade.getEngine().getContext().getPackageName() + ".fileProvider", apkFile);
            installApk.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }
        installApk.setDataAndType(apkUri, "application/vnd.android.package-archive");
        AppFacade.getEngine().getContext().startActivity(installApk);

        return true;
    }

    /**
     * API 26 introduced a per-app permission to install packages. Earlier versions have no such
     * check, so true is returned.
     */
    public boolean isHaveInstallPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * 上报固定测试 log
     *
     * @param deviceId
     * @param from
     *            header log
     * @param msg
     *            消息
     * @param listener
     */
    public void uploadCheckImageLog(String deviceId, LogUploadAction.Log from, String msg,
                                    SimpleTaskListener listener) {
        uploadCheckLog(TYPE_LOG_CHECK_IMAGE, deviceId, from, msg, listener);
    }

    /**
     * 上报固定的 server log
     *
     * @param deviceId
     * @param from
     *            header log
     * @param msg
     *            消息
     * @param listener
     */
    public void uploadServerLog(String deviceId, LogUploadAction.Log from, String msg,
                                SimpleTaskListener listener) {
        uploadCheckLog(TYPE_LOG_CHECK_LOG, deviceId, from, msg, listener);
    }

    /**
     * Serializes the action, including the engine user id, to JSON and sends it as the single
     * params query parameter of a GET to the log path on UrlConstants.baseHost.
     */
    public void uploadCheckLog(String checktype, String deviceId, LogUploadAction.Log from, String msg,
                               SimpleTaskListener listener) {
        LogUploadAction getMyBookAction = new LogUploadAction(checktype,
                deviceId, from, msg, AppFacade.getEngine()
                .getUserId());
        Bundle bundle = new Bundle();
        Logger.info(TAG, "uploadCheckImageLog: "
                + JsonHelper.toJson(getMyBookAction));
        bundle.putString("params", JsonHelper.toJson(getMyBookAction));
        AppFacade
                .newTaskHelper()
                .setUrl((UrlConstants.baseHost + "/lannezo/log"))
                .asGet().setQueryParams(bundle).setResultType(getSimpleType()).setCallback(listener)
                .start();
    }

    /**
     * Fetches the maker list (status 2) after a 1000 ms delay. getAllMyBookToSP fetches the normal
     * list (status 1) at once; both end in gerMyBookInner.
     */
    public void getAllDIYMyBookToSP(final boolean isSynData) {
        AppFacade.getEngine().runAsnyThreadDelay(new Runnable() {
            @Override
            public void run() {
                gerMyBookInner(isSynData,2);
            }
        },1000);
    }

    public void getAllMyBookToSP(final boolean isSynData) {
        AppFacade.getEngine().runAsync(new Runnable() {
            @Override
            public void run() {
                gerMyBookInner(isSynData,1);
            }
        });
    }


    /**
     * Requests the book list with the given shelf status and the fixed arguments 0x000 and 0x3E8.
     * On success the in-memory caching is posted to the runner center and the JSON is stored under
     * KEY_ALL_MY_BOOK plus the status. On failure, the last stored JSON for that status is
     * replayed through cacheMyBook on this thread.
     */
    private void gerMyBookInner (final boolean isSynData,int bStatus){
        final int bookselfStatus = bStatus ;
        CartoonManager
                .getTAInstance(AppFacade.getEngine().getContext())
                .getMyBook(
                        bookselfStatus, 0x000,
                        0x3E8,
                        new AppFacade.TaskListener<Request, Response<MyBookResult>>() {

                            @Override
                            public void taskFail(String tag,
                                                 Request request, int httpStatus,
                                                 Object errorMsg) {
                                // NO_NETWORK is reported on every failure. That includes a
                                // non-success response or a missing result that taskOk routes
                                // here.
                                if (fmRefreshListen != null) {
                                    fmRefreshListen.error(FMRefreshListen.NO_NETWORK, 0, true,"no network .");
                                }
                                // Without the request, the status and therefore the cache key are
                                // unknown, so no cached list can be replayed.
                                if (request == null || request.actiondata == null){
                                    Logger.error(TAG, "getMyBook taskFail ... request:"+request+"... will return ...");
                                    return;
                                }

                                // The status is read back from the request rather than from the
                                // captured bookselfStatus. Status 2 selects maker mode, the same
                                // rule taskOk uses.
                                int requestStatus = ((MyBookAction) request.actiondata).status;
                                String cacheOfGetMyBooks = AppFacade.getEngine()
                                        .getDefaultPreferences().getString(KEY_ALL_MY_BOOK+requestStatus, null);
                                if (cacheOfGetMyBooks != null) {
                                    MyBookResult cacheResult = JsonHelper.fromJsonSafe(
                                            cacheOfGetMyBooks,
                                            MyBookResult.class);
                                    cacheMyBook(cacheResult, isSynData, requestStatus == 2);
                                }
                            }

                            @Override
                            public void taskOk(String tag,Request request,
                                               final Response<MyBookResult> result) {
                                logDebug("getMyBook ... request:" + request);
                                if (result.isSuccess() && result.result != null) {
                                    int requestStatus = ((MyBookAction) request.actiondata).status;
                                    boolean isMakerMode = requestStatus == 2;
                                    logDebug(   "makerMode is:" + isMakerMode
                                            + ";bStatus : " + requestStatus + ";bookselfStatus : " + requestStatus +
                                            ";list size:" + (result.result.booklist != null ? result.result.booklist.size() : 0));
                                    // Memory caching runs later on the runner center while the
                                    // preference write below happens here, so the two may finish
                                    // in either order.
                                    cacheMyBookWrapper(result.result,isSynData,isMakerMode);
                                    SharedPreferences.Editor editor = AppFacade
                                            .getEngine().getDefaultPreferences()
                                            .edit();
                                    // 缓存按状态区分保存
                                    editor.putString(KEY_ALL_MY_BOOK+requestStatus,
                                            JsonHelper.toJson(result.result));
                                    // commit writes synchronously and blocks this thread until the
                                    // preferences are stored; the version code and note setters
                                    // use apply instead.
                                    editor.commit();
                                } else {
                                    taskFail(tag,request, 0, null);
                                }
                            }
                        });
    }

    /**
     * A null version leaves the stored version untouched. Callers that pass "" overwrite it, and
     * getUpgradeVersion then returns that empty string instead of the installed version name.
     */
    public void saveUpgradeStatus (int status, String version) {
        SharedPreferences.Editor editor = AppFacade.getEngine().getDefaultPreferences().edit();
        editor.putInt(KEY_UPGRADE_STATUS, status);
        if (version != null) {
            editor.putString(KEY_VERSION, version);
        }
        editor.commit();
    }

    /**
     * Defaults to UPGRADE_STATUS_NO (0) when nothing has been saved.
     */
    public int getUpgradeStatus (){
        return AppFacade.getEngine().getDefaultPreferences().getInt(KEY_UPGRADE_STATUS, 0);
    }

    /**
     * Falls back to the installed version name only when no version was ever stored.
     */
    public String getUpgradeVersion (){
        return AppFacade.getEngine().getDefaultPreferences().getString(KEY_VERSION, RequestFactory.getVersionName(AppFacade.getEngine()
                .getContext()));
    }

    public int getUpgradeVersionCode (){
        return AppFacade.getEngine().getDefaultPreferences().getInt(KEY_VERSION_CODE, 0);
    }
    public String getUpgradeNote (){
        return AppFacade.getEngine().getDefaultPreferences().getString(KEY_VERSION_NOTE, null);
    }

    public void saveUpgradeVersionCode (int versionCode){
        AppFacade.getEngine().getDefaultPreferences().edit().putInt(KEY_VERSION_CODE, versionCode).apply();
    }
    public void saveUpgradeNote (String note){
        AppFacade.getEngine().getDefaultPreferences().edit().putString(KEY_VERSION_NOTE, note).apply();
    }

    /**
     * True when either the stored upgrade version code or the engine's TA version code reaches the
     * fixed threshold 120.
     */
    public boolean isNotNeedCheckLowVersion() {
        int currentForceVersion = 120;
        return getInstance().getUpgradeVersionCode() >= currentForceVersion
                || AppFacade.getEngine().getTaVersionCode() >= currentForceVersion;
    }

    /**
     * 检测 是否升级 完成，并把当前升级状态发送给 app
     * */
    public void isUpgradeComletedCheck () {
        // UPGRADING: if update.apk still exists it is deleted and the check timer restarted, with
        // no message sent. Otherwise the installed version goes out as msg 0 after 10 s, and the
        // status resets to NO once delivery succeeds. NO: the installed version is reported after
        // 10 s. NEW: after 10 s the downloaded APK is validated. FORCE matches no branch, so
        // nothing is sent.
        final int upgradeStatus = getUpgradeStatus();
        // One result object serves whichever branch runs; its fields are filled just before the
        // send or inside the delayed runnable.
        final VersionUpdateResult apk = new VersionUpdateResult();
        if (upgradeStatus == UPGRADE_STATUS_UPGRADING) {

            File file = new File(FULL_APK_PATH);
            if (file.exists()) {
                file.delete();

                // The timer's first check runs 15 seconds later; the method returns here without
                // sending any message.
                startCheckNewVersion();// 重新启动检测
                logUpgrade("isUpgradeComletedCheck ... delete download file");
                return;
            }else {
                apk.msg = "0";
                apk.version = RequestFactory.getVersionName(AppFacade.getEngine().getContext());
                apk.versioncode = "" + PackageUtils.getVersionCode(AppFacade.getEngine().getContext());
                logUpgrade("isUpgradeComletedCheck ...UPGRADING... apk:" + apk);
                AppFacade.getEngine().runAsnyThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        sendUpdateMsgToApp(apk, new MessageSendCallback() {
                            @Override
                            public void success() {
                                // The status resets only after delivery succeeds, so a failed send
                                // leaves UPGRADING and the same branch runs on the next call.
                                saveUpgradeStatus(SystemManager.UPGRADE_STATUS_NO,"");
                                logUpgrade("isUpgradeComletedCheck ... has send msg ok...");
                            }

                            @Override
                            public void fail(int errorCode) {
                                logUpgrade("isUpgradeComletedCheck ... has send msg fail... ");
                            }

                            @Override
                            public void onProgress(int progress, String tag) {

                            }

                        });

                    }
                },10*1000);

            }

        } else if (upgradeStatus == UPGRADE_STATUS_NO) {
            AppFacade.getEngine().runAsnyThreadDelay(new Runnable() {
                @Override
                public void run() {
                    apk.msg = "0"; // 当前版本已经是最高版本 无升级。
                    apk.version = RequestFactory.getVersionName(AppFacade.getEngine().getContext());
                    apk.versioncode = "" + PackageUtils.getVersionCode(AppFacade.getEngine().getContext());
                    sendUpdateMsgToApp(apk, null);
                    logUpgrade("isUpgradeComletedCheck ... NO.... apk:" + String
                            .valueOf(apk));
                }
            },10*1000);

        } else if (upgradeStatus == UPGRADE_STATUS_NEW) {// 重启前已经检测到最新的版本


            AppFacade.getEngine().runAsnyThreadDelay(new Runnable() {
                @Override
                public void run() {
                    // msg 1 tells the app a new version is pending, using the version name saved
                    // earlier.
                    apk.msg = "1";
                    apk.version = getUpgradeVersion();
                    int downloadNewVersionCode = SystemManager
                            .getApkInfoVesioncode(AppFacade.getEngine().getContext(),
                                    SystemManager.DOWNLOAD_APK_PATH + "/"
                                            + SystemManager.DOWNLOAD_APK_FILE_NAME);
                    // A negative code means update.apk is missing or cannot be parsed. The file is
                    // discarded, the status reset, and a fresh check started.
                    if (downloadNewVersionCode < 0) {
                        File file = new File(SystemManager.FULL_APK_PATH);
                        if (file.exists()) {
                            file.delete();
                        }
                        saveUpgradeStatus(SystemManager.UPGRADE_STATUS_NO, "");
                        // Called without the force flag, so forceUpdate is cleared.
                        checkNewVersion();
                        logUpgrade("isUpgradeComletedCheck ... delete download file");
                    } else {
                        logUpgrade("downloadNewVersionErrorCount ... download apk versioncode is :" + downloadNewVersionCode
                                +"....server log update vesion:"+apk.versioncode);
                        sendUpdateMsgToApp(apk, null);
                        logUpgrade("isUpgradeComletedCheck ... NEW.... apk:" + String
                                .valueOf(apk));
                    }
                }
            },10*1000);


        }
    }

    /**
     * Serializes the whole VersionUpdateResult as the body of an Upgrade-type IM message.
     */
    private void sendUpdateMsgToApp(VersionUpdateResult result, MessageSendCallback callback) {
        sendMsgToApp(JsonHelper.toJson(result), MsgBean.Type.Upgrade, callback);
    }

    /**
     * Pushes a notification message with no callback.
     */
    public static void testPush(String msg) {
        AppFacade.getContentManager().pushMsgToAppForNotification(msg, null);
    }

    public void sendBindMsgToApp(String msg, MessageSendCallback callback) {
        sendMsgToApp(msg, MsgBean.Type.Bind, callback);
    }

    // 发送失败时延迟重试，最多重试 10 次
    public void sendBindOkMsgToApp(final int retry) {
        // Attempts run for retry 0 through 10, so at most 11 sends. Each is delayed 3000*(retry+1)
        // ms, for example 3 s for retry 0 and 33 s for retry 10. Only a fail callback schedules
        // the next attempt.
        if (retry > 10) {
            return;
        }
        Logger.info(TAG, "sendBindOkMsgToApp: " + retry);
        // Hardware id and type are read now, before the delay, and the same message is sent when
        // the runnable fires.
        final BindOKMsg bindOKMsg = new BindOKMsg();
        bindOKMsg.hardwareid = AppFacade.getEngine().getBoundHardwareId();
        bindOKMsg.hardwaretype = DeviceModel.deviceType;
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBindMsgToApp(JsonHelper.toJson(bindOKMsg), new MessageSendCallback() {
                    @Override
                    public void fail(int errorCode) {
                        sendBindOkMsgToApp(retry + 1);
                    }

                    @Override
                    public void onProgress(int progress, String tag) {

                    }

                    @Override
                    public void success() {

                    }
                });
            }
        }, 3000 * (retry + 1));
    }

    /**
     * Sends a custom IM message of the given type to the engine's group id. The log line runs
     * right after the call is made, whatever the outcome.
     */
    public void sendMsgToApp(String msg, MsgBean.Type type, MessageSendCallback callback) {
        IMAgent.getAgent().createCustomMsg(true, type, msg, AppFacade.getEngine().getGroupId(), callback);
        Logger.info(TAG, "sendMsgToApp: " + msg);
    }

    /**
     * First run is 15 seconds from now, then every A_DAY_TIME. Each call creates a new Timer and
     * overwrites checkNewVersionTimer, so stopCheckNewVersion cancels only the most recent one.
     */
    public void startCheckNewVersion() {
        checkNewVersionTimer = new Timer("check new version");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 15);
        checkNewVersionTimer.schedule(new CheckUpgradeVersionTask(), calendar.getTime(), A_DAY_TIME);
    }

    /**
     * cancel stops future runs and purge drops cancelled tasks from the queue.
     * startCheckNewVersion must have run first, because the field starts out null.
     */
    public void stopCheckNewVersion() {
        checkNewVersionTimer.cancel();
        checkNewVersionTimer.purge();
    }

    /**
     * Runs a normal, non-forced check once after 3000 ms, without the timer.
     */
    public void testStartCheckNewVersion() {
        AppFacade.getEngine().runAsnyThreadDelay(new Runnable() {
            @Override
            public void run() {
                checkNewVersion();
            }
        }, 3000L);
    }

    /**
     * Explicit launcher intent to MainActivity of the separate package named in the ComponentName.
     * NEW_TASK lets callers start it from a non-Activity context.
     */
    public Intent getStartPhoenixIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName("com.lannezo.robot.phoenix", "com.lannezo.robot.phoenix.MainActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * A null context only logs and returns. No shell command is attached here, only the command
     * type.
     */
    public void startPhoenix(Context context, int commandType) {
        if (context == null) {
            Logger.error(TAG, "startPhoenix ... cxt is null ...");
            return;
        }
        Intent startPhoenixIntent = getStartPhoenixIntent();
        startPhoenixIntent.putExtra(KEY_COMMAND_TYPE, commandType);
        context.startActivity(startPhoenixIntent);
        Logger.info(TAG, "startPhoenix: " + commandType);
    }

    /**
     * Unlike startPhoenix, there is no null check on context here.
     */
    public void startPhoenixForExecShell(Context context, String shellCommand) {
        Intent startPhoenixIntent = getStartPhoenixIntent();
        startPhoenixIntent.putExtra(KEY_SHELL_COMMAND, shellCommand);
        startPhoenixIntent.putExtra(KEY_COMMAND_TYPE, TYPE_EXEC_SHELL);
        context.startActivity(startPhoenixIntent);
    }

    // 已检测到新版本时不再重复检测
    class CheckUpgradeVersionTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's thread. It skips while a new version is already known, so daily
            // runs do not download again; every other status, including FORCE, triggers a full
            // check.
            if (getUpgradeStatus() == UPGRADE_STATUS_NEW) {
                return;
            }
            checkNewVersion();
        }
    }


    public interface ForceUpgradeListener {
        void onForceUpgrade ();
    }

    /**
     * Codes passed as error()'s first argument. cacheMyBook sends NO_INFO and gerMyBookInner sends
     * NO_NETWORK, both with id 0 and downloadRefreshSDK true.
     */
    public interface FMRefreshListen {
        final int NO_INFO = -1;
        final int NO_NETWORK = -4;
        final int MD5_ERROR = -5;
        final int NO_FILE_ERROR = -6;

        void receive (int current,boolean isFeatureJson);
        void progress (String fileName,int totalLength,int progress);
        void error (int downloadType, int id, boolean downloadRefreshSDK,String  error);
        void ok ();
    }

}
