/*
 * Lets the app react to the IM link coming up and to each kind of link loss, with the SDK's code
 * passed where it matters.
 */
package com.lannezo.imlib.inf;

/**
 * State of the IM connection. onConnected comes from the SDK thread; the others from the UI thread,
 * chosen by the SDK's disconnect code: account removed (207), signed in elsewhere (206, 217),
 * password changed (201, 202), else a server error with a network or netFail without one.
 */
public interface ConnectionListener {

    void onConnected();

    void beanRemoved();

    void remoteLogin();

    void passwordChange(int code);

    void serverError(int code);

    void netFail(int code);
}
