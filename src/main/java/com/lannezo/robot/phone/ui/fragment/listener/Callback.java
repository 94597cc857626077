/*
 * A single no-argument method, for running an action later.
 */
package com.lannezo.robot.phone.ui.fragment.listener;

/**
 * No-argument callback held by ListenerHolder.
 */
public interface Callback {

    void onCallback();

}
