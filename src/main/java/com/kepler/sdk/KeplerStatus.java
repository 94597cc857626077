/*
 * Holds one shared status object, created on the first getInstance(); its report flag starts on
 * and nothing in this class turns it off.
 */
package com.kepler.sdk;

/**
 * The running state of the shop pieces.
 */
public class KeplerStatus {

    private static KeplerStatus instance;

    private boolean reportEnabled = true;

    public static synchronized KeplerStatus getInstance() {
        if (instance == null) {
            instance = new KeplerStatus();
        }
        return instance;
    }

    /**
     * Whether caught errors may be reported (CrashReporter asks before each report).
     */
    public boolean isReportEnabled() {
        return reportEnabled;
    }
}
