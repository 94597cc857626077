// Stand-in for the Hyphenate (Easemob) IM SDK's EMConversation: the IM service cannot be had here.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The local history with one user or one group, in the order the messages were sent.
 */
public class EMConversation {

    private final String conversationId;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    // Only messages that arrive from others count as unread.
    private int unreadCount;

    EMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public synchronized int getUnreadMsgCount() {
        return unreadCount;
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized void markAllMessagesAsRead() {
        unreadCount = 0;
    }

    synchronized void appendMessage(EMMessage message) {
        messages.add(message);
    }

    synchronized void receive(EMMessage message) {
        messages.add(message);
        unreadCount++;
    }

    @Override
    public String toString() {
        return "conversation{" + conversationId + ", " + getAllMsgCount() + " messages}";
    }
}
