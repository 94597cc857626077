/*
 * Adapts the SDK's CommonRequest calls to the DataSource interface. Each request method builds or
 * forwards a parameter map, issues the request with an IDataCallBack, and on success converts the
 * SDK model with ModelConverter before handing it to the one stored AlbumCallback. Errors pass the
 * SDK's code and message straight to getFail. A reply that arrives while no callback is set is
 * dropped. init hands the context and app secret to the SDK singleton, while the request methods
 * call CommonRequest statically and never read the stored commonRequest field.
 */
package com.lannezo.xmlylib.a;

import android.content.Context;

import com.lannezo.util.Logger;
import com.lannezo.xmlylib.b.DataSource;
import com.lannezo.xmlylib.callback.AlbumCallback;
import com.lannezo.xmlylib.bean.AlbumBean;
import com.lannezo.xmlylib.bean.MyAlbumList;
import com.lannezo.xmlylib.bean.TrackBean;
import com.lannezo.xmlylib.c.ModelConverter;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteDataSource implements DataSource {
    private static RemoteDataSource instance;
    /**
     * This is the only listener for every request's result. setCallback replaces it rather than
     * adding to it, and it may be null.
     */
    private AlbumCallback callback;
    private CommonRequest commonRequest;

    /**
     * Creates the instance on the first call and returns the same object afterwards, so a callback
     * set through one caller is seen by all callers.
     */
    public static RemoteDataSource getInstance() {
        if (instance == null) {
            instance = new RemoteDataSource();
        }
        return instance;
    }

    @Override
    public void init(Context context, String appSecret) {
        // Keeps the SDK singleton after passing it the context and secret. Within this class, only
        // this method reads or writes the field.
        commonRequest = CommonRequest.getInstanse();
        commonRequest.init(context, appSecret);
    }

    @Override
    public void setCallback(AlbumCallback callback) {
        this.callback = callback;
    }

    @Override
    public void searchAlbums(final String title, String cid, int page, int size) {
        // page and size are sent as decimal strings, for example page 2 and size 20 become "2" and
        // "20". title and cid go in unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("q", title);
        params.put("category_id", cid);
        params.put("count", size + "");
        params.put("page", page + "");
        CommonRequest.getSearchedAlbums(params, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The untyped result is cast directly, so a reply of any other type than
                // SearchAlbumList would throw ClassCastException here.
                onSearchAlbums((SearchAlbumList) o);
            }

            @Override
            public void onError(int i, String s) {
                Logger.debug("http", "xmly getSearchAlbums error:" + i + ";msg:" + s);
                if (callback != null) {
                    callback.getFail(i, s);
                }
            }

            public void onSearchAlbums(SearchAlbumList o) {
                Logger.debug("http", "get getSearchAlbums is ok ,is sucess .. " + o);
                if (callback != null) {
                    callback.getOK(ModelConverter.toSearchAlbumList(o));
                }
            }
        });
    }

    @Override
    public void getTracks(Map<String, String> params) {
        Logger.debug("story", "xmly getTracks requset:" + params);
        CommonRequest.getTracks(params, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                onTracks((TrackList) o);
            }

            @Override
            public void onError(int i, String s) {
                Logger.debug("story", "xmly getTracks error:" + i + ";msg:" + s);
                if (callback != null) {
                    callback.getFail(i, s);
                }
            }

            public void onTracks(TrackList o) {
                Logger.debug("story", "xmly getTracks:" + o);
                if (callback != null) {
                    callback.getOK(ModelConverter.toTrackList(o));
                }
            }
        });
    }

    @Override
    public void searchTracks(String title, String cid, int page, int size) {
        // Uses the same four query keys as searchAlbums, so the same title, category, page and
        // size arguments produce the same parameters.
        Map<String, String> params = new HashMap<>();
        params.put("q", title);
        params.put("category_id", cid);
        params.put("count", size + "");
        params.put("page", page + "");
        CommonRequest.getSearchedTracks(params, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                onSearchTracks((SearchTrackList) o);
            }

            @Override
            public void onError(int i, String s) {
                Logger.debug("story", "xmly getTracks error:" + i + ";msg:" + s);
                if (callback != null) {
                    callback.getFail(i, s);
                }
            }

            public void onSearchTracks(SearchTrackList o) {
                Logger.debug("http", "get getSearchAlbums is ok ,is sucess .. " + o);


                // The callback receives a MyAlbumList, the type searchAlbums also delivers. No
                // paging totals or category are set on it, only the albums.
                MyAlbumList list = new MyAlbumList();
                List<AlbumBean> Albumlist = new ArrayList<>();
                // toTrackBeans loops over the list it is given, so o.getTracks() must be non-null
                // here.
                List<TrackBean> tracks = ModelConverter.toTrackBeans(o.getTracks());

                // each found track is wrapped in its own album
                for (TrackBean track : tracks) {
                    AlbumBean album = new AlbumBean();
                    // Each wrapper album gets a fresh list holding exactly one track, and none of
                    // its other fields are set. For example, three search hits become three
                    // one-track albums.
                    album.tracks = new ArrayList<>();
                    album.tracks.add(track);
                    Albumlist.add(album);
                    Logger.debug("xmlyf", "" + track);
                }
                list.setAlbums(Albumlist);
                if (callback != null) {
                    callback.getOK(list);
                }
            }
        });
    }

    @Override
    public void getAlbumList(Map<String, String> params) {
        CommonRequest.getAlbumList(params, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                onAlbumList((AlbumList) o);
            }

            @Override
            public void onError(int i, String s) {
                if (callback != null) {
                    callback.getFail(i, s);
                }
            }

            public void onAlbumList(AlbumList o) {
                Logger.debug("albums", o.toString());
                if (callback != null) {
                    callback.getOK(ModelConverter.toAlbumList(o));
                }
            }
        });
    }

    @Override
    public void getCategories(Map<String, String> params) {
        CommonRequest.getCategories(params, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                onCategories((CategoryList) o);
            }

            @Override
            public void onError(int i, String s) {
                if (callback != null) {
                    callback.getFail(i, s);
                }
            }

            public void onCategories(CategoryList o) {
                if (callback != null) {
                    callback.getOK(ModelConverter.toCategories(o));
                }
            }
        });
    }

    @Override
    public void getTags(Map<String, String> params) {
        CommonRequest.getTags(params, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                onTags((TagList) o);
            }

            @Override
            public void onError(int i, String s) {
                if (callback != null) {
                    callback.getFail(i, s);
                }
            }

            public void onTags(TagList o) {
                if (callback != null) {
                    callback.getOK(ModelConverter.toTags(o));
                }
            }
        });
    }
}
