/*
 * Accepts TCP connections on the loopback interface and appends whatever each one sends to a
 * single shared buffer, for tests to read back or wait on. The constructor starts a daemon accept
 * thread, and each accepted socket gets its own daemon thread that reads it until end of stream.
 * received and waitFor take snapshots under the buffer's lock, and close ends the accept loop.
 */
package com.zaldaria.libs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the PC-side LAN print service (and a network printer): listens on 127.0.0.1 and
 * keeps every byte that arrives on any connection.
 */
public class LanListener {
    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public LanListener(int port) throws IOException {
        // Port 0 takes any free port, which port() then reports; the backlog is 50.
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs until accept throws, which close() causes by closing the server socket;
                    // that exception ends the thread without a trace.
                    while (true) {
                        final Socket socket = server.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                drain(socket);
                            }
                        });
                    }
                } catch (IOException closed) {
                }
            }
        });
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        // Daemon threads keep a listener that was never closed from holding the JVM open.
        thread.setDaemon(true);
        thread.start();
    }

    private void drain(Socket socket) {
        byte[] buffer = new byte[4096];
        try (InputStream in = socket.getInputStream()) {
            // Reads until read returns -1 when the peer closes; chunks from parallel connections
            // land in the buffer in arrival order and can interleave.
            for (int n; (n = in.read(buffer)) > 0; ) {
                // Each connection writes from its own thread while tests read, so every access
                // takes the buffer's lock.
                synchronized (received) {
                    received.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    public byte[] received() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    /**
     * Waits, at most timeoutMs, until the text received (UTF-8) contains expected.
     */
    public String waitFor(String expected, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        String text = new String(received(), StandardCharsets.UTF_8);
        // The whole buffer is decoded again every 20 ms, so a multi-byte character split across
        // reads matches once it is complete; on timeout the last text is still returned for the
        // caller to assert on.
        while (!text.contains(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            text = new String(received(), StandardCharsets.UTF_8);
        }
        return text;
    }

    public void close() throws IOException {
        server.close();
    }
}
