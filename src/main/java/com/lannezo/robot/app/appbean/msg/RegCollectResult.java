/*
 * The saved messages returned, as CollectionMsgBean entries.
 */
package com.lannezo.robot.app.appbean.msg;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

/**
 * 收藏的消息列表
 */
public class RegCollectResult extends Result {

    public List<CollectionMsgBean> collections;
}
