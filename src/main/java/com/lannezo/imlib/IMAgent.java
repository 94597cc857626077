/*
 * A process-wide facade that implements IMInterface by passing each call to one HXFunction
 * instance, which getAgent creates on first use. Each method except onStop and onResume hands its
 * arguments to that delegate unchanged and returns the delegate's result where there is one.
 * Because the delegate is fixed when the single instance is built, every caller of getAgent shares
 * the same underlying state and listeners. The two static keys name the message attributes that
 * MsgBean reads when it turns an incoming EMMessage into a bean.
 */
package com.lannezo.imlib;

import android.app.Application;
import android.content.Context;

import com.lannezo.imlib.func.HXFunction;
import com.lannezo.imlib.inf.ApplyJoinGroupCallback;
import com.lannezo.imlib.inf.ConnectionListener;
import com.lannezo.imlib.inf.CreateGroupCallback;
import com.lannezo.imlib.inf.DestroyGroupCallback;
import com.lannezo.imlib.inf.GroupChangeListener;
import com.lannezo.imlib.inf.ILoginCallback;
import com.lannezo.imlib.inf.IMInterface;
import com.lannezo.imlib.inf.IRegErrorCallback;
import com.lannezo.imlib.inf.IUpdatePasswordCallback;
import com.lannezo.imlib.inf.InviteToGroupCallback;
import com.lannezo.imlib.inf.LeaveGroupCallback;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.imlib.inf.MsgArrivedListener;
import com.lannezo.imlib.inf.MsgListener;
import com.lannezo.imlib.inf.RemoveUserFromGroupCallback;
import com.hyphenate.EMCallBack;

public class IMAgent implements IMInterface      {

    /**
     * The single delegate behind every forwarding method; it is final and set once in the
     * constructor, so the implementation cannot be replaced after the first getAgent call.
     */
    private final IMInterface mFunc;

    /**
     * Attribute key for class information on a message; MsgBean reads it with getStringAttribute
     * when building a bean from an EMMessage.
     */
    public static String EM_CLASS_INFO = "em_class_info";
    /**
     * Attribute key for user information, read alongside the class key in the same MsgBean
     * constructor.
     */
    public static String EM_USER_INFO = "em_user_info";

    /**
     * Cached instance; it stays null until the first getAgent call and is reused afterwards.
     */
    private static IMAgent _inst;

    /**
     * Private, so getAgent is the only way to get an agent, and it always supplies a fresh
     * HXFunction.
     */
    private IMAgent(HXFunction mFunc) {
        this.mFunc = mFunc;
    }

    /**
     * Creates the agent and its HXFunction lazily on the first call; every later call returns that
     * same object, so listeners registered through one reference are seen by all.
     */
    public static IMAgent getAgent() {
        if (_inst == null) _inst = new IMAgent(new HXFunction());
        return _inst;
    }


    @Override
    public void applyJoinToGroup(String groupId, String reason, ApplyJoinGroupCallback callback) {
        mFunc.applyJoinToGroup(groupId, reason, callback);
    }

    @Override
    public void createCustomMsg(boolean sendToGroup, MsgBean.Type customType, String to, String attr, MessageSendCallback callback) {
        mFunc.createCustomMsg(sendToGroup, customType, to, attr, callback);
    }

    /**
     * Same as the five-argument overload, but the extra msgType string is passed through to the
     * delegate as given.
     */
    @Override
    public void createCustomMsg(boolean sendToGroup, MsgBean.Type customType, String to, String attr, MessageSendCallback callback, String msgType) {
        mFunc.createCustomMsg(sendToGroup, customType, to, attr, callback, msgType);
    }

    @Override
    public void createCustomMsg(boolean sendToGroup, MsgBean.Type customType, String to, String attr, String classAttr, String userAttr, MessageSendCallback callback) {
        mFunc.createCustomMsg(sendToGroup, customType, to, attr, classAttr, userAttr, callback);
    }

    @Override
    public void createGroup(String groupName, String groupIntroduce, String[] allMembers, String reason, CreateGroupCallback callback) {
        mFunc.createGroup(groupName, groupIntroduce, allMembers, reason, callback);
    }

    @Override
    public void createTxtMsg(boolean showResult, String to, String content, MessageSendCallback callback) {
        mFunc.createTxtMsg(showResult, to, content, callback);
    }

    @Override
    public void createVoiceMsg(boolean showResult, String to, int audioLength, String filePath, MessageSendCallback callback) {
        mFunc.createVoiceMsg(showResult, to, audioLength, filePath, callback);
    }

    @Override
    public void createVoiceMsg(boolean showResult, String to, int audioLength, String filePath, String classInfo, String userInfo, MessageSendCallback callback) {
        mFunc.createVoiceMsg(showResult, to, audioLength, filePath, classInfo, userInfo, callback);
    }

    @Override
    public void destroyGroup(String groupId, DestroyGroupCallback callback) {
        mFunc.destroyGroup(groupId, callback);
    }

    /**
     * Returns whatever string the delegate builds from the user name and app key; nothing is
     * changed here.
     */
    @Override
    public String generatePW(String username, String appKey) {
        return mFunc.generatePW(username, appKey);
    }

    /**
     * The int result comes straight from the delegate for the given uid.
     */
    @Override
    public int getMsgHistory(String uid) {
        return mFunc.getMsgHistory( uid);
    }

    @Override
    public int getUnReadMsgCount(String id) {
        return mFunc.getUnReadMsgCount(id);
    }

    @Override
    public void init(Application app, String appKey) {
        mFunc.init(app, appKey);
    }

    @Override
    public void inviteToGroup(boolean isChat, String groupId, String[] username, InviteToGroupCallback callback) {
        mFunc.inviteToGroup(isChat, groupId, username, callback);
    }

    @Override
    public boolean isLogined() {
        return mFunc.isLogined();
    }

    @Override
    public void leaveGroup(String groupId, LeaveGroupCallback callback) {
        mFunc.leaveGroup(groupId, callback);
    }



    /**
     * The password argument is passed on unchanged, under the parameter name passward.
     */
    @Override
    public void login(String username, String passward, ILoginCallback callback) {
        mFunc.login(username, passward, callback);
    }

    @Override
    public void logout(EMCallBack callback) {
        mFunc.logout(callback);
    }

    @Override
    public void markUnRead2Read(String uid) {
        mFunc.markUnRead2Read(uid);
    }

    @Override
    public void onCreate(Context context) {
        mFunc.onCreate(context);
    }




    @Override
    public void regConnectionListener(ConnectionListener connectListener) {
        mFunc.regConnectionListener(connectListener);
    }

    @Override
    public void regGroupChangeListener(GroupChangeListener listener) {
        mFunc.regGroupChangeListener(listener);
    }

    @Override
    public void regMsgArrivedListener(MsgArrivedListener listener) {
        mFunc.regMsgArrivedListener(listener);
    }

    @Override
    public void regMsgListener(MsgListener ml) {
        mFunc.regMsgListener(ml);
    }

    @Override
    public void register(String userName, String password, IRegErrorCallback callback) {
        mFunc.register(userName, password, callback);
    }

    @Override
    public void removeUserFromGroup(String groupId, String username, RemoveUserFromGroupCallback callback) {
        mFunc.removeUserFromGroup(groupId, username, callback);
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        mFunc.setDebugMode(debugMode);
    }

    /**
     * Forwards only the single user and password pair it receives, together with the callback.
     */
    @Override
    public void tryMultipleLogin(String user1, String password1, ILoginCallback callback) {
        mFunc.tryMultipleLogin(user1, password1, callback);
    }

    /**
     * Takes no argument, so the delegate decides which registered arrival listener is dropped.
     */
    @Override
    public void unRegMsgArrivedListener() {
        mFunc.unRegMsgArrivedListener();
    }

    @Override
    public void unRegMsgListener() {
        mFunc.unRegMsgListener();
    }

    @Override
    public void updateUserPassword(String newPwd, String username, IUpdatePasswordCallback callback) {
        mFunc.updateUserPassword(newPwd, username, callback);
    }

    /**
     * Unlike the other overrides, this is not forwarded to the delegate, so a call has no effect.
     */
    @Override
    public void onStop(Context context) {

    }

    /**
     * Also not forwarded; a call has no effect, just like onStop.
     */
    @Override
    public void onResume(Context context) {

    }
}
