/*
 * Bus event holding one enabled flag; BasicFragment subscribes to this type.
 */
package com.lannezo.robot.phone.ui.mainpage.main;

public class StatusEvent {
    public boolean enabled;

    public StatusEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
