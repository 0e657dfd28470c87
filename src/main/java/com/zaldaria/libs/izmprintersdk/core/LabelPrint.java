package com.zaldaria.libs.izmprintersdk.core;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a bitmap into printer image data: one bit per pixel, each row padded to whole bytes, the
 * leftmost pixel in the highest bit, 1 for a dark pixel.
 */
public class LabelPrint {

    /**
     * A pixel prints when it is mostly opaque and darker than mid grey.
     */
    static boolean isDark(int color) {
        // Weights are in thousandths: pure red gives 255 * 299 / 1000 = 76, which is dark.
        int grey = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        // Pixels under half opacity count as light whatever their colour.
        return Color.alpha(color) >= 128 && grey < 128;
    }

    public static byte[] bmp2bytes(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Rows are padded to whole bytes: 100 dots take 13 bytes, and the last 4 bits stay 0.
        int rowBytes = (width + 7) / 8;
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isDark(pixels[y * width + x])) {
                    // For example, x = 10 sets bit 0x80 >> 2 = 0x20 in the row's second byte.
                    data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }

    public static String bmp2str(Bitmap bmp) {
        byte[] data = bmp2bytes(bmp);
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
