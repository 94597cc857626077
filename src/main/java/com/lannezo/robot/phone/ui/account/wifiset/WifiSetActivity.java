/*
 * Lets the user pass Wi-Fi credentials to a device, either as an on-screen QR code or over
 * Bluetooth, and then confirm the binding with the server. onCreate fills the SSID from the
 * current network and the password saved for that SSID, then registers Bluetooth listeners. The OK
 * button runs a 5G name check and then submitBinding, which either shows the QR panel or opens the
 * Bluetooth device dialog, where a connection triggers sendWifiInfo and a one-minute timeout. The
 * check-bind button logs in again, stores the returned channel info, loads or downloads a skin
 * file and then launches WifiSetWaittingActivity. A static currentActivity, set in onCreate, lets
 * static callers reach the live instance.
 */
package com.lannezo.robot.phone.ui.account.wifiset;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.app.appbean.account.BindOKMsg;
import com.lannezo.robot.app.appbean.account.RegResult;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.bind.BindResult;
import com.lannezo.robot.phone.business.data.push.PushMsg;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AndroidUtil;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.JsonUtils;
import com.lannezo.robot.phone.util.ToastUtil;
import com.lannezo.robot.phone.util.WifiHelper;
import com.lannezo.robot.phone.core.util.bluetooth.BluetoothHelper;
import com.lannezo.robot.phone.ui.account.auth.AccountManager2;
import com.lannezo.robot.phone.ui.account.qrcode.zxing.QrcodeUtil;
import com.lannezo.robot.phone.ui.cartoonbook.search.XEditText;
import com.lannezo.robot.phone.ui.common.FragmentFactory;
import com.lannezo.robot.phone.ui.dialog.DialogHelper;
import com.lannezo.robot.phone.ui.mainpage.main.base.StatActivity;
import com.lannezo.robot.sdk.stats.StatisticsManager;
import com.lannezo.robot.phone.ui.mine.second.UserGuideActivity;
import com.lannezo.robot.phone.ui.startingline.StartingLineListActivity;
import com.lannezo.robot.phone.ui.util.DialogUtil;

import skin.loader.core.SkinLoaderListener;
import skin.loader.core.manager.SkinManager;
import skin.loader.core.util.SkinFileUtil;
import com.lannezo.robot.phone.ui.util.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class WifiSetActivity extends StatActivity {
    private static final String logTag = WifiSetActivity.class.getSimpleName()+"_?";
    /**
     * Read from the launch intent in onCreate. It is forwarded to WifiSetWaittingActivity, picks
     * the tutorial image, makes checkBind just finish, and makes sendWifiInfo send -1 instead of
     * the user's role.
     */
    public boolean useQrcode;
    /**
     * -1 means no product chosen; it is set from the 2001 activity result, reset by the QR path of
     * submitBinding, and compared against 1001 and 1002 in onQuestionClick.
     */
    public int productType = -1;
    @Bind(R.id.et_wifi_ssid)
    XEditText etWifiSsid;
    @Bind(R.id.et_wifi_passwd)
    XEditText etWifiPasswd;
    @Bind(R.id.et_select)
    XEditText etSelect;
    @Bind(R.id.iv_qrcode)
    ImageView ivQrcode;
    @Bind(R.id.rl_qrcode_bg)
    ScrollView rlQrcodeBg;
    @Bind(R.id.rl_set_wifi)
    RelativeLayout rl_set_wifi;
    @Bind(R.id.tv_buy_book)
    TextView btn_explain;
    @Bind(R.id.tv_titlebar_title)
    TextView title;
    @Bind(R.id.tv_bind_tip)
    TextView tv_bind_tip;
    @Bind(R.id.net_error_layout)
    RelativeLayout errorLayout;
    @Bind(R.id.btn_again_login)
    TextView btn_again_login;
    @Bind(R.id.imv1)
    TextView imv1;
    /**
     * Static handle to the live screen, assigned at the end of onCreate; handleBindOk,
     * handleRegResult and loadSkin cast it to WifiSetActivity to read useQrcode, so it must hold
     * an instance of this class when they run.
     */
    private static Activity currentActivity;
    private WifiHelper wifiHelper;
    private BluetoothPairManager bluetoothHelper;
    /**
     * Set by any Bluetooth message, even "failed"; the delayed check from scheduleTimeout reads it
     * to decide whether to fail the binding.
     */
    private boolean hasReceivedMsg;
    /**
     * Counts only retries made after a skin download failure; loginAgain refuses further retries
     * once it reaches 3.
     */
    int retryCount=0;
    /**
     * Lets other screens close this one without holding a reference; clearing the field afterwards
     * makes a second call do nothing.
     */
    public static void finishCurrentActivity() {
        if (currentActivity != null) {
            currentActivity.finish();
            currentActivity = null;
        }
    }

    /**
     * The flag is stored with AndroidUtil.putBooleanParam1 and read back with getBooleanParam1 in
     * onCreate, so the two calls must stay paired.
     */
    public static void start(Context ctx, boolean useQrcode) {
        Intent intent = new Intent(ctx, WifiSetActivity.class);
        AndroidUtil.putBooleanParam1(intent, useQrcode);
        ctx.startActivity(intent);
    }

    /**
     * Parses the bind message, records the bound hardware id and type on the engine, then opens
     * the waiting screen from the live instance. A non-numeric hardwareid makes Integer.valueOf
     * throw NumberFormatException before anything is launched.
     */
    public static void handleBindOk(String message) {
        BindOKMsg bindOKMsg = JsonHelper.fromJsonSafe(message, BindOKMsg.class);
        AppFacade.getEngine().setBoundHardwareId(Integer.valueOf(bindOKMsg.hardwareid));
        AppFacade.getEngine().setHardwareType(bindOKMsg.hardwaretype);
        WifiSetWaittingActivity.launch(currentActivity, ((WifiSetActivity) currentActivity).useQrcode);
    }

    /**
     * Only a successful response whose RegResult carries channelinfo takes the skin path, where
     * the waiting screen is launched later from loadSkin's onSuccess. Any other response skips the
     * skin and launches it at once at the end. data.result is cast to RegResult on trust of the
     * call that produced it.
     */
    private void handleRegResult(String taskName, Response<?> data) {
        if (data.isSuccess() && data.result != null) {
            RegResult registResult = (RegResult) data.result;
            if (registResult.channelinfo != null) {
                String path  = SkinFileUtil.getSkinDir(WifiSetActivity.this);
                AppFacade.getEngine().setHardwareType(registResult.hardwaretype);
                AppFacade.getEngine().setWebsite(registResult.channelinfo.website);
                AppFacade.getEngine().setWechatNo(registResult.channelinfo.wechatno);
                AppFacade.getEngine().setCsphone(registResult.channelinfo.csphone);
                AppFacade.getEngine().setProduct(registResult.channelinfo.product);
                AppFacade.getEngine().setProdType(registResult.channelinfo.prodtype);
                AppFacade.getEngine().setCompanyName(registResult.channelinfo.name);
                AppFacade.getEngine().setSlogan(registResult.channelinfo.slogan);
                AppFacade.getEngine().setSkinUrl(registResult.channelinfo.subject);
                // The skin file is named from the hardware type, e.g. type "A1" gives path +
                // "/A1theme.skin"; downloadSkin renames into this same name and loadSkin asks for
                // it.
                File skinFile = new File(path + "/" + registResult.hardwaretype + "theme.skin");
                String result;
                // The cached skin is used only when the channel time is unchanged and the file is
                // present. The new time is stored only after a successful download, so a failed
                // one is downloaded again next time.
                if (AppFacade.getEngine().getTime().longValue() == registResult.channelinfo.time.longValue() && skinFile.exists()) {
                    loadSkin(registResult.hardwaretype, taskName, data);
                    result="文件已存在";
                } else {
                    // The GIF dialog is shown only on the download path; it is dismissed by
                    // loadSkin's onSuccess or by showErrorMessage on any failure.
                    FragmentFactory.getRegistry().showGifDialogSafe(this);
                    downloadSkin(path, registResult.channelinfo.subject, registResult.hardwaretype, taskName, data);

                    result="下载皮肤包";
                }
                Logger.info("TAG",result);
                // Returning here keeps the final launch from running twice; on this path the
                // launch happens only after the skin loads.
                return;
            }
        }

        WifiSetWaittingActivity.launch(currentActivity, ((WifiSetActivity) currentActivity).useQrcode);
    }

    /**
     * SkinManager gets only the file name, which must match what downloadSkin renames the file to.
     */
    private void loadSkin(final String hadwareType, final String taskName, final Response<?> data) {
        SkinManager.getInstance().load(hadwareType + "theme.skin", new SkinLoaderListener() {
            @Override
            public void onStart() {
                Log.i("SkinLoaderListener", "正在切换中");
            }

            @Override
            public void onSuccess() {
                // Order matters: the dialog is dismissed, the next screen is opened from
                // currentActivity, and only then is this screen finished.
                FragmentFactory.getRegistry().dismissGifDialogSafe();
                WifiSetWaittingActivity.launch(currentActivity, ((WifiSetActivity) currentActivity).useQrcode);
                finish();
                Log.i("SkinLoaderListener", "切换成功");
            }

            @Override
            public void onFailed(String reason) {
                // Every failure brings up the retry panel, which also dismisses the GIF dialog.
                if("没有获取到资源".equals(reason)){
                    // Both branches end with the same text, so the retry panel reads the same for
                    // every skin-load failure; that text differs from the download failure text,
                    // so loginAgain does not count these retries.
                    showErrorMessage(reason+"，请重试~");
                } else {
                    showErrorMessage("没有获取到资源，请重试~");
                }
                Log.i("SkinLoaderListener", "切换失败:" + reason);

            }
        });
    }

    /**
     * The url is channelinfo.subject. The "downLoadSkin" action sends it down the skin download path.
     */
    private void downloadSkin(final String path, String url, final String hadwareType, final String taskName, final Response<?> data) {
        // The builder sets url, save directory, download mode, action and callbacks before
        // start(); on success the downloaded File is renamed and then loaded, and on failure the
        // error panel appears.
        AppFacade.newTaskHelper().setUrl(url).setSaveDir(path).asDownload().setAction("downLoadSkin").setCallback(new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String taskName, Object file) {
                onFileReady(taskName, (File) file);
            }

            @Override
            public void taskFail(String taskName, int errcode, Object why) {
                // This exact text is what loginAgain compares against to count download retries,
                // so changing one requires changing the other.
                showErrorMessage("资源下载失败，请重试~");

            }

            public void onFileReady(String fileTaskName, File file){
                // The rename gives the file the name that both the cache check in handleRegResult
                // and loadSkin expect.
                file.renameTo(new File(path + "/" + hadwareType + "theme.skin"));
                AppFacade.getEngine().setTime(((RegResult) data.result).channelinfo.time);
                loadSkin(hadwareType, taskName, data);
            }
        }).setProgressListener(new AppFacade.ProgressListener() {
            @Override
            public void progress(String taskName, int done, int total) {
                // Progress is only logged; the user sees the GIF dialog until the load finishes or
                // fails.
                Logger.info("TAG",""+done);
            }
        }).start();
    }

    /**
     * Hides the alert and GIF dialogs and shows the error layout, whose button calls loginAgain;
     * the message put in imv1 is read back there to decide whether to count a retry.
     */
    private void showErrorMessage(String message) {
        FragmentFactory.getRegistry().hideAlertDialogSafe();
        FragmentFactory.getRegistry().dismissGifDialogSafe();
        errorLayout.setVisibility(View.VISIBLE);
        imv1.setText(message);
    }

    /**
     * Records a "bindingok" statistics event with click time and phone number, hides the keyboard,
     * then branches on the exact text in etSelect. Any text other than the two choices from
     * showBindMethodDialog ends after the event is sent.
     */
    private void submitBinding() {
        String clickTime = ToastUtil.formatTime(System.currentTimeMillis());
        String userName = AppFacade.getEngine().getUserPhone();
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put("ClickTime", clickTime);
        attributes.put("PhoneNumber", userName);
        StatisticsManager.getInstance().onEventWithMap(WifiSetActivity.this, "bindingok", attributes);
        AndroidUtil.hideKeyboard(WifiSetActivity.this);
        if (etSelect.getText().toString().equals("蓝牙")) {
            // The Bluetooth path continues through the listeners set in initBluetooth: a
            // connection calls sendWifiInfo, a failure calls onBluetoothFail.
            bluetoothHelper.openDeviceDialog();
        } else if (etSelect.getText().toString().equals("二维码")) {
            boolean qrcodeMode = useQrcode;
            // Clearing productType makes onQuestionClick fall back to the engine's product type
            // until a 2001 result sets it again.
            productType = -1;
            showQrcode();
        }
    }

    /**
     * Shows a progress bar and logs in again; if the account still has no bound device a toast
     * asks the user to wait, otherwise handleRegResult takes over. hideAlertDialogSafe is called
     * after the success handling and after a failure.
     */
    private void requestBind() {
        FragmentFactory.getRegistry().showProgressBarSafe(this);
        AccountManager2.getInstance().autoLogin(new AppFacade.SimpleTaskListener() {
            @Override
            public void taskOk(String taskName, Object data) {
                onResponse(taskName, (Response) data);
            }

            @Override
            public void taskFail(String taskName, int errcode, Object why) {
                ToastUtil.show(String.format("%s还没有绑定成功，稍等一会儿", AppFacade.getEngine().getProductName()));
                FragmentFactory.getRegistry().hideAlertDialogSafe();

            }

            public void onResponse(String taskName, Response<?> res) {
                if (!AccountManager2.getInstance().isDeviceBound()) {
                    ToastUtil.show(String.format("%s还没有绑定成功，稍等一会儿", AppFacade.getEngine().getProductName()));
                }else {
                    handleRegResult(taskName,res);
                }
                FragmentFactory.getRegistry().hideAlertDialogSafe();

            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2001 is handled; with no result intent productType keeps its value and
        // the QR code is shown anyway.
        switch (requestCode) {
            case 2001:
                if (data != null)
                    productType = data.getIntExtra("ProductChooseActivity", -1);
                showQrcode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wifiset);
        ButterKnife.bind(this);
        useQrcode = AndroidUtil.getBooleanParam1(this);
        // An empty product type gives the generic title; otherwise the product name is formatted
        // into the titled string.
        title.setText(TextUtils.isEmpty(AppFacade.getEngine().getProductType()) ? getString(R.string.rebind_connect_wifi_title_normal) : String.format(getString(R.string.rebind_connect_wifi_title), AppFacade.getEngine().getProductName()));
        initViews();
        initBluetooth();

        // Assigned only after the views and Bluetooth listeners are ready, so static callers never
        // see a half-built screen.
        currentActivity = this;
        WifiSetWaittingActivity.isBinding = false;
    }

    private void initViews() {
        btn_explain.setText("常见问题");
        tv_bind_tip.setText(String.format("请将手机平放在%s面前5cm处待%s说\n“无线配置成功”即可点击“下一步”", AppFacade.getEngine().getProductName(),AppFacade.getEngine().getProductName()));
        wifiHelper = WifiHelper.getInstance(this);
        // Scanning starts here so showNetworkDialog has results from wifiHelper.getScannedSsids
        // when the user opens the list.
        wifiHelper.startScan();
        etWifiSsid.setText(wifiHelper.getCurrentSsid());
        etWifiSsid.setDrawableRightListener(new XEditText.RightClickListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onRightClick(View view) {
                Logger.debug(logTag, "onDrawableRightClick: ");
                AndroidUtil.hideKeyboard(WifiSetActivity.this);
                showNetworkDialog();

            }
        });
        // Added after the SSID is prefilled, so that first setText does not trigger it; the lookup
        // below handles the initial SSID.
        etWifiSsid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passwords are saved per SSID, e.g. SSID "Home" uses key
                // "key_WifiSetActivity_passwdHome"; with nothing saved the lookup returns null and
                // the password field is cleared.
                String passwd = AppFacade.getEngine().getDefaultPreferences().getString("key_WifiSetActivity_passwd"+etWifiSsid.getText(),null);
                etWifiPasswd.setText(passwd);

            }
        });

        String passwd = AppFacade.getEngine().getDefaultPreferences().getString("key_WifiSetActivity_passwd"+etWifiSsid.getText(),null);
        // Only whether a password exists is logged; its text is masked.
        Logger.debug(logTag,"passwd  "+(passwd != null ? "******" : null));
        etWifiPasswd.setText(passwd);

        etWifiPasswd.setDrawableRightListener(new XEditText.RightClickListener() {
            @Override
            public void onRightClick(View view) {
                Logger.debug(logTag, "onDrawableRightClick: password " + etWifiPasswd.getInputType());
                // The text is read before the input type changes and written back afterwards, so
                // toggling visibility keeps what the user typed.
                String password = etWifiPasswd.getText().toString();
                int inputType = etWifiPasswd.getInputType();
                // Toggle between the two password input types
                if (inputType == 128) {
                    etWifiPasswd.setInputType(129);

                } else {
                    etWifiPasswd.setInputType(128);
                }
                etWifiPasswd.setText(password);
            }
        });

        etSelect.setDrawableRightListener(new XEditText.RightClickListener() {
            @Override
            public void onRightClick(View view) {
                AndroidUtil.hideKeyboard(WifiSetActivity.this);
                showBindMethodDialog();
            }
        });
        // b is true only when an SSID was read and it is not Android's "<unknown ssid>" placeholder.
        boolean b = !TextUtils.isEmpty(etWifiSsid.getEditableText().toString()) && !etWifiSsid.getEditableText().toString().contains("<unknown ssid>");
        Logger.debug(logTag,"b--> "+b+" --> "+etWifiSsid.getEditableText().toString());
        // The 5G warning shows only when no 2.4G Wi-Fi is connected and no usable SSID was read.
        if (!wifiHelper.isConnectedTo24G() && !b) {
            // Only an informational dialog with no listener; the user can still continue.
            FragmentFactory.getRegistry().showConfirmDialog(this, "提示", "确定", String.format("检测到您的Wi-Fi频段是5G，%s暂时还不支持5G的Wi-Fi，请选择2.4G频段的Wi-Fi。", AppFacade.getEngine().getProductName()), null);
        }
    }

    /**
     * Encodes the SSID and password (saving the password as a side effect) into ivQrcode, opens a
     * popup with a scanning tutorial, and swaps the form for the QR panel; titlebarBack reverses
     * the swap.
     */
    private void showQrcode() {
        btn_explain.setVisibility(View.GONE);
        QrcodeUtil.showQrcodeImage(ivQrcode, false,
                etWifiSsid.getEditableText().toString(),savePassword());
        showWebDialog(new StartingLineListActivity.ViewInitializer() {
            @Override
            public void initView(View currentView) {
                currentView.findViewById(R.id.btn_web_share).setVisibility(View.INVISIBLE);
                currentView.findViewById(R.id.web_view).setVisibility(View.GONE);
                currentView.findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
                currentView.findViewById(R.id.title_web).setVisibility(View.VISIBLE);
                TextView textView = (TextView) currentView.findViewById(R.id.title_web);
                String tip = "";
                textView.setText(tip);
                LinearLayout linearLayout = (LinearLayout) currentView.findViewById(R.id.imv_contents);
                ImageView imageView = new ImageView(currentActivity);
                imageView.setAdjustViewBounds(true);
                // The tutorial image depends on useQrcode: one drawable through ResourceUtils in
                // QR mode, another from the app resources otherwise.
                imageView.setImageDrawable(useQrcode?ResourceUtils.getDrawable(R.drawable.scan):getResources().getDrawable(R.drawable.ex_dooba));
                linearLayout.addView(imageView);
            }
        });
        rlQrcodeBg.setVisibility(View.VISIBLE);
        rl_set_wifi.setVisibility(View.GONE);
    }
    /**
     * Set by showWebDialog so its own close button can dismiss it.
     */
    PopupWindow webPopup;


    /**
     * Opens the popup anchored at the title view with only btn_web_close clickable; the caller's
     * initializer, if any, receives the inflated view to set up its contents.
     */
    public void showWebDialog(final StartingLineListActivity.ViewInitializer viewInitializer) {
        ArrayList<Integer> clickableId = new ArrayList<Integer>();
        clickableId.add(R.id.btn_web_close);
        webPopup = DialogUtil.getInstance().showPopupWithCallback(title, this, R.layout.content_startinglinewebview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_web_close:
                        webPopup.dismiss();
                        break;

                }
            }
        }, null, clickableId, 1004 , -1, true, new DialogUtil.ViewInitializer() {
            @Override
            public void initView(View currentView) {
                if (viewInitializer != null) {
                    viewInitializer.initView(currentView);
                }
            }
        });
    }

    /**
     * Registers three listeners on the shared BluetoothHelper callbacks: a connection sends the
     * Wi-Fi info, a connect failure aborts, and every incoming message goes to handlePushMessage.
     * A separate state listener opens the waiting screen when the GATT state becomes
     * STATE_CONNECTED.
     */
    private void initBluetooth() {
        bluetoothHelper = BluetoothPairManager.getInstance(this);
        bluetoothHelper.getBluetoothHelper().getCallbacks().setConnectListener(new BluetoothHelper.ConnectListener() {
            @Override
            public void onConnecting() {

            }

            @Override
            public void onConnected(String name, String address) {
                sendWifiInfo();
            }

            @Override
            public void onFailed() {
                onBluetoothFail();
            }
        });
        bluetoothHelper.getBluetoothHelper().getCallbacks().setDataListener(new BluetoothHelper.DataListener() {
            @Override
            public void onDataReceived(byte[] data, String msg) {
                handlePushMessage(msg);
            }
        });
        bluetoothHelper.getBluetoothHelper().getCallbacks().setStateListener(new BluetoothHelper.StateListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == BluetoothGatt.STATE_CONNECTED) {
                    WifiSetWaittingActivity.launch(WifiSetActivity.this, useQrcode);
                }
            }
        });
    }

    /**
     * Marks a message as received first, so a pending timeout does nothing. "failed" stops here,
     * "reconnection" ends the waiting screen and closes this one, and other text is parsed as a
     * PushMsg. Type 1 reports success to the waiting screen and type 11 reports the hardware as
     * already bound; other types and unparsable text are ignored.
     */
    private void handlePushMessage(String msg) {
        hasReceivedMsg = true;
        if (msg.equals("failed")) {
            return;
        } else if (msg.equals("reconnection")) {
            WifiSetWaittingActivity.endWaiting(useQrcode);
            finish();
            return;
        }

        PushMsg pushMsg = JsonUtils.fromJson(msg, PushMsg.class);
        if (pushMsg != null) {
            switch (pushMsg.getType()) {
                case 1:
                    WifiSetWaittingActivity.onBindSuccess(pushMsg.getMessage());
                    break;
                case 11:
                    BindResult bindResult = JsonHelper.fromJsonSafe(pushMsg.getMessage(), BindResult.class);
                    WifiSetIntroduceActivity.launch(this, useQrcode);
                    ToastUtil.show("小硬件" + bindResult.hardwareid + "已经被绑定");
                    break;
            }
        }
    }

    /**
     * Shared failure path for a connect failure, a failed send and the timeout: it shows a toast,
     * disconnects, finishes this screen and ends the waiting screen.
     */
    private void onBluetoothFail() {
        ToastUtil.show("蓝牙连接失败");
        bluetoothHelper.getBluetoothHelper().disconnect();
        finish();
        WifiSetWaittingActivity.endWaiting(useQrcode);
    }

    private void sendWifiInfo() {
        int bindType = AppFacade.getEngine().getRole();
        // Uses the same content builder as the QR code, so the device gets the same format either
        // way; in QR mode the bind type is -1 instead of the user's role, and the password is
        // saved as a side effect.
        String msg = QrcodeUtil.buildContent(useQrcode?-1:bindType,etWifiSsid.getText().toString(), savePassword());
        if (bluetoothHelper.getBluetoothHelper().sendMessage(msg)) {
            scheduleTimeout();
            ToastUtil.show("正在发送WiFi信息");
        } else {
            onBluetoothFail();
        }
    }

    private String savePassword() {
        String password = etWifiPasswd.getText().toString();
        // commit() writes synchronously under the same per-SSID key that the TextWatcher and
        // showNetworkDialog read back, so the password is stored before it is sent or encoded.
        AppFacade.getEngine().getDefaultPreferences().edit().putString("key_WifiSetActivity_passwd"+etWifiSsid.getText().toString(),  password).commit();
        Logger.debug(logTag,"getPassword: ******");
        return password;
    }

    // Fail the bluetooth binding if the device sends nothing back within a minute
    private void scheduleTimeout() {
        // The flag is checked only when the delay expires, so any message received within 60 *
        // 1000 ms, 60 seconds, keeps this from failing the binding.
        AppFacade.getEngine().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!hasReceivedMsg) {
                    onBluetoothFail();
                }
            }
        }, 60 * 1000);
    }
    @OnClick(R.id.rl_qrcode_bg)
    public void onQrCodePanelClick() {
    }

    /**
     * The 5G check only looks at the SSID suffix and is case sensitive: "Home-5G" triggers the
     * dialog, "home-5g" does not. Confirming opens the help page, while cancelling ("仍绑定") binds
     * anyway.
     */
    @OnClick(R.id.btn_ok)
    public void onOKClick(View v) {
        if (etWifiSsid.getEditableText().toString().endsWith("5G")) {
            FragmentFactory.getRegistry().showTwoButtonDialog(WifiSetActivity.this,"提示","去设置","仍绑定",
                    String.format("您所选择的Wi-Fi有可能是5G频段网络，%s暂时只支持2.4G频段网络，如需帮助可选择“去设置”。",AppFacade.getEngine().getProductName()),
                    new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean b) {
                            UserGuideActivity.startWithText(WifiSetActivity.this, "帮助", "http://mp.weixin.qq.com/s/Ct2yRdqaexPNbza89A1knA");
                        }

                        @Override
                        public void onCancel(boolean b) {
                            submitBinding();
                        }
                    });

        } else {
            submitBinding();
        }
    }

    /**
     * Lists the scanned SSIDs in a popup under rl_main. Picking one sets the SSID, then looks up
     * the saved password again with "" as default, so an SSID with nothing saved leaves an empty
     * field.
     */
    private void showNetworkDialog() {
        DialogUtil.getInstance().showWifiList(findViewById(R.id.rl_main), wifiHelper.getScannedSsids(), null, new DialogUtil.WifiSelectListener() {
            @Override
            public void onWifiSelected(final String text) {
                etWifiSsid.setText(text);
                DialogUtil.getInstance().dismissWindow();
                String passwd = AppFacade.getEngine().getDefaultPreferences().getString("key_WifiSetActivity_passwd"+etWifiSsid.getText(),"");
                etWifiPasswd.setText(passwd);
            }

        });
        DialogUtil.getInstance().setTitle("请点击选择网络 ");
    }

    /**
     * The two choices must match the exact strings submitBinding compares against, or the OK
     * button would only record the statistics event.
     */
    private void showBindMethodDialog() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("二维码");
        arrayList.add("蓝牙");

        DialogUtil.getInstance().showWifiListWithRefresh(findViewById(R.id.rl_main),
                arrayList, null, new DialogUtil.WifiSelectListener() {
            @Override
            public void onWifiSelected(final String text) {
                etSelect.setText(text);
                DialogUtil.getInstance().dismissWindow();
            }

        }, false);
        DialogUtil.getInstance().setTitle("选择绑定方式 ");
    }

    /**
     * Clears the bound views, unregisters the Wi-Fi receiver, then releases the pairing manager
     * and disconnects Bluetooth.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (wifiHelper != null) {
            wifiHelper.unregisterReceiver();
        }
        if (bluetoothHelper != null) {
            bluetoothHelper.release();
            bluetoothHelper.getBluetoothHelper().disconnect();
        }
    }

    /**
     * In QR mode this only closes the screen; otherwise it asks the server whether the device is
     * now bound.
     */
    @OnClick(R.id.tv_check_bind)
    public void checkBind() {
        if (useQrcode){
            finish();
        }else {
            requestBind();
        }
    }

    /**
     * Picks the second manual page when productType is 1002, or when it is not 1001 and the
     * engine's product type is non-empty and not "NUMEN"; otherwise the first. E.g. productType -1
     * with type "NUMEN" gives the first page, and with type "X" the second.
     */
    @OnClick(R.id.tv_buy_book)
    public void onQuestionClick() {

        if (productType == 1002 ||
                (productType != 1001 && !TextUtils.equals(AppFacade.getEngine().getProductType(), "NUMEN") && !TextUtils.isEmpty(AppFacade.getEngine().getProductType())))
            UserGuideActivity.startWithTextAndStep(this, "常见问题", "https://help.robot.example/manual/index2.html", 1);
        else
            UserGuideActivity.startWithTextAndStep(this, "常见问题", "https://help.robot.example/manual/index.html", 1);
    }

    /**
     * On the form this closes the screen; on the QR panel it returns to the form instead.
     */
    @OnClick(R.id.iv_titlebar_back)
    public void titlebarBack() {
        if (rl_set_wifi.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            rl_set_wifi.setVisibility(View.VISIBLE);
            rlQrcodeBg.setVisibility(View.GONE);
        }
    }

    /**
     * The limit is checked before counting: after three counted download failures, a fourth click
     * shows the feedback toast and stops. Only the download failure text increments the count, and
     * the error layout is hidden in every case.
     */
    @OnClick(R.id.btn_again_login)
    public void loginAgain() {
        errorLayout.setVisibility(View.GONE);
        if(retryCount >=3){
            Toast.makeText(this,"资源下载失败，请进行意见反馈，谢谢您的配合！",Toast.LENGTH_SHORT).show();
            return;
        }
        if("资源下载失败，请重试~".equals(imv1.getText().toString())){
            retryCount++;
        }
          requestBind();
    }

}
