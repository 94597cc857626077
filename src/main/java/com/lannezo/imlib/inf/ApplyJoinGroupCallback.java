/*
 * Reports whether a request to join a group went through.
 */
package com.lannezo.imlib.inf;

/**
 * Result of IMInterface.applyJoinToGroup, called on a worker thread.
 */
public interface ApplyJoinGroupCallback {

    void applySuccess();

    void applyFail();
}
