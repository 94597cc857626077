package com.lannezo.robot.phone.ui.account.wifiset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ImageView;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WifiSetActivityTest {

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

    private static String read(ImageView qrcode) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) qrcode.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** A new user's way from the splash to the Wi-Fi QR code: the admin's role, the Wi-Fi form filled in, QR chosen. */
    private static Activity qrCodeShown(String mobile) throws Exception {
        FreshApp.signIn(mobile, "pw-" + mobile);
        FreshApp.start();
        Activity choose = Accounts.fromTheSplash();
        Accounts.click(choose, R.id.btn_be_adm);
        Activity wifi = Screens.launch(Screens.nextStarted(1000));
        assertEquals("Home", ((EditText) wifi.findViewById(R.id.et_wifi_ssid)).getText().toString());
        ((EditText) wifi.findViewById(R.id.et_wifi_passwd)).setText("secret-1");
        ((EditText) wifi.findViewById(R.id.et_select)).setText("二维码");
        Accounts.click(wifi, R.id.btn_ok);
        return wifi;
    }

    @Test
    public void theRobotReadsTheWifiQrCodeBindsAndItsPushLeadsToTheBabysRegistration() throws Exception {
        Activity wifi = qrCodeShown("13800001421");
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
    public void beforeTheRobotHasBoundTheAppSaysToWaitAndAFailedBindEndsTheWaiting() throws Exception {
        Activity wifi = qrCodeShown("13800001422");
        Accounts.click(wifi, R.id.tv_check_bind);
        Screens.run(1500);
        assertEquals(String.format("%s还没有绑定成功，稍等一会儿", AppFacade.getEngine().getProductName()),
                ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted(0));

        WifiSetWaittingActivity.launch(wifi, false);
        Activity waiting = Screens.launch(Screens.nextStarted(0));
        Accounts.push(new JSONObject().put("type", 1).put("message", "0").toString());
        Screens.run(1200);
        assertTrue(waiting.isFinishing());
        assertEquals(WifiSetActivity.class.getName(), Screens.nextStarted(0).getComponent().getClassName());
    }
}
