/*
 * Holds one playable item, filled either from an SDK Track by the one-argument constructor or
 * field by field through setters. The Track constructor copies title, duration, album id and data
 * id, leaving pos, tag, url, ordernum and categoryID at their defaults. getPlayUrl prefers an
 * explicitly set url and only then falls back to the wrapped Track's streams. The playing, pushed
 * and collected flags are public fields with no logic in this class.
 */
package com.lannezo.xmlylib.bean;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.track.Track;

public class TrackBean {
    private String name;
    private int pos;
    private String tag;
    private String albumID;
    private int duration;
    private String url;
    private Track track;
    public boolean isPlaying = false;
    public boolean isPushed = false;
    public boolean iscollected;

    private String id;
    private int ordernum;
    private String categoryID;

    public TrackBean() {
    }

    /**
     * Both track and track.getAlbum() must be non-null. The ids become decimal strings, for
     * example album id 42 gives "42".
     */
    public TrackBean(Track track) {
        this.track = track;
        name = track.getTrackTitle();
        duration = track.getDuration();
        albumID = track.getAlbum().getAlbumId() + "";
        id = track.getDataId() + "";
    }

    public String getAlbumID() {
        return albumID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    // formats seconds as m'ss" or s"
    public String getDuration() {
        // For example, 125 gives 2'05", 600 gives 10'00" and 45 gives 45". The leading zero is
        // added only in the minutes form.
        return duration >= 60 ? (duration / 60 + "'" + ((duration % 60 < 10) ? "0" + duration % 60 + "\"" : duration % 60 + "\"")) : (duration + "\"");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrdernum() {
        return ordernum;
    }

    /**
     * Tries a url set through setUrl first, then the track's 24 m4a, 32, 64 and 64 m4a streams,
     * and returns the first non-empty one. It returns null when there is no track or every stream
     * is empty.
     */
    public String getPlayUrl() {
        if (!TextUtils.isEmpty(getUrl())) {
            return getUrl();
        }

        if (track == null) {
            return null;
        }

        if (!TextUtils.isEmpty(track.getPlayUrl24M4a())) {
            return track.getPlayUrl24M4a();
        }

        if (!TextUtils.isEmpty(track.getPlayUrl32())) {
            return track.getPlayUrl32();
        }

        if (!TextUtils.isEmpty(track.getPlayUrl64())) {
            return track.getPlayUrl64();
        }

        if (!TextUtils.isEmpty(track.getPlayUrl64M4a())) {
            return track.getPlayUrl64M4a();
        }

        return null;
    }

    public int getPos() {
        return pos;
    }

    public String getTag() {
        return tag;
    }

    public Track getTrack() {
        return track;
    }

    public String getUrl() {
        return url;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Leaves out duration, url, tag, ordernum and the playing and pushed flags.
        return "TrackBean{" +
                ", name='" + name + '\'' +
                ", pos=" + pos +
                ", albumID='" + albumID + '\'' +
                ", iscollected=" + iscollected +
                ", id='" + id + '\'' +
                ", categoryID='" + categoryID + '\'' +
                '}';
    }
}
