/*
 * Reports sign-in progress, then success or an error code with a message.
 */
package com.lannezo.imlib.inf;

/**
 * Result of IMInterface.login, called on the UI thread.
 */
public interface ILoginCallback {

    void onSuccess();

    void onProgress(int progress, String status);

    void onError(int code, String message);
}
