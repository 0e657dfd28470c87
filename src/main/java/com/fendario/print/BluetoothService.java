package com.fendario.print;

import com.zaldaria.libs.izmprintersdk.port.BluetoothPort;

import java.util.Arrays;

/**
 * SmartPrint's Bluetooth link: an RFCOMM Serial Port Profile connection made in the background,
 * with its state as 0 (none), 2 (connecting) or 3 (connected).
 */
public class BluetoothService {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    private static final int READ_TIMEOUT_MS = 1000;

    private volatile int mState = STATE_NONE;
    private volatile BluetoothPort mPort;
    private String mAddress = "";

    /**
     * Starts connecting to the address and returns at once; poll BT_isLinked for the outcome.
     */
    public void BT_Link(final String address) {
        // BT_Close runs first, so any earlier port is closed before the new attempt. mPort stays
        // null until open succeeds, so BT_Send fails while the state is STATE_CONNECTING.
        BT_Close();
        mAddress = address;
        mState = STATE_CONNECTING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // BluetoothSocket.connect blocks until the link is up or fails, so opening runs
                // off the caller's thread.
                BluetoothPort port = new BluetoothPort(address);
                if (port.open()) {
                    // mPort is set before mState turns connected, so a caller that sees
                    // STATE_CONNECTED also finds the port.
                    mPort = port;
                    mState = STATE_CONNECTED;
                } else {
                    mState = STATE_NONE;
                }
            }
        }).start();
    }

    public int BT_isLinked() {
        return getState();
    }

    public int getState() {
        return mState;
    }

    public boolean isConnected() {
        return mState == STATE_CONNECTED;
    }

    /**
     * Writes the data; a failed write drops the link.
     *
     * @return whether it went out
     */
    public boolean BT_Send(byte[] data) {
        BluetoothPort port = mPort;
        if (port == null) return false;
        if (port.write(data) >= 0) return true;
        BT_Close();
        return false;
    }

    /**
     * Writes are finished when BT_Send returns, so this only tells whether the link is still up.
     */
    public boolean BTdone() {
        return isConnected();
    }

    /**
     * Sends the query and returns the printer's reply, or null when none comes within a second.
     */
    public byte[] _BTRead(byte[] cmd) {
        if (!BT_Send(cmd)) return null;
        byte[] buffer = new byte[1024];
        // read never waits, so the loop polls every 20 ms: 1000 / 20 = 50 polls make up the
        // one-second limit.
        for (int waited = 0; waited < READ_TIMEOUT_MS; waited += 20) {
            BluetoothPort port = mPort;
            if (port == null) return null;
            int len = port.read(buffer);
            // Only the first nonempty read is returned, trimmed to its length.
            if (len > 0) return Arrays.copyOf(buffer, len);
            if (len < 0) return null;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    public String BT_getAd() {
        return mAddress;
    }

    public void BT_Close() {
        BluetoothPort port = mPort;
        // mPort is cleared before closing, so BT_Send and _BTRead stop using the old port.
        mPort = null;
        mState = STATE_NONE;
        if (port != null) port.close();
    }
}
