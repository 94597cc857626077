/*
 * Story logging that only appends file records under tag, each method with its own label, and
 * skips them when enabled is false; nothing goes to the debug log.
 */
package com.lannezo.robot.app.log;

import com.lannezo.imlib.util.Util;

public class MediaLog {
    public static String tag = "DocMedia";

    private static boolean enabled = true;

    private static long lastLogTime;

    public static void logStory(String msg) {
        if (!enabled) {
            return;
        }
        Util.saveInfo2File(tag, "logStory", msg, true);
    }

    public static void logStoryLog(String msg) {
        if (!enabled) {
            return;
        }
        Util.saveInfo2File(tag, "logStoryLog", msg, true);
    }
}
