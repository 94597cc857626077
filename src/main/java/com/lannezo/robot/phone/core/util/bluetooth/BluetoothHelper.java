/*
 * A caller builds the helper with an activity, sets listeners on getCallbacks(), then calls
 * ensureInitialized() to accept links and connect() to dial out. sendMessage() and disconnect()
 * act on whichever link is current. The helper's own monitor guards state and the three
 * worker-thread fields. Each worker reports back through a synchronized method that first checks
 * it is still the current thread, so a cancelled thread's late report is dropped. Reads, state
 * changes and connect results are posted to the main looper, and writes go through a single-thread
 * executor. release() must be called to close sockets and unregister the bond receiver held on the
 * activity.
 */
package com.lannezo.robot.phone.core.util.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.lannezo.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A serial link over classic Bluetooth (RFCOMM, serial port profile): discovery through the
 * adapter, an outgoing connection to a chosen device, an incoming one while listening, text
 * messages both ways. The listeners in getCallbacks() are called on the main thread.
 * <p>
 * States: STATE_NONE (0) idle, STATE_LISTEN (1) waiting for an incoming link, STATE_CONNECTING
 * (2), STATE_CONNECTED (3).
 */
public class BluetoothHelper {
    private static final String TAG = "BluetoothHelper";
    /**
     * The standard serial port profile.
     */
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Name written into the SDP record while listening; a connecting peer looks the service up by
     * the UUID, not by this name.
     */
    private static final String SERVICE_NAME = "SerialPort";
    /**
     * Encodes sent text and decodes every read, so the peer must also use UTF-8.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * These are private, so a StateListener compares the ints it receives against the values
     * listed above.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_LISTEN = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    /**
     * Called on the main thread. Each connect() posts onConnecting, then onConnected or onFailed
     * unless the attempt is cancelled. An incoming link gets onConnected with no onConnecting
     * before it.
     */
    public interface ConnectListener {
        void onConnecting();

        void onConnected(String name, String address);

        /**
         * An outgoing connection could not be made.
         */
        void onFailed();
    }

    /**
     * A read holds whatever one read() call returned, at most 1024 bytes. The link has no framing,
     * so one message may arrive over several calls, or several messages in one call.
     */
    public interface DataListener {
        /**
         * One read from the link: its bytes and their text as UTF-8.
         */
        void onDataReceived(byte[] data, String msg);
    }

    /**
     * Called on the main thread with each new value; setting the state it already has is not
     * reported.
     */
    public interface StateListener {
        void onStateChanged(int state);
    }

    /**
     * The listeners that the helper reports to; any of them may be left unset.
     */
    public static class Callbacks {
        private ConnectListener connectListener;
        private DataListener dataListener;
        private StateListener stateListener;

        public void setConnectListener(ConnectListener connectListener) {
            this.connectListener = connectListener;
        }

        public void setDataListener(DataListener dataListener) {
            this.dataListener = dataListener;
        }

        public void setStateListener(StateListener stateListener) {
            this.stateListener = stateListener;
        }
    }

    /**
     * Used to launch the enable request and to register the bond receiver, which release() must
     * unregister before the activity goes away.
     */
    private final Activity activity;
    /**
     * Null on hardware without Bluetooth; every method that uses it checks it, or isEnabled(),
     * first.
     */
    private final BluetoothAdapter adapter;
    private final Callbacks callbacks = new Callbacks();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Writes in the order sent, off the main thread; its thread ends when idle.
     */
    private final ThreadPoolExecutor writer;

    private int state = STATE_NONE;
    private boolean autoPair;
    /**
     * Each of these is non-null only while its thread is the current one. Finishing threads
     * compare themselves with these fields to decide whether their report still counts.
     */
    private AcceptThread acceptThread;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    /**
     * With auto pairing, a device that is being bonded before it is connected to.
     */
    private BluetoothDevice bondingDevice;
    /**
     * The secure flag kept for the connect thread that bondReceiver starts once bonding ends.
     */
    private boolean bondingSecure;
    /**
     * Ensures unregisterReceiver is never called on a receiver that is not registered, which
     * Android rejects with an exception.
     */
    private boolean bondReceiverRegistered;

    public BluetoothHelper(Activity activity) {
        this.activity = activity;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        // Core and maximum size are both 1 and the queue is unbounded, so there is at most one
        // writer and later writes wait instead of interleaving bytes. 30 seconds is how long the
        // idle thread lingers before it ends.
        writer = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        writer.allowCoreThreadTimeOut(true);
    }

    public Callbacks getCallbacks() {
        return callbacks;
    }

    public BluetoothAdapter getAdapter() {
        return adapter;
    }

    public boolean isSupported() {
        return adapter != null;
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the user to switch Bluetooth on.
     */
    public void enableBluetooth() {
        if (adapter == null) {
            return;
        }
        // startActivity, not startActivityForResult, so the answer is not tracked; callers check
        // isEnabled() afterwards.
        activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    /**
     * Starts discovering nearby devices; the adapter broadcasts each one found.
     */
    public void prepare() {
        if (adapter != null) {
            // Found devices come as ACTION_FOUND broadcasts that the caller must register for
            // itself; the helper listens only for bond changes.
            adapter.startDiscovery();
        }
    }

    public void stopDiscovery() {
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    /**
     * When on, connect() bonds with a device that is not bonded yet and connects once bonded.
     */
    public void setAutoPair(boolean autoPair) {
        this.autoPair = autoPair;
    }

    public synchronized boolean isListening() {
        // True from ensureInitialized() until the accept loop ends or release() runs.
        return acceptThread != null;
    }

    /**
     * Starts listening for an incoming serial link, unless it already does.
     */
    public synchronized void ensureInitialized() {
        // Returns silently when Bluetooth is off, reporting nothing, so the caller must call again
        // once it is enabled.
        if (acceptThread != null || !isEnabled()) {
            return;
        }
        BluetoothServerSocket serverSocket;
        try {
            // A secure server socket, so an incoming peer needs an authenticated link.
            serverSocket = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERIAL_PORT_UUID);
        } catch (IOException e) {
            Logger.errorWithThrowable(TAG, "listen failed", e);
            return;
        }
        acceptThread = new AcceptThread(serverSocket);
        acceptThread.start();
        // Only leaves idle. A link that is connecting or connected keeps its state, and
        // disconnect() later falls back to STATE_LISTEN.
        if (state == STATE_NONE) {
            setState(STATE_LISTEN);
        }
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    public boolean connect(String address) {
        return connect(address, true);
    }

    /**
     * Connects to the device with this address (e.g. "00:11:22:AA:BB:CC"), through an
     * authenticated link when secure. Returns false when there is no adapter or the address is
     * not one; the outcome of the connection itself comes to the ConnectListener.
     */
    public synchronized boolean connect(String address, boolean secure) {
        // checkBluetoothAddress wants upper-case hex. For example, "00:11:22:aa:bb:cc" fails and
        // the method returns false.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        adapter.cancelDiscovery();
        // Any earlier attempt, pending bond or live link is dropped first. Their threads later
        // find they are no longer current and report nothing.
        closeLink();
        // The state is connecting even while a bond is awaited, so incoming() refuses peers during
        // that time.
        setState(STATE_CONNECTING);
        postConnecting();
        if (autoPair && device.getBondState() != BluetoothDevice.BOND_BONDED) {
            registerBondReceiver();
            bondingDevice = device;
            bondingSecure = secure;
            // If bonding is already running or createBond starts it, the broadcast finishes the
            // job. If createBond refuses, bondingDevice is cleared and a direct connection is
            // tried below. The receiver stays registered until release() in both cases.
            if (device.getBondState() == BluetoothDevice.BOND_BONDING || device.createBond()) {
                return true;
            }
            bondingDevice = null;
        }
        connectThread = new ConnectThread(device, secure);
        connectThread.start();
        return true;
    }

    /**
     * Queues the message's UTF-8 bytes for the connected device. Returns false, and sends
     * nothing, when no device is connected.
     */
    public boolean sendMessage(String msg) {
        final ConnectedThread link;
        synchronized (this) {
            if (state != STATE_CONNECTED || connectedThread == null || msg == null) {
                return false;
            }
            link = connectedThread;
        }
        // Encoded on the caller's thread. The task holds the link it was queued for, so a message
        // queued before a reconnect goes to the old closed socket and is dropped there, never to
        // the newer link.
        final byte[] bytes = msg.getBytes(UTF8);
        writer.execute(new Runnable() {
            @Override
            public void run() {
                link.write(bytes);
            }
        });
        // True means queued, not delivered. A failed write only ends the link, and that reaches
        // StateListener alone.
        return true;
    }

    /**
     * Drops the current link or connection attempt; listening goes on.
     */
    public synchronized void disconnect() {
        closeLink();
        // No ConnectListener call follows, even for a cancelled attempt.
        setState(acceptThread != null ? STATE_LISTEN : STATE_NONE);
    }

    /**
     * Drops every link, stops listening and forgets any pending bond.
     */
    public synchronized void release() {
        // The field is nulled here, so when the accept thread exits, acceptEnded() finds it no
        // longer current and changes nothing.
        closeLink();
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
        unregisterBondReceiver();
        setState(STATE_NONE);
    }

    /**
     * The caller holds the monitor. Clearing bondingDevice makes bondReceiver ignore a later bond
     * result for an abandoned connect.
     */
    private void closeLink() {
        bondingDevice = null;
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    /**
     * The caller holds the monitor. newState is captured in the runnable and the handler runs
     * posts in order, so listeners get every value in sequence even if state has moved on.
     */
    private void setState(final int newState) {
        if (state == newState) {
            return;
        }
        Logger.debug(TAG, "state " + state + " -> " + newState);
        state = newState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks.stateListener != null) {
                    callbacks.stateListener.onStateChanged(newState);
                }
            }
        });
    }

    private void postConnecting() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks.connectListener != null) {
                    callbacks.connectListener.onConnecting();
                }
            }
        });
    }

    /**
     * Takes over a connected socket, from a connection attempt (from) or, with from null, from
     * the listener.
     */
    private synchronized void connected(BluetoothSocket socket, final BluetoothDevice device, ConnectThread from) {
        // A newer connect() or disconnect() has replaced this attempt, so its freshly opened
        // socket is closed at once.
        if (from != null && connectThread != from) {
            closeQuietly(socket);
            return;
        }
        connectThread = null;
        // Once the new thread is stored below, the cancelled one's connectionLost() finds it is
        // not current and does nothing.
        if (connectedThread != null) {
            connectedThread.cancel();
        }
        InputStream in;
        OutputStream out;
        try {
            in = socket.getInputStream();
            out = socket.getOutputStream();
        } catch (IOException e) {
            closeQuietly(socket);
            // Reported as a failed connection even when the socket came from the listener.
            connectionFailed(null);
            return;
        }
        connectedThread = new ConnectedThread(socket, in, out);
        connectedThread.start();
        // setState posts before onConnected, so StateListener hears STATE_CONNECTED first.
        setState(STATE_CONNECTED);
        // Read under the lock so the runnable carries plain strings; getName() can be null for a
        // device whose name is unknown.
        final String name = device.getName();
        final String address = device.getAddress();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks.connectListener != null) {
                    callbacks.connectListener.onConnected(name, address);
                }
            }
        });
    }

    /**
     * With from null, from a bond failure or a stream failure, it reports without the
     * current-attempt check.
     */
    private synchronized void connectionFailed(ConnectThread from) {
        if (from != null) {
            if (connectThread != from) {
                // Cancelled by disconnect() or a newer connect(): nothing to report.
                return;
            }
            connectThread = null;
        }
        setState(acceptThread != null ? STATE_LISTEN : STATE_NONE);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks.connectListener != null) {
                    callbacks.connectListener.onFailed();
                }
            }
        });
    }

    /**
     * A link already replaced or disconnected is ignored, so its late failure cannot knock a newer
     * link down.
     */
    private synchronized void connectionLost(ConnectedThread from) {
        if (connectedThread != from) {
            return;
        }
        connectedThread = null;
        // Closing the socket also ends the read loop after a write failure; that loop's own
        // connectionLost() then returns early, since connectedThread is already null.
        from.cancel();
        setState(acceptThread != null ? STATE_LISTEN : STATE_NONE);
    }

    private synchronized void incoming(BluetoothSocket socket) {
        if (state == STATE_CONNECTING || state == STATE_CONNECTED) {
            // One link at a time.
            closeQuietly(socket);
            return;
        }
        // Listening continues afterwards, so later peers are refused while this link lives.
        connected(socket, socket.getRemoteDevice(), null);
    }

    private synchronized void acceptEnded(AcceptThread from) {
        if (acceptThread != from) {
            return;
        }
        acceptThread = null;
        // A live link keeps its state; only plain listening falls back to idle, and listening
        // resumes only on another ensureInitialized().
        if (state == STATE_LISTEN) {
            setState(STATE_NONE);
        }
    }

    private void registerBondReceiver() {
        if (!bondReceiverRegistered) {
            // Registered on the first bond wait and kept until release().
            activity.registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
            bondReceiverRegistered = true;
        }
    }

    private void unregisterBondReceiver() {
        if (bondReceiverRegistered) {
            activity.unregisterReceiver(bondReceiver);
            bondReceiverRegistered = false;
        }
    }

    /**
     * With auto pairing: connects once the device being bonded is bonded, fails when bonding
     * does.
     */
    private final BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            // Locked like every other state change: broadcasts arrive on the main thread while
            // connect() may run elsewhere.
            synchronized (BluetoothHelper.this) {
                // The broadcast covers every device's bonding, so it is matched by address against
                // the device being waited for.
                if (bondingDevice == null || device == null
                        || !bondingDevice.getAddress().equals(device.getAddress())) {
                    return;
                }
                // Intermediate BOND_BONDING updates match neither branch and keep waiting.
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    bondingDevice = null;
                    // The state is already STATE_CONNECTING from connect(), so no new onConnecting
                    // is posted.
                    connectThread = new ConnectThread(device, bondingSecure);
                    connectThread.start();
                } else if (bondState == BluetoothDevice.BOND_NONE) {
                    bondingDevice = null;
                    // Null because no connect thread exists yet for this attempt.
                    connectionFailed(null);
                }
            }
        }
    };

    private static void closeQuietly(BluetoothSocket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            Logger.debug(TAG, "close: " + e.getMessage());
        }
    }

    /**
     * Waits for devices that connect to this one.
     */
    private class AcceptThread extends Thread {
        private final BluetoothServerSocket serverSocket;

        AcceptThread(BluetoothServerSocket serverSocket) {
            super("bluetooth-accept");
            this.serverSocket = serverSocket;
        }

        @Override
        public void run() {
            // Loops until accept() throws. Each accepted socket goes to incoming(), which keeps it
            // or closes it under the lock.
            while (true) {
                BluetoothSocket socket;
                try {
                    socket = serverSocket.accept();
                } catch (IOException e) {
                    // Closed by cancel(), or the adapter went off.
                    break;
                }
                if (socket != null) {
                    incoming(socket);
                }
            }
            // Reached on every exit, including after release()'s cancel(), so the helper learns
            // that listening stopped.
            acceptEnded(this);
        }

        void cancel() {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Logger.debug(TAG, "close listener: " + e.getMessage());
            }
        }
    }

    /**
     * Opens the link to one device; connect() blocks, so it runs here.
     */
    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private final boolean secure;
        /**
         * volatile because cancel() reads it on another thread while run() assigns it. A cancel
         * before assignment closes nothing. The attempt then runs on, and connected() closes the
         * stale socket on success, while connectionFailed() ignores failure.
         */
        private volatile BluetoothSocket socket;

        ConnectThread(BluetoothDevice device, boolean secure) {
            super("bluetooth-connect");
            this.device = device;
            this.secure = secure;
        }

        @Override
        public void run() {
            try {
                // secure asks for an authenticated link; the insecure form does not.
                socket = secure ? device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID)
                        : device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
                // Discovery slows a connection down.
                adapter.cancelDiscovery();
                // Blocks until connected or failed; cancel() closing the socket makes it throw.
                socket.connect();
            } catch (IOException e) {
                Logger.info(TAG, "connect to " + device.getAddress() + " failed: " + e.getMessage());
                if (socket != null) {
                    closeQuietly(socket);
                }
                connectionFailed(this);
                return;
            }
            connected(socket, device, this);
        }

        void cancel() {
            BluetoothSocket current = socket;
            if (current != null) {
                closeQuietly(current);
            }
        }
    }

    /**
     * Reads the open link and reports each read; writes go through write().
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream in;
        private final OutputStream out;

        ConnectedThread(BluetoothSocket socket, InputStream in, OutputStream out) {
            super("bluetooth-link");
            this.socket = socket;
            this.in = in;
            this.out = out;
        }

        @Override
        public void run() {
            // One buffer is reused for every read, so each chunk is copied out before posting;
            // otherwise the next read would overwrite what the listener sees.
            byte[] buffer = new byte[1024];
            while (true) {
                int count;
                try {
                    count = in.read(buffer);
                } catch (IOException e) {
                    break;
                }
                // -1 is end of stream: the peer closed the link.
                if (count < 0) {
                    break;
                }
                if (count == 0) {
                    continue;
                }
                final byte[] data = new byte[count];
                System.arraycopy(buffer, 0, data, 0, count);
                final String msg = new String(data, UTF8);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callbacks.dataListener != null) {
                            callbacks.dataListener.onDataReceived(data, msg);
                        }
                    }
                });
            }
            // Reached whenever the link ends, so StateListener learns of it; ConnectListener is
            // not told.
            connectionLost(this);
        }

        /**
         * Called only from sendMessage's tasks on the single writer thread, so writes never
         * overlap.
         */
        void write(byte[] bytes) {
            try {
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                Logger.info(TAG, "write failed: " + e.getMessage());
                connectionLost(this);
            }
        }

        void cancel() {
            closeQuietly(socket);
        }
    }
}
