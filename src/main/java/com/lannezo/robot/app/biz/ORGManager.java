/*
 * Each request method follows one pattern: take a Request from the inherited getRequest(), fill an
 * action bean, call initAllId() on it, attach it under the action name of one ApiAction constant,
 * and POST it through a new AppFacade task helper to that constant's URL. The helper parses the
 * reply into the type given by a Gson TypeToken and passes it to the caller's listener. getOrgInfo
 * and resetPw also register a pre-ok listener. On a successful reply, that listener copies parts
 * of the reply into the shared state behind AppFacade.getEngine(). The class keeps no fields
 * besides its singleton, so calls share no local state.
 */
package com.lannezo.robot.app.biz;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.account.RegOrgAction;
import com.lannezo.robot.app.appbean.account.RegOrgResult;
import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.appbean.orgbean.AddRuleAction;
import com.lannezo.robot.app.appbean.orgbean.BatchCollDetailAction;
import com.lannezo.robot.app.appbean.orgbean.BatchCollSendAction;
import com.lannezo.robot.app.appbean.orgbean.CollSendAction;
import com.lannezo.robot.app.appbean.orgbean.CollSendDetailResult;
import com.lannezo.robot.app.appbean.orgbean.CollSendListResult;
import com.lannezo.robot.app.appbean.orgbean.DelRuleAction;
import com.lannezo.robot.app.appbean.orgbean.OrgInfoResult;
import com.lannezo.robot.app.appbean.orgbean.TeacherAction;
import com.lannezo.robot.app.appbean.orgbean.TeacherListResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ORGManager extends BaseManager{

    /**
     * Created eagerly when the class loads, so getInstance() needs no null check or locking.
     */
    private static final ORGManager instance = new ORGManager();

    public static ORGManager getInstance() {
        return instance;
    }

    /**
     * Adds one rule (name, value, type) per call; the rule carries no id, so the server gets only
     * the new rule's content.
     */
    public void addRule(String name, String value, String type, AppFacade.SimpleTaskListener<Response>
            listener){
        Request request = getRequest();
        AddRuleAction action = new AddRuleAction();
        // A fresh list per call, so this request carries exactly the single rule built below.
        action.rules = new ArrayList<>();
        OrgInfoResult.Rule rule = new OrgInfoResult.Rule();
        rule.name = name;
        rule.value = value;
        rule.type = type;
        action.rules.add(rule);
        // Called on every action after its fields are filled and before it is attached to the
        // request; all methods in both managers keep this order.
        action.initAllId();
        request.setAction(ApiAction.ORG_ADD_RULES.getAction(), action);
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so the helper
        // can deserialize into Response<CollSendDetailResult> rather than a bare Response.
        Type type1 = new TypeToken<Response<CollSendDetailResult>>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.ORG_ADD_RULES.getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();
    }

    /**
     * isAdd picks between the add and modify endpoints. For example, isAdd=false with teacherId=7
     * sends a modify request carrying teacherid 7. isAdd=true leaves teacherid at the bean's
     * default.
     */
    public void addTeacherAcc(boolean isAdd, String name, String pw, int teacherId,
                              AppFacade.SimpleTaskListener<Response> listener) {
        Request request = getRequest();
        TeacherAction action = new TeacherAction();
        action.name = name;
        action.password = pw;
        if(!isAdd){
            action.teacherid = teacherId;
        }
        action.initAllId();
        // The same ternary is repeated for the URL below; both must pick the same constant, or the
        // action name and the endpoint would disagree.
        request.setAction((isAdd ? ApiAction.ORG_TEACHER_ADD : ApiAction.ORG_TEACHER_MODIFY).getAction(), action);
        // A raw Response token, so the reply's result is not bound to a specific class.
        Type type1 = new TypeToken<Response>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl((isAdd ? ApiAction.ORG_TEACHER_ADD : ApiAction.ORG_TEACHER_MODIFY).getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();
    }

    /**
     * Deletes a rule by its numeric id. Only the id is sent.
     */
    public void delRule(int id, AppFacade.SimpleTaskListener<Response> listener){
        Request request = getRequest();
        DelRuleAction action = new DelRuleAction();
        action.id = id;
        action.initAllId();
        request.setAction(ApiAction.ORG_DELETE_RULE.getAction(), action);
        Type type1 = new TypeToken<Response<CollSendDetailResult>>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.ORG_DELETE_RULE.getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();
    }

    /**
     * Reuses TeacherAction with only teacherid set; name and password stay unset for a delete.
     */
    public void delTeacher(int teacherId, AppFacade.SimpleTaskListener<Response> listener) {
        Request request = getRequest();
        TeacherAction action = new TeacherAction();
        action.teacherid = teacherId;
        action.initAllId();
        request.setAction(ApiAction.ORG_TEACHER_DEL.getAction(), action);
        Type type1 = new TypeToken<Response>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.ORG_TEACHER_DEL.getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();
    }

    /**
     * The detail id is a String here and is forwarded as given, without parsing or checks.
     */
    public void getCollSendDetail(String id, AppFacade.SimpleTaskListener<Response<CollSendDetailResult>>
            listener){
        Request request = getRequest();
        BatchCollDetailAction action = new BatchCollDetailAction();
        action.id = id;
        action.initAllId();
        request.setAction(ApiAction.ORG_COLLSEND_DETAIL.getAction(), action);
        Type type1 = new TypeToken<Response<CollSendDetailResult>>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.ORG_COLLSEND_DETAIL.getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();
    }

    /**
     * type, pageindex and pagesize are forwarded unchanged, so range and paging conventions are
     * left to the server.
     */
    public void getCollSendList(int type, int pageindex, int pagesize, AppFacade.SimpleTaskListener<Response<CollSendListResult>> listener){
        Request request = getRequest();
        CollSendAction action = new CollSendAction();
        action.type = type;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();
        request.setAction(ApiAction.ORG_COLLSENDLIST.getAction(), action);
        Type type1 = new TypeToken<Response<CollSendListResult>>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.ORG_COLLSENDLIST.getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();
    }

    public void getOrgInfo(AppFacade.SimpleTaskListener<Response<OrgInfoResult>> listener) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        action.initAllId();
        request.setAction(ApiAction.ORG_MYINFO.getAction(), action);
        Type type1 = new TypeToken<Response<OrgInfoResult>>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.ORG_MYINFO.getUrl()).setData(request)
                .setResultType(type1).asPost().setPreOkListener(new AppFacade.PreOkListener<Response<OrgInfoResult>>() {
            @Override
            public Object taskPreOk(String taskName, Response<OrgInfoResult> checkAccResponse) {
                // Only a successful reply with a non-null result is stored. The result is
                // serialized back to a JSON string before being handed to the engine.
                if (checkAccResponse.isSuccess() && checkAccResponse.result != null) {
                    Logger.debug("orgInfo", "获取 绘本馆 ，记录信息：" + checkAccResponse.toString());
                    AppFacade.getEngine().setOrgInfo(JsonHelper.toJson(checkAccResponse.result));
                } else {
                    Logger.debug("orgInfo", "注册失败" + checkAccResponse.desc);
                }
                // Returns the same response object, so the listener sees the reply unchanged
                // whether or not it was stored.
                return checkAccResponse;
            }
        }).setCallback(listener).start();

    }

    public void getTeacherList(AppFacade.SimpleTaskListener<Response<TeacherListResult>> listener) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        action.initAllId();
        request.setAction(ApiAction.ORG_TEACHER_LIST.getAction(), action);
        Type type1 = new TypeToken<Response<TeacherListResult>>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.ORG_TEACHER_LIST.getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();
    }

    /**
     * Sends every given rule in one update request, in argument order, because Arrays.asList keeps
     * the varargs order.
     */
    public void motifyRule(AppFacade.SimpleTaskListener<Response> listener, OrgInfoResult.Rule...
            rules){
        Request request = getRequest();
        AddRuleAction action = new AddRuleAction();
        action.rules.addAll(Arrays.asList(rules));
        action.initAllId();
        request.setAction(ApiAction.ORG_UPDATE_RULE.getAction(), action);
        Type type1 = new TypeToken<Response<CollSendDetailResult>>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.ORG_UPDATE_RULE.getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();
    }

    /**
     * Single-rule update keyed by id; unlike addRule, no type is set on the rule.
     */
    public void motifyRule(String name, String value, int id, AppFacade.SimpleTaskListener<Response> listener){
        Request request = getRequest();
        AddRuleAction action = new AddRuleAction();
        action.rules = new ArrayList<>();
        OrgInfoResult.Rule rule = new OrgInfoResult.Rule();
        rule.name = name;
        rule.value = value;
        rule.id = id;
        action.rules.add(rule);
        action.initAllId();
        request.setAction(ApiAction.ORG_UPDATE_RULE.getAction(), action);
        Type type1 = new TypeToken<Response<CollSendDetailResult>>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.ORG_UPDATE_RULE.getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();
    }

    /**
     * phone and f_password are final because the anonymous pre-ok listener below captures them.
     */
    public void resetPw(final String phone, String code, final String f_password, AppFacade.SimpleTaskListener<Response<RegOrgResult>>listener){
        Request request = getRequest();
        RegOrgAction action = new RegOrgAction();
        action.mobile = phone;
        action.verifycode = code;
        action.password = f_password;
        action.initAllId();
        request.setAction(ApiAction.ORG_RESET_PASSWD.getAction(), action);
        Type type1 = new TypeToken<Response<RegOrgResult>>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.ORG_RESET_PASSWD.getUrl()).setData(request)
                .setResultType(type1).asPost().setPreOkListener(new AppFacade.PreOkListener<Response<RegOrgResult>>() {
            @Override
            public Object taskPreOk(String taskName, Response<RegOrgResult> checkAccResponse) {
                // On success, the phone, the new password and the returned token are all written
                // to the engine. Later code reading those engine values then sees the new
                // credentials. On failure, the engine is left untouched.
                if (checkAccResponse.isSuccess()) {
                    Logger.debug("orgInfo", "修改密码，记录信息：" + checkAccResponse.toString());
                    AppFacade.getEngine().setUserPhone(phone);
                    AppFacade.getEngine().setUserPassword(f_password);
                    AppFacade.getEngine().setToken(checkAccResponse.result.token);
                } else {
                    Logger.debug("orgInfo", "修改密码 失败 " + checkAccResponse.desc);
                }
                return checkAccResponse;
            }
        }).setCallback(listener).start();
    }

    /**
     * isCollect picks the batch-collect or batch-send endpoint. The caller's list object is placed
     * into booklist as is.
     */
    public void sendCollectBook(boolean isCollect, List<IsbnBookResult.Book> isbns, AppFacade.SimpleTaskListener<Response> listener){
        Request request = getRequest();
        BatchCollSendAction action = new BatchCollSendAction();
        action.booklist = isbns;
        action.initAllId();
        request.setAction((isCollect ? ApiAction.ORG_BATCH_COLLECTBOOK : ApiAction.ORG_BATCH_SENDBOOK).getAction(), action);
        Type type1 = new TypeToken<Response>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl((isCollect ? ApiAction.ORG_BATCH_COLLECTBOOK : ApiAction.ORG_BATCH_SENDBOOK).getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();
    }

    /**
     * Short form for address and description updates; it passes null for name and telephone.
     */
    public void updateOrgInfo(String image, String province, String city, String area, String detail, String desc, AppFacade.SimpleTaskListener<Response> listener) {
        updateOrgInfo(image, province, city, area, detail, desc, null, null, listener);
    }

    /**
     * Fills every field from the arguments, including nulls from the short overload.
     */
    public void updateOrgInfo(String image, String province, String city, String area, String detail, String desc, String name, String telephone, AppFacade.SimpleTaskListener<Response> listener){
        Request request = getRequest();
        RegOrgAction action = new RegOrgAction();
        action.image = image;
        action.province = province;
        action.city = city;
        action.area = area;
        action.detail = detail;
        action.name = name;
        action.telephone = telephone;
        action.desc = desc;
        action.initAllId();
        request.setAction(ApiAction.ORG_UPDATE_INFO.getAction(), action);
        Type type1 = new TypeToken<Response>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.ORG_UPDATE_INFO.getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();
    }
}
