/*
 * Drives a WheelView's motion from touch input and timed animation. onTouchEvent feeds drags
 * straight to onScroll and passes events to a GestureDetector, whose fling starts a Scroller
 * animation; scroll starts a timed one. A main-thread handler then steps the Scroller one message
 * at a time and reports each change. When a MESSAGE_SCROLL animation ends, justify lets the
 * listener start a snapping scroll that runs under MESSAGE_JUSTIFY. When that ends, onFinished
 * closes the session that onStarted opened.
 */
package com.lannezo.robot.app.util.address;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Turns drags, flings and scroll requests into a stream of onScroll distances for a WheelView.
 * A positive distance moves the content down. When the movement ends the listener gets onJustify
 * (to snap to an item, which it may do with scroll) and then onFinished.
 */
public class WheelScroller {

    public interface ScrollerListener {
        void onStarted();

        void onScroll(int distance);

        void onFinished();

        void onJustify();
    }

    private static final int DEFAULT_DURATION = 400;
    // Closer than this to its end, a scroll counts as done.
    private static final int MIN_DELTA = 1;

    /**
     * The message kind decides what follows when the animation ends: a justify step after SCROLL,
     * the end of the session after JUSTIFY.
     */
    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;

    private final Context context;
    private final ScrollerListener listener;
    private final GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastScrollY;
    private float lastTouchedY;
    /**
     * True between onStarted and onFinished, so each is sent once per session.
     */
    private boolean scrolling;

    private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA) {
                currY = scroller.getFinalY();
                scroller.forceFinished(true);
            }
            // Reports the change since the last step rather than the position, so onScroll gets
            // increments. For this to work, lastScrollY must be reset to 0 whenever an animation
            // starts from 0.
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScroll(delta);
            }
            if (!scroller.isFinished()) {
                sendEmptyMessage(msg.what);
            } else if (msg.what == MESSAGE_SCROLL) {
                // If onJustify calls scroll, its SCROLL message is replaced by the JUSTIFY message
                // that justify posts. The snap animation therefore ends in finishScrolling instead
                // of justifying again.
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelScroller(Context context, ScrollerListener listener) {
        this.context = context;
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are followed in onTouchEvent.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Flings from 0 with the y velocity negated, within bounds wide enough never to
                // stop it early; the handler then reports its movement.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                setNextMessage(MESSAGE_SCROLL);
                return true;
            }
        });
        // With long press off, a finger held still before dragging can still end in a fling.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    public void setInterpolator(Interpolator interpolator) {
        // The old Scroller is stopped first so its animation does not carry on; later handler
        // steps read the new one.
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * Scrolls distance pixels (positive moves the content up) in time milliseconds, or in the
     * default time when time is 0.
     */
    public void scroll(int distance, int time) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        // For example, scroll(120, 0) moves 120 pixels over DEFAULT_DURATION.
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : DEFAULT_DURATION);
        setNextMessage(MESSAGE_SCROLL);
        startScrolling();
    }

    /**
     * Ends the current movement where it is; the justify and finish steps still follow.
     */
    public void stopScrolling() {
        scroller.forceFinished(true);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedY = event.getY();
                // A touch halts any running animation and drops its pending steps, so neither
                // justify nor onFinished comes from that animation. The session stays open until
                // this touch's release justifies.
                scroller.forceFinished(true);
                animationHandler.removeMessages(MESSAGE_SCROLL);
                animationHandler.removeMessages(MESSAGE_JUSTIFY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down gives a positive distance. The cast drops fractions, and
                // lastTouchedY moves only after a whole pixel is reported, so slow sub-pixel
                // motion adds up instead of being lost.
                int distance = (int) (event.getY() - lastTouchedY);
                if (distance != 0) {
                    startScrolling();
                    listener.onScroll(distance);
                    lastTouchedY = event.getY();
                }
                break;
        }
        // A release that did not start a fling snaps the wheel to an item.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private void setNextMessage(int message) {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
        // Clearing both kinds first keeps at most one animation loop running.
        animationHandler.sendEmptyMessage(message);
    }

    private void justify() {
        listener.onJustify();
        // Posted after onJustify, so a scroll started there is the animation this message steps.
        setNextMessage(MESSAGE_JUSTIFY);
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            listener.onStarted();
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            listener.onFinished();
            scrolling = false;
        }
    }
}
