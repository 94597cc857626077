/*
 * Reports the device's battery level, Wi-Fi status and name, and device status.
 */
package com.lannezo.robot.app.appbean.state;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 上报设备状态
 */
public class UpdateStateAction extends BaseActionData {

    public int eletricqnty;//电量
    public int wifistatus;
    public String wifiname;
    public int status;
}
