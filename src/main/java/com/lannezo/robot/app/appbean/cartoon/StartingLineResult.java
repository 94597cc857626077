/*
 * Starting-line audios: a cover image and the list of audios, each with id, name, URL, duration
 * and day.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 起跑线音频
 */
public class StartingLineResult extends Result {

    public String image;
    public List<AudiolInfo> audiolist;

    public static class AudiolInfo implements Serializable {
        public int id;
        public String name;
        public String url;
        public long duration;
        public String day;//日期,yyyy-MM-dd
    }
}
