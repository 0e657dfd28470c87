package com.zaldaria.libs.utils;

import android.graphics.Bitmap;

import com.zaldaria.libs.izmprintersdk.core.LabelPrint;

public class SunmiESCUtil {

    /**
     * The bitmap as an ESC/POS raster image (GS v 0): width in bytes and height in dots, then one
     * bit per dot, dark dots printed.
     */
    public static byte[] BitmapToByte(Bitmap bitmap) {
        // Rows round up to whole bytes: 400 dots give 50, 401 give 51.
        int rowBytes = (bitmap.getWidth() + 7) / 8;
        int height = bitmap.getHeight();
        byte[] image = LabelPrint.bmp2bytes(bitmap);
        byte[] cmd = new byte[8 + image.length];
        // Width in bytes, then height in rows, each sent low byte first: 50 bytes go as 0x32 0x00.
        byte[] head = {0x1D, 0x76, 0x30, 0x00, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) height, (byte) (height >> 8)};
        System.arraycopy(head, 0, cmd, 0, head.length);
        System.arraycopy(image, 0, cmd, head.length, image.length);
        return cmd;
    }
}
