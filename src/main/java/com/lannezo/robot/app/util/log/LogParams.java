/*
 * Plain holder for the values of one log upload. Its fields are public and mutable, and userid is
 * an Integer, so it may be null.
 */
package com.lannezo.robot.app.util.log;

/**
 * The params JSON of a log upload (ApiAction.LOG_UPLOAD): the user, the kind of log, the address of
 * an uploaded file if there is one, and the log text.
 */
public class LogParams {
    public Integer userid;
    public String type;
    public String url;
    public String msg;

    public LogParams(Integer userid, String type, String url, String msg) {
        this.userid = userid;
        this.type = type;
        this.url = url;
        this.msg = msg;
    }
}
