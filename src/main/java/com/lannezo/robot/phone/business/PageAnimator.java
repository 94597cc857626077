/*
 * A bare start/stop pair with no state of its own, so the caller alone decides when animation
 * runs.
 */
package com.lannezo.robot.phone.business;

/**
 * An animation that runs while a picture-book page plays. CartoonBookPlayer starts it when it
 * turns to a page and stops it when playback is paused.
 */
public interface PageAnimator {

    void start();

    void stop();
}
