// Stand-in for the Hyphenate (Easemob) IM SDK's EMCallBack: the IM service cannot be had here.
package com.hyphenate;

/**
 * Answer of an IM operation (login, logout, sending a message).
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
