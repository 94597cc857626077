package com.kepler.sdk;

/**
 * Switches of the shop pieces.
 */
public class Config {

    /**
     * Logs of Logger (and the stack traces of logException) are written only while this is on.
     */
    public static boolean debug = false;

    /**
     * While on, each RequestTask waits 200 ms before it sends its request.
     */
    public static boolean r = false;
}
