/*
 * Static helpers that read the app's own versionCode and check whether a named activity is at the
 * top of the foremost task.
 */
package com.lannezo.robot.phone.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lannezo.util.Logger;

import java.util.List;

public class PackageUtils {
    private PackageUtils() {
        // Throwing here blocks instantiation even through reflection.
        throw new AssertionError();
    }

    /**
     * get App versionCode
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;
        if (context == null) {
            return -1;
        }
        packageManager = context.getPackageManager();
        if (packageManager == null) {
            return -1;
        }
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo == null ? -1 : packageInfo.versionCode;

    }

    /**
     * Tri-state result: null when the context is null, the class name is empty or no task info is
     * returned; otherwise true or false. getRunningTasks(1) gives only the foremost task, and
     * newer Android versions limit it to the caller's own tasks.
     */
    public static Boolean isTopActivity(Context context,String activityClass){
        if(context==null){
            return null;
        }
        if(TextUtils.isEmpty(activityClass)){
            return null;
        }
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if(AndroidUtil.isEmptyList(taskInfo)){
            return null;
        }
        Logger.debug("PackageUtils","isTopActivity: "+activityClass+"  -->"+taskInfo.get(0).topActivity.getClassName());
        // activityClass must be the fully qualified name as returned by getClassName, for example
        // package.MainActivity, not the simple name.
        return activityClass.equals(taskInfo.get(0).topActivity.getClassName());
    }
}
