/*
 * Reports the outcome of creating a group, with the created group's details on success.
 */
package com.lannezo.imlib.inf;

/**
 * Result of IMInterface.createGroup, called on a worker thread with the new group's id,
 * description and name.
 */
public interface CreateGroupCallback {

    void createGroupSuccess(String groupId, String groupDescription, String groupName);

    void createGroupFail();
}
