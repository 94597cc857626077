package com.lannezo.robot.app.log;

import com.lannezo.robot.phone.util.ToastUtil;

/**
 * Both methods write only to the file log, not to Logger.
 */
public class MediaLog {
    public static String tag = "DocMedia";

    private static boolean enabled = true;

    private static long lastLogTime;

    public static void logStory(String msg) {
        if (!enabled) {
            return;
        }
        ToastUtil.writeLog(tag, "logStory", msg);
    }

    public static void logStoryLog(String msg) {
        if (!enabled) {
            return;
        }
        ToastUtil.writeLog(tag, "logStoryLog", msg);
    }
}
