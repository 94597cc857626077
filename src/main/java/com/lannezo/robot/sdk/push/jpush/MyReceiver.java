/*
 * Handles JPush broadcasts, choosing a branch by intent action. Custom messages are re-broadcast
 * under an app-specific action. Received notifications have their JSON extra parsed into a
 * push-message object, which is stored and posted through AppFacade's engine; a "logout" type
 * posts a login event instead. Opened notifications are routed first by matching the alert text
 * against two book phrases and then by the extra's type. Each route sets a goto target on
 * AccountManager2 and then starts LoadingActivity.
 */
package com.lannezo.robot.sdk.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lannezo.util.Logger;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.business.data.push.PushMsgExtras;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.account.bind.RebindActivity;
import com.lannezo.robot.phone.ui.account.loading.LoadingActivity;
import com.lannezo.robot.sdk.push.PushManager;
import com.lannezo.robot.sdk.stats.StatisticsManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JPush 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * Builds one "key:..., value:..." line per extra. The notification id is read as an int and
     * the connection flag as a boolean, because getString on those keys would return null rather
     * than their values.
     */
    private static String dumpExtras(Bundle extra) {
        StringBuilder sb = new StringBuilder();
        for (String key :extra.keySet()) {
            sb.append((key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) ? (
                    "\nkey:" + key + ", value:" + extra.getInt(key)) :
                    (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE) ?
                            ("\nkey:" + key + ", value:" + extra.getBoolean(key)) :
                            ("\nkey:" + key + ", value:" + extra.getString(key))));
        }
        return sb.toString();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Logger.info("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + dumpExtras(extras));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = extras.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.info("JPush", "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.info("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + extras.getString(JPushInterface.EXTRA_MESSAGE));
            forwardMessage(context,extras);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.info("JPush", "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = extras.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Logger.info("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            String ex= extras.getString(JPushInterface.EXTRA_EXTRA);
            Logger.info("JPush", "[MyReceiver] 接收到推送下来的ex: " + ex);
            String message = extras.getString(JPushInterface.EXTRA_ALERT);
            try {
                // A missing extra defaults to "". Any exception thrown while parsing or handling
                // the message is caught below and logged at debug level together with the raw
                // extra.
                PushMsgExtras.PushMsgExtra m  = JsonHelper.fromJsonSafe(extras.getString(JPushInterface.EXTRA_EXTRA,""), PushMsgExtras.PushMsgExtra.class);
                // A "logout" type posts a LoginEvent and returns without storing the message.
                // LoginEvent is an inner class, so it is created through a RebindActivity
                // instance.
                if(TextUtils.equals(m.getType(),"logout"))
                {
                    RebindActivity rb=new RebindActivity();
                    AppFacade.getEngine().post(rb.new LoginEvent());
                    Logger.info("JPush", "[MyReceiver]get a msg have to go to loginactivity");
                    return;
                }
                if (m != null) {
                    // The unread flag, notification id and alert text are applied before the
                    // message is stored and posted, so the stored and posted object carries all
                    // three.
                    AppFacade.getEngine().setHasMsgNotRead(true);
                    m.setNotifactionId(notifactionId);
                    m.setContent(message);
                    AppFacade.getEngine().addPushMsg(m);

                    Logger.info("JPush", "[MyReceiver]post  " + m);
                    AppFacade.getEngine().post((Object) m);

                    // diy动漫制作结果：上报统计并发送同步消息
                    if (TextUtils.equals(m.status, "3")) {
                        // For status "3", the event name depends on m.result: true reports
                        // "diyMakeOK" and false reports "diyMakeFail". The message is then posted
                        // again, and a DIYCartoon custom IM message is sent to the engine's group
                        // id.
                        HashMap<String,String> event = new HashMap<>();
                        event.put("msg",m.getContent());
                        StatisticsManager.getInstance().onEventWithMap(AppFacade.getEngine().getContext(), m.result?"diyMakeOK":"diyMakeFail",event);
                        AppFacade.getEngine().post((Object) m);
                        String draft = JsonHelper.toJson(new CartoonManager.SyncDIYCartoonRecord("cartoon_record_diy"));
                        IMAgent.getAgent().createCustomMsg(true,MsgBean.Type.DIYCartoon,draft, AppFacade.getEngine().getGroupId(),null);
                    }

                }
            }
            catch(Exception e){
                Logger.debug("JPush", "[MyReceiver] 接收到推送下来的通知 获取的extra getsimple Object error...please check the json..the json is "+ex);
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.info("JPush", "[MyReceiver] 用户点击打开了通知");
            dispatchAlert(context, extras);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Logger.info("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + extras.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // The connection flag is read here, but no branch acts on it.
            intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        } else {
            Logger.info("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Re-broadcasts a custom message under "com.lannezo.robot.MESSAGE_RECEIVED_ACTION". The
     * "extras" key is added only when the extra is non-blank and parses to a JSON object with at
     * least one field, so "{}" or malformed JSON send the message alone.
     */
    private void forwardMessage(Context context,Bundle extras) {
        String message = extras.getString(JPushInterface.EXTRA_MESSAGE);
        String extraJson = extras.getString(JPushInterface.EXTRA_EXTRA);
        Intent msgIntent = new Intent("com.lannezo.robot.MESSAGE_RECEIVED_ACTION");
        msgIntent.putExtra("message", message);
        if (!JPushUtils.isBlank(extraJson)) {
            try {
                JSONObject extraJsonObject = new JSONObject(extraJson);
                if (null != extraJsonObject && extraJsonObject.length() > 0) {
                    msgIntent.putExtra("extras", extraJson);
                }

            } catch (JSONException e) {

            }

        }
        // 广播自定义消息
        context.sendBroadcast(msgIntent);
    }

    private void dispatchAlert(Context context, Bundle extras) {
        String alert = extras.getString(JPushInterface.EXTRA_ALERT);
        // The reading phrase is checked before the recording phrase, and the first match returns.
        // A missing or empty alert goes straight to the main screen with no target.
        if(alert!=null && !TextUtils.isEmpty(alert)){
            String book = parseReadingBook(alert);
            if(book!=null){
                Logger.info("JPush", "宝宝要读书:"+book);
                openLoadingActivity(context, extras, AccountManager2.GotoType.readBook, book);
                return;
            }
            book = parseRecordBook(alert);
            if(book!=null){
                Logger.info("JPush", "家长要录书:"+book);
                openLoadingActivity(context, extras, AccountManager2.GotoType.recordBook, book);
                return;
            }

            // An alert that matches neither book phrase is routed by the type field of the JSON
            // extra instead.
            routeByExtraType(context, extras);
        } else {
            Logger.info("JPush", "跳到主界面");
            openLoadingActivity(context, extras, null, null);
        }
    }

    private void openLoadingActivity(Context context, Bundle extras, AccountManager2.GotoType type, String target) {
        // The goto target is stored before the activity starts. A null type and target are passed
        // for the plain main-screen route.
        AccountManager2.getInstance().setGotoTarget(type, target);
        Intent mainIntent = new Intent(context, LoadingActivity.class);
        mainIntent.putExtras(extras);
        // NEW_TASK is required because a receiver's context is not an activity. CLEAR_TOP brings
        // an existing LoadingActivity to the top instead of stacking another one.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mainIntent);

        String title = extras.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String message = extras.getString(JPushInterface.EXTRA_ALERT);
        // The callback receives the title and alert joined by an arrow; for example, title "Hi"
        // and alert "Done" give "Hi---->Done" with type "TYPE_USERDEF_MSG". Without a callback,
        // only a warning is logged.
        if (PushManager.getInstance().getCallback()!=null){
            PushManager.getInstance().getCallback().onResult(title +"---->"+message,"TYPE_USERDEF_MSG");
        }else{
            Logger.warn("JPush","the push's notification PushAgent.getInstance().getPushListener() is null....");
        }
    }

    private String parseReadingBook(String msg) {

        if(msg == null)
            return null;
        if(TextUtils.isEmpty(msg)){
            return null;
        }
        // The reluctant group captures the first bracketed title, so the alert "你的宝宝正在读《小熊》"
        // yields "小熊".
        Pattern p = Pattern.compile("你的宝宝正在读《(.+?)》");
        Matcher m = p.matcher(msg);
        if(m.find())
            return m.group(1);
        else
            return null;
    }

    private String parseRecordBook(String msg) {

        if(msg == null)
            return null;
        if(TextUtils.isEmpty(msg))
            return null;

        // The whole sentence, including the text after the title, must appear for a match, and
        // only the title is returned.
        Pattern p = Pattern.compile("宝宝想读《(.+?)》，这本书还没有音频，赶紧给他录制吧");
        Matcher m = p.matcher(msg);
        if(m.find())
            return m.group(1);
        else
            return null;
    }

    private void routeByExtraType(Context context, Bundle extra){
        PushMsgExtras.PushMsgExtra m = null;
        try {
            // This reuses the JSON extra parsed on receipt. A parse exception leaves m null, which
            // falls through to the main-screen route.
            m = JsonHelper.fromJsonSafe(extra.getString(JPushInterface.EXTRA_EXTRA, ""), PushMsgExtras.PushMsgExtra.class);
        }catch (Exception e){
            Logger.debug("JPush", "pushextra has error");
        }
        if(m==null ||TextUtils.isEmpty(m.getType()))
        {
            openLoadingActivity(context, extra, null, null);
            return;
        }else switch(m.getType())
        {
            case "like":
            case "comment":
                // "like" and "comment" get the OtherAnchor target only when both the book id and
                // the author id are non-empty. The target is the whole raw extra JSON, not a
                // single id.
                if(!TextUtils.isEmpty(m.getBookid())&&!TextUtils.isEmpty(m.getAuthorid()))
                {
                    String target = extra.getString(JPushInterface.EXTRA_EXTRA);
                    openLoadingActivity(context, extra, AccountManager2.GotoType.OtherAnchor,target);
                }
                else{
                    openLoadingActivity(context, extra, null, null);
                }
                return;
            // Any other type opens the main screen with no target.
            default:
                openLoadingActivity(context, extra, null, null);
                return;
        }
    }
}
