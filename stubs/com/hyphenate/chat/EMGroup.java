// Stand-in for the Hyphenate (Easemob) IM SDK's EMGroup: the IM service cannot be had here.
package com.hyphenate.chat;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A group created through this client: its owner, members, and the invitations and requests to
 * join that wait for an answer.
 */
public class EMGroup {

    private final String groupId;
    private final String groupName;
    private final String description;
    final String owner;
    final int maxUsers;
    final Set<String> members = new LinkedHashSet<String>();
    final Set<String> pendingInvitees = new LinkedHashSet<String>();
    final Set<String> pendingApplicants = new LinkedHashSet<String>();

    EMGroup(String groupId, String groupName, String description, String owner, int maxUsers) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.maxUsers = maxUsers;
        members.add(owner);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "group{" + groupId + ", " + groupName + ", owner:" + owner + ", members:" + members + "}";
    }
}
