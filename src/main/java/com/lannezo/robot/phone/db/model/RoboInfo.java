/*
 * Holds a robot's id, name and version as plain mutable fields, filled by the constructor and
 * changed through setters with no checks.
 */
package com.lannezo.robot.phone.db.model;

/**
 * A robot's name and firmware version, one row per robot id. DaoMaster creates the table; no file
 * reads or writes it yet.
 */
public class RoboInfo {

    /**
     * Primitive, so unlike the two strings it can never be null.
     */
    private long robo_id;
    private String robo_name;
    private String version;

    public RoboInfo(long robo_id, String robo_name, String version) {
        this.robo_id = robo_id;
        this.robo_name = robo_name;
        this.version = version;
    }

    public long getRobo_id() {
        return robo_id;
    }

    public void setRobo_id(long robo_id) {
        this.robo_id = robo_id;
    }

    public String getRobo_name() {
        return robo_name;
    }

    public void setRobo_name(String robo_name) {
        this.robo_name = robo_name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
