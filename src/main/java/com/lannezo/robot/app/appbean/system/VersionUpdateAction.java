/*
 * Version-check request that carries the app's version code and an os value, one of the two
 * TYPE_OS constants; the constructor leaves version unset.
 */
package com.lannezo.robot.app.appbean.system;

import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.app.appbean.base.BaseActionData;

public class VersionUpdateAction extends BaseActionData {
    public static final String TYPE_OS_NUMAN = DeviceModel.deviceType; // 机器
    public static final String TYPE_OS_ANDROID = "ANDROID"; // 其他安卓设备

    public String version;
    public int versioncode;
    public String os;

    public VersionUpdateAction(int versioncode, String os) {
        this.versioncode = versioncode;
        this.os = os;
    }
}
