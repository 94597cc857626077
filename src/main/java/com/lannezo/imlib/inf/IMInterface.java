/*
 * Defines the single seam between the app and the IM SDK: callers sign in, send messages and
 * manage groups and accounts through it, and learn the results through the callback types of this
 * package. Most calls take a callback instead of returning a value. Several of those callbacks
 * arrive on a worker thread, so UI work in them has to be moved to the main thread. The onCreate,
 * onResume and onStop hooks take the context of the hosting screen.
 */
package com.lannezo.imlib.inf;

import android.app.Application;
import android.content.Context;

import com.hyphenate.EMCallBack;
import com.lannezo.imlib.MsgBean;

/**
 * The IM functions the app uses: sign-in, sending text, voice and typed custom messages to a user
 * or a group, groups, and the listeners for incoming messages, connection and group events.
 */
public interface IMInterface {

    void applyJoinToGroup(String groupId, String reason, ApplyJoinGroupCallback callback);

    /**
     * The overloads differ only in the extra data they carry: a push title, or class and user info
     * attached to the message.
     */
    void createCustomMsg(boolean isGroup, MsgBean.Type type, String content, String to, MessageSendCallback callback);

    void createCustomMsg(boolean isGroup, MsgBean.Type type, String content, String to, MessageSendCallback callback, String pushTitle);

    void createCustomMsg(boolean isGroup, MsgBean.Type type, String content, String to, String classInfo, String userInfo, MessageSendCallback callback);

    void createGroup(String groupName, String groupDesc, String[] allMembers, String reason, CreateGroupCallback callback);

    void createTxtMsg(boolean isGroup, String content, String to, MessageSendCallback callback);

    /**
     * The duration is passed as given; a file that does not exist reaches the callback as fail(0).
     */
    void createVoiceMsg(boolean isGroup, String filePath, int duration, String to, MessageSendCallback callback);

    void createVoiceMsg(boolean isGroup, String filePath, int duration, String to, String classInfo, String userInfo, MessageSendCallback callback);

    void destroyGroup(String groupId, DestroyGroupCallback callback);

    String generatePW(String account, String password);

    int getMsgHistory(String id);

    int getUnReadMsgCount(String id);

    void init(Application app, String appKey);

    void inviteToGroup(boolean canAddCreator, String groupId, String[] members, InviteToGroupCallback callback);

    boolean isLogined();

    void leaveGroup(String groupId, LeaveGroupCallback callback);

    void login(String userName, String password, ILoginCallback callback);

    /**
     * Unlike the other calls, logout reports through the IM SDK's own EMCallBack.
     */
    void logout(EMCallBack callback);

    void markUnRead2Read(String id);

    void onCreate(Context context);

    void onStop(Context context);

    void onResume(Context context);

    void regConnectionListener(ConnectionListener listener);

    void regGroupChangeListener(GroupChangeListener listener);

    void regMsgArrivedListener(MsgArrivedListener listener);

    void regMsgListener(MsgListener listener);

    void register(String userName, String password, IRegErrorCallback callback);

    void removeUserFromGroup(String groupId, String userName, RemoveUserFromGroupCallback callback);

    void setDebugMode(boolean debugMode);

    void tryMultipleLogin(String userName, String password, ILoginCallback callback);

    void unRegMsgArrivedListener();

    void unRegMsgListener();

    void updateUserPassword(String userName, String password, IUpdatePasswordCallback callback);
}
