/*
 * Upload response that returns the id under which the new audio was stored.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 上传绘本音频返回
 */
public class AddAudioResult extends Result {

    public int audioid;
}
