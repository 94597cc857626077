/*
 * Maps the device model and the engine's hardware type to short labels. getModelType translates
 * two lowercase model names to upper-case labels and passes any other model through. getAppType
 * turns the engine's hardware type into an app-type string ending in _AND.
 */
package com.lannezo.robot.app.api;

import android.text.TextUtils;

import com.lannezo.robot.phone.core.AppFacade;

public class DeviceModel {
    /**
     * Computed once when the class loads, from the build's model string.
     */
    public static String deviceType = getModelType();
    public static String getAppType() {
        // Empty, NUMEN, DOOBA2 and DOOBA2PLUS all give plain AND, BOLO_DOOBA gives BOLO_AND, and
        // any other value such as X1 gives X1_AND. A null hardware type fails every equality check
        // and yields null_AND.
        if (!TextUtils.equals(AppFacade.getEngine().getHardwareType(), "")
                && !TextUtils.equals(AppFacade.getEngine().getHardwareType(), "NUMEN")
                && !TextUtils.equals(AppFacade.getEngine().getHardwareType(), "DOOBA2")
                && !TextUtils.equals(AppFacade.getEngine().getHardwareType(), "DOOBA2PLUS")
                ) {
            if (TextUtils.equals(AppFacade.getEngine().getHardwareType(), "BOLO_DOOBA")) {
                return "BOLO_AND";
            }
            return AppFacade.getEngine().getHardwareType() + "_AND";
        } else {
            return "AND";
        }
    }

    public static String getModelType() {
        String type;
        // Comparisons are case-sensitive, so a model reported as Dooba1 passes through unchanged.
        if (TextUtils.equals("dooba1", android.os.Build.MODEL)) {
            type = "NUMEN";
        } else if (TextUtils.equals("dooba2", android.os.Build.MODEL)) {
            type = "DOOBA2";
        } else if (TextUtils.equals("DOOBA2PLUS", android.os.Build.MODEL)) {
            type = "DOOBA2PLUS";
        } else {
            type = android.os.Build.MODEL;
        }
        return type;
    }
}
