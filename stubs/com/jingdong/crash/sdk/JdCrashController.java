// Stand-in for the JD crash-report SDK (com.jingdong.crash.sdk, used by the JD Kepler shop pieces): the crash-report service cannot be had here.
package com.jingdong.crash.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes exceptions the shop code caught, under a tag, and keeps them in memory with the time they
 * came; with no crash-report service they are not sent anywhere.
 */
public class JdCrashController {

    private static final List<String> reports = new ArrayList<String>();

    public static void postCatchedExceptionByTag(Throwable throwable, String tag) {
        String report = System.currentTimeMillis() + " [" + tag + "] " + Log.getStackTraceString(throwable);
        synchronized (reports) {
            reports.add(report);
        }
        Log.w("JdCrashController", report);
    }
}
