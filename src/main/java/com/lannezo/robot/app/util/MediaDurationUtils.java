/*
 * Reads a media file's duration metadata and returns it as an int, falling back to 0 when the
 * value is missing or any step throws.
 */
package com.lannezo.robot.app.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.lannezo.util.Logger;

public class MediaDurationUtils {

    /**
     * 获取音频的时长
     *
     * @param path enter file path
     * @return int
     */
    public static int getAudioDuration(String path) {
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            // The duration key yields milliseconds as text, e.g. "215000" for 3 min 35 s, or null
            // when absent.
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Logger.debug("IM_FUNC", "音频时长:" + duration);
            mmr.release();
            if (TextUtils.isEmpty(duration)) {
                Logger.info("IM_FUNC", "获取MP3时长失败 path = " + path + "\nduration = " + duration);
                return 0;
            }
            // A non-numeric value throws NumberFormatException, which the catch below turns into
            // 0.
            return Integer.parseInt(duration);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("IM_FUNC", "获取mp3失败,path=" + path + "\n" + e);
            return 0;
        }
    }
}
