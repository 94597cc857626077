/*
 * Request that posts a comment on an audio, or a reply to an existing comment, with the
 * commenter's name and avatar.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 评论音频
 */
public class AudioCommentAction extends BaseActionData {

    public int audioid;
    public int bookid;
    public String name;//评论人
    public String image;//评论人头像
    public String content;
    /**
     * Boxed, so both can stay null. Set them together with commenteename when replying to a
     * comment.
     */
    public Integer commentid;//回复的评论id
    public Integer commenteeid;//被回复人id
    public String commenteename;//被回复人
}
