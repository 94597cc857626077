// Backend stand-in: the bookshelf-sharing actions of the app's backend (shares, likes, comments, follows, personal and house pages).
package com.lannezo.backend;

import com.lannezo.robot.app.appbean.cartoon.CommentsResult;
import com.lannezo.robot.app.appbean.cartoon.FollowResult;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.cartoon.OrgHomePageResult;
import com.lannezo.robot.app.appbean.cartoon.PersonalHomePageResult;
import com.lannezo.robot.app.appbean.cartoon.ShareBookAction;
import com.lannezo.robot.app.appbean.cartoon.ShareListResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shares of a bookshelf (by parents and by picture-book houses), newest first; likes toggle;
 * comments and replies; following users and houses; the lists of those the caller follows
 * (followerlist: the caller as follower, as FollowListActivity's "我关注的人" asks) and of its
 * followers (followeelist); a house's page; the books someone shared. Distances are worked out from the locations the apps
 * uploaded.
 */
class ShareActions implements BackendServer.Handler {

    private static final int TYPE_PERSONAL = 0;
    private static final int TYPE_ORG = 1;
    private static final int TYPE_MINE = 2;

    @Override
    public Object handle(BackendCall c) throws BackendFail {
        if (!c.group.equals("share")) {
            return BackendCall.UNKNOWN;
        }
        switch (c.action) {
            case "sharebookshelf":
                return shareShelf(c);
            case "sharelist":
                return shareList(c);
            case "likebookshelf":
                return like(c);
            case "delshare":
                return delete(c);
            case "bookshelfcomments":
                return comments(c);
            case "commentbookshelf":
                return comment(c);
            case "follow":
                return follow(c, true);
            case "unfollow":
                return follow(c, false);
            case "followerlist":
                return follows(c, false);
            case "followeelist":
                return follows(c, true);
            case "userpage":
                return userPage(c);
            case "orgpage":
                return orgPage(c);
            case "booksharelist":
                return sharedBooks(c);
        }
        return BackendCall.UNKNOWN;
    }

    private Object shareShelf(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        ShareBookAction a = c.data(ShareBookAction.class);
        if (a.booklist == null || a.booklist.isEmpty()) {
            throw BackendFail.badParam("booklist");
        }
        BackendState.Share s = new BackendState.Share();
        s.id = "s" + c.state.nextId();
        s.userid = me.id;
        BackendState.Family f = c.state.familyOf(me);
        s.groupid = f == null ? null : f.groupId;
        s.isorg = BackendState.KIND_ORG.equals(me.kind);
        s.desc = a.desc;
        s.time = System.currentTimeMillis();
        for (MyBookResult.Book b : a.booklist) {
            MyBookResult.Book kept = new MyBookResult.Book();
            kept.bookid = b.bookid;
            kept.name = b.name;
            kept.image = b.image;
            kept.status = b.status;
            kept.isbn = b.isbn;
            kept.author = b.author;
            kept.briefintro = b.briefintro;
            s.books.add(kept);
        }
        c.state.shares.put(s.id, s);
        return null;
    }

    private BackendState.Share share(BackendCall c) throws BackendFail {
        BackendState.Share s = c.state.shares.get(c.required("shareid"));
        if (s == null) {
            throw BackendFail.notFound("分享");
        }
        return s;
    }

    /** type 0: parents' shares, 1: picture-book houses' shares, 2: mine. */
    private Object shareList(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        int type = c.integer("type", TYPE_PERSONAL);
        List<ShareListResult> all = new ArrayList<>();
        List<BackendState.Share> shares = new ArrayList<>(c.state.shares.values());
        Collections.reverse(shares);
        for (BackendState.Share s : shares) {
            boolean mine = s.userid == me.id;
            if (type == TYPE_MINE ? !mine : type == TYPE_ORG ? !s.isorg : s.isorg) {
                continue;
            }
            all.add(view(c, s));
        }
        return c.page(all);
    }

    private ShareListResult view(BackendCall c, BackendState.Share s) {
        BackendState.Account owner = c.state.accounts.get(s.userid);
        BackendState.Family f = c.state.familyOf(owner);
        ShareListResult r = new ShareListResult();
        r.shareid = s.id;
        r.userid = s.userid;
        r.groupid = s.groupid;
        r.name = c.state.displayName(owner);
        r.image = owner == null ? null : owner.image;
        r.desc = s.desc;
        r.address = owner == null ? null : owner.location;
        r.sharetime = s.time;
        r.isfollow = c.account != null && c.account.followees.contains(s.userid);
        r.islike = c.account != null && s.likes.contains(c.account.id);
        r.likes = s.likes.size();
        r.comments = s.comments.size();
        r.booknum = ShelfActions.shelfCount(f);
        r.followees = followers(c.state, s.userid).size();
        r.readtimes = f == null ? 0 : f.reads.size();
        r.booklist = new ArrayList<>();
        for (MyBookResult.Book b : s.books) {
            ShareListResult.Recommend v = new ShareListResult.Recommend();
            v.bookid = b.bookid;
            v.name = b.name;
            v.image = b.image;
            v.status = b.status;
            r.booklist.add(v);
        }
        return r;
    }

    private Object like(BackendCall c) throws BackendFail {
        int me = c.me().id;
        BackendState.Share s = share(c);
        if (!s.likes.remove(me)) {
            s.likes.add(me);
        }
        return null;
    }

    private Object delete(BackendCall c) throws BackendFail {
        int me = c.me().id;
        BackendState.Share s = share(c);
        if (s.userid != me) {
            throw BackendFail.notAllowed("只能删除自己的分享");
        }
        c.state.shares.remove(s.id);
        return null;
    }

    private Object comments(BackendCall c) throws BackendFail {
        c.me();
        BackendState.Share s = share(c);
        List<CommentsResult> all = new ArrayList<>();
        for (BackendState.Comment cm : s.comments) {
            all.add(commentView(cm));
        }
        Collections.reverse(all);
        return c.page(all);
    }

    private static CommentsResult commentView(BackendState.Comment cm) {
        CommentsResult r = new CommentsResult();
        r.name = cm.name;
        r.image = cm.image;
        r.content = cm.content;
        r.time = cm.time;
        return r;
    }

    private Object comment(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        BackendState.Share s = share(c);
        BackendState.Comment cm = new BackendState.Comment();
        cm.content = c.required("content");
        Integer replyTo = c.integer("commentid");
        if (replyTo != null && replyTo > 0) {
            boolean found = false;
            for (BackendState.Comment o : s.comments) {
                found |= o.id == replyTo;
            }
            if (!found) {
                throw BackendFail.notFound("评论");
            }
            cm.replyTo = replyTo;
        }
        cm.id = c.state.nextId();
        cm.userid = me.id;
        cm.name = c.state.displayName(me);
        cm.image = me.image;
        cm.time = System.currentTimeMillis();
        s.comments.add(cm);
        return commentView(cm);
    }

    private Object follow(BackendCall c, boolean on) throws BackendFail {
        BackendState.Account me = c.me();
        Integer target = c.integer("targetid");
        BackendState.Account t = target == null ? null : c.state.accounts.get(target);
        if (t == null) {
            throw BackendFail.notFound("用户");
        }
        if (t.id == me.id) {
            throw new BackendFail(BackendServer.BAD_PARAM, "不能关注自己");
        }
        if (on) {
            me.followees.add(t.id);
        } else if (!me.followees.remove(t.id)) {
            throw BackendFail.notFound("关注");
        }
        return null;
    }

    static List<BackendState.Account> followers(BackendState s, int userid) {
        List<BackendState.Account> list = new ArrayList<>();
        for (BackendState.Account a : s.accounts.values()) {
            if (a.followees.contains(userid)) {
                list.add(a);
            }
        }
        return list;
    }

    private Object follows(BackendCall c, boolean followers) throws BackendFail {
        BackendState.Account me = c.me();
        List<BackendState.Account> people = new ArrayList<>();
        if (followers) {
            people.addAll(followers(c.state, me.id));
        } else {
            for (Integer id : me.followees) {
                BackendState.Account a = c.state.accounts.get(id);
                if (a != null) {
                    people.add(a);
                }
            }
        }
        List<FollowResult> all = new ArrayList<>();
        for (BackendState.Account a : people) {
            BackendState.Family f = c.state.familyOf(a);
            FollowResult r = new FollowResult();
            r.userid = a.id;
            r.groupid = f == null ? null : f.groupId;
            r.name = c.state.displayName(a);
            r.image = a.image;
            r.isfollow = me.followees.contains(a.id);
            r.booknum = ShelfActions.shelfCount(f);
            r.follows = followers(c.state, a.id).size();
            r.address = a.location;
            Double d = distance(me, a);
            r.distance = d == null ? 0 : (int) Math.round(d);
            all.add(r);
        }
        return c.page(all);
    }

    /** Metres between two uploaded locations, or null when one is unknown. */
    static Double distance(BackendState.Account a, BackendState.Account b) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(a.latitude)), lon1 = Math.toRadians(Double.parseDouble(a.longitude));
            double lat2 = Math.toRadians(Double.parseDouble(b.latitude)), lon2 = Math.toRadians(Double.parseDouble(b.longitude));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A family's page: its admin, its shelf count and the shares its members made, newest first. */
    private Object userPage(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        String group = c.required("targetgroupid");
        BackendState.Family f = c.state.familyByGroup(group);
        if (f == null) {
            throw BackendFail.notFound("家庭");
        }
        BackendState.Account owner = c.state.accounts.get(f.adminId);
        PersonalHomePageResult r = new PersonalHomePageResult();
        r.userid = f.adminId;
        r.groupid = f.groupId;
        r.name = c.state.displayName(owner);
        r.image = owner == null ? null : owner.image;
        r.desc = owner == null ? null : owner.desc;
        r.address = owner == null ? null : owner.location;
        r.distance = owner == null ? null : distance(me, owner);
        r.isfollow = me.followees.contains(f.adminId);
        r.booknum = ShelfActions.shelfCount(f);
        r.followees = followers(c.state, f.adminId).size();
        r.booklist = new ArrayList<>();
        r.sharelist = new ArrayList<>();
        Map<Integer, ShareListResult.Recommend> books = new LinkedHashMap<>();
        for (BackendState.Share s : c.state.shares.values()) {
            if (!group.equals(s.groupid)) {
                continue;
            }
            ShareListResult item = view(c, s);
            r.sharelist.add(0, item);
            for (ShareListResult.Recommend b : item.booklist) {
                books.put(b.bookid, b);
            }
        }
        r.booklist.addAll(books.values());
        return r;
    }

    private Object orgPage(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        Integer id;
        try {
            id = Integer.valueOf(c.required("orgid").trim());
        } catch (NumberFormatException e) {
            throw BackendFail.badParam("orgid");
        }
        BackendState.Account org = c.state.accounts.get(id);
        if (org == null || !BackendState.KIND_ORG.equals(org.kind)) {
            throw BackendFail.notFound("绘本馆");
        }
        OrgHomePageResult r = new OrgHomePageResult();
        r.userid = org.id;
        r.name = org.name;
        r.image = org.image;
        r.desc = org.desc;
        r.telephone = org.telephone;
        r.address = join(org.province, org.city, org.area, org.detail);
        r.distance = distance(me, org);
        r.isfollow = me.followees.contains(org.id);
        r.followees = followers(c.state, org.id).size();
        r.rules = org.rules;
        r.booklist = new ArrayList<>();
        r.sharelist = new ArrayList<>();
        Map<Integer, ShareListResult.Recommend> books = new LinkedHashMap<>();
        for (BackendState.Share s : c.state.shares.values()) {
            if (s.userid != org.id) {
                continue;
            }
            OrgHomePageResult.Recommend item = new OrgHomePageResult.Recommend();
            item.time = s.time;
            item.booklist = view(c, s).booklist;
            r.sharelist.add(0, item);
            for (ShareListResult.Recommend b : item.booklist) {
                books.put(b.bookid, b);
            }
        }
        r.booklist.addAll(books.values());
        r.booknum = books.size();
        return r;
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p != null) {
                sb.append(p);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /** The books that the target (or I, when none is sent) shared, once each, newest first. */
    private Object sharedBooks(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        Integer target = c.integer("targetid");
        int who = target == null ? me.id : target;
        if (c.state.accounts.get(who) == null) {
            throw BackendFail.notFound("用户");
        }
        Map<Integer, MyBookResult.Book> books = new LinkedHashMap<>();
        List<BackendState.Share> shares = new ArrayList<>(c.state.shares.values());
        Collections.reverse(shares);
        for (BackendState.Share s : shares) {
            if (s.userid == who) {
                for (MyBookResult.Book b : s.books) {
                    if (!books.containsKey(b.bookid)) {
                        books.put(b.bookid, b);
                    }
                }
            }
        }
        return new ArrayList<>(books.values());
    }
}
