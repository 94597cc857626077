/*
 * Lists the battery conditions a value can take, from charging to unknown.
 */
package com.lannezo.robot.app.state;

/**
 * Battery state.
 */
public enum BatteryState {
    Charging,
    DisCharging,


    Empty,

    Full,
    Low20,

    Low10,

    Normal,

    UnKnown
}
