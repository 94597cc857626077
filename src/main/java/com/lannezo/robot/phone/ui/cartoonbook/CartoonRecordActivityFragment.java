/*
 * Runs the per-page voice recording screen for a picture book, built on the views, player and
 * timer inherited from BaseCartoonFragment. recordManager is created in onBookLoaded and holds the
 * recording and playing flags that every handler reads. Starting a recording goes through
 * startRecordingRunnable, which drives tickRunnable once per second and stops the recording
 * automatically at 180 seconds. Stopping registers a recorder listener and then calls
 * uploadRecording, and each save ends in refreshPage, which redraws the controls through
 * onPageRefreshed. Submitting publishes the book or saves it as a draft. Lifecycle callbacks and
 * an incoming call also save, pause or resume the recorder, and each button press logs a
 * statistics event.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.recorder.AudioRecorder.RecorderListener;
import com.lannezo.recorder.AudioRecorder.RecorderState;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.MediaPlayerManager;
import com.lannezo.robot.phone.util.NetworkMonitor;
import com.lannezo.robot.phone.util.PackageUtils;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mine.second.ProductFeedbackActivity;
import com.lannezo.robot.sdk.stats.StatisticsManager;

import java.util.HashMap;

/**
 * Depends on inherited fields such as player, timer, rootView and the button and text views. The
 * click handlers use recordManager without a null check, so they must not run before onBookLoaded.
 */
public class CartoonRecordActivityFragment extends BaseCartoonFragment {

    /**
     * Used as the key for timer.start in startRecordingRunnable and timer.release in
     * resumeRecordingRunnable, so both calls act on the same timer entry. It is static, so every
     * instance shares it, and nothing here changes it.
     */
    private static int recordPage = 1;

    /**
     * Stays null until onBookLoaded runs. For that reason the lifecycle methods and the phone
     * listener check for null before using it.
     */
    private RecordManager recordManager;

    /**
     * Registered in onCreateView and unregistered in onDestroyView, which then sets it to null so
     * a second teardown does nothing.
     */
    private PhoneStateListener phoneStateListener;

    /**
     * Seconds elapsed in the current page recording. startRecordingRunnable resets it and
     * tickRunnable increments it, and it feeds the 180-second limit and the page length.
     */
    private int recordSeconds = 0;
    /**
     * Makes the first onStart skip syncRecorderState. Both onStart paths clear it, so only later
     * starts resume the recorder.
     */
    private boolean firstResume=true;

    /**
     * Body text of the disclaimer dialog that onStart shows until the user has accepted it.
     */
    String copyrightNotice = "版权声明\n" +
            "    绘读平台的所有内容均由用户自主上传制作，以学习交流为目的，没有任何商业和盈利成分，也不会出售带有版权的内容。\n" +
            "    如果您觉得我们的故事侵犯了您的版权，请联系我们，经核实后我们将第一时间下线侵权内容。\n" +
            "    文章内容仅代表作者本人的观点，与本站立场无关。\n" +
            "    使用绘读App，需要连接网络获取绘本故事内容，不会要求您提供敏感的个人信息。";

    /**
     * 开始录音,重置并启动计时
     */
    private Runnable startRecordingRunnable = new Runnable() {
        // Passed to recordManager.startRecording and play. The counter is reset before
        // timer.start, so the first tick shows 1 second and not the count left over from the
        // previous page.
        @Override
        public void run() {
            DialogHelper.getInstance().hideAlertDialogSafe();
            recordSeconds = 0;
            timer.start(tickRunnable, recordPage);
            refreshPage();
        }
    };

    /**
     * 录音结束,停止计时
     */
    private Runnable resumeRecordingRunnable = new Runnable() {

        // Passed to uploadRecording and play. Releasing the timer under the same recordPage key
        // stops tickRunnable. The tag is shown because the tick may have left it hidden mid-blink.
        @Override
        public void run() {
            recordingTag.setVisibility(View.VISIBLE);
            timer.release(recordPage);
        }
    };

    /**
     * Handler for the next-page button. When the manager reports isPageAvailable, the button shows
     * the quit icon (see onPageRefreshed), so the method submits the book and does not advance.
     * Otherwise, while recording on a page with no next page, it only shows a progress bar. It
     * then restarts the recorder, turns the page, refreshes the controls and logs the elapsed
     * milliseconds.
     */
    public void bindViews(final View view) {
        if (recordManager.isPageAvailable()) {
            submitRecording();
            return;
        } else if (recordManager.isRecording() && !recordManager.hasNextPage()) {
            DialogHelper.getInstance().showProgressBarSafe(getContext());
        }

        long starttime = System.currentTimeMillis();

        // The recorder is handed its callbacks before the page changes, so the runnables act on
        // the recording being switched.
        startRecorder();

        player.nextPage();

        refreshPage();

        Logger.info("CartoonRecordActivity", "next: " + (System.currentTimeMillis() - starttime));
    }

    /**
     * Same sequence as the next-page path but with no submit check. onPageRefreshed makes this
     * button unclickable while recording.
     */
    public void prevPage(final View view) {
        startRecorder();

        player.prevPage();

        refreshPage();
    }

    /**
     * Refreshes afterwards so the prelisten icon and the play/pause button follow the manager's
     * new playing flag.
     */
    public void togglePrelisten(View view) {
        recordManager.togglePlayback();
        refreshPage();
    }

    /**
     * When playing, pauses the player. When paused, calls playCurrentRecord to play the current
     * page's record. In any other state it only refreshes. The phone listener calls it with a null
     * view.
     */
    public void togglePlayback(View view) {
        MediaPlayerManager.PlayerState playerState = recordManager.getPlayer().getState();
        if (playerState == MediaPlayerManager.PlayerState.playing) {
            recordManager.getPlayer().pause();
        } else if (playerState == MediaPlayerManager.PlayerState.pauseing) {
            recordManager.playCurrentRecord();
        }

        refreshPage();
    }

    /**
     * Back goes straight to the exit confirmation and never closes the screen directly.
     */
    public void onBackClick(View view) {
        hideRecordViews();
    }

    /**
     * Shows an exit confirmation whose text depends on isFullRecord: a fully recorded book gets
     * the unpublished-draft message, otherwise the unrecorded-pages message. Pressing exit saves
     * the book as a DRAFT, and pressing continue only closes the dialog.
     */
    public void hideRecordViews() {
        String content = "";
        String toolTip = "提示";

        content = player.getBookManager().getBook().isFullRecord()
                ? "此绘本您还没有发布,现在退出会将您录制的绘本保存在草稿箱,下次进入可以直接进入草稿箱修改。"
                : "监测到您有未录音的页面,现在退出会将您录制的绘本保存在草稿箱,下次进入可以直接进入草稿箱修改。";
        ToastUtil.showDialog(getContext(), content, toolTip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every statistics event in this class sends the same three keys: book title,
                // formatted click time and the user's phone value from the engine.
                String nowtime = ToastUtil.formatTime(System.currentTimeMillis());
                String userId = AppFacade.getEngine().getUserPhone();
                String cartoonName = player.getBookTitle();
                HashMap<String, String> map = new HashMap<>();
                map.put("BookName", cartoonName);
                map.put("ClickTime", nowtime);
                map.put("PhoneNumber", userId);
                StatisticsManager.getInstance().onEventWithMap(getContext(), "RecordingSubmitFailure", map);

                // With a network, the activity waits for the upload callback and then finishes
                // with RESULT_OK. Without one, it uploads without a callback and finishes at once
                // without setting a result.
                if (NetworkMonitor.getInstance().isNetworkAvailable(getActivity())) {
                    DialogHelper.getInstance().showProgressBarSafe(getActivity());
                    ToastUtil.show("正在保存，请等待...");
                    recordManager.uploadCartoon(getContext(), SearchAudioResult.Status.DRAFT.getType(), new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.getInstance().hideAlertDialogSafe();
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    });
                } else {
                    recordManager.uploadCartoon(getContext(), SearchAudioResult.Status.DRAFT.getType());
                    getActivity().finish();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The continue choice logs RecordingContinueBackKey and leaves the recording state
                // untouched.
                String nowtime = ToastUtil.formatTime(System.currentTimeMillis());
                String userId = AppFacade.getEngine().getUserPhone();
                String cartoonName = player.getBookTitle();
                HashMap<String, String> map = new HashMap<>();
                map.put("BookName", cartoonName);
                map.put("ClickTime", nowtime);
                map.put("PhoneNumber", userId);
                StatisticsManager.getInstance().onEventWithMap(getContext(), "RecordingContinueBackKey", map);
                dialog.dismiss();
            }
        }, "退出", "继续录制", true);
    }

    /**
     * Does nothing unless recording. The listener is registered before uploadRecording so it is in
     * place when the save reports back.
     */
    private void saveRecording() {
        if (!recordManager.isRecording()) {
            return;
        }
        DialogHelper.getInstance().showProgressBarSafe(getContext());

        recordManager.getRecorder().registerListener(new RecorderListener() {

            @Override
            public void onStateChanged(RecorderState state) {
            }

            @Override
            public void onSaved(String file) {
                // onSaved is marshalled with runOnUiThread because refreshPage touches views.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        refreshPage();
                        // After 2000 ms it hides the progress bar and calls submitRecording again.
                        // That call takes the publish-or-draft branch only if the manager no
                        // longer reports recording.
                        AppFacade.getEngine().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                DialogHelper.getInstance().hideAlertDialogSafe();
                                submitRecording();
                            }
                        }, 2000);
                    }
                });
            }

            // A failed save hides the progress bar and shows an error toast. The submit is not
            // retried.
            @Override
            public void onFailure(String message) {
                DialogHelper.getInstance().hideAlertDialogSafe();
                ToastUtil.show("本页录音保存发生错误,请稍后重试。");
            }
        });

        /**
         * 保存本页录音
         */
        recordManager.uploadRecording(resumeRecordingRunnable);
    }

    /**
     * Flips the flag first and then acts on its new value. True starts recording through
     * startRecordingRunnable. False saves the page: it shows progress only when isPageAvailable,
     * registers a listener, then uploads. The final refreshPage runs right away, so the controls
     * show the stopped state before the save finishes. showRemainingTime calls this with a null
     * view when time runs out.
     */
    public void toggleRecording(View view) {
        recordManager.setRecording(!recordManager.isRecording());
        if (recordManager.isRecording()) {
            recordManager.startRecording(startRecordingRunnable);
        } else {
            if (recordManager.isPageAvailable()) {
                DialogHelper.getInstance().showProgressBarSafe(getContext());
            }
            recordManager.getRecorder().registerListener(new RecorderListener() {

                @Override
                public void onStateChanged(RecorderState state) {
                }

                @Override
                public void onFailure(String message) {
                    DialogHelper.getInstance().hideAlertDialogSafe();
                }

                @Override
                public void onSaved(String file) {
                    DialogHelper.getInstance().hideAlertDialogSafe();
                    // Saves may report back off the main thread, so the refresh is posted to it.
                    AppFacade.getEngine().runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            refreshPage();
                        }
                    });
                }
            });
            recordManager.uploadRecording(resumeRecordingRunnable);
        }
        refreshPage();
    }

    /**
     * While recording, it saves first, and saveRecording calls back here once saved. A fully
     * recorded book is uploaded as SUBSCRIBE when CartoonRecordActivity.autoPlay is false, or as
     * DIY when it is true, and either way the activity finishes with RESULT_OK. An incomplete book
     * gets the draft-or-continue dialog instead.
     */
    public void submitRecording() {
        if (recordManager.isRecording()) {
            saveRecording();
        } else {
            if (player.getBookManager().getBook().isFullRecord() && !CartoonRecordActivity.autoPlay) {
                /** isRecoring=false */
                recordManager.uploadCartoon(getContext(), SearchAudioResult.Status.SUBSCRIBE.getType());
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();

                // The success event is logged after finish() is requested. finish() only schedules
                // the close, so this code still runs.
                String nowtime = ToastUtil.formatTime(System.currentTimeMillis());
                String userId = AppFacade.getEngine().getUserPhone();
                String cartoonName = player.getBookTitle();
                HashMap<String, String> map = new HashMap<>();
                map.put("BookName", cartoonName);
                map.put("ClickTime", nowtime);
                map.put("PhoneNumber", userId);
                StatisticsManager.getInstance().onEventWithMap(getContext(), "RecordingSubmitSuccess", map);

                return;
            } else if (player.getBookManager().getBook().isFullRecord() && CartoonRecordActivity.autoPlay) {

                getActivity().setResult(Activity.RESULT_OK);
                recordManager.uploadCartoon(getContext(), SearchAudioResult.Status.DIY.getType());
                getActivity().finish();
                return;
            }

            // Shown only when the book is not fully recorded. Choosing the draft option uploads a
            // DRAFT without a callback and finishes without setting a result.
            String content = "此绘本您还有页没有录制完,点击继续录制。";
            String toolTip = "提示";
            ToastUtil.showDialog(getContext(), content, toolTip, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String nowtime = ToastUtil.formatTime(System.currentTimeMillis());
                    String userId = AppFacade.getEngine().getUserPhone();
                    String cartoonName = player.getBookTitle();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("BookName", cartoonName);
                    map.put("ClickTime", nowtime);
                    map.put("PhoneNumber", userId);
                    StatisticsManager.getInstance().onEventWithMap(getContext(), "RecordingSaveToDraft", map);

                    recordManager.uploadCartoon(getContext(), SearchAudioResult.Status.DRAFT.getType());
                    getActivity().finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The continue choice logs RecordingContinuePublish and only dismisses the
                    // dialog.
                    String nowtime = ToastUtil.formatTime(System.currentTimeMillis());
                    String userId = AppFacade.getEngine().getUserPhone();
                    String cartoonName = player.getBookTitle();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("BookName", cartoonName);
                    map.put("ClickTime", nowtime);
                    map.put("PhoneNumber", userId);
                    StatisticsManager.getInstance().onEventWithMap(getContext(), "RecordingContinuePublish", map);
                    dialog.dismiss();
                }
            }, "存至草稿", "继续录制", true);
        }

    }

    // 最长录制180秒,最后10秒显示剩余时间,到时自动停止录音
    private boolean showRemainingTime(int seconds) {
        // At 172 seconds, time is 8 and the label reads 8 seconds left. At 180, time is 0, so a
        // running recording is stopped through toggleRecording and the method returns false. Below
        // 170 the label is untouched, and onPageRefreshed hides it again once recording stops.
        if (seconds >= 170) {
            remainTimeText.setVisibility(View.VISIBLE);
            int time = 180 - seconds;
            remainTimeText.setText("还可以录制 " + time + " 秒");
            if (time <= 0 && recordManager.isRecording()) {
                toggleRecording(null);
                return false;
            }
        }

        return true;
    }

    /**
     * Assigned in the instance initializer below and run by the timer once per second while a page
     * is recording.
     */
    private Runnable tickRunnable;

    {
        // Each tick counts one second and checks the limit. It then sets the page length in
        // milliseconds (7 seconds gives 7000), updates both time labels, and toggles the recording
        // tag between GONE and VISIBLE so it blinks. The rest of the tick still runs after the
        // limit check stops a recording.
        this.tickRunnable = new Runnable() {
            @Override
            public void run() {
                recordSeconds++;

                showRemainingTime(recordSeconds);

                player.setPageLength(recordSeconds * 1000);
                currentTimeText.setText(formatTime(recordSeconds));

                totalTimeText.setText(formatTime(player.getBookLength()));

                recordingTag.setVisibility(recordingTag.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);

            }
        };
    }

    /**
     * Hands both callbacks to recordManager.play. It is called before every page turn.
     */
    private void startRecorder() {
        recordManager.play(startRecordingRunnable, resumeRecordingRunnable);
    }

    /**
     * The only place recordManager is created. The click listeners bound first fire only on user
     * taps, which come after this method finishes.
     */
    @Override
    protected void onBookLoaded() {
        bindClickListeners();

        recordManager = RecordManager.create(player, getActivity(), AndroidUtil.getBooleanParam2(getActivity()));
        // When a record finishes playing, the playing flag is cleared and the controls are
        // refreshed, so the record button replaces the play/pause button.
        recordManager.getPlayer().setCompletionListener(new MediaPlayerManager.CompletionListener() {

            @Override
            public void onCompletion2() {
                recordManager.setPlaying(false);
                refreshPage();
            }
        });

        player.getPlayer().setStartListener(new MediaPlayerManager.StartListener() {

            @Override
            public void onStart() {
                Boolean isTopActivity = PackageUtils.isTopActivity(getActivity(), getActivity().getLocalClassName());
                if (isTopActivity != null) {
                    if (!isTopActivity) {
                        return;
                    }
                }
            }
        });

        // The top status image depends on isOverlayHidden, so the icons are recomputed whenever
        // the toolbar shows or hides.
        setVisibilityListener(new ToolbarVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                updateRecordIcons();
            }
        });
    }

    //更新录制样式
    private void updateRecordIcons() {
        // Picks one drawable for both status images: record_doing while recording, record_done
        // when a record exists, and record_no when nothing is recorded. While a record is playing,
        // both images are hidden. The top image is visible only when the overlay is hidden.
        if (recordManager.isRecording()) {
            recordStatusImage.setVisibility(View.VISIBLE);
            if (isOverlayHidden())
                recordStatusTopImage.setVisibility(View.VISIBLE);
            else
                recordStatusTopImage.setVisibility(View.INVISIBLE);

            int resId = R.drawable.record_doing;
            recordStatusTopImage.setImageResource(resId);
            recordStatusImage.setImageResource(resId);
        } else {
            if (recordManager.hasRecord() && recordManager.isPlaying()) {

                recordStatusTopImage.setVisibility(View.INVISIBLE);
                recordStatusImage.setVisibility(View.INVISIBLE);
                return;
            } else if (recordManager.hasRecord() && !recordManager.isRecording()) {
                recordStatusImage.setVisibility(View.VISIBLE);
                if (isOverlayHidden())
                    recordStatusTopImage.setVisibility(View.VISIBLE);
                else
                    recordStatusTopImage.setVisibility(View.INVISIBLE);

                int resId = R.drawable.record_done;

                recordStatusTopImage.setImageResource(resId);
                recordStatusImage.setImageResource(resId);
            } else if (recordManager.isRecording()) {
                return;
            } else {
                recordStatusImage.setVisibility(View.VISIBLE);
                if (isOverlayHidden())
                    recordStatusTopImage.setVisibility(View.VISIBLE);
                else
                    recordStatusTopImage.setVisibility(View.INVISIBLE);

                int resId = R.drawable.record_no;

                recordStatusTopImage.setImageResource(resId);
                recordStatusImage.setImageResource(resId);
            }
        }
    }

    private void bindClickListeners() {
        // Each button logs its own event and then delegates. The record button logs RecordingStart
        // on both start and stop, and the play/pause button logs RecordingStop.
        rootView.findViewById(R.id.iv_cartoon_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cartoonName = player.getBookTitle();
                String nowtime = ToastUtil.formatTime(System.currentTimeMillis());
                String userId = AppFacade.getEngine().getUserPhone();

                HashMap<String, String> map = new HashMap<>();
                map.put("BookName", cartoonName);
                map.put("ClickTime", nowtime);
                map.put("PhoneNumber", userId);
                StatisticsManager.getInstance().onEventWithMap(getContext(), "RecordingStart", map);
                toggleRecording(v);
            }
        });

        rootView.findViewById(R.id.iv_readcartoon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });

        rootView.findViewById(R.id.iv_cartoon_play_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cartoonName = player.getBookTitle();
                String nowtime = ToastUtil.formatTime(System.currentTimeMillis());
                String userId = AppFacade.getEngine().getUserPhone();

                HashMap<String, String> map = new HashMap<>();
                map.put("BookName", cartoonName);
                map.put("ClickTime", nowtime);
                map.put("PhoneNumber", userId);
                StatisticsManager.getInstance().onEventWithMap(getContext(), "RecordingStop", map);
                togglePlayback(v);
            }
        });

        rootView.findViewById(R.id.iv_prelisten).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cartoonName = player.getBookTitle();
                String nowtime = ToastUtil.formatTime(System.currentTimeMillis());
                String userId = AppFacade.getEngine().getUserPhone();

                HashMap<String, String> map = new HashMap<>();
                map.put("BookName", cartoonName);
                map.put("ClickTime", nowtime);
                map.put("PhoneNumber", userId);
                StatisticsManager.getInstance().onEventWithMap(getContext(), "RecordingAudition", map);
                togglePrelisten(v);
            }
        });

        rootView.findViewById(R.id.iv_cartoon_last).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cartoonName = player.getBookTitle();
                String nowtime = ToastUtil.formatTime(System.currentTimeMillis());
                String userId = AppFacade.getEngine().getUserPhone();

                HashMap<String, String> map = new HashMap<>();
                map.put("BookName", cartoonName);
                map.put("ClickTime", nowtime);
                map.put("PhoneNumber", userId);
                StatisticsManager.getInstance().onEventWithMap(getContext(), "RecordingPrev", map);
                prevPage(v);
            }
        });

        rootView.findViewById(R.id.iv_readcartoon_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cartoonName = player.getBookTitle();
                String nowtime = ToastUtil.formatTime(System.currentTimeMillis());
                String userId = AppFacade.getEngine().getUserPhone();

                HashMap<String, String> map = new HashMap<>();
                map.put("BookName", cartoonName);
                map.put("ClickTime", nowtime);
                map.put("PhoneNumber", userId);
                StatisticsManager.getInstance().onEventWithMap(getContext(), "RecordingNext", map);
                bindViews(v);
            }
        });

        // Opens the feedback screen with the book id and a 1-based page number.
        recoveryButton.setVisibility(View.VISIBLE);
        recoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int bookName = player.getBookManager().getBook().getBookId();
                // The page index is 0-based, so the third page (index 2) is sent as 3.
                int viewIndex = player.getBookManager().getPageIndex() + 1;
                startActivityWithExtras(ProductFeedbackActivity.class, "问题反馈", "record", bookName, viewIndex);
            }
        });

        // Submit runs the same path as the next button on a finished page.
        recordSubmitButton.setVisibility(View.VISIBLE);
        recordSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRecording();
            }
        });
    }

    @Override
    protected void onPageRefreshed() {
        // The record button has three states: rerecord when the page has a record and is not
        // recording, stop while recording, and start otherwise.
        if (recordManager.hasRecord() && !recordManager.isRecording()) {
            statusText.setText(R.string.base_cartoon_fragment_status_pause);
            recordButton.setImageResource(R.drawable.ic_cartoon_rerecord);
            recordDescText.setText("重新录音");
        } else if (recordManager.isRecording()) {
            statusText.setText(R.string.base_cartoon_fragment_status_recording);
            recordButton.setImageResource(R.drawable.ic_cartoon_recording);
            recordDescText.setText("停止录音");
        } else {
            recordButton.setImageResource(R.drawable.ic_cartoon_record);
            recordDescText.setText("开始录音");
        }

        updateRecordIcons();

        // The previous button is disabled while recording. When not recording, the next button
        // shows the quit icon if isPageAvailable, which bindViews turns into a submit, and the
        // icon is hidden on the last page.
        if (recordManager.isRecording()) {
            /** 录音中禁用上一页按钮 */
            lastButton.setImageResource(R.drawable.ic_last_disable);
            lastButton.setClickable(false);
        } else {
            /** 录音结束 */
            remainTimeText.setVisibility(View.GONE);
            lastButton.setImageResource(R.drawable.ic_last);
            lastButton.setClickable(true);
            if (recordManager.isPageAvailable()) {
                nextButton.setImageResource(R.drawable.record_quit);
                nextButton.setVisibility(View.VISIBLE);
                if (player.getBookManager().isLastPage()) {
                    nextButton.setVisibility(View.GONE);
                }
            } else {
                nextButton.setImageResource(R.drawable.ic_next);
            }
        }

        // With a record, prelisten is hidden only while recording. The manager's playing flag
        // swaps the record button for the play/pause button.
        if (recordManager.hasRecord()) {
            if (recordManager.isRecording()) {
                preListenButton.setVisibility(View.GONE);
            } else {
                preListenButton.setVisibility(View.VISIBLE);
            }
            if (recordManager.isPlaying()) {
                playPauseButton.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.GONE);
                recordDescText.setVisibility(View.GONE);
                recordingTag.setVisibility(View.GONE);
                preListenButton.setImageResource(R.drawable.ic_prelisten_exit);
            } else {
                recordingTag.setVisibility(View.VISIBLE);
                recordButton.setVisibility(View.VISIBLE);
                recordDescText.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.GONE);
                preListenButton.setImageResource(R.drawable.ic_prelisten);
            }

            // This uses the underlying player's real state, not the manager flag. While playing,
            // time comes from the player's updates, and otherwise the inherited timer is started.
            if (recordManager.getPlayer().isPlaying()) {
                statusText.setText(R.string.base_cartoon_fragment_status_play);
                playPauseButton.setImageResource(R.drawable.ic_cartoon_pause);
                scheduleTimeUpdate(recordManager.getPlayer());
            } else {
                playPauseButton.setImageResource(R.drawable.ic_cartoon_play);
                startTimer();
            }
        } else {
            playPauseButton.setVisibility(View.GONE);
            preListenButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            recordDescText.setVisibility(View.VISIBLE);
            if (!recordManager.isRecording()) {
                statusText.setText(R.string.base_cartoon_fragment_status_record);
            }
        }

        recordingEnabled = true;

        // The current time resets to 00:00 unless a record is playing, so a stopped page does not
        // keep the last tick's value.
        totalTimeText.setText(formatTime(player.getBookLength()));
        if (!recordManager.isPlaying()) {
            currentTimeText.setText("00:00");
        }
    }

    /**
     * 页面离开 如果录制器处于录制状态则停止
     */
    void stopRecordingOnPause() {
        // recordManager may still be null when onPause comes before the book has loaded. Unlike
        // the stop branch of toggleRecording, this does not flip the recording flag and shows no
        // progress bar. The refresh at the end runs in both cases.
        if (recordManager != null && recordManager.isRecording()) {
            Logger.info("CartoonRecordActivity", "isrecoding should to recordStop ");
            //保存录音
            RecorderListener brecorderlistener = new RecorderListener() {

                @Override
                public void onStateChanged(RecorderState state) {

                }

                @Override
                public void onFailure(String message) {
                    DialogHelper.getInstance().hideAlertDialogSafe();
                }


                @Override
                public void onSaved(String file) {
                    DialogHelper.getInstance().hideAlertDialogSafe();
                    AppFacade.getEngine().runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            refreshPage();
                        }
                    });
                }
            };
            recordManager.getRecorder().registerListener(brecorderlistener);
            //保存录音
            recordManager.uploadRecording(resumeRecordingRunnable);
        } else {
            Logger.info("CartoonRecordActivity", "isrecoding should not to do anything  ");
        }
        refreshPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info("CartoonRecordActivity", "onCreateView");
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                // Only CALL_STATE_RINGING acts: once the book has loaded, togglePlayback pauses a
                // playing record.
                switch (state) {
                    case PhoneStateListener.LISTEN_NONE:
                        break;
                    case PhoneStateListener.LISTEN_CALL_STATE:
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (recordManager != null && recordManager.getPlayer().getState() == MediaPlayerManager.PlayerState.playing) {
                            togglePlayback(null);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        break;
                }
            }
        };
        // Listens for call-state changes only, which are delivered to onCallStateChanged above.
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unregistering with LISTEN_NONE before super keeps the listener from calling into a
        // torn-down view.
        if (phoneStateListener != null) {
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Service.TELEPHONY_SERVICE);
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the book never loaded, in which case there is nothing to stop.
        if (recordManager != null) {
            recordManager.stopRecording();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An in-progress page recording is saved through the recorder listener every time the
        // fragment pauses.
        stopRecordingOnPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Until the disclaimer is accepted, a dialog blocks the screen. Agreeing stores acceptance
        // and then follows the same first-start rule as the else branch, while cancelling finishes
        // the activity.
        boolean agreeCopyright = AppFacade.getEngine().isDisclaimerAccepted(false);
        if (!agreeCopyright) {
            DialogHelper.getInstance().showMessageDialog(getActivity(),
                    "版权声明",
                    R.layout.dialog_zi_layout,
                    "同意",
                    "取消",
                    copyrightNotice,
                    new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean rememberSelection) {
                            AppFacade.getEngine().setDisclaimerAccepted(true);
                            // Even after agreeing, the first start does not resume the recorder.
                            if(firstResume){
                                firstResume=false;
                                return;
                            }
                            syncRecorderState(true);
                        }

                        @Override
                        public void onCancel(boolean rememberSelection) {
                            getActivity().finish();
                        }
                    },
                    false);
        } else {
            if(firstResume){
                firstResume=false;
                return;
            }
            syncRecorderState(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The mirror of onStart: it pauses the recorder if it is recording.
        syncRecorderState(false);
    }

    /**
     * 同步录制状态
     */
    private void syncRecorderState(boolean playing) {
        // True calls resumeRecording only when the manager is not recording, and false calls
        // pauseRecording only when it is. Exactly one branch can act, and a missing manager makes
        // this a no-op.
        if (recordManager == null) {
            return;
        }

        if (playing) {
            if (!recordManager.isRecording()) {
                recordManager.resumeRecording();
            }
        }

        if (!playing) {
            if (recordManager.isRecording()) {
                recordManager.pauseRecording();
            }
        }

    }
}
