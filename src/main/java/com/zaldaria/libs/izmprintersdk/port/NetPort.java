/*
 * Opens a TCP socket to an IP and port with bounded waits, then hands its streams to BasePort for
 * reads, writes and close.
 */
package com.zaldaria.libs.izmprintersdk.port;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP link to a network printer.
 */
public class NetPort extends BasePort {
    /**
     * A connection attempt is given up after 3 seconds.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int READ_TIMEOUT_MS = 2000;
    private final String mIp;
    private final int mPort;

    public NetPort(String ip, int port) {
        mIp = ip;
        mPort = port;
    }

    @Override
    public boolean open() {
        close();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(mIp, mPort), CONNECT_TIMEOUT_MS);
            // A blocking read waits at most 2 seconds before throwing, which BasePort.read reports
            // as -1.
            socket.setSoTimeout(READ_TIMEOUT_MS);
            return attach(socket, socket.getInputStream(), socket.getOutputStream());
        } catch (IOException e) {
            // The unconnected socket is kept so that close() releases it.
            mSocket = socket;
            close();
            return false;
        }
    }
}
