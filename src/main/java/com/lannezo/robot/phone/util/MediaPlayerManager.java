/*
 * Wraps one shared MediaPlayer behind a singleton and tracks its own PlayerState, which setState
 * updates and reports to a StateListener when one is set. play drives the lifecycle: from stoping
 * or error it resets the player, sets the source and calls prepareAsync, moving to reparing, and
 * onPrepared then starts playback and moves to playing. pause and a later play switch between
 * pauseing and playing. setDataSource can load the source ahead of time and leave need_repare, so
 * that play only prepares. The source is always chosen in the same order: fileDescriptor, then
 * assetFileDescriptor, then the URL.
 */
package com.lannezo.robot.phone.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

import com.lannezo.util.Logger;

/** 本地媒体播放器 */
public class MediaPlayerManager implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private StateListener stateListener;
    private AssetFileDescriptor assetFileDescriptor;
    private FileDescriptor fileDescriptor;
    private CompletionListener completionListener;
    private PlayerState state = PlayerState.stoping;
    private EndListener endListener;
    private BufferingListener bufferingListener;
    private ErrorListener errorListener;
    private StartListener startListener;
    /**
     * Last position read from the player; it is returned again if reading fails.
     */
    private int position = 0;

    private MediaPlayer player;
    /**
     * Created eagerly; init and getInstance only store the context and return this same object.
     */
    private static MediaPlayerManager instance = new MediaPlayerManager();
    private static Context appContext;
    private static PrepareListener prepareListener;

    private MediaPlayerManager() {
    }

    public static MediaPlayerManager init(Context context) {
        appContext = context;
        return instance;
    }

    /**
     * A new player is built when none exists or the old one was released, since a released
     * MediaPlayer cannot be reused. Otherwise it is reset only when forceReset asks, which returns
     * it to the idle state that setDataSource needs.
     */
    private void prepareInstance(boolean forceReset) {
        if (player == null || getState() == PlayerState.released) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(this);
            player.setOnPreparedListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnErrorListener(this);
        } else if (forceReset) {
            player.reset();
        }
    }


    public static MediaPlayerManager getInstance(Context context) {
        instance = init(context);
        return instance;
    }

    /**
     * endListener is not cleared here; onCompletion drops it after it fires once.
     */
    private void clearListeners() {
        completionListener = null;
        bufferingListener = null;
        errorListener = null;
        startListener = null;
    }


    public PlayerState getState() {
        return state;
    }


    /**
     * Seeking is attempted only in pauseing, playing or stoping; other states show a warning toast
     * and do nothing.
     */
    public void seekTo(int msec) {
        if (player == null || getState() == PlayerState.released) {
            return;
        }

        if (getState() == PlayerState.pauseing || getState() == PlayerState.playing || getState() == PlayerState.stoping) {
            player.seekTo(msec);
        } else {
            ToastUtil.showWarning("当前状态：" + getState().toString() + ";不能调整");
        }
    }

    public void setAssetFileDescriptor(AssetFileDescriptor assetFileDescriptor) {
        this.assetFileDescriptor = assetFileDescriptor;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setEndListener(EndListener endListener) {
        this.endListener = endListener;
    }

    public void setStartListener(StartListener startListener) {
        this.startListener = startListener;
    }

    public void setState(PlayerState state) {
        Logger.debug("MediaTricks", "setCurStatus" + state);
        this.state = state;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }

    }


    /**
     * 设置播放资源
     *
     * @param url 资源地址
     */

    public void setDataSource(String url) {
        // Resetting first lets a new source replace the current one in any state; after release, a
        // new player is made instead. position restarts at zero, and a failure sets error and
        // shows an error toast.
        try {
            prepareInstance(true);
            if (fileDescriptor != null) {
                player.setDataSource(fileDescriptor);
            } else if (assetFileDescriptor != null) {
                player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            } else {
                player.setDataSource(url);
            }
            position = 0;
            setState(PlayerState.need_repare);
        } catch (IOException e) {
            e.printStackTrace();
            setState(PlayerState.error);
            Logger.error("soundtouch", "播放：" + e.getMessage());
            ToastUtil.showError("播放发生问题，当前状态：" + getState() + "err：" + e);
        }
    }

    public void pause() {
        if (player == null || getState() == PlayerState.released) {
            return;
        }
        // A player that is not actually playing, such as one still preparing, is left alone and
        // the state does not change.
        if (player.isPlaying()) {
            player.pause();
            setState(PlayerState.pauseing);
        }
    }


    /**
     * 播放
     *
     * @param url 资源地址
     */

    public void play(String url) {

        // Creating the player without a reset keeps a paused or already loaded player intact for
        // the resume and prepare branches.
        Logger.debug("MediaTricks", "play-->" + getState() + " " + url);
        prepareInstance(false);
        try {
            switch (getState()) {
                case pauseing:
                    player.start();
                    setState(PlayerState.playing);
                    break;
                case playing:
                    break;
                // setDataSource already loaded the source, so only preparation remains; onPrepared
                // finishes the start.
                case need_repare:
                    player.prepareAsync();
                    setState(PlayerState.reparing);
                    break;

                // A second play while preparing is ignored, so prepareAsync is not issued twice.
                case reparing:
                    return;
                // error and stoping reset the player and then fall through to the default branch,
                // which also handles released; each of these loads the source again and prepares.
                case error:
                case stoping:
                    prepareInstance(true);
                default:
                    if (fileDescriptor != null) {
                        player.setDataSource(fileDescriptor);
                    } else if (assetFileDescriptor != null) {
                        player.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                    } else {
                        player.setDataSource(url);
                    }
                    player.prepareAsync();
                    setState(PlayerState.reparing);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            setState(PlayerState.error);
            Logger.error("soundtouch", "播放：" + e.getMessage());
            ToastUtil.showError("播放发生问题，当前状态：" + getState() + "err：" + e);
        }


    }

    public void stop() {
        if (player == null || getState() == PlayerState.released) {
            return;
        }

        // Clearing both descriptors means the next play loads from the URL it is given.
        player.stop();
        setState(PlayerState.stoping);
        assetFileDescriptor = null;
        fileDescriptor = null;
    }

    public void release() {

        // The state is set to released before the player is freed, so every method guarded on
        // released stops touching the old player. Listeners are cleared even when there was
        // nothing to release.
        if (player != null && getState() != PlayerState.released) {
            setState(PlayerState.released);
            player.release();
            fileDescriptor = null;
            assetFileDescriptor = null;
        }
        clearListeners();

    }

    /**
     * Dropping the reference makes prepareInstance build a new player on the next play.
     */
    public void destroy() {
        release();
        player = null;
    }

    public boolean isPlaying() {
        return getState() == PlayerState.playing || getState() == PlayerState.reparing;
    }

    /**
     * Returns -1 when there is no player, after release, or in any state other than pauseing,
     * playing or stoping; in that last case it also shows a warning toast.
     */
    public int getCurrentPosition() {
        if (player == null || getState() == PlayerState.released) {
            return -1;
        }
        if (getState() == PlayerState.pauseing || getState() == PlayerState.playing || getState() == PlayerState.stoping) {
            try {
                position = player.getCurrentPosition();
            } catch (Exception e) {
                Logger.error("MediaTricks", "" + e);
                e.printStackTrace();
            }
            return position;
        } else {
            ToastUtil.showWarning("当前状态：" + getState().toString() + ";不能获取播放进度");
        }


        return -1;
    }


    /**
     * 取得资源长度
     */
    public int getDuration() {
        // Follows the same state rules as getCurrentPosition: -1 without a usable player, and -1
        // with a warning toast in the other states.
        if (player == null || getState() == PlayerState.released) {
            return -1;
        }

        if (getState() == PlayerState.pauseing || getState() == PlayerState.playing || getState() == PlayerState.stoping) {
            return player.getDuration();
        } else {
            ToastUtil.showWarning("当前状态：" + getState() + ";不能获取资源长度");
        }


        return -1;
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (bufferingListener != null) {
            bufferingListener.onBuffering(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Setting stoping after completion lets the next play reload the source from the start.
        // endListener fires once and is then dropped, while completionListener stays until
        // release.
        setState(PlayerState.stoping);
        if (completionListener != null) {
            completionListener.onCompletion2();
        }
        if (endListener != null) {
            endListener.onEnd();
            endListener = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (errorListener != null) {
            errorListener.onError2(what, extra);
        }
        // Returning false tells MediaPlayer that the error was not handled, so it then calls
        // onCompletion, which moves the state to stoping.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        Logger.debug("MediaTricks", "onPrepared  is  ok  will play  now status is  " + getState());
        setState(PlayerState.playing);
        if (startListener != null) {
            startListener.onStart();
        }
        if (prepareListener != null) {
            prepareListener.onPrepared2();
        }
    }

    public interface StartListener {
        void onStart();
    }

    public interface CompletionListener {
        void onCompletion2();
    }

    public interface EndListener {
        void onEnd();
    }

    public interface BufferingListener {
        void onBuffering(int percent);
    }

    public interface ErrorListener {
        void onError2(int what, int extra);
    }


    public interface PrepareListener {
        void onPrepared2();
    }

    public interface StateListener {
        void onStateChanged(PlayerState state);
    }

    public enum PlayerState {
        need_repare, reparing, playing, pauseing, stoping, error, released
    }


}
