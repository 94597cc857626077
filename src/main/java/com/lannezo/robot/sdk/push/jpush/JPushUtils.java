/*
 * Reads the JPush app key from the application's manifest meta-data and supplies the blank-string
 * check that the receiver uses before attaching extras to its re-broadcast.
 */
package com.lannezo.robot.sdk.push.jpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class JPushUtils {
    public static String getAppKey(Context context) {
        String metaKey = "JPUSH_APPKEY";
        String appKey = null;
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle bundle = appInfo.metaData;
                if (bundle != null) {
                    appKey = bundle.getString(metaKey);
                    // Only a value of exactly 24 characters is kept; a 23-character value returns
                    // null, which is also the result for a missing key or an unknown package.
                    if (appKey != null && appKey.length() != 24) {
                        appKey = null;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return appKey;
    }

    public static boolean isBlank(String value){
        if(null==value){
            return true;
        }
        if(value.length() == 0){
            return true;
        }
        // Whitespace-only input such as "  " trims to length 0, so it counts as blank.
        value = value.trim();

        return value.length() == 0;
    }
}
