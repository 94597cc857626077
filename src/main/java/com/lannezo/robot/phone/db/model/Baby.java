/*
 * Holds one baby record as plain fields that the constructor sets and the setters change, with no
 * validation.
 */
package com.lannezo.robot.phone.db.model;

/**
 * The bound robot's baby, one row per baby id (DBOperation.updateBaby). birthday is in milliseconds
 * as the server's BabyInfo gives it.
 */
public class Baby {

    /**
     * baby_id is the only primitive field, so it can never be null, while the other six fields
     * can.
     */
    private long baby_id;
    private String baby_name;
    private Integer sex;
    private Long hardware_id;
    private Long user_id;
    /**
     * A Long rather than a long, so an unknown birthday stays null instead of becoming 0.
     */
    private Long birthday;
    private String head_img_url;

    /**
     * Takes all seven values in field order and stores them as given; no constructor leaves
     * baby_id out.
     */
    public Baby(long baby_id, String baby_name, Integer sex, Long hardware_id, Long user_id, Long birthday, String head_img_url) {
        this.baby_id = baby_id;
        this.baby_name = baby_name;
        this.sex = sex;
        this.hardware_id = hardware_id;
        this.user_id = user_id;
        this.birthday = birthday;
        this.head_img_url = head_img_url;
    }

    public long getBaby_id() {
        return baby_id;
    }

    public void setBaby_id(long baby_id) {
        this.baby_id = baby_id;
    }

    public String getBaby_name() {
        return baby_name;
    }

    public void setBaby_name(String baby_name) {
        this.baby_name = baby_name;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Long getHardware_id() {
        return hardware_id;
    }

    public void setHardware_id(Long hardware_id) {
        this.hardware_id = hardware_id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

}
