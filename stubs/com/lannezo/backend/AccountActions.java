// Backend stand-in: the account and "my" actions of the app's backend (sign-in, robot binding, baby, family group).
package com.lannezo.backend;

import com.lannezo.robot.app.appbean.account.RegAndLoginAction;
import com.lannezo.robot.app.appbean.account.RegResult;
import com.lannezo.robot.app.appbean.bind.BindResult;
import com.lannezo.robot.app.appbean.course.GetCourseContentResult;
import com.lannezo.robot.app.appbean.course.GetCourseResult;
import com.lannezo.robot.app.appbean.group.GetFamilyInfoResult;
import com.lannezo.robot.app.appbean.group.MedalResult;
import com.lannezo.robot.app.appbean.info.GetMineInfoResult;
import com.lannezo.robot.app.appbean.info.RegBabyInfoAction;
import com.lannezo.robot.app.appbean.info.RegBabyInfoResult;
import com.lannezo.robot.app.appbean.info.UpdateUserInfoAction;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;
import com.lannezo.robot.app.appbean.invitation.GetInvitationResult;
import com.lannezo.robot.app.appbean.invitation.VerifyInvitationCodeResult;
import com.lannezo.robot.app.appbean.state.GetTAStateResult;
import com.lannezo.robot.app.appbean.account.UpdateBabyInfoAction;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Sign-in by SMS code (the code is made here and only logged: the SMS service cannot be had) or by
 * the password the app set at its last code sign-in; the robot's bind and sign-in; the baby; the
 * family group with its admin (role 0) and members (role 1), invitations, transfer, kick, quit and
 * dismiss; my info, the robot's state, medals and courses.
 */
class AccountActions implements BackendServer.Handler {

    /**
     * How long a newly drawn invitation code stays valid: 24 × 3600 × 1000 = 86,400,000 ms, added
     * to the current time in inviteCode.
     */
    private static final long INVITE_VALID_MS = 24L * 3600 * 1000;

    @Override
    public Object handle(BackendCall c) throws BackendFail {
        // Dispatches by group, then by action. An action not listed under its group falls out of
        // the switch and, like an unknown group, reaches UNKNOWN at the end. Handlers return null
        // when they have no result object.
        if (c.group.equals("account")) {
            switch (c.action) {
                case "sendverifycode":
                    return sendVerifyCode(c);
                case "login":
                    return login(c);
                case "bind":
                    return bind(c);
                case "hardlogin":
                    return hardLogin(c);
                case "savebabyinfo":
                    return saveBabyInfo(c);
                case "updateuserinfo":
                    return updateUserInfo(c);
                case "updatebabyinfo":
                    return updateBabyInfo(c);
                case "getinvitecode":
                    return inviteCode(c);
                case "verifyinvitecode":
                    return verifyInviteCode(c);
                case "pullgroup":
                    return familyInfo(c);
                case "kick":
                    return kick(c);
                case "bemember":
                    return beMember(c);
                case "transferowner":
                    return transferOwner(c);
                case "unbind":
                    return unbind(c);
                case "quitgroup":
                    return quitGroup(c);
                case "dismissgroup":
                    // adminFamily runs before dismiss, so the family is dismissed only if that
                    // call returns normally.
                    c.adminFamily();
                    c.state.dismiss(c.family());
                    return null;
                case "uploadlocation":
                    return uploadLocation(c);
            }
        } else if (c.group.equals("my")) {
            switch (c.action) {
                case "myinfo":
                    return myInfo(c);
                case "myhardware":
                    return robotState(c);
                case "mymedal":
                    return medals(c);
                case "mycourse":
                    return courses(c);
                case "coursecontent":
                    return courseContent(c);
            }
        }
        return BackendCall.UNKNOWN;
    }

    private Object sendVerifyCode(BackendCall c) throws BackendFail {
        // The number is trimmed and must be 1 followed by ten digits. For example, " 13800000000 "
        // passes after trimming, while the ten-digit 1380000000 fails with BAD_PARAM.
        String mobile = c.required("mobile").trim();
        if (!mobile.matches("1[0-9]{10}")) {
            throw new BackendFail(BackendServer.BAD_PARAM, "手机号格式错误");
        }
        String code = c.state.newDigits(6);
        // put replaces any earlier unused code for the same number, so only the most recently sent
        // code is accepted.
        c.state.verifyCodes.put(mobile, code);
        BackendServer.log("SMS code for " + mobile + ": " + code);
        return null;
    }

    /** Takes the SMS code sent to the number (once) or fails. */
    static void checkCode(BackendCall c, String mobile, String code) throws BackendFail {
        // A null code compares as null and so never equals a stored code. The code is removed only
        // after a match: a wrong code leaves it usable, and a right one cannot be used twice.
        String sent = c.state.verifyCodes.get(mobile);
        if (sent == null || !sent.equals(code == null ? null : code.trim())) {
            throw BackendFail.wrong("验证码错误");
        }
        c.state.verifyCodes.remove(mobile);
    }

    private Object login(BackendCall c) throws BackendFail {
        RegAndLoginAction a = c.data(RegAndLoginAction.class);
        if (BackendCall.empty(a.mobile)) {
            throw BackendFail.badParam("mobile");
        }
        String mobile = a.mobile.trim();
        BackendState.Account account = c.state.userByMobile(mobile);
        // With a code, a wrong code fails; the right one signs in, makes a user account for an
        // unknown number, and a password sent along replaces the stored one. Without a code, the
        // account must exist and the password must equal the stored one. An empty password always
        // fails, even if none was ever set.
        if (!BackendCall.empty(a.verifycode)) {
            checkCode(c, mobile, a.verifycode);
            if (account == null) {
                account = c.state.newAccount(BackendState.KIND_USER);
                account.mobile = mobile;
            }
            if (!BackendCall.empty(a.password)) {
                account.password = a.password;
            }
        } else if (account == null) {
            throw BackendFail.notFound("账号");
        } else if (BackendCall.empty(a.password) || !a.password.equals(account.password)) {
            throw BackendFail.wrong("密码错误，请用验证码登录");
        }
        // Every successful sign-in overwrites the account's stored token with a fresh one.
        account.token = c.state.newToken();
        return regResult(c, account);
    }

    static RegResult regResult(BackendCall c, BackendState.Account a) {
        BackendState s = c.state;
        BackendState.Family f = s.familyOf(a);
        RegResult r = new RegResult();
        r.userid = a.id;
        r.token = a.token;
        r.mobile = a.mobile;
        r.image = a.image;
        r.role = s.roleOf(a);
        // In a family, the relation is the one in the family's member map. The hardware fields and
        // channel are filled only when the family has a robot. Without a family, the account's own
        // relation is used.
        if (f != null) {
            r.groupid = f.groupId;
            r.babyid = f.babyId;
            r.relation = f.members.get(a.id);
            BackendState.Hardware h = s.robotOf(f);
            if (h != null) {
                r.hardwareid = h.id;
                r.hardwaretype = h.type;
                r.channelinfo = channel(c, h.type);
            }
        } else {
            r.relation = a.relation;
        }
        // the app adds its own entry to this list, so it holds the others
        r.relations = s.relations(f, a.id);
        return r;
    }

    /**
     * The channel the robot of this type is sold under (the seed's "channel"), its subject the
     * address of the type's skin file, which the stand-in serves under /media/skins/.
     */
    static RegResult.ChannelInfo channel(BackendCall c, String hardwareType) {
        // Gives null when the seed's channel object has no entries. Otherwise the seed's website
        // is prefixed with the base URL, so "shop" becomes baseUrl + "/shop". Type DOOBA2 gives
        // the media path skins/DOOBA2.skin.
        JsonObject o = c.state.seed.object("channel");
        if (o.entrySet().isEmpty()) {
            return null;
        }
        RegResult.ChannelInfo ch = c.gson.fromJson(o, RegResult.ChannelInfo.class);
        ch.website = c.server.baseUrl() + "/" + ch.website;
        ch.subject = c.media("skins/" + hardwareType + ".skin");
        return ch;
    }

    /** The robot binds itself to the account in actiondata.userid (the one it read from the QR code). */
    private Object bind(BackendCall c) throws BackendFail {
        Integer userid = c.integer("userid");
        BackendState.Account account = userid == null ? null : c.state.accounts.get(userid);
        // The target must be a user account (KIND_USER); an unknown id or an account of another
        // kind fails as not found.
        if (account == null || !BackendState.KIND_USER.equals(account.kind)) {
            throw BackendFail.notFound("账号");
        }
        // The robot is looked up by the IMEI in the channel data first, then by hardwareid. If
        // neither finds one, a new record is made with that IMEI (which may be empty) and the
        // requested type, falling back to the seed's hardwaretype or DOOBA2.
        String sn = c.channelData("imei");
        BackendState.Hardware h = BackendCall.empty(sn) ? null : c.state.hardwareBySn(sn);
        if (h == null) {
            Integer hid = c.integer("hardwareid");
            h = hid == null ? null : c.state.hardware.get(hid);
        }
        if (h == null) {
            String type = c.str("hardwaretype");
            h = c.state.newHardware(sn, BackendCall.empty(type) ? c.state.seed.string("hardwaretype", "DOOBA2") : type);
        }
        BackendState.Family f = c.state.bindRobot(account, h);
        return bindResult(c.state, f, h);
    }

    private Object hardLogin(BackendCall c) throws BackendFail {
        // The lookup order is the reverse of bind: hardwareid first, then IMEI. An unknown robot
        // fails as not found, and a robot with no family fails as unbound, both before any token
        // is issued.
        Integer hid = c.integer("hardwareid");
        BackendState.Hardware h = hid == null ? null : c.state.hardware.get(hid);
        if (h == null) {
            String sn = c.channelData("imei");
            h = BackendCall.empty(sn) ? null : c.state.hardwareBySn(sn);
        }
        if (h == null) {
            throw BackendFail.notFound("设备");
        }
        if (h.familyId == null) {
            throw BackendFail.unbound();
        }
        // Each hardware sign-in overwrites the robot's stored token.
        h.token = c.state.newToken();
        return bindResult(c.state, c.state.families.get(h.familyId), h);
    }

    /**
     * f must not be null, since its fields are read directly. mobile is the admin's number, or
     * null when adminId matches no account. relations are built with no account left out (null),
     * unlike regResult, which leaves out the caller.
     */
    private static BindResult bindResult(BackendState s, BackendState.Family f, BackendState.Hardware h) {
        BindResult r = new BindResult();
        r.hardwareid = h.id;
        r.token = h.token;
        r.sn = h.sn;
        r.groupid = f.groupId;
        r.babyid = f.babyId;
        BackendState.Account admin = s.accounts.get(f.adminId);
        r.mobile = admin == null ? null : admin.mobile;
        r.relations = s.relations(f, null);
        return r;
    }

    private Object saveBabyInfo(BackendCall c) throws BackendFail {
        BackendState.Account me = c.user();
        RegBabyInfoAction a = c.data(RegBabyInfoAction.class);
        // The baby's name must be present. A caller with no family first gets their relation set,
        // then a new family from newFamily.
        if (a.babyinfo == null || BackendCall.empty(a.babyinfo.name)) {
            throw BackendFail.badParam("babyinfo");
        }
        BackendState.Family f = c.state.familyOf(me);
        if (f == null) {
            me.relation = a.relation;
            f = c.state.newFamily(me);
        }
        // The first baby info gets a new baby id and may come from any member. Once a baby id
        // exists, only the admin may save over it.
        if (f.babyId == null) {
            f.babyId = c.state.newBabyId();
        } else if (f.adminId != me.id) {
            throw BackendFail.notAllowed("只有管理员可以修改宝宝信息");
        }
        // The whole baby object is replaced, unlike updatebabyinfo, which changes only the fields
        // that were sent.
        f.baby = a.babyinfo;
        if (a.relation != null) {
            f.members.put(me.id, a.relation);
        }
        RegBabyInfoResult r = new RegBabyInfoResult();
        r.babyid = f.babyId;
        r.groupid = f.groupId;
        return r;
    }

    private Object updateUserInfo(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        MyInfo info = c.data(UpdateUserInfoAction.class).myinfo;
        if (info == null) {
            throw BackendFail.badParam("myinfo");
        }
        // Name, image and relation change only when non-null. Sex is always overwritten with
        // whatever the parsed info holds, even if the request left it out.
        if (info.name != null) {
            me.name = info.name;
        }
        me.sex = info.sex;
        if (info.image != null) {
            me.image = info.image;
        }
        // A new relation goes both to the account and, when the account is in a family, to that
        // family's member map, which regResult and myInfo read first.
        if (info.relation != null) {
            me.relation = info.relation;
            BackendState.Family f = c.state.familyOf(me);
            if (f != null) {
                f.members.put(me.id, info.relation);
            }
        }
        return null;
    }

    private Object updateBabyInfo(BackendCall c) throws BackendFail {
        // This is a partial update: name and image when non-null, birthday when non-zero, and sex
        // always. A family with no baby fails as not found, because only saveBabyInfo sets the
        // baby.
        BackendState.Family f = c.family();
        BabyInfo info = c.data(UpdateBabyInfoAction.class).babyinfo;
        if (info == null) {
            throw BackendFail.badParam("babyinfo");
        }
        if (f.baby == null) {
            throw BackendFail.notFound("宝宝");
        }
        if (info.name != null) {
            f.baby.name = info.name;
        }
        if (info.image != null) {
            f.baby.image = info.image;
        }
        if (info.birthday != 0) {
            f.baby.birthday = info.birthday;
        }
        f.baby.sex = info.sex;
        return null;
    }

    private Object inviteCode(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        long now = System.currentTimeMillis();
        // A live code is handed back unchanged. A new one is drawn only when there is none or its
        // expiry is at or before now. Draws repeat until no family holds the same live code, so a
        // valid code leads to one family.
        if (f.inviteCode == null || f.inviteExpires <= now) {
            String code;
            do {
                code = c.state.newDigits(6);
            } while (familyByCode(c.state, code) != null);
            f.inviteCode = code;
            f.inviteExpires = now + INVITE_VALID_MS;
        }
        GetInvitationResult r = new GetInvitationResult();
        r.invitecode = f.inviteCode;
        // This is the time left in ms. For example, a code made one hour ago gives 86,400,000 −
        // 3,600,000 = 82,800,000.
        r.expiretime = f.inviteExpires - now;
        r.time = now;
        return r;
    }

    /**
     * Linear scan over all families. Only a matching code that has not expired counts, so an
     * expired code finds nothing and can be drawn again; a null code never matches.
     */
    private static BackendState.Family familyByCode(BackendState s, String code) {
        long now = System.currentTimeMillis();
        for (BackendState.Family f : s.families.values()) {
            if (code != null && code.equals(f.inviteCode) && f.inviteExpires > now) {
                return f;
            }
        }
        return null;
    }

    /** Checks an invitation code and remembers it for bemember; the family's baby comes back. */
    private Object verifyInviteCode(BackendCall c) throws BackendFail {
        // A caller already in a different family is refused, while a member of this same family
        // may verify again. The family id is kept in invitedFamilyId for bemember, replacing any
        // earlier invitation.
        BackendState.Account me = c.user();
        String code = c.required("invitecode").trim();
        BackendState.Family f = familyByCode(c.state, code);
        if (f == null) {
            throw BackendFail.notFound("邀请码");
        }
        BackendState.Family mine = c.state.familyOf(me);
        if (mine != null && mine != f) {
            throw BackendFail.exists("已经加入了别的家庭圈");
        }
        me.invitedFamilyId = f.id;
        VerifyInvitationCodeResult r = new VerifyInvitationCodeResult();
        r.babyid = f.babyId;
        r.groupid = f.groupId;
        r.hardwareid = f.hardwareId;
        if (f.baby != null) {
            r.image = f.baby.image;
            r.birthday = f.baby.birthday;
            r.name = f.baby.name;
            r.sex = f.baby.sex;
        }
        return r;
    }

    private Object beMember(BackendCall c) throws BackendFail {
        BackendState.Account me = c.user();
        String relation = c.required("relation");
        // Joins the family remembered by verifyinvitecode. If that id is unset or maps to no
        // family, the caller's current family is used, which only updates their relation; with
        // neither, the call fails. The invitation is then cleared and the relation written to both
        // the account and the member map.
        BackendState.Family f = me.invitedFamilyId == null ? null : c.state.families.get(me.invitedFamilyId);
        if (f == null) {
            BackendState.Family mine = c.state.familyOf(me);
            if (mine == null) {
                throw BackendFail.notAllowed("没有有效的邀请");
            }
            f = mine;
        }
        me.familyId = f.id;
        me.invitedFamilyId = null;
        me.relation = relation;
        f.members.put(me.id, relation);
        return null;
    }

    private Object familyInfo(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        GetFamilyInfoResult r = new GetFamilyInfoResult();
        r.babyid = f.babyId;
        BackendState.Hardware h = c.state.robotOf(f);
        if (h != null) {
            r.hardwareid = h.id;
            r.hardwaretype = h.type;
        }
        // The invitation code is reported only while it has not expired; the hardware fields stay
        // unset when the family has no robot.
        if (f.inviteCode != null && f.inviteExpires > System.currentTimeMillis()) {
            r.code = f.inviteCode;
        }
        r.relations = c.state.relations(f, null);
        return r;
    }

    private Object kick(BackendCall c) throws BackendFail {
        BackendState.Family f = c.adminFamily();
        int member = c.requiredInt("memberid");
        // The member must belong to this family and must not be the admin before leaveFamily
        // removes them.
        if (!f.members.containsKey(member)) {
            throw BackendFail.notFound("成员");
        }
        if (member == f.adminId) {
            throw new BackendFail(BackendServer.BAD_PARAM, "不能删除管理员");
        }
        c.state.leaveFamily(c.state.accounts.get(member));
        return null;
    }

    private Object transferOwner(BackendCall c) throws BackendFail {
        BackendState.Family f = c.adminFamily();
        int owner;
        // newowner arrives as a string and is trimmed before parsing, so " 12 " gives 12, while
        // "12a" fails as a bad parameter.
        try {
            owner = Integer.parseInt(c.required("newowner").trim());
        } catch (NumberFormatException e) {
            throw BackendFail.badParam("newowner");
        }
        if (!f.members.containsKey(owner)) {
            throw BackendFail.notFound("成员");
        }
        // Only the admin id changes: the old admin stays in the member map with the same relation,
        // and naming the current admin changes nothing.
        f.adminId = owner;
        return null;
    }

    private Object unbind(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        // family, familyRobot and adminFamily all run before any field is cleared, so if one of
        // them throws, the robot stays bound. The link is then cut on both sides: the robot loses
        // its family and token, and the family loses its hardware id.
        BackendState.Hardware h = c.familyRobot();
        c.adminFamily();
        h.familyId = null;
        h.token = null;
        f.hardwareId = null;
        return null;
    }

    private Object quitGroup(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        // The admin cannot quit and is told to transfer ownership or dismiss first; any other
        // member leaves through leaveFamily.
        if (f.adminId == c.me().id) {
            throw BackendFail.refresh("你是管理员，请先移交管理员或解散家庭圈");
        }
        c.state.leaveFamily(c.account);
        return null;
    }

    private Object uploadLocation(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        // All three fields are overwritten, so one missing from the request is replaced by
        // whatever str gives for a missing key.
        me.location = c.str("location");
        me.latitude = c.str("latitude");
        me.longitude = c.str("longitude");
        return null;
    }

    private Object myInfo(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        // familyOrNull lets a caller without a family read their own info, with no baby. The
        // relation prefers the family's member map entry and falls back to the account's own
        // relation.
        BackendState.Family f = c.familyOrNull();
        GetMineInfoResult r = new GetMineInfoResult();
        r.myinfo = new MyInfo();
        r.myinfo.name = me.name;
        r.myinfo.sex = me.sex;
        r.myinfo.image = me.image;
        r.myinfo.relation = f != null && f.members.get(me.id) != null ? f.members.get(me.id) : me.relation;
        r.babyinfo = f == null ? null : f.baby;
        return r;
    }

    private Object robotState(BackendCall c) throws BackendFail {
        BackendState.Hardware h = c.familyRobot();
        GetTAStateResult r = new GetTAStateResult();
        r.sn = h.sn;
        r.version = h.version;
        r.versioncode = h.versioncode;
        r.status = h.status;
        r.eletricqnty = h.electric;
        return r;
    }

    /** Medal groups from the seed; a medal is got when the family's count for its rule reaches its value. */
    private Object medals(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        List<MedalResult> list = new ArrayList<>();
        for (BackendSeed.MedalGroup g : c.state.seed.medals()) {
            MedalResult r = new MedalResult();
            r.type = g.type;
            r.medals = new ArrayList<>();
            for (BackendSeed.Medal m : g.medals) {
                MedalResult.MedalsBean b = new MedalResult.MedalsBean();
                b.type = g.type;
                b.name = m.name;
                b.image = c.media(m.image);
                // Medals are judged anew on every call from the family's current count. For
                // example, a rule value of 10 with a measured count of 12 marks the medal as got.
                // The image path is turned into a served media address.
                b.isget = ReportActions.measure(c.state, f, m.rule) >= m.value;
                r.medals.add(b);
            }
            list.add(r);
        }
        return list;
    }

    static int babyAge(BackendState.Family f) {
        // Gives -1 when there is no family, no baby or no positive birthday, which courses treats
        // as an unknown age.
        if (f == null || f.baby == null || f.baby.birthday <= 0) {
            return -1;
        }
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(f.baby.birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // before this year's birthday (by month and day, so a leap year shifts nothing)
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        // Math.max keeps a birthday later than now from giving a negative age.
        return Math.max(0, age);
    }

    /** The seed's courses for the baby's age (all of them while the age is unknown). */
    private Object courses(BackendCall c) throws BackendFail {
        BackendState.Family f = c.family();
        int age = babyAge(f);
        GetCourseResult r = new GetCourseResult();
        // The age string has the form "3岁" and must equal a course's age string exactly. While the
        // age is unknown, r.age stays null and every course passes the filter. Each seed course
        // needs string age and contentid members, since they are read without a check.
        r.age = age < 0 ? null : age + "岁";
        List<GetCourseResult.Recommend> all = new ArrayList<>();
        for (JsonElement e : c.state.seed.courses()) {
            JsonObject o = e.getAsJsonObject();
            String courseAge = o.get("age").getAsString();
            if (r.age == null || r.age.equals(courseAge)) {
                GetCourseResult.Recommend rec = new GetCourseResult.Recommend();
                rec.age = courseAge;
                rec.contentid = o.get("contentid").getAsString();
                all.add(rec);
            }
        }
        // The page of the filtered list is cut by c.page, after filtering, so paging counts only
        // the matching courses.
        r.courses = c.page(all);
        return r;
    }

    private Object courseContent(BackendCall c) throws BackendFail {
        // me() is called for its effect before the lookup and its result is not kept. A known
        // content id answers with a newly constructed GetCourseContentResult with no field set
        // here; an unknown id fails as not found.
        c.me();
        String id = c.required("contentid");
        for (JsonElement e : c.state.seed.courses()) {
            if (id.equals(e.getAsJsonObject().get("contentid").getAsString())) {
                return new GetCourseContentResult();
            }
        }
        throw BackendFail.notFound("课程");
    }
}
