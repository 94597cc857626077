// Backend stand-in: the story-album ("tingting") actions of the app's backend, over the Ximalaya stand-in's seed catalogue.
package com.lannezo.backend;

import com.lannezo.robot.app.appbean.album.CollectionAction;
import com.lannezo.robot.app.appbean.album.FavAlbumList;
import com.lannezo.robot.app.appbean.album.FavTrackList;
import com.lannezo.robot.app.appbean.album.SearchStoryReault;
import com.lannezo.robot.app.appbean.cartoon.RecalAlbumResult;
import com.lannezo.xmlylib.bean.TrackBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The backend's story categories 0-5 (AlbumMangger.AlbumType) are made of the albums of
 * stubs/xmly-catalogue.json whose tags the seed lists for them; albums are listed, searched (by
 * album or track title) and collected, whole or by track, per family.
 */
class ListenActions implements BackendServer.Handler {

    private static final int ALBUM_XMLY = 1;

    @Override
    public Object handle(BackendCall c) throws BackendFail {
        if (!c.group.equals("tingting")) {
            return BackendCall.UNKNOWN;
        }
        switch (c.action) {
            case "listalbum":
                return albums(c);
            case "liststory":
                return tracks(c, false);
            case "mycollectstory":
                return tracks(c, true);
            case "searchstory":
                return search(c);
            case "mycollection":
                return collections(c);
            case "collect":
                return collect(c);
            case "delcollection":
                return uncollect(c);
            case "recalbum":
                return recommended(c);
        }
        return BackendCall.UNKNOWN;
    }

    private static String category(BackendCall c) throws BackendFail {
        String id = c.required("categoryid").trim();
        if (!c.state.seed.isCategory(id)) {
            throw BackendFail.notFound("分类");
        }
        return id;
    }

    private static BackendSeed.Album album(BackendCall c) throws BackendFail {
        BackendSeed.Album a = c.state.seed.album(c.required("albumid").trim());
        if (a == null) {
            throw BackendFail.notFound("专辑");
        }
        return a;
    }

    private static FavAlbumList.Recommend albumItem(BackendCall c, BackendSeed.Album a, BackendState.Family f) {
        FavAlbumList.Recommend r = new FavAlbumList.Recommend();
        r.albumid = String.valueOf(a.id);
        r.name = a.title;
        r.image = c.state.seed.albumMedia(a.cover);
        r.desc = a.intro;
        r.sum = a.tracks == null ? 0 : a.tracks.size();
        r.type = ALBUM_XMLY;
        r.updatetime = a.updated_at;
        r.iscollected = f != null && f.albums.containsKey(r.albumid);
        return r;
    }

    private Object albums(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        String category = category(c);
        List<FavAlbumList.Recommend> all = new ArrayList<>();
        for (BackendSeed.Album a : c.state.seed.albums()) {
            if (c.state.seed.inCategory(a, category)) {
                all.add(albumItem(c, a, f));
            }
        }
        FavAlbumList r = new FavAlbumList();
        r.albums = c.page(all);
        return r;
    }

    /** An album's tracks, or only those the family collected. */
    private Object tracks(BackendCall c, boolean collectedOnly) throws BackendFail {
        BackendState.Family f = c.family();
        BackendSeed.Album a = album(c);
        String category = c.str("categoryid");
        BackendState.AlbumCollection coll = f.albums.get(String.valueOf(a.id));
        FavTrackList r = new FavTrackList();
        r.image = c.state.seed.albumMedia(a.cover);
        r.iscollected = coll != null;
        r.updatetime = a.updated_at;
        List<TrackBean> all = new ArrayList<>();
        if (a.tracks != null) {
            for (int i = 0; i < a.tracks.size(); i++) {
                BackendSeed.Track t = a.tracks.get(i);
                boolean collected = coll != null && coll.tracks.contains(String.valueOf(t.id));
                if (collectedOnly && !collected) {
                    continue;
                }
                TrackBean b = new TrackBean();
                b.setId(String.valueOf(t.id));
                b.setName(t.title);
                b.setAlbumID(String.valueOf(a.id));
                b.setCategoryID(category);
                b.setDuration(t.duration);
                b.setUrl(c.state.seed.albumMedia(t.playPath()));
                b.setOrdernum(i + 1);
                b.iscollected = collected;
                all.add(b);
            }
        }
        r.storys = c.page(all);
        r.refresh();
        return r;
    }

    /** type 0 searches album titles, 1 track titles; categoryid narrows to a story category when it is one. */
    private Object search(BackendCall c) throws BackendFail {
        c.me();
        String word = c.required("name").trim();
        String category = c.str("categoryid");
        boolean tracks = c.integer("type", 0) == 1;
        List<SearchStoryReault.Recommend> all = new ArrayList<>();
        for (BackendSeed.Album a : c.state.seed.albums()) {
            if (c.state.seed.isCategory(category) && !c.state.seed.inCategory(a, category)) {
                continue;
            }
            if (!tracks) {
                if (a.title.contains(word)) {
                    SearchStoryReault.Recommend r = new SearchStoryReault.Recommend();
                    r.albumid = String.valueOf(a.id);
                    r.name = a.title;
                    r.desc = a.intro;
                    r.image = c.state.seed.albumMedia(a.cover);
                    r.sum = a.tracks == null ? 0 : a.tracks.size();
                    all.add(r);
                }
            } else if (a.tracks != null) {
                for (BackendSeed.Track t : a.tracks) {
                    if (t.title.contains(word)) {
                        SearchStoryReault.Recommend r = new SearchStoryReault.Recommend();
                        r.albumid = String.valueOf(a.id);
                        r.name = t.title;
                        r.desc = a.title;
                        r.image = c.state.seed.albumMedia(a.cover);
                        r.sum = a.tracks.size();
                        r.url = c.state.seed.albumMedia(t.playPath());
                        r.duration = t.duration;
                        all.add(r);
                    }
                }
            }
        }
        SearchStoryReault r = new SearchStoryReault();
        r.storys = c.page(all);
        return r;
    }

    /** The albums the family collected under the category sent, newest first. */
    private Object collections(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        String category = c.str("categoryid");
        List<FavAlbumList.Recommend> all = new ArrayList<>();
        for (BackendState.AlbumCollection coll : f.albums.values()) {
            if (!BackendCall.empty(category) && !category.equals(coll.categoryId)) {
                continue;
            }
            BackendSeed.Album a = c.state.seed.album(coll.albumId);
            FavAlbumList.Recommend r;
            if (a != null) {
                r = albumItem(c, a, f);
            } else {
                r = new FavAlbumList.Recommend();
                r.albumid = coll.albumId;
                r.name = coll.name;
                r.image = coll.image;
                r.sum = coll.sum;
                r.type = coll.type;
                r.iscollected = true;
            }
            all.add(r);
        }
        Collections.reverse(all);
        FavAlbumList r = new FavAlbumList();
        r.albums = c.page(all);
        return r;
    }

    private Object collect(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        CollectionAction a = c.data(CollectionAction.class);
        if (BackendCall.empty(a.id)) {
            throw BackendFail.badParam("id");
        }
        BackendSeed.Album album = c.state.seed.album(a.id);
        if (album == null && a.type == ALBUM_XMLY) {
            throw BackendFail.notFound("专辑");
        }
        BackendState.AlbumCollection coll = f.albums.get(a.id);
        if (coll == null) {
            coll = new BackendState.AlbumCollection();
            coll.albumId = a.id;
            coll.time = System.currentTimeMillis();
            f.albums.put(a.id, coll);
        }
        coll.categoryId = a.categoryid;
        coll.category = a.category;
        coll.name = album != null ? album.title : a.name;
        coll.type = a.type;
        coll.image = a.image;
        coll.sum = a.sum;
        if (a.storys != null) {
            for (CollectionAction.Recommend s : a.storys) {
                coll.tracks.add(s.id);
            }
        }
        return null;
    }

    /** With track ids: those tracks leave the albums sent; without: the albums go. */
    private Object uncollect(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        String albums = c.str("albums");
        String storys = c.str("storys");
        if (BackendCall.empty(albums)) {
            throw BackendFail.badParam("albums");
        }
        for (String id : albums.split(",")) {
            BackendState.AlbumCollection coll = f.albums.get(id.trim());
            if (coll == null) {
                throw BackendFail.notFound("收藏");
            }
            if (BackendCall.empty(storys)) {
                f.albums.remove(id.trim());
            } else {
                for (String t : storys.split(",")) {
                    for (Iterator<String> it = coll.tracks.iterator(); it.hasNext(); ) {
                        if (it.next().equals(t.trim())) {
                            it.remove();
                        }
                    }
                }
            }
        }
        return null;
    }

    private Object recommended(BackendCall c) throws BackendFail {
        c.me();
        RecalAlbumResult r = new RecalAlbumResult();
        r.albums = new ArrayList<>();
        for (Integer id : c.state.seed.recommendedAlbums()) {
            BackendSeed.Album a = c.state.seed.album(String.valueOf(id));
            if (a == null) {
                continue;
            }
            RecalAlbumResult.Albums v = new RecalAlbumResult.Albums();
            v.albumid = String.valueOf(a.id);
            v.name = a.title;
            v.desc = a.intro;
            v.image = c.state.seed.albumMedia(a.cover);
            v.categoryid = c.state.seed.categoryOf(a);
            r.albums.add(v);
        }
        return r;
    }
}
