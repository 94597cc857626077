/*
 * Declares just a nested callback receiving a string result code and message.
 */
package com.lannezo.robot.sdk.push;

/**
 * 推送设备别名的方法接口
 */
public interface PushAliasApi {
    interface AliasCallback {
        void onResult(String code, String msg);
    }
}
