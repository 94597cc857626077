/*
 * Version-check reply; needupdate holds one of the three constants below, and the version code
 * arrives as a string.
 */
package com.lannezo.robot.app.appbean.system;

import com.lannezo.robot.app.appbean.base.Result;

public class VersionUpdateResult extends Result {
    public static final int NO_NEED_UPDATE_VERSION = 0; // 无需更新
    public static final int NEED_UPDATE_VERSION = 1;
    public static final int FORCE_UPDATE_VERSION = 2;

    public int needupdate; // 是否需要升级
    public String version;
    public String versioncode; // 版本号
    public String updatenote; // 更新说明
    public String downloadlink;
    public String msg;

    /**
     * Parses versioncode and returns 0 when it is null or not a whole number, so "42" gives 42 and
     * "1.2" gives 0.
     */
    public int getVersionCode() {
        try {

            int versionCode = Integer.parseInt(versioncode);
            return versionCode;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Leaves msg out of the output.
     */
    public String toString() {
        return "VersionUpdateResult{" +
                "needupdate=" + needupdate +
                ", version='" + version + '\'' +
                ", versioncode='" + versioncode + '\'' +
                ", updatenote='" + updatenote + '\'' +
                ", downloadlink='" + downloadlink + '\'' +
                '}';
    }
}
