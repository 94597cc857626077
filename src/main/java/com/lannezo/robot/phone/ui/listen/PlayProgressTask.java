package com.lannezo.robot.phone.ui.listen;

import android.widget.SeekBar;
import android.widget.TextView;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.DateUtils;

import java.util.TimerTask;

/**
 * Runs on the Timer thread once a second. It sets the bar to the percent played and posts the
 * elapsed-time text to the UI thread.
 */
class PlayProgressTask extends TimerTask {
    private final SeekBar seekBar;
    private final AlbumMangger albumManager;
    private final TextView timeText;
    boolean paused;

    public PlayProgressTask(SeekBar seekBar, AlbumMangger albumManager, TextView timeText) {
        this.seekBar = seekBar;
        this.albumManager = albumManager;
        this.timeText = timeText;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * The task to run should be specified in the implementation of the {@code Runnable}
     * interface. This method is intended to be invoked by timer thread automatically if the this
     * timer task has been scheduled.
     */
    @Override
    public void run() {

        // Set while the user drags the bar, so the drag is not overwritten.
        if (paused) {
            return;
        }
        //检查播放器是否可用
        boolean isPlaying = albumManager.getMediaTricks().isPlaying();

        if (!isPlaying) return;


        //获取当前进度比例
        float progress = albumManager.getMediaTricks().getCurrentPosition();
        float totalTime = albumManager.getMediaTricks().getDuration();
        // For example, 30000 ms of 120000 ms gives 0.25, and the bar is set to 25.
        final float percent = progress / totalTime;

        if (progress != -1 || totalTime != -1) { // 音频开始播放前返回结果使-1时，不处理
            seekBar.setProgress((int) (percent * 100));
        }

        Logger.debug("SearchAlbumsAdapter", progress + "   " + totalTime + "   " + percent * 100);
        //进度 转播放到到时间毫秒
        AppFacade.getEngine().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The position is read again on the UI thread, so the text can lag or lead the bar
                // slightly. Whole seconds: 61500 ms shows 61 s.
                int currentTime = albumManager.getMediaTricks().getCurrentPosition() / 1000;

                //更新drawer 播放时间
                timeText.setText(DateUtils.formatMinutesSeconds(currentTime));

                Logger.debug("SearchAlbumsAdapter", timeText + "   " + DateUtils.formatMinutesSeconds(currentTime));
            }
        });

    }
}
