package com.lannezo.robot.phone.util;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.lannezo.util.Logger;

import java.util.List;

/**
 * Joins a network found in a Wi-Fi scan: builds its configuration from the security the scan
 * result names (open, WEP, or WPA/WPA2 with a pre-shared key) and the password, and asks the
 * WifiManager to connect to it. Whether the connection really comes up is reported later by the
 * system's broadcasts (WifiHelper listens for them).
 */
public class WifiScanChecker {
    private static final String TAG = "WifiScanChecker";

    /**
     * @return false when the network could not be saved or enabled
     */
    public static boolean connect(WifiManager wifiManager, ScanResult result, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + result.SSID + "\"";

        String capabilities = result.capabilities == null ? "" : result.capabilities;
        if (capabilities.contains("WEP")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            // a WEP key of 10, 26 or 58 hex digits is given as is, any other as text
            config.wepKeys[0] = isHexWepKey(password) ? password : "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else if (capabilities.contains("PSK")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = "\"" + password + "\"";
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }

        // a network already saved under this name gets the new settings
        int networkId = -1;
        List<WifiConfiguration> saved = wifiManager.getConfiguredNetworks();
        if (saved != null) {
            for (WifiConfiguration existing : saved) {
                if (config.SSID.equals(existing.SSID)) {
                    config.networkId = existing.networkId;
                    networkId = wifiManager.updateNetwork(config);
                    break;
                }
            }
        }
        if (networkId == -1) {
            networkId = wifiManager.addNetwork(config);
        }
        if (networkId == -1) {
            Logger.error(TAG, "connect: cannot save network " + result.SSID);
            return false;
        }

        boolean enabled = wifiManager.enableNetwork(networkId, true);
        Logger.debug(TAG, "connect: " + result.SSID + " id:" + networkId + " enabled:" + enabled);
        return enabled && wifiManager.reconnect();
    }

    private static boolean isHexWepKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        int length = key.length();
        return (length == 10 || length == 26 || length == 58) && key.matches("[0-9A-Fa-f]+");
    }
}
