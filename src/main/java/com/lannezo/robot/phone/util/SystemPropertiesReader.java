/*
 * Caches the reflected SystemProperties class and its get and getInt methods on first use, then
 * calls get with the property name; lookup or invocation failures are printed and yield null.
 */
package com.lannezo.robot.phone.util;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties through reflection.
 */
public class SystemPropertiesReader {
    private static final String TAG = "s";

    /**
     * A null value also serves as the "not yet looked up" flag checked by ensureInited.
     */
    private static Class<?> cls = null;
    private static Method getMethod = null;
    private static Method getIntMethod = null;

    public static String get(String property) {
        ensureInited();
        String result = null;
        try {
            // get is static, so the receiver argument cls is ignored by invoke.
            result = (String) getMethod.invoke(cls, property);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Runs the lookup only while cls is null; if forName fails, cls stays null and the next call
     * retries.
     */
    private static void ensureInited() {
        try {
            if (cls == null) {
                cls = Class.forName("android.os.SystemProperties");
                getMethod = cls.getDeclaredMethod("get", String.class);
                getIntMethod = cls.getDeclaredMethod("getInt", String.class, int.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
