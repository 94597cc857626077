/*
 * Request to withdraw an audio, identified only by audioid.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 撤回音频
 */
public class AudioRepalAction extends BaseActionData {

    public int audioid;
}
