/*
 * Lets the user see the device's current version and upgrade state, ask it to check for updates,
 * or start an upgrade. onCreate binds the views, registers on the app's event bus and calls
 * reload. Each UpgradeEvent runs reload again on the main thread. reload reads the stored versions
 * and status, redraws the status row with a click action that depends on the status, and asks
 * AppUpdater whether to show the update banner. Requests reach the device as custom IM messages
 * sent to the engine's group id.
 */
package com.lannezo.robot.phone.ui.mine.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.app.appbean.system.VersionUpdateResult;
import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.phone.util.AppUpdater;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.util.Logger;
import com.squareup.otto.Subscribe;

public class UpgradeActivity extends StatActivity {

    @Bind(R.id.tv_titlebar_title)
    TextView tvTitlebarTitle;
    @Bind(R.id.tv_version)
    TextView tvVersion;
    @Bind(R.id.tv_upgrade)
    TextView tvUpgrade;
    @Bind(R.id.ta_need_update)
    View ta_need_update;
    @Bind(R.id.tv_title)
    TextView title;
    @Bind(R.id.rl_new_upgrade)
    RelativeLayout rlNewUpgrade;
    /*0 已是最新版本 ，1可以升级，2升级中*/
    public int upgradeStatus;
    private String latestVersion;
    private String currentVersion;

    /**
     * loadUpgradeInfo must run before updateVersionView, which reads the fields it sets; the first
     * Runnable runs when an update exists and the second when it does not.
     */
    private void reload() {
        loadUpgradeInfo();
        updateVersionView();

        AppUpdater.checkUpdateDefault(new Runnable() {
            @Override
            public void run() {//有更新
                ta_need_update.setVisibility(View.VISIBLE);
            }
        }, new Runnable() {
            @Override
            public void run() {//没有更新
                ta_need_update.setVisibility(View.GONE);
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, UpgradeActivity.class));
    }

    private void loadUpgradeInfo() {
        // If no version is stored, the fallback text is used, and it then appears in the upgrade
        // dialog as the latest version.
        latestVersion = AppFacade.getEngine().getDefaultPreferences().getString("UpgradeActivity_version", "暂未获取到版本信息");
        currentVersion = AppFacade.getEngine().getTaVersion();
        upgradeStatus = SystemManager.getInstance().getUpgradeStatus();
    }

    private void updateVersionView() {
        tvVersion.setText("当前版本:" + currentVersion);

        // Status 1 shows NEW only when isNotNeedCheckLowVersion is true; with status 1 and false,
        // no branch matches until the final else, which offers a version check.
        if (upgradeStatus == 1 && SystemManager.getInstance().isNotNeedCheckLowVersion()) {
            tvUpgrade.setText("NEW");
            tvUpgrade.setTextColor(Color.parseColor("#f2463b"));
            // Clickable is restored here because the status 2 branch turns it off; each reload
            // also replaces the previous listener.
            rlNewUpgrade.setClickable(true);
            rlNewUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUpgradeDialog();
                }
            });
        } else if (upgradeStatus == 0) {
            tvUpgrade.setText("已是最新版本");
            tvUpgrade.setTextColor(Color.parseColor("#a0a0a0"));
            rlNewUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendStartCheck();
                    ToastUtil.show(String.format("正在提醒%s监测版本,请确保%s处于开机联网状态", AppFacade.getEngine().getProductName()
                            , AppFacade.getEngine().getProductName()));
                }
            });

        } else if (upgradeStatus == 2) {
            tvUpgrade.setText("升级中");
            tvUpgrade.setTextColor(Color.parseColor("#a2c53b"));
            // Turning clickable off blocks taps, although the listener from an earlier reload
            // stays attached.
            rlNewUpgrade.setClickable(false);
        } else {
            tvUpgrade.setText(String.format("点击提醒%s监测版本", AppFacade.getEngine().getProductName()));
            tvUpgrade.setTextColor(Color.parseColor("#a0a0a0"));
            rlNewUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendStartCheck();
                    ToastUtil.show(String.format("正在提醒%s监测版本", AppFacade.getEngine().getProductName()));
                }
            });

        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        ButterKnife.bind(this);

        tvTitlebarTitle.setText(String.format("升级%s", AppFacade.getEngine().getProductName()));
        title.setText(String.format("%s系统升级", AppFacade.getEngine().getProductName()));

        // Registration must happen before reload so no UpgradeEvent is missed, and it is balanced
        // by unregister in onDestroy.
        AppFacade.getEngine().getBus().register(this);
        reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppFacade.getEngine().getBus().unregister(this);
    }
    /**
     * Only the arrival of the event matters here: reload rereads all state, and result and flag
     * are never read in this class.
     */
    public static class UpgradeEvent {

        public VersionUpdateResult result;

        public boolean flag = false;

        @Override
        public String toString() {
            return "UpgradeEvent{" +
                    "result=" + result +
                    '}';
        }
    }
    @Subscribe
    public void refreshView(UpgradeEvent event){
        Logger.debug("UpgradeActivity", "refreshView...event:" + event);
        // Otto delivers events on the posting thread, and reload touches views, so it is moved to
        // the main thread.
        AppFacade.getEngine().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                reload();
            }
        });
    }
    /**
     * 提示升级dialog
     */
    private void showUpgradeDialog() {
        String upgradeTitle=String.format("%s可以升级了",AppFacade.getEngine().getProductName());
        String upgradeNote=SystemManager.getInstance().getUpgradeNote();
        // A null note falls back to the default advice text, while an empty note is shown as it
        // is.
        String message=upgradeNote==null?"  1.操作之前请保持电量充足\n\n  2.升级风险不大不易变砖":upgradeNote;
        ToastUtil.showDialog(this, "最新版本：" + latestVersion + "\n\n" + message, upgradeTitle,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendStartUpgrade();
                        //发送改变程序状态，并发送重新查询请求
                        SystemManager.getInstance().saveUpgradeStatus(2, latestVersion);
                        reload();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "立即升级", "以后再说", false);
    }

    private void sendStartUpgrade() {
        // The null callback means there is no success or failure feedback for this message.
        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.Upgrade, "start_upgrade",
                AppFacade.getEngine().getGroupId(), null);
    }

    private void sendStartCheck() {
        // The user gets a toast on both success and failure; progress updates are ignored.
        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.Upgrade, "start_check",
            AppFacade.getEngine().getGroupId(),
            new MessageSendCallback() {
                @Override
                public void onProgress(int progress,String msgId) {
                }

                @Override
                public void success() {
                    ToastUtil.show(String.format("已提醒%s检测升级了~~您也可以在%s上手动升级",AppFacade.getEngine().getProductName(),AppFacade.getEngine().getProductName()));
                }

                @Override
                public void fail(int code) {
                    ToastUtil.show(String.format("没有提醒到%s，看看它是不是睡着了~~",AppFacade.getEngine().getProductName()));
                }
            });
    }

    @OnClick(R.id.iv_titlebar_back)
    public void onClick() {
        finish();
    }
    @OnClick(R.id.ta_need_update)
    public void update() {
        sendStartCheck();
        ToastUtil.show(String.format("正在提醒%s监测版本", AppFacade.getEngine().getProductName()));
    }
}
