/*
 * Writes IM log lines through one shared TagLogger under the tag "IM_FUNC", and logging is
 * switched on when the instance is first created.
 */
package com.lannezo.robot.phone.ui.im;

import com.lannezo.robot.app.util.TagLogger;

/**
 * IM日志
 */

public class ImLogger {
    private static ImLogger instance;
    private TagLogger logger;
    private static boolean debugEnabled = true;
    private static String tag = "IM_FUNC";

    /**
     * Creates the logger and enables it, so every level writes from the first call.
     */
    private ImLogger() {
        this.getLogger();
        this.setLogEnabled(true);
    }


    public static ImLogger getInstance() {
        if (instance == null) {
            instance = new ImLogger();
        }
        return instance;
    }

    private void setLogEnabled(boolean isEnabled) {
        getLogger().setEnabled(isEnabled);
    }

    /**
     * The TagLogger is created lazily with the static tag and reused for every call.
     */
    private TagLogger getLogger() {
        if (logger == null) {
            logger = new TagLogger(tag);
        }
        return logger;
    }

    public void logInfo(String msg) {
        getLogger().logInfo(msg);
    }

    public void logDebug(String msg) {
        getLogger().logDebug(msg);
    }

    public void logWarn(String msg) {
        getLogger().logWarn(msg);
    }

    public void logError(String msg) {
        getLogger().logError(msg);
    }
}
