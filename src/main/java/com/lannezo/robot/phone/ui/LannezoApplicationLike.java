/*
 * Serves as the application object: onCreate sets up the engine, logging, update checks,
 * statistics, the IM agent with its listeners, several SDKs, skins and address data. The IM agent
 * delivers message batches to onMessageReceived, which splits them into device and system messages
 * (upgrade, rebind, cartoon, binding, story, alarm, status, private chat) and IM chat messages.
 * Handlers store messages through DBOperation, raise notifications numbered by one shared static
 * unread counter, and post events on the engine bus so screens can refresh. UI work such as
 * toasts, activity starts, dialog hiding and vibration is handed to the main thread through the
 * engine.
 */
package com.lannezo.robot.phone.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.kepler.KeplerSdk;
import com.lannezo.huidu.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.ConnectionListener;
import com.lannezo.imlib.inf.GroupChangeListener;
import com.lannezo.imlib.inf.MsgListener;
import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.appbean.alarm.GetAlarmResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.system.VersionUpdateResult;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.biz.DBOperation;
import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.app.util.address.AddressLoader;
import com.lannezo.robot.phone.business.data.immessage.ChatMsg;
import com.lannezo.robot.phone.business.data.push.ChatInfoMsg;
import com.lannezo.robot.phone.business.database.DatabaseConfig;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUpdater;
import com.lannezo.robot.phone.util.EngineInitializer;
import com.lannezo.robot.phone.util.EnvironmentConfig;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.account.bind.ChooseCharacterActivity;
import com.lannezo.robot.phone.ui.account.bind.RebindActivity;
import com.lannezo.robot.phone.ui.account.login.LoginActivity;
import com.lannezo.robot.phone.ui.account.wifiset.WifiSetActivity;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonNotification;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.im.ChatDActivity;
import com.lannezo.robot.phone.ui.im.ChatMessageManager;
import com.lannezo.robot.phone.ui.im.IMActivity;
import com.lannezo.robot.phone.ui.im.ImLogger;
import com.lannezo.robot.phone.ui.im.MsgListFragment;
import com.lannezo.robot.phone.ui.listen.newlisten.CollectionContentActivity;
import com.lannezo.robot.phone.ui.mainpage.main.StatusEvent;
import com.lannezo.robot.phone.ui.mainpage.main.readreport.ReadReportFragment;
import com.lannezo.robot.phone.ui.mine.first.MinePresenter;
import com.lannezo.robot.phone.ui.mine.view.UpgradeActivity;
import com.lannezo.robot.phone.ui.skin.ButtonAttr;
import com.lannezo.robot.phone.ui.skin.ListenIconAttr;
import com.lannezo.robot.phone.ui.skin.OptionIconAttr;
import com.lannezo.robot.phone.ui.skin.TabIconAttr;
import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.hyphenate.EMCallBack;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.basic.YouzanBasicSDKAdapter;

import g.a.a.c_2;
import skin.loader.core.manager.SkinManager;

import java.util.List;

public class LannezoApplicationLike extends Application implements MsgListener {
    public static boolean appStateFlag;
    /**
     * Read only in onMessageReceived here: when true a ChatInfoMsg becomes a
     * ChatDActivity.ReciveMsgEvent, otherwise a MsgListFragment.ReceiveMsgEvent.
     */
    public static boolean chatDetailMode = false;
    /**
     * Assigned at the start of onCreate, so getAppContext returns null until the application has
     * been created.
     */
    private static Application appInstance;
    /**
     * When true, private-chat messages raise no notification and IM messages are neither stored
     * nor notified; only ChatInfoMsg messages still produce a bus event.
     */
    private static boolean messagesBlocked;
    private static boolean started = false;
    /**
     * Running total shown as "[n条]" in chat and family-circle notifications; both notify methods
     * raise it and only resetUnreadCount brings it back to zero.
     */
    private static int unreadCount = 0;

    public static void setStarted() {
        started = true;
    }

    /**
     * Order matters: the owner-transfer check runs first so the role is updated before storage,
     * then the message is stored under its recipient id, and only then is a notification raised,
     * which also raises the unread counter.
     */
    private void saveAndNotifyMessage(MsgBean msgBean) {
        Logger.debug("tag", "" + msgBean);
        this.handleOwnerTransfer(msgBean);
        DBOperation.use().importSingleMsg(msgBean.getTo(), msgBean);
        this.notifyFamilyMessage();
    }

    /**
     * Called when a group is destroyed or the user is removed from it, so that group's stored
     * messages do not linger in the list.
     */
    private void deleteGroupMessages(String groupId) {
        DBOperation.use().delGroupMsgByID(groupId);
    }

    public static void setMessagesBlocked(boolean blocked) {
        messagesBlocked = blocked;
    }

    public static Context getAppContext() {
        return appInstance;
    }

    /**
     * Builds the conversation key "to_from" on the message itself, e.g. to "12" and from "34" give
     * "12_34"; onMessageReceived reads that key right after this call to keep per-conversation
     * unread counts.
     */
    private void notifyChatMessage(MsgBean msgBean) {
        Logger.debug("tag", "" + msgBean);
        msgBean.setChatWithSomeBody(msgBean.getTo() + "_" + msgBean.getFrom());
        // The parsed ChatInfoMsg supplies the name, group id and head passed into the
        // notification's intent together with the sender id parsed as an int.
        ChatInfoMsg chatInfo = JsonHelper.fromJsonSafe(msgBean.getContent(), ChatInfoMsg.class);
        DBOperation.use().importChatOtherMsg(msgBean, false);
        int count = incrementUnreadCount();
        // Uses notification id 0, the same id as notifyFamilyMessage; e.g. with the counter at 2
        // this shows "[3条]" and passes 3 to notifyWithCount.
        AppFacade.newNotificationHelper(this).setTitle("绘读").setContent(String.format("[%d条]您的收到一条新消息", new Object[]{Integer.valueOf(count)})).setSmallIcon(R.drawable.icon).setNotificationId(0).setContentIntentWithExtras(IMActivity.class, Integer.parseInt(msgBean.getFrom()), chatInfo.name, chatInfo.mineGroupID, chatInfo.head).notifyWithCount(count);
    }

    /**
     * Posts to the main thread so IM callbacks running on other threads can show a toast.
     */
    private void showToast(final String text) {
        AppFacade.getEngine().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(text);
            }
        });
    }

    /**
     * Called once after a whole batch, so a batch with several qualifying messages still yields a
     * single StatusEvent(true); nothing is posted when refresh is false.
     */
    private void postMainPageRefresh(boolean refresh) {
        if (refresh) {
            AppFacade.getEngine().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AppFacade.getEngine().getBus().post(new StatusEvent(true));
                }
            });
        }

    }

    /**
     * Pre-increment returns the new value: from 0 the first call returns 1, the second 2.
     */
    public static int incrementUnreadCount() {
        return ++unreadCount;
    }

    private void handleOwnerTransfer(MsgBean msgBean) {
        // The role is changed only for a transfer-owner message whose content contains this user's
        // phone number; other transfer messages are stored without any role change.
        if (msgBean.isTransferOwnerType() && msgBean.getContent().contains(AppFacade.getEngine().getUserPhone())) {
            AppFacade.getEngine().setRole(0);
            AppFacade.getEngine().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MinePresenter.getInstance().refreshInfo();
                }
            });
        }

    }

    public static void resetUnreadCount() {
        unreadCount = 0;
    }

    /**
     * Runs after SkinManager.init in onCreate and registers four skin attribute handlers under the
     * names "tab_icon", "option_icon", "listen_icon" and "button".
     */
    private void initBottomTabs() {
        c_2.a(true);
        c_2.b(true);
        c_2.c(true);
        c_2.e();
        c_2.a("tab_icon", new TabIconAttr());
        c_2.a("option_icon", new OptionIconAttr());
        c_2.a("listen_icon", new ListenIconAttr());
        c_2.a("button", new ButtonAttr());
    }

    /**
     * Registers this object as the message listener before the group and connection listeners;
     * onCreate wraps this call in a try so a failure here is logged and startup goes on.
     */
    private void initIMAgent() {
        IMAgent.getAgent().setDebugMode(true);
        IMAgent.getAgent().init(this, DatabaseConfig.DATABASE_NAME);
        IMAgent.getAgent().regMsgListener(this);
        IMAgent.getAgent().regGroupChangeListener(new GroupChangeListener() {
            @Override
            public void onApplicationAccept(String groupId, String groupName, String accepter) {
            }

            @Override
            public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
            }

            @Override
            public void onApplicationReceived(String groupId, String groupName, String applicant, String reason) {
            }

            @Override
            public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
            }

            @Override
            public void onGroupDestroy(String groupID, String reason) {
                // Only a match with the engine's current group id sends the user to character
                // choice; any other group's messages are deleted and the message list is told to
                // refresh for that group.
                if (TextUtils.equals(AppFacade.getEngine().getGroupId(), groupID)) {
                    LannezoApplicationLike.this.startChooseCharacter();
                } else {
                    Logger.debug("IM_FUNC", "您的班级群被解散");
                    LannezoApplicationLike.this.deleteGroupMessages(groupID);
                    AppFacade.getEngine().post(new MsgListFragment.ReceiveMsgEvent(groupID));
                }

            }

            @Override
            public void onInvitationAccpted(String groupId, String invitee, String reason) {
            }

            @Override
            public void onInvitationDeclined(String groupId, String invitee, String reason) {
            }

            @Override
            public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            }

            @Override
            public void onUserRemoved(String groupID, String reason) {
                // For the current group the bound hardware and robot ids are cleared, a toast is
                // shown, stored messages are deleted and character choice is opened; other groups
                // only lose their messages and refresh the list.
                if (TextUtils.equals(AppFacade.getEngine().getGroupId(), groupID)) {
                    LannezoApplicationLike.this.resetStatusIds();
                    LannezoApplicationLike.this.showToast("您被移除了家庭圈");
                    LannezoApplicationLike.this.deleteGroupMessages(groupID);
                    LannezoApplicationLike.this.startChooseCharacter();
                } else {
                    Logger.debug("IM_FUNC", "您被移除了班级群");
                    LannezoApplicationLike.this.deleteGroupMessages(groupID);
                    AppFacade.getEngine().post(new MsgListFragment.ReceiveMsgEvent(groupID));
                }

            }
        });
        IMAgent.getAgent().regConnectionListener(new ConnectionListener() {
            @Override
            public void beanRemoved() {
                ImLogger.getInstance().logWarn("beanRemoved");
            }

            @Override
            public void netFail(int code) {
                Logger.debug("IM_FUNC", "netFail" + code);
            }

            @Override
            public void onConnected() {
                ImLogger.getInstance().logWarn("onConnected");
            }

            @Override
            public void passwordChange(int code) {
                Logger.debug("IM_FUNC", "passwordChange" + code);
            }

            // The dialog is hidden on the main thread first; the login screen and toast follow
            // only when logout succeeds, while a failed logout is just logged.
            @Override
            public void remoteLogin() {
                AppFacade.getEngine().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        FragmentFactory.getRegistry().hideAlertDialogSafe();
                    }
                });
                IMAgent.getAgent().logout(new EMCallBack() {
                    @Override
                    public void onError(int code, String error) {
                        Logger.debug("IM_FUNC", "logout fail  code =" + code + "desc = " + error);
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onSuccess() {
                        ImLogger.getInstance().logWarn("remoteLogin");
                        LannezoApplicationLike.this.startLoginActivity();
                        LannezoApplicationLike.this.showToast("账号异地登陆");
                    }
                });
                ImLogger.getInstance().logWarn("remoteLogin");
            }

            @Override
            public void serverError(int code) {
                // Besides logging, a server error restarts the chat message timers.
                Logger.debug("IM_FUNC", "serverError" + code);
                ChatMessageManager.startTimers();
            }
        });
    }

    /**
     * Runs on the main thread and starts ChooseCharacterActivity with the same intent flags as
     * restartToMain and restartToRebind.
     */
    private void startChooseCharacter() {
        AppFacade.getEngine().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LannezoApplicationLike.this, ChooseCharacterActivity.class);
                intent.setFlags(268468224);
                LannezoApplicationLike.this.startActivity(intent);
            }
        });
    }

    private void startLoginActivity() {
        AppFacade.getEngine().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LoginActivity.start(LannezoApplicationLike.this);
            }
        });
    }

    /**
     * Sets both the bound hardware id and the robot id to -1; called only when the user is removed
     * from the current group.
     */
    private void resetStatusIds() {
        AppFacade.getEngine().setBoundHardwareId(Integer.valueOf(-1));
        AppFacade.getEngine().setRobotId(Integer.valueOf(-1));
    }

    /**
     * Requests habit info with arguments 0 and 20; the alert dialog is hidden on success and on
     * failure alike.
     */
    private void fetchAlarmSettings() {
        AppFacade.getContentManager().getBabyHabitInfo(0, 20, new AppFacade.SimpleTaskListener() {
            public void handleHabitInfo(String task, Response<?> response) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                // Only a successful response whose result is a GetAlarmResult changes settings:
                // start and end times are stored first, then read back to apply the no-ring window
                // together with the current disturb-open flag.
                if (response.isSuccess() && response.result instanceof GetAlarmResult) {
                    AppFacade.getEngine().setDisturbStartTime(((GetAlarmResult) response.result).starttime);
                    AppFacade.getEngine().setDisturbEndTime(((GetAlarmResult) response.result).endtime);
                    AppFacade.getEngine().setNoRingTime(AppFacade.getEngine().getDisturbStartTime(), AppFacade.getEngine().getDisturbEndTime(), AppFacade.getEngine().isDisturbOpen());
                }

            }

            @Override
            public void taskFail(String task, int code, Object result) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }

            @Override
            public void taskOk(String task, Object result) {
                // taskOk casts the result to Response before handing it on, so a result of any
                // other type fails the cast.
                this.handleHabitInfo(task, (Response) result);
            }
        });
    }

    /**
     * Shares notification id 0 and the unread counter with notifyChatMessage, and opens IMActivity
     * without extras.
     */
    private void notifyFamilyMessage() {
        int count = incrementUnreadCount();
        AppFacade.newNotificationHelper(this).setTitle("绘读").setContent(String.format("[%d条]您的家庭圈收到一条新消息", new Object[]{Integer.valueOf(count)})).setSmallIcon(R.drawable.icon).setNotificationId(0).setContentIntent(IMActivity.class).notifyWithCount(count);
    }

    /**
     * Uses notification id 1 with a fixed count of 1; the text combines the product id with the
     * upgrade version held by SystemManager, which onMessageReceived saves before calling this.
     */
    private void notifyUpgradeAvailable() {
        AppFacade.newNotificationHelper(this).setTitle("绘读").setContent(String.format("您的%s可以升级到%s版本了", new Object[]{AppFacade.getEngine().getProductId(), SystemManager.getInstance().getUpgradeVersion()})).setSmallIcon(R.drawable.icon).setNotificationId(1).setContentIntent(UpgradeActivity.class).notifyWithCount(1);
    }

    /**
     * Vibrates for 400 ms on the main thread; onMessageReceived calls it at most once per batch.
     */
    private void pauseBriefly() {
        AppFacade.getEngine().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.vibrate(400L);
            }
        });
    }

    private void restartToMain() {
        AppFacade.getEngine().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LannezoApplicationLike.this, MainActivity.class);
                intent.setFlags(268468224);
                LannezoApplicationLike.this.startActivity(intent);
            }
        });
    }

    private void restartToRebind() {
        AppFacade.getEngine().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LannezoApplicationLike.this, RebindActivity.class);
                intent.setFlags(268468224);
                LannezoApplicationLike.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate() {
        // appInstance is set right after super.onCreate so getAppContext works for every later
        // step.
        super.onCreate();
        appInstance = this;
        // AppFacade is initialised before every later step, since most of them call
        // AppFacade.getEngine().
        AppFacade.getEngine().init(this);
        // Logging is disabled only when the build type is "release".
        Logger.setLogDisabled("release".equals(EnvironmentConfig.getBuildType()));
        Logger.debug("task", "applicationLike init....");
        EngineInitializer.getInstance().init();
        AppUpdater.init(this);
        Logger.debug("task", "applicationLike init....  db is 8");
        AppFacade.getEngine().setMachineType(DeviceModel.getAppType());
        // The task resets chat state, goes to login with a null argument and then clears the
        // stored password, in that order.
        AppFacade.getEngine().setPostLoginTask(new Runnable() {
            @Override
            public void run() {
                ChatMessageManager.getInstance().resetState();
                AccountManager2.getInstance().gotoLogin(null);
                AppFacade.getEngine().clearUserPassword();
            }
        });
        StatisticsManager.getInstance().initWithChannel(this, "YOUR_STATS_APP_KEY", EnvironmentConfig.getEnvironment(this));
        // A failing IM setup is caught so album, shop, Kepler, skin and address setup still run.
        try {
            initIMAgent();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("LannezoApplicationLike", "init im has a error ...." + e.getMessage());
        }
        AlbumMangger.getInstance().init(this, "YOUR_ALBUM_APP_SECRET");
        YouzanSDK.init(this, "YOUR_YOUZAN_CLIENT_ID", new YouzanBasicSDKAdapter());
        KeplerSdk.init(this);
        SkinManager.getInstance().init(this);
        // Tab skin attributes are registered only after SkinManager.init on the line above.
        this.initBottomTabs();
        // Address data is loaded from the raw location resource using the loader's file name and
        // format.
        AddressLoader.create(this).load(this.getResources().openRawResource(R.raw.location), AddressLoader.dataFileName, AddressLoader.dataFormat);
    }

    @Override
    public void onMessageReceived(List<MsgBean> messages) {
        // alerted limits vibration to one per batch; needRefresh collects whether any IM message
        // should refresh the main page after the loop.
        boolean alerted = false;
        boolean needRefresh = false;

        for (MsgBean msgBean : messages) {
            // Messages that are not IM messages are dispatched by type, and only the first
            // matching type is handled.
            if (!msgBean.isIMMsg()) {
                if (msgBean.isUpgradeType()) {
                    Logger.debug("LannezoApplicationLike", "onMessageReceived: " + msgBean.toString());
                    UpgradeActivity.UpgradeEvent upgradeEvent = new UpgradeActivity.UpgradeEvent();
                    upgradeEvent.result = JsonHelper.fromJsonSafe(msgBean.getContent(), VersionUpdateResult.class);
                    // The result's msg field is parsed as the upgrade status, e.g. "1" takes the
                    // upgrade-available path below; statuses other than 0 and 1 are only saved and
                    // posted.
                    int upgradeStatus = Integer.parseInt(upgradeEvent.result.msg);
                    SystemManager.getInstance().saveUpgradeStatus(upgradeStatus, upgradeEvent.result.version);
                    // Status 0 records the reported version, and its version code when one is
                    // present.
                    if (upgradeStatus == 0) {
                        AppFacade.getEngine().setTaVersion(upgradeEvent.result.version);

                        // A non-numeric version code is printed and ignored, so the event below is
                        // still posted.
                        try {
                            if (upgradeEvent.result.versioncode != null) {
                                AppFacade.getEngine().setTaVersionCode(Integer.parseInt(upgradeEvent.result.versioncode));
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if (upgradeStatus == 1) {
                        SystemManager.getInstance().saveUpgradeNote(upgradeEvent.result.updatenote);
                        // When the low-version check is still needed, a custom Upgrade message
                        // "start_check" is sent to the current group instead of showing the
                        // notification.
                        if (!SystemManager.getInstance().isNotNeedCheckLowVersion()) {
                            IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.Upgrade, "start_check", AppFacade.getEngine().getGroupId(), null);
                        } else {
                            this.notifyUpgradeAvailable();
                        }
                    }

                    try {
                        if (upgradeEvent.result.versioncode != null) {
                            SystemManager.getInstance().saveUpgradeVersionCode(Integer.parseInt(upgradeEvent.result.versioncode));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    Logger.debug("LannezoApplicationLike", "post...event" + upgradeEvent);

                    // The upgrade event is posted for every status, after the status and version
                    // code have been saved.
                    AppFacade.getEngine().post(upgradeEvent);
                } else if (msgBean.isReleaseTAType()) {
                    this.restartToRebind();
                } else if (msgBean.isReBindOKType()) {
                    this.restartToMain();
                } else if (msgBean.isRecordCartoonType()) {
                    CartoonManager.SyncCartoonRecord record = JsonHelper.fromJsonSafe(msgBean.getContent(), CartoonManager.SyncCartoonRecord.class);
                    if (record.type.equals("cartoon_read_report")) {
                        AppFacade.getEngine().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 10000L);
                    } else if (record.type.equals("read_cartoon_notification")) {
                        // A "read_cartoon_notification" record is shown as a notification; other
                        // record types are ignored.
                        CartoonNotification.getInstance().showNotification(record);
                    }
                } else if (msgBean.isBindType()) {
                    // Binding content "reconnection" just closes the Wi-Fi setup screen; any other
                    // content is handed to handleBindOk.
                    if (msgBean.getContent().equals("reconnection")) {
                        WifiSetActivity.finishCurrentActivity();
                    } else {
                        WifiSetActivity.handleBindOk(msgBean.getContent());
                    }
                } else if (msgBean.isListionStoryMsg()) {
                    Logger.debug("LannezoApplicationLike", "now playing track ...");
                    PushStoryMsg storyMsg = JsonHelper.fromJsonSafe(msgBean.getContent(), PushStoryMsg.class);
                    Logger.debug("LannezoApplicationLike", "pushStoryMsg" + storyMsg.getAblumid() + "  " + storyMsg.getTrackId());
                    CollectionContentActivity.RefreshEvent refreshEvent = new CollectionContentActivity.RefreshEvent();
                    refreshEvent.storyMsg = storyMsg;
                    Logger.debug("LannezoApplicationLike", "post...play..now ..event" + refreshEvent);
                    // The story is posted as a refresh event and also saved on the engine as the
                    // play-now message.
                    AppFacade.getEngine().post(refreshEvent);
                    AppFacade.getEngine().setPlayNowMsg(storyMsg);
                } else if (msgBean.isAlarmType()) {
                    // An alarm message carries no settings itself; it triggers a fresh fetch from
                    // the server.
                    this.fetchAlarmSettings();
                } else if (msgBean.isTAStatusInfoType()) {
                    // Status messages are wrapped unchanged and posted for the read-report screen.
                    ReadReportFragment.MessageHolder holder = new ReadReportFragment.MessageHolder();
                    holder.msg = msgBean;
                    Logger.debug("LannezoApplicationLike", "post...ta..now .status.event" + msgBean.getContent());
                    AppFacade.getEngine().post(holder);
                } else if (msgBean.isChatOtherMsgType() || msgBean.isChatOtherCartoonMsgType()) {
                    if (messagesBlocked) {
                        return;
                    }

                    // notifyChatMessage must run before the next two lines, since it sets the
                    // chatWithSomeBody key they read.
                    this.notifyChatMessage(msgBean);
                    AppFacade.getEngine().getUnreadMsg(msgBean.getChatWithSomeBody());
                    AppFacade.getEngine().incrementUnreadMsg(msgBean.getChatWithSomeBody());
                    // The list refresh targets the message's group id.
                    AppFacade.getEngine().post(new MsgListFragment.ReceiveMsgEvent(msgBean.groupid));
                }
            } else {
                // Vibration happens for the first IM message of the batch, even while messages are
                // blocked.
                if (!alerted) {
                    this.pauseBriefly();
                    alerted = true;
                }

                if (messagesBlocked) {
                    // While blocked, only ChatInfoMsg messages with a parsed info list produce an
                    // event; nothing is stored or notified.
                    if (msgBean.getType() == MsgBean.Type.ChatInfoMsg) {
                        ChatMsg chatMsg = JsonHelper.fromJsonSafe(msgBean.getContent(), ChatMsg.class);
                        if (chatMsg != null && chatMsg.info != null) {
                            Object event;
                            if (chatDetailMode) {
                                // An empty info list gives -1 and any other size gives 1, e.g. an
                                // info list of 3 entries posts an event with 1.
                                event = new ChatDActivity.ReciveMsgEvent(chatMsg.info.size() == 0 ? -1 : 1);
                            } else {
                                event = new MsgListFragment.ReceiveMsgEvent(chatMsg.info.size() == 0 ? -1 : 1);
                            }

                            AppFacade.getEngine().post(event);
                        }
                    }

                    return;
                }

                // Stored, owner-transfer checked and notified before the refresh and event
                // handling below.
                this.saveAndNotifyMessage(msgBean);
                // Audio, chat-info, text-info, cartoon-chat and the three class message types mark
                // the page for a single refresh after the loop.
                if (msgBean.isAudioType() || msgBean.isChatInfoMsgType() || msgBean.isTextInfoMsgType() || msgBean.isChatOtherCartoonMsgType() || msgBean.getType() == MsgBean.Type.ClassStory || msgBean.getType() == MsgBean.Type.ClassAudio || msgBean.getType() == MsgBean.Type.ClassWithOther) {
                    needRefresh = true;
                }

                // A ChatInfoMsg posts the same -1 or 1 event as in the blocked branch; every other
                // IM type raises the recipient's unread count and refreshes the list for its
                // group.
                if (msgBean.getType() == MsgBean.Type.ChatInfoMsg) {
                    ChatMsg chatMsg = JsonHelper.fromJsonSafe(msgBean.getContent(), ChatMsg.class);
                    if (chatMsg != null && chatMsg.info != null) {
                        Object event;
                        if (chatDetailMode) {
                            event = new ChatDActivity.ReciveMsgEvent(chatMsg.info.size() == 0 ? -1 : 1);
                        } else {
                            event = new MsgListFragment.ReceiveMsgEvent(chatMsg.info.size() == 0 ? -1 : 1);
                        }

                        AppFacade.getEngine().post(event);
                    }
                } else {
                    AppFacade.getEngine().incrementUnreadMsg(msgBean.getTo());
                    AppFacade.getEngine().post(new MsgListFragment.ReceiveMsgEvent(msgBean.groupid));
                }
            }
        }

        // Runs once per batch after every message has been handled.
        this.postMainPageRefresh(needRefresh);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Calls the engine's logFinish after the platform's own onTerminate handling.
        AppFacade.getEngine().logFinish();
    }
}
