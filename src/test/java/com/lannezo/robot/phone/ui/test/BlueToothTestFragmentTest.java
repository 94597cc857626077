/*
 * Shows the Bluetooth test fragment in a bare host and drives it through Robolectric's Bluetooth
 * shadows. With nothing bonded, the fragment starts discovery and keeps only the found device
 * whose name it accepts. It offers that device in a pick dialog, connects to it and writes a fixed
 * message down the socket. The test reaches the socket by reflection so it can read the bytes at
 * the robot's end.
 */
package com.lannezo.robot.phone.ui.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.FreshApp;
import com.lannezo.robot.phone.ui.Screens;
import com.lannezo.robot.phone.ui.mine.MineFamily;
import com.lannezo.robot.phone.util.BluetoothManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.PipedInputStream;
import java.lang.reflect.Field;

/**
 * Nothing in the app opens the test screens; the fragment is shown in a plain FragmentActivity,
 * its host as the fragment expects one. The platform's Bluetooth is Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueToothTestFragmentTest {

    private FragmentActivity host;

    @Before
    public void host() {
        FreshApp.start();
        Screens.device();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void aFoundRobotIsPickedConnectedAndSentTo() throws Exception {
        BlueToothTestFragment screen = new BlueToothTestFragment();
        // commitNow adds the fragment at once, so its views can be looked up on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        TextView found = (TextView) host.findViewById(R.id.tv_bluetooth_id);
        // no robot bonded: the screen looks for one, and the platform finds two devices nearby
        assertEquals(true, BluetoothAdapter.getDefaultAdapter().isDiscovering());
        BluetoothDevice robot = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(robot).setName("everobot-17");
        BluetoothDevice other = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(other).setName("headphones");
        for (BluetoothDevice device : new BluetoothDevice[]{robot, other}) {
            host.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        Screens.run(50);
        // Only the first device is listed, after a \r\n prefix; the one named headphones is left
        // out.
        assertEquals("\r\neverobot-17", found.getText().toString());

        MineFamily.tap(host, R.id.btn_conn);
        android.support.v7.app.AlertDialog pick = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView names = pick.getListView();
        // The pick dialog holds just that one name, so item 0 is the robot.
        assertEquals(1, names.getCount());
        names.performItemClick(names.getChildAt(0), 0, 0);
        // The label is polled until it reads conned, for at most 40 rounds of 50 ms, two seconds
        // in all.
        for (int i = 0; i < 40 && !"conned".equals(found.getText().toString()); i++) {
            Screens.run(50);
        }
        assertEquals("conned", found.getText().toString());

        // the robot's end of the connection reads what the screen sends
        Field open = BluetoothManager.BluetoothClient.class.getDeclaredField("socket");
        open.setAccessible(true);
        PipedInputStream robotEnd = shadowOf((BluetoothSocket) open.get(screen.bluetoothHelper)).getOutputStreamSink();
        Screens.run(50);
        MineFamily.tap(host, R.id.btn_send);
        // available() is taken after the tap, so the buffer is sized to exactly what the send
        // wrote: hello world followed by &&&.
        byte[] read = new byte[robotEnd.available()];
        robotEnd.read(read);
        assertEquals("hello world&&&", new String(read, "UTF-8"));
    }
}
