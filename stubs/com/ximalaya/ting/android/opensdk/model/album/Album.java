// Stand-in for the Ximalaya open SDK's Album (com.ximalaya.ting.android.opensdk): the Ximalaya content server cannot be had here.
package com.ximalaya.ting.android.opensdk.model.album;

/**
 * An album: its title, intro, tags (comma separated), reader, covers and number of tracks.
 */
public class Album {

    private final long id;
    private final String albumTitle;
    private final String albumIntro;
    private final String albumTags;
    private final Announcer announcer;
    private final String coverUrlSmall;
    private final String coverUrlMiddle;
    private final String coverUrlLarge;
    private final long includeTrackCount;

    public Album(long id, String albumTitle, String albumIntro, String albumTags, Announcer announcer,
                 String coverUrlSmall, String coverUrlMiddle, String coverUrlLarge, long includeTrackCount) {
        this.id = id;
        this.albumTitle = albumTitle;
        this.albumIntro = albumIntro;
        this.albumTags = albumTags;
        this.announcer = announcer;
        this.coverUrlSmall = coverUrlSmall;
        this.coverUrlMiddle = coverUrlMiddle;
        this.coverUrlLarge = coverUrlLarge;
        this.includeTrackCount = includeTrackCount;
    }

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getAlbumTags() {
        return albumTags;
    }

    public Announcer getAnnouncer() {
        return announcer;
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

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }

    @Override
    public String toString() {
        return "Album{" + id + ", " + albumTitle + ", " + includeTrackCount + " tracks}";
    }
}
