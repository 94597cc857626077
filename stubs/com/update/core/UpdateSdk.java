// Stand-in for the app-update SDK's UpdateSdk (com.update.core): the update SDK is not served.
package com.update.core;

import android.content.Context;
import android.util.Log;

/**
 * Entry of the update SDK. The app asks its own backend for new versions and downloads them
 * itself, so the SDK only needs to know the application it serves.
 */
public class UpdateSdk {

    private static Context appContext;

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Log.i("UpdateSdk", "init for " + appContext.getPackageName());
    }
}
