/*
 * Asks the server whether a newer app version exists and acts on the answer. checkUpdate and
 * checkUpdateSilently both go through checkUpdateAndNotify. On an update it runs onUpdate and
 * shows a dialog whose confirm button starts the download; otherwise it goes through
 * handleNoUpdate. checkUpdateDefault sends the engine's version data instead and reports the
 * outcome only through its two callbacks.
 */
package com.lannezo.robot.phone.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.update.core.UpdateSdk;
import com.update.entity.UpdateInfo;
import com.lannezo.util.Logger;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.system.VersionUpdateResult;
import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.phone.core.AppFacade;

public class AppUpdater {

    /**
     * Passes notifyUser as true, so when there is no update on the phone channels a toast is also
     * shown.
     */
    public static void checkUpdate(Activity activity, Runnable onUpdate, Runnable onNoUpdate, String channel) {
        checkUpdateAndNotify(activity, onUpdate, onNoUpdate, true,channel);
    }

    public static void checkUpdateSilently(Activity activity,String  channel) {
        // No callbacks and no toast: an update still shows the dialog, but nothing appears when
        // there is none.
        checkUpdateAndNotify(activity, null, null, false,channel);
    }

    public static void init(Context context) {
        UpdateSdk.init(context);
    }

    private static void checkUpdateAndNotify(final Activity activity, final Runnable onUpdate, final Runnable onNoUpdate, final boolean notifyUser, final  String channel) {
        SystemManager.getAppInstance().updateVersion(PackageUtils.getVersionCode(activity), channel, new AppFacade.SimpleTaskListener() {

            public void handleResponse(String id, Response<VersionUpdateResult> result) {
                // Here any nonzero needupdate counts as an update, whereas checkUpdateDefault
                // requires exactly 1. onUpdate runs before the dialog is shown.
                if (result.isSuccess() && result.result.needupdate !=0) {
                    if (onUpdate != null) {
                        onUpdate.run();
                    }

                    UpdateInfo info = new UpdateInfo();
                    info.setVersion(result.result.version);
                    info.setDownloadLink(result.result.downloadlink);
                    info.setVersionCode(result.result.versioncode);
                    info.setUpdateNote(result.result.updatenote);

                    showUpdateDialog(activity,info);
                } else {
                    handleNoUpdate(channel, activity, onNoUpdate, notifyUser);
                }
            }

            @Override
            public void taskFail(String id, int code, Object msg) {
                // A failed request runs onNoUpdate but skips handleNoUpdate, so no toast appears
                // even when notifyUser is true.
                if (onNoUpdate != null) {
                    onNoUpdate.run();
                }
            }

            @Override
            public void taskOk(String id, Object result) {
                // Results arrive untyped and are cast to Response before handleResponse reads
                // them.
                handleResponse(id, (Response) result);
            }

        });
    }

    public static void checkUpdateDefault(Runnable onUpdate, @NonNull final Runnable onLatest) {
        SystemManager.getAppInstance().updateVersion(AppFacade.getEngine().getTaVersion(),  AppFacade.getEngine().getTaVersionCode(), AppFacade.getEngine().getHardwareType(),new AppFacade.SimpleTaskListener() {

            public void handleResponse(String id, Response<VersionUpdateResult> result) {
                if (result.isSuccess()) {
                    // onLatest runs for every outcome except a successful reply with needupdate
                    // equal to 1 and a non-null onUpdate. That includes failed requests and a
                    // missing result, so exactly one of the two callbacks runs.
                    if (onUpdate != null && result.result != null && result.result.needupdate == 1) {
                        onUpdate.run();
                    } else {
                        onLatest.run();
                    }
                } else {
                    onLatest.run();
                }
            }

            @Override
            public void taskFail(String id, int code, Object msg) {
                onLatest.run();
            }

            @Override
            public void taskOk(String id, Object result) {
                handleResponse(id, (Response) result);
            }

        });
    }

    private static void showUpdateDialog(Activity activity,final UpdateInfo info) {

        String msg = "新版本说明：\r\n" + info.getUpdateNote();
        String title = "绘读App有新版本啦：" + info.getVersion();

        ToastUtil.showDialog(activity,msg,title,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialog,int which){

                        Logger.info("RelaseAgent", "updateProcess: " +info.getDownloadLink());

                        // The download call takes a VersionUpdateResult, so the fields kept in
                        // UpdateInfo are copied into a new one.
                        VersionUpdateResult result = new VersionUpdateResult();
                        result.downloadlink =info.getDownloadLink();
                        result.version = info.getVersion();
                        result.updatenote = info.getUpdateNote();
                        result.versioncode = info.getVersionCode();

                        SystemManager.getInstance().downloadNewVersion(result);

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The second button only dismisses the dialog; no callback runs.
                        dialog.dismiss();
                    }
                },"现在升级", "稍后再说",false);
    }

    private static void handleNoUpdate(String channel, Context activity, Runnable onNoUpdate, boolean notifyUser) {
        // The toast appears only for the three listed phone channels and only when notifyUser is
        // set; the device channel only logs. onNoUpdate runs afterward in every case. A null
        // channel throws NullPointerException.
        if ((channel.equals("ANDROID") || channel.equals("AND_HOUSE")  || channel.equals("AND_TEACHER")) && notifyUser) {
            ToastUtil.show("当前版本：" + RequestFactory.getVersionName(activity) + ", 已经是最新版本。");
        } else if (channel.equals(DeviceModel.deviceType)) {
            Logger.info("RelaseAgent", "noUpdateProcess: " );
        }

        if (onNoUpdate != null) {
            onNoUpdate.run();
        }

    }


}
