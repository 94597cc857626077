/*
 * Mutable push body filled through setters. Only type and message can be read back, while
 * from_name and version are only written for serialization.
 */
package com.lannezo.robot.phone.business.data.push;

/**
 * Body of a push sent through ApiAction.PUSH. type says what message holds (1 bind result, 7 a
 * RecordMsg, 8 a StatusMsg, all as JSON); from_name is "APP" or "NUMEN" followed by the sender's
 * user or hardware id. A notification push sends only message, otherwise the whole object is
 * serialized.
 */
public class PushMsg {
    private int type;
    private String from_name;
    private int version;
    private String message;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    /**
     * version is an int, so it goes out as 0 unless this is called.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
