/*
 * Reports whether inviting members into a group succeeded.
 */
package com.lannezo.imlib.inf;

/**
 * Result of IMInterface.inviteToGroup, called on a worker thread.
 */
public interface InviteToGroupCallback {

    void inviteSuccess();

    void inviteFail();
}
