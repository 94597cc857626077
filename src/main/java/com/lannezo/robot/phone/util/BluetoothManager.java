/*
 * Connects a phone over classic Bluetooth RFCOMM, using the Serial Port Profile UUID, to a device
 * whose name equals deviceName, then exchanges text messages ended by "&&&". BluetoothClient
 * registers one receiver for found devices, discovery end and bond changes; connectBonded tries
 * paired devices first and otherwise starts discovery. A name match starts connectDevice on a
 * background thread, which opens the socket, retries up to three times, then wraps it in a writer
 * and a reader. The reader's loop runs on another thread and passes each split message to the
 * MessageListener, while state changes reach the StateListener on the UI thread through
 * notifyState.
 */
package com.lannezo.robot.phone.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lannezo.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.UUID;

public class BluetoothManager {
    /**
     * Only wraps the output stream when the socket is already connected; otherwise writer stays
     * null and every send throws IOException.
     */
    private static class BluetoothWriter {
        private BluetoothSocket socket;
        private OutputStreamWriter writer;

        public BluetoothWriter(BluetoothSocket socket) throws IOException {
            this.socket = socket;
            if(socket != null && socket.isConnected())
            {
                OutputStream outputStream = socket.getOutputStream();
                writer = new OutputStreamWriter(outputStream);
            }
        }

        public void send(String msg) throws IOException {
            if(writer == null || !socket.isConnected())
                throw new IOException();
            // The "&&&" terminator lets the reading side split the stream back into messages, for
            // example send("go") writes "go&&&"; flush pushes it out at once instead of leaving it
            // buffered.
            writer.write(msg + "&&&");
            writer.flush();

            Logger.debug("P2PServer", "write: " + msg);
        }
    }

    public static class SharedStreams {
        private static BluetoothWriter writerInstance;
        private static boolean enabled = true;
    }

    public interface MessageListener {
        void onMessage(String msg);
    }

    private static class BluetoothReader {
        private BluetoothSocket socket;
        private InputStreamReader reader;

        public BluetoothReader(BluetoothSocket socket) throws IOException {
            this.socket = socket;
            InputStream inputStream = socket.getInputStream();
            reader = new InputStreamReader(inputStream);
        }

        /**
         * Blocks on read until the socket reports disconnected or the stream ends with -1. Each
         * chunk of up to 1024 chars is split on "&&&", so "a&&&b&&&" yields "a" and "b" because
         * split drops trailing empty strings. Nothing is carried over between reads, so a message
         * cut by a chunk boundary reaches the listener as two pieces.
         */
        public void listen(MessageListener listener) throws IOException {
            char[] buffer = new char[1024];
            while (socket.isConnected()) {
                int readCount = reader.read(buffer);
                if(readCount == -1)
                    break;

                Logger.debug("P2PServer", "read: " + SharedStreams.writerInstance);
                String read = new String(buffer, 0, readCount);
                if(read == null)
                    return;

                String[] strings = read.split("&&&");
                if(strings == null)
                    return;

                for (String string : strings) {
                    if(listener != null)
                        listener.onMessage(string);
                }

                Logger.debug("P2PServer", "read: " + read);
            }
        }
    }

    public static class BluetoothClient {
        private static final String TAG = "c$b";
        public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        /**
         * Static, so changing it affects every client; both bonded lookup and discovery compare it
         * with the exact device name.
         */
        public static String deviceName = "everobot";
        private BluetoothAdapter adapter;
        private BluetoothSocket socket;
        private DiscoveryReceiver receiver;
        private BluetoothReader reader;
        private BluetoothWriter writer;

        private MessageListener messageListener;
        /**
         * Also written from the connect thread, the receiver and send, so readers may see any of
         * these updates.
         */
        private ConnectionState state = ConnectionState.unconnected;
        private DeviceFoundListener deviceListener;
        private StateListener stateListener;
        private Activity activity;

        /**
         * Counts attempts made by retryConnect for the current connectDevice call.
         */
        private int retryCount = 0;

        /**
         * Registered for three actions in the constructor and handled by the same instance, so
         * each branch tests the intent action.
         */
        class DiscoveryReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    BluetoothDevice bluetoothDevice = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Devices without a name cannot match deviceName, so they are neither reported
                    // nor connected.
                    if (null == bluetoothDevice || null == bluetoothDevice.getName()) {
                        Logger.error(TAG, "bluetooth server: BlueToothReceiver : no bluetoothDevice.....");
                        return;
                    }

                    if(deviceListener != null)
                        deviceListener.onDeviceFound(bluetoothDevice);

                    // Every ACTION_FOUND for a matching name starts another connect thread.
                    if (bluetoothDevice.getName().equals(deviceName)) {
                        connect(bluetoothDevice);
                    }

                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                    // Discovery ending only resets the state when no connection was made, so a
                    // finished scan never hides a live link.
                    if (state != ConnectionState.connected) {
                        state = ConnectionState.unconnected;
                        if (stateListener != null) {
                            stateListener.onStateChanged(state);
                        }
                    }
                } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                    BluetoothDevice bt = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Pairing completed, so the connection is made here; connectDevice runs
                    // synchronously, and socket.connect blocks this thread until it returns.
                    if (bt.getBondState() == BluetoothDevice.BOND_BONDED) {
                        Logger.debug(TAG, "onReceive: bound");
                        connectDevice(bt);
                    }
                }
            }
        }

        /**
         * Enables the adapter if it is off and registers the receiver, which disconnect later
         * unregisters; the state starts as connecting.
         */
        public BluetoothClient(Activity activity) {
            this.activity = activity;
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && !adapter.isEnabled()) {
                adapter.enable();
            }
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

            receiver = new DiscoveryReceiver();
            activity.registerReceiver(receiver, filter);
            activity.registerReceiver(receiver, filter2);
            IntentFilter filter3 = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            activity.registerReceiver(receiver, filter3);
            state = ConnectionState.connecting;
        }

        public static BluetoothClient create(Activity activity, DeviceFoundListener listener) {
            BluetoothClient bluetoothClient = new BluetoothClient(activity);
            bluetoothClient.deviceListener = listener;
            return bluetoothClient;
        }

        /**
         * Returns true only once writer and reader exist and the reading thread has started.
         * Discovery is cancelled first because an active scan slows down a connection attempt.
         */
        private boolean connectDevice(BluetoothDevice returnRobot) {

            adapter.cancelDiscovery();
            try {
                socket = returnRobot.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                if (socket.isConnected()) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        returnRobot.getBondState();
                    }
                    writer = new BluetoothWriter(socket);
                    reader = new BluetoothReader(socket);
                    startReading();
                    state = ConnectionState.connected;
                    notifyState();
                    return true;
                } else {
                    state = ConnectionState.unconnected;
                    notifyState();
                    return false;
                }
            } catch (IOException e) {
                // Reset so each connectDevice call gets its own three retries.
                retryCount = 0;
                if (retryConnect(returnRobot)) {
                    try {
                        // retryConnect left its newly connected socket in the field, so the
                        // streams are built from that socket.
                        writer = new BluetoothWriter(socket);
                        reader = new BluetoothReader(socket);
                        startReading();
                        state = ConnectionState.connected;
                        notifyState();
                        return true;
                    } catch (IOException ex) {
                        Logger.error(TAG, ex.getMessage());
                    }
                }
                e.printStackTrace();
                Logger.error(TAG, e.getMessage());
                state = ConnectionState.error;
                notifyState();
                return false;
            }
        }

        // tries to open the socket up to 3 more times
        private boolean retryConnect(BluetoothDevice returnRobot) {
            // Trace: count 0 becomes 1 and tries; on failure it becomes 2, then 3; the next call
            // sees 3 > 2 and returns false, giving three retries in all.
            if (retryCount > 2)
                return false;

            retryCount++;

            try {
                Logger.debug(TAG, "tryConn: " + retryCount);
                socket = returnRobot.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                return true;
            } catch (Exception e) {
                return retryConnect(returnRobot);
            }
        }

        /**
         * The thread only reads when a message listener was set before the connection; setting one
         * later does not start reading.
         */
        private void startReading() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (reader != null && messageListener != null) {
                        try {
                            reader.listen(messageListener);
                        } catch (IOException e) {
                            Logger.error(TAG, "run: " + e.getMessage());

                        }
                    }
                }
            }).start();
        }

        /**
         * state is read when the posted runnable runs, so it reports the latest state rather than
         * the one at posting time.
         */
        private void notifyState() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) {
                        Logger.debug(TAG, "run: " + state);
                        stateListener.onStateChanged(state);
                    }
                }
            });
        }

        public ConnectionState getState() {
            return state;
        }

        /**
         * Runs on its own thread because connectDevice blocks in socket.connect and may retry
         * several times.
         */
        public void connect(final BluetoothDevice device) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connectDevice(device);
                }
            }).start();
        }

        public void setStateListener(StateListener listener) {
            stateListener = listener;
        }

        public void setMessageListener(MessageListener listener) {
            messageListener = listener;
        }

        /**
         * Synchronized so concurrent callers cannot interleave their writes. A failure marks the
         * link unconnected, except while connecting, so an early send does not override an attempt
         * still in progress.
         */
        public synchronized boolean send(String msg) {
            if (writer != null) {
                try {
                    Logger.debug(TAG, "send: " + msg);
                    writer.send(msg);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    if (getState() != ConnectionState.connecting) {
                        state = ConnectionState.unconnected;
                        notifyState();
                    }
                    return false;
                }
            } else {
                Logger.debug(TAG, "send: writer is null");
                if (getState() != ConnectionState.connecting) {
                    state = ConnectionState.unconnected;
                    notifyState();
                }
                return false;
            }
        }

        /**
         * true means a paired match was found and a connect thread started, not that the link is
         * up. Otherwise discovery starts and returns false, and any match is then handled by the
         * receiver.
         */
        public boolean connectBonded() {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (device.getName().equals(deviceName)) {
                    connect(device);
                    return true;
                }
            }

            adapter.startDiscovery();

            return false;
        }

        /**
         * The state is set before the activity check, so it changes even when nothing is
         * unregistered or closed. Exceptions are caught, including the one from unregistering a
         * receiver twice.
         */
        public void disconnect() {
            try {
                state = ConnectionState.unconnected;
                if(activity == null)
                    return;
                notifyState();
                activity.unregisterReceiver(receiver);

                if (null != socket) {
                    socket.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public interface DeviceFoundListener {
            void onDeviceFound(BluetoothDevice device);
        }

        public interface StateListener {
            void onStateChanged(ConnectionState state);
        }
    }

    /**
     * notifyState passes these values to the StateListener.
     */
    public enum ConnectionState {
        unconnected, error, connecting, connected,
    }

}
