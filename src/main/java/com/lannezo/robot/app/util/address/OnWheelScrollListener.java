/*
 * Callbacks that open and close one scrolling session of a WheelView.
 */
package com.lannezo.robot.app.util.address;

/**
 * Told when the wheel starts and stops scrolling.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
