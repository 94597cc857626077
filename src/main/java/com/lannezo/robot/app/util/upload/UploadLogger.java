/*
 * Lazily created singleton that forwards info, debug and error messages to one TagLogger tagged
 * "Upload", which the private constructor enables.
 */
package com.lannezo.robot.app.util.upload;

import com.lannezo.robot.app.util.TagLogger;

public class UploadLogger {
    public static UploadLogger instance;
    public static String TAG = "Upload";
    private TagLogger logger;

    public static UploadLogger getInstance() {
        if (instance == null) {
            instance = new UploadLogger();
        }
        return instance;
    }

    private UploadLogger() {
        getLogger();
        setEnabled(true);
    }

    private void setEnabled(boolean enabled) {
        getLogger().setEnabled(enabled);
    }

    /**
     * The constructor calls this before setEnabled, so the logger exists by the time it is
     * enabled; every later call reuses the same TagLogger.
     */
    private TagLogger getLogger() {
        if (logger == null) {
            logger = new TagLogger(TAG);
        }
        return logger;
    }

    public void logInfo(String msg) {
        getLogger().logInfo(msg);
    }

    public void logDebug(String msg) {
        getLogger().logDebug(msg);
    }

    public void logError(String msg) {
        getLogger().logError(msg);
    }
}
