/*
 * Shows the device settings screen, labels each option with the product name from the engine, and
 * routes taps to the upgrade, do-not-disturb, reading-mode, Wi-Fi setup and unbind flows. The
 * demo-mode and local-story switches send a custom IM message to the engine's group. They write
 * the new value into the engine only when the send succeeds and roll the switch back on failure.
 * Each resume requests the alarm settings again, copies them into the engine and refreshes the
 * do-not-disturb label. Async callbacks check bound views for null because ButterKnife.unbind
 * clears them once the view is destroyed.
 */
package com.lannezo.robot.phone.ui.mine.second;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.util.Logger;
import com.lannezo.robot.app.appbean.account.PushDemoModelMsg;
import com.lannezo.robot.app.appbean.account.PushLocalStoryMsg;
import com.lannezo.robot.app.appbean.alarm.GetAlarmResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.account.wifiset.WifiSetIntroduceActivity;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatFragment;
import com.lannezo.robot.phone.ui.mine.third.DisturbActivity;
import com.lannezo.robot.phone.ui.mine.view.DialogUtils;
import com.lannezo.robot.phone.ui.mine.view.OptionItem;
import com.lannezo.robot.phone.ui.mine.view.UpgradeActivity;
import com.lannezo.robot.phone.ui.util.ResourceUtils;
import com.lannezo.robot.phone.util.AppUpdater;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.sdk.stats.StatisticsManager;

import java.util.HashMap;

//设置-设置
public class SettingTAFragment extends StatFragment {
    @Bind(R.id.btn_reconnect_wifi) OptionItem btnReconnectWifi;
    @Bind(R.id.btn_ta_upgrade) OptionItem btnTaUpgrade;
    @Bind(R.id.btn_sn) OptionItem btnSn;
    @Bind(R.id.btn_rebind) OptionItem btn_rebind;
    @Bind(R.id.btn_disturb) OptionItem btn_disturb;
    @Bind(R.id.view_line1) View view_line1;
    @Bind(R.id.view_line2) View view_line2;
    @Bind(R.id.view_line3) View view_line3;
    @Bind(R.id.layout_demo_model) View demmoModel;
    @Bind(R.id.btn_ta_demomodel) OptionItem btndemmoModel;
    @Bind(R.id.btn_ta_local_story) OptionItem btnLocalStory;
    @Bind(R.id.item_seperator_bold1) View item_seperator_bold1;
    @Bind(R.id.tv_titlebar_title) TextView tvTitle;
    private Dialog confirmDialog;

    /**
     * Sends the demo-mode flag as a DemoModel message. The engine value changes only inside the
     * callback, so the switch the user flipped is ahead of the engine until the result arrives.
     */
    private void sendDemoModelSwitch(final boolean on) {
        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.DemoModel,
                JsonHelper.toJson(new PushDemoModelMsg(on)),
                AppFacade.getEngine().getGroupId(), new MessageSendCallback() {
                    @Override public void success() {
                        AppFacade.getEngine().setDemoMode(on);
                        AppFacade.getEngine().runOnMainThread(new Runnable() {
                            @Override public void run() {
                                ToastUtil.show(String.format("设置成功,%s演示模式已", AppFacade.getEngine().getProductName()) + (on?"打开":"关闭"));
                            }
                        });
                    }

                    @Override public void onProgress(int progress, String status) {
                        Logger.debug("SettingTAFragment", "onProgress:" + progress + ";" + status);
                    }

                    // On failure the engine is set to the opposite of the requested value and the
                    // switch is redrawn from it, so switch and engine agree again. The null check
                    // covers a view that has already been unbound.
                    @Override public void fail(int code) {
                        AppFacade.getEngine().setDemoMode(!on);
                        Logger.debug("SettingTAFragment", "\"推送失败请稍后重试..\"code" + code);
                        AppFacade.getEngine().runOnMainThread(new Runnable() {
                            @Override public void run() {
                                if (btndemmoModel != null) {
                                    btndemmoModel.setSwitcherChecked(AppFacade.getEngine().isDemoMode());
                                }
                                ToastUtil.show("设置失败,请稍后重试..");
                            }
                        });
                    }
                });
    }

    /**
     * Follows the same send-then-commit flow as sendDemoModelSwitch, using a LocalStory message
     * and the engine's local-story flag.
     */
    private void sendLocalStorySwitch(final boolean on) {
        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.LocalStory,
                JsonHelper.toJson(new PushLocalStoryMsg(on)),
                AppFacade.getEngine().getGroupId(), new MessageSendCallback() {
                    @Override public void success() {
                        AppFacade.getEngine().setLocalStory(on);
                        AppFacade.getEngine().runOnMainThread(new Runnable() {
                            @Override public void run() {
                                ToastUtil.show("设置成功,听听本地播放模式已" + (on?"打开":"关闭"));
                            }
                        });
                    }

                    @Override public void onProgress(int progress, String status) {
                        Logger.debug("SettingTAFragment", "onProgress:" + progress + ";" + status);
                    }

                    @Override public void fail(int code) {
                        AppFacade.getEngine().setLocalStory(!on);
                        Logger.debug("SettingTAFragment", "\"推送失败请稍后重试..\"code" + code);
                        AppFacade.getEngine().runOnMainThread(new Runnable() {
                            @Override public void run() {
                                if (btnLocalStory != null) {
                                    btnLocalStory.setSwitcherChecked(AppFacade.getEngine().isLocalStory());
                                }
                                ToastUtil.show("设置失败,请稍后重试..");
                            }
                        });
                    }
                });
    }

    /**
     * Passes two callbacks to the update check: the first turns on the red dot on the upgrade
     * item, the second turns it off. Both guard against a view cleared by unbind.
     */
    private void showUpgradeRedDot() {
        AppUpdater.checkUpdateDefault(new Runnable() {
            @Override public void run() {
                if (btnTaUpgrade != null) {
                    btnTaUpgrade.setShowRedRightPoint(true);
                }
            }
        }, new Runnable() {
            @Override public void run() {
                if (btnTaUpgrade != null) {
                    btnTaUpgrade.setShowRedRightPoint(false);
                }
            }
        });
    }

    /**
     * Must run after ButterKnife.bind, since every bound field is dereferenced here. Each label is
     * a format string with the product name filled in.
     */
    private void initOptionItems() {
        tvTitle.setText(String.format(ResourceUtils.getString(R.string.title_ta_setting), AppFacade.getEngine().getProductName()));
        btnReconnectWifi.setSubjectText(String.format(getString(R.string.str_mine_reconnect_wifi_option), AppFacade.getEngine().getProductName()));
        btn_rebind.setSubjectText(String.format(getString(R.string.str_mine_rebind),AppFacade.getEngine().getProductName()));
        btnTaUpgrade.setSubjectText(String.format(getString(R.string.str_mine_check_ta_upgrade_option), AppFacade.getEngine().getProductName()));
        btnSn.setSubjectText(String.format(getString(R.string.str_mine_sn), AppFacade.getEngine().getProductName()));
        // The demo-mode row stays hidden until the engine's show-inner flag is set, which
        // unlockOnTaps does.
        demmoModel.setVisibility(AppFacade.getEngine().isShowInner()?View.VISIBLE:View.GONE);
        btndemmoModel.setSubjectText(String.format(getString(R.string.str_mine_check_ta_demo_model), AppFacade.getEngine().getProductName()));

        // Non-admins lose the unbind row and two divider lines; rebind also checks admin rights
        // again when tapped.
        if (!isAdminUser()) {
            btn_rebind.setVisibility(View.GONE);
            view_line2.setVisibility(View.GONE);
            view_line3.setVisibility(View.GONE);
        }

        btndemmoModel.setSwitcherChecked(AppFacade.getEngine().isDemoMode());
        btnLocalStory.setSwitcherChecked(AppFacade.getEngine().isLocalStory());
        btnLocalStory.setOnSwitcherListener(new OptionItem.SwitcherListener() {
            @Override public void onSwitched(final boolean switcherOn) {
                // Without an IM login the message cannot be sent, so the switch goes back to its
                // previous state at once instead of waiting for a callback.
                if(IMAgent.getAgent().isLogined()) {
                    sendLocalStorySwitch(switcherOn);
                }else {
                    btnLocalStory.setSwitcherChecked(!switcherOn);
                    ToastUtil.show("设置失败");
                    Logger.debug("SettingTAFragment", " no user logined ....maybe hx is drop");
                }
            }
        });
        btndemmoModel.setOnSwitcherListener(new OptionItem.SwitcherListener() {
            @Override public void onSwitched(final boolean switcherOn) {
                if(IMAgent.getAgent().isLogined()) {
                    sendDemoModelSwitch(switcherOn);
                }else {
                    ToastUtil.show("设置失败");
                    btndemmoModel.setSwitcherChecked(!switcherOn);
                    Logger.debug("SettingTAFragment", " no user logined ....maybe hx is drop");
                }
            }
        });
    }

    /**
     * Holds the time of the latest counted tap, or -1 when no streak is running.
     */
    long  tapStartTime=-1;
    int  tapCount=0;
    // Counts quick successive taps; a pause over one second resets the count
    public void unlockOnTaps(int count, View targetView) {
        if(tapStartTime==-1||(System.currentTimeMillis()- tapStartTime)<=1000){
            tapStartTime=System.currentTimeMillis();
            tapCount++;
        }else {
            tapStartTime=-1;
            tapCount=0;
        }
        Logger.debug("SettingTAFragment","  index : "+tapCount);
        // The test is equality, so the unlock runs once per streak; further taps push tapCount
        // past count without repeating it. The engine flag keeps the row visible on later visits
        // through initOptionItems.
        if(tapCount==count){
           targetView.setVisibility(View.VISIBLE);
           AppFacade.getEngine().setShowInner(true);
        }
    }

    /**
     * Used by initOptionItems to hide admin-only rows; rebind asks the account manager directly
     * instead.
     */
    protected boolean isAdminUser() {
            return  AppFacade.getAccountManager().isAdmin();
    }

    /**
     * Shows the shared progress bar on the UI thread, so network callbacks can call it.
     */
    public void showLoading() {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                FragmentFactory.getRegistry().showProgressBarSafe(getActivity());
            }
        });
    }

    @OnClick(R.id.iv_titlebar_back) public void back() {
        this.getActivity().finish();
    }

    /**
     * Counterpart of showLoading, posted through the engine's main-thread runner instead of the
     * activity.
     */
    public void hideLoading() {
        AppFacade.getEngine().runOnMainThread(new Runnable() {
            @Override public void run() {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
            }
        });
    }

    @OnClick(R.id.btn_ta_upgrade) public void checkTaUpgrade() {
        UpgradeActivity.start(getContext());
    }

    /**
     * alarmResult is set only by a successful request started in onResume. It is null if that
     * request has not returned or did not succeed.
     */
    @OnClick(R.id.btn_disturb) public void disturb() {
        DisturbActivity.start(getContext(),alarmResult);
    }
    GetAlarmResult alarmResult;

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must come before initOptionItems and showUpgradeRedDot, which read the bound
        // fields.
        View view = inflater.inflate(R.layout.fragment_setting_ta, container, false);
        ButterKnife.bind(this, view);
        initOptionItems();
        showUpgradeRedDot();

        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, so any later callback sees them as null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("SettingTAFragment", "resume");
        // Both taskOk and taskFail hide this progress bar, so either outcome of the request closes
        // it.
        FragmentFactory.getRegistry().showProgressBarSafe(getActivity());

        AppFacade.getContentManager().getBabyHabitInfo(0, 20, new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String action, Object result) {
                handleResult(action, (Response<?>) result);
            }

            @Override public void taskFail(String action, int statusCode, Object fail) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();

            }

            public void handleResult(String action, Response<?> rsp) {
                FragmentFactory.getRegistry().hideAlertDialogSafe();
                // Failed responses and results of another type leave the stored alarm result and
                // the engine unchanged.
                if (!rsp.isSuccess())return;
                if (rsp.result instanceof GetAlarmResult) {
                    alarmResult=(GetAlarmResult)rsp.result;
                    // The engine fields are set first because setNoRingTime below reads them
                    // back through the getters.
                    AppFacade.getEngine().setDisturbStartTime(((GetAlarmResult) rsp.result).starttime);
                    AppFacade.getEngine().setDisturbEndTime(((GetAlarmResult) rsp.result).endtime);
                    AppFacade.getEngine().setDisturbOpen(((GetAlarmResult) rsp.result).clockswitch);
                    AppFacade.getEngine().setNoRingTime(AppFacade.getEngine().getDisturbStartTime(),AppFacade.getEngine().getDisturbEndTime(),AppFacade.getEngine().isDisturbOpen());

                    AppFacade.getEngine().runOnMainThread(new Runnable() {
                        @Override public void run() {
                            if (btn_disturb != null) {
                                // An open setting shows start and end joined by a hyphen: a start
                                // of A and an end of B give A-B. Otherwise a not-enabled label is
                                // shown.
                                btn_disturb.setInfoText(AppFacade.getEngine().isDisturbOpen()
                                        ? (AppFacade.getEngine().getDisturbStartTime() + "-" + AppFacade.getEngine().getDisturbEndTime())  : "未开启");
                            }
                        }
                    });
                }
            }
        });
    }

    @Override public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null or empty serial is shown as placeholder text instead.
        String sn = AppFacade.getEngine().getTaSn();
        if (TextUtils.isEmpty(sn)) {
            sn = "未获取";
        }
        btnSn.setInfoText(sn);
        // This listener is set here and not through ButterKnife; five quick taps on the serial row
        // reveal the demo-mode row.
        btnSn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              unlockOnTaps(5,demmoModel);
            }
        });

    }
    @OnClick(R.id.btn_reading_mode) public void readMode() {
        EditReadingModeActivity.start(getContext());
    }
    @OnClick(R.id.btn_rebind) public void rebind() {
        // Admin rights are checked again here, even though non-admins already have this row
        // hidden.
        if(!AppFacade.getAccountManager().isAdmin()){
            ToastUtil.showWarning("只有管理员才能有解绑权限");
            return;
        }
        // The dialog is built once and reused on later taps, so its message keeps the product name
        // read the first time.
        if (confirmDialog == null) {
            // The message format has three %s placeholders, each filled with the product name.
            // Choosing continue shows the loading bar and starts the release request.
            confirmDialog=DialogUtils.createTwoButtonDialog(getActivity(), "提示", String.format("解绑后，App将不能使用，%s上的数据会被清空。重新绑定%s后，之前的使用数据将自动同步到新的%s。\n\n是否继续解绑",AppFacade.getEngine().getProductName(),AppFacade.getEngine().getProductName(),AppFacade.getEngine().getProductName()  ), "继续", new DialogUtils.DialogAction() {
                @Override public void onClick2(Dialog dialog) {
                    showLoading();

                     AppFacade.getAccountManager().releaseTA(new AppFacade.SimpleTaskListener() {
                         @Override
                         public void taskOk(String action, Object result) {
                             handleResult(action, (Response<?>) result);

                         }

                         @Override public void taskFail(String action, int statusCode, Object fail) {
                             hideLoading();
                             Logger.debug("SettingTAFragment", "taskFail: 请检查网络 action:" + action);

                         }

                         public void handleResult(String action, Response<?> rsp) {
                             hideLoading();
                             if (rsp.isSuccess()) {
                                 // After a successful release the product type is cleared and the
                                 // rebind flow starts if the fragment is still attached. A
                                 // ReleaseTA message carrying the user id is then sent to the
                                 // group with no callback.
                                 AppFacade.getEngine().setProdType("");
                                 if (getActivity() != null) {
                                     AccountManager2.getInstance().enterRebind(getActivity());
                                 }
                                 IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.ReleaseTA,   String.valueOf(AppFacade.getEngine().getUserId()),AppFacade.getEngine().getGroupId(),null);
                             } else {
                                 Logger.debug("SettingTAFragment", rsp.desc + "action:" + action);
                             }
                         }
                     });
                    // The dialog closes as soon as the request starts, not after its result; the
                    // loading bar covers the wait.
                    confirmDialog.dismiss();
                }
            }, "取消", new DialogUtils.DialogAction() {
                @Override public void onClick2(Dialog dialog) {
                    confirmDialog.dismiss();
                }
            });
        }

        confirmDialog.show();
    }
    @OnClick(R.id.btn_reconnect_wifi) public void reconnectWifi() {
        // Logs a statistics event with the click time and the user's phone before opening Wi-Fi
        // setup.
        String currTime = ToastUtil.formatTime(System.currentTimeMillis());
        String phone = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> argsMap = new HashMap<String, String>();
        argsMap.put("ClickTime", currTime);
        argsMap.put("PhoneNumber", phone);
        StatisticsManager.getInstance().onEventWithMap(getActivity(), "reconnectwifi", argsMap);

        WifiSetIntroduceActivity.launch(getContext(),true);

    }

}
