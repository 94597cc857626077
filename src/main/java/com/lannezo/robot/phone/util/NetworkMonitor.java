/*
 * Classifies the current connection and forwards connectivity broadcasts to one listener through a
 * process-wide singleton. register stores the listener and registers the receiver on the
 * application context; each CONNECTIVITY_ACTION broadcast recomputes the type with getNetworkType
 * and passes it on until unregister. getNetworkType first asks getConnectionCode for wifi, none or
 * proxied mobile, and only for unproxied mobile consults TelephonyManager to pick 2G, 3G or 4G.
 */
package com.lannezo.robot.phone.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannezo.util.Logger;

public class NetworkMonitor {

    private static final String TAG = "p";

    /**
     * Eagerly created singleton: every caller shares one receiver and one listener field, so a
     * second register replaces the earlier listener.
     */
    private static NetworkMonitor INSTANCE = new NetworkMonitor();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkType status = getNetworkType(context);
                if (listener != null) {
                    listener.onNetworkChanged(status);
                }
                Logger.debug("net","ischange is not change ......the status is:" +status);
            }
        }
    };

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    private NetworkMonitor() {
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(NetworkType status);
    }

    private NetworkChangeListener listener;

    /**
     * Registers the receiver for connectivity broadcasts; each change goes to listener until
     * unregister is called.
     */
    public void register(Context context, NetworkChangeListener listener) {
        // The application context keeps the registration independent of any one activity;
        // unregister must be called on a registered receiver, since unregisterReceiver throws
        // otherwise.
        this.listener = listener;
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context context) {
        context.getApplicationContext().unregisterReceiver(receiver);
        listener = null;
    }

    // 4 = wifi, 5 = mobile without proxy, 1 = mobile through a proxy (wap), 0 = none
    private static int getConnectionCode(Context context) {
        int conn = 0;
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        // A network that is absent or not yet connected, or of a type other than WIFI or MOBILE,
        // leaves the code at 0.
        if (info != null && info.isConnected()) {
            String netType = info.getTypeName();
            if (netType.equalsIgnoreCase("WIFI")) {
                conn = 4;
            } else if (netType.equalsIgnoreCase("MOBILE")) {
                String proxyHost = Proxy.getDefaultHost();
                conn = TextUtils.isEmpty(proxyHost) ? 5 : 1;
            }
        }
        return conn;
    }

    /**
     * Wifi and any mobile generation count as available; no network and proxied (WAP) mobile do
     * not.
     */
    public boolean isNetworkAvailable(Context context) {
        NetworkMonitor.NetworkType type = getNetworkType(context);
        if (type == NetworkType.NO_NETWORK || type == NetworkType.WAP) {
            return false;
        }
        return true;
    }



    public NetworkType getNetworkType(Context context) {
        // Codes 4, 0 and 1 map directly; only code 5, mobile without a proxy, reaches the radio
        // lookup below.
        int code = getConnectionCode(context);
        if (code == 4) {
            return NetworkType.WIFI;
        } else if (code == 0) {
            return NetworkType.NO_NETWORK;
        } else if (code == 1) {
            return NetworkType.WAP;
        }
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = telManager.getNetworkType();
        // UNKNOWN, GPRS, CDMA and EDGE count as 2G, LTE as 4G, and any other value falls to
        // MOBILE_3G.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.MOBILE_4G;
            default:
                return NetworkType.MOBILE_3G;
        }
    }

    public enum NetworkType {
        MOBILE_2G, MOBILE_3G, MOBILE_4G, WIFI, NO_NETWORK, WAP
    }
}
