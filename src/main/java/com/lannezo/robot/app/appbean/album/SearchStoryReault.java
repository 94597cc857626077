/*
 * Search response that holds one Recommend entry per hit, for album hits and track hits alike.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索专辑/声音的结果
 */
public class SearchStoryReault extends Result {

    public List<Recommend> storys;

    /**
     * One shape serves both kinds of hit: sum counts an album's tracks, while url and duration
     * describe a single track.
     */
    public static class Recommend implements Serializable {
        public String albumid;
        public String name;
        public String desc;
        public String image;
        public int sum;//声音总数
        public String url;//声音播放地址
        public int duration;//声音时长,秒
    }
}
