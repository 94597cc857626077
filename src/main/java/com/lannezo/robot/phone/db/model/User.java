/*
 * Holds one parent account record: a primitive user id that is always present, the text shown for
 * the account, and the ids of the robot and the baby tied to it. The constructor takes every field
 * in declaration order, and the setters replace the fields one at a time without any checks.
 */
package com.lannezo.robot.phone.db.model;

/**
 * The signed-in parent, one row per user id (DBOperation.updateUser): phone user name, nick name,
 * head image, relation to the baby, and the robot and baby bound to the account.
 */
public class User {

    /**
     * Primitive, so every User has an id, even when the constructor is given 0.
     */
    private long user_id;
    private String user_name;
    private String nick_name;
    private String head_img_url;
    private String relation;
    /**
     * hardware_id and baby_id are boxed and may be null, so code that unboxes them without a check
     * can throw NullPointerException.
     */
    private Long hardware_id;
    private Long baby_id;

    /**
     * relation and the three strings before it are stored as given; none of them is checked or
     * trimmed.
     */
    public User(long user_id, String user_name, String nick_name, String head_img_url, String relation, Long hardware_id, Long baby_id) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.nick_name = nick_name;
        this.head_img_url = head_img_url;
        this.relation = relation;
        this.hardware_id = hardware_id;
        this.baby_id = baby_id;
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

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public Long getHardware_id() {
        return hardware_id;
    }

    public void setHardware_id(Long hardware_id) {
        this.hardware_id = hardware_id;
    }

    public Long getBaby_id() {
        return baby_id;
    }

    public void setBaby_id(Long baby_id) {
        this.baby_id = baby_id;
    }

}
