/*
 * Tells the app that a device was bound, with the hardware's id and type.
 */
package com.lannezo.robot.app.appbean.account;

/**
 * 绑定成功消息,设备推送给APP
 */
public class BindOKMsg {

    public Integer hardwareid;//硬件id
    public String hardwaretype;//硬件类型
}
