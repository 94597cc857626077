/*
 * Runs Bluetooth discovery and pairing behind a device list dialog. getInstance binds the single
 * shared manager to an activity, builds a fresh BluetoothHelper, checks the adapter and registers
 * a discovery receiver. openDeviceDialog shows deviceList through DialogUtil and starts a scan,
 * and the receiver fills that same list with devices whose name has a fixed prefix. A pick goes to
 * onDeviceChosen, which connects by address, stops discovery, unregisters the receiver and closes
 * the dialog. The list, the seen-name set and the helper are state shared by these steps.
 */
package com.lannezo.robot.phone.ui.account.wifiset;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.lannezo.util.Logger;
import com.lannezo.huidu.R;
import com.lannezo.robot.phone.core.util.bluetooth.BluetoothHelper;
import com.lannezo.robot.phone.ui.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class BluetoothPairManager {
    /**
     * Created eagerly; each getInstance call rebinds it to the caller's activity and replaces its
     * helper.
     */
    private static BluetoothPairManager instance = new BluetoothPairManager();
    private Activity activity;

    private BluetoothPairManager() {
    }

    public static BluetoothPairManager getInstance(Activity activity) {
        instance.init(activity);
        return instance;
    }

    private void init(Activity activity) {
        this.activity = activity;
        bluetoothHelper = new BluetoothHelper(activity);
        if (!bluetoothHelper.isSupported()) {
            // finish() only ends the activity; init keeps going and still registers receivers on
            // it.
            activity.finish();
        }
        checkBluetoothState();
        registerReceivers();

    }

    private void onDeviceChosen(String choosen) {
        // The placeholder entry shown when nothing was found carries no address, so picking it
        // does nothing.
        if (choosen.equals("未发现设备")) return;
        if (bluetoothHelper.getAdapter().isDiscovering()) {
            bluetoothHelper.stopDiscovery();
        }
        // The entry ends with the 17-character MAC address
        String address = choosen.substring(choosen.length() - 17);
        bluetoothHelper.connect(address);
        // stopDiscovery also unregisters discoveryReceiver, so no more scan results reach the list
        // until getInstance registers it again.
        stopDiscovery();
        DialogUtil.getInstance().dismissWindow();
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter(
                BluetoothDevice.ACTION_FOUND);
        // Both actions go to the same receiver, which branches on the intent action.
        activity.registerReceiver(discoveryReceiver, filter);
        filter = new IntentFilter(
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        activity.registerReceiver(discoveryReceiver, filter);
    }

    private void startDiscovery() {
        Logger.debug("BluetoothClient", "doDiscovery: ");
        // deviceList and deviceNames are cleared together so the name-based dedupe starts fresh
        // with each scan; the placeholder keeps the dialog from being empty until the first match
        // arrives.
        deviceList.clear();
        deviceList.clear();
        deviceNames.clear();
        deviceList.add("未发现设备");
        // If we're already discovering, stop it
        if (bluetoothHelper.getAdapter().isDiscovering()) {
            bluetoothHelper.stopDiscovery();
        }
        bluetoothHelper.prepare();
        DialogUtil.getInstance().setTitle("正在搜索蓝牙");
        // The dialog holds deviceList itself, so the list is changed in place and refreshAdapter
        // makes the dialog re-read it.
        DialogUtil.getInstance().refreshAdapter();

    }

    private void checkBluetoothState() {
        // When Bluetooth is off this only asks to enable it; the helper's listening setup runs on
        // a later check, such as the one in openDeviceDialog, once the adapter is on.
        if (!bluetoothHelper.isEnabled()) {
            bluetoothHelper.enableBluetooth();
        } else {
            if (!bluetoothHelper.isListening()) {
                bluetoothHelper.ensureInitialized();
                bluetoothHelper.setAutoPair(false);
            }
        }
    }


    BluetoothHelper bluetoothHelper;

    public BluetoothHelper getBluetoothHelper() {
        return bluetoothHelper;
    }

    private HashSet<String> deviceNames = new HashSet<>();

    /**
     * Unlike onDeviceChosen, this passes the caller's string straight to the helper with the extra
     * true flag and returns the helper's result.
     */
    public boolean connectTo(String choose) {
        return bluetoothHelper.connect(choose, true);
    }

    public void openDeviceDialog() {

        checkBluetoothState();
        // In helper state 3 the call disconnects instead of showing the list; in both branches a
        // new discovery starts afterwards.
        if (bluetoothHelper.getState() == 3) {
            bluetoothHelper.disconnect();
        } else {
            DialogUtil.getInstance().showWifiList(activity
                    .findViewById(R.id.rl_main), deviceList, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refresh control restarts discovery and spins the clicked view; the
                    // receiver resets the title and stops the spin when discovery finishes without
                    // a connection.
                    startDiscovery();
                    DialogUtil.getInstance().startRotation(v);
                }
            }, new DialogUtil.WifiSelectListener() {
                @Override
                public void onWifiSelected(String choosen) {
                    onDeviceChosen(choosen);
                }
            });
        }
        startDiscovery();
    }

    private ArrayList<String> deviceList = new ArrayList<>();

    public void release() {
        bluetoothHelper.release();
    }

    public void stopDiscovery() {
        bluetoothHelper.getAdapter().cancelDiscovery();
        if (activity != null) {
            activity.unregisterReceiver(discoveryReceiver);
        }
    }

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The placeholder is removed before the name check, so any found device clears it,
                // even one that is then filtered out.
                if (deviceList.size() > 0 && deviceList.get(0).equals("未发现设备")) {
                    deviceList.remove("未发现设备");
                }
                if (device.getName() != null && device.getName().startsWith("everobot")) {
                    // Adds an entry only for a name not yet seen in this scan, and an empty list
                    // also forces an add. Dedupe is by name, so two broadcasts with the same
                    // prefixed name give one "name\naddress" line, even from different addresses.
                    if ((deviceList.size() > 0 && !deviceNames.contains(device.getName())) || deviceList.size() == 0) {
                        deviceList.add(describeDevice(device));
                    }
                    deviceNames.add(device.getName());
                }
                Logger.debug("BluetoothClient", "onReceive: " + device.getName() + "iscontain " + deviceNames.contains(device.getName()));
                // Refresh the device list shown in the dialog
                DialogUtil.getInstance().refreshAdapter();
                // When discovery is finished, update the dialog title
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // When discovery ends and nothing is connected, the title returns to prompting for
                // a choice and the spinner stops.
                if (!bluetoothHelper.isConnected()) {
                    DialogUtil.getInstance().setTitle("请点击选择蓝牙");
                    DialogUtil.getInstance().stopRotation();
                }

            }
        }

        // The address goes last in the entry so onDeviceChosen can cut it off the end.
        private String describeDevice(BluetoothDevice device) {
            return device.getName() + "\n" + device.getAddress();
        }
    };

}
