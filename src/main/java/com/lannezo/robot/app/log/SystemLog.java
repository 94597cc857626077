package com.lannezo.robot.app.log;

import com.lannezo.base.log.Logger;
import com.lannezo.robot.phone.util.ToastUtil;

public class SystemLog {
    public static String tag = "DocSys";

    private static boolean enabled = true;

    /**
     * Goes to both Logger and the file log; the other methods here write only to the file log.
     */
    public static void logSystem(String msg) {
        if (!enabled) {
            return;
        }
        Logger.log(tag, "" + msg);
        ToastUtil.writeLog(tag, "logSystem", msg);
    }

    public static void logUpdate(String msg) {
        if (!enabled) {
            return;
        }
        ToastUtil.writeLog(tag, "logUpdate", msg);
    }

    public static void logError(String msg) {
        if (!enabled) {
            return;
        }
        ToastUtil.writeLog(tag, "logError", msg);
    }

    public static void logAlarm(String msg) {
        if (!enabled) {
            return;
        }
        ToastUtil.writeLog(tag, "logAlarm", msg);
    }
}
