/*
 * Message telling a device to turn demo mode on or off, fixed at construction.
 */
package com.lannezo.robot.app.appbean.account;

/**
 * 演示模式开关,推送给设备
 */
public class PushDemoModelMsg {

    public boolean isOpen;

    public PushDemoModelMsg(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
