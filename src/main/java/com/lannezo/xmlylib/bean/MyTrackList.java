/*
 * Data holder for one album page: setters store the album id, title, description, icon and
 * TrackBean list; only the list has a getter.
 */
package com.lannezo.xmlylib.bean;

import java.util.List;

/**
 * One page of an album's tracks, with the album's title, intro and cover.
 */
public class MyTrackList {
    private int albumID;
    private String albumTitle;
    private String desc;
    private String icon;
    private List<TrackBean> tracks;

    public List<TrackBean> getTracks() {
        return tracks;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show through getTracks.
     */
    public void setTracks(List<TrackBean> tracks) {
        this.tracks = tracks;
    }

    public void setalbumID(int albumID) {
        this.albumID = albumID;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
