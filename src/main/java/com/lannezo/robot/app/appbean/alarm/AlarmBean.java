/*
 * One baby-habit alarm, serializable, with its time, repeat cycle, type, on or off state,
 * ringtone, image and description.
 */
package com.lannezo.robot.app.appbean.alarm;

import java.io.Serializable;

/**
 * 宝宝习惯(闹钟)
 */
public class AlarmBean implements Serializable {

    /**
     * Stays 0 from both constructors until the server assigns one.
     */
    public int id;//闹钟id,大于0表示已在服务器注册
    public String name;//名称
    public String time;//时间,如 "8:00 AM"
    public String clockcycle;//重复周期,如 "每天"
    public int type;//类型:1起床,2睡觉,3读书,4睡前故事,5清晨时光,0自定义
    public int isvalid;//1=>打开,0=>关闭
    public String audio;//铃声
    public String image;
    public String description;//时长等说明,如 "20分钟"
    /**
     * False by default; neither constructor sets it.
     */
    public boolean needReg;//还需要在服务器注册

    public AlarmBean() {
    }

    /**
     * Sets the display fields only; id, image and needReg keep their defaults, so such an alarm
     * counts as not yet registered.
     */
    public AlarmBean(String name, String time, String clockcycle, String audio, int type, int isvalid, String description) {
        this.name = name;
        this.time = time;
        this.clockcycle = clockcycle;
        this.audio = audio;
        this.type = type;
        this.isvalid = isvalid;
        this.description = description;
    }
}
