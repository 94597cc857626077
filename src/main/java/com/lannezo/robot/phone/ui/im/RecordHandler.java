/*
 * Drives hold-to-talk voice recording for an IM screen on the handler's thread. Touch and timer
 * events arrive as messages, and handleMessage sends each to a private step: a press starts a
 * recording and a countdown, and a release finishes it, rejects it as too short, or discards it.
 * init must run first. It binds the fragment, creates the one-permit semaphore and initialises the
 * shared VoiceMsgManager, which records and posts volume and dialog messages back here.
 * startRecord and handleTouchEvent share the semaphore and pendingCount so that after each start
 * only the first release is acted on.
 */
package com.lannezo.robot.phone.ui.im;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;

import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.teacher.MyClassResult;
import com.lannezo.robot.phone.ui.common.FragmentFactory;

import java.util.concurrent.Semaphore;

public class RecordHandler extends Handler {
    private final static int WHAT_RECORD_PRESS_DOWN = 0; // 按下录音按钮
    private final static int WHAT_RECORD_PRESS_UP = 1; // 松开录音按钮
    private final static int WHAT_RECORD_SLIDE_CANCEL = 2; // 手指滑动到可以取消的区域
    private final static int WHAT_RECORD_TIMEOUT = 4; // 录音超时
    private final static int WHAT_RECORD_TOO_SHORT = 5; // 录音过短 小于一秒
    private final static int WHAT_RECORD_HINT_CLEAR = 6; // 移除录音提示
    /**
     * Public because VoiceMsgManager posts these two to show and hide the loading dialog around
     * saving and sending.
     */
    public final static int WHAT_RECORD_DIALOG_SHOW = 7; // 加载UI
    public final static int WHAT_RECORD_DIALOG_HIDE = 8; // 移除UI

    private IMFragment fragment;

    /**
     * Set in startRecord; finishRecording measures the take against it to reject anything under
     * 1000 ms.
     */
    private long startTime; // 开始录音的时间
    /**
     * Seconds left in the countdown; startTimeout loads 10 and each tick lowers it by one.
     */
    private int countdown;
    /**
     * Created with one permit in init; startRecord adds a permit and handleTouchEvent takes one
     * before finishing, blocking the handler's thread while none is available.
     */
    private Semaphore lock;

    /**
     * Reset to 0 by startRecord and raised on every handled release, so with canRecord the first
     * release after a start goes on and a second, which makes it 2, is dropped.
     */
    private  int pendingCount; // 计数小于2时才处理松开动作

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    @Override
    public void handleMessage(Message msg) {
        // Every branch reads fragment views or its activity, so messages that arrive before init
        // are logged and dropped.
        if(fragment == null){
            logError("IM Fragment 尚未添加");
            return ;
        }
            switch (msg.what) {
                case WHAT_RECORD_PRESS_DOWN:
                    onPressDown();
                    break;
                case WHAT_RECORD_PRESS_UP:
                    onReleaseMessage(msg);
                    break;
                case WHAT_RECORD_SLIDE_CANCEL:
                    onSlideCancelArea();
                    break;
                case WHAT_RECORD_TOO_SHORT:
                    onRecordTooShort();
                    break;
                case WHAT_RECORD_TIMEOUT:
                    onTimeoutTick();
                    break;
                case WHAT_RECORD_HINT_CLEAR:
                    clearRecordHint();
                    break;
                case RecordHandler.WHAT_RECORD_DIALOG_SHOW:
                    FragmentFactory.getRegistry().showProgressBarSafe(fragment.getActivity());
                    break;
                case RecordHandler.WHAT_RECORD_DIALOG_HIDE:
                    FragmentFactory.getRegistry().hideAlertDialogSafe();
                    break;
                case WHAT_RECORD_VOLUME:
                    onVolumeMessage(msg);
                default:
                    break;
            }
    }


    private void startTimeout() {
        logInfo("开始超时计时");
        countdown = 10; // 开始10秒倒数计时
        // The first tick comes after 49 s, then ticks run each second while countdown goes from 10
        // to 0, so the tick at 59 s posts a release for 60 s, ending the take about a minute after
        // the press.
        sendEmptyMessageDelayed(WHAT_RECORD_TIMEOUT, 49000);
    }

    private void onPressDown() {
        logInfo("按下录音按钮");
        // The wake lock keeps the screen on while the button is held; onReleaseMessage releases
        // it.
        acquireWakeLock();
        startRecord();
        setRecordingText("手指上滑，取消发送");
        showRecordingUi();
        startTimeout();
    }

    private void onTimeoutTick() {
        logDebug("接收到超时消息 剩余时间:" + countdown);
        if (countdown > 0) {
            // Rescheduling before the decrement makes the text show 10, 9 … 1, and the tick that
            // finds 0 stops rescheduling.
            sendEmptyMessageDelayed(RecordHandler.WHAT_RECORD_TIMEOUT, 1000); // 再次发送message 1秒后执行
            setRecordingText(String.format("还可以录%d秒", countdown));
            countdown--;
        } else {
            setRecordingText("发送超时结束录制消息");
            // This empty release carries no MotionEvent, which handleTouchEvent treats as a
            // timeout and finishes the recording.
            sendEmptyMessageDelayed(WHAT_RECORD_PRESS_UP, 1000);
        }
    }

    private void onRecordTooShort() {
        logInfo("录音太短");
        showTooShortUi();
        // After 200 ms clearRecordHint hides the overlay and drops any countdown tick still
        // queued.
        sendEmptyMessageDelayed(WHAT_RECORD_HINT_CLEAR, 200); // 0.2 秒后移除
    }
    private void cancelTimeout(){
        logDebug("取消超时计时");
        // Along with queuing a dialog hide, removing the queued ticks stops further countdown text
        // and the timed release.
        sendEmptyMessage(WHAT_RECORD_DIALOG_HIDE);
        if(hasMessages(WHAT_RECORD_TIMEOUT)){
            removeMessages(WHAT_RECORD_TIMEOUT);
        }
    }
    private void clearRecordHint(){
        logInfo("清除录音提示消息");
        setSendAttVisible(false);
        cancelTimeout();
    }

    private void onReleaseMessage(Message msg){
        logInfo("按键动作结束");
        releaseWakeLock();
        setSendAttVisible(false);
        // 按下消息还未处理时直接丢弃，不再处理松开动作
        if(hasMessages(WHAT_RECORD_PRESS_DOWN)){
            removeMessages(WHAT_RECORD_PRESS_DOWN);
        } else {
            // Only when the press has already run does the release reach handleTouchEvent, with
            // the MotionEvent, or null from a timeout, in msg.obj.
            handleTouchEvent(msg.obj);
        }
    }

    private void onSlideCancelArea(){
        logInfo("手指位置越过取消的边界");

            // Re-running showRecordingUi swaps the volume panel for the cancel panel according to
            // ChatMessageManager.isCancelled().
            showRecordingUi();
    }

    private void handleTouchEvent(Object o){
        increment();
        // Example: after a start pendingCount is 0, so the first release raises it to 1 and goes
        // on, and a second raises it to 2 and returns here.
        if(!canRecord()){
            return ;
        }
        try {
            // Takes the permit added by startRecord; if interrupted, the stack trace is printed
            // and the method still goes on.
            lock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            logDebug("Semaphore需要一个start record 来释放");
        }
        if (o == null){ // 超时发送的消息不带触摸事件
            finishRecording();
            logDebug("录音超时自动结束");
            return;
        }

        MotionEvent event = (MotionEvent)o;
        int action = event.getAction();
        // Only ACTION_UP and ACTION_CANCEL act here; other actions still use up the counter and
        // the permit.
        switch (action){
            case MotionEvent.ACTION_UP:
                // ACTION_UP goes through finishRecording, which itself checks the cancel flag set
                // by sliding.
                finishRecording();
                logInfo("抬起动作 ACTION_UP :"+ event.getY() + "  isCancel :" + ChatMessageManager.isCancelled());
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelRecordUi();
                logInfo("取消动作 ACTION_CANCEL");
                break;
        }
    }
    private void setSendAttVisible(boolean value){
        if(isViewNull(fragment.rlSendAtt)){
            return;
        }
        fragment.rlSendAtt.setVisibility(value?View.VISIBLE: View.GONE);
    }

    private boolean isViewNull(View view){
        return view == null;
    }
    private void setSendCancelVisible(boolean value){
        if(isViewNull(fragment.rlSendCancel)){
            return;
        }
        fragment.rlSendCancel.setVisibility(value?View.VISIBLE: View.GONE);
    }
    private void setSendVolumeVisible(boolean value){
        if(isViewNull(fragment.rlSendVolume)){
            return;
        }
        fragment.rlSendVolume.setVisibility(value?View.VISIBLE: View.GONE);
    }
    private void setShortRecordVisible(boolean value){
        if(isViewNull(fragment.rlMsgShortRecord)){
            return;
        }
        fragment.rlMsgShortRecord.setVisibility(value?View.VISIBLE: View.GONE);
    }
    private void setRecordingText(String text){
        if(isViewNull(fragment.tvAttRecording)){
            return;
        }
        fragment.tvAttRecording.setText(text);
    }
    private synchronized void increment(){
        pendingCount ++;
    }

    private synchronized void resetPending(){
        pendingCount = 0;
    }

    private synchronized boolean canRecord(){
        return !(pendingCount >= 2);
    }
    /**
     * Exactly one of the cancel and volume panels is shown, chosen by the shared cancel flag, and
     * the too-short panel is hidden.
     */
    private void showRecordingUi(){
        setSendAttVisible(true);

        setShortRecordVisible(false);
        setSendCancelVisible(ChatMessageManager.isCancelled());
        setSendVolumeVisible(!ChatMessageManager.isCancelled());
    }
    private void showTooShortUi(){
        setSendAttVisible(true);
        setSendCancelVisible(false);
        setSendVolumeVisible(false);
        setShortRecordVisible(true);
    }

    private void cancelRecordUi(){
        logInfo("取消录音");
        sendEmptyMessage(RecordHandler.WHAT_RECORD_HINT_CLEAR);
        sendEmptyMessage(RecordHandler.WHAT_RECORD_DIALOG_HIDE);
        // Discards the take through VoiceMsgManager.reset while the queued hint clear removes the
        // overlay and countdown on a later loop.
        getRecorder().reset();
    }

    private static final int WHAT_RECORD_VOLUME = 3; // 当前录音的音量
    private void onVolumeMessage(Message msg) {
        // Each volume message calls VoiceMsgManager.stop, which only forwards to the recorder's
        // scheduleProgress, then updates the icon; msg.obj must hold an Integer.
        getRecorder().stop();
        updateVolumeIcon(((int)msg.obj));
    }

    private void updateVolumeIcon(final int level){
        // 现在显示的是几级声音 有7级
        int now = level / 1000;
        if (isViewNull(fragment.ivMsgVolume)) {
            return;
        }

        switch (now){
            case 1:
            case 0:
                fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume1);
                break;
            case 2:
                fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume2);
                break;
            case 3:
                fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume3);
                break;
            case 4:
                fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume4);
                break;
            case 5:
                fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume5);
                break;
            case 6:
                fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume6);
                break;
            case 7:
                fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume7);
                break;
            default:
                // Out-of-range steps are clamped: -1500 gives -1 and ic_volume1, and 9000 gives 9
                // and ic_volume7.
                if(now <0 ){
                    fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume1);
                }
                if(now >7 ){
                    fragment.ivMsgVolume.setImageResource(R.drawable.ic_volume7);
                }
                break;
        }
    }

    public void release(){
        // Gives up the shared recorder and its listener registration; init must run again before
        // another recording.
        getRecorder().releaseRecorder();
    }

    public void init(IMFragment fragment, MyClassResult.Recommond recommond){
        this.fragment = fragment;
        // A fresh one-permit semaphore per init, so permits from an earlier screen don't carry
        // over.
        lock = new Semaphore(1);
        getRecorder().init(fragment.getActivity(), this, recommond);
    }

    public void logInfo(String msg){
        // Written at ImLogger's warn level with the class name as prefix.
        ImLogger.getInstance().logWarn("RecordHandler:"+msg);
    }

    public void acquireWakeLock(){
        powerManager = (PowerManager)fragment.getActivity().getSystemService(Context.POWER_SERVICE);
        // A new lock is made on every press and replaces the field, so releaseWakeLock only sees
        // the newest one.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "RecordHandler");
        wakeLock.acquire();
    }
    public void logDebug(String msg){
        ImLogger.getInstance().logDebug("RecordHandler:"+msg);
    }
    public void releaseWakeLock(){
        try {
            // The null and isHeld checks make a release without a prior press, or a second
            // release, do nothing.
            if(wakeLock != null && wakeLock.isHeld()){
                wakeLock.release();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void logError(String msg){
        // Written at ImLogger's info level.
        ImLogger.getInstance().logInfo("RecordHandler:"+msg);
    }

    public void startRecord() {
        startTime = System.currentTimeMillis();
        getRecorder().startRecording(this);
        // The permit is released and pendingCount reset only after the recorder has started,
        // letting exactly one release through.
        lock.release();
        resetPending();
    }

    public void finishRecording(){
        long stop = System.currentTimeMillis();
        // Order matters: a cancelled take is discarded even if long; otherwise one held 800 ms
        // counts as too short, while one held 1500 ms is handed on with its stop time, which names
        // the saved file.
        if (ChatMessageManager.isCancelled()) cancelRecordUi();
        else if ((stop - startTime) < 1000) {// 录音低于一秒就是无效的
            logInfo("过短无效的语音");
            sendEmptyMessage(RecordHandler.WHAT_RECORD_TOO_SHORT);
            getRecorder().reset();
        } else {
            logInfo("录音完成: " + stop);
            sendEmptyMessage(RecordHandler.WHAT_RECORD_HINT_CLEAR);
            getRecorder().onRecordComplete(stop);
        }
    }

    public VoiceMsgManager getRecorder(){
        // Shared singleton, so every call here reaches the recorder set up by init.
        return VoiceMsgManager.getInstance();
    }
}
