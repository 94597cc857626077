/*
 * Receives broadcasts that carry the app's message-received action, parses the "message" string
 * extra as a JSON PushMsg and acts only on type 1, which reports the result of binding a device. A
 * payload of "0" ends the Wi-Fi setup wait with false. Any other payload is parsed as a BindOKMsg;
 * its hardware id and type are stored on the engine and the setup screen is moved on. The three
 * log helpers share one enabled flag and tag, and they skip empty text.
 */
package com.lannezo.robot.phone.ui.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lannezo.util.Logger;
import com.lannezo.robot.app.appbean.account.BindOKMsg;
import com.lannezo.robot.phone.business.data.push.PushMsg;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.ui.account.wifiset.WifiSetWaittingActivity;

public class PushMsgReceiver extends BroadcastReceiver {

    private boolean logEnabled = true;
    private String logTag = PushMsgReceiver.class.getSimpleName();
    private Context context;

    private void handlePushMessage(String msgStr) {
        // fromJsonSafe returns null for text it cannot parse, so a null result means the message
        // is malformed; the receiver then logs it, shows an error toast and stops.
        PushMsg pushMsg = JsonHelper.fromJsonSafe(msgStr, PushMsg.class);
        if (pushMsg == null) {
            logError("接受到的PushMsg格式不正确:Msg:" + msgStr);
            ToastUtil.showError(logTag + "--valid json string");
            return;
        }
        int type = pushMsg.getType();
        String message = pushMsg.getMessage();

        Logger.info(logTag, message);
        switch (type) {
            case 1:
                logInfo("接受到绑定成功的消息");
                // A type 1 message with no payload is dropped without any UI change.
                if (null==message)
                    return;
                if (message.equals("0")){
                    WifiSetWaittingActivity.endWaiting(false);
                    return;
                }
                BindOKMsg bindOK = JsonHelper.fromJsonSafe(message, BindOKMsg.class);
                if (bindOK != null) {
                    AppFacade.getEngine().setBoundHardwareId(Integer.valueOf(bindOK.hardwareid));
                    AppFacade.getEngine().setHardwareType(bindOK.hardwaretype);
                    WifiSetWaittingActivity.gotoAddBabyIfRunning();
                }else {
                    ToastUtil.show("请重新登陆");
                }
                break;
            default:
                break;

        }
    }


    protected void logError(String msg) {
        if (logEnabled && !TextUtils.isEmpty(msg))
            Logger.error(logTag, msg);
    }

    protected void logWarn(String msg) {
        if (logEnabled && !TextUtils.isEmpty(msg)) {
            Logger.warn(logTag, msg);
        }
    }

    protected void logInfo(String msg) {
        if (logEnabled && !TextUtils.isEmpty(msg))
            Logger.info(logTag, msg);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        logWarn("onReceive");
        // Broadcasts with any other action are ignored, and only this action's "message" extra is
        // read.
        if ("com.lannezo.robot.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
            String msg = intent.getStringExtra("message");
            this.context = context;
            if (logEnabled) {
                Logger.debug("push", "message:" + msg);
            }
            handlePushMessage(msg);
        }
    }

}
