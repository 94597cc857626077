/*
 * Request that deletes one uploaded audio. The only constructor takes audioid, so there is no
 * no-argument constructor.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 删除绘本音频
 */
public class DeleteAudioAction extends BaseActionData {

    public int audioid;

    public DeleteAudioAction(int audioid) {
        this.audioid = audioid;
    }
}
