/*
 * Gives subclasses four level-specific log helpers that forward a message to Logger under the
 * fixed TAG, only when isDebug is set and the message is non-empty. The parameter named tag
 * carries the message text.
 */
package com.lannezo.imlib.func;

import android.text.TextUtils;

import com.lannezo.util.Logger;

public class BaseFunc {
    /**
     * Off by default, so nothing is logged until a subclass sets it to true.
     */
    protected boolean isDebug = false;
    private String TAG = "IM_FUNC";

    protected void logD(String tag) {
        if (isDebug && !TextUtils.isEmpty(tag)) {
            Logger.debug(TAG, tag);
        }
    }

    protected void logE(String tag) {
        if (isDebug && !TextUtils.isEmpty(tag)) {
            Logger.error(TAG, tag);
        }
    }

    protected void logI(String tag) {
        if (isDebug && !TextUtils.isEmpty(tag)) {
            Logger.info(TAG, tag);
        }
    }

    protected void logW(String tag) {
        if (isDebug && !TextUtils.isEmpty(tag)) {
            Logger.warn(TAG, tag);
        }
    }
}
