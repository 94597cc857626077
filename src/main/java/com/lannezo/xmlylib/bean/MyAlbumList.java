package com.lannezo.xmlylib.bean;

import java.util.List;

/**
 * One page of albums: an album list, an album search, or a track search (one album per track).
 */
public class MyAlbumList {
    private int totalPage;
    private int totalCount;
    private int categoryId;
    private int currentPage;
    private String tagName;
    private List<AlbumBean> albums;

    public List<AlbumBean> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumBean> albums) {
        this.albums = albums;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
