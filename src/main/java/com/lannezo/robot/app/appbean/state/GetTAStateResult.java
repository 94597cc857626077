/*
 * Device state: serial number, version name and code, status and battery level.
 */
package com.lannezo.robot.app.appbean.state;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 设备状态
 */
public class GetTAStateResult extends Result {

    public String sn;//设备序列号
    public String version;//设备版本
    public int versioncode;//设备版本号
    public int status;//设备状态
    public int eletricqnty;//电量
}
