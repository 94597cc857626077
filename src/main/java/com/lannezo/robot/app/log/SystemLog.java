/*
 * System logging under tag "DocSys": every method returns early when enabled is false and
 * otherwise appends a file record with its own label, and logSystem() also writes the message to
 * the debug log.
 */
package com.lannezo.robot.app.log;

import com.lannezo.util.Logger;
import com.lannezo.imlib.util.Util;

public class SystemLog {
    public static String tag = "DocSys";

    private static boolean enabled = true;

    public static void logSystem(String msg) {
        if (!enabled) {
            return;
        }
        // "" + msg turns a null message into the text "null" for the debug call.
        Logger.debug(tag, "" + msg);
        Util.saveInfo2File(tag, "logSystem", msg, true);
    }

    public static void logUpdate(String msg) {
        if (!enabled) {
            return;
        }
        Util.saveInfo2File(tag, "logUpdate", msg, true);
    }

    public static void logError(String msg) {
        if (!enabled) {
            return;
        }
        Util.saveInfo2File(tag, "logError", msg, true);
    }

    public static void logAlarm(String msg) {
        if (!enabled) {
            return;
        }
        Util.saveInfo2File(tag, "logAlarm", msg, true);
    }
}
