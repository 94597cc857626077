// Stand-in for the Ximalaya open SDK's CommonRequest (com.ximalaya.ting.android.opensdk): the Ximalaya content server cannot be had here.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The content requests of the open SDK, answered from a small seed catalogue instead of the
 * Ximalaya server: categories, a category's tags, a category's albums (by tag, hottest or newest
 * first), an album's tracks, and album and track searches, each a page at a time ("page" from 1,
 * "count" per page, 20 if not given). The catalogue is the file named by the system property
 * xmly.catalogue, else xmly-catalogue.json on the class path, else stubs/xmly-catalogue.json; it is
 * read once. Answers and errors reach the IDataCallBack on the main thread, as the SDK's do.
 */
public class CommonRequest {

    private static final String TAG = "CommonRequest";
    private static final int DEFAULT_COUNT = 20;
    private static final int ERROR_PARAMS = 400;
    private static final int ERROR_NOT_FOUND = 404;
    private static final int ERROR_CATALOGUE = 500;

    private static CommonRequest instance;
    private static JSONObject catalogue;
    private static Handler mainHandler;

    public static synchronized CommonRequest getInstanse() {
        if (instance == null) {
            instance = new CommonRequest();
        }
        return instance;
    }

    /**
     * The server would check the app's secret; here nothing signs requests, so it is only logged.
     */
    public void init(Context context, String appSecret) {
        Log.i(TAG, "init for " + context.getPackageName() + " (secret " + (appSecret == null ? "none" : "given") + ")");
    }

    /**
     * A refused request: the code and message that reach onError.
     */
    private static class RequestException extends Exception {
        final int code;

        RequestException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Works out one answer for the callback.
     */
    private interface Answer<T> {
        T answer(JSONObject catalogue) throws RequestException, JSONException;
    }

    private static <T> void respond(String name, Answer<T> answer, final IDataCallBack<T> callback) {
        T result = null;
        int code = 0;
        String message = null;
        try {
            // The answer is worked out on the calling thread, so the first request reads and
            // parses the catalogue file there, and a missing or unreadable catalogue fails every
            // request with 500 until one load succeeds. The SDK instead runs its request in the
            // background. Here, as there, only the callback is posted to the main thread, so
            // onSuccess and onError never run inside the call.
            result = answer.answer(loadCatalogue());
        } catch (RequestException e) {
            code = e.code;
            message = e.getMessage();
        } catch (JSONException e) {
            code = ERROR_CATALOGUE;
            message = "catalogue unreadable: " + e.getMessage();
        }
        Log.d(TAG, name + (code == 0 ? " -> " + result : " failed: " + code + " " + message));
        if (callback == null) {
            return;
        }
        final T delivered = result;
        final int errorCode = code;
        final String errorMessage = message;
        synchronized (CommonRequest.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 0) {
                    callback.onSuccess(delivered);
                } else {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });
    }

    private static synchronized JSONObject loadCatalogue() throws RequestException {
        if (catalogue != null) {
            return catalogue;
        }
        InputStream in = null;
        try {
            String path = System.getProperty("xmly.catalogue");
            if (path != null && path.length() > 0) {
                in = new FileInputStream(path);
            } else {
                in = CommonRequest.class.getClassLoader().getResourceAsStream("xmly-catalogue.json");
                if (in == null) {
                    in = new FileInputStream(new File("stubs", "xmly-catalogue.json"));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            catalogue = new JSONObject(new String(bytes.toByteArray(), "UTF-8"));
            return catalogue;
        } catch (IOException e) {
            throw new RequestException(ERROR_CATALOGUE, "catalogue not found: " + e.getMessage());
        } catch (JSONException e) {
            throw new RequestException(ERROR_CATALOGUE, "catalogue unreadable: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to read
                }
            }
        }
    }

    // ---- parameters ----

    private static String param(Map<String, String> params, String key) {
        if (params == null) {
            return null;
        }
        String value = params.get(key);
        return value == null || value.trim().length() == 0 ? null : value.trim();
    }

    private static long number(Map<String, String> params, String key, long fallback) throws RequestException {
        String value = param(params, key);
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new RequestException(ERROR_PARAMS, key + " is not a number: " + value);
        }
    }

    private static long required(Map<String, String> params, String key) throws RequestException {
        if (param(params, key) == null) {
            throw new RequestException(ERROR_PARAMS, key + " is required");
        }
        return number(params, key, 0);
    }

    /**
     * Page and page size: page counts from 1 and count is at least 1.
     */
    private static int[] paging(Map<String, String> params) throws RequestException {
        long page = number(params, "page", 1);
        long count = number(params, "count", DEFAULT_COUNT);
        if (page < 1 || count < 1) {
            throw new RequestException(ERROR_PARAMS, "page and count must be at least 1");
        }
        return new int[]{(int) page, (int) count};
    }

    private static <T> List<T> page(List<T> all, int[] paging) {
        int from = (int) Math.min((long) (paging[0] - 1) * paging[1], all.size());
        int to = Math.min(from + paging[1], all.size());
        return new ArrayList<T>(all.subList(from, to));
    }

    private static int totalPages(int total, int count) {
        return (total + count - 1) / count;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    // ---- catalogue entries ----

    private static String media(JSONObject catalogue, JSONObject entry, String key) {
        String path = entry.optString(key, null);
        if (path == null || entry.isNull(key)) {
            return null;
        }
        String base = System.getProperty("xmly.media.base");
        if (base == null || base.length() == 0) {
            base = catalogue.optString("media_base", "");
        }
        return base + path;
    }

    private static String text(JSONObject entry, String key) {
        return entry.isNull(key) ? null : entry.optString(key, null);
    }

    private static String joinTags(JSONObject album) {
        JSONArray tags = album.optJSONArray("tags");
        StringBuilder joined = new StringBuilder();
        for (int i = 0; tags != null && i < tags.length(); i++) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(tags.optString(i));
        }
        return joined.toString();
    }

    private static boolean hasTag(JSONObject album, String tag) {
        JSONArray tags = album.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            if (tag.equals(tags.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> albums(JSONObject catalogue) throws JSONException {
        JSONArray array = catalogue.getJSONArray("albums");
        List<JSONObject> albums = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            albums.add(array.getJSONObject(i));
        }
        return albums;
    }

    private static JSONObject category(JSONObject catalogue, long categoryId) throws JSONException {
        JSONArray categories = catalogue.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getLong("id") == categoryId) {
                return categories.getJSONObject(i);
            }
        }
        return null;
    }

    private static Album toAlbum(JSONObject catalogue, JSONObject album) throws JSONException {
        JSONArray tracks = album.optJSONArray("tracks");
        return new Album(album.getLong("id"), text(album, "title"), text(album, "intro"), joinTags(album),
                new Announcer(text(album, "announcer")), null, null, media(catalogue, album, "cover"),
                tracks == null ? 0 : tracks.length());
    }

    private static Track toTrack(JSONObject catalogue, JSONObject album, JSONObject track) throws JSONException {
        return new Track(track.getLong("id"), text(track, "title"), track.optInt("duration"),
                new SubordinatedAlbum(album.getLong("id")),
                media(catalogue, track, "play_url_24_m4a"), media(catalogue, track, "play_url_32"),
                media(catalogue, track, "play_url_64"), media(catalogue, track, "play_url_64_m4a"));
    }

    // ---- requests ----

    public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callback) {
        respond("getCategories", new Answer<CategoryList>() {
            @Override
            public CategoryList answer(JSONObject catalogue) throws JSONException {
                JSONArray array = catalogue.getJSONArray("categories");
                List<Category> categories = new ArrayList<Category>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject category = array.getJSONObject(i);
                    categories.add(new Category(category.getLong("id"), category.getString("name")));
                }
                return new CategoryList(categories);
            }
        }, callback);
    }

    /**
     * The album tags of a category (type 0); the catalogue tags no tracks, so type 1 has none.
     */
    public static void getTags(final Map<String, String> params, IDataCallBack<TagList> callback) {
        respond("getTags " + params, new Answer<TagList>() {
            @Override
            public TagList answer(JSONObject catalogue) throws RequestException, JSONException {
                long categoryId = required(params, "category_id");
                long type = number(params, "type", 0);
                JSONObject category = category(catalogue, categoryId);
                if (category == null) {
                    throw new RequestException(ERROR_NOT_FOUND, "no category " + categoryId);
                }
                List<Tag> tags = new ArrayList<Tag>();
                JSONArray names = category.optJSONArray("tags");
                for (int i = 0; type == 0 && names != null && i < names.length(); i++) {
                    tags.add(new Tag(names.getString(i)));
                }
                return new TagList(tags);
            }
        }, callback);
    }

    /**
     * The albums of a category, with the tag tag_name if given; calc_dimension 2 puts the newest
     * first, any other value the most played.
     */
    public static void getAlbumList(final Map<String, String> params, IDataCallBack<AlbumList> callback) {
        respond("getAlbumList " + params, new Answer<AlbumList>() {
            @Override
            public AlbumList answer(JSONObject catalogue) throws RequestException, JSONException {
                long categoryId = required(params, "category_id");
                String tagName = param(params, "tag_name");
                final boolean newest = number(params, "calc_dimension", 1) == 2;
                int[] paging = paging(params);
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject album : albums(catalogue)) {
                    if (album.getLong("category_id") == categoryId && (tagName == null || hasTag(album, tagName))) {
                        found.add(album);
                    }
                }
                Collections.sort(found, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        String key = newest ? "updated_at" : "play_count";
                        long left = a.optLong(key);
                        long right = b.optLong(key);
                        return left == right ? 0 : (left > right ? -1 : 1);
                    }
                });
                List<Album> albums = new ArrayList<Album>();
                for (JSONObject album : page(found, paging)) {
                    albums.add(toAlbum(catalogue, album));
                }
                return new AlbumList(albums, (int) categoryId, tagName, paging[0],
                        totalPages(found.size(), paging[1]), found.size());
            }
        }, callback);
    }

    /**
     * The tracks of album_id in album order, or reversed with sort "desc".
     */
    public static void getTracks(final Map<String, String> params, IDataCallBack<TrackList> callback) {
        respond("getTracks " + params, new Answer<TrackList>() {
            @Override
            public TrackList answer(JSONObject catalogue) throws RequestException, JSONException {
                long albumId = required(params, "album_id");
                boolean descending = "desc".equals(param(params, "sort"));
                int[] paging = paging(params);
                JSONObject album = null;
                for (JSONObject candidate : albums(catalogue)) {
                    if (candidate.getLong("id") == albumId) {
                        album = candidate;
                    }
                }
                if (album == null) {
                    throw new RequestException(ERROR_NOT_FOUND, "no album " + albumId);
                }
                JSONArray array = album.optJSONArray("tracks");
                List<JSONObject> entries = new ArrayList<JSONObject>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    entries.add(array.getJSONObject(i));
                }
                if (descending) {
                    Collections.reverse(entries);
                }
                List<Track> tracks = new ArrayList<Track>();
                for (JSONObject track : page(entries, paging)) {
                    tracks.add(toTrack(catalogue, album, track));
                }
                return new TrackList((int) albumId, text(album, "title"), text(album, "intro"), null, null,
                        media(catalogue, album, "cover"), tracks);
            }
        }, callback);
    }

    /**
     * Albums whose title, intro, tags or reader contain q, within category_id if given.
     */
    public static void getSearchedAlbums(final Map<String, String> params, IDataCallBack<SearchAlbumList> callback) {
        respond("getSearchedAlbums " + params, new Answer<SearchAlbumList>() {
            @Override
            public SearchAlbumList answer(JSONObject catalogue) throws RequestException, JSONException {
                String keyword = param(params, "q");
                if (keyword == null) {
                    throw new RequestException(ERROR_PARAMS, "q is required");
                }
                long categoryId = number(params, "category_id", 0);
                int[] paging = paging(params);
                // Matching is a case-insensitive substring test, and the matches keep their
                // catalogue order with no ranking, where the SDK's search is done by the server.
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject album : albums(catalogue)) {
                    if ((categoryId == 0 || album.getLong("category_id") == categoryId)
                            && (contains(text(album, "title"), keyword) || contains(text(album, "intro"), keyword)
                            || contains(joinTags(album), keyword) || contains(text(album, "announcer"), keyword))) {
                        found.add(album);
                    }
                }
                List<Album> albums = new ArrayList<Album>();
                for (JSONObject album : page(found, paging)) {
                    albums.add(toAlbum(catalogue, album));
                }
                return new SearchAlbumList(albums, (int) categoryId, null, totalPages(found.size(), paging[1]), found.size());
            }
        }, callback);
    }

    /**
     * Tracks whose title contains q, within category_id if given.
     */
    public static void getSearchedTracks(final Map<String, String> params, IDataCallBack<SearchTrackList> callback) {
        respond("getSearchedTracks " + params, new Answer<SearchTrackList>() {
            @Override
            public SearchTrackList answer(JSONObject catalogue) throws RequestException, JSONException {
                String keyword = param(params, "q");
                if (keyword == null) {
                    throw new RequestException(ERROR_PARAMS, "q is required");
                }
                long categoryId = number(params, "category_id", 0);
                int[] paging = paging(params);
                List<Track> found = new ArrayList<Track>();
                for (JSONObject album : albums(catalogue)) {
                    if (categoryId != 0 && album.getLong("category_id") != categoryId) {
                        continue;
                    }
                    JSONArray tracks = album.optJSONArray("tracks");
                    for (int i = 0; tracks != null && i < tracks.length(); i++) {
                        JSONObject track = tracks.getJSONObject(i);
                        if (contains(text(track, "title"), keyword)) {
                            found.add(toTrack(catalogue, album, track));
                        }
                    }
                }
                return new SearchTrackList(page(found, paging));
            }
        }, callback);
    }
}
