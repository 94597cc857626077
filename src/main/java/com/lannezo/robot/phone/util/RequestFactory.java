/*
 * Builds API requests stamped with the app version, a channel name and device details, and sends
 * them through AppFacade's task helper. The send methods differ only in which request they build:
 * the default channel, the fixed house channel or the device channel. All of them end in
 * sendRequest, which attaches the action data and posts to the API's URL with the given result
 * type and listeners. Every request builder reads the context from AppFacade's engine and calls
 * buildChannelData, which queries the TelephonyManager.
 */
package com.lannezo.robot.phone.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.app.appbean.base.ActionData;
import com.lannezo.robot.app.appbean.base.ChannelData;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.AppFacade;

import java.lang.reflect.Type;

public class RequestFactory {

    /**
     * IMEI and IMSI pass through defaultIfEmpty, so a device without them reports "hasnosd" rather
     * than null or an empty string. osversion takes the SDK level as a string and os the release
     * name.
     */
    @SuppressLint("MissingPermission")
    public static ChannelData buildChannelData(Context context) {
        ChannelData info = new ChannelData();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        info.brand = android.os.Build.BRAND;
        info.model = android.os.Build.MODEL;
        // 必须申请android.permission.READ_PHONE_STATE权限
        // imei (imei是国际移动设备身份码的缩写，国际移动装备辨识码，是由15位数字组成的” 电子串号”，它与每台手机一一对应，而且该码是全世界唯一的)
        info.imei = defaultIfEmpty(tm.getDeviceId());
        // 手机IMSI
        info.imsi = defaultIfEmpty(tm.getSubscriberId());
        info.osversion = android.os.Build.VERSION.SDK;
        info.os = android.os.Build.VERSION.RELEASE;
        info.name = android.os.Build.USER;
        return info;
    }

    public static String defaultIfEmpty(String value) {
        // Both null and "" become "hasnosd".
        return TextUtils.isEmpty(value) ? "hasnosd" : value;
    }

    public static Request createDefaultRequest() {
        return selectRequest(false);
    }

    public static Request selectRequest(boolean isHouse) {
        // createDefaultRequest passes false, so default requests use the channel from
        // DeviceModel.getAppType().
        return isHouse ?  createHouseRequest() : createChannelRequest();
    }

    public static void sendAction(ApiAction api, ActionData ad, Type type,
                                  AppFacade.SimpleTaskListener<Response<?>> callback,
                                  AppFacade.PreOkListener<Response<?>> preOkListener) {
        sendRequest(createDefaultRequest(), api, ad, type, callback, preOkListener);
    }

    public static void sendHouseAction(ApiAction api, ActionData ad, Type type,
                                       AppFacade.SimpleTaskListener<Response<?>> callback,
                                       AppFacade.PreOkListener<Response<?>> preOkListener) {
        sendRequest(selectRequest(true), api, ad, type, callback, preOkListener);
    }




    public static void sendDeviceAction(ApiAction api, ActionData ad, Type type,
                                        AppFacade.SimpleTaskListener<Response<?>> callback,
                                        AppFacade.PreOkListener<Response<?>> preOkListener) {
        sendRequest(createDeviceRequest(), api, ad, type, callback, preOkListener);
    }



    public static void sendRequest(Request req, ApiAction api, ActionData ad, Type type,
                                   AppFacade.SimpleTaskListener<Response<?>> callback,
                                   AppFacade.PreOkListener<Response<?>> preOkListener) {
        // The action is set before the request goes to the task helper, so the posted body
        // includes it.
        req.setAction(api.getAction(), ad);
        AppFacade.newTaskHelper().setUrl(api.getUrl()).asPost().setData(req).setResultType(type).setPreOkListener(preOkListener).setCallback(callback).start();
    }

    public static Request createChannelRequest() {
        Request req = new Request(getVersionName(AppFacade.getEngine().getContext()));
        req.channel =  DeviceModel.getAppType();

        req.setTelInfo(buildChannelData(AppFacade.getEngine().getContext()));

        return req;
    }

    public static Request createHouseRequest() {
        Request req = new Request(getVersionName(AppFacade.getEngine().getContext()));
        req.channel =  "AND_HOUSE";

        req.setTelInfo(buildChannelData(AppFacade.getEngine().getContext()));

        return req;
    }


    public static Request createRequestForChannel(String channel) {
        Request req = new Request(getVersionName(AppFacade.getEngine().getContext()));
        // Same as createChannelRequest and createHouseRequest except that the channel string comes
        // from the caller.
        req.channel =  channel;

        req.setTelInfo(buildChannelData(AppFacade.getEngine().getContext()));

        return req;
    }


    public static Request createDeviceRequest() {
        String versionName = getVersionName(AppFacade.getEngine().getContext());
        Request req = new Request(versionName);
        req.channel =  DeviceModel.deviceType;

        req.setTelInfo(buildChannelData(AppFacade.getEngine().getContext()));
        // These two writes come after setTelInfo, so device requests carry the build serial as
        // imei and the "ro.product.firmware" property as os.
        req.channeldata.imei =Build.SERIAL;
        req.channeldata.os = SystemPropertiesReader.get("ro.product.firmware");

        return req;
    }


    public static String getVersionName(Context context) {
        if (context == null) {
            // With no context, and also when the package lookup fails, the version name is "0".
            return "0";
        }

        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info != null) {
            return info.versionName;
        }

        return "0";
    }
}
