package com.zaldaria.libs.izmprintersdk.core;

import java.nio.charset.StandardCharsets;

/**
 * A one-dimensional barcode for ESC/POS printers.
 */
public class Barcode {
    private final byte type;
    private final int width;
    private final int height;
    private final int hriPosition;
    private final String content;

    /**
     * @param type        the GS k symbology, 65 (UPC-A) to 73 (CODE128)
     * @param width       module width in dots, 2 to 6
     * @param height      bar height in dots
     * @param hriPosition where the human-readable text goes: 0 none, 1 above, 2 below, 3 both
     * @param content     the data; CODE128 data starts with its code set, e.g. "{B"
     */
    public Barcode(byte type, int width, int height, int hriPosition, String content) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.hriPosition = hriPosition;
        this.content = content;
    }

    public byte[] getBarcodeData() {
        byte[] data = content.getBytes(StandardCharsets.US_ASCII);
        // The header is 13 bytes: three 3-byte commands for width, height and HRI, then GS k, type
        // and length.
        byte[] cmd = new byte[13 + data.length];
        byte[] head = {0x1D, 0x77, (byte) width, 0x1D, 0x68, (byte) height, 0x1D, 0x48, (byte) hriPosition,
                0x1D, 0x6B, type, (byte) data.length};
        System.arraycopy(head, 0, cmd, 0, head.length);
        System.arraycopy(data, 0, cmd, head.length, data.length);
        return cmd;
    }
}
