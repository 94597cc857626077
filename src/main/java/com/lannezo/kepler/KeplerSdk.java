/*
 * Guards the shop's search page behind one-time setup. init hands the app key and secret to
 * KeplerApiManager and records that it ran, and until then openSearchPage refuses with a log
 * warning. Both methods lock the class, so a search cannot run halfway through init.
 */
package com.lannezo.kepler;

import android.app.Application;
import android.text.TextUtils;

import com.kepler.jd.login.KeplerApiManager;
import com.lannezo.util.Logger;

/**
 * The app's entry to the JD shop (Kepler): set up once at start, then asked to open the shop's
 * search for a book that has no buy link of its own.
 */
public class KeplerSdk {

    private static final String TAG = "KeplerSdk";
    private static final String APP_KEY = "YOUR_KEPLER_APP_KEY";
    private static final String APP_SECRET = "YOUR_KEPLER_APP_SECRET";

    private static boolean initialized;

    public static synchronized void init(Application application) {
        KeplerApiManager.initSdk(application, APP_KEY, APP_SECRET);
        // Set only after initSdk returns, so an init that throws leaves searches refused.
        initialized = true;
    }

    /**
     * Opens the shop's search for the keyword (a book name). Nothing opens before init or for an
     * empty keyword.
     */
    public static synchronized void openSearchPage(String keyword) {
        if (!initialized) {
            Logger.warn(TAG, "openSearchPage before init: " + keyword);
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            Logger.warn(TAG, "openSearchPage without a keyword");
            return;
        }
        KeplerApiManager.getWebViewService().openSearchPage(keyword.trim());
    }
}
