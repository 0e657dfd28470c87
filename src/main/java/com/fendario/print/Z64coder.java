/*
 * Builds a ZPL Z64 field from raw bytes. encode compresses the given slice as a zlib stream,
 * Base64-encodes it on one line, and then appends a checksum that crc16 computes over that ASCII
 * Base64 text.
 */
package com.fendario.print;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

/**
 * ZPL's Z64 data form: ":Z64:" + Base64 of the deflated data + ":" + the CRC-16 (CCITT, XMODEM)
 * of that Base64 text in four hex digits.
 */
public class Z64coder {

    public static byte[] encode(byte[] data, int offset, int length) throws IOException {
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        DeflaterOutputStream out = new DeflaterOutputStream(deflated);
        out.write(data, offset, length);
        // Closing finishes the deflate stream and writes its last block, so deflated must not be
        // read before this.
        out.close();
        String base64 = Base64.encodeToString(deflated.toByteArray(), Base64.NO_WRAP);
        return (":Z64:" + base64 + ":" + String.format("%04X", crc16(base64.getBytes(StandardCharsets.US_ASCII))))
                .getBytes(StandardCharsets.US_ASCII);
    }

    private static int crc16(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            // The next byte is XORed into the high byte, with the CRC starting at 0.
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                // The CRC shifts left once per bit and is XORed with the polynomial 0x1021
                // whenever bit 15 was set.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // The shifts let bits build up above bit 15 of the int, so only the low 16 bits are kept.
        // For example, %04X then writes 0x1A as "001A".
        return crc & 0xFFFF;
    }
}
