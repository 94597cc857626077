// Stand-in for the Ximalaya open SDK's SearchAlbumList (com.ximalaya.ting.android.opensdk): the Ximalaya content server cannot be had here.
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

/**
 * One page of the albums found by a search.
 */
public class SearchAlbumList {

    private final List<Album> albums;
    private final int categoryId;
    private final String tagName;
    private final int totalPage;
    private final int totalCount;

    public SearchAlbumList(List<Album> albums, int categoryId, String tagName, int totalPage, int totalCount) {
        this.albums = albums;
        this.categoryId = categoryId;
        this.tagName = tagName;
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

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public String toString() {
        return "SearchAlbumList{category " + categoryId + ", " + totalCount + " found: " + albums + "}";
    }
}
