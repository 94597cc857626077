/*
 * Serializable record of the calling terminal's identity, meaning brand, model, IMEI, IMSI, OS and
 * OS version, together with the user name.
 */
package com.lannezo.robot.app.appbean.base;

import java.io.Serializable;

/**
 * 外部渠道(终端)信息
 */
public class ChannelData implements Serializable {

    public String brand; //品牌
    public String model; //型号
    public String imei;
    public String imsi;
    public String osversion; //系统版本(SDK)
    public String os; //系统
    public String name; //用户名

    /**
     * Renders every field on one line, each in single quotes. A null field appears as 'null'
     * because string concatenation converts it, so unset values can be seen in the output.
     */
    @Override
    public String toString() {
        return "ChannelData{" +
                "brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", imei='" + imei + '\'' +
                ", imsi='" + imsi + '\'' +
                ", osversion='" + osversion + '\'' +
                ", os='" + os + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
