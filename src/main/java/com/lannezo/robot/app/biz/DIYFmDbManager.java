/*
 * Keeps a personal cover feature store, my_fm.fea plus the book-name mapping my_fm.fead, in step
 * with the cartoon books available. syncMyFMDB merges the book names from the server's version
 * list with the book folders on the SD card, then posts a per-book sync to the runner center. Each
 * book that is not yet in the mapping and has local files gets its cover feature appended through
 * the registered FeaHandleListioner. Its name is then added to the mapping. If the feature count
 * and the mapping count disagree after an append, the code trims the extra entries or deletes both
 * files and rebuilds the mapping.
 */
package com.lannezo.robot.app.biz;

import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.appbean.res.VersionFile;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.app.util.feature.CartoonPaths;
import com.lannezo.robot.app.util.feature.IndexSearch;
import com.lannezo.robot.phone.business.CartoonBookManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.FileUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DIYFmDbManager {

    private static final boolean USE_DEL_MORE_BOOK_FOR_MYFMDB = false;
    public static String ALL_FM_FEA = "/sdcard/lannezo/fengmian/fm.fea";
    public static String ALL_FM_FEAD = "/sdcard/lannezo/fengmian/fm.fead";

    /**
     * Cover feature file and its name mapping. The code keeps the number of entries in the feature
     * file equal to the number of pages in the mapping.
     */
    public static String FENGMIAN_FEA = "/sdcard/lannezo/fengmian/my_fm.fea";
    public static String FENGMIAN_FEAD = "/sdcard/lannezo/fengmian/my_fm.fead";


    private static final String TAG = "DIYFmDbManager";
    private static final DIYFmDbManager instance = new DIYFmDbManager();
    /**
     * Static, and set only through regFeaHandleTask; until it is set, addFeaToMyFMLocal writes
     * nothing.
     */
    private static FeaHandleListioner feaHandler;

    private DIYFmDbManager() {
        DownloadLog.logBook("DIYFmDbManager is init......");
    }

    public static DIYFmDbManager getInstance() {
        return instance;
    }


    /**
     * Loaded from FENGMIAN_FEAD and reused across books. It is set to null after a reset so that
     * checkMyFmIndex rebuilds it.
     */
    private IndexSearch indexFMSearch;//bookNames
    /**
     * Holds one book's own mapping, and only for the duration of a single addFeaToMyFMLocal call.
     */
    private IndexSearch fea2FMSearch;

    private void delSingleCartoonBookInner(String bookName) {
    }

    /**
     * Reloads the mapping when it is unset or its position is below 0. If the mapping file cannot
     * be loaded, a new one is created; the method returns false only when that creation fails.
     */
    private boolean checkMyFmIndex() {
        if (indexFMSearch == null || indexFMSearch.position < 0) {
            //初始化本地 fmdb 对象
            indexFMSearch = new IndexSearch();
            if (!indexFMSearch.loadMapping(FENGMIAN_FEAD)) {
                boolean result = indexFMSearch.createAndLoad(FENGMIAN_FEAD);
                log("fm fead init error ... will del ....");
                if (!result) {
                    return result;
                }
            }
            log("fm init and get version:" + indexFMSearch.position);
        }
        return true;
    }


    private Set<String> getOldBooks(Set<String> fmdbVersionInfos) {
        //fead 中 不在服务器返回版本信息里的 books
        boolean checkMyFmIndexFlag = checkMyFmIndex();
        Set<String> bookList = indexFMSearch.getPagesExcluding(fmdbVersionInfos);
        return bookList;
    }


    private void log(String msg) {
        Logger.debug(TAG, msg + "");
        DownloadLog.logDiyFm(msg + "");
    }

    /**
     * With null infos, only the local folders are synced. The set drops the cover and cache
     * folders, and a book listed both by the server and on disk is synced once. The work is posted
     * to the runner center, so this call can return before any book is handled.
     */
    public void syncMyFMDB(List<VersionFile.VersionInfo> infos) {
        final Set<String> fmdbVersionInfos = new HashSet<>();
        if (infos != null) {
            for (VersionFile.VersionInfo info : infos) {
                fmdbVersionInfos.add(info.getBook());
            }
        }
        List<String> bookDirs = FileUtils.listFileNames("/sdcard/lannezo/", true);
        bookDirs.remove("fengmian");
        bookDirs.remove("cartoonDataCacheDir");
        fmdbVersionInfos.addAll(bookDirs);


        final Set<String> books = fmdbVersionInfos;
        AppFacade.getRunnerCenter().post(new Runnable() {
            @Override
            public void run() {
                syncAllLocalCartoonBookList(books);
            }
        });
    }

    private void syncAllLocalCartoonBookList(Set<String> fmdbVersionInfos) {
        log("syncAllLocalCartoonBookList ... begin sync list ... ");
        Iterator<String> bookIterator = fmdbVersionInfos.iterator();
        while (bookIterator.hasNext()) {
            String bookName = bookIterator.next();
            syncSingleCartoonBook(bookName);
        }
    }


    public void syncSingleCartoonBook(String bookName) {
        syncSingleCartoonBookInner(bookName);
    }


    public static void regFeaHandleTask(FeaHandleListioner feaHandler) {
        DIYFmDbManager.feaHandler = feaHandler;
    }

    /**
     * Skips empty names, books already in the mapping and books whose files are not on disk.
     */
    private void syncSingleCartoonBookInner(String bookName) {
        if (TextUtils.isEmpty(bookName)) {
            log("bookName is empty ...");
            return;
        }
        boolean checkMyFmIndexInited = checkMyFmIndex();

        if (indexFMSearch.containsPage(bookName)) {
            log("book has in my fmdb ... :" + bookName);
            return;
        }

        boolean hasFeaFilesInLocal = CartoonBookManager.isBookFileExist(bookName);
        if (hasFeaFilesInLocal) {
            //向 myfmdb中添加 此缓存文件
            addFeaToMyFMLocal(bookName);
        } else {
            log("book not in my local ... :" + bookName);
            return;
        }
    }

    /**
     * Returns true only when the feature append succeeds, the counts agree and addPage succeeds.
     */
    private boolean addFeaToMyFMLocal(String bookName) {
        log("fm db has no this book... will add fea to fm ...book:" + bookName);
        String feaFile = CartoonPaths.getInstance().getFeaturePath(bookName);
        String mapping = CartoonPaths.getInstance().getMappingPath(bookName);

        if (feaHandler == null) {
            log("feaHandler is null ... ");
            return false;
        }

        fea2FMSearch = new IndexSearch();
        if (fea2FMSearch.loadMapping(mapping)) {
            //开始向my fm add book
            int coverIndex = fea2FMSearch.findCoverIndex();
            log("find fea index :" + coverIndex);
            long r = feaHandler.handleFeaFile(feaFile, FENGMIAN_FEA, coverIndex);
            long feaSize = r;
            long fmdbSize = indexFMSearch.getPageCount();


            if (r > 0) {
                //添加fea成功
                //然后开始添加 index book
                if (feaSize != fmdbSize + 1) {

                    log("add book fea fail ... size not right ... feaSize:" + feaSize + ";feadSize:" + fmdbSize);
                    //fea 多出的部分 尝试从末尾删除
                    long delSize = (feaSize - fmdbSize);
                    if (delSize > 0) {
                        for (long i = 1; i <= delSize; i++) {
                            long newR = feaHandler.removeFeaFromFile(FENGMIAN_FEA, (int) feaSize - (int) i, null);
                            if (newR != (feaSize - i)) {
                                log("add fail ,then remove more fea fail ... i:" + i);
                                return false;
                            }
                        }
                    } else {
                        //删除 fmFile与feadFile
                        FileUtils.deleteIfExists(FENGMIAN_FEA);
                        FileUtils.deleteIfExists(FENGMIAN_FEAD);
                        // When the file holds no more entries than the mapping, both files are
                        // deleted. Clearing the index makes the next checkMyFmIndex start a fresh
                        // mapping that matches the empty feature store.
                        indexFMSearch = null;

                        log("fm fea size is less ... will reset fengmian version ... ");
                    }
                    return false;
                }

                boolean addFEADSuccessed = indexFMSearch.addPage(bookName);
                log("add book fea ok ..." + "r:" + r + " ...feaIndex:" + coverIndex + " ...book:" + bookName);

                // The handler is notified after the page is added, even if addPage returned false.
                feaHandler.syncDIYOK(bookName);
                return addFEADSuccessed;
            } else {
                log("add book fea fail..." + "r:" + r + " ...feaIndex:" + coverIndex + " ...book:" + bookName);
                return false;
            }
        } else {
            log("diy book  fead init fail ... fead will del..." + mapping);
            return false;
        }
    }


    /**
     * Callback that does the actual feature-file work. The code treats a return of 0 or below from
     * handleFeaFile as failure and any other return as the resulting entry count. It treats the
     * return of removeFeaFromFile as the count left after removal.
     */
    public interface FeaHandleListioner {
        long handleFeaFile(String feaFile, String allFmFeaPath, int coverIndex);

        long removeFeaFromFile(String FENGMIAN_FILE, int coverIndex, String savePath);

        void syncDIYOK(String bookName);
    }
}
