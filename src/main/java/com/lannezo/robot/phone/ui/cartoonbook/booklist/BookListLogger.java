/*
 * Shared logger for the book-list screen. getInstance lazily creates one instance whose TagLogger
 * uses the "BookList" tag, with logging switched on at construction, and info and debug forward to
 * it.
 */
package com.lannezo.robot.phone.ui.cartoonbook.booklist;

import com.lannezo.robot.app.util.TagLogger;

public class BookListLogger {

    public static String TAG = "BookList";

    private TagLogger logger;

    public static BookListLogger instance;

    public static BookListLogger getInstance() {
        if (instance == null) {
            instance = new BookListLogger();
        }
        return instance;
    }

    private BookListLogger() {
        // Creating the logger here means setLogEnabled acts on the same TagLogger that later info
        // and debug calls use.
        getLogger();
        setLogEnabled(true);
    }

    private void setLogEnabled(boolean val) {
        getLogger().setEnabled(val);
    }

    private TagLogger getLogger() {
        if (logger == null) {
            logger = new TagLogger(TAG);
        }
        return logger;
    }

    public void info(String info) {
        getLogger().logInfo(info);
    }

    public void debug(String debug) {
        getLogger().logDebug(debug);
    }
}
