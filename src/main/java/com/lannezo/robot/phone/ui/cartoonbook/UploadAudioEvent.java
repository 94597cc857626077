/*
 * Bus event carrying an audio id (server id, -1, or page count, depending on sender) and success
 * flag.
 */
package com.lannezo.robot.phone.ui.cartoonbook;

import com.lannezo.util.Logger;

public class UploadAudioEvent {
    public int audioId;
    public boolean success;

    public UploadAudioEvent(int audioId, boolean success) {
        Logger.info("UploadAudioEvent","audio id "+audioId);
        this.audioId = audioId;
        this.success = success;
    }
}
