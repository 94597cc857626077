package com.kepler.sdk;

/**
 * Global switches of the shop pieces.
 */
public class SdkFlags {

    /**
     * CrashReporter sends nothing while this is off.
     */
    public static boolean crashReportOn = true;
}
