/*
 * Holds a user's id, name and head image address for display, with one constructor for all three
 * values and a getter and setter for each.
 */
package com.lannezo.robot.phone.db.model;

/**
 * A user of the comment list, one row per user id. Its conversations are the CHAT_INFO rows with the
 * same USER_ID (ChatInfoDao._queryUserInfo_ChatInfoList). No file writes the table yet.
 */
public class UserInfo {

    /**
     * Primitive, so never null, unlike the name and the image address.
     */
    private long user_id;
    private String user_name;
    private String head_img_url;

    public UserInfo(long user_id, String user_name, String head_img_url) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.head_img_url = head_img_url;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

}
