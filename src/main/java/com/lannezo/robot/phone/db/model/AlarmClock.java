/*
 * Holds one alarm as five fields that the constructor sets and the setters change, with no checks
 * on any value.
 */
package com.lannezo.robot.phone.db.model;

/**
 * A robot alarm clock row of table ALARM_CLOCK. DaoMaster creates the table; no file reads or writes
 * it yet, so it keeps only the time, the repeat days, the on/off flag and the robot it belongs to.
 */
public class AlarmClock {

    /**
     * Every field is a wrapper type, so each may be null, the id included; the class fills in no
     * defaults.
     */
    private Long id;
    private Long time;
    private String frequence;
    private Integer open;
    private Long hardware_id;

    /**
     * Stores the arguments exactly as given, nulls included.
     */
    public AlarmClock(Long id, Long time, String frequence, Integer open, Long hardware_id) {
        this.id = id;
        this.time = time;
        this.frequence = frequence;
        this.open = open;
        this.hardware_id = hardware_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getFrequence() {
        return frequence;
    }

    public void setFrequence(String frequence) {
        this.frequence = frequence;
    }

    public Integer getOpen() {
        return open;
    }

    public void setOpen(Integer open) {
        this.open = open;
    }

    public Long getHardware_id() {
        return hardware_id;
    }

    public void setHardware_id(Long hardware_id) {
        this.hardware_id = hardware_id;
    }

}
