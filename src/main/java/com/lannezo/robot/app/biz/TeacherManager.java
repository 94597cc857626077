/*
 * Teacher-side server calls follow the same build-action, attach, POST-and-parse pattern as the
 * organisation manager: creating and updating classes, listing and removing members, quitting or
 * deleting a class, and reading or changing the teacher profile. Class ids arrive as strings and
 * are converted with Integer.parseInt. A non-numeric or empty id therefore throws
 * NumberFormatException before any request is sent (createClass handles the empty case).
 * getTeacherInfo also stores a successful result in the engine. getTeacherHead differs from the
 * rest: it makes a GET to a caller-supplied URL with no action attached.
 */
package com.lannezo.robot.app.biz;

import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.orgbean.TeacherInfoAction;
import com.lannezo.robot.app.appbean.teacher.ClassMateAction;
import com.lannezo.robot.app.appbean.teacher.ClassmateResult;
import com.lannezo.robot.app.appbean.teacher.CreatClassAction;
import com.lannezo.robot.app.appbean.teacher.DelMemberAction;
import com.lannezo.robot.app.appbean.teacher.MyClassResult;
import com.lannezo.robot.app.appbean.teacher.TeacherLoginResult;
import com.lannezo.robot.app.appbean.teacher.UserMsgBean;
import com.lannezo.robot.phone.core.AppFacade;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TeacherManager extends BaseManager{

    /**
     * Eager singleton, as in the other managers; the class has no other state.
     */
    private static final TeacherManager instance = new TeacherManager();

    public static TeacherManager getInstance() {
        return instance;
    }

    /**
     * isUpdate selects the update or create endpoint for both the action name and the URL.
     */
    public void createClass(boolean isUpdate, String name, String image, String cid, AppFacade.SimpleTaskListener<Response> listener) {
        Request request = getRequest();
        CreatClassAction action = new CreatClassAction();
        action.name = name;
        action.image = image;
        // TextUtils.isEmpty treats null and "" alike, so both give classid null, while "12" gives
        // 12. A non-numeric cid such as "ab" throws.
        action.classid = TextUtils.isEmpty(cid) ? null : Integer.parseInt(cid);
        action.initAllId();
        request.setAction((isUpdate ? ApiAction.TEACHER_UPDATE_CLASSINFO : ApiAction.TEACHER_CREATE_CLASS).getAction(), action);
        Type type1 = new TypeToken<Response<MyClassResult>>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl((isUpdate ? ApiAction.TEACHER_UPDATE_CLASSINFO : ApiAction.TEACHER_CREATE_CLASS).getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();

    }

    /**
     * Integer.parseInt without an empty check, so an empty or null id throws NumberFormatException
     * instead of sending a request.
     */
    public void delClass(String id, AppFacade.SimpleTaskListener<Response> listener) {
        Request request = getRequest();
        DelMemberAction action = new DelMemberAction();
        action.classid = Integer.parseInt(id);
        action.initAllId();
        request.setAction(ApiAction.TEACHER_DEL_CLASS.getAction(), action);
        Type type1 = new TypeToken<Response>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.TEACHER_DEL_CLASS.getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();

    }

    public void getMyClass(AppFacade.SimpleTaskListener<Response<MyClassResult>> listener) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        action.initAllId();
        request.setAction(ApiAction.TEACHER_MYCLASS.getAction(), action);
        Type type1 = new TypeToken<Response<MyClassResult>>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.TEACHER_MYCLASS.getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();

    }

    /**
     * Sends the base Request as data without attaching any action. The String token asks the
     * helper to deliver the reply body as a plain string instead of a parsed Response.
     */
    public void getTeacherHead(String url, AppFacade.SimpleTaskListener<Response> listener) {
        Request request = getRequest();
        Type type1 = new TypeToken<String>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(url).setData(request)
                .setResultType(type1).asGet().setCallback(listener).start();
    }

    public void getTeacherInfo(AppFacade.SimpleTaskListener<Response<TeacherLoginResult>> listener) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        action.initAllId();
        request.setAction(ApiAction.TEACHER_MYINFO.getAction(), action);
        Type type1 = new TypeToken<Response<TeacherLoginResult>>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.TEACHER_MYINFO.getUrl()).setData(request)
                .setResultType(type1).asPost().setPreOkListener(new AppFacade.PreOkListener<Response<TeacherLoginResult>>() {
            @Override
            public Object taskPreOk(String taskName, Response<TeacherLoginResult> checkAccResponse) {
                // Stores the teacher result object itself in the engine, not a JSON string, and
                // only when the reply succeeded with a non-null result.
                if (checkAccResponse.isSuccess() && checkAccResponse.result != null) {
                    Logger.debug("orgInfo", "获取 绘本馆 ，记录信息：" + checkAccResponse.toString());
                    AppFacade.getEngine().setTeacherInfo(checkAccResponse.result);
                } else {
                    Logger.debug("orgInfo", "获取失败" + checkAccResponse.desc);
                }
                return checkAccResponse;
            }
        }).setCallback(listener).start();

    }

    public void getUserList(String cid, AppFacade.SimpleTaskListener<Response<ClassmateResult>> listener) {
        Request request = getRequest();
        ClassMateAction action = new ClassMateAction();
        // Same parsing rule as delClass: cid must be a numeric string.
        action.classid = Integer.parseInt(cid);
        action.initAllId();
        request.setAction(ApiAction.TEACHER_CLASSMEMBER.getAction(), action);
        Type type1 = new TypeToken<Response<ClassmateResult>>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.TEACHER_CLASSMEMBER.getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();

    }

    /**
     * Copies only nickname, image and desc from msgBean, which must be non-null; other fields of
     * the bean are not sent.
     */
    public void motifyTeacherInfo(UserMsgBean msgBean, AppFacade.SimpleTaskListener<Response> listener) {
        Request request = getRequest();
        TeacherInfoAction action = new TeacherInfoAction();
        action.nickname = msgBean.nickname;
        action.image = msgBean.image;
        action.desc = msgBean.desc;
        action.initAllId();
        request.setAction(ApiAction.TEACHER_UPDATEINFO.getAction(), action);
        Type type1 = new TypeToken<Response>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.TEACHER_UPDATEINFO.getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();

    }

    /**
     * Uses DelMemberAction with only classid set; no memberid is sent.
     */
    public void quitClass(String id, AppFacade.SimpleTaskListener<Response> listener) {
        Request request = getRequest();
        DelMemberAction action = new DelMemberAction();
        action.classid = Integer.parseInt(id);
        action.initAllId();
        request.setAction(ApiAction.TEACHER_QUIT_CLASS.getAction(), action);
        Type type1 = new TypeToken<Response>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.TEACHER_QUIT_CLASS.getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();

    }


    /**
     * Sends both the parsed class id and the member's user id, so the server knows which class to
     * remove the member from.
     */
    public void removeClassmember(String cid, int userId, AppFacade.SimpleTaskListener<Response> listener) {
        Request request = getRequest();
        DelMemberAction action = new DelMemberAction();
        action.classid = Integer.parseInt(cid);
        action.memberid = userId;
        action.initAllId();
        request.setAction(ApiAction.TEACHER_DEL_MEMBER.getAction(), action);
        Type type1 = new TypeToken<Response>
                () {}.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.TEACHER_DEL_MEMBER.getUrl()).setData(request)
                .setResultType(type1).asPost().setCallback(listener).start();

    }

}
