/*
 * Static switch in front of android.util.Log. While logging is disabled, each level method returns
 * at once; otherwise it writes the message under the given tag. setLogDisabled sets the switch,
 * and a key file on external storage can override a request to disable.
 */
package com.lannezo.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class Logger {

    /**
     * Starts disabled, so nothing is written until setLogDisabled(false) or the key-file rule
     * turns logging on.
     */
    private static boolean logDisabled = true;
    private static String keyFilePath = "/sdcard/LanneZo_kEy";

    public static void debug(String tag, String message) {
        if (logDisabled) {
            return;
        }
        // TextUtils.isEmpty is true for null as well as "", so empty messages are dropped even
        // when logging is enabled.
        if (!TextUtils.isEmpty(message)) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (logDisabled) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (logDisabled) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message) {
        if (logDisabled) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            Log.e(tag, message);
        }
    }

    public static void errorWithThrowable(String tag, String message, Throwable t) {
        if (logDisabled) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            Log.e(tag, message, t);
        }
    }

    public static void setLogDisabled(boolean logDisabled) {
        // a key file on the sd card turns logging on even when asked to disable it
        File file = new File(keyFilePath);
        // setLogDisabled(true) with the file present leaves logging on. setLogDisabled(false)
        // turns it on whether or not the file exists.
        if(logDisabled && file.exists()){
            Logger.logDisabled = false ;
        }else{
            Logger.logDisabled = logDisabled ;
        }

        // Written with Log.e directly, so the resulting state is printed even when logging ends up
        // disabled.
        Log.e("Mr.Doe",Logger.logDisabled +"");
    }
}
