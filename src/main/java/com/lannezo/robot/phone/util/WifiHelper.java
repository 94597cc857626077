/*
 * Connects the device to a named Wi-Fi network and reports the outcome through a WifiListener. A
 * lazily created singleton registers one receiver for Wi-Fi broadcasts. connect stores the target
 * SSID, password and listener, and succeeds at once if the device is already on that network.
 * Otherwise it looks at the last scan results and, if the target is absent, drives up to three new
 * scans through ScanHandler. A matching result goes to WifiScanChecker.connect, then a 30-second
 * timeout waits for a connected network-state broadcast for that SSID. Every final outcome calls
 * stop; the static methods all work on instance, so getInstance must run first.
 */
package com.lannezo.robot.phone.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lannezo.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class WifiHelper {
    private static final String TAG = "ab";

    private WifiManager wifiManager;
    private Context context;

    private WifiListener listener;
    private String targetSsid;
    private String targetPassword;
    private IntentFilter intentFilter;
    private BroadcastReceiver receiver;
    private ScanHandler scanHandler;
    /**
     * Scan-result broadcasts are acted on only while this is set, which happens only in
     * ScanHandler.
     */
    private boolean scanning;
    private boolean registered;
    /**
     * Chooses case-insensitive SSID matching in the event and connect checks; getInstance sets it
     * to false.
     */
    private boolean ignoreCase;

    /**
     * Set true when the target network is reported connected; the pending timeout reads it to
     * decide whether to report failure.
     */
    private static boolean connected;
    /**
     * Generation counter: connect and startConnectTimeout both increment it, so a timeout captured
     * under an older value returns without reporting.
     */
    private static volatile int connectAttempt;
    private final String wpaConfigCommand = "cat /data/misc/wifi/wpa_supplicant.conf";

    public WifiHelper() {
    }

    public interface WifiListener {
        void onSsidSelected(String ssid);

        // wifi was connected
        void onConnected(WifiInfo info);

        // result of connecting to the target ssid
        void onResult(boolean success);

        void onFailure();
    }

    private static WifiHelper instance;

    /**
     * Double-checked creation. Only the context from the first call is kept, and later calls
     * return the same instance whatever context they pass.
     */
    public static WifiHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (WifiHelper.class) {
                if (instance == null) {
                    instance = new WifiHelper();
                    instance.context = context;
                    instance.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                    instance.intentFilter = new IntentFilter();
                    instance.intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                    instance.intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);// scan
                                                                                               // result
                    instance.intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
                    instance.intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
                    instance.intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                    instance.receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            WifiHelper.onWifiEvent(context, intent);
                        }
                    };
                    // The receiver is live from creation; onWifiEvent returns early while
                    // targetSsid is still null.
                    context.registerReceiver(instance.receiver, instance.intentFilter);
                    // The no-argument Handler constructor binds to the calling thread's Looper, so
                    // getInstance must first be called on a thread that has one.
                    instance.scanHandler = new ScanHandler();
                    instance.registered = true;
                    instance.ignoreCase = false;
                }
            }
        }
        return instance;
    }

    @SuppressLint("HandlerLeak")
    private static class ScanHandler extends Handler {
        private int scanCount = 0;

        /**
         * Enqueues only when no scan message is pending, so repeated startScan calls do not stack
         * scans.
         */
        void scheduleScan() {
            if (!hasMessages(0)) {
                sendEmptyMessage(0);
            }
        }

        /**
         * Re-registers the receiver if stop removed it, and replaces any pending message so a scan
         * starts now; scanCount is left unchanged.
         */
        void restart() {
            if (!instance.registered) {
                instance.context.registerReceiver(instance.receiver, instance.intentFilter);
                instance.registered = true;
            }
            removeMessages(0);
            sendEmptyMessage(0);
        }

        void reset() {
            scanCount = 0;
            instance.scanning = false;
            removeMessages(0);
        }

        // scans up to 3 times, 5 seconds apart, before reporting failure
        @Override
        public void handleMessage(Message msg) {

            if (scanCount < 3) {
                scanCount++;
                instance.scanning = true;
                if (!instance.wifiManager.isWifiEnabled()) {
                    instance.wifiManager.setWifiEnabled(true);
                }
                // A refused scan request ends the attempt at once instead of waiting for the
                // remaining scans.
                boolean success = instance.wifiManager.startScan();
                Logger.debug(TAG, "startScan:" + success);
                if (success) {
                    sendEmptyMessageDelayed(0, 5000);
                } else {
                    if (instance.listener != null) {
                        Logger.debug(TAG, "handleMessage: failed1");
                        instance.listener.onFailure();
                        instance.listener.onResult(false);
                    }
                    stop();
                }
            } else {
                scanCount = 0;
                instance.scanning = false;
                if (instance.listener != null) {
                    Logger.debug(TAG, "handleMessage: failed2");
                    instance.listener.onFailure();
                    instance.listener.onResult(false);
                }
                stop();
            }
        }
    }

    public void startScan() {
        registerReceiverIfNeeded();
        scanHandler.scheduleScan();
    }

    private void registerReceiverIfNeeded() {
        if (!registered) {
            instance.context.registerReceiver(receiver, intentFilter);
            registered = true;
        }
    }

    /**
     * Unregisters the receiver and clears scanning, so later broadcasts are ignored until
     * startScan or restart registers again.
     */
    public static void stop() {
        instance.unregisterReceiver();
        instance.scanHandler.reset();
    }

    /**
     * Example: if connectAttempt is 4, this timer captures 5. If connect runs again within 30
     * seconds, the counter moves past 5 and this timer returns silently.
     */
    private static void startConnectTimeout() {

        connected = false;
        final int attempt = ++connectAttempt;
        // report failure if no connection was made within 30 seconds
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "run: isconnectted " + connected);
                if (attempt != connectAttempt || connected) {
                    return;
                }
                if (instance.listener != null) {
                    instance.listener.onFailure();
                    instance.listener.onResult(false);
                }
                stop();
            }
        }, 30 * 1000);
    }

    private static void onWifiEvent(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action) && instance.scanning) {

            List<ScanResult> list = instance.wifiManager.getScanResults();
            if (instance.targetSsid == null) {
                return;
            }
            for (ScanResult result : list) {
                if (instance.ignoreCase ? instance.targetSsid.equalsIgnoreCase(result.SSID)
                        : instance.targetSsid.equals(result.SSID)) {
                    // Resetting before connecting stops further scans and clears scanning, so
                    // later scan broadcasts cannot start a second connect.
                    instance.scanHandler.reset();
                    handleScanResult(result);
                    break;
                }
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)
                || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            WifiInfo wifiInfo = instance.wifiManager.getConnectionInfo();
            Logger.debug(TAG, "handleEvent: " + action);

            if (wifiInfo != null && wifiInfo.getSSID() != null) {
                if (instance.targetSsid == null) {
                    return;
                }

                // The framework returns the SSID in quotes, e.g. "\"home\"" becomes "home" before
                // comparison.
                String ssid = wifiInfo.getSSID().replaceAll("\"", "");
                if (instance.ignoreCase ? instance.targetSsid
                        .equalsIgnoreCase(ssid) : instance.targetSsid
                        .equals(ssid)) {
                    // Success is reported only when the broadcast's network-info extra says
                    // CONNECTED, not merely when the SSID matches.
                    if (isNetworkConnected(intent)) {
                        if (instance.listener != null) {
                            connected = true;
                            instance.listener.onConnected(wifiInfo);
                            instance.listener.onResult(true);
                        }
                        stop();
                    }
                }
            }
        }
    }

    /**
     * Returns false when the intent has no network-info extra.
     */
    private static boolean isNetworkConnected(Intent intent) {

        Parcelable parcel = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (parcel != null) {
            NetworkInfo info = (NetworkInfo) parcel;
            return info.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    public String getCurrentSsid()
    {
        // Strips the quotes the framework puts around the SSID.
        return wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
    }

    /**
     * Incrementing connectAttempt first makes any timeout still pending from an earlier connect
     * ignore itself. onSsidSelected fires before any check. The already-connected path reports
     * success without calling stop or touching the receiver.
     */
    public void connect(String ssid, String password, WifiListener listener) {
        connectAttempt++;
        this.listener = listener;
        this.targetSsid = ssid;
        this.targetPassword = password;
        if (listener != null) {
            listener.onSsidSelected(targetSsid);
        }

        WifiInfo info = wifiManager.getConnectionInfo();
        if (ignoreCase ? targetSsid.equalsIgnoreCase(getCurrentSsid()) : targetSsid
                .equals(getCurrentSsid())) {
            // already connected to the target ssid
            if (listener != null) {
                listener.onConnected(info);
                listener.onResult(true);
            }
        } else {
            // Runs the scan-list check off the calling thread; scanHandler.restart posts to the
            // handler, so the scans themselves still run on the handler's Looper.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkTargetInScan();
                }
            }).start();
        }
    }

    /**
     * Uses the cached scan results, and only the first result with an exactly equal SSID. Example:
     * frequency 2437 gives "2437", which starts with "2", so true; 5180 gives false. No match, an
     * empty name or any exception gives false.
     */
    public boolean is24GHz(String SSID){
        try {
            WifiInfo info = wifiManager.getConnectionInfo();
            boolean  flag = false ;
            if (SSID != null && SSID.length() > 0){
                List<ScanResult> results = wifiManager.getScanResults();
                for (ScanResult scanResult : results) {
                    if (scanResult.SSID.equals(SSID)) {
                        String frequency = scanResult.frequency + "";
                        // 2.4G wifi 的频率以2开头
                        if (!TextUtils.isEmpty(frequency) && frequency.startsWith("2")) {
                            flag = true ;
                        }
                        break;
                    }
                }
            }
            return flag ;
        }catch (Exception e){
            Logger.error( TAG, "checkWifiIs24G 未知异常发生了....." + e );
            return false ;
        }
    }

    /**
     * Copies the SSIDs of the last scan in order, including duplicates and empty names as the
     * framework reports them.
     */
    public List<String> getScannedSsids() {
        List<ScanResult> results = wifiManager.getScanResults();
        List<String> temp = new ArrayList<String>();
        for (int i = 0; i < results.size(); i++) {
            temp.add(results.get(i).SSID);
        }
        return temp;
    }

    /**
     * 反注册广播
     */
    public void unregisterReceiver()
    {
        // The registered flag makes a second call do nothing, instead of letting the framework
        // throw for an unregistered receiver.
        if (instance.registered) {
            instance.context.unregisterReceiver(instance.receiver);
            instance.registered = false;
        }
    }

    /**
     * A false result from WifiScanChecker.connect reports failure and stops; true only starts the
     * 30-second wait, and success comes later from onWifiEvent.
     */
    private static void handleScanResult(ScanResult result) {
        if (!WifiScanChecker.connect(instance.wifiManager,
                result,
                instance.targetPassword)) {
            if (instance.listener != null) {
                instance.listener.onFailure();
                instance.listener.onResult(false);
            }
            stop();
        } else {
            startConnectTimeout();
        }
    }

    /**
     * Tries the existing scan results first so a visible target needs no new scan. This match is
     * exact regardless of ignoreCase, and falls back to restart, which begins the scan cycle.
     */
    private void checkTargetInScan() {

        registerReceiverIfNeeded();

        List<ScanResult> list = wifiManager.getScanResults();
        for (ScanResult result : list) {
            Logger.debug(TAG, "checkScannedSsid: " + result.SSID);
            if (result.SSID.equals(targetSsid)) {
                handleScanResult(result);
                return;
            }
        }
        scanHandler.restart();
    }

    public boolean isConnectedTo24G(){

        WifiInfo info = wifiManager.getConnectionInfo();
        String currentSsid = info.getSSID();//得到名称后前后都带了一个引号要去掉

        // Drops the first and last characters to remove the quotes, e.g. "\"home\"" becomes "home"
        // before the scan-result lookup.
        return is24GHz(currentSsid.substring(1, currentSsid.length() -1));
    }

}
