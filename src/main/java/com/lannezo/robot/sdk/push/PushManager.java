/*
 * Lazily created singleton whose setAlias runs the whole JPush setup and alias registration in one
 * call.
 */
package com.lannezo.robot.sdk.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lannezo.util.Logger;
import com.lannezo.robot.sdk.push.jpush.JPushUtils;

public class PushManager implements PushAliasApi {

    private static PushManager instance;
    private AliasCallback callback;

    public static PushManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new PushManager();
        return instance;
    }

    /**
     * Each call repeats debug mode and init before the alias is sent; the outcome is reported to
     * the given TagAliasCallback.
     */
    public void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        // 设置通知的最大显示个数
        JPushInterface.setLatestNotificationNumber(context, 1);
        JPushInterface.setAlias(context, alias, callback);
        // Concatenating with an empty string logs the text null if no app key is found.
        Logger.debug("Push", "" + JPushUtils.getAppKey(context));
    }


    public AliasCallback getCallback() {
        return this.callback;
    }


}
