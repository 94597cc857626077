package com.lannezo.xmlylib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One album of listening content, from the content SDK (ModelConverter) or from the server's
 * story lists. A found track is shown as an album holding only that track in tracks.
 * Travels to AlbumDetailActivity as a Serializable extra.
 */
public class AlbumBean implements Serializable {
    private String albumID;
    private String albumTitle;
    private String albumDesc;
    private String icon;
    private int totalSum;
    private String tag;
    // 1: an album of the content SDK (global search, SDK albums collected); 0: the server's own
    private int provider;
    private int position;
    private boolean isDoolBaCur;
    public List<TrackBean> tracks;

    public String getAlbumID() {
        return albumID;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumDesc() {
        return albumDesc;
    }

    public String getIcon() {
        return icon;
    }

    public int getTotalSum() {
        return totalSum;
    }

    public int getProvider() {
        return provider;
    }

    public int getPosition() {
        return position;
    }

    public boolean IsXmlyProvider() {
        return provider == 1;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setAlbumDesc(String albumDesc) {
        this.albumDesc = albumDesc;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTotalSum(int totalSum) {
        this.totalSum = totalSum;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIsDoolBaCur(boolean isDoolBaCur) {
        this.isDoolBaCur = isDoolBaCur;
    }
}
