/*
 * A single shelf-share comment rather than a list: the commenter's name and avatar, the text and
 * the time.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 一条书架分享的评论
 */
public class CommentsResult extends Result {

    public String name;//评论人
    public String image;//评论人头像
    public String content;
    public long time;//评论时间
}
