/*
 * Reply of the chat robot; only its text is readable.
 */
package com.lannezo.robot.app.appbean.aichat;

/**
 * 图灵机器人对话应答
 */
public class AIResult {

    private String text;

    public String getText() {
        return text;
    }
}
