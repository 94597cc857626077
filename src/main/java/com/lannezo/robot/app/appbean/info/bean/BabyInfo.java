/*
 * A baby's name, sex and birthday, plus the avatar inherited from InfoBase.
 */
package com.lannezo.robot.app.appbean.info.bean;

/**
 * 宝宝信息
 */
public class BabyInfo extends InfoBase {

    public String name;
    public int sex;//0=>女,1=>男
    public long birthday;//生日,timestamp
}
