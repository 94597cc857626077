// Stand-in for the Youzan shop SDK's YouzanSDK: the shop service cannot be had here.
package com.youzan.androidsdk;

import android.content.Context;
import android.util.Log;

import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;

/**
 * Entry point of the shop SDK: init takes the shop's client id, userLogout ends the user's shop
 * session. No shop pages are opened here, so no session is ever started; both calls only log.
 */
public class YouzanSDK {

    private static final String TAG = "YouzanSDK";
    private static String clientId;

    public static synchronized void init(Context context, String clientId, YouzanBasicSDKAdapter adapter) {
        YouzanSDK.clientId = clientId;
        Log.i(TAG, "init " + clientId + " in " + context.getPackageName());
    }

    public static synchronized void userLogout(Context context) {
        Log.i(TAG, "userLogout, client " + clientId);
    }
}
