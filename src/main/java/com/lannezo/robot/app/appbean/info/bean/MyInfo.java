/*
 * My name, sex and relation to the baby, plus the avatar inherited from InfoBase.
 */
package com.lannezo.robot.app.appbean.info.bean;

/**
 * 我的信息
 */
public class MyInfo extends InfoBase {

    public String name;
    public int sex;
    public String relation;//与宝宝的关系(称呼)
}
