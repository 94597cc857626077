/*
 * Builds request actions for the robot backend and sends them through RequestFactory or an
 * AppFacade task helper. It covers habit alarms, message collections, stories, book lists, device
 * state, feedback and user info, as well as push messages to the app or hardware channel. Each
 * action calls initAllId() before it is sent, and results come back to the caller's
 * SimpleTaskListener. For alarm changes, a PreOkListener first broadcasts the changed alarm list
 * to the engine's IM group. Read and unread message history is kept as JSON in the default
 * SharedPreferences, under a key made of a prefix plus the current group id.
 */
package com.lannezo.robot.app.biz;

import android.os.Bundle;
import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.app.appbean.account.BindOKMsg;
import com.lannezo.robot.app.appbean.alarm.AlarmBean;
import com.lannezo.robot.app.appbean.alarm.DelAlarmAction;
import com.lannezo.robot.app.appbean.alarm.GetAlarmAction;
import com.lannezo.robot.app.appbean.alarm.GetAlarmResult;
import com.lannezo.robot.app.appbean.alarm.RegAlarmAction;
import com.lannezo.robot.app.appbean.base.ActionData;
import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.booklist.GetBooklistResult;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.appbean.info.UpdateUserInfoAction;
import com.lannezo.robot.app.appbean.msg.CollectionMsgBean;
import com.lannezo.robot.app.appbean.msg.DelCollectAction;
import com.lannezo.robot.app.appbean.msg.GetCollectAction;
import com.lannezo.robot.app.appbean.msg.RegCollectAction;
import com.lannezo.robot.app.appbean.msg.RegCollectResult;
import com.lannezo.robot.app.appbean.product.ProductFeedbackAction;
import com.lannezo.robot.app.appbean.push.PushAction;
import com.lannezo.robot.app.appbean.state.GetTAStateResult;
import com.lannezo.robot.app.appbean.state.UpdateStateAction;
import com.lannezo.robot.app.appbean.story.QueryStoryAction;
import com.lannezo.robot.app.appbean.story.QueryStoryResult;
import com.lannezo.robot.phone.business.data.push.PushMsg;
import com.lannezo.robot.phone.business.data.push.RecordMsg;
import com.lannezo.robot.phone.business.data.push.StatusMsg;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.AppFacade.PreOkListener;
import com.lannezo.robot.phone.core.AppFacade.SimpleTaskListener;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.RequestFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ContentManager {

    private static final String TAG = ContentManager.class.getSimpleName();
    public static final String BIND_FAILED = "0";
    /**
     * Eager singleton: the constructor is private and getInstance() always returns this one
     * object, so all callers share the isDebug flag.
     */
    private static final ContentManager instance = new ContentManager();

    /**
     * Nothing in this class ever changes this flag, so the log helpers below are limited only by
     * their check for empty messages.
     */
    private boolean isDebug = true;
    private ContentManager() {
        logD("ContentManager is init......");
    }

    public static ContentManager getInstance() {
        return instance;
    }

    // 推送消息类型 通知
    private boolean isNotification(int type) {
        // Type 1 is the only type that makes pushMsg send the raw message text instead of the JSON
        // of the whole PushMsg.
        return type == 1;
    }

    /**
     * 闹钟变动类型通知
     */
    private void pushAlarmChangeMsg(List<AlarmBean> bean) {
        // Serializes the list to JSON and sends it as an Alarm custom IM message to the engine's
        // group id. Every callback method is empty, so a failed broadcast is never reported to
        // anyone.
        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.Alarm, //发送自定义消息
                JsonHelper.toJson(bean),
                AppFacade.getEngine().getGroupId(),
                new MessageSendCallback() {
                    @Override
                    public void success() {

                    }

                    @Override
                    public void fail(int e) {

                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
    }

    /**
     * These are key prefixes, not full keys: the history methods append the current group id, so
     * each group keeps its own read and unread lists.
     */
    public static final String SP_MSG_READ = "MSG_READED";
    public static final String SP_MSG_UNREAD = "MSG_UNREAD";

    /**
     * 推送APP通知消息
     *
     * @param toChannel APP APP通道 NUMEN 硬件通道
     * @param msg       消息主体
     */
    private void pushMsgForNotification(String toChannel, PushMsg msg,
                                        SimpleTaskListener<Response<?>> listener) {
        pushMsg(toChannel, 1, msg, listener, null);
    }

    /**
     * Mutates the caller's PushMsg. On "APP", any type other than 1 overwrites from_name with
     * "NUMEN" plus the bound hardware id. Every other channel uses the default request and always
     * sets "APP" plus the user id, whatever the type. Extras are read back with getString, key by
     * key, and added to the action.
     */
    public void pushMsg(String toChannel, final int type, PushMsg msg,
                        SimpleTaskListener<Response<?>> listener, Bundle extra) {
        Request req = null;
        // A switch on a String throws NullPointerException for a null toChannel, so callers must
        // pass a channel.
        switch (toChannel) {
            case "APP":
                req = RequestFactory.createDeviceRequest();
                if (type != 1)
                    msg.setFrom_name("NUMEN" + AppFacade.getEngine().getBoundHardwareId());
                break;
            default:
                req = RequestFactory.createDefaultRequest();
                msg.setFrom_name("APP" + AppFacade.getEngine().getUserId());
                break;
        }
        PushAction action = new PushAction();
        action.initAllId();
        action.tochannel = toChannel;
        //对于通知类型消息只传消息体
        String message = isNotification(type) ? msg.getMessage() : JsonHelper
                .toJson(msg);
        action.message = message;
        action.type = type;
        if (extra != null && extra.size() > 0) {
            Set<String> keys = extra.keySet();
            for (String key : keys) {
                action.addExtras(key, extra.getString(key));
            }
        }
        req.setAction(ApiAction.PUSH.getAction(), action);
        logD("Push Msg: user:" + action.userid + " ; hardware:" + action.hardwareid);
        // The raw Response type leaves result.result without a specific payload class, since this
        // call expects no data back.
        Type type2 = new TypeToken<Response>() {
        }.getType();
        AppFacade.newTaskHelper()
                .setUrl(ApiAction.PUSH.getUrl()).setData(req).setResultType(type2).asPost().setCallback(listener)
                .start();
    }

    /**
     * Shortcut for type 0, so the whole PushMsg is sent as JSON.
     */
    public void pushMsg(String toChannel, PushMsg msg,
                        SimpleTaskListener<Response<?>> listener) {
        pushMsg(toChannel, 0, msg, listener, null);
    }

    /**
     * Always uses the app request path, whatever the device. The urls are joined with commas and
     * no trailing comma: "a.png", "b.png" becomes "a.png,b.png". An empty varargs call gives "". A
     * null array leaves images unset.
     */
    public void productFeedback(String type, String des, SimpleTaskListener<Response<?>> listener, String... urls){
        ProductFeedbackAction action = new ProductFeedbackAction();
        action.initAllId();
        action.type = type;
        action.description = des;
        if(urls != null){
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < urls.length; i++) {
                sb.append(urls[i]);
                if(i != urls.length-1){
                    sb.append(",");
                }
            }
            action.images = sb.toString();
        }

        Type type2 = new TypeToken<Response>() {
        }.getType();
        baseRequestForApp(ApiAction.PRODUCT_FEEDBACK, action, type2, listener, null);
    }

    /**
     * A type 1 notification, so the body is just msg. The Bundle adds string extras (type,
     * message, status and the current time in milliseconds as text), which pushMsg copies onto the
     * action.
     */
    public void pushMsgToAppForDIYSystemNotification(String msg, SimpleTaskListener<Response<?>> listener) {
        PushMsg push = new PushMsg();
        push.setMessage(msg);
        Bundle bundle = new Bundle();
        bundle.putString("type", "system");
        bundle.putString("message", msg);
        bundle.putString("status", "4");
        bundle.putString("time", System.currentTimeMillis() + "");
        pushMsg("APP", 1, push, listener, bundle);

    }

    /**
     * A plain notification to the app channel with no extras.
     */
    public void pushMsgToAppForNotification(String msg, SimpleTaskListener<Response<?>> listener) {
        PushMsg push = new PushMsg();
        push.setMessage(msg);
        pushMsgForNotification("APP", push, listener);
    }

    protected void logD(String msg) {
        if (isDebug && !TextUtils.isEmpty(msg)) {
            Logger.debug(TAG, msg);
        }
    }

    protected void logE(String msg) {
        if (isDebug && !TextUtils.isEmpty(msg)) {
            Logger.error(TAG, msg);
        }
    }

    protected void logI(String msg) {
        if (isDebug && !TextUtils.isEmpty(msg)) {
            Logger.info(TAG, msg);
        }
    }

    protected void logW(String msg) {
        if (isDebug && !TextUtils.isEmpty(msg)) {
            Logger.warn(TAG, msg);
        }
    }

    /**
     * Chooses the transport from the engine. When isDoobaDevice() is true it calls
     * sendDeviceAction, otherwise sendAction. Only regBabyHabitInfo, getBabyHabitInfo and
     * getStoryList go through this switch; the other requests call a fixed path.
     */
    public void baseRequest(ApiAction action, ActionData data, Type type,
                            SimpleTaskListener<Response<?>> listener,
                            PreOkListener<Response<?>> preListener) {
        if (AppFacade.getEngine().isDoobaDevice())
            RequestFactory.sendDeviceAction(action, data, type, listener, preListener);
        else
            RequestFactory.sendAction(action, data, type, listener, preListener);
    }

    /**
     * Always uses the app-side sendAction, whatever the device type.
     */
    public void baseRequestForApp(ApiAction action, ActionData data, Type type, SimpleTaskListener<Response<?>> listener, PreOkListener<Response<?>> preListener){
        RequestFactory.sendAction(action, data, type, listener, preListener);
    }

    /**
     * Always uses sendDeviceAction, whatever the device type.
     */
    public void baseRequestForTA(ApiAction action, ActionData data, Type type, SimpleTaskListener<Response<?>> listener, PreOkListener<Response<?>> preListener){
        RequestFactory.sendDeviceAction(action, data, type, listener, preListener);
    }

    /**
     * Seeds five default alarms. The first three use the given totalTime and the last two a fixed
     * "20分钟". They are registered with updateLocal false and no listener, so there is no IM
     * broadcast and the server's reply is ignored.
     */
    public void initAlarmInfoToServer(String totalTime) {
        AlarmBean bean = new AlarmBean("起床", "8:00 AM", "每天", "", 1, 0, totalTime);
        AlarmBean bean2 = new AlarmBean("睡觉", "9:00 PM", "每天", "", 2, 0, totalTime);
        AlarmBean bean3 = new AlarmBean("读书", "10:00 AM", "每天", "", 3, 0, totalTime);
        AlarmBean bean4 = new AlarmBean("睡前故事", "8:00 PM", "每天", "", 4, 0, "20分钟");
        AlarmBean bean5 = new AlarmBean("清晨时光", "8:30 AM", "每天", "", 5, 0, "20分钟");

        regBabyHabitInfo(false, null, bean2, bean3, bean, bean4, bean5);
    }

    /**
     * The PreOkListener runs before the caller's listener. It acts only when updateLocal is true,
     * the response succeeds and result is non-null; the cast is safe because the type token is
     * Response<GetAlarmResult>. The listener returns the response unchanged, so the caller still
     * receives it.
     */
    public void regBabyHabitInfo(boolean updateLocal, SimpleTaskListener<Response<?>> listener, AlarmBean... beans) {
        final RegAlarmAction action = new RegAlarmAction();
        action.initAllId();
        ArrayList<AlarmBean> alarms = new ArrayList<>();
        Collections.addAll(alarms, beans);
        action.clocklist = alarms;
        Type type = new TypeToken<Response<GetAlarmResult>>() {
        }.getType();
        baseRequest(ApiAction.RegBabyHabitInfo, action, type, listener, new PreOkListener<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskName, Response<?> result) {
                if (updateLocal && result.isSuccess() && result.result != null) {
                    GetAlarmResult r = (GetAlarmResult) result.result;
                    List<AlarmBean> clocklist = r.clocklist;

                    // The server id is copied back only for a one-to-one registration. For
                    // example, one bean sent and clocklist [ {id 42} ] returned sets the bean's id
                    // to 42 and then broadcasts. Registrations of several beans are never
                    // broadcast.
                    if (clocklist.size() == 1 && action.clocklist.size() == 1) {
                        AlarmBean newBean = clocklist.get(0);
                        AlarmBean oldBean = action.clocklist.get(0);
                        oldBean.id = newBean.id;
                        pushAlarmChangeMsg(action.clocklist);
                    }
                }
                return result;
            }
        });
    }

    /**
     * Joins the bean ids into one string, so ids 3 and 7 become "3,7". The deleteCharAt call
     * removes the trailing comma and throws StringIndexOutOfBoundsException when no beans are
     * passed, so at least one is required.
     */
    public void delBabyHabitInfo(SimpleTaskListener<Response<?>> listener, final AlarmBean... beans) {
        final DelAlarmAction action = new DelAlarmAction();
        action.initAllId();
        StringBuilder builder = new StringBuilder();
        for (AlarmBean bean : beans) {
            builder.append(bean.id);
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        action.clockids = builder.toString();
        Type type = new TypeToken<Response<GetAlarmResult>>() {
        }.getType();
        baseRequestForApp(ApiAction.DelBabyHabitInfo, action, type, listener, new PreOkListener<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskName, Response<?> result) {
                if (result.isSuccess()) {
                    // Arrays.asList is backed by the beans array, so setting isvalid to 0 changes
                    // the caller's own AlarmBean objects before they are broadcast as removed.
                    List<AlarmBean> temp = Arrays.asList(beans);
                    for (AlarmBean bean : temp) {
                        bean.isvalid = 0;
                    }
                    pushAlarmChangeMsg(temp);
                }
                return null;
            }
        });
    }

    /**
     * Sends the alarms together with the engine's do-not-disturb start time, end time and on/off
     * switch. On success with updateLocal, it broadcasts the list exactly as it was submitted,
     * since no data is parsed back (raw Response).
     */
    public void updateBabyHabitInfo(boolean updateLocal, SimpleTaskListener<Response<?>> listener, AlarmBean... beans) {
        final RegAlarmAction action = new RegAlarmAction();
        action.initAllId();
        ArrayList<AlarmBean> alarms = new ArrayList<>();
        Collections.addAll(alarms, beans);
        action.clocklist = alarms;
        action.starttime = AppFacade.getEngine().getDisturbStartTime();
        action.endtime = AppFacade.getEngine().getDisturbEndTime();
        action.clockswitch = AppFacade.getEngine().isDisturbOpen();
        Type type = new TypeToken<Response>() {
        }.getType();
        baseRequestForApp(ApiAction.UpdateBabyHabitInfo, action, type, listener, new PreOkListener<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String taskName, Response<?> result) {
                if (updateLocal && result.isSuccess()) {
                    pushAlarmChangeMsg(action.clocklist);
                }
                return result;
            }
        });
    }

    /**
     * Paged fetch. page and pageSize go to the server unchanged, and the reply is parsed as
     * GetAlarmResult.
     */
    public void getBabyHabitInfo(int page, int pageSize, SimpleTaskListener<Response<?>> listener) {
        GetAlarmAction action = new GetAlarmAction();
        action.initAllId();
        action.pageindex = page;
        action.pagesize = pageSize;
        Type type = new TypeToken<Response<GetAlarmResult>>() {
        }.getType();
        baseRequest(ApiAction.GetBabyHabitInfo, action, type, listener, null);
    }

    /**
     * Builds the request by hand with createDefaultRequest and a task helper instead of
     * RequestFactory.sendAction, always posting to the UpdateMineInfo URL.
     */
    public void updateUserinfo(String name, int sex, String relationship, String img_url, SimpleTaskListener<Response<?>> listener) {
        UpdateUserInfoAction action = new UpdateUserInfoAction();
        action.myinfo.name = name;
        action.myinfo.sex = sex;
        action.myinfo.relation = relationship;
        action.myinfo.image = img_url;
        action.initAllId();
        Request req = RequestFactory.createDefaultRequest();
        req.setAction(ApiAction.UpdateMineInfo.getAction(), action);
        AppFacade.newTaskHelper()
                .setUrl(ApiAction.UpdateMineInfo.getUrl()).setData(req)
                .setResultType(new TypeToken<Response>() {
                }.getType()).asPost().setCallback(listener)
                .start();
    }

    /**
     * Goes through baseRequest, so the device type decides the transport. The reply is parsed as
     * QueryStoryResult.
     */
    public void getStoryList(int page, SimpleTaskListener<Response<?>> listener) {
        QueryStoryAction action = new QueryStoryAction(page, 0, 100);
        action.initAllId();
        Type type = new TypeToken<Response<QueryStoryResult>>() {
        }.getType();
        baseRequest(ApiAction.QUERY_STORY, action, type, listener, null);
    }

    /**
     * The PushMsg is marked type 1 but sent through the type 0 overload, so the body is the whole
     * PushMsg as JSON, and its message field is itself the JSON of the BindOKMsg. pushMsg sets
     * from_name again to the same "NUMEN" value.
     */
    public void pushBindOkMsg(SimpleTaskListener<Response<?>> listener) {
        logD("pushBindOkMsg");
        // 推送消息体封装
        PushMsg push = new PushMsg();
        push.setType(1);
        push.setFrom_name("NUMEN" + AppFacade.getEngine().getBoundHardwareId());// NUMEN硬件编号
        push.setVersion(1);

        // 这里目前将硬件的id作为后续的绑定信息
        BindOKMsg msg = new BindOKMsg();
        msg.hardwareid = AppFacade.getEngine().getBoundHardwareId();
        msg.hardwaretype = DeviceModel.deviceType;

        push.setMessage(JsonHelper.toJson(msg));
        pushMsg("APP", push, listener);
    }

    /**
     * Same envelope as the bind-ok push, but the message field carries the BIND_FAILED constant
     * instead of a JSON payload.
     */
    public void pushBindFailedMsg(SimpleTaskListener<Response<?>> listener) {
        logD("pushBindFailedMsg");
        // 推送消息体封装
        PushMsg push = new PushMsg();
        push.setType(1);
        push.setFrom_name("NUMEN" + AppFacade.getEngine().getBoundHardwareId());// NUMEN硬件编号
        push.setVersion(1);
        push.setMessage(BIND_FAILED);
        pushMsg("APP", push, listener);
    }

    /**
     * Stamps the caller's RecordMsg with the current time before serializing, so the object the
     * caller holds is changed too. toChanel decides the request kind and the sender prefix in
     * pushMsg.
     */
    public void pushRecordMsg(RecordMsg msg, String toChanel,
                              SimpleTaskListener<Response<?>> listener) {
        logD("pushRecordMsg");
        // 推送消息体封装
        PushMsg push = new PushMsg();
        push.setVersion(1);
        push.setType(7);
        msg.time = System.currentTimeMillis();
        push.setMessage(JsonHelper.toJson(msg));
        pushMsg(toChanel, push, listener);
    }

    /**
     * Sent directly over IM to the engine's group, not through the push API; the caller's callback
     * gets the send result.
     */
    public void pushCartoonWithIM(BookRecommendResult.Recommend book, MessageSendCallback listener) {
        String msg = JsonHelper.toJson(book);
        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.Cartoon, //发送自定义消息
                msg,
                AppFacade.getEngine().getGroupId(),
                listener);
    }

    public void getReadMsgHistory(List<RecordMsg> dataList) {
        getMsgHistory(SP_MSG_READ, dataList);
    }

    public void getUnReadMsgHistory(List<RecordMsg> dataList) {
        getMsgHistory(SP_MSG_UNREAD, dataList);
    }

    /**
     * Reads the key made of type plus group id, for example "MSG_READED" plus the group id. A
     * missing or empty value leaves dataList untouched. Otherwise the parsed records are appended
     * to what dataList already holds, not put in its place.
     */
    public void getMsgHistory(String type, List<RecordMsg> dataList) {
        String s = AppFacade.getEngine().getDefaultPreferences().getString(type + AppFacade.getEngine().getGroupId(), "");
        logD("拿取 " + type + " 历史纪录：" + s);
        if (TextUtils.isEmpty(s)) {
            return;
        }
        List<RecordMsg> result = JsonHelper.fromJson(s,
                new TypeToken<List<RecordMsg>>() {
                }.getType());
        dataList.addAll(result);
    }

    public void saveReadHistory(List<RecordMsg> dataList) {
        logD("saveReadHistory size =" + dataList.size());
        saveMsgHistory(SP_MSG_READ, dataList);
    }

    public void saveUnReadHistory(List<RecordMsg> dataList) {
        logD("saveUnReadHistory size =" + dataList.size());
        saveMsgHistory(SP_MSG_UNREAD, dataList);
    }

    /**
     * Overwrites the stored list for this type and group with the JSON of dataList. apply() writes
     * to disk asynchronously, so the call does not wait for the write.
     */
    public void saveMsgHistory(String type, List<RecordMsg> dataList) {
        String result = JsonHelper.toJson(dataList);
        AppFacade.getEngine().getDefaultPreferences().edit()
                .putString(type + AppFacade.getEngine().getGroupId(), result).apply();
    }

    /**
     * Stores "" for both the read and unread keys of the current group only; getMsgHistory treats
     * "" as empty. History stored under other group ids stays.
     */
    public void clearHistory() {
        AppFacade.getEngine().getDefaultPreferences().edit().putString(SP_MSG_READ + AppFacade.getEngine().getGroupId(), "").apply();
        AppFacade.getEngine().getDefaultPreferences().edit().putString(SP_MSG_UNREAD + AppFacade.getEngine().getGroupId(), "").apply();
    }

    /**
     * Paged fetch of collected messages, parsed as RegCollectResult, always on the app path.
     */
    public void getMsgCollection(int page, int pageSize, SimpleTaskListener<Response<?>> listener) {
        GetCollectAction action = new GetCollectAction();
        action.initAllId();
        action.pageindex = page;
        action.pagesize = pageSize;
        Type type = new TypeToken<Response<RegCollectResult>>() {
        }.getType();
        baseRequestForApp(ApiAction.GetMsgCollect, action, type, listener, null);
    }

    /**
     * Registers new collections and parses the reply as RegCollectResult. It shares
     * RegCollectAction with updateMsgCollection; the two differ only in ApiAction and result type.
     */
    public void regMsgCollection(SimpleTaskListener<Response<?>> listener, CollectionMsgBean... beans) {
        RegCollectAction action = new RegCollectAction();
        action.initAllId();
        ArrayList<CollectionMsgBean> list = new ArrayList<>();
        Collections.addAll(list, beans);
        action.collections = list;
        Type type = new TypeToken<Response<RegCollectResult>>() {
        }.getType();
        baseRequestForApp(ApiAction.RegMsgCollect, action, type, listener, null);
    }

    /**
     * Same payload as regMsgCollection, sent to UpdateMsgCollect and parsed as a raw Response.
     */
    public void updateMsgCollection(SimpleTaskListener<Response<?>> listener, CollectionMsgBean... beans) {
        RegCollectAction action = new RegCollectAction();
        action.initAllId();
        ArrayList<CollectionMsgBean> list = new ArrayList<>();
        Collections.addAll(list, beans);
        action.collections = list;
        Type type = new TypeToken<Response>() {
        }.getType();
        baseRequestForApp(ApiAction.UpdateMsgCollect, action, type, listener, null);
    }

    /**
     * Joins the ids the same way as delBabyHabitInfo, for example ids 5 and 9 become "5,9". At
     * least one bean is required, or deleteCharAt throws.
     */
    public void delMsgCollection(SimpleTaskListener<Response<?>> listener, CollectionMsgBean... beans) {
        DelCollectAction action = new DelCollectAction();
        action.initAllId();
        StringBuilder builder = new StringBuilder();
        for (CollectionMsgBean bean : beans) {
            builder.append(bean.id);
            builder.append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        action.ids = builder.toString();
        Type type = new TypeToken<Response>() {
        }.getType();
        baseRequestForApp(ApiAction.DelMsgCollect, action, type, listener, null);
    }

    /**
     * Type 8 envelope. As with pushRecordMsg, the channel decides the request kind and the sender
     * prefix.
     */
    public void pushStatusMsg(StatusMsg msg, String toChanel,
                              SimpleTaskListener<Response<?>> listener) {
        logD("pushStatusMsg");
        // 推送消息体封装
        PushMsg push = new PushMsg();
        push.setVersion(1);
        push.setType(8);
        push.setMessage(JsonHelper.toJson(msg));
        pushMsg(toChanel, push, listener);
    }

    /**
     * Sends only the ids set by initAllId(); the reply is parsed as GetBooklistResult.
     */
    public void getBookList(SimpleTaskListener<Response<?>> listener) {
        BaseActionData data = new BaseActionData();
        data.initAllId();
        Type type = new TypeToken<Response<GetBooklistResult>>() {
        }.getType();
        baseRequestForApp(ApiAction.BOOK_LIST, data, type, listener, null);
    }

    /**
     * Fetches device state on the app path, parsed as GetTAStateResult.
     */
    public void getTAStatus(SimpleTaskListener<Response<?>> listener) {
        BaseActionData data = new BaseActionData();
        data.initAllId();
        Type type = new TypeToken<Response<GetTAStateResult>>() {
        }.getType();
        baseRequestForApp(ApiAction.GetTAState, data, type, listener, null);
    }

    /**
     * Always uses the device path. electric goes to eletricqnty and volune goes to status, while
     * wifistatus is always 1 and wifiname is always "111".
     */
    public void updateTAStatus(int electric, int volune, SimpleTaskListener<Response<?>> listener) {
        UpdateStateAction action = new UpdateStateAction();
        action.initAllId();
        action.eletricqnty = electric;
        action.wifistatus = 1;
        action.status = volune;
        action.wifiname = "111";
        Type type = new TypeToken<Response>() {
        }.getType();
        baseRequestForTA(ApiAction.UpdateTAState, action, type, listener, null);
    }
}
