/*
 * Request for one turn with the chat robot; key, message text and user id are set through setters
 * and have no getters here.
 */
package com.lannezo.robot.app.appbean.aichat;

/**
 * 图灵机器人对话请求
 */
public class AIPost {

    private String key;
    private String info;
    private String userid;

    public void setKey(String key) {
        this.key = key;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
