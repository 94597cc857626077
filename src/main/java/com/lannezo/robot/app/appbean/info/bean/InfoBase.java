/*
 * Avatar field shared by BabyInfo and MyInfo, which both extend this class.
 */
package com.lannezo.robot.app.appbean.info.bean;

import java.io.Serializable;

/**
 * 个人信息(宝宝、我、亲友)的公共部分
 */
public class InfoBase implements Serializable {

    public String image;//头像
}
