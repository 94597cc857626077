/*
 * Reports whether the user managed to leave a group.
 */
package com.lannezo.imlib.inf;

/**
 * Result of IMInterface.leaveGroup, called on a worker thread.
 */
public interface LeaveGroupCallback {

    void leaveSuccess();

    void leaveFail();
}
