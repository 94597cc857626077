/*
 * Image logging under tag "DocImage": logResult() and logImageUrl() write both a file record and a
 * debug line, logImage() writes only a debug line, and none of them checks the enabled flag.
 */
package com.lannezo.robot.app.log;

import com.lannezo.util.Logger;
import com.lannezo.imlib.util.Util;

public class ImageLog {
    public static String tag = "DocImage";

    private static boolean enabled = true;

    public static void logResult(String msg) {
        logTagged("lResult", msg);
        logImage(msg);
    }

    private static void logTagged(String wrapper, String msg) {
        Util.saveInfo2File(tag, wrapper, msg, true);
    }

    public static void logImage(String msg) {
        Logger.debug(tag, "" + msg);
    }

    public static void logImageUrl(String url) {
        Logger.debug(tag, "limg:" + url);
        logTagged("docImg", "" + url);
    }
}
