/*
 * Holds the chat robot user id, readable but not settable here.
 */
package com.lannezo.robot.app.appbean.aichat;

/**
 * 图灵机器人用户id
 */
public class AIUserID {

    private String userid;

    public String getUserid() {
        return userid;
    }
}
