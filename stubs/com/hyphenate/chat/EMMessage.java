// Stand-in for the Hyphenate (Easemob) IM SDK's EMMessage: the IM service cannot be had here.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One chat message: a body, its sender and receiver (a user, or a group for a group chat), its
 * time and the attributes the app puts on it.
 */
public class EMMessage {

    public enum Type {
        TXT, VOICE
    }

    public enum ChatType {
        Chat, GroupChat
    }

    private static final AtomicLong lastId = new AtomicLong();

    private final String msgId;
    private final Type type;
    private final EMMessageBody body;
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private long msgTime;
    private EMCallBack statusCallback;

    private EMMessage(Type type, EMMessageBody body, String to) {
        this.msgId = String.valueOf(nextId());
        this.type = type;
        this.body = body;
        this.to = to;
        this.from = EMClient.getInstance().getCurrentUser();
        this.msgTime = System.currentTimeMillis();
    }

    // Ids follow the clock and never repeat within the process.
    private static long nextId() {
        while (true) {
            long last = lastId.get();
            long next = Math.max(last + 1, System.currentTimeMillis());
            if (lastId.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(Type.TXT, new EMTextMessageBody(content), username);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        return new EMMessage(Type.VOICE, new EMVoiceMessageBody(filePath, timeLength), username);
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, int value) {
        attributes.put(attribute, Integer.valueOf(value));
    }

    public void setAttribute(String attribute, boolean value) {
        attributes.put(attribute, Boolean.valueOf(value));
    }

    public void setAttribute(String attribute, JSONObject value) {
        attributes.put(attribute, value);
    }

    /**
     * Throws when the attribute was never set or does not hold a string.
     */
    public String getStringAttribute(String attribute) throws HyphenateException {
        Object value = attributes.get(attribute);
        if (!(value instanceof String)) {
            throw new HyphenateException(EMClient.GENERAL_ERROR, "attribute " + attribute + " not found");
        }
        return (String) value;
    }

    /**
     * Throws when the attribute was never set or does not hold an int.
     */
    public int getIntAttribute(String attribute) throws HyphenateException {
        Object value = attributes.get(attribute);
        if (!(value instanceof Integer)) {
            throw new HyphenateException(EMClient.GENERAL_ERROR, "attribute " + attribute + " not found");
        }
        return ((Integer) value).intValue();
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    ChatType chatType() {
        return chatType;
    }

    EMCallBack statusCallback() {
        return statusCallback;
    }

    void markSent(String from, long time) {
        this.from = from;
        this.msgTime = time;
    }

    /**
     * A voice message whose recording is gone cannot be sent.
     */
    boolean hasMissingFile() {
        return body instanceof EMVoiceMessageBody
                && !new File(((EMVoiceMessageBody) body).getLocalUrl()).exists();
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", chatType:" + chatType + ", id:" + msgId
                + ", body:" + body + ", attributes:" + attributes + "}";
    }
}
