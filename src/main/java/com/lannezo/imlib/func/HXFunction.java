/*
 * Adapts the Hyphenate chat SDK (EMClient) to the app's IMInterface. `init` must run first: it
 * stores the Application and creates the Handler that runUIThread posts to, then configures and
 * starts the SDK in the main app process only. Outgoing messages of every kind are built by the
 * create* methods and funnelled through sendMsg, which attaches a MyMessageCallback so each
 * message reports back to the caller's MessageSendCallback. Account and group operations block
 * inside the SDK, so they run on a fresh Thread each and call their callbacks from that thread.
 * The inner listener classes are registered with the SDK and forward events to the app listeners
 * held in fields, reading those fields when each event fires, so re-registering swaps the target
 * without touching the SDK.
 */
package com.lannezo.imlib.func;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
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
import com.lannezo.imlib.util.Util;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMucSharedFile;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IMInterface on top of EMClient; the app listeners and callbacks are held in plain
 * fields, set by the reg* and send methods and read by the inner listener classes.
 */
public class HXFunction extends BaseFunc implements IMInterface {
    /**
     * Passed to EMOptions.setAutoLogin in init, so the SDK never restores a session by itself and
     * login must be called explicitly.
     */
    private static final boolean AUTO_LOGIN = false;
    /**
     * Created and added to the SDK at most once, by regConnectionListener; later registrations
     * only replace mConListener.
     */
    private HXConnectionListener HX_CONNECT_LISTENER;
    private HXGroupChangeListener HX_GROUP_LISTENER;
    /**
     * Rewritten on every sendMsg; each message also keeps its own reference to the instance
     * attached to it, so an earlier send still reports to its own callback after this field moves
     * on.
     */
    private MyMessageCallback mECCallback;
    private MessageSendCallback mMsgSendCallback;
    private ConnectionListener mConListener;
    /**
     * Target for delivery acknowledgements from MyMsgListener.onMessageDelivered; null when
     * nothing is registered.
     */
    private MsgArrivedListener msgArrivedListener;
    private MyMsgListener mMsgListener;
    /**
     * Bound to the looper of the thread that called init, because `new Handler()` takes the
     * current thread's looper.
     */
    private Handler mHandler;
    private Application mApp;
    private GroupChangeListener mGroupListener;


    @Override
    public void updateUserPassword(String username, String password, IUpdatePasswordCallback pwCallback) {

    }

    /**
     * Keeps the Application and creates the Handler before the process check, so runUIThread works
     * even in a process where the SDK is not started.
     */
    @Override
    public void init(Application app, String key) {
        this.mApp = app;
        mHandler = new Handler();
        EMOptions options;
        options = new EMOptions();
        // Incoming group invitations are not accepted automatically; they reach
        // HXGroupChangeListener.onInvitationReceived instead.
        options.setAcceptInvitationAlways(false);
        options.setAutoLogin(AUTO_LOGIN);
        options.setAppKey(key);
        // If the current process is not the main app process (or its name cannot be found), the
        // SDK init is skipped, but the options built above are simply discarded.
        if (hasInit(app)) {
            return;
        }
        EMClient.getInstance().init(app, options);
        EMClient.getInstance().setDebugMode(true);
    }

    /**
     * Reports the SDK's live connection state, so it turns false during a network drop even while
     * the account is still logged in.
     */
    @Override
    public boolean isLogined() {
        return EMClient.getInstance().isConnected();
    }

    /**
     * Starts an asynchronous SDK login; each outcome is re-posted through runUIThread so the
     * ILoginCallback runs on the main thread, and a null callback is tolerated.
     */
    @Override
    public void login(String userName, String password, final ILoginCallback callback) {
        logD("Login : user :" + userName);
        Util.saveInfo2File("DocHX", "HXLog", "Login : user :" + userName, true);
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                Util.saveInfo2File("DocHX", "HXLog", "登录聊天服务器成功！", true);
                // onCreate loads groups and conversations into memory before the caller is told of
                // success, so queries made in callback.onSuccess see local data.
                runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onCreate(null);
                        logD("登录聊天服务器成功！");

                        if (callback != null) {
                            callback.onSuccess();
                        }

                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {
                runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onProgress(progress, status);
                        }
                    }
                });
            }

            @Override
            public void onError(final int code, final String message) {
                logD("登录聊天服务器失败！\tcode :" + code + "\tmessage:" + message);
                Util.saveInfo2File("DocHX", "HXLog", "----look here---->登录聊天服务器失败！\tcode :" + code + "\tmessage:" + message, true);
                runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs the task inline when already on the main thread, otherwise posts it to mHandler; this
     * requires init to have run, since both mApp and mHandler are set there.
     */
    public void runUIThread(Runnable runnable) {
        if (Thread.currentThread().equals(mApp.getMainLooper().getThread())) {
            runnable.run();
        } else {
            // This posts to the looper of whichever thread called init; it reaches the main thread
            // only when init was called on the main thread.
            mHandler.post(runnable);
        }
    }


    /**
     * Returns true when the current process is not the main app process, for example a secondary
     * service process, telling init to skip SDK initialisation there.
     */
    private boolean hasInit(Application app) {
        String processAppName = getAppName(app, android.os.Process.myPid());
        // A null name means no running process matched this pid, and that is treated the same as
        // being in another process.
        if (processAppName == null || !processAppName.equalsIgnoreCase(app.getPackageName())) {
            logE("enter the service process!");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Searches every running app process for the given pid and returns its process name, or null
     * when none matches.
     */
    private String getAppName(Application app, int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        @SuppressWarnings("rawtypes")
        Iterator i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                // The loop does not stop at the first match, so the last matching entry decides
                // the result.
                if (info.pid == pID) {
                    processName = info.processName;
                }
            } catch (Exception e) {
                logE("ProcessError>> :" + e.toString());
            }
        }
        return processName;
    }


    /**
     * A conversation that does not exist yet counts as zero unread messages rather than failing.
     */
    @Override
    public int getUnReadMsgCount(String tigongID) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(tigongID);
        return conversation == null ? 0 : conversation.getUnreadMsgCount();
    }

    /**
     * Returns the total number of messages in the conversation, not the messages themselves; an
     * unknown id gives 0.
     */
    @Override
    public int getMsgHistory(String tigongId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(tigongId);
        if (conversation == null) {
            return 0;
        }
        return conversation.getAllMsgCount();
    }

    @Override
    public void markUnRead2Read(String tigongID) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(tigongID);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }

    /**
     * Common send path: marks the message as group chat when requested (otherwise the chat type
     * set by the EMMessage factory stays), attaches a MyMessageCallback wrapping the caller's
     * callback, then hands the message to the SDK, which sends it asynchronously.
     */
    private void sendMsg(boolean isGroup, MessageSendCallback callback, EMMessage msg) {
        logD("sendMsg");

        if (isGroup) {
            msg.setChatType(EMMessage.ChatType.GroupChat);
        }
        mMsgSendCallback = callback;
        mECCallback = new MyMessageCallback(callback);
        // The status callback must be attached before sendMessage, or the SDK's success and error
        // results would not reach the caller.
        msg.setMessageStatusCallback(mECCallback);

        EMClient.getInstance().chatManager().sendMessage(msg);

        logD("Send Msg finished");
    }

    @Override
    public void createTxtMsg(boolean isGroup, String msgText, String userName, MessageSendCallback callback) {
        logD("createTxtMsg");
        Util.saveInfo2File("DocHX", "HXLog", "createTxtMsg！", true);

        EMMessage txtSendMessage = EMMessage.createTxtSendMessage(msgText, userName);
        sendMsg(isGroup, callback, txtSendMessage);
    }


    /**
     * Fails fast with code 0 when the file is missing, so the caller gets fail() without the SDK
     * being involved.
     */
    @Override
    public void createVoiceMsg(boolean isGroup, String filePath, int duration, String userName, MessageSendCallback callback) {
        logD("createVoiceMsg");

        File file = new File(filePath);
        if (!file.exists()) {
            logW("语音文件地址错误");
            if (callback != null) {
                callback.fail(0);
            }
            return;
        }

        EMMessage msg = EMMessage.createVoiceSendMessage(filePath, duration, userName);

        sendMsg(isGroup, callback, msg);
    }


    /**
     * Same as the shorter voice overload, but it also stores the two strings as message attributes
     * under IMAgent.EM_CLASS_INFO and IMAgent.EM_USER_INFO.
     */
    @Override
    public void createVoiceMsg(boolean isGroup, String filePath, int timeLength, String userName, String string, String string2, MessageSendCallback callback) {
        logD("createVoiceMsg");

        File file = new File(filePath);
        if (!file.exists()) {
            logW("语音文件地址错误");
            if (callback != null) {
                callback.fail(0);
            }
            return;
        }

        EMMessage msg = EMMessage.createVoiceSendMessage(filePath, timeLength, userName);
        msg.setAttribute(IMAgent.EM_CLASS_INFO, string);
        msg.setAttribute(IMAgent.EM_USER_INFO, string2);
        sendMsg(isGroup, callback, msg);
    }


    /**
     * Builds a text message whose body is `des`, tags it with a numeric MsgType via setType, and
     * attaches the two extra strings as attributes; no push-title handling happens here.
     */
    @Override
    public void createCustomMsg(boolean isGroup, MsgBean.Type type, String des, String userName, String string, String string2, MessageSendCallback callback) {
        EMMessage msg = EMMessage.createTxtSendMessage(des, userName);
        setType(msg, type);
        msg.setAttribute(IMAgent.EM_CLASS_INFO, string);
        msg.setAttribute(IMAgent.EM_USER_INFO, string2);
        sendMsg(isGroup, callback, msg);
    }


    /**
     * Maps the enum to the integer written into the "MsgType" attribute, which receivers read to
     * tell custom messages apart; for example ClassWithOther gives 25 and Bind gives 8.
     */
    private void setType(EMMessage msg, MsgBean.Type type) {
        final int MSG_CARTOON = 0;
        final int MSG_ALARM = 1;
        final int MSG_UPGRADE = 2;
        final int MSG_INVITATION = 3;
        final int MSG_TRANSFER = 4;
        final int MSG_RELEASE = 5;
        final int MSG_CONFIRM_REBIND = 6;

        final int MSG_START_RECORD_CARTOON = 7;
        final int MSG_BIND_SUCCESS = 8;
        final int MSG_PUSH_ALL_ABLUM = 9;
        final int MSG_DEMO_MODEL = 10;
        final int MSG_LOCAL_STORY = 11;
        final int MSG_LISTION_STORY = 12;
        final int MSG_PUSH_DIY_CARTOON = 13;
        final int MSG_DELETE_DIY_CARTOON = 14;
        final int MSG_REQ_TA_STATUS = 15;
        final int MSG_TA_STATUS_INFO = 16;

        final int MSG_TEXT_INFO = 17;
        final int MSG_CHATTING = 18;

        final int MSG_READING_MODE = 19;
        final int MSG_GOTO_STATUS = 20;
        final int MSG_CHAT_WITH_OTHER_START = 21;
        final int MSG_CHAT_WITH_OTHER_CARTOOON = 22;
        final int MSG_CLASS_STORY = 23;
        final int MSG_CLASS_AUDIO = 24;
        final int MSG_CLASS_LIVE = 25;

        int msgType;

        switch (type) {
            case Cartoon:
                msgType = MSG_CARTOON;
                break;

            case Alarm:
                msgType = MSG_ALARM;
                break;

            case Upgrade:
                msgType = MSG_UPGRADE;
                break;

            case Invitation:
                msgType = MSG_INVITATION;
                break;

            case TransferOwner:
                msgType = MSG_TRANSFER;
                break;

            case ReleaseTA:
                msgType = MSG_RELEASE;
                break;
            case ReBindOk:
                msgType = MSG_CONFIRM_REBIND;
                break;
            case RecordCartoon:
                msgType = MSG_START_RECORD_CARTOON;
                break;
            case Bind:
                msgType = MSG_BIND_SUCCESS;
                break;
            case PushAllAblum:
                msgType = MSG_PUSH_ALL_ABLUM;
                break;

            case DemoModel:
                msgType = MSG_DEMO_MODEL;
                break;
            case LocalStory:
                msgType = MSG_LOCAL_STORY;
                break;
            case ListionStory:
                msgType = MSG_LISTION_STORY;
                break;

            case DIYCartoon:
                msgType = MSG_PUSH_DIY_CARTOON;
                break;
            case DIYCartoonDel:
                msgType = MSG_DELETE_DIY_CARTOON;
                break;
            case ReqTAStatus:
                msgType = MSG_REQ_TA_STATUS;
                break;
            case TAStatusInfo:
                msgType = MSG_TA_STATUS_INFO;
                break;

            case TextInfoMsg:
                msgType = MSG_TEXT_INFO;
                break;
            case ChatInfoMsg:
                msgType = MSG_CHATTING;
                break;
            case SetReadingModeMsg:
                msgType = MSG_READING_MODE;
                break;

            case GotoStatusMsg:
                msgType = MSG_GOTO_STATUS;
                break;
            case ChatWithOther:
                msgType = MSG_CHAT_WITH_OTHER_START;
                break;

            case ChatWithOtherCartoon:
                msgType = MSG_CHAT_WITH_OTHER_CARTOOON;
                break;
            case ClassStory:
                msgType = MSG_CLASS_STORY;
                break;
            case ClassAudio:
                msgType = MSG_CLASS_AUDIO;
                break;

            case ClassWithOther:
                msgType = MSG_CLASS_LIVE;
                break;

            // Any enum value not listed above is sent with MsgType -1 rather than being rejected.
            default:
                msgType = -1;
                break;
        }

        // The attribute key "MsgType" and the integer values form the wire contract with
        // receivers, so renumbering a constant changes what existing peers decode.
        msg.setAttribute("MsgType", msgType);
    }

    /**
     * Passes a null push title, so the message is marked em_ignore_notification and triggers no
     * offline push.
     */
    @Override
    public void createCustomMsg(boolean isGroup, MsgBean.Type type, String des, String userName, MessageSendCallback callback) {
        createCustomMsg(isGroup, type, des, userName, callback, null);
    }

    /**
     * An empty or null push title suppresses offline push; a non-empty one is nested as
     * {"em_push_title": title} under the em_apns_ext attribute.
     */
    @Override
    public void createCustomMsg(boolean isGroup,  MsgBean.Type type,String des, String userName, MessageSendCallback callback, String pushTitle) {
        logD("createCustomMsg" + des + userName);
        EMMessage msg = EMMessage.createTxtSendMessage(des, userName);
        setType(msg, type);

        if (TextUtils.isEmpty(pushTitle)) {
            /*If this property is set to true, the message will not trigger an offline push.*/
            msg.setAttribute("em_ignore_notification",  true);
        }else{
            /*Set push title*/
            JSONObject jsonObject = new JSONObject();
            // If building the JSON fails, the message is still sent, just without a push title and
            // without the ignore flag.
            try {
                jsonObject.put("em_push_title", pushTitle);
                msg.setAttribute("em_apns_ext", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sendMsg(isGroup, callback, msg);
    }


    /**
     * Goes through IMAgent rather than calling this object directly; when a session is already
     * connected it logs out first and logs in again only after logout succeeds.
     */
    @Override
    public void tryMultipleLogin(final String userName, String password, ILoginCallback callback) {
        logD("IM登陆");

        if (IMAgent.getAgent().isLogined()) {
            IMAgent.getAgent().logout(new EMCallBack() {
                @Override
                public void onSuccess() {
                    // Runs inside the logout callback; if logout fails, neither the login nor the
                    // caller's callback runs.
                    IMAgent.getAgent().login(userName, password, callback);
                }

                @Override
                public void onProgress(int i, String s) {

                }

                @Override
                public void onError(int i, String s) {

                }
            });
        } else {
            IMAgent.getAgent().login(userName, password, callback);
        }
    }

    /**
     * Loads all groups and conversations from local storage into the SDK's memory; it is called
     * from login success.
     */
    @Override
    public void onCreate(Context context) {
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();
    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }


    /**
     * The SDK listener is installed once; calling again only changes which ConnectionListener
     * receives the translated events.
     */
    @Override
    public void regConnectionListener(ConnectionListener listener) {
        if (HX_CONNECT_LISTENER == null) {
            HX_CONNECT_LISTENER = new HXConnectionListener();
            EMClient.getInstance().addConnectionListener(HX_CONNECT_LISTENER);
        }
        this.mConListener = listener;
    }

    @Override
    public void regMsgArrivedListener(MsgArrivedListener listener) {
        logD("regMsgArrivedListener");

        this.msgArrivedListener = listener;
    }

    @Override
    public void unRegMsgArrivedListener() {
        logD("unRegMsgArrivedListener");

        this.msgArrivedListener = null;
    }

    /**
     * Same single-install pattern as regConnectionListener; if adding to the SDK throws,
     * HX_GROUP_LISTENER stays set, so later calls will not retry the add.
     */
    @Override
    public void regGroupChangeListener(GroupChangeListener listener) {
        if (HX_GROUP_LISTENER == null) {
            HX_GROUP_LISTENER = new HXGroupChangeListener();
            try {
                EMClient.getInstance().groupManager().addGroupChangeListener(HX_GROUP_LISTENER);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        this.mGroupListener = listener;
    }


    /**
     * Each call adds a new wrapper to the SDK and overwrites mMsgListener, and unRegMsgListener
     * removes only the stored one; pairing each register with an unregister keeps a single wrapper
     * attached.
     */
    @Override
    public void regMsgListener(MsgListener listener) {
        logD("regMsgListener:" + this);
        mMsgListener = new MyMsgListener(listener);

        try {
            EMClient.getInstance().chatManager().addMessageListener(mMsgListener);
        }catch (Exception e){
            Logger.debug("regMsgListener","regMsgListener fail .." + listener);
            e.printStackTrace();
        }

    }

    /**
     * No-op when nothing is registered; clearing the field keeps a second call from removing the
     * wrapper again.
     */
    @Override
    public void unRegMsgListener() {
        if (mMsgListener != null) {
            logD("unRegMsgListener:" + this);
            EMClient.getInstance().chatManager().removeMessageListener(mMsgListener);
            mMsgListener = null;
        }

    }



    /**
     * Delegates straight to the SDK, and the EMCallBack runs on whatever thread the SDK uses, not
     * through runUIThread.
     */
    @Override
    public void logout(EMCallBack cb) {
        EMClient.getInstance().logout(true, cb);
    }



    @Override
    public void setDebugMode(boolean b) {
        this.isDebug = b;
    }

    /**
     * createAccount blocks, so it runs on a new thread; regSuccess or regFail is called from that
     * background thread, and callers must switch threads themselves before touching UI.
     */
    @Override
    public void register(final String username, final String password, final IRegErrorCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // call method in SDK
                    EMClient.getInstance().createAccount(username, password);

                    if (callback != null) {
                        callback.regSuccess();
                    }

                } catch (final HyphenateException e) {
                    e.printStackTrace();

                    if (callback != null) {
                        callback.regFail();
                    }
                }
            }
        }).start();
    }

    /**
     * Blocking group call on a new thread; success or failure is reported from that thread, and a
     * null callback is tolerated.
     */
    @Override
    public void leaveGroup(final String groupId, final LeaveGroupCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().leaveGroup(groupId);
                    if(callback!=null){
                        callback.leaveSuccess();
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if(callback!=null){
                        callback.leaveFail();
                    }
                }
            }
        }).start();
    }

    /**
     * Creates a group of up to 200 members that anyone may apply to join with owner approval, then
     * reports the id, description and name the SDK returned.
     */
    @Override
    public void createGroup(final String groupName, final String groupDesc, final String[] allMembers,final String reason, final CreateGroupCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EMGroupOptions emGroupOptions = new EMGroupOptions();
                emGroupOptions.maxUsers = 200;
                emGroupOptions.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval;

                try {
                    EMGroup emGroup = EMClient.getInstance().groupManager().createGroup(groupName, groupDesc,
                            allMembers, reason, emGroupOptions);
                    String emGroupId = emGroup.getGroupId();
                    String emGroupDescription = emGroup.getDescription();
                    String emGroupName = emGroup.getGroupName();
                    if(callback!=null){
                        callback.createGroupSuccess(emGroupId,emGroupDescription,emGroupName);
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if(callback!=null){
                        callback.createGroupFail();
                    }
                }
            }
        }).start();
    }

    /**
     * Sends a join request with `des` as the reason; applySuccess means the request was sent, not
     * that it was accepted, since acceptance comes later through onRequestToJoinAccepted.
     */
    @Override
    public void applyJoinToGroup(final String groupId,final String des, final ApplyJoinGroupCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().applyJoinToGroup(groupId,des);
                    if(callback!=null){
                        callback.applySuccess();
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if(callback!=null){
                        callback.applyFail();
                    }
                }
            }
        }).start();
    }

    /**
     * Chooses between adding members directly and sending them invitations, and reports the result
     * from the worker thread.
     */
    @Override
    public void inviteToGroup(final boolean canAddCreator, final String gourpId,
                              final String[] newmembers, final InviteToGroupCallback inviteToGroupCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When true, addUsersToGroup puts the users in the group at once; otherwise
                    // inviteUser sends invitations with no reason text.
                    if(canAddCreator){//invite new members
                        EMClient.getInstance().groupManager().addUsersToGroup(gourpId, newmembers);
                    }else {//invite contacts to a group
                        EMClient.getInstance().groupManager().inviteUser(gourpId, newmembers, null);
                    }

                    inviteToGroupCallback.inviteSuccess();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    inviteToGroupCallback.inviteFail();
                }

            }
        }).start();
    }

    /**
     * Removes one member from the group on a worker thread, with null-safe success and failure
     * callbacks.
     */
    @Override
    public void removeUserFromGroup(final String gourpId,
                                    final String username, final RemoveUserFromGroupCallback removeUserFromGroupCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().removeUserFromGroup(gourpId, username);
                    if (removeUserFromGroupCallback != null) {
                        removeUserFromGroupCallback.removeSuccess();
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if (removeUserFromGroupCallback != null) {
                        removeUserFromGroupCallback.removeFail();
                    }
                }
            }
        }).start();
    }

    /**
     * Destroys the group on a worker thread; the other members learn of it through
     * onGroupDestroyed in their own HXGroupChangeListener.
     */
    @Override
    public void destroyGroup(final String grupId, final DestroyGroupCallback destroyGroupCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().destroyGroup(grupId);
                    if(destroyGroupCallback!=null){
                        destroyGroupCallback.destroySuccess();
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    if(destroyGroupCallback!=null){
                        destroyGroupCallback.destroyFail();
                    }
                }
            }
        }).start();
    }

    /**
     * Derives the chat password from the account and app password; for example account "u1" and pw
     * "p" pass "u1p" to Util.encode with "MD5", so the same inputs always give the same result.
     */
    @Override
    public String generatePW(String account, String pw) {
        logD("userId: " + account);
        return Util.encode(account + pw, "MD5");
    }

    /**
     * Translates SDK connection events into ConnectionListener calls, reading mConListener at
     * event time.
     */
    private class HXConnectionListener implements EMConnectionListener {

        public HXConnectionListener() {

        }

        /**
         * Unlike onDisconnected, this is not posted through runUIThread, so it runs on the SDK's
         * callback thread.
         */
        @Override
        public void onConnected() {
            logD("HXConnectionListener:onConnected");
            if (mConListener != null) {
                mConListener.onConnected();
            }
        }

        /**
         * Sorts the disconnect code into one ConnectionListener method on the main thread; for
         * example 206 calls remoteLogin, while 5 with network available calls serverError(5).
         */
        @Override
        public void onDisconnected(final int error) {
            logD("HXConnectionListener:onDisconnected：" + error);
            runUIThread(new Runnable() {

                @Override
                public void run() {
                    Logger.debug("IM_FUNC", " listener :" + mConListener + "  error " + error);
                    // mConListener is read when the posted task runs, so a listener cleared or
                    // replaced in the meantime is respected.
                    if (null == mConListener) {
                        return;
                    }
                    if (error == 207) {
                        mConListener.beanRemoved();
                    } else if (error == 206 ||
                            error == 217) {
                        mConListener.remoteLogin();
                    } else if (error == 202 ||
                            error == 201) {
                        mConListener.passwordChange(error);
                    } else {
                        // Codes that are not listed fall through to a live network check: netFail
                        // when there is no network, serverError otherwise.
                        if (NetUtils.hasNetwork(mApp)) {
                            mConListener.serverError(error);
                        } else {
                            mConListener.netFail(error);
                        }
                    }
                }
            });
        }

    }

    /**
     * Per-message bridge from the SDK's EMCallBack to the app's MessageSendCallback; every method
     * tolerates a null callback and runs on the SDK's thread.
     */
    private class MyMessageCallback implements EMCallBack {
        private final MessageSendCallback sendCallback;

        MyMessageCallback(MessageSendCallback sendCallback) {
            this.sendCallback = sendCallback;
        }

        @Override
        public void onSuccess() {
            logD("发送成功");

            Util.saveInfo2File("DocHX", "HXLog", "消息发送成功！", true);
            if (sendCallback != null) {
                sendCallback.success();
            }

        }

        @Override
        public void onProgress(int i, String s) {
            logD("发送OnProgress： code :" + i + "\t des:" + s);
            if (sendCallback != null) {
                sendCallback.onProgress(i, s);
            }
        }

        /**
         * Passes the SDK error code through to fail(), unlike the missing-file path in
         * createVoiceMsg, which reports 0.
         */
        @Override
        public void onError(final int i, final String s) {
            logD("发送失败： code :" + i + "\t des:" + s);
            Util.saveInfo2File("DocHX", "HXLog", "----look here---->消息发送失败： code :" + i + "\t des:" + s, true);
            if (sendCallback != null) {
                sendCallback.fail(i);
            }
        }
    }

    /**
     * HX的消息监听，拦截包装
     */
    private class MyMsgListener implements EMMessageListener {
        /**
         * Captured at construction, so each wrapper keeps delivering to the listener it was
         * created with, even after regMsgListener replaces mMsgListener.
         */
        private final MsgListener msgListener;

        public MyMsgListener(MsgListener msgListener) {
            this.msgListener = msgListener;
        }

        /**
         * Wraps each EMMessage in a MsgBean in the same order, logging each one; an empty input
         * gives an empty list.
         */
        private ArrayList<MsgBean> transform(List<EMMessage> lists) {
            ArrayList<MsgBean> list = new ArrayList<MsgBean>();
            for (EMMessage msg : lists) {
                logD("Time:" + msg.getMsgTime() + "\nContent:" + msg.toString());
                list.add(new MsgBean(msg));
            }
            return list;
        }


        @Override
        public void onCmdMessageReceived(List<EMMessage> msgs) {
            logD("onCmdMessageReceived");

        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            logD("onMessageChanged");
        }

        /**
         * Delivery acknowledgements go to the outer msgArrivedListener, which is separate from the
         * wrapped MsgListener and may be null.
         */
        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
            logD("onMessageDeliveryAckReceived");

            if (msgArrivedListener != null) {
                msgArrivedListener.msgArrived(transform(messages));
            }
        }

        @Override

        public void onMessageRecalled(List<EMMessage> list) {

        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            logD("onMessageReadAckReceived");

        }

        /**
         * Incoming messages are converted and handed to the listener given at construction, on the
         * SDK's callback thread.
         */
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            logD("onMessageReceived");

            Util.saveInfo2File("DocHX", "HXLog", "onMessageReceived！", true);
            msgListener.onMessageReceived(transform(messages));
        }
    }

    /**
     * Forwards a subset of SDK group events to mGroupListener, read at event time; the events it
     * does not forward have empty bodies here.
     */
    private class HXGroupChangeListener implements EMGroupChangeListener {

        public HXGroupChangeListener() {

        }

        @Override
        public void onAdminAdded(String groupId, String administrator) {

        }

        @Override
        public void onAdminRemoved(String groupId, String administrator) {

        }

        @Override
        public void onAnnouncementChanged(String groupId, String announcement) {

        }

        /**
         * Logged to the HXLog file as well as debug output, then forwarded if a
         * GroupChangeListener is registered.
         */
        @Override
        public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
            Util.saveInfo2File("DocHX", "HXLog", "onAutoAcceptInvitationFromGroup！", true);
            logD("onAutoAcceptInvitationFromGroup");

            if (mGroupListener != null) {
                mGroupListener.onAutoAcceptInvitationFromGroup(groupId, inviter, inviteMessage);
            }
        }

        @Override
        public void onGroupDestroyed(String groupId, String groupName) {
            Util.saveInfo2File("DocHX", "HXLog", "onGroupDestroy！", true);
            logD("onGroupDestroy");

            if (mGroupListener != null) {
                mGroupListener.onGroupDestroy(groupId, groupName);
            }
        }

        @Override
        public void onInvitationAccepted(String groupId, String invitee, String reason) {
            Util.saveInfo2File("DocHX", "HXLog", "onInvitationAccepted！", true);
            logD("onInvitationAccpted");

            if (mGroupListener != null) {
                mGroupListener.onInvitationAccpted(groupId, invitee, reason);
            }

        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {
            Util.saveInfo2File("DocHX", "HXLog", "onInvitationDeclined！", true);
            logD("onInvitationDeclined");

            if (mGroupListener != null) {
                mGroupListener.onInvitationDeclined(groupId, invitee, reason);
            }
        }

        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            Util.saveInfo2File("DocHX", "HXLog", "onInvitationReceived！", true);
            logD("onInvitationReceived");

            if (mGroupListener != null) {
                mGroupListener.onInvitationReceived(groupId, groupName, inviter, reason);
            }

        }

        @Override
        public void onMemberExited(String groupId, String member) {

        }

        @Override
        public void onMemberJoined(String groupId, String member) {

        }

        @Override
        public void onMuteListAdded(String groupId, List<String> list, long muteExpire) {
            final StringBuilder sb = new StringBuilder();
            for (String name : list) {
                sb.append(name).append(",");
            }
        }

        @Override
        public void onMuteListRemoved(String groupId, List<String> list) {
            final StringBuilder sb = new StringBuilder();
            for (String name : list) {
                sb.append(name).append(",");
            }
        }

        @Override
        public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {

        }

        /**
         * Reaches the applicant once the group owner approves the request sent by
         * applyJoinToGroup, and is forwarded as onApplicationAccept.
         */
        @Override
        public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {
            Util.saveInfo2File("DocHX", "HXLog", "onRequestToJoinAccepted！", true);
            logD("onApplicationAccept");

            if (mGroupListener != null) {
                mGroupListener.onApplicationAccept(groupId, groupName, accepter);
            }

        }

        @Override
        public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {
            Util.saveInfo2File("DocHX", "HXLog", "onRequestToJoinDeclined！", true);
            logD("onApplicationDeclined");

            if (mGroupListener != null) {
                mGroupListener.onApplicationDeclined(groupId, groupName, decliner, reason);
            }

        }

        /**
         * Only logged to the HXLog file; no GroupChangeListener method is called for incoming join
         * requests.
         */
        @Override
        public void onRequestToJoinReceived(String groupId, String groupName, String applicant, String reason) {
            Util.saveInfo2File("DocHX", "HXLog", "onRequestToJoinReceived！", true);

        }

        @Override
        public void onSharedFileAdded(String groupId, EMMucSharedFile emMucSharedFile) {

        }

        @Override
        public void onSharedFileDeleted(String groupId, String fileId) {

        }

        /**
         * Reported to this user after being removed from a group, for example through
         * removeUserFromGroup called by the owner, and forwarded with the group id and name.
         */
        @Override
        public void onUserRemoved(String groupId, String groupName) {
            Util.saveInfo2File("DocHX", "HXLog", "onUserRemoved！", true);
            logD("onUserRemoved");

            if (mGroupListener != null) {
                mGroupListener.onUserRemoved(groupId, groupName);
            }
        }
    }
}
