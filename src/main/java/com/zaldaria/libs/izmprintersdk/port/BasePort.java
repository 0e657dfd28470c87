package com.zaldaria.libs.izmprintersdk.port;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A printer link over a socket's streams. Subclasses open the socket and hand its streams here.
 */
public abstract class BasePort {
    protected Closeable mSocket;
    protected InputStream mInput;
    protected OutputStream mOutput;

    public abstract boolean open();

    /**
     * Takes a connected socket and its streams.
     */
    protected boolean attach(Closeable socket, InputStream input, OutputStream output) {
        mSocket = socket;
        mInput = input;
        mOutput = output;
        // Always true, so open's result reflects only the connect.
        return true;
    }

    public boolean isOpen() {
        // Open means an output stream is present. close and a failed write both clear it.
        return mOutput != null;
    }

    public void close() {
        if (mSocket != null) {
            try {
                // Close errors are ignored. The fields are cleared anyway, so the port reads as
                // closed.
                mSocket.close();
            } catch (IOException e) {
            }
        }
        mSocket = null;
        mInput = null;
        mOutput = null;
    }

    /**
     * @return bytes written, or -1 when the port is closed or the write fails (the port is then
     * closed)
     */
    public int write(byte[] data) {
        if (mOutput == null) return -1;
        try {
            mOutput.write(data);
            mOutput.flush();
            return data.length;
        } catch (IOException e) {
            close();
            return -1;
        }
    }

    /**
     * Reads what the printer has sent without waiting for more.
     *
     * @return bytes read, 0 when nothing is waiting, -1 when the port is closed or fails
     */
    public int read(byte[] buffer) {
        if (mInput == null) return -1;
        try {
            // Checking available keeps read from blocking; callers poll for replies that arrive
            // later.
            if (mInput.available() <= 0) return 0;
            // End of stream passes through as -1.
            return mInput.read(buffer);
        } catch (IOException e) {
            return -1;
        }
    }
}
