/*
 * Paged request for the comments on one shelf share, keyed by its String shareid.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询书架分享的评论
 */
public class CommentsAction extends BaseActionData {

    public String shareid;
    public int pageindex;
    public int pagesize;
}
