/*
 * Static download logging. The three methods gated by enabled write msg to the debug log and also
 * append it as a file record under tag, each with its own label. logDetail() writes only the file
 * record, and only when detailEnabled is true; its starting value false stops it.
 */
package com.lannezo.robot.app.log;

import com.lannezo.util.Logger;
import com.lannezo.imlib.util.Util;

public class DownloadLog {
    public static String tag = "DocDownload";

    private static boolean enabled = true;

    private static boolean detailEnabled = false;

    public static void logBook(String msg) {
        if (!enabled) {
            return;
        }
        Logger.debug(tag, "" + msg);
        Util.saveInfo2File(tag, "logBook", msg, true);
    }

    public static void logDiyBook(String msg) {
        if (!enabled) {
            return;
        }
        Logger.debug(tag, "" + msg);
        Util.saveInfo2File(tag, "logDIYBook", msg, true);
    }

    public static void logDiyFm(String msg) {
        if (!enabled) {
            return;
        }
        Logger.debug(tag, "" + msg);
        Util.saveInfo2File(tag, "logDIYFM", msg, true);
    }

    public static void logDetail(String msg) {
        if (!detailEnabled) {
            return;
        }
        Util.saveInfo2File(tag, "logDetail", msg, true);
    }
}
