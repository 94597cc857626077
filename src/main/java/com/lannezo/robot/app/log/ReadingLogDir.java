/*
 * Name of the reading-log folder, kept in a public static field that is not final and can be
 * reassigned at run time.
 */
package com.lannezo.robot.app.log;

/**
 * The folder under /sdcard that holds the reading logs; LogManager uploads it with the other log
 * folders.
 */
public class ReadingLogDir {
    public static String dir = "DocReading";
}
