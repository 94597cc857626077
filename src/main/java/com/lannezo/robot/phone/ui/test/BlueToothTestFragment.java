/*
 * Bluetooth test screen. Creating the view binds it and starts a client that reports found devices
 * and connection state. The connect button picks a remembered device from a dialog, and the send
 * button writes a fixed string. The devices map is filled by discovery callbacks and read by the
 * dialog, and the client is disconnected when the view is destroyed.
 */
package com.lannezo.robot.phone.ui.test;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lannezo.huidu.R;
import com.lannezo.robot.phone.util.BluetoothManager;

import java.util.HashMap;

/**
 * Test screen. It lists discovered devices whose names start with
 * BluetoothManager.BluetoothClient.deviceName, connects to the one picked, and sends a fixed string.
 */
public class BlueToothTestFragment extends Fragment {

    @Bind(R.id.tv_bluetooth_id)
    TextView tvBluetoothId;
    BluetoothManager.BluetoothClient bluetoothHelper;
    /**
     * Discovered devices, keyed by name. A second device with the same name replaces the first in
     * the map, though its name is still appended to the text view again.
     */
    HashMap<String, BluetoothDevice> devices;

    private void setupBluetooth() {
        devices=new HashMap<>();
        bluetoothHelper = BluetoothManager.BluetoothClient.create(getActivity(), new BluetoothManager.BluetoothClient.DeviceFoundListener() {
            @Override
            public void onDeviceFound(BluetoothDevice device) {
                // Devices with no name, or with a name lacking the client's prefix, are ignored.
                if (device.getName() != null && device.getName().startsWith(BluetoothManager.BluetoothClient.deviceName)){
                    tvBluetoothId.setText(tvBluetoothId.getText() + "\r\n" + device.getName());
                    devices.put(device.getName(),device);
                }
            }
        });
        bluetoothHelper.setStateListener(new BluetoothManager.BluetoothClient.StateListener() {
            @Override
            public void onStateChanged(BluetoothManager.ConnectionState connectionState) {
                if (connectionState== BluetoothManager.ConnectionState.connected){
                    tvBluetoothId.setText("conned");
                }
            }
        });
        // Both listeners are attached before this call, so any callback it causes already has a
        // receiver.
        bluetoothHelper.connectBonded();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_bluetooth_test, container, false);
        // Binding must come first because setupBluetooth's listeners write to tvBluetoothId.
        ButterKnife.bind(this, inflate);
        setupBluetooth();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        bluetoothHelper.disconnect();
    }

    @OnClick(R.id.btn_send)
    public void send(){
        bluetoothHelper.send("hello world");
    }

    @OnClick(R.id.btn_conn)
    public void onClick() {
        showDeviceDialog();
    }

    private void showDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MsgHoloTheme);
        builder.setTitle("请选择网络");
        // Names are copied when the dialog opens, so devices found later appear only the next time
        // it is opened. With none found, the list is empty. The -1 below leaves no item
        // preselected.
        final String[] names = devices.keySet().toArray(new String[0]);
        builder.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                bluetoothHelper.connect(devices.get(names[which]));
            }
        });
        builder.show();
    }
}
