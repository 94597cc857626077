/*
 * Request that reports playback statistics in one batch, with one Audio entry per audio.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.io.Serializable;
import java.util.List;

/**
 * 上报音频播放统计
 */
public class AudioCountAction extends BaseActionData {

    public List<Audio> audiolist;

    /**
     * Each entry gives the total play time and the play count for one audio.
     */
    public static class Audio implements Serializable {
        public int audioid;
        public long time;//播放时长
        public int times;//播放次数
    }
}
