// Stand-in for the Hyphenate (Easemob) IM SDK's EMGroupManager: the IM service cannot be had here.
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Groups, kept in memory for the life of the process: only the groups created through this client
 * are known. Each call answers at once and throws HyphenateException where the service would
 * refuse it. Group events come from other members through the service, which is absent, so the
 * listeners held here are never told.
 */
public class EMGroupManager {

    public enum EMGroupStyle {
        EMGroupStylePublicJoinNeedApproval
    }

    private final EMClient client;
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<EMGroupChangeListener>();
    private long lastGroupId;

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /**
     * The groups are already in memory, so there is nothing to read in.
     */
    public void loadAllGroups() {
        client.log("groups: " + groups.values());
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The signed-in user owns the new group; the members named join it at once.
     */
    public synchronized EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason,
                                            EMGroupOptions option) throws HyphenateException {
        String user = requireUser();
        // This stub never reads the style in the options. Every group acts as the one public,
        // approval-needed style. maxUsers is the only setting used.
        EMGroupOptions options = option != null ? option : new EMGroupOptions();
        // The SDK gets group ids from the service. This stub makes them from the clock and keeps
        // them rising: if the last id was 1000 and the clock also reads 1000, the next id is 1001.
        lastGroupId = Math.max(lastGroupId + 1, System.currentTimeMillis());
        EMGroup group = new EMGroup(String.valueOf(lastGroupId), groupName, desc, user, options.maxUsers);
        if (allMembers != null) {
            addMembers(group, allMembers);
        }
        groups.put(group.getGroupId(), group);
        client.log("group created: " + group);
        return group;
    }

    /**
     * Members leave; the owner cannot, and must destroy the group instead.
     */
    public synchronized void leaveGroup(String groupId) throws HyphenateException {
        String user = requireUser();
        EMGroup group = requireGroup(groupId);
        if (!group.members.contains(user)) {
            throw new HyphenateException(EMClient.GROUP_NOT_JOINED, "Not a member of group " + groupId);
        }
        if (user.equals(group.owner)) {
            throw new HyphenateException(EMClient.GROUP_PERMISSION_DENIED, "The owner cannot leave group " + groupId);
        }
        group.members.remove(user);
    }

    /**
     * Groups are public and joining needs approval (the one style the app uses), so the request
     * waits for the owner's answer.
     */
    public synchronized void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
        String user = requireUser();
        EMGroup group = requireGroup(groupId);
        if (group.members.contains(user)) {
            throw new HyphenateException(EMClient.GROUP_ALREADY_JOINED, "Already a member of group " + groupId);
        }
        // This stub drops the reason and tells no one. The SDK sends the reason to the owner along
        // with the request.
        group.pendingApplicants.add(user);
    }

    /**
     * The owner adds members directly.
     */
    public synchronized void addUsersToGroup(String groupId, String[] newmembers) throws HyphenateException {
        EMGroup group = requireOwnedGroup(groupId);
        addMembers(group, newmembers);
    }

    /**
     * A member invites others; each invitation waits for the invitee's answer.
     */
    public synchronized void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws HyphenateException {
        String user = requireUser();
        EMGroup group = requireGroup(groupId);
        if (!group.members.contains(user)) {
            throw new HyphenateException(EMClient.GROUP_NOT_JOINED, "Not a member of group " + groupId);
        }
        for (String invitee : beInvitedUsernames) {
            if (!group.members.contains(invitee)) {
                group.pendingInvitees.add(invitee);
            }
        }
    }

    public synchronized void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        EMGroup group = requireOwnedGroup(groupId);
        if (username == null || username.equals(group.owner) || !group.members.contains(username)) {
            throw new HyphenateException(EMClient.GROUP_PERMISSION_DENIED, username + " cannot be removed from group " + groupId);
        }
        group.members.remove(username);
    }

    public synchronized void destroyGroup(String groupId) throws HyphenateException {
        requireOwnedGroup(groupId);
        groups.remove(groupId);
        client.log("group destroyed: " + groupId);
    }

    private void addMembers(EMGroup group, String[] names) throws HyphenateException {
        int joining = 0;
        for (String name : names) {
            if (name != null && !group.members.contains(name)) {
                joining++;
            }
        }
        if (group.members.size() + joining > group.maxUsers) {
            throw new HyphenateException(EMClient.GROUP_MEMBERS_FULL, "Group " + group.getGroupId()
                    + " cannot take " + Arrays.toString(names));
        }
        for (String name : names) {
            if (name != null) {
                group.members.add(name);
                group.pendingInvitees.remove(name);
                group.pendingApplicants.remove(name);
            }
        }
    }

    private String requireUser() throws HyphenateException {
        String user = client.getCurrentUser();
        if (user == null) {
            throw new HyphenateException(EMClient.USER_NOT_LOGIN, "User is not logged in");
        }
        return user;
    }

    private EMGroup requireGroup(String groupId) throws HyphenateException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new HyphenateException(EMClient.GROUP_INVALID_ID, "Unknown group " + groupId);
        }
        return group;
    }

    private EMGroup requireOwnedGroup(String groupId) throws HyphenateException {
        String user = requireUser();
        EMGroup group = requireGroup(groupId);
        if (!user.equals(group.owner)) {
            throw new HyphenateException(EMClient.GROUP_PERMISSION_DENIED, "Only the owner may change group " + groupId);
        }
        return group;
    }
}
