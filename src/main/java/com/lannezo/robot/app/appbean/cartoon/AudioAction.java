/*
 * Request shape shared by liking an audio and by making it a book's current audio. Both are
 * identified by the audio id and the book id.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 点赞音频/设置绘本当前音频
 */
public class AudioAction extends BaseActionData {

    public int audioid;
    public int bookid;
}
