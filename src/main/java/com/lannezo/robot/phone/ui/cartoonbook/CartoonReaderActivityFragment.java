/*
 * Drives the reading screen on top of BaseCartoonFragment. Once a book is loaded, onBookLoaded
 * shows its total time, wires the page, play/pause, back and feedback buttons, and arranges for
 * the reader to close when audio finishes on the last page. Leaving through the back button or the
 * back key reports how long the current audio played, through CartoonManager. onStop pauses
 * playback and remembers whether it was running, and the following onStart resumes it, so the two
 * must run in that order. onPageRefreshed keeps the play icon, status text and clock in step with
 * the player after each action.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AudioCountAction;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.MediaPlayerManager;
import com.lannezo.robot.phone.ui.mine.second.ProductFeedbackActivity;
import com.lannezo.robot.phone.ui.util.DialogUtil;

import java.util.ArrayList;

public class CartoonReaderActivityFragment  extends BaseCartoonFragment {

    /**
     * True until the first onStart, which has no earlier onStop and so nothing to resume.
     */
    private boolean firstStart = true;

    private void reportAudioPlay(int lastPlayID) {
        if(getPlayer()==null){
            return;
        }
        if (getPlayer().getBookManager() == null) {
            return;
        }
        // Reading then resetting means each report covers only the time played since the previous
        // report; the reset happens even when lastPlayID is -1.
        long time =getPlayer().getBookManager().getPlayTime() ;
        getPlayer().getBookManager().resetPlayTime();
        if (lastPlayID != -1) {
            AudioCountAction.Audio audio = new AudioCountAction.Audio();
            audio.audioid = lastPlayID;
            audio.time = time;
            // Each report holds one entry, counting a single play of the given audio id with the
            // accumulated time.
            audio.times = 1;
            ArrayList<AudioCountAction.Audio> audios = new ArrayList<>();
            audios.add(audio);
            CartoonManager.getInstance().countAudio(audios, new AppFacade.SimpleTaskListener() {
                public void onCounted(String taskId, Response result) {
                    Logger.debug("CartoonBook", result.isSuccess() ? "成功播放了一次" : result.desc);
                }

                @Override
                public void taskFail(String taskId, int httpCode, Object result) {
                    Logger.debug("CartoonBook", "taskId=" + taskId + "  httpStatus=" + httpCode + " msg=" + result.toString());
                }

                @Override
                public void taskOk(String taskId, Object result) {
                    onCounted(taskId, (Response) result);
                }
            });
        }
    }


    /**
     * Written only by syncPlayback(false) in onStop and read only by syncPlayback(true) in
     * onStart.
     */
    boolean wasPlaying=false;
    private void syncPlayback(boolean needStart){
        if(player==null)return;
        if(!needStart){
            // Captured before pausing, because after pause isPlaying would report false.
            wasPlaying=player.isPlaying();
        }
        if(!needStart&&player.isPlaying()){
            player.pause();
        }
        // Resumes only if audio was running at the last stop, so a book the user paused stays
        // paused.
        if(needStart&&!player.isPlaying()&&wasPlaying){
            player.preparePlayer();
        }

    }


    private void hideRecordViews(){
        rootView.findViewById(R.id.iv_cartoon_last).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLastClick(view);
            }
        });
        rootView.findViewById(R.id.iv_readcartoon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick(view);
            }
        });
        rootView.findViewById(R.id.iv_readcartoon_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClick(view);
            }
        });
        rootView.findViewById(R.id.iv_cartoon_play_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayPauseClick(view);
            }
        });
        recoveryButton.setVisibility(View.VISIBLE);
        recoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the feedback screen the position and a one-based page number; for example,
                // page index 0 is sent as 1.
                startActivityWithExtras(ProductFeedbackActivity.class,"问题反馈","reader",getPosition(),player.getBookManager().getPageIndex()+1);
            }
        });

    }

    // Only the first 30% of the pages may be previewed.
    private void checkPreviewLimit() {
        // Example: with 10 pages the limit is 3.0, so page index 4 triggers the dialog while index
        // 3 does not.
        int pageCount = player.getBookManager().getBook().getPageInfo().size();
        if(player.getPageIndex()>pageCount*0.3){
            // Pauses playback as soon as the player starts again, so audio cannot run past the
            // limit while the dialog is up.
            player.getPlayer().setStartListener(new MediaPlayerManager.StartListener() {
                @Override
                public void onStart() {
                    player.pause();
                }
            });
            DialogUtil.getInstance().showCustomDialog(bgLayout, "目前只能预览前30%内容","提示","确定",new DialogUtil.DialogCallback(){
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    // Confirming closes the whole activity, not only the dialog.
                    getActivity().finish();
                }
            });

        }
    }

    // Always returns false, so the preview limit is not enforced.
    private boolean isRecordMode(){
        if(player.getBookManager().getBook().isRecordCartoon){
        }
        return false;
    }

    public void handleKeyDown(int keyCode, KeyEvent event) {
        Logger.debug("CartoonBook","OK");
        // Called from the activity for every key. Only back reports the current audio; the
        // activity's default handling does the closing.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            int lastPlayID = getPosition();
            Logger.debug("CartoonBook",lastPlayID+"");
            if(lastPlayID!=-1){
                Logger.debug("CartoonBook","OK");
                reportAudioPlay(lastPlayID);
            }
        }
    }

    @Override
    protected void onBookLoaded() {
        Logger.debug("CartoonBook","subInit");
        totalTimeText.setText(formatTime(player.getBookLength()));
        player.addPlayListener(new MediaPlayerManager.CompletionListener() {
            @Override
            public void onCompletion2() {
                // Audio finishing on the last page is handled like pressing the back button:
                // report, then close.
                if(player.getBookManager().isLastPage()){
                    onBackClick(null);
                }
            }
        });
        // Also shows recoveryButton. This has to run after the book is loaded, because the
        // button's click reads the book manager.
        hideRecordViews();
    }

    public void onPlayPauseClick(View view) {
        MediaPlayerManager.PlayerState state = player.getPlayer().getState();
        // Only the playing and pauseing states toggle; any other state, such as stoping, leaves
        // the player as it is and just refreshes.
        if(state== MediaPlayerManager.PlayerState.playing){
            player.pause();
        }else if(state== MediaPlayerManager.PlayerState.pauseing){
            player.preparePlayer();
        }
        refreshPage();
    }

    public void onNextClick(View view) {
        player.nextPage();
        refreshPage();
    }

    public void onBackClick(View view) {
        int lastPlayID = getPosition();
        if(lastPlayID!=-1){
            reportAudioPlay(lastPlayID);
        }
        Logger.debug("CartoonBook",""+getActivity());
        getActivity().finish();
    }

    public void onLastClick(View view) {
        player.prevPage();
        refreshPage();
    }
    @Override
    protected void onPageRefreshed() {
        if(player.getPlayer().isPlaying()){
            playPauseButton.setImageResource(R.drawable.ic_cartoon_pause);
            // While playing, the clock is driven from the player; otherwise the fallback timer
            // runs.
            scheduleTimeUpdate(player.getPlayer());
            statusText.setText(R.string.base_cartoon_fragment_status_play);
        }else{
            playPauseButton.setImageResource(R.drawable.ic_cartoon_play);
            statusText.setText(R.string.base_cartoon_fragment_status_pause);
            startTimer();
            // Once playback has stopped, the current time shows the full length, so the clock
            // reads the end of the book.
            if(player.getPlayer().getState()==MediaPlayerManager.PlayerState.stoping){
                currentTimeText.setText(formatTime(player.getBookLength()));
            }
        }
        if(isRecordMode()){
            checkPreviewLimit();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any DialogUtil window, such as the preview-limit dialog, so it does not
        // outlive the fragment.
        DialogUtil.getInstance().dismissWindow();
    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("CartoonBook","onStart");
        if(firstStart){
            firstStart=false;
        }else{
            syncPlayback(true);
        }


    }

    @Override
    public void onStop(){
        super.onStop();
        Logger.debug("CartoonBook","onStop");
        // Records the play state and pauses; onStart uses the recorded state to resume.
        syncPlayback(false);

    }

}
