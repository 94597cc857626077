/*
 * Holds one robot device record: a primitive id, a type string and three nullable status codes,
 * plus a reference to a DaoSession that is stored only when __setDaoSession is called.
 */
package com.lannezo.robot.phone.db.model;

import com.lannezo.robot.phone.db.dao.DaoSession;

/**
 * The bound robot, one row per hardware id. DBOperation stores the robot's name in hardware_type.
 */
public class Hardware {

    /**
     * Primitive, so the id can never be null and takes whatever value a constructor gives it.
     */
    private long hardware_id;
    private String hardware_type;
    private Integer battery_status;
    private Integer wifi_status;
    private Integer use_status;

    /** Transient, so a deserialized copy starts detached. */
    private transient DaoSession daoSession;

    public Hardware(long hardware_id, String hardware_type, Integer battery_status, Integer wifi_status, Integer use_status) {
        this.hardware_id = hardware_id;
        this.hardware_type = hardware_type;
        this.battery_status = battery_status;
        this.wifi_status = wifi_status;
        this.use_status = use_status;
    }

    /**
     * Short form for when only the id and type are known; battery_status, wifi_status and
     * use_status stay null.
     */
    public Hardware(long hardware_id, String hardware_type) {
        this.hardware_id = hardware_id;
        this.hardware_type = hardware_type;
    }

    public long getHardware_id() {
        return hardware_id;
    }

    public void setHardware_id(long hardware_id) {
        this.hardware_id = hardware_id;
    }

    public String getHardware_type() {
        return hardware_type;
    }

    public void setHardware_type(String hardware_type) {
        this.hardware_type = hardware_type;
    }

    public Integer getBattery_status() {
        return battery_status;
    }

    public void setBattery_status(Integer battery_status) {
        this.battery_status = battery_status;
    }

    public Integer getWifi_status() {
        return wifi_status;
    }

    public void setWifi_status(Integer wifi_status) {
        this.wifi_status = wifi_status;
    }

    public Integer getUse_status() {
        return use_status;
    }

    public void setUse_status(Integer use_status) {
        this.use_status = use_status;
    }

    /**
     * Only stores the session reference, and nothing in this class reads it. A new object has no
     * session until this is called.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
