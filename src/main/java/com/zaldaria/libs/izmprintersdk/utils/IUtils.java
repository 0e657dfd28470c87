package com.zaldaria.libs.izmprintersdk.utils;

public class IUtils {
    /**
     * The first length bytes as upper-case hex pairs separated by spaces, e.g. "1B 40".
     */
    public static String bytesToHexString(byte[] src, int length) {
        StringBuilder sb = new StringBuilder();
        // length must not exceed src.length, or ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < length; i++) {
            if (i > 0) sb.append(' ');
            sb.append(String.format("%02X", src[i] & 0xFF));
        }
        return sb.toString();
    }
}
