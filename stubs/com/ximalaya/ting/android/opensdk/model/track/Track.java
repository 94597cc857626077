// Stand-in for the Ximalaya open SDK's Track (com.ximalaya.ting.android.opensdk): the Ximalaya content server cannot be had here.
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

/**
 * One audio track: its id, title, length in seconds, album and play URLs (one per encoding;
 * an encoding that is not offered is null).
 */
public class Track {

    private final long dataId;
    private final String trackTitle;
    private final int duration;
    private final SubordinatedAlbum album;
    private final String playUrl24M4a;
    private final String playUrl32;
    private final String playUrl64;
    private final String playUrl64M4a;

    public Track(long dataId, String trackTitle, int duration, SubordinatedAlbum album,
                 String playUrl24M4a, String playUrl32, String playUrl64, String playUrl64M4a) {
        this.dataId = dataId;
        this.trackTitle = trackTitle;
        this.duration = duration;
        this.album = album;
        this.playUrl24M4a = playUrl24M4a;
        this.playUrl32 = playUrl32;
        this.playUrl64 = playUrl64;
        this.playUrl64M4a = playUrl64M4a;
    }

    public long getDataId() {
        return dataId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public int getDuration() {
        return duration;
    }

    public SubordinatedAlbum getAlbum() {
        return album;
    }

    public String getPlayUrl24M4a() {
        return playUrl24M4a;
    }

    public String getPlayUrl32() {
        return playUrl32;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public String getPlayUrl64M4a() {
        return playUrl64M4a;
    }

    @Override
    public String toString() {
        return "Track{" + dataId + ", " + trackTitle + ", " + duration + "s}";
    }
}
