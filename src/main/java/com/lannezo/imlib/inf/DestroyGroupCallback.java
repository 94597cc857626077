/*
 * Reports whether deleting a group succeeded or failed.
 */
package com.lannezo.imlib.inf;

/**
 * Result of IMInterface.destroyGroup, called on a worker thread.
 */
public interface DestroyGroupCallback {

    void destroySuccess();

    void destroyFail();
}
