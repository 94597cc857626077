// Stand-in for the Ximalaya open SDK's AlbumList (com.ximalaya.ting.android.opensdk): the Ximalaya content server cannot be had here.
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

/**
 * One page of the albums of a category (and tag).
 */
public class AlbumList {

    private final List<Album> albums;
    private final int categoryId;
    private final String tagName;
    private final int currentPage;
    private final int totalPage;
    private final int totalCount;

    public AlbumList(List<Album> albums, int categoryId, String tagName, int currentPage, int totalPage, int totalCount) {
        this.albums = albums;
        this.categoryId = categoryId;
        this.tagName = tagName;
        this.currentPage = currentPage;
        this.totalPage = totalPage;
        this.totalCount = totalCount;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getTagName() {
        return tagName;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public String toString() {
        return "AlbumList{category " + categoryId + ", tag " + tagName + ", page " + currentPage + "/" + totalPage
                + ", " + totalCount + " albums: " + albums + "}";
    }
}
