/*
 * Serializable base for request action data; its only state is the session token.
 */
package com.lannezo.robot.app.appbean.base;

import java.io.Serializable;

/**
 * Action数据(Request.actiondata)的基类
 */
public class ActionData implements Serializable {

    public String token; //令牌,RequestTask发送前填入
}
