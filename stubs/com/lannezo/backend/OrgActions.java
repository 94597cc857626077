// Backend stand-in: the picture-book house ("huibenhouse") and teacher actions of the app's backend.
package com.lannezo.backend;

import com.lannezo.robot.app.appbean.account.RegOrgAction;
import com.lannezo.robot.app.appbean.account.RegOrgResult;
import com.lannezo.robot.app.appbean.orgbean.AddRuleAction;
import com.lannezo.robot.app.appbean.orgbean.BatchCollSendAction;
import com.lannezo.robot.app.appbean.orgbean.CollSendDetailResult;
import com.lannezo.robot.app.appbean.orgbean.CollSendListResult;
import com.lannezo.robot.app.appbean.orgbean.OrgInfoResult;
import com.lannezo.robot.app.appbean.orgbean.TeacherListResult;
import com.lannezo.robot.app.appbean.teacher.ClassmateResult;
import com.lannezo.robot.app.appbean.teacher.MyClassResult;
import com.lannezo.robot.app.appbean.teacher.TeacherLoginResult;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Picture-book houses sign up and in by mobile number (SMS code as for parents), keep their
 * details, rules, teacher accounts and book collect/send records; teachers sign in with the
 * account a house made for them, keep their details and classes; parents join classes.
 */
class OrgActions implements BackendServer.Handler {

    @Override
    public Object handle(BackendCall c) throws BackendFail {
        String key = c.group + "/" + c.action;
        switch (key) {
            case "huibenhouse/register":
                return register(c);
            case "huibenhouse/login":
                return orgLogin(c);
            case "huibenhouse/resetpasswd":
                return resetPassword(c);
            case "huibenhouse/updateinfo":
                return updateOrg(c);
            case "huibenhouse/myinfo":
                org(c);
                return new OrgInfoResult();
            case "huibenhouse/teacherlist":
                org(c);
                return new TeacherListResult();
            case "huibenhouse/addteacher":
                return addTeacher(c);
            case "huibenhouse/modifyteacher":
                return modifyTeacher(c);
            case "huibenhouse/deleteteacher":
                return deleteTeacher(c);
            case "huibenhouse/collsendlist":
                org(c);
                return new CollSendListResult();
            case "huibenhouse/collsenddetail":
                return collSendDetail(c);
            case "huibenhouse/batchcollectbook":
                return collSend(c, 0);
            case "huibenhouse/batchsendbook":
                return collSend(c, 1);
            case "huibenhouse/addrules":
                return addRules(c);
            case "huibenhouse/updaterule":
                return updateRules(c);
            case "huibenhouse/deleterule":
                return deleteRule(c);
            case "teacher/login":
                return teacherLogin(c);
            case "teacher/myinfo":
                return teacherInfo(teacher(c));
            case "teacher/updateinfo":
                return updateTeacher(c);
            case "teacher/myclasslist":
                teacher(c);
                return new MyClassResult();
            case "teacher/createclass":
                return createClass(c);
            case "teacher/updateclassinfo":
                return updateClass(c);
            case "teacher/classmember":
                return classMembers(c);
            case "teacher/deletemember":
                return deleteMember(c);
            case "teacher/deleteclass":
                return deleteClass(c);
            case "teacher/quitclass":
                return quitClass(c);
            case "teacher/joinclass":
                return joinClass(c);
        }
        return BackendCall.UNKNOWN;
    }

    private static BackendState.Account org(BackendCall c) throws BackendFail {
        BackendState.Account a = c.me();
        if (!BackendState.KIND_ORG.equals(a.kind)) {
            throw BackendFail.notAllowed("只有绘本馆账号可以这样做");
        }
        return a;
    }

    private static BackendState.Account teacher(BackendCall c) throws BackendFail {
        BackendState.Account a = c.me();
        if (!BackendState.KIND_TEACHER.equals(a.kind)) {
            throw BackendFail.notAllowed("只有老师账号可以这样做");
        }
        return a;
    }

    private static RegOrgResult orgResult(BackendState.Account a) {
        RegOrgResult r = new RegOrgResult();
        r.userid = a.id;
        r.token = a.token;
        return r;
    }

    private Object register(BackendCall c) throws BackendFail {
        RegOrgAction a = c.data(RegOrgAction.class);
        String mobile = c.required("mobile").trim();
        c.required("password");
        c.required("name");
        if (c.state.orgByMobile(mobile) != null) {
            throw BackendFail.exists("该手机号已注册绘本馆");
        }
        AccountActions.checkCode(c, mobile, a.verifycode);
        BackendState.Account org = c.state.newAccount(BackendState.KIND_ORG);
        org.mobile = mobile;
        org.password = a.password;
        org.name = a.name;
        org.telephone = a.telephone;
        org.token = c.state.newToken();
        return orgResult(org);
    }

    private Object orgLogin(BackendCall c) throws BackendFail {
        BackendState.Account org = c.state.orgByMobile(c.required("mobile").trim());
        if (org == null) {
            throw BackendFail.notFound("绘本馆账号");
        }
        if (!c.required("password").equals(org.password)) {
            throw BackendFail.wrong("密码错误");
        }
        org.token = c.state.newToken();
        return orgResult(org);
    }

    private Object resetPassword(BackendCall c) throws BackendFail {
        String mobile = c.required("mobile").trim();
        String password = c.required("password");
        BackendState.Account org = c.state.orgByMobile(mobile);
        if (org == null) {
            throw BackendFail.notFound("绘本馆账号");
        }
        AccountActions.checkCode(c, mobile, c.str("verifycode"));
        org.password = password;
        org.token = c.state.newToken();
        return orgResult(org);
    }

    private Object updateOrg(BackendCall c) throws BackendFail {
        BackendState.Account org = org(c);
        RegOrgAction a = c.data(RegOrgAction.class);
        if (a.image != null) {
            org.image = a.image;
        }
        if (a.province != null) {
            org.province = a.province;
        }
        if (a.city != null) {
            org.city = a.city;
        }
        if (a.area != null) {
            org.area = a.area;
        }
        if (a.detail != null) {
            org.detail = a.detail;
        }
        if (a.desc != null) {
            org.desc = a.desc;
        }
        if (a.name != null) {
            org.name = a.name;
        }
        if (a.telephone != null) {
            org.telephone = a.telephone;
        }
        return null;
    }

    private Object addTeacher(BackendCall c) throws BackendFail {
        BackendState.Account org = org(c);
        String name = c.required("name").trim();
        String password = c.required("password");
        if (c.state.teacherByName(name) != null) {
            throw BackendFail.exists("老师账号已存在");
        }
        BackendState.Account t = c.state.newAccount(BackendState.KIND_TEACHER);
        t.loginName = name;
        t.password = password;
        t.orgId = org.id;
        org.teachers.add(t.id);
        return null;
    }

    private static BackendState.Account orgTeacher(BackendCall c, BackendState.Account org) throws BackendFail {
        int id = c.requiredInt("teacherid");
        if (!org.teachers.contains(id)) {
            throw BackendFail.notFound("老师");
        }
        return c.state.accounts.get(id);
    }

    private Object modifyTeacher(BackendCall c) throws BackendFail {
        BackendState.Account t = orgTeacher(c, org(c));
        String name = c.str("name");
        if (!BackendCall.empty(name)) {
            BackendState.Account other = c.state.teacherByName(name.trim());
            if (other != null && other != t) {
                throw BackendFail.exists("老师账号已存在");
            }
            t.loginName = name.trim();
        }
        if (!BackendCall.empty(c.str("password"))) {
            t.password = c.str("password");
            t.token = null;
        }
        return null;
    }

    private Object deleteTeacher(BackendCall c) throws BackendFail {
        BackendState.Account org = org(c);
        BackendState.Account t = orgTeacher(c, org);
        org.teachers.remove(Integer.valueOf(t.id));
        c.state.accounts.remove(t.id);
        return null;
    }

    private Object collSend(BackendCall c, int type) throws BackendFail {
        BackendState.Account org = org(c);
        BatchCollSendAction a = c.data(BatchCollSendAction.class);
        if (a.booklist == null || a.booklist.isEmpty()) {
            throw BackendFail.badParam("booklist");
        }
        BackendState.CollSend s = new BackendState.CollSend();
        s.id = "cs" + c.state.nextId();
        s.type = type;
        s.time = System.currentTimeMillis();
        s.books.addAll(a.booklist);
        org.collSends.add(s);
        return null;
    }

    private Object collSendDetail(BackendCall c) throws BackendFail {
        BackendState.Account org = org(c);
        String id = c.required("id");
        for (BackendState.CollSend s : org.collSends) {
            if (s.id.equals(id)) {
                return new CollSendDetailResult();
            }
        }
        throw BackendFail.notFound("记录");
    }

    private Object addRules(BackendCall c) throws BackendFail {
        BackendState.Account org = org(c);
        AddRuleAction a = c.data(AddRuleAction.class);
        if (a.rules == null || a.rules.isEmpty()) {
            throw BackendFail.badParam("rules");
        }
        for (OrgInfoResult.Rule r : a.rules) {
            if (BackendCall.empty(r.name)) {
                throw BackendFail.badParam("name");
            }
            r.id = c.state.nextId();
            org.rules.add(r);
        }
        return new CollSendDetailResult();
    }

    private Object updateRules(BackendCall c) throws BackendFail {
        BackendState.Account org = org(c);
        AddRuleAction a = c.data(AddRuleAction.class);
        if (a.rules == null || a.rules.isEmpty()) {
            throw BackendFail.badParam("rules");
        }
        for (OrgInfoResult.Rule r : a.rules) {
            OrgInfoResult.Rule found = null;
            for (OrgInfoResult.Rule o : org.rules) {
                if (o.id == r.id) {
                    found = o;
                }
            }
            if (found == null) {
                throw BackendFail.notFound("规则");
            }
            if (r.name != null) {
                found.name = r.name;
            }
            if (r.value != null) {
                found.value = r.value;
            }
            if (r.type != null) {
                found.type = r.type;
            }
        }
        return new CollSendDetailResult();
    }

    private Object deleteRule(BackendCall c) throws BackendFail {
        BackendState.Account org = org(c);
        int id = c.requiredInt("id");
        for (Iterator<OrgInfoResult.Rule> it = org.rules.iterator(); it.hasNext(); ) {
            if (it.next().id == id) {
                it.remove();
                return new CollSendDetailResult();
            }
        }
        throw BackendFail.notFound("规则");
    }

    private Object teacherLogin(BackendCall c) throws BackendFail {
        BackendState.Account t = c.state.teacherByName(c.required("name").trim());
        if (t == null) {
            throw BackendFail.notFound("老师账号");
        }
        if (!c.required("password").equals(t.password)) {
            throw BackendFail.wrong("密码错误");
        }
        t.token = c.state.newToken();
        return teacherInfo(t);
    }

    private static TeacherLoginResult teacherInfo(BackendState.Account t) {
        TeacherLoginResult r = new TeacherLoginResult();
        r.userid = t.id;
        r.token = t.token;
        return r;
    }

    private Object updateTeacher(BackendCall c) throws BackendFail {
        BackendState.Account t = teacher(c);
        if (c.str("nickname") != null) {
            t.name = c.str("nickname");
        }
        if (c.str("image") != null) {
            t.image = c.str("image");
        }
        if (c.str("desc") != null) {
            t.desc = c.str("desc");
        }
        return null;
    }

    private Object createClass(BackendCall c) throws BackendFail {
        BackendState.Account t = teacher(c);
        BackendState.SchoolClass k = new BackendState.SchoolClass();
        k.id = 5000 + c.state.nextId();
        k.name = c.required("name");
        k.image = c.str("image");
        k.groupId = String.valueOf(80000000 + k.id);
        k.teacherId = t.id;
        c.state.classes.put(k.id, k);
        return new MyClassResult();
    }

    private static BackendState.SchoolClass schoolClass(BackendCall c) throws BackendFail {
        BackendState.SchoolClass k = c.state.classes.get(c.requiredInt("classid"));
        if (k == null) {
            throw BackendFail.notFound("班级");
        }
        return k;
    }

    private static BackendState.SchoolClass ownClass(BackendCall c) throws BackendFail {
        BackendState.Account t = teacher(c);
        BackendState.SchoolClass k = schoolClass(c);
        if (k.teacherId != t.id) {
            throw BackendFail.notAllowed("不是你的班级");
        }
        return k;
    }

    private Object updateClass(BackendCall c) throws BackendFail {
        BackendState.SchoolClass k = ownClass(c);
        if (!BackendCall.empty(c.str("name"))) {
            k.name = c.str("name");
        }
        if (c.str("image") != null) {
            k.image = c.str("image");
        }
        return new MyClassResult();
    }

    private Object classMembers(BackendCall c) throws BackendFail {
        c.me();
        BackendState.SchoolClass k = schoolClass(c);
        ClassmateResult r = new ClassmateResult();
        r.userlist = new ArrayList<>();
        for (Integer id : k.members) {
            BackendState.Account m = c.state.accounts.get(id);
            if (m != null) {
                ClassmateResult.Recommond v = new ClassmateResult.Recommond();
                v.name = c.state.displayName(m);
                v.image = m.image;
                r.userlist.add(v);
            }
        }
        return r;
    }

    private Object deleteMember(BackendCall c) throws BackendFail {
        BackendState.SchoolClass k = ownClass(c);
        int member = c.requiredInt("memberid");
        if (!k.members.remove(member)) {
            throw BackendFail.notFound("成员");
        }
        BackendState.Account m = c.state.accounts.get(member);
        if (m != null) {
            m.classes.remove(k.id);
        }
        return null;
    }

    private Object deleteClass(BackendCall c) throws BackendFail {
        BackendState.SchoolClass k = ownClass(c);
        for (Integer id : k.members) {
            BackendState.Account m = c.state.accounts.get(id);
            if (m != null) {
                m.classes.remove(k.id);
            }
        }
        c.state.classes.remove(k.id);
        return null;
    }

    private Object quitClass(BackendCall c) throws BackendFail {
        BackendState.Account me = c.me();
        BackendState.SchoolClass k = schoolClass(c);
        if (!k.members.remove(me.id)) {
            throw BackendFail.notFound("成员");
        }
        me.classes.remove(k.id);
        return null;
    }

    private Object joinClass(BackendCall c) throws BackendFail {
        BackendState.Account me = c.user();
        BackendState.SchoolClass k = schoolClass(c);
        k.members.add(me.id);
        me.classes.add(k.id);
        MyClassResult.Recommond r = new MyClassResult.Recommond();
        r.classid = String.valueOf(k.id);
        r.groupid = k.groupId;
        r.name = k.name;
        r.image = k.image;
        BackendState.Account t = c.state.accounts.get(k.teacherId);
        r.desc = t == null ? null : t.desc;
        return r;
    }
}
