/*
 * Audio detail response. It carries the book's cover, name and preview pages; the audio's author,
 * avatar, url, upload time and likes; and then a list of comments, each with nested replies.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 音频详情(评论列表)
 */
public class AudioDetailResult extends Result {

    public String cover;//绘本封面
    public String name;//绘本名称
    /**
     * Reuses BookDetailResult.Preview, so the page images share the shape used on the book-detail
     * response.
     */
    public List<BookDetailResult.Preview> bookpreview;//绘本图片
    public String author;//音频作者
    public String image;//作者头像
    public String url;
    public long time;//上传时间
    public int likes;//点赞数
    /**
     * This is an int flag, not a boolean. Compare it with 1 as the field comment gives it; no
     * other values are defined here.
     */
    public int islike;//1 = 已点赞
    /**
     * sum is the total comment count. The comments list is a separate field and may hold fewer
     * entries.
     */
    public int sum;//评论数
    public List<Recommend> comments;

    /**
     * 一条评论
     */
    public static class Recommend implements Serializable {
        public int id;//评论id
        public int userid;//评论人id
        public String name;//评论人
        public String image;//评论人头像
        public String content;
        public long time;
        public List<Revert> reverts;//回复

        /**
         * 一条回复
         */
        public static class Revert implements Serializable {
            /**
             * Spelled useid here, unlike userid in Recommend. Keep that spelling when reading this
             * field.
             */
            public int useid;//回复人id
            public int commentid;//所属评论id
            public String name;//回复人
            public String commenteename;//被回复人
            public String content;
        }
    }
}
