/*
 * Wraps one list so the whole list round-trips through a single JSON string. After parsing, an
 * entry changes only through its read flag, its content and its notification id.
 */
package com.lannezo.robot.phone.business.data.push;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored list of notification messages of one type ("comment", "like", "system"), kept as
 * JSON in the preferences. msgs starts empty, so a new list can be appended to at once.
 */
public class PushMsgExtras {
    /**
     * getMsgs returns this live list, not a copy, so callers add, remove and mark entries in
     * place.
     */
    private List<PushMsgExtra> msgs = new ArrayList<>();

    public List<PushMsgExtra> getMsgs() {
        return msgs;
    }

    /**
     * The extra JSON of one notification, with the alert text and notification id added on
     * arrival. read marks it seen in the message list.
     */
    public static class PushMsgExtra implements Serializable {
        /**
         * These fields have getters but no setters, so only deserialization of the notification's
         * extra fills them.
         */
        private String type;
        private long time;
        private String author;
        private String authorid;
        private String bookid;
        private String url;
        private String content;
        private int notifactionId;
        private boolean read;

        /**
         * System messages: status "1" a reading diary (name, day, message, backgroud), "2" a
         * reminder to read, "3" a finished DIY cartoon (result).
         */
        public String status;
        /**
         * Primitive, so an entry whose JSON lacks result reads false.
         */
        public boolean result;
        public String name;
        public String day;
        public String message;
        public String backgroud;

        public PushMsgExtra() {
        }

        /**
         * Lets an entry be built already marked read or unread, without parsing.
         */
        public PushMsgExtra(boolean read) {
            this.read = read;
        }

        public String getType() {
            return type;
        }

        public long getTime() {
            return time;
        }

        public String getAuthor() {
            return author;
        }

        public String getAuthorid() {
            return authorid;
        }

        public String getBookid() {
            return bookid;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setNotifactionId(int notifactionId) {
            this.notifactionId = notifactionId;
        }

        public boolean isRead() {
            return read;
        }

        public void setRead(boolean read) {
            this.read = read;
        }
    }
}
