/*
 * Lets the app follow what happens to groups: join applications received, accepted or declined;
 * invitations received, accepted, declined or accepted automatically; a group destroyed; and the
 * user removed from one.
 */
package com.lannezo.imlib.inf;

/**
 * Group events passed on from the IM SDK's group listener.
 */
public interface GroupChangeListener {

    void onApplicationAccept(String groupId, String groupName, String accepter);

    void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);

    void onApplicationReceived(String groupId, String groupName, String applicant, String reason);

    void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage);

    void onGroupDestroy(String groupId, String groupName);

    void onInvitationAccpted(String groupId, String invitee, String reason);

    void onInvitationDeclined(String groupId, String invitee, String reason);

    void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

    void onUserRemoved(String groupId, String groupName);
}
