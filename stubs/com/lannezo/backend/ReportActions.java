// Backend stand-in: the reading-record and report actions of the app's backend, computed from the records the robot and the app upload.
package com.lannezo.backend;

import com.lannezo.robot.app.appbean.cartoon.AppendBookResult;
import com.lannezo.robot.app.appbean.cartoon.BookUploadReadAction;
import com.lannezo.robot.app.appbean.cartoon.CartoonSetRecommend;
import com.lannezo.robot.app.appbean.cartoon.DayReadReportResult;
import com.lannezo.robot.app.appbean.cartoon.HabitAnasResult;
import com.lannezo.robot.app.appbean.cartoon.HabitReportResult;
import com.lannezo.robot.app.appbean.cartoon.HomePageResult;
import com.lannezo.robot.app.appbean.cartoon.ListenDataAction;
import com.lannezo.robot.app.appbean.cartoon.ReadMonthResult;
import com.lannezo.robot.app.appbean.cartoon.ReadReportResult;
import com.lannezo.robot.app.appbean.cartoon.ReadreportBean;
import com.lannezo.robot.app.appbean.cartoon.RecBookResult;
import com.lannezo.robot.app.appbean.cartoon.StartingLineResult;
import com.lannezo.robot.app.appbean.cartoon.UserGoalAction;
import com.lannezo.robot.app.appbean.cartoon.UserReadGoalResult;
import com.lannezo.robot.app.appbean.story.QueryStoryResult;
import com.lannezo.robot.app.appbean.system.StoryInfoUpdateAction;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Reading records (uploaded by the robot, with its history from the seed at its bind) and what is
 * worked out from them: the day and month records, the reading report and habit report, the book
 * analysis, books added per month, the reading goal (the seed's until the family sets its own),
 * plus the listening records and the starting-line audios.
 */
class ReportActions implements BackendServer.Handler {

    @Override
    public Object handle(BackendCall c) throws BackendFail {
        String key = c.group + "/" + c.action;
        switch (key) {
            case "system/uploadreaddata":
                return uploadRead(c);
            case "system/uploadtingdata":
                c.family().listens.add(c.data(StoryInfoUpdateAction.class));
                return null;
            case "scratch/uploadlistendata":
                return uploadListen(c);
            case "scratch/scratchlist":
                return startingLine(c);
            case "query/readrecord":
                return dayRecords(c);
            case "query/readrecord2":
                return recordsByDay(c);
            case "query/monthreadrecord":
                return months(c);
            case "query/readreport":
                return readReport(c);
            case "query/habitreport":
                return habitReport(c);
            case "query/bookanalyse":
                return analyse(c);
            case "query/appendbookreport":
                return appended(c);
            case "query/getreadtarget":
                return goal(c.family(), c.state);
            case "system/setreadtarget":
                return setGoal(c);
            case "query/homepage":
                c.family();
                return new HomePageResult();
            case "query/recbook":
                c.me();
                c.required("day");
                return new RecBookResult();
            case "query/querystory":
                c.me();
                return new QueryStoryResult();
        }
        return BackendCall.UNKNOWN;
    }

    static final String DAY = "yyyy-MM-dd";

    static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(time);
    }

    private Object uploadRead(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        BookUploadReadAction a = c.data(BookUploadReadAction.class);
        if (a.bookid <= 0 && BackendCall.empty(a.name)) {
            throw BackendFail.badParam("bookid");
        }
        long time = a.readtime != null && a.readtime > 0 ? a.readtime : System.currentTimeMillis();
        c.state.addRead(f, a.bookid, a.name, time, a.readduration, a.readpage, a.totalPage);
        return null;
    }

    private Object uploadListen(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        ListenDataAction a = c.data(ListenDataAction.class);
        if (a.datas == null) {
            throw BackendFail.badParam("datas");
        }
        f.listens.addAll(a.datas);
        return null;
    }

    /** The seed's starting-line audios, one a day, the newest first; each day counts back from today. */
    private Object startingLine(BackendCall c) throws BackendFail {
        c.me();
        JsonObject seed = c.state.seed.object("startingline");
        StartingLineResult r = new StartingLineResult();
        r.image = seed.has("image") ? c.media(seed.get("image").getAsString()) : null;
        List<StartingLineResult.AudiolInfo> all = new ArrayList<>();
        if (seed.has("audios")) {
            for (JsonElement e : seed.getAsJsonArray("audios")) {
                JsonObject o = e.getAsJsonObject();
                StartingLineResult.AudiolInfo a = new StartingLineResult.AudiolInfo();
                a.id = o.get("id").getAsInt();
                a.name = o.get("name").getAsString();
                a.url = c.media(o.get("url").getAsString());
                a.duration = o.get("duration").getAsLong();
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, -o.get("daysago").getAsInt());
                a.day = format(day.getTimeInMillis(), DAY);
                all.add(a);
            }
        }
        r.audiolist = c.page(all);
        return r;
    }

    private static List<BackendState.ReadRecord> newestFirst(BackendState.Family f) {
        List<BackendState.ReadRecord> list = new ArrayList<>(f.reads);
        Collections.sort(list, new Comparator<BackendState.ReadRecord>() {
            @Override
            public int compare(BackendState.ReadRecord a, BackendState.ReadRecord b) {
                return a.time < b.time ? 1 : a.time > b.time ? -1 : 0;
            }
        });
        return list;
    }

    /** The readings between starttime and endtime (ms), newest first. */
    private Object dayRecords(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        long start = c.number("starttime", 0);
        long end = c.number("endtime", Long.MAX_VALUE);
        if (end <= 0) {
            end = Long.MAX_VALUE;
        }
        List<HomePageResult.Book> all = new ArrayList<>();
        for (BackendState.ReadRecord r : newestFirst(f)) {
            if (r.time < start || r.time > end) {
                continue;
            }
            HomePageResult.Book b = new HomePageResult.Book();
            b.bookid = r.bookid;
            b.name = r.name;
            BackendSeed.Book book = c.state.seed.book(r.bookid);
            if (book != null) {
                b.image = ShelfActions.cover(c, book);
                b.briefintro = book.briefintro;
            }
            b.readtime = r.time;
            b.readduration = r.duration;
            b.readtimes = 1;
            all.add(b);
        }
        DayReadReportResult result = new DayReadReportResult();
        result.readrecord = c.page(all);
        return result;
    }

    /** The readings grouped by day, newest day first, one page of days; a book read twice a day shows once with 2 readings. */
    private Object recordsByDay(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        Map<String, Map<Integer, CartoonSetRecommend>> days = new LinkedHashMap<>();
        for (BackendState.ReadRecord r : newestFirst(f)) {
            String day = format(r.time, DAY);
            Map<Integer, CartoonSetRecommend> books = days.get(day);
            if (books == null) {
                books = new LinkedHashMap<>();
                days.put(day, books);
            }
            CartoonSetRecommend b = books.get(r.bookid);
            if (b == null) {
                b = new CartoonSetRecommend();
                b.bookid = r.bookid;
                b.name = r.name;
                BackendSeed.Book book = c.state.seed.book(r.bookid);
                if (book != null) {
                    b.image = ShelfActions.cover(c, book);
                    b.briefintro = book.briefintro;
                }
                b.readtime = r.time;
                books.put(r.bookid, b);
            }
            b.readtimes++;
            b.readduration += r.duration;
        }
        List<ReadreportBean> all = new ArrayList<>();
        for (Map.Entry<String, Map<Integer, CartoonSetRecommend>> e : days.entrySet()) {
            ReadreportBean bean = new ReadreportBean();
            bean.day = e.getKey();
            bean.readrecord = new ArrayList<>(e.getValue().values());
            all.add(bean);
        }
        return c.page(all);
    }

    static UserReadGoalResult goal(BackendState.Family f, BackendState s) {
        if (f.goal != null) {
            return f.goal;
        }
        JsonObject o = s.seed.object("read_goal");
        UserReadGoalResult g = new UserReadGoalResult();
        g.type = o.has("type") ? o.get("type").getAsString() : null;
        g.appendbooks = o.has("appendbooks") ? o.get("appendbooks").getAsInt() : 0;
        g.readdays = o.has("readdays") ? o.get("readdays").getAsInt() : 0;
        g.readduration = o.has("readduration") ? o.get("readduration").getAsInt() : 0;
        return g;
    }

    private Object setGoal(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        UserGoalAction a = c.data(UserGoalAction.class);
        if (a.appendbooks < 0 || a.readdays < 0 || a.readduration < 0 || a.readdays > 31) {
            throw BackendFail.badParam("goal");
        }
        UserReadGoalResult g = new UserReadGoalResult();
        g.type = a.type;
        g.appendbooks = a.appendbooks;
        g.readdays = a.readdays;
        g.readduration = a.readduration;
        f.goal = g;
        return g;
    }

    /** Seconds read per day ("yyyy-MM-dd"). */
    private static Map<String, Integer> secondsPerDay(BackendState.Family f) {
        Map<String, Integer> map = new HashMap<>();
        for (BackendState.ReadRecord r : f.reads) {
            String day = format(r.time, DAY);
            Integer s = map.get(day);
            map.put(day, (s == null ? 0 : s) + r.duration);
        }
        return map;
    }

    private static int appendedIn(BackendState.Family f, String month) {
        int n = 0;
        for (Long time : f.shelf.values()) {
            if (format(time, "yyyy-MM").equals(month)) {
                n++;
            }
        }
        for (BackendState.DiyBook d : f.diyBooks.values()) {
            if (format(d.created, "yyyy-MM").equals(month)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Each month ("yyyy-MM") of the year up to this one: its reading days (day of the month, "dd"),
     * readings, books, days that reached the daily goal; and whether each month (its number) reached the goal.
     */
    private Object months(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        int year = c.integer("year", Calendar.getInstance().get(Calendar.YEAR));
        UserReadGoalResult g = goal(f, c.state);
        Map<String, Integer> perDay = secondsPerDay(f);
        Calendar now = Calendar.getInstance();
        int lastMonth = year < now.get(Calendar.YEAR) ? 12 : year == now.get(Calendar.YEAR) ? now.get(Calendar.MONTH) + 1 : 0;
        ReadMonthResult r = new ReadMonthResult();
        r.months = new ArrayList<>();
        r.reachmonth = new ArrayList<>();
        for (int m = 1; m <= lastMonth; m++) {
            String month = String.format(Locale.US, "%04d-%02d", year, m);
            ReadMonthResult.MonthsBean mb = new ReadMonthResult.MonthsBean(month);
            mb.days = new ArrayList<>();
            Map<Integer, Integer> timesPerBook = new HashMap<>();
            for (BackendState.ReadRecord rec : f.reads) {
                if (format(rec.time, "yyyy-MM").equals(month)) {
                    mb.readtimes++;
                    Integer t = timesPerBook.get(rec.bookid);
                    timesPerBook.put(rec.bookid, (t == null ? 0 : t) + 1);
                }
            }
            List<String> days = new ArrayList<>();
            for (String day : perDay.keySet()) {
                if (day.startsWith(month)) {
                    days.add(day);
                }
            }
            Collections.sort(days);
            for (String day : days) {
                ReadMonthResult.MonthsBean.DaysBean d = new ReadMonthResult.MonthsBean.DaysBean();
                d.day = day.substring(8);
                d.isreach = perDay.get(day) >= g.readduration;
                if (d.isreach) {
                    mb.reachdays++;
                }
                mb.days.add(d);
            }
            Calendar cal = Calendar.getInstance();
            cal.set(year, m - 1, 1);
            mb.readdays = days.size();
            mb.readfreq = days.size() / (double) cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            mb.booknum = timesPerBook.size();
            int overX = 0;
            for (Integer t : timesPerBook.values()) {
                if (t >= 3) {
                    overX++;
                }
            }
            mb.overxprop = timesPerBook.isEmpty() ? 0 : overX / (double) timesPerBook.size();
            mb.appendnum = appendedIn(f, month);
            r.months.add(mb);
            ReadMonthResult.ReachMonthBean reach = new ReadMonthResult.ReachMonthBean();
            reach.month = String.valueOf(m);
            reach.isreach = mb.readdays >= g.readdays && mb.appendnum >= g.appendbooks;
            r.reachmonth.add(reach);
        }
        return r;
    }

    static Set<Integer> booksRead(BackendState.Family f) {
        Set<Integer> set = new LinkedHashSet<>();
        for (BackendState.ReadRecord r : f.reads) {
            set.add(r.bookid);
        }
        return set;
    }

    static Set<String> readDays(BackendState.Family f, long since) {
        Set<String> set = new LinkedHashSet<>();
        for (BackendState.ReadRecord r : f.reads) {
            if (r.time >= since) {
                set.add(format(r.time, DAY));
            }
        }
        return set;
    }

    /** A family's count for a medal rule of the seed. */
    static int measure(BackendState s, BackendState.Family f, String rule) {
        if ("readbooks".equals(rule)) {
            return booksRead(f).size();
        } else if ("readdays".equals(rule)) {
            return readDays(f, 0).size();
        } else if ("readtimes".equals(rule)) {
            return f.reads.size();
        } else if ("shelf".equals(rule)) {
            return ShelfActions.shelfCount(f);
        } else if ("shares".equals(rule)) {
            int n = 0;
            for (BackendState.Share sh : s.shares.values()) {
                if (f.members.containsKey(sh.userid)) {
                    n++;
                }
            }
            return n;
        } else if ("recordings".equals(rule)) {
            int n = 0;
            for (BackendState.Audio a : s.audios.values()) {
                if (a.ownerId != null && f.members.containsKey(a.ownerId) && a.status == ShelfActions.AUDIO_PUBLISHED) {
                    n++;
                }
            }
            return n;
        }
        return 0;
    }

    /** The share of other families that read fewer books (0 to 1). */
    static double rank(BackendState s, BackendState.Family f) {
        int others = 0, below = 0, mine = booksRead(f).size();
        for (BackendState.Family o : s.families.values()) {
            if (o != f) {
                others++;
                if (booksRead(o).size() < mine) {
                    below++;
                }
            }
        }
        return others == 0 ? (mine > 0 ? 1 : 0) : below / (double) others;
    }

    /** Reading days of the last 30, as 0 to 100. */
    private static int habitIndex(BackendState.Family f) {
        long since = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        return Math.min(100, readDays(f, since).size() * 100 / 30);
    }

    private Object readReport(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        ReadReportResult r = new ReadReportResult();
        r.name = f.baby == null ? null : f.baby.name;
        r.totalread = new ReadReportResult.TotalRead();
        r.totalread.readbooks = booksRead(f).size();
        r.totalread.readtimes = f.reads.size();
        r.totalread.readdays = readDays(f, 0).size();
        r.readrank = rank(c.state, f);
        r.habitindex = habitIndex(f);
        int others = 0, below = 0;
        for (BackendState.Family o : c.state.families.values()) {
            if (o != f) {
                others++;
                if (habitIndex(o) < r.habitindex) {
                    below++;
                }
            }
        }
        r.habitrank = others == 0 ? (r.habitindex > 0 ? 1 : 0) : below / (double) others;
        // readings per subject of the report (the seed sorts the books' theme tags into them)
        JsonObject subjectOfTag = c.state.seed.object("report_subjects");
        Map<String, Integer> subjects = new LinkedHashMap<>();
        for (BackendState.ReadRecord rec : f.reads) {
            BackendSeed.Book b = c.state.seed.book(rec.bookid);
            if (b != null && b.tags != null) {
                Set<String> of = new LinkedHashSet<>();
                for (String t : b.tags.split(",")) {
                    if (subjectOfTag.has(t)) {
                        of.add(subjectOfTag.get(t).getAsString());
                    }
                }
                for (String t : of) {
                    Integer n = subjects.get(t);
                    subjects.put(t, (n == null ? 0 : n) + 1);
                }
            }
        }
        List<ReadReportResult.LikeSubject> likes = new ArrayList<>();
        for (Map.Entry<String, Integer> e : subjects.entrySet()) {
            ReadReportResult.LikeSubject s = new ReadReportResult.LikeSubject();
            s.subject = e.getKey();
            s.times = e.getValue();
            likes.add(s);
        }
        Collections.sort(likes, new Comparator<ReadReportResult.LikeSubject>() {
            @Override
            public int compare(ReadReportResult.LikeSubject a, ReadReportResult.LikeSubject b) {
                return b.times - a.times;
            }
        });
        r.likesubject = likes;
        List<ReadReportResult.AppendBooks> months = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < 12; i++) {
            String month = format(cal.getTimeInMillis(), "yyyy-MM");
            ReadReportResult.AppendBooks a = new ReadReportResult.AppendBooks();
            a.month = month;
            a.appendnum = appendedIn(f, month);
            months.add(a);
            cal.add(Calendar.MONTH, -1);
        }
        r.appendbooks = c.page(months);
        return r;
    }

    private Object habitReport(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        HabitReportResult r = new HabitReportResult();
        int pages = 0, total = 0;
        Map<Integer, Integer> times = new HashMap<>();
        for (BackendState.ReadRecord rec : f.reads) {
            if (rec.totalPage > 0) {
                pages += Math.min(rec.page, rec.totalPage);
                total += rec.totalPage;
            }
            Integer t = times.get(rec.bookid);
            times.put(rec.bookid, (t == null ? 0 : t) + 1);
        }
        r.attentionindex = total == 0 ? 0 : pages * 100 / total;
        r.booknum = ShelfActions.shelfCount(f);
        for (Integer t : times.values()) {
            if (t > 3) {
                r.readoverxnum++;
            }
        }
        r.readdays = readDays(f, 0).size();
        // the robot's history from before the bind counts as owned days too
        long since = f.created;
        for (BackendState.ReadRecord rec : f.reads) {
            since = Math.min(since, rec.time);
        }
        r.owndays = ownDays(since);
        return r;
    }

    /** Calendar days from the day of since to today, both counted. */
    private static int ownDays(long since) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(since);
        String today = format(System.currentTimeMillis(), DAY);
        int n = 1;
        while (day.getTimeInMillis() < System.currentTimeMillis() && !format(day.getTimeInMillis(), DAY).equals(today)) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            n++;
        }
        return n;
    }

    private Object analyse(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        HabitAnasResult r = new HabitAnasResult();
        Map<Integer, Integer> times = new HashMap<>();
        for (BackendState.ReadRecord rec : f.reads) {
            Integer t = times.get(rec.bookid);
            times.put(rec.bookid, (t == null ? 0 : t) + 1);
        }
        r.readbooks = times.size();
        for (Integer t : times.values()) {
            if (t >= 3) {
                r.likebooks++;
            }
        }
        r.rearindex = habitIndex(f);
        r.dfparentratio = rank(c.state, f);
        r.booklist = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : f.shelf.entrySet()) {
            BackendSeed.Book b = c.state.seed.book(e.getKey());
            if (b == null) {
                continue;
            }
            HabitAnasResult.Book v = new HabitAnasResult.Book();
            v.id = b.id;
            v.name = b.name;
            v.image = ShelfActions.cover(c, b);
            v.url = c.media("books/" + b.id + ".etcb");
            v.owndays = String.valueOf(ownDays(e.getValue()));
            Integer t = times.get(b.id);
            v.readtimes = t == null ? 0 : t;
            r.booklist.add(v);
        }
        return r;
    }

    /** Books added to the shelf in each month of the year; appendnum and desc for this month. */
    private Object appended(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        String year = c.str("year");
        Calendar now = Calendar.getInstance();
        if (BackendCall.empty(year)) {
            year = String.valueOf(now.get(Calendar.YEAR));
        } else if (!year.trim().matches("[0-9]{4}")) {
            throw BackendFail.badParam("year");
        }
        AppendBookResult r = new AppendBookResult();
        r.appendbooks = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            AppendBookResult.AppendBook a = new AppendBookResult.AppendBook();
            a.appendnum = appendedIn(f, year.trim() + String.format(Locale.US, "-%02d", m));
            r.appendbooks.add(a);
        }
        r.appendnum = appendedIn(f, format(now.getTimeInMillis(), "yyyy-MM"));
        int wanted = goal(f, c.state).appendbooks;
        r.desc = r.appendnum >= wanted ? "本月新增绘本已达标" : "本月还需新增" + (wanted - r.appendnum) + "本绘本";
        return r;
    }
}
