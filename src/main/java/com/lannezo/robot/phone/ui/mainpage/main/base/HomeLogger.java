/*
 * Process-wide singleton that writes home-page messages at warn level through a TagLogger tagged
 * "HomeLog". Logging is turned on when the singleton is constructed.
 */
package com.lannezo.robot.phone.ui.mainpage.main.base;

import com.lannezo.robot.app.util.TagLogger;

public class HomeLogger {
    public static HomeLogger instance;
    public static String TAG = "HomeLog";
    private TagLogger logger;

    private HomeLogger() {
        getLogger();
        setLogEnabled(true);
    }

    public static HomeLogger getInstance() {
        if (instance == null) {
            instance = new HomeLogger();
        }
        return instance;

    }

    private void setLogEnabled(boolean enabled) {
        getLogger().setEnabled(enabled);
    }

    private TagLogger getLogger() {
        if (logger == null) {
            logger = new TagLogger(TAG);
        }
        return logger;
    }

    /**
     * Every message is logged at warn level, whatever its content.
     */
    public void log(String info) {
        getLogger().logWarn(info);
    }
}
