package com.lannezo.robot.app.log;

import com.lannezo.base.log.Logger;
import com.lannezo.robot.phone.util.ToastUtil;

public class ImageLog {
    public static String tag = "DocImage";

    private static boolean enabled = true;

    /**
     * Writes to the file log under lResult and also to Logger.
     */
    public static void logResult(String msg) {
        logTagged("lResult", msg);
        logImage(msg);
    }

    private static void logTagged(String wrapper, String msg) {
        ToastUtil.writeLog(tag, wrapper, msg);
    }

    public static void logImage(String msg) {
        Logger.log(tag, "" + msg);
    }

    public static void logImageUrl(String url) {
        // Logger gets the url with a "limg:" prefix; the file log gets it under docImg.
        Logger.log(tag, "limg:" + url);
        logTagged("docImg", "" + url);
    }
}
