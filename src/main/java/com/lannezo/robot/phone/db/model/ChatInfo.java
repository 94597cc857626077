/*
 * Holds one conversation entry as seven fields that the constructor sets and the setters change,
 * and toString prints all of them.
 */
package com.lannezo.robot.phone.db.model;

/**
 * One conversation of the comment list: the friend, the last message and its time, for the user
 * user_id. insertOrReplace keeps one row per friend.
 */
public class ChatInfo {

    private Long user_id;
    /**
     * friend_id is primitive and can never be null, while user_id and the other fields can.
     */
    private long friend_id;
    private String friend_name;
    /**
     * Friend_head and Friend_group_id start with a capital, unlike the other fields, but their
     * accessors still use names such as getFriend_head.
     */
    private String Friend_head;
    private String Friend_group_id;
    private String friend_last_msg;
    /**
     * A Long, so a conversation with no last time stays null rather than 0.
     */
    private Long friend_last_time;

    public ChatInfo(Long user_id, long friend_id, String friend_name, String Friend_head, String Friend_group_id, String friend_last_msg, Long friend_last_time) {
        this.user_id = user_id;
        this.friend_id = friend_id;
        this.friend_name = friend_name;
        this.Friend_head = Friend_head;
        this.Friend_group_id = Friend_group_id;
        this.friend_last_msg = friend_last_msg;
        this.friend_last_time = friend_last_time;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public long getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(long friend_id) {
        this.friend_id = friend_id;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    public String getFriend_head() {
        return Friend_head;
    }

    public void setFriend_head(String Friend_head) {
        this.Friend_head = Friend_head;
    }

    public String getFriend_group_id() {
        return Friend_group_id;
    }

    public void setFriend_group_id(String Friend_group_id) {
        this.Friend_group_id = Friend_group_id;
    }

    public String getFriend_last_msg() {
        return friend_last_msg;
    }

    public void setFriend_last_msg(String friend_last_msg) {
        this.friend_last_msg = friend_last_msg;
    }

    public Long getFriend_last_time() {
        return friend_last_time;
    }

    public void setFriend_last_time(Long friend_last_time) {
        this.friend_last_time = friend_last_time;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers are not, so a null name prints as
        // 'null' while a null user_id prints as null. A sample output is ChatInfo{user_id=1,
        // friend_id=2, friend_name='A', ...}.
        return "ChatInfo{" +
                "user_id=" + user_id +
                ", friend_id=" + friend_id +
                ", friend_name='" + friend_name + '\'' +
                ", Friend_head='" + Friend_head + '\'' +
                ", Friend_group_id='" + Friend_group_id + '\'' +
                ", friend_last_msg='" + friend_last_msg + '\'' +
                ", friend_last_time=" + friend_last_time +
                '}';
    }

}
