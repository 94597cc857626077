// Stand-in for the Hyphenate (Easemob) IM SDK's HyphenateException: the IM service cannot be had here.
package com.hyphenate.exceptions;

/**
 * A refused IM operation; the message carries the service's error code and its description.
 */
public class HyphenateException extends Exception {

    public HyphenateException(int errorCode, String description) {
        // The SDK's exception keeps the code apart for getErrorCode. This stub has no such getter,
        // so the code survives only as the start of the message text.
        super(errorCode + ": " + description);
    }
}
