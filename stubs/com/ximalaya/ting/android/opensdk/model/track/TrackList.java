// Stand-in for the Ximalaya open SDK's TrackList (com.ximalaya.ting.android.opensdk): the Ximalaya content server cannot be had here.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

/**
 * One page of the tracks of an album, with the album's title, intro and covers.
 */
public class TrackList {

    private final int albumId;
    private final String albumTitle;
    private final String albumIntro;
    private final String coverUrlSmall;
    private final String coverUrlMiddle;
    private final String coverUrlLarge;
    private final List<Track> tracks;

    public TrackList(int albumId, String albumTitle, String albumIntro, String coverUrlSmall, String coverUrlMiddle,
                     String coverUrlLarge, List<Track> tracks) {
        this.albumId = albumId;
        this.albumTitle = albumTitle;
        this.albumIntro = albumIntro;
        this.coverUrlSmall = coverUrlSmall;
        this.coverUrlMiddle = coverUrlMiddle;
        this.coverUrlLarge = coverUrlLarge;
        this.tracks = tracks;
    }

    public int getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    @Override
    public String toString() {
        return "TrackList{album " + albumId + ", " + albumTitle + ": " + tracks + "}";
    }
}
