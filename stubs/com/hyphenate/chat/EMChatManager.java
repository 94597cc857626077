// Stand-in for the Hyphenate (Easemob) IM SDK's chat manager: the IM service cannot be had here.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends messages and keeps each signed-in user's conversations. A message sent is kept in its
 * conversation and reported sent; with no service behind it, nothing is delivered to anyone, and a
 * message from another user arrives only when the service hands it over ({@link #deliver}).
 */
public class EMChatManager {

    private final EMClient client;
    // Conversations of each user who signed in on this device, by conversation id.
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<String, Map<String, EMConversation>>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private Map<String, EMConversation> conversations() {
        String user = client.getCurrentUser();
        String owner = user == null ? "" : user;
        Map<String, EMConversation> map = conversationsByUser.get(owner);
        if (map == null) {
            map = new HashMap<String, EMConversation>();
            conversationsByUser.put(owner, map);
        }
        return map;
    }

    /**
     * The conversation with a user or group; an empty one is opened when none exists yet.
     */
    public synchronized EMConversation getConversation(String username) {
        Map<String, EMConversation> map = conversations();
        EMConversation conversation = map.get(username);
        // Opened when missing; the Hyphenate SDK's one-argument getConversation returns null for
        // an unknown id.
        if (conversation == null) {
            conversation = new EMConversation(username);
            map.put(username, conversation);
        }
        return conversation;
    }

    /**
     * Fails through the message's callback when no user is signed in or a voice recording is
     * missing; otherwise stamps sender and time, keeps the message and reports it sent.
     */
    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.statusCallback();
        String user = client.getCurrentUser();
        if (user == null) {
            client.log("send refused, not logged in: " + message);
            if (callback != null) {
                callback.onError(EMClient.USER_NOT_LOGIN, "User is not logged in");
            }
            return;
        }
        if (message.hasMissingFile()) {
            client.log("send refused, file missing: " + message);
            if (callback != null) {
                callback.onError(EMClient.FILE_NOT_FOUND, "File not found");
            }
            return;
        }
        message.markSent(user, System.currentTimeMillis());
        synchronized (this) {
            getConversation(message.getTo()).appendMessage(message);
        }
        client.log("sent: " + message);
        // Success is reported at once on the sender's thread; the Hyphenate SDK sends
        // asynchronously and calls back later from its own thread.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * The service hands this device a message that another user sent (another parent, the robot, a
     * teacher): it comes from that user, is kept in its conversation (the group's in a group chat,
     * the sender's in a one-to-one chat), counts there as unread and goes to the message listeners,
     * on the caller's thread. Nothing arrives while no one is signed in here.
     */
    public boolean deliver(String from, EMMessage message) {
        if (client.getCurrentUser() == null) {
            return false;
        }
        message.markSent(from, System.currentTimeMillis());
        synchronized (this) {
            getConversation(message.chatType() == EMMessage.ChatType.GroupChat ? message.getTo() : from).receive(message);
        }
        client.log("received: " + message);
        List<EMMessage> received = Collections.singletonList(message);
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageReceived(received);
        }
        return true;
    }

    public synchronized void markAllConversationsAsRead() {
        for (EMConversation conversation : conversations().values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    /**
     * The conversations are held in memory for the life of the process, so there is nothing to
     * read in; this opens the signed-in user's set.
     */
    public synchronized void loadAllConversations() {
        conversations();
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    void removeMessageListeners() {
        messageListeners.clear();
    }
}
