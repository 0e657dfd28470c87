/*
 * Opens an RFCOMM socket to a device using the Serial Port Profile UUID. The socket's streams are
 * handed to BasePort, which does the reads, writes and close.
 */
package com.zaldaria.libs.izmprintersdk.port;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/**
 * RFCOMM link to a printer over the Serial Port Profile.
 */
public class BluetoothPort extends BasePort {
    /**
     * This is the standard Serial Port Profile service UUID.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final BluetoothDevice mDevice;

    public BluetoothPort(BluetoothDevice device) {
        mDevice = device;
    }

    public BluetoothPort(String address) {
        // getRemoteDevice throws IllegalArgumentException for a malformed address.
        this(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
    }

    @Override
    public boolean open() {
        // Any earlier socket is released first, so reopening never leaves two links.
        close();
        BluetoothSocket socket = null;
        try {
            socket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
            // The call blocks until connected or failed, so callers run it off the main thread.
            socket.connect();
            return attach(socket, socket.getInputStream(), socket.getOutputStream());
        } catch (IOException e) {
            // The partly made socket is kept so that close() releases it before the method reports
            // failure.
            mSocket = socket;
            close();
            return false;
        }
    }
}
