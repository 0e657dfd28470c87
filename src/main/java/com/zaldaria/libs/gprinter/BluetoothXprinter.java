package com.zaldaria.libs.gprinter;

import com.zaldaria.libs.izmprintersdk.port.BluetoothPort;

import java.nio.charset.Charset;

/**
 * ESC/POS receipt printer (芯烨, 佳博票据) over a Bluetooth Serial Port Profile link. Text goes
 * out in GBK. The command builders only build bytes; sendcommand writes them.
 */
public class BluetoothXprinter {
    private static final Charset GBK = Charset.forName("GBK");
    private BluetoothPort port;

    public boolean openport(String address) {
        closeport();
        port = new BluetoothPort(address);
        return port.open();
    }

    public void closeport() {
        if (port != null) port.close();
    }

    public boolean isConnected() {
        return port != null && port.isOpen();
    }

    public boolean sendcommand(byte[] data) {
        return port != null && port.write(data) >= 0;
    }

    /**
     * ESC @: resets the printer to its default modes.
     */
    public void Cls() {
        // Sent at once, unlike the byte builders below.
        sendcommand(new byte[]{0x1B, 0x40});
    }

    /**
     * Prints text at x dots from the left margin of the current line. Size 32 prints double and 48
     * triple width and height, any other size normal; bold sets emphasis. The caller sends rows
     * in order and ends each with "\n", so row itself is not sent.
     */
    public void printText(int x, int row, int size, boolean bold, String text) {
        // mul is size / 16 - 1, floored at 0: 32 gives 1, 48 gives 2, 64 gives 3, 40 rounds down
        // to 1, and 16 or less gives 0.
        int mul = Math.max(size / 16 - 1, 0);
        // ESC $ takes x low byte first, so 300 becomes 0x2C 0x01. GS ! holds width in the high
        // nibble and height in the low one, so mul << 4 | mul scales both alike.
        sendcommand(new byte[]{0x1B, 0x24, (byte) x, (byte) (x >> 8), 0x1D, 0x21, (byte) (mul << 4 | mul),
                0x1B, 0x45, (byte) (bold ? 1 : 0)});
        // The size and bold modes stay set after the text. Each printText call sets all three
        // again.
        sendcommand(text.getBytes(GBK));
    }

    public byte[] printAndFeedLine() {
        return new byte[]{0x0A};
    }

    /**
     * GS H n: 0 no text, 1 above, 2 below, 3 both.
     */
    public byte[] selectHRICharacterPrintPosition(int n) {
        return new byte[]{0x1D, 0x48, (byte) n};
    }

    /**
     * ESC a n: 0 left, 1 centre, 2 right.
     */
    public byte[] setAreaAlign(int n) {
        return new byte[]{0x1B, 0x61, (byte) n};
    }

    public byte[] setBarcodeWidth(int n) {
        return new byte[]{0x1D, 0x77, (byte) n};
    }

    public byte[] setBarcodeHeight(int n) {
        return new byte[]{0x1D, 0x68, (byte) n};
    }

    /**
     * GS k m n d1..dn: m is the symbology (73 CODE128), n the number of data bytes.
     */
    public byte[] printBarcode(int m, int n, String data) {
        byte[] bytes = data.getBytes(GBK);
        // The length byte is n, not the data length. Longer data is cut at n, and shorter data
        // leaves the remaining bytes zero.
        byte[] cmd = new byte[4 + n];
        cmd[0] = 0x1D;
        cmd[1] = 0x6B;
        cmd[2] = (byte) m;
        cmd[3] = (byte) n;
        System.arraycopy(bytes, 0, cmd, 4, Math.min(n, bytes.length));
        return cmd;
    }

    /**
     * GS ( k: module size in dots, error correction level (48 L to 51 H), store the data, print.
     */
    public byte[] printQRcode(int moduleSize, int errorLevel, String text) {
        byte[] data = text.getBytes(GBK);
        // The store length counts the three bytes 0x31 0x50 0x30 before the data. 20 data bytes
        // give 23, sent low byte first as 0x17 0x00.
        int len = data.length + 3;
        byte[] head = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, (byte) moduleSize,
                0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, (byte) errorLevel,
                0x1D, 0x28, 0x6B, (byte) len, (byte) (len >> 8), 0x31, 0x50, 0x30};
        // This tail prints the symbol the head stored.
        byte[] tail = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30};
        byte[] cmd = new byte[head.length + data.length + tail.length];
        System.arraycopy(head, 0, cmd, 0, head.length);
        System.arraycopy(data, 0, cmd, head.length, data.length);
        System.arraycopy(tail, 0, cmd, head.length + data.length, tail.length);
        return cmd;
    }

    /**
     * GS V 66 0: feeds to the cutter and cuts.
     */
    public byte[] addCutPaper() {
        return new byte[]{0x1D, 0x56, 0x42, 0x00};
    }
}
