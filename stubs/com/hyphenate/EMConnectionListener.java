// Stand-in for the Hyphenate (Easemob) IM SDK's EMConnectionListener: the IM service cannot be had here.
package com.hyphenate;

/**
 * Told when the IM connection comes up or goes down (with the error code of the cause).
 */
public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
