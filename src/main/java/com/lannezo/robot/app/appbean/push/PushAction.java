/*
 * Push message request: target channel, body, type and optional string extras.
 */
package com.lannezo.robot.app.appbean.push;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息
 */
public class PushAction extends BaseActionData {

    public String tochannel;//推送目标渠道
    public String message;//消息体
    public int type;//消息类型:1=>通知
    public Map<String, String> extras;//附加字段

    /**
     * Creates the map on first use, so extras stays null until a key is added; a repeated key
     * replaces its earlier value.
     */
    public void addExtras(String key, String value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }
}
