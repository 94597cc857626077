/*
 * Request for a book's audio or recommended books, filtered by author type and status, paged.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询绘本音频/推荐绘本
 */
public class SearchAudioAction extends BaseActionData {

    public Integer bookid;
    public int type;//Type 的序号
    public int status;//见 SearchAudioResult.Status
    public Integer bookindex;
    public int pageindex;
    public int pagesize;

    /**
     * 音频的作者类型,按序号发送:0=>老师,1=>用户
     */
    public enum Type {
        /**
         * The type field takes ordinal(), so TEACHER is 0 and USER is 1; reordering these
         * constants changes what is sent.
         */
        TEACHER, USER
    }
}
