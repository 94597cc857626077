/*
 * Request for saved messages, fetched a page at a time.
 */
package com.lannezo.robot.app.appbean.msg;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 查询收藏的消息
 */
public class GetCollectAction extends BaseActionData {

    public int pageindex;
    public int pagesize;
}
