/*
 * Logs non-empty messages at four levels under one tag, gated first by a static switch shared by
 * all instances and then by a per-instance switch.
 */
package com.lannezo.robot.app.util;

import android.text.TextUtils;

import com.lannezo.util.Logger;

public class TagLogger {
    private static boolean globalEnabled = true;
    /**
     * Kept when the constructor gets null or an empty tag.
     */
    private String tag = "RAW_TAG";
    /**
     * Defaults to false, so an instance logs nothing until setEnabled(true) is called.
     */
    private boolean enabled;

    public TagLogger(String tag) {
        if (tag == null || "".equals(tag))
            return;
        setTag(tag);
    }

    private void setTag(String tag) {
        this.tag = tag;
    }

    public void logInfo(String logInfo) {
        if (!globalEnabled) return;
        if (enabled && !TextUtils.isEmpty(logInfo)) {
            Logger.info(tag, logInfo);
        }
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public void logWarn(String logInfo) {
        if (!globalEnabled) return;
        if (enabled && !TextUtils.isEmpty(logInfo)) {
            Logger.warn(tag, logInfo);
        }
    }

    public void logDebug(String logInfo) {
        if (!globalEnabled) return;
        if (enabled && !TextUtils.isEmpty(logInfo)) {
            Logger.debug(tag, logInfo);
        }
    }

    public void logError(String logInfo) {
        if (!globalEnabled) return;
        if (enabled && !TextUtils.isEmpty(logInfo)) {
            Logger.error(tag, logInfo);
        }
    }

}
