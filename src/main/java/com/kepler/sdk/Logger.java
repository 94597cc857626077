/*
 * Debug-only logging helpers that print or log to Logcat only while Config.debug is set.
 */
package com.kepler.sdk;

import android.text.TextUtils;
import android.util.Log;

public class Logger
{
    public static void logException(Exception e)
    {
        if (Config.debug)
            e.printStackTrace();
    }

    public static void logError(String tag, String msg)
    {
        // The non-short-circuit & still evaluates every check; TextUtils.isEmpty treats null and
        // "" alike, so both tag and message must be non-empty.
        if ((Config.debug) &
                (!TextUtils.isEmpty(tag)) &
                (!TextUtils.isEmpty(msg)))
            Log.e(tag, msg);
    }

    public static void logWarning(String tag, String msg)
    {
        if ((Config.debug) &
                (!TextUtils.isEmpty(tag)) &
                (!TextUtils.isEmpty(msg)))
            Log.w(tag, msg);
    }
}
