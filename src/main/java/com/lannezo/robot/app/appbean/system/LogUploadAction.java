/*
 * Upload payload that wraps one log record with its type, URL, time and user id; the channel
 * always comes from DeviceModel.deviceType and is not passed in. The Log marker interface lets msg
 * hold either a UserLog, which names a hardware id, log type and file, or an ImageCheckLog, which
 * describes one image check.
 */
package com.lannezo.robot.app.appbean.system;

import android.os.Build;

import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.PackageUtils;
import com.lannezo.robot.phone.util.RequestFactory;

public class LogUploadAction {
    public String type;
    public Integer userid;
    public Log msg;
    public String time;
    public String channel;
    public String url;

    public LogUploadAction(String type, String url,
                           Log msg,
                           String time,
                           Integer userid) {
        this.type = type;
        this.url = url;
        this.time = time;
        this.userid = userid;
        this.msg = msg;
        this.channel = DeviceModel.deviceType;
    }

    /**
     * Has no methods; it only limits what msg may hold.
     */
    public interface Log {
    }

    public static class UserLog implements Log {
        public String hardwareid;

        public String logtype;

        public String filename;

        public UserLog(String hardwareid,
                       String logtype,
                       String filename) {
            this.hardwareid = hardwareid;
            this.logtype = logtype;
            this.filename = filename;
        }

    }

    public static class ImageCheckLog implements Log {
        public String bookname;
        public String score;
        public String scanid;
        public String version;
        public int versioncode;
        public String scnatype;
        public String cpuid;
        public String pageName;
        public String scoreScale;
        public String localFile;
        public String libVersion;

        /**
         * Besides the arguments, this fills in the app's version name and version code from the
         * engine's context and the device serial from Build.SERIAL, so the engine must be
         * available when it runs; the path argument is stored as pageName.
         */
        public ImageCheckLog(String bookname,
                             String score,
                             String scanid,
                             String scnatype,
                             String path,
                             String scoreScale,
                             String libVersion) {
            this.bookname = bookname;
            this.score = score;
            this.scanid = scanid;
            this.version = RequestFactory.getVersionName(AppFacade.getEngine().getContext());
            this.scnatype = scnatype;
            this.cpuid = Build.SERIAL;
            this.pageName = path;
            this.scoreScale = scoreScale;
            this.libVersion = libVersion;
            this.versioncode = PackageUtils.getVersionCode(AppFacade.getEngine().getContext());
        }

    }
}
