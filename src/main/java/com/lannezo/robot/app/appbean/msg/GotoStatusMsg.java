/*
 * Message holding an info string and a status that starts as the play_cartoon state name;
 * isReading() is true while status still equals that name.
 */
package com.lannezo.robot.app.appbean.msg;

import com.lannezo.robot.app.state.RobotState;

public class GotoStatusMsg {
    private String status = RobotState.play_cartoon.name();
    private String info;

    public GotoStatusMsg(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public boolean isReading() {
        return RobotState.play_cartoon.name().equals(status);
    }

}
