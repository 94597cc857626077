// Backend stand-in: the bookshelf, book catalogue and recording (audio) actions of the app's backend.
package com.lannezo.backend;

import com.lannezo.robot.app.appbean.booklist.BookInfo;
import com.lannezo.robot.app.appbean.booklist.GetBooklistResult;
import com.lannezo.robot.app.appbean.cartoon.AddAudioAction;
import com.lannezo.robot.app.appbean.cartoon.AddAudioResult;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.appbean.cartoon.AudioCountAction;
import com.lannezo.robot.app.appbean.cartoon.AudioDetailResult;
import com.lannezo.robot.app.appbean.cartoon.BabyPlanResult;
import com.lannezo.robot.app.appbean.cartoon.BatchAddBookAction;
import com.lannezo.robot.app.appbean.cartoon.BookActivityResult;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.appbean.cartoon.BookSetResust;
import com.lannezo.robot.app.appbean.cartoon.BookTagsResult;
import com.lannezo.robot.app.appbean.cartoon.CartoonSetRecommend;
import com.lannezo.robot.app.appbean.cartoon.CommentAudioResult;
import com.lannezo.robot.app.appbean.cartoon.DelMyBook;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.app.appbean.cartoon.ETCBResult;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioResult;
import com.lannezo.robot.app.appbean.cartoon.SuccessResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The family's bookshelf (catalogue books it added, and the books it made itself), collected
 * books, the catalogue from the seed (details, series, tags, activities, plan, book list, search by
 * name, tag, age and ISBN, where a boxed set's ISBN finds its books), and recordings: the teachers' from the seed and the users' own, drafts
 * (status 2) until published (status 1), with likes, plays, comments and the one the robot plays.
 */
class ShelfActions implements BackendServer.Handler {

    static final int AUDIO_PUBLISHED = 1;
    static final int AUDIO_DRAFT = 2;

    @Override
    public Object handle(BackendCall c) throws BackendFail {
        String key = c.group + "/" + c.action;
        switch (key) {
            case "bookshelf/mybook":
                return myBooks(c, c.integer("status"), null);
            case "bookshelf/mybookfromtag":
                // the shelf's picker offers the main tags and "拍图自制", the family's own books
                return "拍图自制".equals(c.str("tags")) ? myBooks(c, 2, null) : myBooks(c, null, subTags(c, c.str("tags")));
            case "bookshelf/addmybook":
                return addBook(c);
            case "bookshelf/add2mybook":
                return batchAdd(c);
            case "bookshelf/delmybook":
                return delBooks(c);
            case "bookshelf/addrecordbook":
                return addDiy(c);
            case "bookshelf/deleterecordtbook":
                return delDiy(c);
            case "bookshelf/bookdetail":
                return detail(c);
            case "bookshelf/serialbooks":
                return series(c);
            case "bookshelf/getactivity":
                return activity(c);
            case "bookshelf/mycollbooks":
                return collected(c);
            case "bookshelf/addcollbook":
                return collect(c, true);
            case "bookshelf/delcollbook":
                return collect(c, false);
            case "bookshelf/mybooklist":
                return bookList(c);
            case "bookshelf/supportbooklist":
                return supportBooks(c);
            case "bookshelf/addunsupportbook":
                c.me();
                c.required("name");
                c.state.keep("unsupportedbook", c.data);
                return null;
            case "bookshelf/gettags":
                return tags(c);
            case "bookshelf/babyplan":
                return babyPlan(c);
            case "query/querybook":
                return queryByTags(c);
            case "query/querybookbyname":
                return queryByName(c);
            case "query/querybookbyisbn":
                return queryByIsbn(c);
            case "system/recommend":
                return recommend(c);
            case "audio/search":
                return audioSearch(c);
            case "audio/add":
                return audioAdd(c);
            case "audio/delete":
                c.state.audios.remove(ownAudio(c).id);
                return null;
            case "audio/update":
                return audioUpdate(c);
            case "audio/repeal":
                ownAudio(c).status = AUDIO_DRAFT;
                return null;
            case "audio/audioauthors":
                return audioAuthors(c);
            case "audio/audiodetail":
                return audioDetail(c);
            case "audio/commentaudio":
                return commentAudio(c);
            case "audio/countaudio":
                return countAudio(c);
            case "audio/setcurrentaudio":
                return currentAudio(c);
            case "audio/likeaudio":
                return likeAudio(c);
        }
        return BackendCall.UNKNOWN;
    }

    // ---- views of a book ----

    static MyBookResult.Book shelfBook(BackendCall c, BackendState.Family f, BackendSeed.Book b) {
        MyBookResult.Book v = new MyBookResult.Book();
        v.bookid = b.id;
        v.status = 1;
        v.version = 1;
        v.name = b.name;
        v.url = c.media("books/" + b.id + ".etcb");
        v.image = cover(c, b);
        v.briefintro = b.briefintro;
        v.age = b.age;
        v.author = b.author;
        v.tags = b.tags;
        v.isbn = b.isbn;
        v.score = b.score;
        v.contenttype = b.contenttype;
        v.totalpage = b.pageCount();
        if (f != null) {
            for (BackendState.ReadRecord r : f.reads) {
                if (r.bookid == b.id) {
                    v.readtimes++;
                    v.readtime += r.duration;
                    v.readpage = r.page;
                }
            }
        }
        return v;
    }

    static MyBookResult.Book diyBook(BackendCall c, BackendState.DiyBook d) {
        ETCBAction e = d.info;
        MyBookResult.Book v = new MyBookResult.Book();
        v.bookid = d.id;
        v.status = 1;
        v.version = (int) (d.created / 1000);
        v.name = e.name;
        v.url = e.link;
        v.image = e.image;
        v.briefintro = e.briefintro;
        v.author = e.author;
        v.tags = e.tags;
        v.isbn = e.isbn;
        v.images = e.images;
        v.tempCover = e.tempCover;
        v.tempBackCover = e.tempBackCover;
        v.contenttype = 1;
        v.totalpage = e.images == null ? 0 : e.images.size();
        return v;
    }

    static String cover(BackendCall c, BackendSeed.Book b) {
        return c.media("books/" + b.id + "/cover.png");
    }

    static CartoonSetRecommend setItem(BackendCall c, BackendState.Family f, BackendSeed.Book b) {
        CartoonSetRecommend r = new CartoonSetRecommend();
        r.bookid = b.id;
        r.name = b.name;
        r.image = cover(c, b);
        r.briefintro = b.briefintro;
        r.isrecommend = b.isrecommend;
        r.readtimes = -1;
        if (f != null) {
            r.readtimes = 0;
            for (BackendState.ReadRecord rec : f.reads) {
                if (rec.bookid == b.id) {
                    r.readtimes++;
                    r.readtime = Math.max(r.readtime, rec.time);
                    r.readduration += rec.duration;
                }
            }
        }
        return r;
    }

    static BookRecommendResult.Recommend recommendItem(BackendCall c, BackendSeed.Book b) {
        BookRecommendResult.Recommend r = new BookRecommendResult.Recommend(shelfBook(c, null, b));
        r.id = b.id;
        r.isrecommend = b.isrecommend;
        r.isnew = b.isnew;
        return r;
    }

    /** A series as the lists show it: a set (content type 2) under its own id. */
    static BookRecommendResult.Recommend seriesItem(BackendCall c, BackendSeed.Series s) {
        MyBookResult.Book v = new MyBookResult.Book();
        v.bookid = Integer.parseInt(s.id);
        v.name = s.name;
        v.image = c.media("series/" + s.id + ".png");
        v.briefintro = s.briefintro;
        v.age = s.age;
        v.score = s.score;
        v.contenttype = BookRecommendResult.ContentType.cartoonset.getType();
        BookRecommendResult.Recommend r = new BookRecommendResult.Recommend(v);
        r.id = v.bookid;
        return r;
    }

    static BackendSeed.Book catalogueBook(BackendCall c, int id) throws BackendFail {
        BackendSeed.Book b = c.state.seed.book(id);
        if (b == null) {
            throw BackendFail.notFound("绘本");
        }
        return b;
    }

    // ---- bookshelf ----

    /**
     * status 1: catalogue books on the shelf; 2: the family's own books; none: both; 3: the books
     * the baby likes, read at least three times (as the reading analysis counts them); 4: the other
     * books read.
     */
    private Object myBooks(BackendCall c, Integer status, String tags) throws BackendFail {
        BackendState.Family f = c.family();
        List<MyBookResult.Book> all = new ArrayList<>();
        if (status != null && (status == 3 || status == 4)) {
            Map<Integer, Integer> times = new LinkedHashMap<>();
            for (BackendState.ReadRecord r : f.reads) {
                Integer t = times.get(r.bookid);
                times.put(r.bookid, t == null ? 1 : t + 1);
            }
            for (Map.Entry<Integer, Integer> e : times.entrySet()) {
                BackendSeed.Book b = c.state.seed.book(e.getKey());
                if (b != null && e.getValue() >= 3 == (status == 3)) {
                    all.add(shelfBook(c, f, b));
                }
            }
        }
        if (status == null || status == 1) {
            for (Integer id : f.shelf.keySet()) {
                BackendSeed.Book b = c.state.seed.book(id);
                if (b != null && matchesAny(b.tags, tags)) {
                    all.add(shelfBook(c, f, b));
                }
            }
        }
        if (status == null || status == 2) {
            for (BackendState.DiyBook d : f.diyBooks.values()) {
                if (matchesAny(d.info.tags, tags)) {
                    all.add(diyBook(c, d));
                }
            }
        }
        MyBookResult r = new MyBookResult();
        r.booknum = all.size();
        r.booklist = c.page(all);
        return r;
    }

    /** A main tag stands for its sub tags, as the seed groups them; other tags stay. */
    private static String subTags(BackendCall c, String tags) {
        for (JsonElement e : c.state.seed.tags()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("maintag").getAsString().equals(tags)) {
                StringBuilder sub = new StringBuilder();
                for (JsonElement t : o.getAsJsonArray("subtag")) {
                    sub.append(sub.length() == 0 ? "" : ",").append(t.getAsString());
                }
                return sub.toString();
            }
        }
        return tags;
    }

    private static boolean matchesAny(String bookTags, String wanted) {
        if (BackendCall.empty(wanted)) {
            return true;
        }
        if (bookTags == null) {
            return false;
        }
        for (String w : wanted.split(",")) {
            for (String t : bookTags.split(",")) {
                if (t.trim().equals(w.trim()) && w.trim().length() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** bookid: one catalogue book's id, or several joined by commas (the books of a scanned set). */
    private Object addBook(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        List<Integer> ids = new ArrayList<>();
        try {
            for (String id : c.required("bookid").split(",")) {
                ids.add(Integer.parseInt(id.trim()));
            }
        } catch (NumberFormatException e) {
            throw BackendFail.badParam("bookid");
        }
        for (Integer id : ids) {
            catalogueBook(c, id);
        }
        for (Integer id : ids) {
            if (!f.shelf.containsKey(id)) {
                f.shelf.put(id, System.currentTimeMillis());
            }
        }
        return null;
    }

    private Object batchAdd(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        BatchAddBookAction a = c.data(BatchAddBookAction.class);
        List<Integer> ids = new ArrayList<>();
        if (a.booklist != null) {
            for (IsbnBookResult.Book b : a.booklist) {
                ids.add(b.bookid);
            }
        }
        if (a.bookid != null) {
            for (String s : a.bookid.split(",")) {
                try {
                    ids.add(Integer.parseInt(s.trim()));
                } catch (NumberFormatException ignored) {
                    // empty pieces of the list
                }
            }
        }
        int added = 0;
        for (Integer id : ids) {
            if (c.state.seed.book(id) != null) {
                added++;
                if (!f.shelf.containsKey(id)) {
                    f.shelf.put(id, System.currentTimeMillis());
                }
            }
        }
        if (added == 0) {
            throw BackendFail.notFound("绘本");
        }
        return null;
    }

    private Object delBooks(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        DelMyBook a = c.data(DelMyBook.class);
        if (a.booklist == null || a.booklist.isEmpty()) {
            throw BackendFail.badParam("booklist");
        }
        for (DelMyBook.BookList b : a.booklist) {
            int id;
            try {
                id = Integer.parseInt(b.bookid.trim());
            } catch (RuntimeException e) {
                throw BackendFail.badParam("bookid");
            }
            // catalogue books and the family's own are both status 1 on the shelf; their ids differ
            if (f.diyBooks.remove(id) == null) {
                f.shelf.remove(id);
            }
        }
        return new SuccessResult();
    }

    private Object addDiy(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        ETCBAction a = c.data(ETCBAction.class);
        if (BackendCall.empty(a.name)) {
            throw BackendFail.badParam("name");
        }
        BackendState.DiyBook d = new BackendState.DiyBook();
        d.id = c.state.newBookId();
        d.created = System.currentTimeMillis();
        d.info = a;
        f.diyBooks.put(d.id, d);
        return new ETCBResult();
    }

    private Object delDiy(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        int id = c.requiredInt("bookid");
        if (f.diyBooks.remove(id) == null) {
            throw BackendFail.notFound("绘本");
        }
        return null;
    }

    private Object detail(BackendCall c) throws BackendFail {
        BackendState.Family f = c.familyOrNull();
        int id = c.requiredInt("bookid");
        BookDetailResult r = new BookDetailResult();
        r.bookid = id;
        BackendState.DiyBook d = f == null ? null : f.diyBooks.get(id);
        if (d != null) {
            r.name = d.info.name;
            r.briefintro = d.info.briefintro;
            r.author = d.info.author;
            r.isbn = d.info.isbn;
            r.tags = d.info.tags;
            r.link = d.info.link;
            r.contenttype = 1;
            r.audio = bookAudios(c, id);
            return r;
        }
        BackendSeed.Book b = catalogueBook(c, id);
        r.name = b.name;
        r.briefintro = b.briefintro;
        r.press = b.press;
        r.author = b.author;
        r.agelevel = b.age;
        r.isbn = b.isbn;
        r.hot = b.hot;
        r.score = b.score;
        r.contenttype = b.contenttype;
        r.iscollected = f != null && f.collectedBooks.containsKey(id);
        r.isbuy = f != null && f.shelf.containsKey(id);
        r.isrecommend = b.isrecommend;
        r.authorintro = b.authorintro;
        r.tags = b.tags;
        r.link = c.media("books/" + b.id + ".etcb");
        r.buyurl = c.server.baseUrl() + "/shop/books/" + b.id;
        r.bookpreview = new ArrayList<>();
        for (int i = 0; i < b.pageCount(); i++) {
            BookDetailResult.Preview p = r.new Preview();
            p.index = i + 1;
            p.image = c.media("books/" + b.id + "/" + (i + 1) + ".png");
            p.description = b.pages.get(i);
            r.bookpreview.add(p);
        }
        r.audio = bookAudios(c, id);
        r.recommend = new ArrayList<>();
        r.authorbooks = new ArrayList<>();
        String firstTag = b.tags == null ? null : b.tags.split(",")[0];
        for (BackendSeed.Book o : c.state.seed.books()) {
            if (o.id == b.id) {
                continue;
            }
            if (o.author != null && o.author.equals(b.author)) {
                r.authorbooks.add(setItem(c, f, o));
            } else if (o.hasTag(firstTag)) {
                r.recommend.add(setItem(c, f, o));
            }
        }
        return r;
    }

    private List<BookDetailResult.Audio> bookAudios(BackendCall c, int bookid) {
        BackendState.Family f = c.familyOrNull();
        Integer current = f == null ? null : f.currentAudio.get(bookid);
        List<BookDetailResult.Audio> list = new ArrayList<>();
        for (BackendState.Audio a : c.state.audios.values()) {
            if (a.bookid != bookid || a.status != AUDIO_PUBLISHED) {
                continue;
            }
            BookDetailResult.Audio v = new BookDetailResult.Audio();
            v.current = current != null && current == a.id ? 1 : 0;
            v.status = BookDetailResult.AudioStatus.submit.status;
            v.audioid = a.id;
            v.authenticate = a.type == 0 ? 1 : 0;
            v.author = author(c, a);
            v.image = authorImage(c, a);
            v.time = a.time;
            v.playtimes = a.playtimes;
            v.likes = a.likes.size();
            v.url = c.media(a.url);
            v.islike = c.account != null && a.likes.contains(c.account.id) ? 1 : 0;
            // the audio the robot plays comes first: the detail page shows the first as current
            list.add(v.current == 1 ? 0 : list.size(), v);
        }
        return list;
    }

    private static String author(BackendCall c, BackendState.Audio a) {
        return a.ownerId == null ? a.teacherName : c.state.displayName(c.state.accounts.get(a.ownerId));
    }

    private static String authorImage(BackendCall c, BackendState.Audio a) {
        if (a.ownerId == null) {
            return c.media(a.teacherImage);
        }
        BackendState.Account o = c.state.accounts.get(a.ownerId);
        return o == null ? null : o.image;
    }

    /** A series by its id (sent as "bookid"), else an author's books by the name sent as "author". */
    private Object series(BackendCall c) throws BackendFail {
        BackendState.Family f = c.familyOrNull();
        String id = c.str("author");
        if (BackendCall.empty(id)) {
            Integer bookid = c.integer("bookid");
            id = bookid == null ? null : String.valueOf(bookid);
        }
        BackendSeed.Series s = id == null ? null : c.state.seed.series(id);
        BookSetResust r = new BookSetResust();
        List<BackendSeed.Book> books = new ArrayList<>();
        if (s != null) {
            r.name = s.name;
            r.briefintro = s.briefintro;
            books = c.state.seed.booksOfSeries(s.id);
        } else if (id != null) {
            r.name = id;
            for (BackendSeed.Book b : c.state.seed.books()) {
                if (id.equals(b.author)) {
                    books.add(b);
                    r.briefintro = b.authorintro;
                }
            }
        }
        if (books.isEmpty()) {
            throw BackendFail.notFound("系列");
        }
        r.booklist = new ArrayList<>();
        for (BackendSeed.Book b : books) {
            r.booklist.add(setItem(c, f, b));
        }
        r.iscollected = s != null && f != null && f.collectedBooks.containsKey(Integer.valueOf(s.id));
        return r;
    }

    private Object activity(BackendCall c) throws BackendFail {
        int id = c.requiredInt("id");
        for (BackendSeed.Activity a : c.state.seed.activities()) {
            if (a.id == id) {
                BookActivityResult r = new BookActivityResult();
                r.name = a.name;
                r.briefintro = a.briefintro;
                r.image = c.media(a.image);
                r.audio = c.media(a.audio);
                r.duration = a.duration;
                r.booklist = new ArrayList<>();
                for (Integer bookid : a.books) {
                    BackendSeed.Book b = c.state.seed.book(bookid);
                    if (b != null) {
                        r.booklist.add(setItem(c, c.familyOrNull(), b));
                    }
                }
                return r;
            }
        }
        throw BackendFail.notFound("活动");
    }

    private Object collected(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        List<Integer> ids = new ArrayList<>(f.collectedBooks.keySet());
        Collections.reverse(ids);
        List<BookRecommendResult.Recommend> all = new ArrayList<>();
        for (Integer id : ids) {
            BackendSeed.Book b = c.state.seed.book(id);
            BackendSeed.Series s = c.state.seed.series(String.valueOf(id));
            if (b != null) {
                all.add(recommendItem(c, b));
            } else if (s != null) {
                all.add(seriesItem(c, s));
            }
        }
        BookRecommendResult r = new BookRecommendResult();
        r.booklist = c.page(all);
        return r;
    }

    private Object collect(BackendCall c, boolean add) throws BackendFail {
        BackendState.Family f = c.family();
        int id = c.requiredInt("bookid");
        if (c.state.seed.series(String.valueOf(id)) == null) {
            catalogueBook(c, id);
        }
        if (add) {
            if (!f.collectedBooks.containsKey(id)) {
                f.collectedBooks.put(id, System.currentTimeMillis());
            }
        } else if (f.collectedBooks.remove(id) == null) {
            throw BackendFail.notFound("收藏");
        }
        return null;
    }

    /** The seed's book list, with how many of its books the family read and for how long (ms). */
    private Object bookList(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        JsonObject list = c.state.seed.object("booklist");
        GetBooklistResult r = new GetBooklistResult();
        r.name = list.has("name") ? list.get("name").getAsString() : null;
        r.booklist = new ArrayList<>();
        for (Integer id : c.state.seed.ints(list, "books")) {
            BackendSeed.Book b = c.state.seed.book(id);
            if (b == null) {
                continue;
            }
            r.booklist.add(new BookInfo(b.id, b.name, b.briefintro, cover(c, b), b.tags));
            boolean read = false;
            for (BackendState.ReadRecord rec : f.reads) {
                if (rec.bookid == b.id) {
                    read = true;
                    r.readtimes += rec.duration * 1000L;
                }
            }
            if (read) {
                r.readbooks++;
            }
        }
        return r;
    }

    /** Catalogue books the robot reads: type below 0 all, else those of that content type. */
    private Object supportBooks(BackendCall c) throws BackendFail {
        c.me();
        Integer type = c.integer("type");
        List<BookRecommendResult.Recommend> all = new ArrayList<>();
        for (BackendSeed.Book b : c.state.seed.books()) {
            if (type == null || type < 0 || b.contenttype == type) {
                all.add(recommendItem(c, b));
            }
        }
        BookRecommendResult r = new BookRecommendResult();
        r.booklist = c.page(all);
        return r;
    }

    private Object tags(BackendCall c) throws BackendFail {
        c.me();
        BookTagsResult r = new BookTagsResult();
        r.tags = new ArrayList<>();
        for (JsonElement e : c.state.seed.tags()) {
            r.tags.add(c.gson.fromJson(e, BookTagsResult.Tags.class));
        }
        r.questions = new ArrayList<>();
        for (JsonElement e : c.state.seed.questions()) {
            r.questions.add(c.gson.fromJson(e, BookTagsResult.QuestionsBean.class));
        }
        r.activity = new ArrayList<>();
        for (BackendSeed.Activity a : c.state.seed.activities()) {
            BookTagsResult.Activitys v = new BookTagsResult.Activitys();
            v.id = a.id;
            v.image = c.media(a.image);
            r.activity.add(v);
        }
        return r;
    }

    private Object babyPlan(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        JsonObject plan = c.state.seed.object("babyplan");
        BabyPlanResult r = new BabyPlanResult();
        r.time = plan.has("time") ? plan.get("time").getAsLong() : 0;
        r.months = new ArrayList<>();
        JsonArray ages = plan.has("ages") ? plan.getAsJsonArray("ages") : new JsonArray();
        for (JsonElement e : ages) {
            JsonObject o = e.getAsJsonObject();
            List<BabyPlanResult.BookRecommend> books = new ArrayList<>();
            for (Integer id : c.state.seed.ints(o, "books")) {
                BackendSeed.Book b = c.state.seed.book(id);
                if (b == null) {
                    continue;
                }
                BabyPlanResult.BookRecommend v = new BabyPlanResult.BookRecommend();
                v.bookid = b.id;
                v.name = b.name;
                v.image = cover(c, b);
                v.isadd = f.shelf.containsKey(b.id);
                for (BackendState.ReadRecord rec : f.reads) {
                    if (rec.bookid == b.id) {
                        v.readtimes++;
                    }
                }
                books.add(v);
            }
            // one plan per month of the age, as the plan screen picks them; the seed plans by age
            for (int month = 1; month <= 12; month++) {
                BabyPlanResult.Recommend m = new BabyPlanResult.Recommend();
                m.age = o.get("age").getAsInt();
                m.image = c.media(o.get("image").getAsString());
                m.booklist = books;
                r.months.add(m);
            }
        }
        return r;
    }

    // ---- catalogue search ----

    private Object queryByTags(BackendCall c) throws BackendFail {
        c.me();
        String maintag = c.str("maintag");
        String subtag = c.str("subtag");
        String age = c.str("age");
        String name = c.str("name");
        List<String> mainSubtags = new ArrayList<>();
        if (!BackendCall.empty(maintag)) {
            for (JsonElement e : c.state.seed.tags()) {
                JsonObject o = e.getAsJsonObject();
                if (maintag.equals(o.get("maintag").getAsString())) {
                    for (JsonElement t : o.getAsJsonArray("subtag")) {
                        mainSubtags.add(t.getAsString());
                    }
                }
            }
        }
        List<Integer> ageWanted = BackendSeed.numbers(age);
        List<BookRecommendResult.Recommend> all = new ArrayList<>();
        for (BackendSeed.Series s : c.state.seed.series()) {
            if (!BackendCall.empty(name) && s.name.contains(name.trim())) {
                all.add(seriesItem(c, s));
            }
        }
        for (BackendSeed.Book b : c.state.seed.books()) {
            if (!BackendCall.empty(subtag) && !b.hasTag(subtag)) {
                continue;
            }
            if (!BackendCall.empty(maintag) && BackendCall.empty(subtag)) {
                boolean any = false;
                for (String t : mainSubtags) {
                    any |= b.hasTag(t);
                }
                if (!any) {
                    continue;
                }
            }
            if (!ageWanted.isEmpty()) {
                int[] range = b.ageRange();
                int want = ageWanted.get(0);
                if (want < range[0] || want > range[1]) {
                    continue;
                }
            }
            if (!BackendCall.empty(name) && !b.name.contains(name.trim())) {
                continue;
            }
            all.add(recommendItem(c, b));
        }
        BookRecommendResult r = new BookRecommendResult();
        r.booklist = c.page(all);
        return r;
    }

    private Object queryByName(BackendCall c) throws BackendFail {
        BackendState.Family f = c.familyOrNull();
        String name = c.required("name").trim();
        boolean match = c.data.has("match") && c.data.get("match").getAsBoolean();
        BookQueryResult r = new BookQueryResult();
        r.booklist = new ArrayList<>();
        for (BackendSeed.Book b : c.state.seed.books()) {
            if (match ? b.name.equals(name) : b.name.contains(name) || name.contains(b.name)) {
                BookQueryResult.Book v = new BookQueryResult.Book();
                v.id = b.id;
                v.name = b.name;
                v.image = cover(c, b);
                v.briefintro = b.briefintro;
                v.url = c.media("books/" + b.id + ".etcb");
                v.isadd = f != null && f.shelf.containsKey(b.id);
                v.contenttype = b.contenttype;
                r.booklist.add(v);
            }
        }
        return r;
    }

    private Object queryByIsbn(BackendCall c) throws BackendFail {
        BackendState.Family f = c.familyOrNull();
        String isbn = c.required("isbn");
        IsbnBookResult r = new IsbnBookResult();
        r.booklist = new ArrayList<>();
        List<BackendSeed.Book> found = c.state.seed.booksOfSetIsbn(isbn);
        if (c.state.seed.bookByIsbn(isbn) != null) {
            found.add(c.state.seed.bookByIsbn(isbn));
        }
        for (BackendSeed.Book b : found) {
            IsbnBookResult.Book v = new IsbnBookResult.Book();
            v.bookid = b.id;
            v.isbn = b.isbn;
            v.name = b.name;
            v.image = cover(c, b);
            v.briefintro = b.briefintro;
            v.tags = b.tags;
            v.isadd = f != null && f.shelf.containsKey(b.id);
            r.booklist.add(v);
        }
        return r;
    }

    /** Recommended books first, those fit for the baby's age before others, then by popularity. */
    private Object recommend(BackendCall c) throws BackendFail {
        BackendState.Family f = c.familyOrNull();
        final int age = AccountActions.babyAge(f);
        List<BackendSeed.Book> books = c.state.seed.books();
        Collections.sort(books, new Comparator<BackendSeed.Book>() {
            @Override
            public int compare(BackendSeed.Book a, BackendSeed.Book b) {
                int s = score(b) - score(a);
                return s != 0 ? s : b.hot - a.hot;
            }

            private int score(BackendSeed.Book b) {
                int[] range = b.ageRange();
                return (b.isrecommend ? 2 : 0) + (age >= range[0] && age <= range[1] ? 1 : 0);
            }
        });
        List<BookRecommendResult.Recommend> all = new ArrayList<>();
        for (BackendSeed.Book b : books) {
            all.add(recommendItem(c, b));
        }
        BookRecommendResult r = new BookRecommendResult();
        r.booklist = c.page(all);
        return r;
    }

    // ---- recordings ----

    private BackendState.Audio audio(BackendCall c) throws BackendFail {
        int id = c.requiredInt("audioid");
        BackendState.Audio a = c.state.audios.get(id);
        if (a == null) {
            throw BackendFail.notFound("音频");
        }
        return a;
    }

    private BackendState.Audio ownAudio(BackendCall c) throws BackendFail {
        BackendState.Audio a = audio(c);
        if (a.ownerId == null || a.ownerId != c.me().id) {
            throw BackendFail.notAllowed("不是你的作品");
        }
        return a;
    }

    private Object audioAdd(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        AddAudioAction a = c.data(AddAudioAction.class);
        BackendState.Family f = c.familyOrNull();
        if (c.state.seed.book(a.bookid) == null && (f == null || !f.diyBooks.containsKey(a.bookid))) {
            throw BackendFail.notFound("绘本");
        }
        if (BackendCall.empty(a.audiourl)) {
            throw BackendFail.badParam("audiourl");
        }
        BackendState.Audio v = new BackendState.Audio();
        v.id = c.state.newAudioId();
        v.bookid = a.bookid;
        v.ownerId = me.id;
        v.type = a.type;
        BackendSeed.Book b = c.state.seed.book(a.bookid);
        v.name = BackendCall.empty(a.audioname) && b != null ? b.name : a.audioname;
        v.url = a.audiourl;
        v.bookindex = a.bookindex;
        // a user's recording reads the whole book: the recording screen sends the status it asks
        // for (1 published, 2 draft) as its bookindex
        v.status = a.type == 1 && a.bookindex == AUDIO_PUBLISHED ? AUDIO_PUBLISHED : AUDIO_DRAFT;
        v.time = System.currentTimeMillis();
        c.state.audios.put(v.id, v);
        AddAudioResult r = new AddAudioResult();
        r.audioid = v.id;
        return r;
    }

    private Object audioUpdate(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        JsonArray list = c.data.has("audiolist") ? c.data.getAsJsonArray("audiolist") : new JsonArray();
        if (list.size() == 0) {
            throw BackendFail.badParam("audiolist");
        }
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            BackendState.Audio a = c.state.audios.get(o.has("id") ? o.get("id").getAsInt() : -1);
            if (a == null) {
                throw BackendFail.notFound("音频");
            }
            if (a.ownerId == null || a.ownerId != me.id) {
                throw BackendFail.notAllowed("不是你的作品");
            }
            if (o.has("url") && !o.get("url").isJsonNull() && o.get("url").getAsString().length() > 0) {
                a.url = o.get("url").getAsString();
            }
            if (o.has("status")) {
                a.status = o.get("status").getAsInt();
                a.time = System.currentTimeMillis();
            }
        }
        return null;
    }

    /** userid set: that user's recordings of the status; status 1 without userid: those of the users I follow. */
    private Object audioSearch(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        Integer userid = c.integer("userid");
        Integer bookid = c.integer("bookid");
        Integer bookindex = c.integer("bookindex");
        int type = c.integer("type", 1);
        int status = c.integer("status", AUDIO_PUBLISHED);
        List<BackendState.Audio> found = new ArrayList<>();
        for (BackendState.Audio a : c.state.audios.values()) {
            if (a.type != type || a.status != status) {
                continue;
            }
            if (userid != null ? a.ownerId == null || !a.ownerId.equals(userid)
                    : status == AUDIO_PUBLISHED && type == 1 && (a.ownerId == null || !me.followees.contains(a.ownerId))) {
                continue;
            }
            if (bookid != null && a.bookid != bookid || bookindex != null && a.bookindex != bookindex) {
                continue;
            }
            found.add(a);
        }
        Collections.reverse(found);
        SearchAudioResult r = new SearchAudioResult();
        r.audiolist = new ArrayList<>();
        for (BackendState.Audio a : c.page(found)) {
            SearchAudioResult.Audio v = new SearchAudioResult.Audio();
            BackendSeed.Book b = c.state.seed.book(a.bookid);
            v.name = a.name;
            v.description = b == null ? null : b.briefintro;
            v.image = b == null ? null : cover(c, b);
            v.url = c.media(a.url);
            v.type = a.type;
            v.bookid = a.bookid;
            v.audioid = a.id;
            v.readtimes = a.playtimes;
            v.updatetime = a.time;
            r.audiolist.add(v);
        }
        return r;
    }

    private Object audioAuthors(BackendCall c) throws BackendFail {
        int bookid;
        try {
            bookid = Integer.parseInt(c.required("bookid").trim());
        } catch (NumberFormatException e) {
            throw BackendFail.badParam("bookid");
        }
        int me = c.me().id;
        BackendState.Family f = c.familyOrNull();
        Integer current = f == null ? null : f.currentAudio.get(bookid);
        AudioAuthorsResult r = new AudioAuthorsResult();
        r.audiolist = new ArrayList<>();
        for (BackendState.Audio a : c.state.audios.values()) {
            if (a.bookid != bookid || a.status != AUDIO_PUBLISHED) {
                continue;
            }
            AudioAuthorsResult.Recommend v = new AudioAuthorsResult.Recommend();
            v.author = author(c, a);
            v.authenticate = a.type == 0 ? 1 : 0;
            v.image = authorImage(c, a);
            v.time = a.time;
            v.playtimes = a.playtimes;
            v.likes = a.likes.size();
            v.url = c.media(a.url);
            v.id = a.id;
            v.owner = a.ownerId != null && a.ownerId == me ? 1 : 0;
            // status 1: the recording the family's robot plays for the book (the screens' "current")
            v.status = current != null && current == a.id ? 1 : 0;
            v.islike = a.likes.contains(me) ? 1 : 0;
            // the caller's own recordings come first
            r.audiolist.add(v.owner == 1 ? 0 : r.audiolist.size(), v);
        }
        return r;
    }

    private Object audioDetail(BackendCall c) throws BackendFail {
        int me = c.me().id;
        BackendState.Audio a = audio(c);
        AudioDetailResult r = new AudioDetailResult();
        BackendSeed.Book b = c.state.seed.book(a.bookid);
        if (b != null) {
            r.cover = cover(c, b);
            r.name = b.name;
            r.bookpreview = new ArrayList<>();
            BookDetailResult holder = new BookDetailResult();
            for (int i = 0; i < b.pageCount(); i++) {
                BookDetailResult.Preview p = holder.new Preview();
                p.index = i + 1;
                p.image = c.media("books/" + b.id + "/" + (i + 1) + ".png");
                p.description = b.pages.get(i);
                r.bookpreview.add(p);
            }
        }
        r.author = author(c, a);
        r.image = authorImage(c, a);
        r.url = c.media(a.url);
        r.time = a.time;
        r.likes = a.likes.size();
        r.islike = a.likes.contains(me) ? 1 : 0;
        List<AudioDetailResult.Recommend> top = new ArrayList<>();
        for (BackendState.Comment cm : a.comments) {
            if (cm.replyTo != null) {
                continue;
            }
            AudioDetailResult.Recommend v = new AudioDetailResult.Recommend();
            v.id = cm.id;
            v.userid = cm.userid;
            v.name = cm.name;
            v.image = cm.image;
            v.content = cm.content;
            v.time = cm.time;
            v.reverts = new ArrayList<>();
            for (BackendState.Comment reply : a.comments) {
                if (reply.replyTo != null && reply.replyTo == cm.id) {
                    AudioDetailResult.Recommend.Revert rv = new AudioDetailResult.Recommend.Revert();
                    rv.useid = reply.userid;
                    rv.commentid = cm.id;
                    rv.name = reply.name;
                    rv.commenteename = reply.commenteeName;
                    rv.content = reply.content;
                    v.reverts.add(rv);
                }
            }
            top.add(v);
        }
        Collections.reverse(top);
        r.sum = top.size();
        r.comments = c.page(top);
        return r;
    }

    private Object commentAudio(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        BackendState.Audio a = audio(c);
        BackendState.Comment cm = new BackendState.Comment();
        cm.content = c.required("content");
        Integer replyTo = c.integer("commentid");
        if (replyTo != null && replyTo > 0) {
            boolean found = false;
            for (BackendState.Comment o : a.comments) {
                found |= o.id == replyTo && o.replyTo == null;
            }
            if (!found) {
                throw BackendFail.notFound("评论");
            }
            cm.replyTo = replyTo;
            cm.commenteeName = c.str("commenteename");
        }
        cm.id = c.state.nextId();
        cm.userid = me.id;
        cm.name = BackendCall.empty(c.str("name")) ? c.state.displayName(me) : c.str("name");
        cm.image = BackendCall.empty(c.str("image")) ? me.image : c.str("image");
        cm.time = System.currentTimeMillis();
        a.comments.add(cm);
        return new CommentAudioResult();
    }

    private Object countAudio(BackendCall c) throws BackendFail {
        c.me();
        AudioCountAction a = c.data(AudioCountAction.class);
        if (a.audiolist == null) {
            throw BackendFail.badParam("audiolist");
        }
        for (AudioCountAction.Audio x : a.audiolist) {
            BackendState.Audio v = c.state.audios.get(x.audioid);
            if (v != null) {
                v.playtimes += Math.max(1, x.times);
                v.playtime += x.time;
            }
        }
        return null;
    }

    private Object currentAudio(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        BackendState.Audio a = audio(c);
        int bookid = c.integer("bookid", a.bookid);
        if (a.bookid != bookid) {
            throw new BackendFail(BackendServer.BAD_PARAM, "音频不属于这本绘本");
        }
        if (a.status != AUDIO_PUBLISHED && (a.ownerId == null || a.ownerId != c.account.id)) {
            throw BackendFail.notAllowed("音频还没有发布");
        }
        f.currentAudio.put(bookid, a.id);
        return null;
    }

    private Object likeAudio(BackendCall c) throws BackendFail {
        int me = c.me().id;
        BackendState.Audio a = audio(c);
        if (!a.likes.remove(me)) {
            a.likes.add(me);
        }
        return null;
    }

    static int shelfCount(BackendState.Family f) {
        return f == null ? 0 : f.shelf.size() + f.diyBooks.size();
    }
}
