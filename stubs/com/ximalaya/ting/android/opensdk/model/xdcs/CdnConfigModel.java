// Stand-in for the Ximalaya open SDK's CdnConfigModel (XDCS statistics settings, com.ximalaya.ting.android.opensdk): the statistics service cannot be had here.
package com.ximalaya.ting.android.opensdk.model.xdcs;

/**
 * The CDN statistics settings: the network type (-1 statistics off, 0 mobile, 1 Wi-Fi) and, for
 * each, the connect time limit in seconds and the slowest acceptable speed in KB/s.
 */
public class CdnConfigModel {

    private final int netType;
    private final long cdnNotWifiConnectTimeout;
    private final long cdnNotWifiAlertRate;
    private final long cdnWifiConnectTimeout;
    private final long cdnWifiAlertRate;

    public CdnConfigModel(int netType, long cdnNotWifiConnectTimeout, long cdnNotWifiAlertRate,
                          long cdnWifiConnectTimeout, long cdnWifiAlertRate) {
        this.netType = netType;
        this.cdnNotWifiConnectTimeout = cdnNotWifiConnectTimeout;
        this.cdnNotWifiAlertRate = cdnNotWifiAlertRate;
        this.cdnWifiConnectTimeout = cdnWifiConnectTimeout;
        this.cdnWifiAlertRate = cdnWifiAlertRate;
    }

    public int getNetType() {
        return netType;
    }

    public long getCdnNotWifiConnectTimeout() {
        return cdnNotWifiConnectTimeout;
    }

    public long getCdnNotWifiAlertRate() {
        return cdnNotWifiAlertRate;
    }

    public long getCdnWifiConnectTimeout() {
        return cdnWifiConnectTimeout;
    }

    public long getCdnWifiAlertRate() {
        return cdnWifiAlertRate;
    }
}
