/*
 * Forwards caught errors to the crash controller, but only when the status singleton enables
 * reporting, the SDK crash flag is on and the config does not ignore the given sign; both entry
 * points share this same gate.
 */
package com.kepler.sdk;

import com.jingdong.crash.sdk.JdCrashController;

public class CrashReporter
{
    public static void logError(String tag, String sign)
    {
        if ((KeplerStatus.getInstance().isReportEnabled()) && (SdkFlags.crashReportOn) &&
                (!isTagIgnored(sign)))
            JdCrashController.postCatchedExceptionByTag(new Exception(tag), sign);
    }

    public static void logThrowable(Throwable tr, String sign)
    {
        if ((KeplerStatus.getInstance().isReportEnabled()) && (SdkFlags.crashReportOn) &&
                (!isTagIgnored(sign)))
            JdCrashController.postCatchedExceptionByTag(tr, sign);
    }

    static boolean isTagIgnored(String shortName)
    {
        return SdkConfig.getInstance().isCrashTagIgnored(shortName);
    }
}
