/*
 * Plain public fields filled by JSON parsing; battery is a primitive int, so a reply without it
 * reads as 0, not null.
 */
package com.lannezo.robot.phone.business.data.doobaStatus;

import com.lannezo.robot.app.appbean.msg.SetReadingModeMsg;

/**
 * JSON content of the robot's TAStatusInfo message: its state (a RobotState name), the text that
 * goes with it, its battery level (0 to 100) and its reading mode.
 */
public class TaStatus {
    public String status;
    public String info;
    public int battery;
    public SetReadingModeMsg.ReadingMode readingMode;
}
