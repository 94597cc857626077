// Backend stand-in: the in-memory state of the app's backend (robotapp API), which commands the robots and cannot be had here.
package com.lannezo.backend;

import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.alarm.AlarmBean;
import com.lannezo.robot.app.appbean.cartoon.AddressResult;
import com.lannezo.robot.app.appbean.cartoon.ApplyHistoryResult;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.cartoon.UserReadGoalResult;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.msg.CollectionMsgBean;
import com.lannezo.robot.app.appbean.orgbean.OrgInfoResult;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Everything the app sent to the backend: accounts (parents by mobile number, picture-book
 * houses by mobile number, teachers by account name) with their ids and current token, the
 * families (baby, members and roles, the bound robot, bookshelf, collections, clocks and
 * do-not-disturb, reading goal and records), the robots, shares, follows, comments, recordings,
 * classes, addresses, feedback and logs. Ids are handed out from counters; a token is a random
 * string that the next sign-in replaces. All access is under the lock of this object.
 */
class BackendState {

    static final String KIND_USER = "user";
    static final String KIND_ORG = "org";
    static final String KIND_TEACHER = "teacher";

    static class Account {
        int id;
        String kind;
        String mobile;
        String loginName;
        String password;
        String token;
        long created;
        // my info
        String name;
        int sex;
        String image;
        String relation;
        Integer familyId;
        Integer invitedFamilyId;
        // location
        String location;
        String latitude;
        String longitude;
        List<CollectionMsgBean> msgCollections = new ArrayList<>();
        List<AddressResult.Addresss> addresses = new ArrayList<>();
        List<Invite> invites = new ArrayList<>();
        Set<Integer> followees = new LinkedHashSet<>();
        Set<Integer> classes = new LinkedHashSet<>();
        // picture-book house
        String telephone;
        String province;
        String city;
        String area;
        String detail;
        String desc;
        List<OrgInfoResult.Rule> rules = new ArrayList<>();
        List<Integer> teachers = new ArrayList<>();
        List<CollSend> collSends = new ArrayList<>();
        // teacher
        Integer orgId;
    }

    static class Family {
        int id;
        String groupId;
        int adminId;
        long created;
        LinkedHashMap<Integer, String> members = new LinkedHashMap<>();
        Integer babyId;
        BabyInfo baby;
        Integer hardwareId;
        List<AlarmBean> clocks = new ArrayList<>();
        String dndStart;
        String dndEnd;
        boolean dndOn;
        LinkedHashMap<Integer, Long> shelf = new LinkedHashMap<>();
        LinkedHashMap<Integer, DiyBook> diyBooks = new LinkedHashMap<>();
        LinkedHashMap<Integer, Long> collectedBooks = new LinkedHashMap<>();
        List<ReadRecord> reads = new ArrayList<>();
        List<Object> listens = new ArrayList<>();
        Map<Integer, String[]> storyCategories = new HashMap<>();
        Map<Integer, Integer> currentAudio = new HashMap<>();
        UserReadGoalResult goal;
        String inviteCode;
        long inviteExpires;
        LinkedHashMap<String, AlbumCollection> albums = new LinkedHashMap<>();
        List<ApplyHistoryResult.Cartoons> orders = new ArrayList<>();
    }

    /** A robot bought in the shop with an account's recommend code: the buyer, when, whether its reward was taken. */
    static class Invite {
        int id;
        String mobile;
        long time;
        boolean drawn;
    }

    static class Hardware {
        int id;
        String sn;
        String type;
        String token;
        Integer familyId;
        String version;
        int versioncode;
        int status;
        int electric;
        String wifiname;
        boolean historyUploaded;
    }

    static class DiyBook {
        int id;
        long created;
        ETCBAction info;
    }

    static class ReadRecord {
        int bookid;
        String name;
        long time;
        int duration;
        int page;
        int totalPage;
    }

    static class AlbumCollection {
        String albumId;
        String categoryId;
        String category;
        String name;
        int type;
        String image;
        int sum;
        long time;
        LinkedHashSet<String> tracks = new LinkedHashSet<>();
    }

    static class Audio {
        int id;
        int bookid;
        Integer ownerId;
        String teacherName;
        String teacherImage;
        int type;
        String name;
        String url;
        int bookindex;
        int status;
        long time;
        int playtimes;
        long playtime;
        Set<Integer> likes = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        int id;
        int userid;
        String name;
        String image;
        String content;
        long time;
        Integer replyTo;
        String commenteeName;
    }

    static class Share {
        String id;
        int userid;
        String groupid;
        boolean isorg;
        String desc;
        long time;
        List<MyBookResult.Book> books = new ArrayList<>();
        Set<Integer> likes = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class SchoolClass {
        int id;
        String name;
        String image;
        String groupId;
        int teacherId;
        Set<Integer> members = new LinkedHashSet<>();
    }

    static class CollSend {
        String id;
        int type;
        long time;
        List<Object> books = new ArrayList<>();
    }

    final BackendSeed seed;
    final SecureRandom random = new SecureRandom();

    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<Integer, Family> families = new LinkedHashMap<>();
    final Map<Integer, Hardware> hardware = new LinkedHashMap<>();
    final Map<Integer, Audio> audios = new LinkedHashMap<>();
    final Map<String, Share> shares = new LinkedHashMap<>();
    final Map<Integer, SchoolClass> classes = new LinkedHashMap<>();
    final Map<String, String> verifyCodes = new HashMap<>();
    /** The upload tokens handed out, with the file type each is for. */
    final Map<String, String> uploadTokens = new HashMap<>();
    /** The files uploaded with them, by "type/key". */
    final Map<String, byte[]> files = new HashMap<>();
    /** Everything only kept: feedback, reports, unsupported books, logs, pushes, locations. */
    final Map<String, List<Object>> kept = new HashMap<>();

    private int nextAccount = 10001;
    private int nextFamily = 1;
    private int nextBaby = 20001;
    private int nextHardware = 30001;
    private int nextAudio = 60001;
    private int nextBook = 900001;
    private int nextSmall = 1;

    BackendState(BackendSeed seed) {
        this.seed = seed;
        for (BackendSeed.TeacherAudio t : seed.teacherAudios()) {
            Audio a = new Audio();
            a.id = t.id;
            a.bookid = t.bookid;
            a.teacherName = t.author;
            a.teacherImage = t.image;
            a.type = 0;
            a.name = seed.bookName(t.bookid);
            a.url = t.url;
            a.status = 1;
            a.time = t.time;
            a.playtimes = t.playtimes;
            for (int i = 0; i < t.likes; i++) {
                a.likes.add(-1 - i);
            }
            audios.put(a.id, a);
        }
    }

    void keep(String what, Object item) {
        List<Object> list = kept.get(what);
        if (list == null) {
            list = new ArrayList<>();
            kept.put(what, list);
        }
        list.add(item);
    }

    int nextId() {
        return nextSmall++;
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    String newDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    Account newAccount(String kind) {
        Account a = new Account();
        a.id = nextAccount++;
        a.kind = kind;
        a.created = System.currentTimeMillis();
        accounts.put(a.id, a);
        return a;
    }

    Account userByMobile(String mobile) {
        return byKind(KIND_USER, mobile);
    }

    Account orgByMobile(String mobile) {
        return byKind(KIND_ORG, mobile);
    }

    private Account byKind(String kind, String mobile) {
        for (Account a : accounts.values()) {
            if (kind.equals(a.kind) && mobile != null && mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    Account teacherByName(String name) {
        for (Account a : accounts.values()) {
            if (KIND_TEACHER.equals(a.kind) && name != null && name.equals(a.loginName)) {
                return a;
            }
        }
        return null;
    }

    Family newFamily(Account admin) {
        Family f = new Family();
        f.id = nextFamily++;
        f.groupId = String.valueOf(70000000 + f.id);
        f.adminId = admin.id;
        f.created = System.currentTimeMillis();
        f.members.put(admin.id, admin.relation);
        families.put(f.id, f);
        admin.familyId = f.id;
        admin.invitedFamilyId = null;
        return f;
    }

    int newBabyId() {
        return nextBaby++;
    }

    int newBookId() {
        return nextBook++;
    }

    int newAudioId() {
        return nextAudio++;
    }

    Family familyOf(Account a) {
        return a == null || a.familyId == null ? null : families.get(a.familyId);
    }

    Family familyByGroup(String groupId) {
        for (Family f : families.values()) {
            if (f.groupId.equals(groupId)) {
                return f;
            }
        }
        return null;
    }

    Hardware robotOf(Family f) {
        return f == null || f.hardwareId == null ? null : hardware.get(f.hardwareId);
    }

    Hardware newHardware(String sn, String type) {
        Hardware h = new Hardware();
        h.id = nextHardware++;
        h.sn = sn == null || sn.length() == 0 ? "SN" + h.id : sn;
        h.type = type;
        h.version = seed.robotVersion();
        h.versioncode = seed.robotVersionCode();
        h.electric = 100;
        hardware.put(h.id, h);
        return h;
    }

    Hardware hardwareBySn(String sn) {
        for (Hardware h : hardware.values()) {
            if (h.sn.equals(sn)) {
                return h;
            }
        }
        return null;
    }

    /** The robot joins the family of the account (made when the account has none), leaving any earlier family. */
    Family bindRobot(Account account, Hardware h) {
        Family f = familyOf(account);
        if (f == null) {
            f = newFamily(account);
        }
        if (h.familyId != null && h.familyId != f.id) {
            Family old = families.get(h.familyId);
            if (old != null) {
                old.hardwareId = null;
            }
        }
        Hardware before = robotOf(f);
        if (before != null && before != h) {
            before.familyId = null;
            before.token = null;
        }
        f.hardwareId = h.id;
        h.familyId = f.id;
        h.token = newToken();
        if (!h.historyUploaded) {
            h.historyUploaded = true;
            uploadHistory(f);
        }
        return f;
    }

    /** The robot's own reading records from the seed (its history before the bind), as the robot uploads them. */
    private void uploadHistory(Family f) {
        long now = System.currentTimeMillis();
        for (BackendSeed.HistoryRead h : seed.robotHistory()) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTimeInMillis(now);
            c.add(java.util.Calendar.DAY_OF_MONTH, -h.daysago);
            c.set(java.util.Calendar.HOUR_OF_DAY, h.hour);
            c.set(java.util.Calendar.MINUTE, 0);
            c.set(java.util.Calendar.SECOND, 0);
            c.set(java.util.Calendar.MILLISECOND, 0);
            if (c.getTimeInMillis() > now) {
                c.setTimeInMillis(now);
            }
            addRead(f, h.bookid, null, c.getTimeInMillis(), h.readduration, h.readpage, 0);
        }
    }

    /** One reading of a book; a book the robot reads is put on the family's shelf first (as the robot does). */
    ReadRecord addRead(Family f, int bookid, String name, long time, int duration, int page, int totalPage) {
        ReadRecord r = new ReadRecord();
        r.bookid = bookid;
        r.name = name != null ? name : seed.bookName(bookid);
        r.time = time;
        r.duration = Math.max(0, duration);
        r.page = page;
        BackendSeed.Book b = seed.book(bookid);
        r.totalPage = totalPage > 0 ? totalPage : (b != null ? b.pageCount() : 0);
        f.reads.add(r);
        if (b != null && !f.shelf.containsKey(bookid)) {
            f.shelf.put(bookid, time);
        }
        return r;
    }

    /** Leaves the family; the family itself goes when no member is left. */
    void leaveFamily(Account a) {
        Family f = familyOf(a);
        a.familyId = null;
        if (f == null) {
            return;
        }
        f.members.remove(a.id);
        if (f.members.isEmpty()) {
            dismiss(f);
        }
    }

    void dismiss(Family f) {
        for (Integer id : new ArrayList<>(f.members.keySet())) {
            Account m = accounts.get(id);
            if (m != null) {
                m.familyId = null;
            }
        }
        f.members.clear();
        Hardware h = robotOf(f);
        if (h != null) {
            h.familyId = null;
            h.token = null;
        }
        f.hardwareId = null;
        families.remove(f.id);
    }

    int roleOf(Account a) {
        Family f = familyOf(a);
        if (f == null) {
            return -1;
        }
        return f.adminId == a.id ? 0 : 1;
    }

    RelationBean relationOf(Family f, int userid) {
        Account m = accounts.get(userid);
        RelationBean r = new RelationBean();
        r.userid = userid;
        r.role = f.adminId == userid ? 0 : 1;
        r.relation = f.members.get(userid);
        if (m != null) {
            r.mobile = m.mobile;
            r.image = m.image;
        }
        return r;
    }

    List<RelationBean> relations(Family f, Integer except) {
        List<RelationBean> list = new ArrayList<>();
        if (f == null) {
            return list;
        }
        for (Integer id : f.members.keySet()) {
            if (except == null || !except.equals(id)) {
                list.add(relationOf(f, id));
            }
        }
        return list;
    }

    /** How the account shows to others: its name, else its relation to the baby, else its number. */
    String displayName(Account a) {
        if (a == null) {
            return null;
        }
        if (KIND_ORG.equals(a.kind) && a.name != null) {
            return a.name;
        }
        if (a.name != null && a.name.length() > 0) {
            return a.name;
        }
        Family f = familyOf(a);
        String relation = f != null ? f.members.get(a.id) : a.relation;
        if (f != null && f.baby != null && relation != null) {
            return f.baby.name + relation;
        }
        return a.mobile != null ? a.mobile : a.loginName;
    }
}
