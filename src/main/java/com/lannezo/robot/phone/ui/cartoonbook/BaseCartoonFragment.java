/*
 * Abstract fragment that shows a picture book one page at a time. onCreateView inflates the
 * layout, and bindViews caches the widgets and wires taps on the words toggle and the background
 * image. loadBook must run after the view exists. It creates the RefreshEngine and a
 * CartoonBookPlayer that draws into bgImage, either at once or only after the user confirms a
 * preview dialog. It also points the player's page listener at refreshPage, which redraws the
 * counter, navigation buttons and page text, then calls the subclass hook. onDestroyView pauses
 * the player and releases the timer's tasks.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.business.CartoonBookPlayer;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.MediaPlayerManager;
import com.lannezo.robot.phone.util.RefreshEngine;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatFragment;

public abstract class BaseCartoonFragment extends StatFragment {
    /**
     * scheduleTimeUpdate passes this value to timer.start and startTimer passes it to
     * timer.release, so the two calls share one value and must stay in step.
     */
    private static int progressUpdateInterval = 2;
    protected CartoonBookPlayer player;
    protected View rootView;
    protected RefreshEngine timer;
    /**
     * Only hideRecordViews reads this; while it is false, every refreshPage hides the recording
     * controls.
     */
    protected boolean recordingEnabled = false;
    private ToolbarVisibilityListener visibilityListener;
    /**
     * Set by loadBook; a value of -1 makes loadBook skip the preview dialog.
     */
    private int position;
    /**
     * While true, refreshPage sets the next and last buttons according to where the current page
     * sits in the book.
     */
    private boolean showPageControls = true;
    /**
     * Tracks whether the top and bottom bars are hidden; toggleOverlay flips it through
     * setOverlayHidden.
     */
    private boolean overlayHidden = false;
    /**
     * Set once the preview dialog is confirmed, so later loadBook calls on this fragment show the
     * book directly.
     */
    private boolean previewConfirmed = false;
    TextView titleText;
    ImageView backButton;
    TextView pageText;
    TextView descText;
    ImageView nextButton;
    RelativeLayout bgLayout;
    RelativeLayout topLayout;
    RelativeLayout wordsPanel;
    RelativeLayout bottomLayout;
    ImageView bgImage;
    ImageView wordsToggle;
    TextView currentTimeText;
    TextView totalTimeText;
    ImageView lastButton;
    ImageView playPauseButton;
    TextView statusText;
    ImageView preListenButton;
    ImageView recordingTag;
    ImageView recordButton;
    TextView remainTimeText;
    TextView recordDescText;
    ImageView recordStatusImage;
    ImageView recordStatusTopImage;
    ImageView recordSubmitButton;
    ImageView recoveryButton;

    /**
     * Must run before any method touches the widget fields; onCreateView calls it right after
     * inflating. A tap on the background image hides or shows the overlay, and a tap on the toggle
     * hides or shows the words panel.
     */
    private void bindViews(View view) {
        titleText = (TextView) view.findViewById(R.id.tv_readcartoon_title);
        totalTimeText = (TextView) view.findViewById(R.id.tv_total_time);
        backButton = (ImageView) view.findViewById(R.id.iv_readcartoon_back);
        pageText = (TextView) view.findViewById(R.id.tv_readcartoon_page);
        descText = (TextView) view.findViewById(R.id.tv_readcartoon_desc);
        nextButton = (ImageView) view.findViewById(R.id.iv_readcartoon_next);
        bgLayout = (RelativeLayout) view.findViewById(R.id.rl_readcartoon_bg);
        topLayout = (RelativeLayout) view.findViewById(R.id.rl_readcartoon_top);
        wordsPanel = (RelativeLayout) view.findViewById(R.id.rl_readcartoon_buttom);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_readcartoon_bottom);
        bgImage = (ImageView) view.findViewById(R.id.iv_readcartoon_bg);
        wordsToggle = (ImageView) view.findViewById(R.id.iv_readcartoon_words_toggle);
        currentTimeText = (TextView) view.findViewById(R.id.tv_current_time);
        totalTimeText = (TextView) view.findViewById(R.id.tv_total_time);
        lastButton = (ImageView) view.findViewById(R.id.iv_cartoon_last);
        playPauseButton = (ImageView) view.findViewById(R.id.iv_cartoon_play_pause);
        statusText = (TextView) view.findViewById(R.id.tv_cartoon_status);
        preListenButton = (ImageView) view.findViewById(R.id.iv_prelisten);
        recordingTag = (ImageView) view.findViewById(R.id.iv_recording_tag);
        recordButton = (ImageView) view.findViewById(R.id.iv_cartoon_record);
        remainTimeText = (TextView) view.findViewById(R.id.tv_remain_time);
        recordDescText = (TextView) view.findViewById(R.id.iv_cartoon_record_desc);
        recordStatusImage = (ImageView) view.findViewById(R.id.iv_cartoon_record_status);
        recordStatusTopImage = (ImageView) view.findViewById(R.id.iv_cartoon_record_status_top);
        recordSubmitButton = (ImageView) view.findViewById(R.id.iv_recording_submit);
        recoveryButton = (ImageView) view.findViewById(R.id.iv_recovery);
        view.findViewById(R.id.iv_readcartoon_words_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWords(v);
            }
        });
        view.findViewById(R.id.iv_readcartoon_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOverlay(v);
            }
        });
    }

    /**
     * This method only hides views and never shows them again; when recordingEnabled is true, the
     * controls keep whatever visibility the layout or the subclass gave them.
     */
    private void hideRecordViews() {
        if (!recordingEnabled) {
            preListenButton.setVisibility(View.GONE);
            recordingTag.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            recordDescText.setVisibility(View.GONE);

        }
    }

    /**
     * Clamps the position to the player's book length, then drops the remainder to whole seconds.
     * For example, 125,900 ms in a longer book becomes 125 s and formats as "02:05". The player
     * must already exist.
     */
    protected String formatTime(long ms) {
        if (ms > player.getBookLength()) {
            ms = player.getBookLength();
        }
        long seconds = ms / 1000;
        return formatTime((int) seconds);
    }

    public int getPosition() {
        return position;
    }

    /**
     * For 3725 s, minutes is 62, hour is 1, minute is 2 and second is 5, giving "01:02:05". Under
     * an hour the hour field is left out, so 125 s gives "02:05".
     */
    protected String formatTime(int seconds) {
        int minutes = seconds / 60;
        int hour = minutes / 60;
        int second = seconds % 60;
        int minite = minutes % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minite, second);
        } else {
            return String.format("%02d:%02d", minite, second);
        }
    }

    /**
     * The current visibility decides the direction, and the toggle's icon is swapped to match the
     * new state.
     */
    public void toggleWords(View v) {
        if (wordsPanel.getVisibility() == View.VISIBLE) {
            wordsPanel.setVisibility(View.GONE);
            wordsToggle.setImageResource(R.drawable.ic_cartoon_words_open);
        } else {
            wordsPanel.setVisibility(View.VISIBLE);
            wordsToggle.setImageResource(R.drawable.ic_cartoon_words_close);
        }
    }

    /**
     * Each time the timer fires, the runnable reads the manager's current position again and
     * writes it into currentTimeText. The timer only exists after loadBook has created it.
     */
    protected void scheduleTimeUpdate(final MediaPlayerManager manager) {
        Runnable updater = new Runnable() {
            @Override
            public void run() {
                // The cast selects the millisecond overload, which clamps and divides by 1000,
                // rather than formatTime(int), which treats its argument as seconds.
                currentTimeText.setText(formatTime((long) manager.getCurrentPosition()));
            }
        };
        timer.start(updater, progressUpdateInterval);
    }

    public void loadBook(final CartoonBookEntity book, int position) {
        this.position = position;
        // Every call replaces the timer with a new RefreshEngine built with 1000.
        timer = new RefreshEngine(getActivity(), 1000);
        if (book.getTitle() != null) {
            titleText.setText(book.getTitle());
        }
        CartoonBookPlayer.setImageWidth(R.drawable.bg_cartoonbook_loading);
        // Without a dialog, an existing player is reused and a new one is built with false as its
        // last argument. The confirmed path always builds a new player with true.
        if (position == -1 || previewConfirmed) {
            if (player == null) {
                player = new CartoonBookPlayer(bgImage, book, getActivity(), null, 0, false);
            }
            // The listener is attached again on every load, so page turns keep calling
            // refreshPage.
            player.setPageListener(new CartoonBookPlayer.PageChangeListener() {
                @Override
                public void onPageChanged() {
                    refreshPage();
                }
            });
            // onBookLoaded runs before the first refreshPage, so subclass setup is in place before
            // onPageRefreshed first fires.
            onBookLoaded();
            refreshPage();
            return;
        }

        // The preview notice has to be confirmed before the book is shown
        FragmentFactory.getRegistry().showConfirmDialog(getActivity(), "提示", "确认"
                , String.format("此功能仅用于预览，使用电子屏幕阅读绘本会损伤孩子视力，建议到书城购买纸质绘本，让%s陪宝宝阅读。"
                        , AppFacade.getEngine().getProductName()), new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean needRemind) {
                        // The flag is set first, so a later loadBook on this fragment skips the
                        // dialog.
                        previewConfirmed = true;
                        player = new CartoonBookPlayer(bgImage, book, getActivity(), null, 0, true);
                        player.setPageListener(new CartoonBookPlayer.PageChangeListener() {
                            @Override
                            public void onPageChanged() {
                                refreshPage();
                            }
                        });
                        onBookLoaded();
                        refreshPage();
                    }

                    @Override
                    public void onCancel(boolean needRemind) {
                        // Cancelling finishes the host activity, so the book cannot be viewed
                        // without confirming the notice.
                        getActivity().finish();
                    }
                });
    }

    /**
     * The listener is optional; setOverlayHidden checks it for null before calling it.
     */
    protected void setVisibilityListener(ToolbarVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Packs two strings and two ints into the intent through the AndroidUtil helpers, so the
     * target activity must read them back with the matching param1 and param2 getters. The new
     * screen slides in from the bottom.
     */
    public void startActivityWithExtras(Class aClass, String content, String url, int id, int id2) {
        Intent intent = new Intent(getActivity(), aClass);
        AndroidUtil.putStringParam1(intent, content);
        AndroidUtil.putStringParam2(intent, url);
        AndroidUtil.putIntParam1(intent, id);
        AndroidUtil.putIntParam2(intent, id2);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.parallel_from_bottom, 0);
    }

    /**
     * Both bars switch together, and the listener receives the new hidden state.
     */
    protected void setOverlayHidden(boolean overlayHidden) {
        this.overlayHidden = overlayHidden;
        int visibility = overlayHidden ? View.GONE : View.VISIBLE;
        topLayout.setVisibility(visibility);
        bottomLayout.setVisibility(visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(overlayHidden);
        }
    }

    /**
     * Returns null until loadBook has created the player, which in the dialog path means until the
     * user confirms.
     */
    public CartoonBookPlayer getPlayer() {
        if (player != null) {
            return player;
        }
        return null;
    }

    public void toggleOverlay(View v) {
        setOverlayHidden(!overlayHidden);
    }

    protected boolean isOverlayHidden() {
        return overlayHidden;
    }

    /**
     * Returns early when the fragment is detached or has no player yet, because page callbacks can
     * arrive in either state.
     */
    public void refreshPage() {
        if (getActivity() == null) {
            return;
        }
        if (player == null) {
            return;
        }
        int count = player.getBookManager().getPageCount();
        // The page index starts at 0, so 1 is added for display: index 0 in a 12-page book shows 1
        // and 12 in the format string.
        int current = player.getBookManager().getPageIndex() + 1;
        String pageShow = getResources().getString(R.string.base_cartoon_fragment_page);
        pageText.setText(String.format(pageShow, current, count));

        // On the last page nextButton ends GONE and lastButton is shown.
        if (showPageControls) {
            // A one-page book is both first and last, so it takes this branch and shows only the
            // next button.
            if (player.getBookManager().isFirstPage()) {
                nextButton.setVisibility(View.VISIBLE);
                lastButton.setVisibility(View.GONE);
            } else if (!player.getBookManager().isLastPage()) {
                nextButton.setVisibility(View.VISIBLE);
                lastButton.setVisibility(View.VISIBLE);
            } else {
                lastButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            }
        }
        // Null or empty page text is replaced with a fixed fallback text.
        if (TextUtils.isEmpty(player.getBookManager().getPageText())) {
            descText.setText("暂无绘本文本");
        } else {
            descText.setText(player.getBookManager().getPageText());
        }
        // The subclass hook runs after the base views are updated. hideRecordViews runs last, so
        // the hook cannot leave recording controls showing while recordingEnabled is false.
        onPageRefreshed();
        hideRecordViews();
    }

    protected void startTimer() {
        timer.release(progressUpdateInterval);
    }

    /**
     * Called once the player is ready, just before the first refreshPage.
     */
    protected abstract void onBookLoaded();

    /**
     * Called at the end of every refreshPage that passes its null checks.
     */
    protected abstract void onPageRefreshed();

    /**
     * Inflates the layout without attaching it to the container, binds the widgets and keeps the
     * root in rootView for subclasses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("basecartoon", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_base_cartoon, container, false);
        bindViews(view);
        rootView = view;
        return rootView;
    }


    /**
     * Playback is paused and all timer tasks are released when the view goes. The null checks
     * cover the case where loadBook never ran.
     */
    @Override
    public void onDestroyView() {
        Logger.debug("basecartoon", "onDestroyView");
        super.onDestroyView();


        if (player != null) {
            player.pause();
        }
        if (timer != null) {
            timer.releaseAll();
        }
    }

    /**
     * Receives the new hidden state each time setOverlayHidden runs.
     */
    public static interface ToolbarVisibilityListener {
        public void onVisibilityChanged(boolean overlayHidden);
    }
}
