/*
 * Request to delete saved messages, several at once.
 */
package com.lannezo.robot.app.appbean.msg;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 删除收藏的消息
 */
public class DelCollectAction extends BaseActionData {

    public String ids;//收藏id,逗号分隔
}
