/*
 * Holds one picture record as a row id, a server address, a local address and a time, all set
 * through the constructor or the setters with no checks.
 */
package com.lannezo.robot.phone.db.model;

/**
 * A picture row of table PICTURE: its server and local address and when it was taken. DaoMaster
 * creates the table; no file reads or writes it yet.
 */
public class Picture {

    /**
     * Boxed, so unlike a primitive key it may be null.
     */
    private Long id;
    private String remote_url;
    private String local_url;
    /**
     * Boxed and unchecked, so it may be null, and this class fixes no unit for it.
     */
    private Long time;

    public Picture(Long id, String remote_url, String local_url, Long time) {
        this.id = id;
        this.remote_url = remote_url;
        this.local_url = local_url;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

}
