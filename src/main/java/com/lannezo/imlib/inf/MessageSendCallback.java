/*
 * Follows one outgoing message from its sending progress to its success or failure.
 */
package com.lannezo.imlib.inf;

/**
 * Progress and result of one sent message. fail gets the SDK's error code, or 0 when the voice
 * file does not exist.
 */
public interface MessageSendCallback {

    void success();

    void fail(int code);

    void onProgress(int progress, String status);
}
