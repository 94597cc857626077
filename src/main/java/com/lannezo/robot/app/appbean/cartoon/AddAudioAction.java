/*
 * Request that uploads a recorded audio for a book. All five fields are set through the
 * constructor.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 上传绘本音频
 */
public class AddAudioAction extends BaseActionData {

    public int bookid;
    public int type;//见 SearchAudioAction.Type
    public String audioname;
    public String audiourl;
    public int bookindex;

    /**
     * Arguments follow field order. bookid, type and bookindex are all ints, so passing them in
     * the wrong order still compiles.
     */
    public AddAudioAction(int bookid, int type, String audioname, String audiourl, int bookindex) {
        this.bookid = bookid;
        this.type = type;
        this.audioname = audioname;
        this.audiourl = audiourl;
        this.bookindex = bookindex;
    }
}
