/*
 * Runs the Wi-Fi test fragment against Robolectric's Wi-Fi shadows, once for each outcome. Tapping
 * btn_test starts a scan for TestWifi1. When the scan finds it, the fragment saves a network with
 * a pre-shared key for it and waits for the platform's connected broadcast; otherwise it gives up
 * after three scans. Either way, the result is read from the toasts the fragment shows.
 */
package com.lannezo.robot.phone.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.mine.MineFamily;
import com.lannezo.robot.phone.util.WifiHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Nothing in the app opens the test screens; the fragment is shown in a plain FragmentActivity,
 * its host as the fragment expects one. The platform's Wi-Fi is Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTestFragmentTest {

    private FragmentActivity host;
    private WifiManager wifi;

    @Before
    public void host() throws ReflectiveOperationException {
        FreshApp.start();
        Screens.device();
        // a new process: WifiHelper keeps its instance (and the context it listens on) in a static
        Field instance = WifiHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next WifiHelper be built on this test's host;
        // left set, it would still hold the context of an earlier test.
        instance.set(null, null);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The platform's manager, whose shadow the tests feed with scan results and connection
        // info.
        wifi = (WifiManager) host.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WifiTestFragment()).commitNow();
    }

    /** The toasts shown, the last one last. */
    private static void assertToasts(String... texts) {
        // Order is checked only for the last toast. For example, ("start", "sucess", "true") needs
        // exactly three toasts, each of those texts among them, and "true" shown last.
        assertEquals(texts.length, ShadowToast.shownToastCount());
        for (String text : texts) {
            assertTrue(text, ShadowToast.showedToast(text));
        }
        assertEquals(texts[texts.length - 1], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTestNetworkIsJoinedWhenTheScanFindsIt() {
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("TestWifi1", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -40, 2412)));
        MineFamily.tap(host, R.id.btn_test);
        Screens.run(300);
        WifiConfiguration saved = wifi.getConfiguredNetworks().get(0);
        // WifiConfiguration keeps the SSID and the key in double quotes, so the saved entry is
        // compared with the quoted forms.
        assertEquals("\"TestWifi1\"", saved.SSID);
        assertEquals("\"YOUR_WIFI_PASSWORD\"", saved.preSharedKey);
        // the platform joins the network and says so
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("\"TestWifi1\"");
        shadowOf(wifi).setConnectionInfo(joined);
        NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The join is reported through this broadcast: a CONNECTED NetworkInfo, sent while the
        // connection info names TestWifi1.
        host.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, up));
        Screens.run(100);
        assertToasts("start", "sucess", "true");
    }

    @Test
    public void withoutTheNetworkThreeScansEndInFailure() {
        shadowOf(wifi).setScanResults(Collections.<android.net.wifi.ScanResult>emptyList());
        MineFamily.tap(host, R.id.btn_test);
        Screens.run(300);
        // With no network to find, sixteen seconds of main-looper time are run so that all three
        // scans can run out and the failure toasts appear.
        shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.SECONDS);
        assertToasts("start", "failed", "false");
    }
}
