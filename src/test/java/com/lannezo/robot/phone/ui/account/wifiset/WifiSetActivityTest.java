/*
 * Drives the phone app's Wi-Fi setup form under Robolectric, from the admin choice on the splash
 * flow to the robot's bind result. startApp fakes a connection to "Home", a scan result placing it
 * at 2412 MHz and an enabled Bluetooth adapter, all before any screen starts. wifiSentBy then
 * fills in the form so that each test can pick the QR code or the Bluetooth way. The tests play
 * the robot's side against BackendServer: they read what the app handed over, bind the mobile
 * found there, and deliver the bind result as a push or over the socket, checking which screen
 * comes next.
 */
package com.lannezo.robot.phone.ui.account.wifiset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lannezo.backend.BackendServer;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.account.Accounts;
import com.lannezo.robot.phone.ui.account.addbaby.RegBabyActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class WifiSetActivityTest {

    /**
     * Runs before any screen starts, because the form fills its SSID from the connection info set
     * here. The network test below overwrites that info before it starts the app.
     */
    @Before
    public void startApp() {
        FreshApp.withBackend();
        Screens.device();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf(wifi).setConnectionInfo(home);
        ScanResult seen = new ScanResult();
        seen.SSID = "Home";
        seen.frequency = 2412;
        shadowOf(wifi).setScanResults(Collections.singletonList(seen));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Copies the drawable's bitmap into an ARGB pixel array and decodes it with ZXing through a
     * hybrid binarizer. The image view must hold a BitmapDrawable, and the decode throws when no
     * code is found.
     */
    private static String read(ImageView qrcode) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) qrcode.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** A new user's way from the splash to the Wi-Fi form: the admin's role, the form filled in, the way to the robot chosen. */
    private static Activity wifiSentBy(String mobile, String way) throws Exception {
        FreshApp.signIn(mobile, "pw-" + mobile);
        FreshApp.start();
        Activity choose = Accounts.fromTheSplash();
        Accounts.click(choose, R.id.btn_be_adm);
        Activity wifi = Screens.launch(Screens.nextStarted(1000));
        // The SSID field must already hold the name of the connection set in startApp.
        assertEquals("Home", ((EditText) wifi.findViewById(R.id.et_wifi_ssid)).getText().toString());
        ((EditText) wifi.findViewById(R.id.et_wifi_passwd)).setText("secret-1");
        ((EditText) wifi.findViewById(R.id.et_select)).setText(way);
        // Returns the form itself, not whatever OK leads to, so that callers can go on clicking
        // its views.
        Accounts.click(wifi, R.id.btn_ok);
        return wifi;
    }

    @Test
    public void theRobotReadsTheWifiQrCodeBindsAndItsPushLeadsToTheBabysRegistration() throws Exception {
        // The QR code carries JSON with ssid, password and the mobile the robot binds with.
        // robotBind's result is what the robot would push, and a type 1 push carrying it moves the
        // waiting screen on to the baby's registration.
        Activity wifi = wifiSentBy("13800001421", "二维码");
        JSONObject seen = new JSONObject(read((ImageView) wifi.findViewById(R.id.iv_qrcode)));
        assertEquals("Home", seen.getString("ssid"));
        assertEquals("secret-1", seen.getString("password"));
        String bound = BackendServer.robotBind(seen.getString("mobile"));

        Accounts.click(wifi, R.id.tv_check_bind);
        Activity waiting = Screens.launch(Screens.nextStarted(5000));
        assertEquals(WifiSetWaittingActivity.class, waiting.getClass());
        Accounts.push(new JSONObject().put("type", 1).put("message", bound).toString());
        assertEquals(RegBabyActivity.class.getName(), Screens.nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void withNoWifiConnectedTheFormWarnsToChooseA24GWifi() throws Exception {
        // An empty WifiInfo replaces the "Home" connection before the app starts, so the form
        // opens with the band warning in a dialog.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(ShadowWifiInfo.newInstance());
        FreshApp.signIn("13800001424", "pw-13800001424");
        FreshApp.start();
        Accounts.click(Accounts.fromTheSplash(), R.id.btn_be_adm);
        Screens.launch(Screens.nextStarted(1000));
        TextView warning = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg);
        assertTrue(warning.isShown());
        assertTrue(warning.getText().toString().startsWith("检测到您的Wi-Fi频段是5G"));
    }

    @Test
    public void beforeTheRobotHasBoundTheAppSaysToWaitAndAFailedBindEndsTheWaiting() throws Exception {
        // No robotBind call is made here, so checking the bind only toasts, with the engine's
        // product name, that the bind has not succeeded yet, and it starts no screen.
        Activity wifi = wifiSentBy("13800001422", "二维码");
        Accounts.click(wifi, R.id.tv_check_bind);
        Screens.run(1500);
        assertEquals(String.format("%s还没有绑定成功，稍等一会儿", AppFacade.getEngine().getProductName()),
                ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted(0));

        // The waiting screen is started directly. A type 1 push whose message is "0" ends it as a
        // failed bind and starts the Wi-Fi form again.
        WifiSetWaittingActivity.launch(wifi, false);
        Activity waiting = Screens.launch(Screens.nextStarted(0));
        Accounts.push(new JSONObject().put("type", 1).put("message", "0").toString());
        Screens.run(1200);
        assertTrue(waiting.isFinishing());
        assertEquals(WifiSetActivity.class.getName(), Screens.nextStarted(0).getComponent().getClassName());
    }

    @Test
    public void overBluetoothTheRobotGetsTheWifiAndItsBindMessageLeadsOn() throws Exception {
        Activity wifi = wifiSentBy("13800001423", "蓝牙");
        BluetoothDevice robot = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        shadowOf(robot).setName("everobot-01");
        // A discovery broadcast for one named device puts it in the popup list of found devices.
        wifi.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, robot));
        Screens.run(100);
        RecyclerView found = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_wifi_select);
        // The popup's list is measured and laid out by hand so that its adapter's row exists as a
        // child to click. Picking the device sends the form over Bluetooth and opens the waiting
        // screen.
        found.measure(0, 0);
        found.layout(0, 0, 1000, 1000);
        found.getChildAt(0).performClick();
        Screens.run(500);

        // The test relies on this socket for the same device being the one the app wrote to. The
        // form's JSON must fit in the 4096-byte buffer, which is read in one call.
        BluetoothSocket link = robot.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        byte[] sent = new byte[4096];
        int length = shadowOf(link).getOutputStreamSink().read(sent);
        JSONObject seen = new JSONObject(new String(sent, 0, length, "UTF-8"));
        assertEquals("secret-1", seen.getString("password"));
        Activity waiting = Screens.launch(Screens.nextStarted(1000));
        assertEquals(WifiSetWaittingActivity.class, waiting.getClass());

        String bound = BackendServer.robotBind(seen.getString("mobile"));
        // The robot's answer is written into the socket's input and flushed. The run that follows
        // gives the app's reader time to take it in before the baby's registration starts.
        shadowOf(link).getInputStreamFeeder().write(new JSONObject().put("type", 1).put("message", bound).toString().getBytes("UTF-8"));
        shadowOf(link).getInputStreamFeeder().flush();
        Screens.run(500);
        assertEquals(RegBabyActivity.class.getName(), Screens.nextStarted(1000).getComponent().getClassName());
    }
}
