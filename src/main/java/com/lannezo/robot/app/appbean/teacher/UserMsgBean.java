/*
 * Sender details in a chat message: user id, nickname, avatar and description.
 */
package com.lannezo.robot.app.appbean.teacher;

/**
 * 聊天消息中的发送者信息
 */
public class UserMsgBean {

    public Integer userid;
    public String nickname;
    public String image;
    public String desc;
}
