/*
 * Reports whether removing a member from a group succeeded.
 */
package com.lannezo.imlib.inf;

/**
 * Result of IMInterface.removeUserFromGroup, called on a worker thread.
 */
public interface RemoveUserFromGroupCallback {

    void removeSuccess();

    void removeFail();
}
