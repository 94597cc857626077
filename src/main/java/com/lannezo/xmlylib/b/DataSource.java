package com.lannezo.xmlylib.b;

import android.content.Context;

import com.lannezo.xmlylib.callback.AlbumCallback;

import java.util.Map;

/**
 * A source of listening content (categories, tags, albums, tracks and searches). Each request
 * answers through the callback given to setCallback.
 */
public interface DataSource {

    void init(Context context, String appSecret);

    void setCallback(AlbumCallback callback);

    void searchAlbums(String title, String cid, int page, int size);

    void getTracks(Map<String, String> params);

    void searchTracks(String title, String cid, int page, int size);

    void getAlbumList(Map<String, String> params);

    void getCategories(Map<String, String> params);

    void getTags(Map<String, String> params);
}
