/*
 * Bridges RecordHandler and the AudioRecorder singleton, then sends finished takes over IM. init
 * must come first: it stores the handler and context, points the recorder at the message folder
 * and registers this object for recorder callbacks. onRecordComplete shows the loading dialog and
 * asks for a save, after which onSaved reads the duration, sends the voice message through IMAgent
 * and adds it to ChatMessageManager as sent or failed. onFailure and both send results post the
 * hide message back to the handler.
 */
package com.lannezo.robot.phone.ui.im;

import android.content.Context;
import android.os.Environment;

import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.recorder.AudioRecorder;
import com.lannezo.robot.app.appbean.teacher.MyClassResult;
import com.lannezo.robot.app.appbean.teacher.UserMsgBean;
import com.lannezo.robot.app.util.MediaDurationUtils;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.sdk.stats.StatisticsManager;

import java.io.File;
import java.util.HashMap;

public class VoiceMsgManager implements AudioRecorder.RecorderListener {
    // 录音文件的保存目录
    private  final static String msgDir = Environment.getExternalStorageDirectory() + File.separator + "LannezoIMMsg";
    private AudioRecorder audioManager;
    /**
     * Null until init, in which case showRecordDialog and hideRecordDialog do nothing.
     */
    private RecordHandler handler;
    private Context context;
    /**
     * Optional class info; when null the engine's group id is used for the chat entry and the
     * class info is empty.
     */
    private MyClassResult.Recommond recommend;

    /**
     * Created on the first call and then shared through RecordHandler.getRecorder.
     */
    public static VoiceMsgManager getInstance(){
        if(instance == null){
            instance = new VoiceMsgManager();
        }
        return instance;
    }
    private static VoiceMsgManager instance;

    private void runInBackground(Runnable r){
        AppFacade.getEngine().runAsync(r);
    }

    private void showError(final String msg){
        // The toast is passed to AppFacade's engine through runAsync instead of being shown by the
        // caller.
        runInBackground(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(msg);
            }
        });
    }

    private void showRecordDialog(){
        if(handler != null){
            handler.sendEmptyMessage(RecordHandler.WHAT_RECORD_DIALOG_SHOW);
        }
    }

    private void hideRecordDialog(){
        if(handler != null){
            handler.sendEmptyMessage(RecordHandler.WHAT_RECORD_DIALOG_HIDE);
        }
    }

    /**
     * Shows the loading dialog, releases the recorder, then saves the take named after the stop
     * time in milliseconds, e.g. 1500000000000 becomes "1500000000000". The dialog is hidden again
     * by the send callback or by onFailure.
     */
    public void onRecordComplete(long time){
        showRecordDialog();
        audioManager.release();
        audioManager.saveRecording(String.valueOf(time));
    }

    public void init(Context context, RecordHandler handler, MyClassResult.Recommond recommond){
        this.handler = handler;
        this.context = context;

        audioManager = AudioRecorder.getInstance();
        audioManager.setOutputDir(msgDir);
        this.recommend = recommond;
        audioManager.registerListener(this);
    }
    @Override
    public void onStateChanged(AudioRecorder.RecorderState state) {
        ImLogger.getInstance().logWarn("AudioManager: StateChanged:" + state);
    }

    /**
     * Called from RecordHandler.startRecord on each press; configure runs before every start.
     */
    public void startRecording(RecordHandler recordHandler){
        audioManager.configure(recordHandler,200, 3);
        audioManager.startRecording();
    }

    @Override
    public void onFailure(final String error) {
        // Hides the dialog that onRecordComplete may have shown, then logs and toasts the error.
        hideRecordDialog();
        ImLogger.getInstance().logInfo("Record "+ error +"Fail");
        showError("录音失败");

    }

    public void stop(){
        // RecordHandler calls this on every volume message; it only forwards to scheduleProgress.
        audioManager.scheduleProgress();
    }

    public void reset(){
        // Used for too-short and cancelled takes: the recorder is released first, then the take is
        // discarded.
        audioManager.release();
        audioManager.discardRecording();
    }

    public void releaseRecorder() {
        // Called from RecordHandler.release; init must run again to register this listener and set
        // the output folder.
        audioManager.release();
        audioManager.unregisterListener();
        audioManager.cancel();
    }

    @Override
    public void onSaved(final String path) {
        // This duration goes into the send call and both chat entries; fail only adds an entry
        // when it is above 0.
        final int duration = MediaDurationUtils.getAudioDuration(path);
        ImLogger.getInstance().logWarn("Duration :" + duration + "\tpath :" + path);

        MessageSendCallback callback = new MessageSendCallback() {
            @Override
            public void success() {
                if(context != null){
                    // The statistics event is sent only when init supplied a context.
                    String clicktime = ToastUtil.formatTime(System.currentTimeMillis());
                    String number = AppFacade.getEngine().getUserPhone();
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("ClickTime", clicktime);
                    hashMap.put("PhoneNumber", number);
                    StatisticsManager.getInstance().onEventWithMap(context, "talk", hashMap);
                }
                hideRecordDialog();
                // The last argument marks the entry as sent; fail builds the same entry with
                // false.
                MsgBean msg = new MsgBean(AppFacade.getEngine().getUserId(),path,duration,recommend == null?AppFacade.getEngine().getGroupId():recommend.groupid,true);

                msg.setClassInfo(recommend == null? "" : JsonHelper.toJson(recommend));

                UserMsgBean userMsgBean = new UserMsgBean();
                // Sender name and avatar come from the account's own info and are stored on the
                // message as JSON.
                userMsgBean.nickname = AppFacade.getAccountManager().getMineInfo().relation;
                userMsgBean.image = AppFacade.getAccountManager().getMineInfo().image;
                userMsgBean.userid = AppFacade.getEngine().getUserId();

                msg.setUserInfo(JsonHelper.toJson(userMsgBean));
                getChatManager().addNewMessage(msg, true);
            }

            @Override
            public void fail(int errorCode) {
                hideRecordDialog();
                // A failed send whose duration is 0 or less leaves no entry in the chat list.
                if (duration > 0) {
                    MsgBean msg = new MsgBean(AppFacade.getEngine().getUserId(),path,duration,recommend == null?AppFacade.getEngine().getGroupId():recommend.groupid,false);

                    msg.setClassInfo(recommend == null? "" : JsonHelper.toJson(recommend));


                    UserMsgBean userMsgBean = new UserMsgBean();
                    userMsgBean.nickname = AppFacade.getAccountManager().getMineInfo().relation;
                    userMsgBean.image = AppFacade.getAccountManager().getMineInfo().image;
                    userMsgBean.userid = AppFacade.getEngine().getUserId();

                    msg.setUserInfo(JsonHelper.toJson(userMsgBean));
                    getChatManager().addNewMessage(msg, true);
                }
            }

            public ChatMessageManager getChatManager() {
                return ChatMessageManager.getInstance();
            }

            @Override
            public void onProgress(int progress, String msgId) {

            }
        };

        // The IM send uses the engine's group id even when recommend carries one; the callback
        // above handles the result.
        IMAgent.getAgent().createVoiceMsg(true, path, duration, AppFacade.getEngine().getGroupId(), callback);
    }
}
