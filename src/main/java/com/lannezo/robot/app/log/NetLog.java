/*
 * HTTP logging that appends a file record only when enabled is set and the engine's
 * isDoobaDevice() returns true; on other devices it writes nothing.
 */
package com.lannezo.robot.app.log;

import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.imlib.util.Util;

public class NetLog {
    public static String tag = "DocNet";

    private static boolean enabled = true;

    public static void logHttp(String msg) {
        if (!enabled) {
            return;
        }
        if(!AppFacade.getEngine().isDoobaDevice())
            return;
        Util.saveInfo2File(tag, "logHttp", msg, true);
    }
}
