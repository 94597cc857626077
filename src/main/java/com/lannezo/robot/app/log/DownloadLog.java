package com.lannezo.robot.app.log;

import com.lannezo.base.log.Logger;
import com.lannezo.robot.phone.util.ToastUtil;

public class DownloadLog {
    public static String tag = "DocDownload";

    private static boolean enabled = true;

    private static boolean detailEnabled = false;

    public static void logBook(String msg) {
        if (!enabled) {
            return;
        }
        // Prefixing "" turns a null msg into "null" for Logger.
        Logger.log(tag, "" + msg);
        ToastUtil.writeLog(tag, "logBook", msg);
    }

    public static void logDiyBook(String msg) {
        if (!enabled) {
            return;
        }
        Logger.log(tag, "" + msg);
        ToastUtil.writeLog(tag, "logDIYBook", msg);
    }

    public static void logDiyFm(String msg) {
        if (!enabled) {
            return;
        }
        Logger.log(tag, "" + msg);
        ToastUtil.writeLog(tag, "logDIYFM", msg);
    }

    /**
     * Gated by detailEnabled, not enabled. Writes only to the file log, never to Logger.
     */
    public static void logDetail(String msg) {
        if (!detailEnabled) {
            return;
        }
        ToastUtil.writeLog(tag, "logDetail", msg);
    }
}
