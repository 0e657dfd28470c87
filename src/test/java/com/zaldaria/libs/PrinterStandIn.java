package com.zaldaria.libs;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Bluetooth printers, on Robolectric's Bluetooth: every RFCOMM socket is a new
 * one bound to its device (Robolectric hands out one shared socket), and what is written to it is
 * kept per device address instead of filling a pipe nobody reads. A printer in OFF takes no
 * writes: each one fails with an IOException. Register both shadows with
 * {@code @Config(shadows = {PrinterStandIn.Device.class, PrinterStandIn.Socket.class})}.
 */
public class PrinterStandIn {
    /**
     * Static, so shared across tests; the synchronized methods guard it and reset() clears it.
     */
    private static final Map<String, ByteArrayOutputStream> RECEIVED = new HashMap<String, ByteArrayOutputStream>();
    /**
     * Addresses of the printers that are switched off.
     */
    public static final Set<String> OFF = ConcurrentHashMap.newKeySet();

    public static synchronized byte[] received(String address) {
        ByteArrayOutputStream out = RECEIVED.get(address);
        // An address that got nothing gives an empty array, never null.
        return out == null ? new byte[0] : out.toByteArray();
    }

    public static synchronized void reset() {
        RECEIVED.clear();
        OFF.clear();
    }

    private static synchronized void record(String address, byte[] b, int off, int len) {
        ByteArrayOutputStream out = RECEIVED.get(address);
        // A device's buffer is made on its first write.
        if (out == null) RECEIVED.put(address, out = new ByteArrayOutputStream());
        out.write(b, off, len);
    }

    @Implements(BluetoothDevice.class)
    public static class Device extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice realDevice;

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            // A new socket per call, so each connection has its own device.
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            // getRemoteDevice() reads mDevice, and the output stream keys the bytes on its
            // address.
            ReflectionHelpers.setField(socket, "mDevice", realDevice);
            return socket;
        }
    }

    @Implements(BluetoothSocket.class)
    public static class Socket extends ShadowBluetoothSocket {
        @RealObject
        private BluetoothSocket realSocket;

        @Implementation
        @Override
        protected OutputStream getOutputStream() {
            // The address is read once, when the stream is made.
            final String address = realSocket.getRemoteDevice().getAddress();
            return new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    // Single bytes go through the same OFF check and recording.
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    // Checked on every write, so switching a printer off fails the next write on
                    // an open connection; nothing is recorded.
                    if (OFF.contains(address)) throw new IOException("printer " + address + " is off");
                    record(address, b, off, len);
                }
            };
        }
    }
}
