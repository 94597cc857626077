/*
 * Request for commenting on a shelf share or deleting one. commentid is boxed, so it can be null
 * when the comment is not a reply.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 评论/删除书架分享
 */
public class CommentAction extends BaseActionData {

    public String shareid;
    public boolean isorg;//是否绘本馆
    public Integer commentid;//回复的评论id
    public String content;
}
