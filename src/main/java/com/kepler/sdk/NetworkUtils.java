/*
 * Answers whether a network is connected right now, asking the ConnectivityManager afresh at each
 * call.
 */
package com.kepler.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * True when the device has a connected network. Without a context (the shop not initialised)
     * there is none to ask, so false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, which counts as offline, and so does a network that
        // is still connecting.
        return info != null && info.isConnected();
    }
}
