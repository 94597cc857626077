/*
 * A saved chat message of kind voice, chatai or text, with its sender, URL, content and the time
 * it was saved.
 */
package com.lannezo.robot.app.appbean.msg;

import java.io.Serializable;

/**
 * 收藏的聊天消息
 */
public class CollectionMsgBean implements Serializable {

    public int id;
    public String creator;//消息发送者
    public String name;//收藏名称(收藏日期)
    public int type;//见 Type
    public String url;//语音地址
    public String description;//文字内容或语音时长
    public long time;//收藏时间

    public enum Type {
        voice(0), chatai(1), text(2);

        /**
         * This number is what goes in the bean's type field: voice 0, chatai 1, text 2.
         */
        public final int type;

        Type(int type) {
            this.type = type;
        }
    }
}
