/*
 * Gives subclasses three logging helpers that forward non-empty messages to the shared Logger,
 * tagged with the runtime class's simple name.
 */
package com.lannezo.robot.app.util;

import android.text.TextUtils;

import com.lannezo.util.Logger;

public class BaseLogger {
    private String tag;
    private boolean enabled = true;

    public BaseLogger() {
        // getClass() returns the runtime type, so a subclass logs under its own name, not
        // BaseLogger.
        tag = getClass().getSimpleName();
    }

    protected void logInfo(String logInfo) {
        if (enabled && !TextUtils.isEmpty(logInfo)) {
            Logger.info(tag, logInfo);
        }
    }

    protected void logWarn(String logInfo) {
        if (enabled && !TextUtils.isEmpty(logInfo)) {
            Logger.warn(tag, logInfo);
        }
    }

    protected void logDebug(String logInfo) {
        if (enabled && !TextUtils.isEmpty(logInfo)) {
            Logger.debug(tag, logInfo);
        }
    }
}
