// Backend stand-in: the seed data that only the real backend knows (book catalogue, tags, albums, robot reading history), read from stubs/backend-seed.json.
package com.lannezo.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The seed file: system property {@code huidu.backend.seed} names it, else {@code backend-seed.json}
 * on the class path, else {@code stubs/backend-seed.json} under the working folder. The albums come
 * from the Ximalaya stand-in's catalogue (property {@code xmly.catalogue}, class-path
 * {@code xmly-catalogue.json}, or {@code stubs/xmly-catalogue.json}); without it there are no albums.
 */
class BackendSeed {

    static class Book {
        int id;
        String name;
        String isbn;
        String author;
        String press;
        String age;
        String score;
        String tags;
        String series;
        int hot;
        int isnew;
        boolean isrecommend;
        int contenttype;
        String briefintro;
        String authorintro;
        List<String> pages;

        int pageCount() {
            return pages == null ? 0 : pages.size();
        }

        boolean hasTag(String tag) {
            if (tags == null || tag == null) {
                return false;
            }
            for (String t : tags.split(",")) {
                if (t.trim().equals(tag.trim())) {
                    return true;
                }
            }
            return false;
        }

        /** The first and last number of the age range ("3-5" gives 3 and 5). */
        int[] ageRange() {
            List<Integer> n = numbers(age);
            if (n.isEmpty()) {
                return new int[]{0, 99};
            }
            return new int[]{n.get(0), n.get(n.size() - 1)};
        }
    }

    static class Series {
        String id;
        String name;
        String age;
        String score;
        String briefintro;
        /** The boxed set's own ISBN, under which its books are found. */
        String isbn;
    }

    static class Activity {
        int id;
        String name;
        String briefintro;
        String image;
        String audio;
        long duration;
        List<Integer> books;
    }

    static class TeacherAudio {
        int id;
        int bookid;
        String author;
        String image;
        String url;
        long time;
        int playtimes;
        int likes;
    }

    static class HistoryRead {
        int bookid;
        int daysago;
        int hour;
        int readduration;
        int readpage;
    }

    static class Medal {
        String name;
        String image;
        String rule;
        int value;
    }

    static class MedalGroup {
        String type;
        List<Medal> medals;
    }

    static class Version {
        String os;
        String version;
        int versioncode;
        int force_below;
        String note;
        String link;
    }

    static class Album {
        long id;
        long category_id;
        String title;
        String intro;
        List<String> tags;
        String announcer;
        String cover;
        long updated_at;
        List<Track> tracks;
    }

    static class Track {
        long id;
        String title;
        int duration;
        String play_url_64;
        String play_url_32;
        String play_url_24_m4a;

        String playPath() {
            return play_url_64 != null ? play_url_64 : play_url_32 != null ? play_url_32 : play_url_24_m4a;
        }
    }

    private final Gson gson = new Gson();
    private final JsonObject root;
    private final Map<Integer, Book> books = new LinkedHashMap<>();
    private final List<Album> albums = new ArrayList<>();
    private String albumMediaBase = "";

    BackendSeed() {
        root = read(find("huidu.backend.seed", "backend-seed.json"));
        for (JsonElement e : array("books")) {
            Book b = gson.fromJson(e, Book.class);
            books.put(b.id, b);
        }
        JsonObject xmly = read(find("xmly.catalogue", "xmly-catalogue.json"));
        if (xmly.has("albums")) {
            for (JsonElement e : xmly.getAsJsonArray("albums")) {
                albums.add(gson.fromJson(e, Album.class));
            }
            String base = System.getProperty("xmly.media.base");
            albumMediaBase = base != null ? base : xmly.has("media_base") ? xmly.get("media_base").getAsString() : "";
        }
    }

    private static Object find(String property, String name) {
        String path = System.getProperty(property);
        if (path != null && path.length() > 0) {
            return new File(path);
        }
        InputStream in = BackendSeed.class.getClassLoader() == null ? null : BackendSeed.class.getClassLoader().getResourceAsStream(name);
        if (in != null) {
            return in;
        }
        return new File("stubs", name);
    }

    private static JsonObject read(Object source) {
        InputStream in = null;
        try {
            in = source instanceof File ? new FileInputStream((File) source) : (InputStream) source;
            Reader reader = new InputStreamReader(in, "UTF-8");
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            System.err.println("BackendServer: seed data unreadable: " + source + ": " + e);
            return new JsonObject();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private JsonArray array(String name) {
        return root.has(name) && root.get(name).isJsonArray() ? root.getAsJsonArray(name) : new JsonArray();
    }

    private <T> List<T> list(JsonArray array, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(gson.fromJson(e, type));
        }
        return list;
    }

    static List<Integer> numbers(String s) {
        List<Integer> list = new ArrayList<>();
        if (s == null) {
            return list;
        }
        int value = -1;
        for (int i = 0; i <= s.length(); i++) {
            char c = i < s.length() ? s.charAt(i) : ' ';
            if (c >= '0' && c <= '9') {
                value = (value < 0 ? 0 : value * 10) + (c - '0');
            } else if (value >= 0) {
                list.add(value);
                value = -1;
            }
        }
        return list;
    }

    String string(String name, String fallback) {
        return root.has(name) ? root.get(name).getAsString() : fallback;
    }

    List<Book> books() {
        return new ArrayList<>(books.values());
    }

    Book book(int id) {
        return books.get(id);
    }

    String bookName(int id) {
        Book b = books.get(id);
        return b == null ? null : b.name;
    }

    /** A book that the book-data service (Douban) knows beyond the catalogue, by its ISBN, or null. */
    JsonObject doubanBook(String isbn) {
        for (JsonElement e : array("douban_books")) {
            if (e.getAsJsonObject().get("isbn").getAsString().equals(isbn)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    Book bookByIsbn(String isbn) {
        String wanted = isbn == null ? "" : isbn.replace("-", "").trim();
        for (Book b : books.values()) {
            if (b.isbn != null && b.isbn.equals(wanted)) {
                return b;
            }
        }
        return null;
    }

    List<Series> series() {
        return list(array("series"), Series.class);
    }

    Series series(String id) {
        for (Series s : series()) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    /** The books of the boxed set with this ISBN; empty when no set has it. */
    List<Book> booksOfSetIsbn(String isbn) {
        for (Series s : list(array("series"), Series.class)) {
            if (s.isbn != null && s.isbn.equals(isbn)) {
                return booksOfSeries(s.id);
            }
        }
        return new ArrayList<>();
    }

    List<Book> booksOfSeries(String id) {
        List<Book> list = new ArrayList<>();
        for (Book b : books.values()) {
            if (id != null && id.equals(b.series)) {
                list.add(b);
            }
        }
        return list;
    }

    JsonArray tags() {
        return array("tags");
    }

    JsonArray questions() {
        return array("questions");
    }

    List<Activity> activities() {
        return list(array("activities"), Activity.class);
    }

    JsonObject object(String name) {
        return root.has(name) && root.get(name).isJsonObject() ? root.getAsJsonObject(name) : new JsonObject();
    }

    List<Integer> ints(JsonObject o, String name) {
        List<Integer> list = new ArrayList<>();
        if (o.has(name)) {
            for (JsonElement e : o.getAsJsonArray(name)) {
                list.add(e.getAsInt());
            }
        }
        return list;
    }

    List<TeacherAudio> teacherAudios() {
        return list(array("teacher_audios"), TeacherAudio.class);
    }

    List<HistoryRead> robotHistory() {
        return list(array("robot_history"), HistoryRead.class);
    }

    List<MedalGroup> medals() {
        return list(array("medals"), MedalGroup.class);
    }

    JsonArray courses() {
        return array("courses");
    }

    List<Version> versions() {
        return list(array("versions"), Version.class);
    }

    Map<String, String> params() {
        Map<String, String> map = new LinkedHashMap<>();
        JsonObject o = object("params");
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            map.put(e.getKey(), e.getValue().getAsString());
        }
        return map;
    }

    String robotVersion() {
        JsonObject v = object("robot_version");
        return v.has("version") ? v.get("version").getAsString() : "1.0.0";
    }

    int robotVersionCode() {
        JsonObject v = object("robot_version");
        return v.has("versioncode") ? v.get("versioncode").getAsInt() : 1;
    }

    List<Album> albums() {
        return Collections.unmodifiableList(albums);
    }

    Album album(String id) {
        for (Album a : albums) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        return null;
    }

    String albumMedia(String path) {
        return path == null ? null : path.startsWith("http") ? path : albumMediaBase + path;
    }

    /** The tag names that make an album belong to one of the backend's story categories (AlbumType 0-5). */
    List<String> categoryTags(String categoryId) {
        List<String> list = new ArrayList<>();
        JsonObject o = object("album_categories");
        if (categoryId != null && o.has(categoryId)) {
            for (JsonElement e : o.getAsJsonArray(categoryId)) {
                list.add(e.getAsString());
            }
        }
        return list;
    }

    boolean isCategory(String categoryId) {
        return categoryId != null && object("album_categories").has(categoryId);
    }

    boolean inCategory(Album a, String categoryId) {
        List<String> tags = categoryTags(categoryId);
        if (a.tags != null) {
            for (String t : a.tags) {
                if (tags.contains(t)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first story category an album falls in, or null. */
    String categoryOf(Album a) {
        for (Map.Entry<String, JsonElement> e : object("album_categories").entrySet()) {
            if (inCategory(a, e.getKey())) {
                return e.getKey();
            }
        }
        return null;
    }

    List<Integer> recommendedAlbums() {
        List<Integer> list = new ArrayList<>();
        for (JsonElement e : array("recommended_albums")) {
            list.add(e.getAsInt());
        }
        return list;
    }
}
