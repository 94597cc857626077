/*
 * Both ints are public and set only by the constructor, in the order state then battery.
 */
package com.lannezo.robot.phone.business.data.push;

/**
 * The robot's state and battery level, as the TA state reply gives them (status, eletricqnty).
 * Sent as a PushMsg of type 8 and handed to the mine screen's handler.
 */
public class StatusMsg {
    public int status;
    public int battery;

    public StatusMsg(int status, int battery) {
        this.status = status;
        this.battery = battery;
    }
}
