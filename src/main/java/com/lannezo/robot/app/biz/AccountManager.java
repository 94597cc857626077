/*
 * Sends the app's account, family, device-binding, organisation, teacher and course requests, and
 * keeps the local session in step with the server's answers. Most methods build an action object,
 * call initAllId on it and pass it to RequestFactory through baseRequestForApp or a sibling
 * helper. A PreOkListener then copies fields from a successful result into the shared engine from
 * AppFacade.getEngine(). It also caches baby and personal info as Gson JSON in the default
 * preferences, and each callback returns the response unchanged for the caller's listener.
 * ta_login_reg reads the user id that the login methods store, so a user login is expected to run
 * before a device login.
 */
package com.lannezo.robot.app.biz;

import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.account.ConfigResult;
import com.lannezo.robot.app.appbean.account.RegAndLoginAction;
import com.lannezo.robot.app.appbean.account.RegOrgAction;
import com.lannezo.robot.app.appbean.account.RegOrgResult;
import com.lannezo.robot.app.appbean.account.RegResult;
import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.account.TestifyAction;
import com.lannezo.robot.app.appbean.account.UpdateBabyInfoAction;
import com.lannezo.robot.app.appbean.account.UpdateMineInfoAction;
import com.lannezo.robot.app.appbean.base.ActionData;
import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.bind.BindAction;
import com.lannezo.robot.app.appbean.bind.BindResult;
import com.lannezo.robot.app.appbean.course.GetCourseAction;
import com.lannezo.robot.app.appbean.course.GetCourseContentAction;
import com.lannezo.robot.app.appbean.course.GetCourseContentResult;
import com.lannezo.robot.app.appbean.course.GetCourseResult;
import com.lannezo.robot.app.appbean.group.BeMemberAction;
import com.lannezo.robot.app.appbean.group.DelFamilyMemberAction;
import com.lannezo.robot.app.appbean.group.GetFamilyInfoAction;
import com.lannezo.robot.app.appbean.group.GetFamilyInfoResult;
import com.lannezo.robot.app.appbean.group.TransferOwnerAction;
import com.lannezo.robot.app.appbean.info.GetMineInfoAction;
import com.lannezo.robot.app.appbean.info.GetMineInfoResult;
import com.lannezo.robot.app.appbean.info.RegBabyInfoAction;
import com.lannezo.robot.app.appbean.info.RegBabyInfoResult;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;
import com.lannezo.robot.app.appbean.invitation.GetInvitationResult;
import com.lannezo.robot.app.appbean.invitation.VerifyInvitationCodeAction;
import com.lannezo.robot.app.appbean.invitation.VerifyInvitationCodeResult;
import com.lannezo.robot.app.appbean.orgbean.TeacherAction;
import com.lannezo.robot.app.appbean.teacher.TeacherLoginResult;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.RequestFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Singleton reached through getInstance; the private constructor keeps the eager static instance
 * the only one.
 */
public class AccountManager extends BaseManager {

    /**
     * Tag used by the log helpers and by getServerParams.
     */
    private final static String TAG = AccountManager.class.getSimpleName();

    /**
     * Static and shared by every caller. It is written only through setLoginFlag from the
     * ta_login_reg callback, so it holds the outcome of the latest device login or bind, and it is
     * false until one completes.
     */
    private static boolean FLAG_LOGIN_SUCCESS = false;

    /**
     * Gates all four log helpers; nothing shown changes it, so only empty text is suppressed.
     */
    private boolean isDebug = true;
    private static final AccountManager instance = new AccountManager();

    /**
     * Preference keys under which setMineInfo and setBabyInfo store JSON and from which
     * getMineInfo and getBabyInfo read it back.
     */
    private static final String SP_MINE_INFO = "mine_info";
    private static final String SP_BABY_INFO = "baby_info";

    /**
     * Same as the three-argument form with isLoginOrg false.
     */
    public void getVerify(String account, AppFacade.SimpleTaskListener<Response<?>> listener) {
        getVerify(account, listener, false);
    }

    public void getVerify(String account, AppFacade.SimpleTaskListener<Response<?>> listener, boolean isLoginOrg) {
        // The request envelope is chosen by the org flag. The action carries only the mobile
        // number and gets no initAllId call.
        Request request = RequestFactory.selectRequest(isLoginOrg);

        TestifyAction action = new TestifyAction();
        action.mobile = account;
        request.setAction(ApiAction.Verify.getAction(), action);
        // Posted directly with the raw Response class, so the result is not typed and no pre-ok
        // step touches the engine.
        AppFacade.newTaskHelper()
                .setUrl(ApiAction.Verify.getUrl())
                .setData(request)
                .setResultClass(Response.class).asPost().setCallback(listener).start();
    }

    /**
     * Private so that the static instance is the only one.
     */
    private AccountManager() {
        super();
        logD("AccountManager is init......");
    }


    /**
     * Registers or logs in with phone, verification code and password, and on success fills the
     * engine with the whole session.
     */
    public void login_reg(String phoneNo, String testifyCode, String password, AppFacade.SimpleTaskListener<Response<?>> taskListener) {
        RegAndLoginAction regAndLoginAction = new RegAndLoginAction();
        regAndLoginAction.mobile = phoneNo;
        regAndLoginAction.verifycode = testifyCode;
        regAndLoginAction.password = password;
        // The anonymous TypeToken subclass keeps the generic argument, so the result is parsed as
        // RegResult and the cast below holds.
        Type type = new TypeToken<Response<RegResult>>() {
        }.getType();
        baseRequestForApp(ApiAction.Login_Reg, regAndLoginAction, type, taskListener, new AppFacade.PreOkListener<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskTag, Response<?> response) {
                // The engine changes only when the call succeeds and returns a result; on failure
                // the previous session values stay as they were.
                if (response.isSuccess() && response.result != null) {
                    logD("注册成功，记录信息：" + response.toString());

                    RegResult result = (RegResult) response.result;
                    AppFacade.getEngine().setUserId(result.userid);
                    AppFacade.getEngine().setBoundHardwareId(result.hardwareid);
                    AppFacade.getEngine().setHardwareType(result.hardwaretype);
                    AppFacade.getEngine().setBabyId(result.babyid);
                    AppFacade.getEngine().setRole(result.role);
                    // Phone and password come from the arguments, not from the server result.
                    AppFacade.getEngine().setUserPhone(phoneNo);
                    AppFacade.getEngine().setUserPassword(password);
                    AppFacade.getEngine().setToken(result.token);
                    AppFacade.getEngine().setGroupId(result.groupid);

                    // When the server sends relations, an entry built from the result itself is
                    // appended before the list is stored; when it sends none, the stored relation
                    // group is left untouched.
                    if (result.relations != null) {
                        result.relations.add(new RelationBean(result));
                        AppFacade.getEngine().setRelationGroup(result.relations);
                    }

                } else {
                    logD("注册失败" + response.desc);
                }

                return response;
            }
        });
    }

    // 注册
    public void regBabyInfoToServer(final String relation, final BabyInfo baby, AppFacade.SimpleTaskListener<Response<?>> taskListener) {
        // Ids are filled first, then the relation and the baby being registered.
        RegBabyInfoAction action = new RegBabyInfoAction();
        action.initAllId();
        action.relation = relation;
        action.babyinfo = baby;

        Type type = new TypeToken<Response<RegBabyInfoResult>>() {
        }.getType();
        baseRequestForApp(ApiAction.RegBabyInfo, action, type, taskListener, new AppFacade.PreOkListener<Response<?>>() {
            @Override
            public Object taskPreOk(String tag, Response<?> response) {
                logD("注册宝宝信息成功 ：" + response + "\tbabyInfo :" + baby);

                // Only on success are the server's babyId and groupId stored; the relation name
                // and the cached baby come from the arguments, not from the response.
                if (response.isSuccess()) {
                    logD("录入宝宝信息");
                    RegBabyInfoResult result = (RegBabyInfoResult) response.result;
                    AppFacade.getEngine().setBabyId(result.babyid);
                    AppFacade.getEngine().setGroupId(result.groupid);
                    //记录自己的称呼
                    AppFacade.getEngine().setRelation(relation);
                    // The cached copy is the object that was sent, so any field the server assigns
                    // is absent until getAllInfoFromServer refreshes it.
                    setBabyInfo(baby);
                }
                return response;
            }
        });
    }

    /**
     * Fetches personal and baby info in one call and overwrites both preference entries.
     */
    public void getAllInfoFromServer(AppFacade.SimpleTaskListener<Response<?>> listener) {
        logD("获取用户信息以及小硬件信息");
        GetMineInfoAction action = new GetMineInfoAction();
        action.initAllId();

        Type type = new TypeToken<Response<GetMineInfoResult>>() {
        }.getType();

        baseRequestForApp(ApiAction.GetMineInfo, action, type, listener, new AppFacade.PreOkListener<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String s, Response<?> response) {
                if (response.isSuccess()) {
                    GetMineInfoResult result = (GetMineInfoResult) response.result;

                    logD("获取到信息：" + result.toString());
                    // If babyinfo is null, Gson writes the text "null", and getBabyInfo then
                    // parses that back to null.
                    AccountManager.this.setBabyInfo(result.babyinfo);
                    AccountManager.this.setMineInfo(result.myinfo);
                }
                return response;
            }
        });

    }

    /**
     * 获取家庭成员
     *
     * @param listener
     */
    public void getFamilyInfo(AppFacade.SimpleTaskListener<Response<?>> listener) {
        // Refreshes baby, hardware, purchase link, invite code and the full relation list from the
        // server.
        GetFamilyInfoAction action = new GetFamilyInfoAction();
        action.initAllId();

        Type type = new TypeToken<Response<GetFamilyInfoResult>>() {
        }.getType();
        baseRequestForApp(ApiAction.GetFamilyInfo, action, type, listener, new AppFacade.PreOkListener<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String s, Response<?> response) {
                if (response.isSuccess() && response.result != null) {
                    GetFamilyInfoResult result = (GetFamilyInfoResult) response.result;
                    AppFacade.getEngine().setBabyId(result.babyid);
                    AppFacade.getEngine().setHardwareType(result.hardwaretype);
                    AppFacade.getEngine().setBoundHardwareId(result.hardwareid);
                    // The stored relation group is replaced wholesale by the server list.
                    AppFacade.getEngine().setRelationGroup(result.relations);
                    AppFacade.getEngine().setBuyUrl(result.url);
                    AppFacade.getEngine().setBuyInvitedCode(result.code);
                    //记录自己的称呼
                    for (RelationBean relationBean : result.relations) {
                        if (AppFacade.getAccountManager().isSelf(relationBean.userid)) {
                            AppFacade.getEngine().setRelation(relationBean.relation);
                        }
                    }
                }
                return response;
            }
        });
    }

    // 记录宝宝信息
    public void setBabyInfo(BabyInfo baby) {
        // apply writes to disk asynchronously, but SharedPreferences updates its in-memory copy at
        // once, so an immediate getBabyInfo sees the new value.
        Gson gson = new Gson();
        AppFacade.getEngine().getDefaultPreferences().edit().putString(SP_BABY_INFO, gson.toJson(baby)).apply();
    }

    // 记录个人信息
    public void setMineInfo(MyInfo mineInfo) {
        Gson gson = new Gson();
        AppFacade.getEngine().getDefaultPreferences().edit().putString(SP_MINE_INFO, gson.toJson(mineInfo)).apply();
    }

    // 获取宝宝信息
    public BabyInfo getBabyInfo() {
        // The empty default marks "never saved", and in that case null is returned instead of
        // parsing.
        String config = AppFacade.getEngine().getDefaultPreferences().getString(SP_BABY_INFO, "");
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        Gson gson = new Gson();
        BabyInfo babyInfo = gson.fromJson(config, BabyInfo.class);
        return babyInfo;
    }

    // 获取个人信息
    public MyInfo getMineInfo() {
        String config = AppFacade.getEngine().getDefaultPreferences().getString(SP_MINE_INFO, "");
        if (TextUtils.isEmpty(config)) {
            return null;
        }

        Gson gson = new Gson();
        MyInfo mineInfo = gson.fromJson(config, MyInfo.class);
        return mineInfo;
    }

    /**
     * The local cache is updated only after the server accepts, so a failed update leaves the
     * previously cached info.
     */
    public void updateMineInfoToServer(final MyInfo myinfo, AppFacade.SimpleTaskListener<Response<?>> listener) {
        UpdateMineInfoAction action = new UpdateMineInfoAction();
        action.initAllId();
        action.myinfo = myinfo;

        // Raw Response type, because the callback reads only isSuccess and never the result.
        Type type = getBaseResponseType();
        baseRequestForApp(ApiAction.UpdateMineInfo, action, type, listener, new AppFacade.PreOkListener<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String s, Response<?> response) {
                if (response.isSuccess()) {
                    AccountManager.this.setMineInfo(myinfo);
                }
                return response;
            }
        });
    }

    /**
     * Mirrors updateMineInfoToServer for the baby record.
     */
    public void updateBabyInfoToServer(final BabyInfo babyInfo, AppFacade.SimpleTaskListener<Response<?>> listener) {
        UpdateBabyInfoAction action = new UpdateBabyInfoAction();
        action.initAllId();
        action.babyinfo = babyInfo;

        Type type = getBaseResponseType();
        baseRequestForApp(ApiAction.UpdateBabyInfo, action, type, listener, new AppFacade.PreOkListener<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String s, Response<?> response) {
                if (response.isSuccess()) {
                    AccountManager.this.setBabyInfo(babyInfo);
                }
                return response;
            }
        });
    }

    /*
     * 加入家庭
     */
    public void beMember(final String relation, AppFacade.SimpleTaskListener<Response<?>> listener) {
        // Joins the family under the given relation name and records that name locally only on
        // success.
        BeMemberAction action = new BeMemberAction();
        action.initAllId();
        action.relation = relation;

        Type type = getBaseResponseType();
        baseRequestForApp(ApiAction.BeMemberOfFamily, action, type, listener, new AppFacade.PreOkListener<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String s, Response<?> response) {
                if (response.isSuccess()) {
                    AppFacade.getEngine().setRelation(relation);
                }
                return response;
            }
        });
    }

    /**
     * 解散群组
     *
     * @param listener
     */
    public void dissolvedGroup(AppFacade.SimpleTaskListener<Response<?>> listener) {
        // Sends only the filled ids; nothing stored locally is cleared afterwards.
        simpleRequest(ApiAction.DismissGroup, listener);
    }

    /*
     * 删除家庭成员
     */
    public void delFamilyMember(Integer memberid, AppFacade.SimpleTaskListener<Response<?>> listener) {
        // There is no pre-ok step, so the stored relation group keeps the removed member until
        // getFamilyInfo runs again.
        DelFamilyMemberAction action = new DelFamilyMemberAction();
        action.initAllId();
        action.memberid = memberid;

        Type type = getBaseResponseType();
        baseRequestForApp(ApiAction.DelFamilyMember, action, type, listener, null);
    }

    //转让身份
    public void transferOwner(String newOwnerId, AppFacade.SimpleTaskListener<Response<?>> listener) {
        // Nothing local changes, so isAdmin keeps answering from the stored role until it is set
        // again.
        TransferOwnerAction action = new TransferOwnerAction();
        action.initAllId();
        action.newowner = newOwnerId;
        Type type = getBaseResponseType();
        baseRequestForApp(ApiAction.TransferOwner, action, type, listener, null);
    }

    //退出家庭
    public void quitGroup(AppFacade.SimpleTaskListener<Response<?>> listener) {
        // Sends the ids only; the stored group, baby and hardware ids are kept.
        simpleRequest(ApiAction.QuitGroup, listener);
    }

    //绑定硬件
    public void bind(AppFacade.SimpleTaskListener<Response<?>> listener) {
        // bind and ta_Login share ta_login_reg and differ only in the ApiAction passed.
        ta_login_reg(ApiAction.BindTA, listener);
    }

    //释放硬件
    public void releaseTA(AppFacade.SimpleTaskListener<Response<?>> listener) {
        // The stored hardware id is not cleared here, so hasBound keeps its previous answer.
        simpleRequest(ApiAction.ReleaseTA, listener);
    }

    // 登陆
    public void ta_Login(AppFacade.SimpleTaskListener<Response<?>> listener) {
        ta_login_reg(ApiAction.LoginTA, listener);
    }

    /**
     * 机器登录注册
     *
     * @param api
     * @param listener
     */
    public void ta_login_reg(ApiAction api, AppFacade.SimpleTaskListener<Response<?>> listener) {
        // Logs in or binds the device and, on success, replaces the device-side session fields in
        // the engine.
        BindAction action = new BindAction();
        action.initAllId();

        Type type = new TypeToken<Response<BindResult>>() {
        }.getType();
        // Sent through sendDeviceAction, unlike the app requests that use baseRequestForApp.
        RequestFactory.sendDeviceAction(api, action, type, listener, new AppFacade.PreOkListener<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskTag, Response<?> response) {
                // Set on every response before the null check, so a success with no result still
                // sets the flag true while storing nothing.
                setLoginFlag(response.isSuccess());
                if (response.isSuccess() && response.result != null) {

                    BindResult bindResult = (BindResult) response.result;
                    AppFacade.getEngine().setBoundHardwareId(bindResult.hardwareid);
                    AppFacade.getEngine().setToken(bindResult.token);
                    AppFacade.getEngine().setMobile(bindResult.mobile);
                    AppFacade.getEngine().setBabyId(bindResult.babyid);
                    AppFacade.getEngine().setTaSn(bindResult.sn);
                    AppFacade.getEngine().setGroupId(bindResult.groupid);
                    AppFacade.getEngine().setRelationGroup(bindResult.relations);
                    // Resets the engine's last request time to zero after a successful device
                    // login.
                    AppFacade.getEngine().lastRequestTime = 0L;

                    // -1 means no manager was found; it is tested below before the stored user id
                    // is overwritten.
                    int managerUserId = -1;
                    boolean isBand = false;

                    // Read before the overwrite further down, so isBand compares against the user
                    // id that was stored before this call.
                    final int myUserId = AppFacade.getEngine().getUserId();


                    if (bindResult != null && bindResult.relations != null) {
                        if (bindResult.relations.size() > 0) {

                            // A role of 0 marks the manager, matching isAdmin, and the last such
                            // entry wins. Example: relations {userid 7, role 1} and {userid 3,
                            // role 0} with stored id 7 give isBand true and managerUserId 3, so
                            // the stored id becomes 3.
                            for (RelationBean rb : bindResult.relations) {
                                if (myUserId == rb.userid) {
                                    isBand = true;
                                }
                                if (rb.role == 0) {
                                    managerUserId = rb.userid;
                                }
                            }
                        }
                    }
                    // With no role-0 entry the stored user id stays unchanged.
                    if (managerUserId >= 0) {
                        Logger.debug("userid", "managerUserId  is  " + managerUserId + "...");
                        AppFacade.getEngine().setUserId(managerUserId);
                    }
                    // isBand is only logged and drives nothing else.
                    logD("isBand:" + isBand);


                }
                return response;
            }
        });

    }

    /**
     * Zero or a negative stored hardware id counts as not bound.
     */
    public boolean hasBound() {
        return AppFacade.getEngine().getBoundHardwareId() > 0;
    }

    // 机构注册
    public void regHuiOrg(String phoneNo, String testifyCode, String password, String orgName, String orgTel, AppFacade.SimpleTaskListener<Response<?>> taskListener) {
        // Registers an organisation account; the org name and telephone travel with the login
        // fields.
        RegOrgAction regAndLoginAction = new RegOrgAction();
        regAndLoginAction.mobile = phoneNo;
        regAndLoginAction.verifycode = testifyCode;
        regAndLoginAction.password = password;
        regAndLoginAction.name = orgName;
        regAndLoginAction.telephone = orgTel;

        Type type = new TypeToken<Response<RegOrgResult>>() {
        }.getType();

        // Routed through baseRequestForORG, which uses sendHouseAction instead of sendAction.
        baseRequestForORG(ApiAction.ORG_REGISTER, regAndLoginAction, type, taskListener, new AppFacade.PreOkListener<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskTag, Response<?> response) {
                if (response.isSuccess() && response.result != null) {
                    logD("注册成功，记录信息：" + response.toString());

                    RegOrgResult result = (RegOrgResult) response.result;
                    AppFacade.getEngine().setUserId(result.userid);
                    // Only user id, phone, password and token are stored; no baby, group or
                    // hardware ids come from this result.
                    AppFacade.getEngine().setUserPhone(phoneNo);
                    AppFacade.getEngine().setUserPassword(password);
                    AppFacade.getEngine().setToken(result.token);

                } else {
                    logD("注册失败" + response.desc);
                }

                return response;
            }
        });
    }

    /**
     * 登陆
     *
     * @param phoneNo
     * @param password
     * @param taskListener
     */
    public void loginHuiOrg(String phoneNo, String password, AppFacade.SimpleTaskListener<Response<?>> taskListener) {
        // Reuses RegOrgAction but leaves verifycode, name and telephone at their defaults.
        RegOrgAction regAndLoginAction = new RegOrgAction();
        regAndLoginAction.mobile = phoneNo;
        regAndLoginAction.password = password;

        Type type = new TypeToken<Response<RegOrgResult>>() {
        }.getType();

        baseRequestForORG(ApiAction.ORG_LOGIN, regAndLoginAction, type, taskListener, new AppFacade.PreOkListener<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskTag, Response<?> response) {
                if (response.isSuccess() && response.result != null) {
                    logD("登陆成功，记录信息：" + response.toString());

                    RegOrgResult result = (RegOrgResult) response.result;
                    AppFacade.getEngine().setUserId(result.userid);
                    AppFacade.getEngine().setUserPhone(phoneNo);
                    AppFacade.getEngine().setUserPassword(password);
                    AppFacade.getEngine().setToken(result.token);

                } else {
                    logD("注册失败" + response.desc);
                }

                return response;
            }
        });
    }


    /**
     * 通过账号登陆
     *
     * @param acc
     * @param password
     * @param taskListener
     */
    public void loginHuiTeacher(String acc, String password, AppFacade.SimpleTaskListener<Response<?>> taskListener) {
        // Teacher login by account name rather than phone number.
        TeacherAction regAndLoginAction = new TeacherAction();
        regAndLoginAction.name = acc;
        regAndLoginAction.password = password;

        Type type = new TypeToken<Response<TeacherLoginResult>>() {
        }.getType();

        // Builds a request for a named channel and sends it with sendRequest instead of the shared
        // helpers.
        Request request = RequestFactory.createRequestForChannel("AND_TEACHER");

        RequestFactory.sendRequest(request, ApiAction.TEACHER_LOGIN, regAndLoginAction, type, taskListener, new AppFacade.PreOkListener<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String s, Response<?> response) {
                if (response.isSuccess() && response.result != null) {
                    TeacherLoginResult result = (TeacherLoginResult) response.result;
                    logD("登陆成功，记录信息：" + result);
                    AppFacade.getEngine().setUserId(result.userid);
                    // The account name is stored in the user-phone slot.
                    AppFacade.getEngine().setUserPhone(acc);
                    AppFacade.getEngine().setUserPassword(password);
                    // The whole result object is kept as teacher info as well as its separate
                    // fields.
                    AppFacade.getEngine().setTeacherInfo(response.result);
                    AppFacade.getEngine().setToken(result.token);

                } else {
                    logD("注册失败" + response.desc);
                }
                return response;
            }
        });

    }


    /**
     * The int argument is boxed, so equals is true only when the stored id has the same value.
     */
    public boolean isSelf(int userid) {
        return AppFacade.getEngine().getUserId().equals(userid);
    }

    //获取邀请码
    public void getInvitationCode(AppFacade.SimpleTaskListener<Response<?>> listener) {
        // There is no pre-ok step; the typed GetInvitationResult reaches only the caller's
        // listener.
        BaseActionData baseActionData = new BaseActionData();
        baseActionData.initAllId();

        Type baseResponseType = new TypeToken<Response<GetInvitationResult>>() {
        }.getType();

        baseRequestForApp(ApiAction.GetInviteCode, baseActionData, baseResponseType, listener, null);
    }


    //查询邀请码
    public void verifyInvitationCode(String invitationCode, AppFacade.SimpleTaskListener<Response<?>> listener) {
        VerifyInvitationCodeAction verifyInvitationCodeAction = new VerifyInvitationCodeAction();
        verifyInvitationCodeAction.initAllId();
        verifyInvitationCodeAction.invitecode = invitationCode;

        logD("verifyInvitationCode action : " + verifyInvitationCodeAction.toString());

        Type type = new TypeToken<Response<VerifyInvitationCodeResult>>() {
        }.getType();

        baseRequestForApp(ApiAction.VerifyInviteCode, verifyInvitationCodeAction, type, listener, new AppFacade.PreOkListener<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String s, Response<?> response) {
                // On failure or an empty result nothing is stored.
                if (!response.isSuccess() || response.result == null) {
                    return response;
                }
                VerifyInvitationCodeResult result = (VerifyInvitationCodeResult) response.result;
                AppFacade.getEngine().setBabyId(result.babyid);
                AppFacade.getEngine().setGroupId(result.groupid);
                AppFacade.getEngine().setBoundHardwareId(result.hardwareid);
                // Role 1 is forced, so isAdmin returns false after joining by invitation.
                AppFacade.getEngine().setRole(1);

                // The cached baby is rebuilt from the flat result fields. Other BabyInfo fields
                // keep their defaults and replace any earlier cached baby.
                BabyInfo babyInfo = new BabyInfo();
                babyInfo.image = result.image;
                babyInfo.birthday = result.birthday;
                babyInfo.name = result.name;
                babyInfo.sex = result.sex;

                AccountManager.this.setBabyInfo(babyInfo);

                return response;
            }
        });
    }

    /**
     * Paged course list. The page fields are set before initAllId, and the request goes out
     * through the task helper with a typed result and no pre-ok step.
     */
    public void getMycourse(int pageindex, int pagesize, AppFacade.SimpleTaskListener<Response<GetCourseResult>> listener) {
        GetCourseAction getCourseAction = new GetCourseAction();
        getCourseAction.pageindex = pageindex;
        getCourseAction.pagesize = pagesize;
        getCourseAction.initAllId();

        // Default envelope, unlike getVerify, which chooses one by flag.
        Request request = RequestFactory.createDefaultRequest();
        request.setAction(ApiAction.GetCourse.getAction(), getCourseAction);

        Type type = new TypeToken<Response<GetCourseResult>>() {
        }.getType();

        AppFacade.newTaskHelper().setUrl(ApiAction.GetCourse.getUrl())
                .setData(request).setResultType(type).asPost().setCallback(listener).start();
    }

    /**
     * Fetches one course's content by id, following the same direct path as getMycourse.
     */
    public void getCourseContent(String contentid, AppFacade.SimpleTaskListener<Response<GetCourseContentResult>> listener) {
        GetCourseContentAction action = new GetCourseContentAction();
        action.contentid = contentid;
        action.initAllId();

        Request request = RequestFactory.createDefaultRequest();
        request.setAction(ApiAction.GetCourseContent.getAction(), action);

        Type type = new TypeToken<Response<GetCourseContentResult>>() {
        }.getType();
        AppFacade.newTaskHelper().setUrl(ApiAction.GetCourseContent.getUrl())
                .setData(request).setResultType(type).asPost().setCallback(listener).start();
    }

    /**
     * Accepts only RegOrgAction, so the org register and login calls are the only ones using this
     * route.
     */
    private void baseRequestForORG(ApiAction api, RegOrgAction action, Type type, AppFacade.SimpleTaskListener<Response<?>> listener, AppFacade.PreOkListener<Response<?>> preOk) {
        RequestFactory.sendHouseAction(api, action, type, listener, preOk);
    }

    /**
     * Shared route for app-side actions; a null preOk means nothing is stored locally.
     */
    public void baseRequestForApp(ApiAction api, ActionData action, Type type, AppFacade.SimpleTaskListener<Response<?>> listener, AppFacade.PreOkListener<Response<?>> preOk) {
        RequestFactory.sendAction(api, action, type, listener, preOk);
    }

    /**
     * Raw Response token, for calls whose callbacks never read a typed result.
     */
    private Type getBaseResponseType() {
        return new TypeToken<Response>() {
        }.getType();
    }

    /**
     * Sends an action holding only the ids with the raw response type and no local side effects.
     */
    public void simpleRequest(ApiAction api, AppFacade.SimpleTaskListener<Response<?>> listener) {
        BaseActionData ac = new BaseActionData();
        ac.initAllId();
        baseRequestForApp(api, ac, getBaseResponseType(), listener, null);
    }

    //---------------------
    public static AccountManager getInstance() {
        return instance;
    }


    //----log----
    protected void logE(String text) {
        // Logs only when isDebug is set and the text is non-empty; the three helpers below follow
        // the same rule.
        if (isDebug && !TextUtils.isEmpty(text)) {
            Logger.error(TAG, text);
        }
    }

    protected void logD(String text) {
        if (isDebug && !TextUtils.isEmpty(text)) {
            Logger.debug(TAG, text);
        }
    }

    protected void logW(String text) {
        if (isDebug && !TextUtils.isEmpty(text)) {
            Logger.warn(TAG, text);
        }
    }

    protected void logI(String text) {
        if (isDebug && !TextUtils.isEmpty(text)) {
            Logger.info(TAG, text);
        }
    }

    /**
     * Role 0 means admin, the same value ta_login_reg uses to pick the manager.
     */
    public boolean isAdmin() {
        return AppFacade.getEngine().getRole() == 0;
    }

    /**
     * Fire-and-forget: the listener is null, so the only effect is storing the server parameters
     * in the engine.
     */
    public void getServerParams() {
        BaseActionData baseActionData = new BaseActionData();
        baseActionData.initAllId();
        RequestFactory.sendAction(ApiAction.QUERY_CONFIG, baseActionData, new TypeToken<Response<ConfigResult>>() {
        }.getType(), null, new AppFacade.PreOkListener<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskTag, Response<?> response) {
                if (response.isSuccess() && response.result != null) {
                    ConfigResult configResult = (ConfigResult) response.result;
                    Map params = configResult.params;
                    // The params map is serialised back to a JSON string before it is stored.
                    AppFacade.getEngine().setServerParams(JsonHelper.toJson(params));
                    Logger.debug(TAG, "" + params);
                }
                return response;
            }
        });
    }

    public static boolean getLoginFlag() {
        return FLAG_LOGIN_SUCCESS;
    }

    /**
     * Called from the ta_login_reg callback with each response's success value.
     */
    public static void setLoginFlag(boolean flagSuccess) {
        FLAG_LOGIN_SUCCESS = flagSuccess;
    }
}
