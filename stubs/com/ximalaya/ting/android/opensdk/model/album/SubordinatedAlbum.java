// Stand-in for the Ximalaya open SDK's SubordinatedAlbum (com.ximalaya.ting.android.opensdk): the Ximalaya content server cannot be had here.
package com.ximalaya.ting.android.opensdk.model.album;

/**
 * The album a track belongs to.
 */
public class SubordinatedAlbum {

    private final long albumId;

    public SubordinatedAlbum(long albumId) {
        this.albumId = albumId;
    }

    public long getAlbumId() {
        return albumId;
    }
}
