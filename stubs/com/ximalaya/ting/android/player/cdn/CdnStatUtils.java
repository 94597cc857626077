// Stand-in for the Ximalaya player library's CdnStatUtils: the CDN statistics helpers the HLS download thread calls.
package com.ximalaya.ting.android.player.cdn;

import android.net.Uri;
import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.xdcs.CdnConfigModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CdnStatUtils {

    private static final String TAG = "CdnStatUtils";
    private static final List<CdnStatRecord> reports = new ArrayList<CdnStatRecord>();

    /**
     * The CDN statistics settings come from Ximalaya's statistics service (XDCS), which cannot be
     * had here; with none, the download thread collects no statistics.
     */
    public static CdnConfigModel getCdnConfigModel() {
        return null;
    }

    /**
     * A speed in KB/s rounded to two decimals, or a time in milliseconds given in seconds with
     * three decimals: format(1234, false) is 1.234.
     */
    public static float format(float value, boolean isSpeed) {
        if (isSpeed) {
            return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        return new BigDecimal(value / 1000f).setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static String getHost(String url) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getHost();
    }

    /**
     * The exception and where it was thrown, on one line.
     */
    public static String getExceptionDetail(Throwable e) {
        StringBuilder detail = new StringBuilder(String.valueOf(e));
        StackTraceElement[] trace = e.getStackTrace();
        for (int i = 0; i < trace.length && i < 3; i++) {
            detail.append(" at ").append(trace[i]);
        }
        return detail.toString();
    }

    /**
     * Keeps the record and logs it; with no statistics service, it is not sent anywhere.
     */
    public static void report(CdnStatRecord record, CdnConfigModel model) {
        synchronized (reports) {
            reports.add(record);
        }
        Log.w(TAG, "cdn report: " + record);
    }
}
