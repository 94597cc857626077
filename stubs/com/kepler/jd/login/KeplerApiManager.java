// Stand-in for the JD Kepler shop SDK's KeplerApiManager: the JD shop service cannot be had here.
package com.kepler.jd.login;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Entry of the JD shop SDK: initialised with the app's key and secret, it opens the shop's pages
 * and knows whether the user signed in to JD. With no shop service, no page opens and no one can
 * sign in: a page asked for is only logged.
 */
public class KeplerApiManager {

    private static final String TAG = "KeplerApiManager";
    private static final KeplerApiManager service = new KeplerApiManager();

    private Context applicationContext;
    private String appKey;

    /**
     * keySecret is ignored here and nothing is authorized, whereas the JD Kepler SDK uses the key
     * and secret to authorize the app with its service.
     */
    public static synchronized void initSdk(Application application, String appKey, String keySecret) {
        service.applicationContext = application;
        service.appKey = appKey;
        Log.i(TAG, "init " + appKey + " for " + application.getPackageName());
    }

    public static KeplerApiManager getWebViewService() {
        return service;
    }

    /**
     * The application given to initSdk, or null before it.
     */
    public synchronized Context getApplicatonContext() {
        return applicationContext;
    }

    /**
     * No one can sign in to JD here.
     */
    public boolean isKeplerLogined() {
        return false;
    }

    /**
     * JD's search page for the keyword; the shop cannot be reached, so it is only logged.
     */
    public synchronized void openSearchPage(String keyword) {
        Log.i(TAG, "search page for \"" + keyword + "\" (app key " + appKey + ")");
    }
}
