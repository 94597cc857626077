/*
 * Request to save messages or change saved ones, sending several beans at once.
 */
package com.lannezo.robot.app.appbean.msg;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.List;

/**
 * 收藏消息/修改收藏
 */
public class RegCollectAction extends BaseActionData {

    public List<CollectionMsgBean> collections;
}
