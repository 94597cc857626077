// Backend stand-in: the system actions of the app's backend (clocks and do-not-disturb, collections, addresses, feedback, versions, robot state, pushes, uploads, the shop's orders).
package com.lannezo.backend;

import com.lannezo.robot.app.appbean.account.ConfigResult;
import com.lannezo.robot.app.appbean.album.GetAlbumResponse;
import com.lannezo.robot.app.appbean.alarm.AlarmBean;
import com.lannezo.robot.app.appbean.alarm.GetAlarmResult;
import com.lannezo.robot.app.appbean.alarm.RegAlarmAction;
import com.lannezo.robot.app.appbean.cartoon.AddressAction;
import com.lannezo.robot.app.appbean.cartoon.AddressResult;
import com.lannezo.robot.app.appbean.cartoon.ApplyCartoonAction;
import com.lannezo.robot.app.appbean.cartoon.ApplyHistoryResult;
import com.lannezo.robot.app.appbean.cartoon.InvitecodeInfoResult;
import com.lannezo.robot.app.appbean.cartoon.InvitecodeResult;
import com.lannezo.robot.app.appbean.msg.CollectionMsgBean;
import com.lannezo.robot.app.appbean.msg.RegCollectAction;
import com.lannezo.robot.app.appbean.msg.RegCollectResult;
import com.lannezo.robot.app.appbean.system.VersionUpdateResult;
import com.lannezo.robot.app.appbean.upload.GetUploadTokenResult;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The baby's clocks and the do-not-disturb window (per family), my collected chat messages and
 * addresses (per account), feedback and reports (kept), versions on offer (seed), the server
 * parameters (seed), the robot's state reports and story categories, pushes (kept, as the push
 * service would carry them), file upload tokens, and the shop's free-book orders and recommend code.
 */
class SystemActions implements BackendServer.Handler {

    /** A recommendation counts once the buyer has had the robot this long (the invite page's rule). */
    private static final long INVITE_EFFECTIVE_MS = 7L * 24 * 3600 * 1000;

    @Override
    public Object handle(BackendCall c) throws BackendFail {
        String key = c.group + "/" + c.action;
        switch (key) {
            case "my/getclock":
                return clocks(c);
            case "system/setclock":
                return setClocks(c);
            case "system/updateclock":
                return updateClocks(c);
            case "system/deleteclock":
                return deleteClocks(c);
            case "my/getcollection":
                return msgCollections(c);
            case "system/collect":
                return collect(c);
            case "system/updatecollection":
                return updateCollection(c);
            case "system/deletecollect":
                return deleteCollections(c);
            case "query/getaddress":
                return addresses(c);
            case "system/addaddress":
                return address(c, true);
            case "system/updateaddress":
                return address(c, false);
            case "system/deladdress":
                return delAddress(c);
            case "system/feedback":
                c.me();
                c.required("description");
                c.state.keep("feedback", c.data);
                return null;
            case "system/report":
                c.me();
                c.required("content");
                c.state.keep("report", c.data);
                return null;
            case "system/updateversion":
                return version(c);
            case "query/getparams":
                return params(c);
            case "system/updatehardwareinfo":
                return robotReport(c);
            case "system/setstorycategory":
                return setStoryCategory(c);
            case "query/storycategory":
                return storyCategory(c);
            case "push/push":
                return push(c);
            case "file/getuploadinfo":
                return uploadToken(c);
            case "ec/applybooks":
                return apply(c);
            case "ec/applyhis":
                return applyHistory(c);
            case "ec/getinvitecode":
                return recommendCode(c);
            case "ec/inviteinfo":
                return recommendInfo(c);
        }
        return BackendCall.UNKNOWN;
    }

    private GetAlarmResult clockResult(BackendCall c, BackendState.Family f, List<AlarmBean> list) {
        GetAlarmResult r = new GetAlarmResult();
        r.clocklist = list;
        r.starttime = f.dndStart;
        r.endtime = f.dndEnd;
        r.clockswitch = f.dndOn;
        return r;
    }

    private Object clocks(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        return clockResult(c, f, c.page(f.clocks));
    }

    private static void takeDnd(BackendState.Family f, RegAlarmAction a) {
        if (a.starttime != null && a.endtime != null) {
            f.dndStart = a.starttime;
            f.dndEnd = a.endtime;
            f.dndOn = a.clockswitch;
        }
    }

    private static AlarmBean copy(AlarmBean b) {
        AlarmBean n = new AlarmBean(b.name, b.time, b.clockcycle, b.audio, b.type, b.isvalid, b.description);
        n.id = b.id;
        n.image = b.image;
        return n;
    }

    /** New clocks get ids; the reply lists them in the order sent. */
    private Object setClocks(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        RegAlarmAction a = c.data(RegAlarmAction.class);
        if (a.clocklist == null || a.clocklist.isEmpty()) {
            throw BackendFail.badParam("clocklist");
        }
        List<AlarmBean> made = new ArrayList<>();
        for (AlarmBean b : a.clocklist) {
            if (BackendCall.empty(b.time)) {
                throw BackendFail.badParam("time");
            }
            AlarmBean n = copy(b);
            n.id = c.state.nextId();
            f.clocks.add(n);
            made.add(copy(n));
        }
        takeDnd(f, a);
        return clockResult(c, f, made);
    }

    /** Clocks with an id replace theirs; others are added; the do-not-disturb window comes along. */
    private Object updateClocks(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        RegAlarmAction a = c.data(RegAlarmAction.class);
        if (a.clocklist != null) {
            for (AlarmBean b : a.clocklist) {
                if (b.id > 0) {
                    int at = indexOf(f.clocks, b.id);
                    if (at < 0) {
                        throw BackendFail.notFound("闹钟");
                    }
                    f.clocks.set(at, copy(b));
                } else {
                    AlarmBean n = copy(b);
                    n.id = c.state.nextId();
                    f.clocks.add(n);
                }
            }
        }
        takeDnd(f, a);
        return null;
    }

    private static int indexOf(List<AlarmBean> list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    private static List<Integer> ids(String csv) throws BackendFail {
        List<Integer> ids = new ArrayList<>();
        if (csv != null) {
            for (String s : csv.split(",")) {
                if (s.trim().length() == 0) {
                    continue;
                }
                try {
                    ids.add(Integer.parseInt(s.trim()));
                } catch (NumberFormatException e) {
                    throw BackendFail.badParam("ids");
                }
            }
        }
        if (ids.isEmpty()) {
            throw BackendFail.badParam("ids");
        }
        return ids;
    }

    private Object deleteClocks(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        for (Integer id : ids(c.str("clockids"))) {
            int at = indexOf(f.clocks, id);
            if (at < 0) {
                throw BackendFail.notFound("闹钟");
            }
            f.clocks.remove(at);
        }
        return clockResult(c, f, new ArrayList<>(f.clocks));
    }

    private Object msgCollections(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        List<CollectionMsgBean> all = new ArrayList<>(me.msgCollections);
        Collections.reverse(all);
        RegCollectResult r = new RegCollectResult();
        r.collections = c.page(all);
        return r;
    }

    private Object collect(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        RegCollectAction a = c.data(RegCollectAction.class);
        if (a.collections == null || a.collections.isEmpty()) {
            throw BackendFail.badParam("collections");
        }
        RegCollectResult r = new RegCollectResult();
        r.collections = new ArrayList<>();
        for (CollectionMsgBean b : a.collections) {
            b.id = c.state.nextId();
            if (b.time == 0) {
                b.time = System.currentTimeMillis();
            }
            me.msgCollections.add(b);
            r.collections.add(b);
        }
        return r;
    }

    private Object updateCollection(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        RegCollectAction a = c.data(RegCollectAction.class);
        if (a.collections == null || a.collections.isEmpty()) {
            throw BackendFail.badParam("collections");
        }
        for (CollectionMsgBean b : a.collections) {
            boolean found = false;
            for (int i = 0; i < me.msgCollections.size(); i++) {
                if (me.msgCollections.get(i).id == b.id) {
                    me.msgCollections.set(i, b);
                    found = true;
                }
            }
            if (!found) {
                throw BackendFail.notFound("收藏");
            }
        }
        return null;
    }

    private Object deleteCollections(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        for (Integer id : ids(c.str("ids"))) {
            boolean found = false;
            for (Iterator<CollectionMsgBean> it = me.msgCollections.iterator(); it.hasNext(); ) {
                if (it.next().id == id) {
                    it.remove();
                    found = true;
                }
            }
            if (!found) {
                throw BackendFail.notFound("收藏");
            }
        }
        return null;
    }

    private Object addresses(BackendCall c) throws BackendFail {
        AddressResult r = new AddressResult();
        r.addresss = new ArrayList<>(c.me().addresses);
        return r;
    }

    private Object address(BackendCall c, boolean add) throws BackendFail {
        BackendState.Account me = c.me();
        AddressAction a = c.data(AddressAction.class);
        if (BackendCall.empty(a.receiver) || BackendCall.empty(a.mobile) || BackendCall.empty(a.detail)) {
            throw BackendFail.badParam(BackendCall.empty(a.receiver) ? "receiver" : BackendCall.empty(a.mobile) ? "mobile" : "detail");
        }
        AddressResult.Addresss v = new AddressResult.Addresss();
        v.receiver = a.receiver;
        v.mobile = a.mobile;
        v.province = a.province;
        v.city = a.city;
        v.area = a.area;
        v.detail = a.detail;
        if (add) {
            v.id = c.state.nextId();
            me.addresses.add(v);
            return null;
        }
        for (int i = 0; i < me.addresses.size(); i++) {
            if (me.addresses.get(i).id == a.id) {
                v.id = a.id;
                me.addresses.set(i, v);
                return null;
            }
        }
        throw BackendFail.notFound("地址");
    }

    private Object delAddress(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        int id = c.requiredInt("id");
        for (Iterator<AddressResult.Addresss> it = me.addresses.iterator(); it.hasNext(); ) {
            if (it.next().id == id) {
                it.remove();
                return null;
            }
        }
        throw BackendFail.notFound("地址");
    }

    /** The seed's version for the os sent: 1 when newer than the caller's code, 2 when the caller is below the forced minimum. */
    private Object version(BackendCall c) throws BackendFail {
        String os = c.str("os");
        int code = c.integer("versioncode", 0);
        VersionUpdateResult r = new VersionUpdateResult();
        r.needupdate = VersionUpdateResult.NO_NEED_UPDATE_VERSION;
        for (BackendSeed.Version v : c.state.seed.versions()) {
            if (v.os.equals(os)) {
                r.version = v.version;
                r.versioncode = String.valueOf(v.versioncode);
                r.updatenote = v.note;
                r.downloadlink = c.server.baseUrl() + "/" + v.link;
                if (v.versioncode > code) {
                    r.needupdate = code < v.force_below ? VersionUpdateResult.FORCE_UPDATE_VERSION : VersionUpdateResult.NEED_UPDATE_VERSION;
                }
                r.msg = r.needupdate == VersionUpdateResult.NO_NEED_UPDATE_VERSION ? "已是最新版本" : "有新版本" + v.version;
            }
        }
        return r;
    }

    private Object params(BackendCall c) throws BackendFail {
        c.me();
        ConfigResult r = new ConfigResult();
        r.params = c.state.seed.params();
        return r;
    }

    /** The robot reports its battery, volume state and Wi-Fi. */
    private Object robotReport(BackendCall c) throws BackendFail {
        BackendState.Hardware h = c.robot;
        if (h == null) {
            Integer id = c.integer("hardwareid");
            h = id == null ? null : c.state.hardware.get(id);
            if (h == null || h.familyId == null || !h.familyId.equals(c.me().familyId)) {
                throw BackendFail.unbound();
            }
        }
        h.electric = c.integer("eletricqnty", h.electric);
        h.status = c.integer("status", h.status);
        h.wifiname = c.str("wifiname");
        return null;
    }

    private Object setStoryCategory(BackendCall c) throws BackendFail {
        c.familyRobot();
        BackendState.Family f = c.family();
        int category = c.requiredInt("category");
        f.storyCategories.put(category, new String[]{c.required("curclassid"), c.str("curclassname")});
        return null;
    }

    private Object storyCategory(BackendCall c) throws BackendFail {
        c.familyRobot();
        BackendState.Family f = c.family();
        GetAlbumResponse r = new GetAlbumResponse();
        r.categorys = new ArrayList<>();
        String[] set = f.storyCategories.get(c.integer("category", 0));
        if (set != null) {
            GetAlbumResponse.Category cat = new GetAlbumResponse.Category();
            cat.curclassid = set[0];
            r.categorys.add(cat);
        }
        return r;
    }

    /** A push to the app ("APP") or to the family's robot (any other channel); kept, as the push service carries it. */
    private Object push(BackendCall c) throws BackendFail {
        c.me();
        String channel = c.required("tochannel");
        c.required("message");
        if (!"APP".equals(channel)) {
            c.familyRobot();
        } else {
            c.family();
        }
        c.state.keep("push", c.data);
        return null;
    }

    private Object uploadToken(BackendCall c) throws BackendFail {
        c.me();
        String type = c.required("type");
        GetUploadTokenResult r = new GetUploadTokenResult();
        // Qiniu's form "accesskey:signature:policy", the policy naming the bucket and the deadline
        String policy = "{\"scope\":\"huidu-" + type + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        // The middle part comes from newToken and is made without the policy, unlike a Qiniu
        // upload token, whose middle part is the URL-safe Base64 of an HMAC-SHA1 signature of the
        // encoded policy made with the account's secret key.
        r.uploadtoken = "huidu:" + c.state.newToken() + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        c.state.uploadTokens.put(r.uploadtoken, type);
        r.expires = 3600;
        r.url = c.server.baseUrl() + "/files/" + type;
        return r;
    }

    private Object apply(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        ApplyCartoonAction a = c.data(ApplyCartoonAction.class);
        if (BackendCall.empty(a.receiver) || BackendCall.empty(a.mobile) || BackendCall.empty(a.detail)) {
            throw BackendFail.badParam("address");
        }
        if (a.booklist == null || a.booklist.isEmpty()) {
            throw BackendFail.badParam("booklist");
        }
        List<BackendState.Invite> rewards = new ArrayList<>();
        for (ApplyCartoonAction.ApplyCartoon b : a.booklist) {
            if (b.type != 0) {
                rewards.add(reward(c.me(), b.type));
            }
        }
        for (BackendState.Invite i : rewards) {
            i.drawn = true;
        }
        long now = System.currentTimeMillis();
        for (ApplyCartoonAction.ApplyCartoon b : a.booklist) {
            ApplyHistoryResult.Cartoons o = new ApplyHistoryResult.Cartoons();
            o.name = b.name;
            o.quantity = Math.max(1, b.num);
            o.time = now;
            f.orders.add(o);
        }
        return null;
    }

    /** A book taken as the reward of an invite (its type): the invite must be mine, effective and not yet taken. */
    private static BackendState.Invite reward(BackendState.Account me, int inviteId) throws BackendFail {
        for (BackendState.Invite i : me.invites) {
            if (i.id == inviteId && effective(i)) {
                if (i.drawn) {
                    throw BackendFail.exists("这份奖励已经领取过了");
                }
                return i;
            }
        }
        throw BackendFail.notFound("奖励");
    }

    private Object applyHistory(BackendCall c) throws BackendFail {
        ApplyHistoryResult r = new ApplyHistoryResult();
        r.orderlist = new ArrayList<>(c.family().orders);
        Collections.reverse(r.orderlist);
        return r;
    }

    private Object recommendCode(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        BackendState.Family f = c.family();
        InvitecodeResult r = new InvitecodeResult();
        r.code = "R" + me.id;
        r.url = c.server.baseUrl() + "/static/invite.html?code=" + r.code;
        r.name = f.baby == null ? null : f.baby.name;
        r.readbooks = ReportActions.booksRead(f).size();
        r.readrank = ReportActions.rank(c.state, f);
        return r;
    }

    /**
     * The robots bought with my recommend code (the shop reports them): each counts once its buyer
     * has had it for seven days, and then gives one reward, taken as one book of the seed's book
     * list.
     */
    private Object recommendInfo(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        InvitecodeInfoResult r = new InvitecodeInfoResult();
        r.detail = new ArrayList<>();
        for (BackendState.Invite i : me.invites) {
            r.invitesucc++;
            if (!effective(i)) {
                continue;
            }
            r.inviteeffect++;
            r.nodrawnum += i.drawn ? 0 : 1;
            InvitecodeInfoResult.Detail d = new InvitecodeInfoResult.Detail();
            d.inviteid = i.id;
            d.mobile = i.mobile;
            d.status = i.drawn;
            r.detail.add(d);
        }
        r.booklist = new ArrayList<>();
        for (Integer id : c.state.seed.ints(c.state.seed.object("booklist"), "books")) {
            if (c.state.seed.book(id) != null) {
                InvitecodeInfoResult.BookList b = new InvitecodeInfoResult.BookList();
                b.bookid = id;
                b.name = c.state.seed.bookName(id);
                r.booklist.add(b);
            }
        }
        return r;
    }

    private static boolean effective(BackendState.Invite i) {
        return System.currentTimeMillis() - i.time >= INVITE_EFFECTIVE_MS;
    }
}
