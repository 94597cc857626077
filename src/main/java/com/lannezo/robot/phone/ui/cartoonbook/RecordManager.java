/*
 * Records a picture book's pages as voice tracks and uploads them. Each page's recording is an mp3
 * in a CartoonRecord folder on external storage, and its uploaded URL is stored on that page
 * through the book player. The whole book can then be uploaded as JSON and, depending on static
 * fields of CartoonRecordActivity (autoPlay, pageCount, startPage), saved as a DIY cartoon, used
 * to update an existing audio record or added as a new one; toasts report each outcome. The
 * recording and playing flags carry state between calls. Instances come only from create, which
 * also empties the record folder.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.recorder.AudioRecorder;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AddAudioResult;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.app.appbean.cartoon.ETCBResult;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.util.upload.UploadTask;
import com.lannezo.robot.phone.business.CartoonBookPlayer;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.util.IoUtils;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.MediaPlayerManager;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.business.data.push.PushMsgExtras;
import com.lannezo.robot.phone.ui.cartoonbook.diycartoon.DIYCartoonImageFragment;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class RecordManager {

    /**
     * Every instance uses this folder, and create deletes its files each time it runs.
     */
    private static final String recordDir = Environment.getExternalStorageDirectory() + File
            .separator + "CartoonRecord";

    private AudioRecorder recorder;
    private MediaPlayerManager player;
    private CartoonBookPlayer bookBiz;
    /**
     * Set by togglePlayback and setPlaying; it is not read back from the media player, so it can
     * differ from player.isPlaying().
     */
    private boolean playing = false;
    /**
     * Set true by startRecording and false by uploadRecording; play reads it to decide whether to
     * save and upload the current page.
     */
    private boolean recording = false;
    private CartoonManager cartoonManager;
    private Activity activity;

    /**
     * Fields are assigned only here. When isCreate is false, setRecordCartoon is called on the
     * book player before the record folder is cleared.
     */
    public static RecordManager create(CartoonBookPlayer player, Activity activity, boolean
            isCreate) {
        RecordManager mgr = new RecordManager();
        mgr.bookBiz = player;
        mgr.player = MediaPlayerManager.getInstance(activity);
        mgr.recorder = AudioRecorder.getInstance();
        mgr.recorder.setOutputDir(recordDir);
        mgr.activity = activity;
        mgr.cartoonManager = CartoonManager.getInstance(activity);
        if (!isCreate) {
            player.setRecordCartoon();
        }
        mgr.clearRecordDir();
        return mgr;
    }

    /**
     * Joins the book title and the page index, e.g. title "Cat" at index 3 gives "Cat_3". The
     * recorder saves under this name, and getRecordPath expects the file at the folder plus this
     * name plus ".mp3".
     */
    private String getRecordName(int index) {
        return bookBiz.getBookManager().getBook().getTitle() + "_" + index;
    }

    /**
     * Registers an uploaded link as a new audio record starting at
     * CartoonRecordActivity.startPage. The result is handled on the main thread. Success posts
     * UploadAudioEvent with the server audio id, and failure posts it with -1. A failed SUBSCRIBE
     * publish retries once as DRAFT; a failed DRAFT does not retry, which ends the recursion. A
     * network failure only shows a toast and posts no event.
     */
    private void addAudio(final String link, final int type) {
        cartoonManager.audio4UserAdd(CartoonRecordActivity.startPage, "", link, type, new
                AppFacade.SimpleTaskListener<Response<AddAudioResult>>() {
                    @Override
                    public void taskOk(String key, Response<AddAudioResult> response) {
                        AppFacade.getEngine().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (response.isSuccess()) {
                                    AppFacade.getEngine().getBus().post(new UploadAudioEvent(response.result.audioid, response.isSuccess()));
                                    if (type == SearchAudioResult.Status.DRAFT.getType()) {
                                        ToastUtil.show("保存草稿箱成功");
                                    } else {
                                        ToastUtil.show("发布成功");
                                    }
                                } else {
                                    AppFacade.getEngine().getBus().post(new UploadAudioEvent(-1,response.isSuccess()));
                                    if (type == SearchAudioResult.Status.DRAFT.getType()) {
                                        ToastUtil.show("保存草稿箱失败:" + response.desc);
                                    } else {
                                        ToastUtil.show("发布失败:" + response.desc);
                                        if (type ==  SearchAudioResult.Status.SUBSCRIBE.getType()) {
                                            addAudio(link,SearchAudioResult.Status.DRAFT.getType());
                                        }
                                    }
                                }
                            }
                        });

                    }

                    @Override
                    public void taskFail(String key, int error, Object msg) {
                        if (type == SearchAudioResult.Status.DRAFT.getType()) {
                            ToastUtil.show("保存草稿箱失败:网络错误");
                        } else {
                            ToastUtil.show("发布失败:网络错误");
                        }
                    }
                });
    }

    /**
     * Loads the ETCBAction JSON from a path built from the title and ISBN inside the DIY cartoon
     * folder, sets the link and status 5, and writes it back. runnable runs after that save and
     * before any server call. Only the DIY type submits the action to the server, and success
     * posts an empty PushMsgExtra. If the read throws FileNotFoundException, the trace is printed
     * and neither runnable nor the upload runs.
     */
    private void saveDiyCartoon(final String link, final int type, final Runnable runnable) {
        String bookTitle = bookBiz.getBookTitle();
        String isbn = bookBiz.getBookManager().getBook().getIsbn();
        File file = null;
        try {
            file = new File(DIYCartoonImageFragment.cartoonDir + bookTitle + "_" + isbn);
            if (!file.exists()) {
                file.mkdir();
            }
            ETCBAction action = JsonHelper.fromJsonFile(file, ETCBAction.class);

            action.link = link;
            action.status = 5;
            JsonHelper.saveJson(action, file);
            if (runnable != null) {
                runnable.run();
            }
            if (type == SearchAudioResult.Status.DIY.getType()) {
                CartoonManager.getInstance().addUserDIYCartoon(action, new AppFacade.SimpleTaskListener<Response<ETCBResult>>() {
                    @Override
                    public void taskOk(String key, Response<ETCBResult> response) {
                        if (response.isSuccess()) {
                            PushMsgExtras.PushMsgExtra extra = new PushMsgExtras.PushMsgExtra();
                            AppFacade.getEngine().post(extra);
                        }
                    }

                    @Override
                    public void taskFail(String key, int error, Object msg) {

                    }
                });
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private boolean fileExists(String path){
        return new File(path).exists();
    }

    private String getRecordPath(int index) {
        return recordDir + File.separator + getRecordName(index)+".mp3";
    }

    /**
     * Updates the existing audio record spanning startPage to pageCount. Unlike addAudio, the
     * callback is not moved to the main thread, and it posts UploadAudioEvent on both success and
     * failure. It uses the same one-time SUBSCRIBE to DRAFT retry.
     */
    private void updateAudio(final String link, final int type) {
        cartoonManager.audioUpdate(CartoonRecordActivity.startPage, CartoonRecordActivity.pageCount, link, type,
                new AppFacade.SimpleTaskListener<Response>() {
                    @Override
                    public void taskOk(String key, Response response) {

                        if (response.isSuccess()) {
                            if (type == SearchAudioResult.Status.DRAFT.getType()) {
                                ToastUtil.show("保存草稿箱成功");
                            } else {
                                ToastUtil.show("发布成功");
                            }
                        } else {
                            if (type == SearchAudioResult.Status.DRAFT.getType()) {
                                ToastUtil.show("保存草稿箱失败:" + response.desc);
                            } else {
                                ToastUtil.show("发布失败:" + response.desc);
                                if (type ==  SearchAudioResult.Status.SUBSCRIBE.getType()) {
                                    updateAudio(link,SearchAudioResult.Status.DRAFT.getType());
                                }
                            }
                        }
                        // The event carries pageCount in its audioId field, where addAudio's event
                        // carries the server id.
                        AppFacade.getEngine().getBus().post(new UploadAudioEvent(CartoonRecordActivity.pageCount,response.isSuccess()));
                    }

                    @Override
                    public void taskFail(String key, int error, Object msg) {
                        if (type == SearchAudioResult.Status.DRAFT.getType()) {
                            ToastUtil.show("保存草稿箱失败:网络错误");
                        } else {
                            ToastUtil.show("发布失败:网络错误");
                        }
                    }
                });
    }


    private String getCurrentName() {
        return getRecordName(bookBiz.getBookManager().getPageIndex());
    }

    private String getCurrentPath() {
        return getRecordPath(bookBiz.getBookManager().getPageIndex());
    }

    /**
     * Only the folder's direct entries are deleted. listFiles returns null when the folder is
     * missing, and the null check turns that into a no-op.
     */
    private void clearRecordDir() {
        File dir = new File(recordDir);

        File[] files = dir.listFiles();

        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public MediaPlayerManager getPlayer() {
        return player;
    }

    public void uploadCartoon(Context context, final int type) {
        uploadCartoon(context, type, null);
    }

    /**
     * Writes the cartoon as JSON to a new cache file, then uploads it after 1 s. On success a DIY
     * book goes to saveDiyCartoon. Otherwise it updates when audioId is set, else adds when
     * cartoonId is set. If both are -1 nothing happens and no toast shows. runnable runs once the
     * file is uploaded.
     */
    public void uploadCartoon(final Context context, final int type, final Runnable runnable) {


        // The book is serialized now, so page URLs set later by uploads still in flight do not
        // reach this JSON.
        String cartoonStr = JsonHelper.toJson(bookBiz.getBookManager().getBook());
        Logger.info("RecordManager", cartoonStr);
        // The cache file name is the current time in milliseconds, so each call writes a new file.
        final String widgetCache = context.getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis();
        File desCartoonFile = new File(widgetCache);
        IoUtils.writeString(cartoonStr, desCartoonFile, true);
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                // cartoonId is read when the delayed task runs, not when uploadCartoon is called.
                // In autoPlay mode the save name is the current time followed by cartoonId from
                // its first "-" on, e.g. "abc-12" gives the time plus "-12", uploaded with a fixed
                // name. Otherwise the name is the book title plus "_cartoon_entity.json".
                String isbn = CartoonRecordActivity.cartoonId;
                String generateUrl = "";
                if (CartoonRecordActivity.autoPlay) {
                    String substring = isbn.substring(isbn.indexOf("-"));
                    generateUrl = System.currentTimeMillis() + substring;
                }
                UploadTask uploadTask = AppFacade.newUploadTask().initUploader().setFilePath(widgetCache).setType(
                        "file").setSaveName(CartoonRecordActivity.autoPlay?generateUrl:bookBiz.getBookTitle() + "_cartoon_entity.json")
                        .setFixedName(CartoonRecordActivity.autoPlay).setUserId(AppFacade.getEngine().getUserId()).setCallback(new UploadTask.UploadCallback() {
                    @Override
                    public void uploadFailed(String info) {
                        AppFacade.getEngine().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (type == SearchAudioResult.Status.DRAFT.getType()) {
                                    ToastUtil.show("保存草稿箱失败:上传录音失败");
                                } else {
                                    ToastUtil.show("发布失败:上传录音失败");
                                }
                            }
                        });
                    }

                    @Override
                    public void uploadSuccess(String resp, String url, JSONObject json) {
                        // runnable is passed to saveDiyCartoon, so on the autoPlay path it runs
                        // only after the local JSON was saved.
                        if (CartoonRecordActivity.autoPlay) {
                            saveDiyCartoon(url,type,runnable);
                        } else {
                            // pageCount is checked before startPage, so when both are set an
                            // update wins over an add.
                            if (CartoonRecordActivity.pageCount != -1) {
                                updateAudio(url, type);
                            } else if (CartoonRecordActivity.startPage != -1){
                                addAudio(url, type);
                            }
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }
                });
                uploadTask.startUpload();
            }
        },1000);
    }

    /**
     * Runs runnable synchronously first, then ends the current page's recording by saving it under
     * the page's name. One second later it uploads the file, or clears the page's audio if the
     * file is missing or empty.
     */
    public void uploadRecording(Runnable runnable) {
        recording = false;
        runnable.run();
        recorder.saveRecording(getCurrentName()); //停止录音

        // The index and the file path are captured before the delay, so the resulting URL or null
        // goes to the page that was recorded even if the page changes meanwhile.
        final int pageIndex = bookBiz.getPageIndex();

        Logger.info("RecordManager", "cur record index is "+pageIndex+"页" + " cur Len is  " + bookBiz
                .getBookManager().getPageLength());

        final String filePath = getCurrentPath();
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                File desWidget = new File(filePath);
                // No upload happens here: the page's audio is set to null and a toast asks the
                // user to grant the microphone permission.
                if (!desWidget.exists() || desWidget.length() == 0) {
                    //如果没有录音文件，或者录音为空，不上传录音

                    AppFacade.getEngine().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(
                                    "麦克风没有声音，可能是绘读的录音权限被禁。请在手机的授权管理，或管家类软件打开绘读的录音权限。");
                        }
                    });
                    bookBiz.setPageAudio(null, pageIndex);
                } else {
                    final UploadTask uploadTask;

                    // Every page uploads under the same save name; each page is linked by the URL
                    // that the callback returns.
                    uploadTask = AppFacade.newUploadTask().initUploader()
                            .setFilePath(filePath)
                    .setType("file")
                    .setSaveName("record_cartoon.mp3").setUserId(AppFacade.getEngine().getUserId())
                    .setCallback(new UploadTask.UploadCallback() {
                        @Override
                        public void uploadFailed(String failMsg) {
                            // Failure clears the page's audio on the main thread, while success
                            // sets the URL on whatever thread the callback uses.
                            AppFacade.getEngine().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show("audio push  failed" + failMsg);
                                    bookBiz.setPageAudio(null, pageIndex);
                                }
                            });
                        }

                        @Override
                        public void uploadSuccess(String resp, String url, JSONObject json) {
                            Logger.info(RecordManager.class.getSimpleName(), "upload audio ok ," +
                                    "url is :" + url);
                            bookBiz.setPageAudio(url, pageIndex);
                        }
                    });
                    uploadTask.startUpload();
                }
            }
        },1000);

    }

    /**
     * Pauses playback if it is running, then, if recording, saves and uploads the current page.
     * When the next page has no recording, a listener is registered before uploadRecording so that
     * this save triggers onSaved. If getPrevPageLength is at least 1000, recording restarts 500 ms
     * later with notifyPage, and the listener removes itself. Otherwise only the alert dialog is
     * hidden.
     */
    public void play(Runnable notifyPage,Runnable runnable) {

        if (player.isPlaying()) {
            player.pause();
            playing = false;
        }

        if (recording) {
            if (!hasNextPage()) {
                recorder.registerListener(new AudioRecorder.RecorderListener() {
                    @Override
                    public void onFailure(String failMsg) {

                    }

                    @Override
                    public void onSaved(String msgSize) {

                        if (bookBiz.getPrevPageLength() >= 1000) {
                            AppFacade.getEngine().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startRecording(notifyPage);
                                    recorder.registerListener(null);
                                }
                            }, 500);
                        } else {
                            FragmentFactory.getRegistry().hideAlertDialogSafe();
                        }
                    }

                    @Override
                    public void onStateChanged(AudioRecorder.RecorderState state) {

                    }
                });
            }
            uploadRecording(runnable);
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public AudioRecorder getRecorder() {
        return recorder;
    }

    /**
     * Starts the recorder and sets the flag, then runs the runnable through runOnUiThread, which
     * runs it at once if already on the UI thread and otherwise queues it.
     */
    public void startRecording(Runnable interceptFromBackgroundRunnable) {

        Logger.info("CommunityTask", "cur record index is "+ bookBiz.getBookManager().getPageIndex()+"页");
        this.recorder.startRecording();
        this.recording = true;
        this.activity.runOnUiThread(interceptFromBackgroundRunnable);
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }
    /**
     * True if the current page has a local recording file or a non-empty uploaded audio URL.
     */
    public boolean hasRecord() {
        return fileExists(getCurrentPath()) || !TextUtils.isEmpty(bookBiz.getBookManager().getPageAudioUrl());
    }
    /**
     * Applies the same check as hasRecord to index + 1. play uses it to decide whether recording
     * continues automatically on the next page.
     */
    public boolean hasNextPage() {
        int index = bookBiz.getBookManager().getPageIndex();
        return fileExists(getRecordPath(index + 1)) || !TextUtils.isEmpty(bookBiz
                .getBookManager().getPageAudio(index + 1));
    }

    /**
     * Reads the book's full-record flag, so the result does not depend on the current page.
     */
    public boolean isPageAvailable() {
        return bookBiz.getBookManager().getBook().isFullRecord();
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Calls cancel rather than saveRecording and leaves the recording flag unchanged.
     */
    public void stopRecording() {
        this.recorder.cancel();
    }

   public void pauseRecording() {
       Logger.info("CommunityTask", "cur pauseRecord index is "+bookBiz.getBookManager().getPageIndex()+"页");
        this.recorder.pauseRecording();
    }

    /**
     * Calls the recorder's startRecording without setting the recording flag or running a
     * runnable, unlike this class's startRecording.
     */
    public void resumeRecording() {
        Logger.info("CommunityTask", "cur resumeRecord index is "+bookBiz.getBookManager().getPageIndex() + "页");
        this.recorder.startRecording();
    }

    /**
     * Flips the flag before acting. A local file for the current page is played in preference to
     * the page's uploaded audio URL.
     */
    public void togglePlayback() {
        playing = !playing;
        if (playing) {
            final String path = getCurrentPath();
            if (fileExists(path)) {
                player.setDataSource(path);
                player.play(path);
            } else {
                player.setDataSource(bookBiz.getBookManager().getPageAudioUrl());
                player.play(bookBiz.getBookManager().getPageAudioUrl());
            }
        } else {
            player.pause();
        }
    }

    /**
     * Plays the local path without checking that the file exists and without updating the playing
     * flag.
     */
    public void playCurrentRecord() {
        player.play(getCurrentPath());
    }
}
