/*
 * Message telling a device to turn local story playback on or off, fixed at construction.
 */
package com.lannezo.robot.app.appbean.account;

/**
 * 听听本地播放模式开关,推送给设备
 */
public class PushLocalStoryMsg {

    public boolean isOpen;

    public PushLocalStoryMsg(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
