/*
 * Holds one chat message as a flat row of boxed column values, built either from every value
 * directly or from a MsgBean plus the owner, conversation key and hardware id supplied by the
 * caller. The bean constructors copy the bean field by field, turning its type constant into its
 * name and its unsaved id -1 into a null key. The one-to-one constructor first derives the
 * conversation key from the two ids and then delegates to the bean constructor. Getters and
 * setters pass each column through unchanged, and toString prints only a subset of them.
 */
package com.lannezo.robot.phone.db.model;

import com.lannezo.imlib.MsgBean;

/**
 * A stored chat message. type is the name of a MsgBean.Type constant, so MsgBean can read it back
 * with Type.valueOf. group_id is the conversation: a group id, or "<user id>_<other id>" for a
 * one-to-one chat. class_info and user_info were added in schema 8 (DatabaseUpgrades).
 */
public class Msg {

    /**
     * Boxed, so a message can carry no key at all, which is what the bean constructor produces for
     * an unsaved bean.
     */
    private Long id;
    private String type;
    private String from;
    private String to;
    private String content;
    private String remote_url;
    private String local_url;
    private Long time;
    /**
     * The three flags are boxed Booleans, so a row built with the full constructor may carry null,
     * and unboxing such a flag without a check throws NullPointerException.
     */
    private Boolean hasRead;
    private Boolean hasSendOut;
    private Boolean hasCollected;
    private String group_id;
    /**
     * Boxed, although both bean constructors pass a primitive long, so only the full constructor
     * or a setter can leave it null.
     */
    private Long user_id;
    /**
     * Always null for messages built by the one-to-one constructor, which passes null here.
     */
    private Long hardware_id;
    private String class_info;
    private String user_info;

    /**
     * Copies each column value as given, with no checks or conversion, so nulls stay null.
     */
    public Msg(Long id, String type, String from, String to, String content, String remote_url, String local_url, Long time, Boolean hasRead, Boolean hasSendOut, Boolean hasCollected, String group_id, Long user_id, Long hardware_id, String class_info, String user_info) {
        this.id = id;
        this.type = type;
        this.from = from;
        this.to = to;
        this.content = content;
        this.remote_url = remote_url;
        this.local_url = local_url;
        this.time = time;
        this.hasRead = hasRead;
        this.hasSendOut = hasSendOut;
        this.hasCollected = hasCollected;
        this.group_id = group_id;
        this.user_id = user_id;
        this.hardware_id = hardware_id;
        this.class_info = class_info;
        this.user_info = user_info;
    }

    /**
     * A bean that was never stored has id -1; its key stays null, so the insert gives it a new row
     * id. A bean read from this table keeps its id, and insertOrReplace then rewrites its own row.
     */
    public Msg(MsgBean bean, long user_id, String group_id, Long hardware_id) {
        // Only the exact value -1 is treated as unsaved, so any other id, including 0, is kept as
        // the row key.
        this.id = bean.getId() == -1 ? null : bean.getId();
        // A null type is stored as null instead of calling name() on it, which would throw.
        this.type = bean.getType() == null ? null : bean.getType().name();
        this.from = bean.getFrom();
        this.to = bean.getTo();
        this.content = bean.getContent();
        this.remote_url = bean.getRemote_url();
        this.local_url = bean.getLocal_url();
        this.time = bean.getTime();
        this.hasRead = bean.isRead();
        this.hasSendOut = bean.isSentOut();
        this.hasCollected = bean.isCollected();
        // The conversation key, owner and hardware id come from the arguments, never from the
        // bean, so the same bean can be stored under different conversations.
        this.group_id = group_id;
        this.user_id = user_id;
        this.hardware_id = hardware_id;
        this.class_info = bean.getClassInfo();
        this.user_info = bean.getUserInfo();
    }

    /**
     * A one-to-one chat message, stored under "<user id>_<other id>" (user 12 with 34 gives "12_34"),
     * the key DBOperation's one-to-one queries look up. No hardware id is kept.
     */
    public Msg(MsgBean bean, long user_id, int otherId) {
        // Because the expression begins with a long followed by a String, the ids are joined as
        // text, not added: a negative other id such as -5 with user 12 gives "12_-5".
        this(bean, user_id, user_id + "_" + otherId, null);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemote_url() {
        return remote_url;
    }

    public void setRemote_url(String remote_url) {
        this.remote_url = remote_url;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Boolean getHasRead() {
        return hasRead;
    }

    public void setHasRead(Boolean hasRead) {
        this.hasRead = hasRead;
    }

    public Boolean getHasSendOut() {
        return hasSendOut;
    }

    public void setHasSendOut(Boolean hasSendOut) {
        this.hasSendOut = hasSendOut;
    }

    public Boolean getHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(Boolean hasCollected) {
        this.hasCollected = hasCollected;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Long getHardware_id() {
        return hardware_id;
    }

    public void setHardware_id(Long hardware_id) {
        this.hardware_id = hardware_id;
    }

    public String getClass_info() {
        return class_info;
    }

    public void setClass_info(String class_info) {
        this.class_info = class_info;
    }

    public String getUser_info() {
        return user_info;
    }

    public void setUser_info(String user_info) {
        this.user_info = user_info;
    }

    @Override
    public String toString() {
        // The URLs, the collected flag, hardware_id, class_info and user_info are left out of this
        // text, so log lines built from it do not show them.
        return "Msg{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", content='" + content + '\'' +
                ", time=" + time +
                ", hasRead=" + hasRead +
                ", hasSendOut=" + hasSendOut +
                ", group_id='" + group_id + '\'' +
                ", user_id=" + user_id +
                '}';
    }

}
