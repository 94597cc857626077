/*
 * Lazily created singleton that owns one TagLogger tagged with the tag field; the constructor
 * builds and enables it, and both log methods forward to it.
 */
package com.lannezo.robot.sdk.stats.impl;

import com.lannezo.robot.app.util.TagLogger;

/**
 * 统计模块的日志
 */
public class StatLogger {
    private TagLogger tracker;
    /**
     * Read only when the tracker is first built, which happens on the first getInstance call, so
     * changing it later does not retag output.
     */
    public static String tag = "StatisticsLog";
    public static StatLogger instance;

    private StatLogger() {
        getTracker();
        setEnabled(true);
    }
    public static StatLogger getInstance() {
        if (instance == null) {
            instance = new StatLogger();
        }
        return instance;
    }
    private void setEnabled(boolean enabled) {
        getTracker().setEnabled(enabled);
    }

    /**
     * 构建Tracker
     *
     * @return tracker
     */
    private TagLogger getTracker() {
        if (tracker == null) {
            tracker = new TagLogger(tag);
        }
        return tracker;
    }
    public void logInfo(String msg) {

        getTracker().logWarn(msg);
    }

    public void logWarning(String msg) {
        getTracker().logDebug(msg);


    }
}
