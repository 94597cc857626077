/*
 * Keeps per-page reading times for cartoon books, uploads images whose check failed, and
 * periodically uploads and clears log directories, all through one eagerly created shared
 * instance. Reading tracking needs beginCartoonReading first. After that, collectCartoonReading
 * credits the elapsed seconds to the previous page each time a new page appears, and getReadDetail
 * closes the open page and formats the totals. Check-fail images are saved by a caller-supplied
 * listener, uploaded in the background, reported to the server and then deleted locally. Log
 * uploading runs one background chain per directory: files not ending in log are deleted, then log
 * files are uploaded one at a time, and each upload callback starts the next.
 */
package com.lannezo.robot.app.biz;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.appbean.system.LogUploadAction;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.app.log.ImageLog;
import com.lannezo.robot.app.log.MediaLog;
import com.lannezo.robot.app.log.NetLog;
import com.lannezo.robot.app.log.ReadingLogDir;
import com.lannezo.robot.app.log.SystemLog;
import com.lannezo.robot.app.util.upload.UploadTask;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.phone.util.DateUtils;
import com.lannezo.robot.phone.util.NetworkMonitor;
import com.lannezo.robot.phone.util.ToastUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LogManager {

    final static int HANDLE_UPLOAD_START = 0;

    final static int HANDLE_UPLOAD_NEXT = 1;

    /**
     * Format text for the upload-interval message; both %s slots receive CHECKTIME, a double, so
     * they print as 4.0.
     */
    private String logDesc = " than %s hours from the last detection interval...(距离上次检测时间间隔小于%s小时....) last time is " ;

    /**
     * Suffix appended to the saved name of every uploaded check-fail image.
     */
    public static final String TYPE_ON_SERVER = "_f.jpg";

    public static final int DELTA = 60000;

    /**
     * Reading records keyed by book name, created on the first beginCartoonReading; beginning the
     * same book again replaces its record.
     */
    private HashMap<String,ReadingInfo> readingInfos;

    /**
     * Book that collectCartoonReading credits pages to; set by beginCartoonReading.
     */
    private String curBookName;


    /**
     * Per-book reading record; lastPage and lastPageBeginTime mark the page being timed and when
     * its timing started.
     */
    private class ReadingInfo{
        /**
         * Page number to accumulated whole seconds on that page; a page enters with 0 the first
         * time it is shown.
         */
        public Map readedPages;

        public String name;

        public long beginTime;

        public long endTime;

        public int pageCount;

        public int lastPage;

        public long lastPageBeginTime;

    }


    /**
     * Closes timing of the open page by adding the whole seconds since lastPageBeginTime to its
     * total; a lastPage of -1 (none yet, or back cover) or 0 adds nothing, and lastPageBeginTime
     * is left unchanged.
     */
    private void endCartoonReading(Map<Integer, Long> readedPages,int lastPage,long lastPageBeginTime){
        long endTime = System.currentTimeMillis();
        if(lastPage > 0){
            long timeSpace = readedPages.get(lastPage);
            timeSpace += (endTime - lastPageBeginTime) / 1000;
            readedPages.put(lastPage,timeSpace);
        }
    }

    /**
     * Starts a fresh record for the book, takes the page count from the entity's page info or 0
     * when it has none, and makes this the current book; lastPage -1 means no page is being timed
     * yet.
     */
    public void beginCartoonReading(String bookName,CartoonBookEntity cartoonEntity){
        if (readingInfos == null){
            readingInfos = new HashMap<String, ReadingInfo>();
        }
        int pageCount = 0;
        if(cartoonEntity.getPageInfo() != null){
            pageCount = cartoonEntity.getPageInfo().size();
        }

        curBookName = bookName;
        readingInfos.remove(bookName);    // 重复阅读时更新阅读信息记录
        ReadingInfo readingInfo = new ReadingInfo();
        readingInfo.name = bookName;
        readingInfo.beginTime = System.currentTimeMillis();
        readingInfo.pageCount = pageCount;
        readingInfo.readedPages = new HashMap();
        readingInfos.put(bookName,readingInfo);

        readingInfo.lastPageBeginTime = System.currentTimeMillis();
        readingInfo.lastPage = -1;
    }

    public void collectCartoonReading(ImageInfo imageInfo){
        // An image from a book other than the current one is ignored; with no current book this
        // check is skipped.
        if(curBookName != null && !curBookName.equals(imageInfo.getCartoonName())){
            Logger.error(TAG,"bookName is not right ... imageInfo:" + imageInfo);
            return;
        }
        if(readingInfos == null){
            return;
        }
        ReadingInfo readingInfo = readingInfos.get(curBookName);
        if(readingInfo == null){
            return;
        }
        Map readedPages = readingInfo.readedPages;
        if(readedPages == null){
            return;
        }
        long endTime = System.currentTimeMillis();

        // No-content pages change no totals but restart the clock below, so the next new page
        // credits the previous page only from this moment.
        if(!imageInfo.getPageInfo().isNoContentPage()){
            int curPage = imageInfo.getPageInfo().getPageNum();
            if(imageInfo.getPageInfo().isBackCoverPage()){    // 封底记为 -1
                curPage = -1;
            }

            // For the back cover or an already recorded page nothing is added; the back cover
            // closes the open page's time and stops timing, while a revisit leaves the timed page
            // and its clock untouched.
            if(curPage < 0 || readedPages.containsKey(curPage)){
                if(curPage == -1){
                    endCartoonReading(readedPages,readingInfo.lastPage,readingInfo.lastPageBeginTime);
                    readingInfo.lastPage = curPage;
                }
                Logger.info(TAG,"this page has logged ...page:" + curPage);
                return;
            }
            // Example: page 1 is shown at time T and page 2 at T+12.5 s; page 2 enters with 0,
            // page 1 gets 12500/1000 = 12 s, and page 2 becomes the timed page.
            readedPages.put(curPage,0L);
            // 新的一页：把停留时间记到上一页
            if(readingInfo.lastPage >0){
                // Only a page numbered above zero is credited, so time on page 0 is not counted.
                long timeSpace = (long)readedPages.get(readingInfo.lastPage);
                timeSpace += (endTime - readingInfo.lastPageBeginTime) / 1000;
                readedPages.put(readingInfo.lastPage,timeSpace);
            }
            readingInfo.lastPage = curPage;
        }
        readingInfo.lastPageBeginTime = endTime;

    }

    /**
     * Returns the book's totals as comma-separated page:seconds pairs such as 1:12,2:30, after
     * closing the open page. It returns null when nothing was recorded for the book and an empty
     * string when no page was seen. Pairs come in HashMap order, which need not be page order.
     */
    public String getReadDetail(String bookName){
        if(readingInfos == null){
            return null;
        }
        ReadingInfo readingInfo = readingInfos.get(bookName);
        if(readingInfo == null){
            return null;
        }

        Map readedPages = readingInfo.readedPages;
        if(readedPages == null){
            return null;
        }
        endCartoonReading(readedPages,readingInfo.lastPage,readingInfo.lastPageBeginTime);


        StringBuilder sb = new StringBuilder();
        Set keySet = readedPages.keySet();
        for(Object temp : keySet){
            int page = (int)temp;
            if(sb.length() > 0){
                sb.append(",");
            }
            sb.append(page + ":" + readedPages.get(page));
        }
        return sb.toString();
    }

    /**
     * Gives -1 when the book has no reading record; otherwise the count stored at
     * beginCartoonReading, which may be 0.
     */
    public int  getTotalPageCount(String bookName){
        if(readingInfos == null){
            return -1;
        }
        ReadingInfo readingInfo = readingInfos.get(bookName);
        if(readingInfo == null){
            return -1;
        }
        return readingInfo.pageCount;
    }

    /**
     * The constant's name() goes into both the check log entry and the uploaded image's saved
     * name.
     */
    public enum CheckMode{
        local_check_page,  // 检测页
        local_check_fengmian,  // 检测封面
        network_check_page  // 线上
    }

    private static final String TAG = "LogManager";
    /**
     * Hours between log uploads; checkUpload multiplies this by HOUR, giving 4 × 3,600,000 =
     * 14,400,000 ms.
     */
    private final static double CHECKTIME = 4;
    private final static long HOUR = 1000 * 60 * 60;
    /**
     * Each log directory is looked up as this prefix plus a directory tag.
     */
    private final static String ROOTFILENAME = "/sdcard/";
    /**
     * Time of the last accepted check-fail upload; it starts at 0, so the first call passes the
     * one-minute gate.
     */
    private long lastUpload;


    private static final LogManager instance = new LogManager();

    public static LogManager getInstance(){
        return instance;
    }


    private LogManager(){
        Logger.debug(TAG, "LogManager is init......");
    }

    /**
     * Saves the check image to the given path and reports success; false, or a null listener,
     * stops the upload.
     */
    public interface SaveImageListener{
        public boolean saveImage(String path);
    }

    /**
     * Needs network and at least one minute since the last accepted call, then has the listener
     * save the image and queues its upload.
     */
    public void uploadCheckFailImage(final String localPath,final String scoreStr,
                                     final String pageName,final String bookId,CheckMode scnatype,
                                     final String nameId,String position,String lineOrPage,
                                     SaveImageListener saveImageListener){
        final LogUploadAction.ImageCheckLog imageCheckLog = new LogUploadAction.ImageCheckLog(bookId,pageName,
                scoreStr,scnatype.name(),nameId,position,lineOrPage);
        imageCheckLog.localFile = localPath;
        imageCheckLog.scnatype = scnatype.name();
        /**
         * 1、有网
         * 2、距上次上传超过1分钟
         * */
        if(!NetworkMonitor.getInstance().isNetworkAvailable(AppFacade.getEngine().getContext())){
            Logger.error(TAG,"uploadCheckFailImage : check network fail ....");
            return;
        }
        long cut = System.currentTimeMillis();
        if((cut - lastUpload) < 1000 * 60){
            Logger.error(TAG,"uploadCheckFailImage : check task delay time:"+(cut - lastUpload));
            return;
        }
        // The timestamp is taken before saving, so a failed save still blocks further uploads for
        // a minute.
        lastUpload = cut;
        boolean save = false;
        if(saveImageListener != null){
            save = saveImageListener.saveImage(localPath);
        }else{
            Logger.error(TAG,"save image listener is null....");
        }
        if(!save){
            Logger.error(TAG,"uploadCheckFailImage : save img fail ...."+ localPath);
            return;
        }

        Logger.info(TAG,"save image suc.....path:"+ localPath);
        willUpdateFailCheckImage(imageCheckLog);
    }

    /**
     * Runs the upload in a background task; the saved name joins score, page name, cached code,
     * cover database version and check mode, ending with TYPE_ON_SERVER. On failure the local file
     * is deleted; on success the URL is logged and the entry is reported to the server.
     */
    private void willUpdateFailCheckImage(final LogUploadAction.ImageCheckLog log){
        AppFacade.getEngine().runAsync(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG,"start upload："+log.localFile+"；type:"+log.scnatype);
                AppFacade.newUploadTask().initUploader()
                        .setFilePath(log.localFile)
                        .setUserId(AppFacade.getEngine().getUserId())
                        .setSaveName("score_"+log.score+"_"+log.pageName+"_vcode_"+ AppFacade.getCachedCode() +"_fmdb_"+CartoonManager.getInstance().getFengmianDBVersion()+"_"+log.scnatype+TYPE_ON_SERVER)
                        .setType("log")
                        .setCallback(new UploadTask.UploadCallback() {
                            @Override
                            public void uploadFailed(String msg) {
                                Logger.info(TAG,"uploadFailed："+msg+";file:"+log.localFile);
                                new File(log.localFile).delete();
                            }

                            @Override
                            public void uploadSuccess(String key, String domain, JSONObject response) {
                                Logger.info(TAG,"uploadSuccess："+key+";res:"+response);
                                ImageLog.logImageUrl("type:"+log.scnatype+";url:"+domain);
                                upldateLogToServer(key,domain,log);
                            }
                    }).startUpload();
            }
        });
    }

    /**
     * Reports the check entry with the upload domain; the local image is deleted on both outcomes,
     * so it is not uploaded again.
     */
    private void upldateLogToServer(final String localFile, final String domain, final LogUploadAction.ImageCheckLog log) {
        SystemManager.getInstance().uploadCheckImageLog(domain,log,System.currentTimeMillis() + "",new AppFacade.SimpleTaskListener(){
            @Override
            public void taskOk(String methodName, Object result){
                new File(log.localFile).delete();
                Logger.info(TAG,"log update ok...");
            }

            @Override
            public void taskFail(String methodName, int status, Object result){
                new File(log.localFile).delete();
                Logger.info(TAG,"log update fail...");
            }


        });
    }

    /**
     * Uploads logs only when more than CHECKTIME hours have passed since the engine's stored
     * upload time; otherwise it only logs that time.
     */
    public void checkUpload() {
        double deltaverMille = CHECKTIME * HOUR;
        if((System.currentTimeMillis() - AppFacade.getEngine().getUploadLogTime()) > deltaverMille){
            uploadLogs();
        }else{
            Logger.info(TAG,"Less" +String.format(logDesc,CHECKTIME,CHECKTIME) +AppFacade.getEngine().getUploadLogTime());
        }
    }

    /**
     * Stores the current time before any upload starts, so checks made during the run see a recent
     * time. It then starts one background task per log directory, seven in all, each with its own
     * file sets.
     */
    private void uploadLogs() {
        Logger.info(TAG,"More" +String.format(logDesc,CHECKTIME,CHECKTIME) +AppFacade.getEngine().getUploadLogTime());
        // 记录本次上传时间
        AppFacade.getEngine().setUploadLogTime(System.currentTimeMillis());

        // 每个日志目录各自在后台上传
        AppFacade.getEngine().runAsync(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu(DownloadLog.tag);
            }
        });

        AppFacade.getEngine().runAsync(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu(ReadingLogDir.dir);
            }
        });

        AppFacade.getEngine().runAsync(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu(ImageLog.tag);
            }
        });

        AppFacade.getEngine().runAsync(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu(MediaLog.tag);
            }
        });

        AppFacade.getEngine().runAsync(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu(NetLog.tag);
            }
        });

        AppFacade.getEngine().runAsync(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu(SystemLog.tag);
            }
        });

        AppFacade.getEngine().runAsync(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu("DocHX");
            }
        });

    }

    /**
     * Splits a directory's files: names ending in log are queued for upload and all others are
     * deleted. A file renamed with .success after upload no longer ends in log, so the next run
     * removes it. A missing or empty directory does nothing.
     */
    private void uploadLogToQiniu(String tag) {
        String rootPath = ROOTFILENAME+tag;
        File dirFile = new File(rootPath);
        if(!dirFile.exists()){
            Logger.info(TAG,rootPath+"  file not exit ..");
            return;
        }

        File[] logFiles = dirFile.listFiles();

        Set<File> fileSet = new HashSet<>();

        if(logFiles == null  || logFiles.length <= 0){
            return;
        }
        Set<File> failLogSet = new HashSet<>();
        for(File localFile : logFiles){
            if(localFile.getName().endsWith("log")){

                fileSet.add(localFile);
            }else{
                failLogSet.add(localFile);

            }
        }

        // Deletion runs to completion before the upload chain starts, both on this same thread.
        deleteSucessFile(failLogSet,null);

        handlerLogTask(fileSet,null);
    }

    /**
     * Deletes logfile if given, then picks any remaining file and recurses through handleDelFile,
     * so the set is deleted one file at a time; the recursion is as deep as the set is large.
     */
    private void deleteSucessFile(final Set<File> failLogSet,final File logfile) {
        File next = null;
        if (logfile != null) {
            failLogSet.remove(logfile);
            Logger.info(TAG," upload success file will be delete..." +logfile.getName() );
            logfile.delete();
            Logger.info(TAG," upload success file delete...");
        }

        if(failLogSet != null && !failLogSet.isEmpty()){
            try {
                next = failLogSet.iterator().next();
            }catch (Exception e){
                Logger.error(TAG,e.getMessage());
                e.printStackTrace();
            }
            handleDelFile(failLogSet,next);

        }

    }

    /**
     * Decides one queued file: an empty file is deleted, a file dated today or with no digit in
     * its name is skipped, and an older one is uploaded.
     */
    private void handleTaskWithFile(File logFile,final Set<File> fileSet) {
        if(logFile == null){
            handlerLogTask(fileSet,null);
        }

        // Returning here does not call handlerLogTask, so the remaining files of this directory
        // wait for a later run.
        if(logFile.length() == 0){
            Logger.info(TAG,"logfile'size is 0B,file will be deteled ....");
            logFile.delete();
            return;
        }
        // 文件名中从第一个数字开始到扩展名之前是日志时间
        String logFileName = logFile.getName();
        Pattern p = Pattern.compile("[0-9]");

        Matcher m = p.matcher(logFileName );

        if(m.find()){
            String[] name_ext = logFileName.split("\\.");
            if(name_ext == null || name_ext.length <= 0){
                return;
            }

            // The timestamp is the part before the first dot, from the first digit onward: for a
            // name like abc123.log, DateUtils parses 123.
            String nameStr = name_ext[0];
            int index = nameStr.indexOf(m.group());
            String timeStr =nameStr.substring(index);
            long logTime = DateUtils.parseDateMillis(timeStr);

            boolean today = DateUtils.isToday(new Date(logTime));

            Logger.info(TAG,logFileName+" is today ? : "+today);

            // Only logs from before today are uploaded; today's file is passed back as finished
            // and kept on disk.
            if(!today){// 不是今天的日志才上传

                uploadFiletoQiniu(logFile,fileSet);
            }else{
                handlerLogTask(fileSet,logFile);
            }

        }else{
            handlerLogTask(fileSet,logFile);
        }
    }

    /**
     * Drives the per-directory loop: removes the finished file from the set, deletes it only when
     * its name contains success, then hands any remaining file to handleTaskWithFile. Each upload
     * callback calls back in here, so the set is worked through one file at a time until it is
     * empty.
     */
    private void handlerLogTask(final Set<File> fileSet,final File logFile) {
        if(fileSet == null){
            Logger.error(TAG,"fileSet is null.....");
            return;
        }

        if(logFile != null){
            // 将上次的完成任务 移除
            fileSet.remove(logFile);
            Logger.info(TAG," upload success file will be delete..." +logFile.getName() );
            if(logFile.getName().contains("success")){
                logFile.delete();
                Logger.info(TAG," upload success file delete...");
            }else{
                Logger.info(TAG," upload fail .. file dont delete...");
            }


        }
        // 如果set是空的-结束循环
        if (fileSet.isEmpty()) {
            Logger.info(TAG,"log update task is end ....");
            return;
        }
        // 如果不为空去拿set中的第一个，

        File next = null;
        try {
            next = fileSet.iterator().next();
        }catch (Exception e){
            e.printStackTrace();
        }

        handleTaskWithFile(next,fileSet);

    }

    /**
     * Deletion continues only when a next file was found.
     */
    private void handleDelFile(final Set<File> failLogSet,File nextFile) {

        if(nextFile != null){
            deleteSucessFile(failLogSet,nextFile);
        }

    }

    // 上传七牛成功后原名加.success，然后继续处理下一个
    private void uploadFiletoQiniu(final File uploadfile, final Set<File> fileSet) {
        // Uploads under a fixed name built from the device serial plus the file name. Both
        // callbacks refresh the stored upload time and continue the loop with the next file.
        AppFacade.newUploadTask().initUploader()
                .setFilePath(uploadfile.getPath())
                .setUserId(AppFacade.getEngine().getUserId())
                .setSaveName(AppFacade.getEngine().getTaSn() + "-" + uploadfile.getName())
                .enableFixedName()
                .setType("log")
                .setCallback(new UploadTask.UploadCallback() {
                    @Override
                    public void uploadFailed(String msg) {
                        AppFacade.getEngine().setUploadLogTime(System.currentTimeMillis());

                        Logger.info(TAG,"upload fial ... the reason is : "+msg );
                        handlerLogTask(fileSet,uploadfile);
                    }

                    @Override
                    public void uploadSuccess(String key, String domain, JSONObject response) {
                        // The .success suffix makes the next uploadLogToQiniu run delete this file
                        // instead of uploading it again.
                        boolean rename = uploadfile.renameTo(new File(uploadfile.getAbsolutePath()+".success"));
                        // The last segment of the parent path, the directory tag, goes into the
                        // server entry.
                        int i = uploadfile.getParent().lastIndexOf("/");
                        String parent = uploadfile.getParent().substring(i + 1);
                        Logger.info(TAG,"upload sucess key is ："+key+";  upload parent  :  " +parent+" ;file: " +uploadfile.getName()+" rename success ? "+rename);

                        uploadToServer(key,domain,new LogUploadAction.UserLog(AppFacade.getEngine().getTaSn() + "",parent,uploadfile.getName()));
                        AppFacade.getEngine().setUploadLogTime(System.currentTimeMillis());

                        handlerLogTask(fileSet,uploadfile);
                    }
                }).startUpload();
    }

    /**
     * Reports the uploaded log's domain to the server; the outcome is only logged, and the loop
     * does not wait for it.
     */
    private void uploadToServer(String localFile, String domain, LogUploadAction.Log log) {
        SystemManager.getInstance().uploadServerLog(domain,log,System.currentTimeMillis() + "",new AppFacade.SimpleTaskListener(){

            @Override
            public void taskOk(String methodName, Object result){
                Logger.info(TAG,"log update ok...");
            }

            @Override
            public void taskFail(String methodName, int status, Object result){
                Logger.error(TAG,"log update fail...");
            }


        });
    }

}
