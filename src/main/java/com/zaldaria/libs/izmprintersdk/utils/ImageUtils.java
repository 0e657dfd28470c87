/*
 * Turns Android bitmaps into per-row monochrome raster byte streams for a printer whose dot width
 * is read from PrinterConstants.paperWidth. Each converter first picks a left margin from an
 * alignment code, rounded down to whole bytes, then turns every pixel row into packed bits where 1
 * marks a dark dot, using either a fixed luminance threshold or an 8x8 ordered dither. Rows are
 * then wrapped one of two ways: raw, behind a 0x16 lead byte and a length byte, or run-length
 * packed by compressByteData18 between a 0x18 lead byte and a 0x00 terminator. drawGraphicLabel
 * separately assembles and logs a 20-byte label header from sizes, positions and a data length.
 * The methods share no mutable state.
 */
package com.zaldaria.libs.izmprintersdk.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.zaldaria.libs.izmprintersdk.constant.PrinterConstants;
import com.zaldaria.libs.izmprintersdk.utils.Logs.ILog;

/**
 * Holds only static helpers; every method works on its arguments and local buffers.
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /**
     * Converts the bitmap to one row record per pixel row: a 0x18 lead byte, the margin bytes and
     * the row's bits passed through compressByteData18, then a 0x00 terminator. The result is
     * trimmed to the bytes actually written; a row that cannot be converted gives null.
     */
    public static byte[] OriginalBmpTo18PrintByte(Bitmap bitmap, int align, int beginPrinterPinPos, int threshold) {
        ILog.d(TAG, "dev at Utils.java originalBmpToPrintByte() ----begin");
        byte[] result;
        int GrayScale;
        int s = 0;
        // Thresholds outside 0..254 fall back to 128, and a pixel whose grey value is below the
        // threshold becomes a printed dot.
        if (threshold < 0 || threshold >= 255) {
            GrayScale = 128;
        } else {
            GrayScale = threshold;
        }
        int wide = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pix = 0;
        // Code 0 puts the image at the left edge, 1 centres it, 2 pushes it right, and any other
        // code uses beginPrinterPinPos; every result is cut down to a multiple of 8 by integer
        // division. If paperWidth were 384 and the image 100 wide, centring gives 142, cut to 136
        // dots, or 17 margin bytes.
        switch (align) {
            case 0:
                pix = 0;
                break;
            case 1:
                pix = (PrinterConstants.paperWidth - wide) / 2;
                if (pix % 8 != 0) {
                    pix = (pix / 8) * 8;
                }
                break;
            case 2:
                pix = (PrinterConstants.paperWidth - wide);
                if (pix % 8 != 0) {
                    pix = (pix / 8) * 8;
                }
                break;
            case 3:
            default:
                pix = beginPrinterPinPos;
                if (pix % 8 != 0) {
                    pix = (pix / 8) * 8;
                }
                break;
        }
        // k is the number of leftover pixels past the last full byte. rowBytes is the number of
        // bytes per row, rounded up. For example, width 100 gives k 4 and rowBytes 13.
        int k = wide % 8;
        int rowBytes;
        if (k != 0) {
            rowBytes = wide / 8 + 1;
        } else {
            rowBytes = wide / 8;
        }
        ILog.d(TAG, "dev at Utils.java originalBmpToPrintByte() 图片数据每点行有多少个字节：" + rowBytes);
        // pix is already a multiple of 8 here, so p2 ends up as pix / 8 margin bytes.
        int p2 = 0;
        if (pix % 8 != 0) {
            p2 = pix / 8 + 1;
        } else {
            p2 = pix / 8;
        }
        int datalen = rowBytes + p2;
        // Room is reserved for datalen + 4 bytes per row, shared by the lead byte, the packed row
        // and the terminator.
        byte[] data = new byte[(datalen + 4) * height];

        int[] array = new int[8];
        int temp;
        byte[] originalData = new byte[rowBytes];
        try {
            byte[] addbyte = new byte[p2];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < (wide / 8); j++) {
                    for (int t = 0; t < 8; t++) {
                        temp = j * 8 + t;
                        int pxl = bitmap.getPixel(temp, i);
                        int R = Color.red(pxl);
                        int G = Color.green(pxl);
                        int B = Color.blue(pxl);
                        // Weighted luminance of the pixel; pure red (255, 0, 0) gives 76, so at
                        // the default threshold of 128 it prints as a dot.
                        int grey = (int) (((float) R) * 0.299 + ((float) G) * 0.587 + ((float) B) * 0.114);
                        if (grey < GrayScale) {
                            array[t] = 1;
                        } else {
                            array[t] = 0;
                        }
                    }

                    // Packs the eight flags with the leftmost pixel in bit 7; flags
                    // 1,0,0,0,0,0,0,1 give 0x81.
                    int mode = array[0] << 7 | array[1] << 6
                            | array[2] << 5 | array[3] << 4
                            | array[4] << 3 | array[5] << 2
                            | array[6] << 1 | array[7];

                    originalData[j] = (byte) mode;
                }
                if (k > 0) {
                    // A fresh zeroed array keeps the padding bits past the last k pixels at 0
                    // rather than leaving flags from the last full byte.
                    array = new int[8];
                    int mode = 0;
                    for (int p = 0; p < k; p++) {
                        // Reads the last k pixels from left to right; a width of 100 gives k 4, so
                        // x 96..99 fill bits 7..4.
                        int pxl = bitmap.getPixel(wide - (k - p), i);
                        int R = Color.red(pxl);
                        int G = Color.green(pxl);
                        int B = Color.blue(pxl);
                        int grey = (int) (((float) R) * 0.299 + ((float) G) * 0.587 + ((float) B) * 0.114);
                        if (grey < GrayScale) {
                            array[p] = 1;
                        } else {
                            array[p] = 0;
                        }

                    }
                    mode = array[0] << 7 | array[1] << 6
                            | array[2] << 5 | array[3] << 4
                            | array[4] << 3 | array[5] << 2
                            | array[6] << 1 | array[7];
                    originalData[rowBytes - 1] = (byte) (mode);
                }


                // s always points at the last byte written, so the first row's lead byte goes to
                // index 0 and every later write pre-increments.
                if (i != 0) {
                    data[++s] = 0x18;
                } else {
                    data[s] = 0x18;
                }

                for (int j = 0; j < pix / 8; j++)
                    addbyte[j] = 0;

                // Each row is laid out as p2 zero margin bytes followed by the rowBytes image
                // bytes before compression.
                byte[] lineData = new byte[datalen];
                System.arraycopy(addbyte, 0, lineData, 0, p2);
                System.arraycopy(originalData, 0, lineData, p2, rowBytes);

                // A zero-width bitmap with no margin leaves lineData empty, compressByteData18
                // then returns null, and the exception from reading its length is caught below, so
                // the method returns null.
                byte[] compressed = compressByteData18(lineData);

                for (int adn = 0; adn < compressed.length; adn++) {
                    data[++s] = compressed[adn];
                }
                // A 0x00 byte closes every compressed row.
                data[++s] = 0x00;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
        ILog.d(TAG, "dev at Utils.java originalBmpToPrintByte() length:" + data.length + "," + "s:" + s);
        ILog.d(TAG, "dev at Utils.java originalBmpToPrintByte() ----end");
        // Because s is the index of the last byte written, s + 1 bytes are kept.
        result = new byte[s + 1];
        System.arraycopy(data, 0, result, 0, s + 1);
        return result;
    }


    /**
     * Builds uncompressed rows: a 0x16 lead byte, a length byte, the margin zeros, then the row
     * bytes. A null bitmap, or a row that cannot be converted, returns null, and a negative start
     * position is clamped to 0.
     */
    public static byte[] originalBmpToPrintByte(Bitmap bitmap, int align, int beginPrinterPinPos, int threshold) {
        if (bitmap == null)
            return null;
        int GrayScale;
        if (threshold < 0 || threshold >= 255) {
            GrayScale = 128;
        } else {
            GrayScale = threshold;
        }
        // A negative start position only matters for alignment codes other than 0, 1 and 2, which
        // use it as the margin.
        if (beginPrinterPinPos < 0) {
            beginPrinterPinPos = 0;
        }
        int wide = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pix = 0;
        switch (align) {
            case 0:
                pix = 0;
                break;
            case 1:
                pix = (PrinterConstants.paperWidth - wide) / 2;
                if (pix % 8 != 0) {
                    pix = (pix / 8) * 8;
                }
                break;
            case 2:
                pix = (PrinterConstants.paperWidth - wide);
                if (pix % 8 != 0) {
                    pix = (pix / 8) * 8;
                }
                break;
            case 3:
            default:
                pix = beginPrinterPinPos;
                if (pix % 8 != 0) {
                    pix = (pix / 8) * 8;
                }
                break;
        }
        int k = wide % 8;
        int rowBytes;
        if (k != 0) {
            rowBytes = wide / 8 + 1;
        } else {
            rowBytes = wide / 8;
        }
        ILog.d(TAG, "ImageUtils.java originalBmpToPrintByte() 图片数据每点行有多少个字节：" + rowBytes);
        int p2 = 0;
        if (pix % 8 != 0) {
            p2 = pix / 8 + 1;
        } else {
            p2 = pix / 8;
        }
        int dataLen = rowBytes + p2;
        // Each row will use dataLen + 2 of the dataLen + 4 bytes reserved for it.
        byte[] data = new byte[(dataLen + 4) * height];
        int[] array = new int[8];
        int temp;
        int s = 0;
        byte[] originalData = new byte[rowBytes];
        try {
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < (wide / 8); j++) {
                    for (int t = 0; t < 8; t++) {
                        temp = j * 8 + t;
                        int pxl = bitmap.getPixel(temp, i);
                        int r = Color.red(pxl);
                        int g = Color.green(pxl);
                        int b = Color.blue(pxl);
                        int grey = (int) (((float) r) * 0.299 + ((float) g) * 0.587 + ((float) b) * 0.114);
                        if (grey < GrayScale) {
                            array[t] = 1;
                        } else {
                            array[t] = 0;
                        }
                    }

                    int mode = array[0] << 7 | array[1] << 6
                            | array[2] << 5 | array[3] << 4
                            | array[4] << 3 | array[5] << 2
                            | array[6] << 1 | array[7];

                    originalData[j] = (byte) mode;
                }
                if (k > 0) {
                    array = new int[8];
                    int mode = 0;
                    for (int p = 0; p < k; p++) {
                        int pxl = bitmap.getPixel(wide - (k - p), i);
                        int R = Color.red(pxl);
                        int G = Color.green(pxl);
                        int B = Color.blue(pxl);
                        int grey = (int) (((float) R) * 0.299 + ((float) G) * 0.587 + ((float) B) * 0.114);
                        if (grey < GrayScale) {
                            array[p] = 1;
                        } else {
                            array[p] = 0;
                        }

                    }
                    mode = array[0] << 7 | array[1] << 6
                            | array[2] << 5 | array[3] << 4
                            | array[4] << 3 | array[5] << 2
                            | array[6] << 1 | array[7];
                    originalData[rowBytes - 1] = (byte) (mode);
                }

                // Every row begins with 0x16 and a length byte covering margin plus image bytes;
                // the cast keeps only the low 8 bits, so a dataLen of 300 is sent as 44.
                if (i != 0) {
                    data[++s] = 0x16;
                    data[++s] = (byte) dataLen;
                } else {
                    data[s] = 0x16;
                    data[++s] = (byte) dataLen;
                }

                // The margin is written as pix / 8 zero bytes directly into the output.
                for (int j = 0; j < pix / 8; j++)
                    data[++s] = 0;

                for (int j = 0; j < rowBytes; j++) {
                    data[++s] = originalData[j];
                }
            }
        } catch (Exception e) {
            ILog.e(TAG, e.toString());
            return null;
        }
        ILog.d(TAG, "ImageUtils.java originalBmpToPrintByte() length:" + data.length);
        // The buffer is returned without trimming, so with rows packed back to back it ends in 2 *
        // height zero bytes, 20 for a 10-row image.
        return data;
    }


    /**
     * Dithers the bitmap to one bit per pixel and emits each row as 0x18, the compressByteData18
     * packing of margin zeros plus row bits, and 0x00, trimmed to the bytes written; a null bitmap
     * gives null.
     */
    public static byte[] convertGreyImgTo18PrintByte(Bitmap bitmap, int alignment, int left) {
        if (bitmap == null) {
            return null;
        }
        int leftwidth = 0;

        // Same alignment rule as the threshold converters, with left standing in for codes other
        // than 0, 1 and 2.
        switch (alignment) {
            case 0:
                leftwidth = 0;
                break;
            case 1:
                leftwidth = (PrinterConstants.paperWidth - bitmap.getWidth()) / 2;
                if (leftwidth % 8 != 0) {
                    leftwidth = (leftwidth / 8) * 8;
                }
                break;
            case 2:
                leftwidth = PrinterConstants.paperWidth - bitmap.getWidth();
                if (leftwidth % 8 != 0) {
                    leftwidth = (leftwidth / 8) * 8;
                }
                break;
            case 3:
            default:
                leftwidth = left;
                if (leftwidth % 8 != 0) {
                    leftwidth = (leftwidth / 8) * 8;
                }
                break;
        }

        ILog.i("img", "paperWidth" + PrinterConstants.paperWidth);
        ILog.i("img", "wid:" + bitmap.getWidth() + "---hei:" + bitmap.getHeight());
        ILog.i("img", "left:" + leftwidth);

        int width2 = bitmap.getWidth();
        int height = bitmap.getHeight();
        // An 8x8 ordered-dither matrix holding each value 0..63 once; the entry at (row % 8,
        // column % 8) is that pixel's threshold.
        byte[][] buffer = new byte[8][8];
        buffer[0] = new byte[]{0, 32, 8, 40, 2, 34, 10, 42};
        buffer[1] = new byte[]{48, 16, 56, 24, 50, 18, 58, 26};
        buffer[2] = new byte[]{12, 44, 4, 36, 14, 46, 6, 38};
        buffer[3] = new byte[]{60, 28, 52, 20, 62, 30, 54, 22};
        buffer[4] = new byte[]{3, 35, 11, 43, 1, 33, 9, 41};
        buffer[5] = new byte[]{51, 19, 59, 27, 49, 17, 57, 25};
        buffer[6] = new byte[]{15, 47, 7, 39, 13, 45, 5, 37};
        buffer[7] = new byte[]{63, 31, 55, 23, 61, 29, 53, 21};

        // Bytes per row rounded up, so a width of 100 needs 13.
        int realByteWidth = (width2 + 7) / 8;

        int[] pixels = new int[width2 * height];
        // getPixels copies the bitmap into pixels in row-major order with a stride of width2, so
        // pixel (x, y) sits at y * width2 + x.
        bitmap.getPixels(pixels, 0, width2, 0, 0, width2, height);
        byte[][] newData = new byte[height][realByteWidth];

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < realByteWidth; j++) {
                newData[i][j] = 0;
            }
        }

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width2; j++) {
                int index = i * width2 + j;
                int pixel = pixels[index];
                // The masks drop the alpha channel, so transparency has no effect on the grey
                // value.
                int red = ((0x00FF0000 & pixel) >> 16);
                int green = ((0x0000FF00 & pixel) >> 8);
                int blue = (0x000000FF & pixel);
                int grey = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
                int mod = i % 8;
                int mod2 = j % 8;
                // grey >> 2 maps 0..255 onto 0..63 to match the matrix. A grey of 100 becomes 25:
                // it prints where the entry is 32 but not where it is 0, and white (63) never
                // prints, since no entry exceeds 63.
                if ((grey >> 2) < buffer[mod][mod2]) {
                    newData[i][j / 8] |= (1 << (7 - mod2));
                    // Only the local pixel copy is overwritten; the bitmap itself is not touched.
                    pixels[index] = grey;
                }
            }
        }
        // Reserves twice the uncompressed row size, plus the lead and terminator room, for each
        // row.
        byte[] result = new byte[(realByteWidth + 4 + (leftwidth / 8)) * 1 * 2 * height];
        int s = 0;
        // leftwidth must not be negative here, since it sizes this array and the exception would
        // not be caught.
        byte[] addbyte = new byte[leftwidth / 8];
        for (int j = 0; j < newData.length; j++) {
            // A row is staged in 1024 bytes, so realByteWidth may not exceed 1024 bytes, 8192
            // pixels.
            byte[] oneLine = new byte[1024];
            // s marks the last byte written, so only the first row's lead byte is stored without
            // pre-incrementing.
            if (j != 0) {
                result[++s] = 0x18;
            } else {
                result[s] = 0x18;
            }
            for (int x = 0; x < (leftwidth / 8); x++) {
                addbyte[x] = 0;
            }
            int x = 0;
            for (int i = 0; i < realByteWidth; i++) {
                oneLine[x++] = newData[j][i];
            }

            byte[] originalData = new byte[addbyte.length + realByteWidth];
            System.arraycopy(addbyte, 0, originalData, 0, addbyte.length);
            System.arraycopy(oneLine, 0, originalData, addbyte.length, realByteWidth);
            // Margin zeros and row bits are packed together, so a wide margin collapses into one
            // repeat token.
            originalData = compressByteData18(originalData);

            for (int i = 0; i < originalData.length; i++) {
                result[++s] = originalData[i];
            }
            result[++s] = 0x00;
        }

        ILog.i("img", "原始大小:" + s);
        // Keeps the s + 1 bytes actually written.
        byte[] result1 = new byte[s + 1];
        System.arraycopy(result, 0, result1, 0, s + 1);
        return result1;
    }

    /**
     * Dithers the bitmap exactly as convertGreyImgTo18PrintByte does, but emits each row
     * uncompressed as 0x16, a length byte, margin zeros and the row bits, padded with zeros to a
     * fixed slot; a null bitmap gives null.
     */
    public static byte[] convertGreyImg(Bitmap bitmap, int alignment, int left) {
        if (bitmap == null) {
            return null;
        }
        int leftwidth = 0;

        switch (alignment) {
            case 0:
                leftwidth = 0;
                break;
            case 1:
                leftwidth = (PrinterConstants.paperWidth - bitmap.getWidth()) / 2;
                if (leftwidth % 8 != 0) {
                    leftwidth = (leftwidth / 8) * 8;
                }
                break;
            case 2:
                leftwidth = PrinterConstants.paperWidth - bitmap.getWidth();
                if (leftwidth % 8 != 0) {
                    leftwidth = (leftwidth / 8) * 8;
                }
                break;
            case 3:
            default:
                leftwidth = left;
                if (leftwidth % 8 != 0) {
                    leftwidth = (leftwidth / 8) * 8;
                }
                break;
        }

        ILog.i("img", "paperWidth" + PrinterConstants.paperWidth);
        ILog.i("img", "wid:" + bitmap.getWidth() + "---hei:" + bitmap.getHeight());
        ILog.i("img", "left:" + leftwidth);

        int width2 = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[][] buffer = new byte[8][8];
        buffer[0] = new byte[]{0, 32, 8, 40, 2, 34, 10, 42};
        buffer[1] = new byte[]{48, 16, 56, 24, 50, 18, 58, 26};
        buffer[2] = new byte[]{12, 44, 4, 36, 14, 46, 6, 38};
        buffer[3] = new byte[]{60, 28, 52, 20, 62, 30, 54, 22};
        buffer[4] = new byte[]{3, 35, 11, 43, 1, 33, 9, 41};
        buffer[5] = new byte[]{51, 19, 59, 27, 49, 17, 57, 25};
        buffer[6] = new byte[]{15, 47, 7, 39, 13, 45, 5, 37};
        buffer[7] = new byte[]{63, 31, 55, 23, 61, 29, 53, 21};

        int realByteWidth = (width2 + 7) / 8;

        int[] pixels = new int[width2 * height];
        bitmap.getPixels(pixels, 0, width2, 0, 0, width2, height);
        byte[][] newData = new byte[height][realByteWidth];

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < realByteWidth; j++) {
                newData[i][j] = 0;
            }
        }

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width2; j++) {
                int index = i * width2 + j;
                int pixel = pixels[index];
                int red = ((0x00FF0000 & pixel) >> 16);
                int green = ((0x0000FF00 & pixel) >> 8);
                int blue = (0x000000FF & pixel);
                int grey = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
                int mod = i % 8;
                int mod2 = j % 8;
                if ((grey >> 2) < buffer[mod][mod2]) {
                    newData[i][j / 8] |= (1 << (7 - mod2));
                    pixels[index] = grey;
                }
            }
        }
        // every row takes a fixed-size slot in the output
        int lineLength = (realByteWidth + 4 + (leftwidth / 8)) * 2;
        // With a width of 384 and no margin, realByteWidth is 48 and each slot is 104 bytes, of
        // which the row fills 50 and zeros fill the other 54.
        int total = height * lineLength;
        byte[] result = new byte[total];
        for (int j = 0; j < newData.length; j++) {
            byte[] oneLine = new byte[1024];
            oneLine[0] = 0x16;
            // The length counts margin and image bytes only, and the byte cast keeps its low 8
            // bits.
            int len = (leftwidth / 8 + realByteWidth);
            oneLine[1] = (byte) len;
            int x = 2;
            for (int p = 0; p < (leftwidth / 8); p++) {
                oneLine[x++] = 0;
            }
            for (int i = 0; i < realByteWidth; i++) {
                oneLine[x++] = newData[j][i];
            }
            // Copying lineLength bytes out of oneLine requires lineLength to be at most 1024.
            System.arraycopy(oneLine, 0, result, lineLength * j, lineLength);
        }
        ILog.i("img", "原始大小:" + total);
        return result;
    }

    /**
     * Packs a byte array into tokens: a run of repeated bytes becomes 0x80 plus its count and then
     * the byte, and a stretch of differing bytes becomes its count and then the bytes themselves.
     * For example 5,5,5,7,9 gives 0x83 0x05 0x02 0x07 0x09. Null or empty input returns null.
     */
    public static byte[] compressByteData18(byte[] data) {
        // a gathers pending literal bytes, and b collects the output, which is later trimmed to k
        // bytes.
        byte[] a = new byte[128];
        byte[] b = new byte[1024];
        // size counts the bytes in the token being built, including the current one.
        int size = 0;
        // ishb is true just after a repeat token has been written, when no literal bytes are
        // pending.
        boolean ishb = false;
        boolean ifsave = false;
        boolean nextSame;
        byte[] c;
        if ((data == null) || (data.length == 0)) {
            return null;
        }
        int k = 0;
        for (int i = 0; i < data.length; i++) {
            size += 1;
            if (i == 0) {
                a[0] = data[i];
            } else {
                // ifsave tells whether the current byte repeats the one before it.
                if (data[i - 1] == data[i])
                    ifsave = true;
                else
                    ifsave = false;
                // At the last byte, either the repeat run ending here is written, or the byte
                // joins the pending literal and the whole literal token is flushed.
                if (i == (data.length - 1)) {
                    if (ifsave) {
                        c = new byte[2];
                        c[0] = (byte) (size + 128);
                        c[1] = data[i];
                        System.arraycopy(c, 0, b, k, c.length);
                        k += c.length;
                        size = 0;
                        ishb = true;
                        continue;
                    }
                    a[size - 1] = data[i];
                    size += 1;
                    c = new byte[size];
                    System.arraycopy(a, 0, c, 1, c.length - 1);
                    // The literal header is the number of data bytes that follow; for input 7,9
                    // this path writes 0x02 0x07 0x09.
                    c[0] = (byte) (size - 1);
                    System.arraycopy(c, 0, b, k, c.length);
                    k += c.length;
                    size = 1;
                } else {
                    // Looking one byte ahead decides whether a repeat run continues or stops here.
                    if (data[i] == data[i + 1])
                        nextSame = true;
                    else
                        nextSame = false;
                    // The run ends at this byte, so its full length goes out in one repeat token;
                    // three equal bytes give 0x83 and the value.
                    if (ifsave && !nextSame) {
                        c = new byte[2];
                        c[0] = (byte) (size + 128);
                        c[1] = data[i];
                        System.arraycopy(c, 0, b, k, c.length);
                        k += c.length;
                        size = 0;
                        ishb = true;
                        continue;
                    }
                    // The run carries on to the next byte, so nothing is written yet.
                    if (ifsave && nextSame) {
                        if (i != (data.length - 1)) {
                            continue;
                        }
                        c = new byte[2];
                        c[0] = (byte) (size + 128);
                        c[1] = data[i];
                        System.arraycopy(c, 0, b, k, c.length);
                        k += c.length;
                        size = 0;
                        ishb = true;
                        continue;
                    }
                    // The current byte starts a run, so the size - 1 literal bytes gathered before
                    // it are flushed and size restarts at 1 for the run's first byte. Right after
                    // a repeat token nothing is pending, which is why ishb blocks this path.
                    if (!ifsave && nextSame && !ishb) {
                        c = new byte[size];
                        System.arraycopy(a, 0, c, 1, c.length - 1);
                        c[0] = (byte) (size - 1);
                        System.arraycopy(c, 0, b, k, c.length);
                        k += c.length;
                        size = 1;
                    } else {
                        // A byte that starts a new run right after a repeat token is skipped
                        // without clearing ishb, so no empty literal token is written.
                        if (ifsave || nextSame) {
                            continue;
                        }
                        // A byte that matches neither neighbour joins the pending literal at
                        // position size - 1.
                        a[size - 1] = data[i];
                    }
                }
                ishb = false;
            }
        }
        byte[] data2 = new byte[k];
        System.arraycopy(b, 0, data2, 0, data2.length);
        return data2;
    }

    /**
     * Works like OriginalBmpTo18PrintByte, but each compressed row is preceded by 0x1E 0x1A and
     * the row number before the 0x18 lead byte; output is trimmed to the bytes written, and any
     * exception returns null.
     */
    public static byte[] compressPrinterBytes18(Bitmap bitmap, int align, int beginPrinterPinPos, int threshold) {
        ILog.d(TAG, "dev at Utils.java originalBmpToPrintByte() ----begin");
        byte[] result;
        int GrayScale;
        int s = 0;
        if (threshold < 0 || threshold >= 255) {
            GrayScale = 128;
        } else {
            GrayScale = threshold;
        }
        int wide = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pix = 0;
        switch (align) {
            case 0:
                pix = 0;
                break;
            case 1:
                pix = (PrinterConstants.paperWidth - wide) / 2;
                if (pix % 8 != 0) {
                    pix = (pix / 8) * 8;
                }
                break;
            case 2:
                pix = (PrinterConstants.paperWidth - wide);
                if (pix % 8 != 0) {
                    pix = (pix / 8) * 8;
                }
                break;
            case 3:
            default:
                pix = beginPrinterPinPos;
                if (pix % 8 != 0) {
                    pix = (pix / 8) * 8;
                }
                break;
        }
        int k = wide % 8;
        int rowBytes;
        if (k != 0) {
            rowBytes = wide / 8 + 1;
        } else {
            rowBytes = wide / 8;
        }
        ILog.d(TAG, "dev at Utils.java originalBmpToPrintByte() 图片数据每点行有多少个字节：" + rowBytes);
        int p2 = 0;
        if (pix % 8 != 0) {
            p2 = pix / 8 + 1;
        } else {
            p2 = pix / 8;
        }
        int datalen = rowBytes + p2;
        byte data[] = new byte[(datalen + 4) * height];

        int[] array = new int[8];
        int temp;
        byte[] originalData = new byte[rowBytes];
        try {
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < (wide / 8); j++) {
                    for (int t = 0; t < 8; t++) {
                        temp = j * 8 + t;
                        int pxl = bitmap.getPixel(temp, i);
                        int R = Color.red(pxl);
                        int G = Color.green(pxl);
                        int B = Color.blue(pxl);
                        int grey = (int) (((float) R) * 0.299 + ((float) G) * 0.587 + ((float) B) * 0.114);
                        if (grey < GrayScale) {
                            array[t] = 1;
                        } else {
                            array[t] = 0;
                        }
                    }

                    int mode = array[0] << 7 | array[1] << 6
                            | array[2] << 5 | array[3] << 4
                            | array[4] << 3 | array[5] << 2
                            | array[6] << 1 | array[7];

                    originalData[j] = (byte) mode;
                }
                if (k > 0) {
                    array = new int[8];
                    int mode = 0;
                    for (int p = 0; p < k; p++) {
                        int pxl = bitmap.getPixel(wide - (k - p), i);
                        int R = Color.red(pxl);
                        int G = Color.green(pxl);
                        int B = Color.blue(pxl);
                        int grey = (int) (((float) R) * 0.299 + ((float) G) * 0.587 + ((float) B) * 0.114);
                        if (grey < GrayScale) {
                            array[p] = 1;
                        } else {
                            array[p] = 0;
                        }

                    }
                    mode = array[0] << 7 | array[1] << 6
                            | array[2] << 5 | array[3] << 4
                            | array[4] << 3 | array[5] << 2
                            | array[6] << 1 | array[7];
                    originalData[rowBytes - 1] = (byte) (mode);
                }

                // The row number is written as two little-endian bytes, so row 300 becomes 0x2C
                // 0x01; the two branches differ only in that row 0 starts at index 0 without
                // pre-incrementing.
                if (i != 0) {
                    data[++s] = 0x1e;
                    data[++s] = 0x1A;

                    data[++s] = (byte) (i % 256);
                    data[++s] = (byte) (i / 256);

                    data[++s] = 0x18;
                } else {
                    data[s] = 0x1e;
                    data[++s] = 0x1A;

                    data[++s] = (byte) (i % 256);
                    data[++s] = (byte) (i / 256);

                    data[++s] = 0x18;
                }

                // p2 zero margin bytes go in front of the row bits, and both are packed as one
                // block.
                byte[] addbyte = new byte[p2];
                for (int adds = 0; adds < addbyte.length; adds++) {
                    addbyte[adds] = 0;
                }
                byte[] lineData = new byte[p2 + rowBytes];
                System.arraycopy(addbyte, 0, lineData, 0, addbyte.length);
                System.arraycopy(originalData, 0, lineData, addbyte.length, rowBytes);
                byte[] compressed = compressByteData18(lineData);

                for (int adn = 0; adn < compressed.length; adn++) {
                    data[++s] = compressed[adn];
                }

                // A 0x00 byte closes each row record.
                data[++s] = 0x00;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
        ILog.d(TAG, "dev at Utils.java originalBmpToPrintByte() length:" + data.length + "," + "s:" + s);
        ILog.d(TAG, "dev at Utils.java originalBmpToPrintByte() ----end");
        // s is the index of the last byte written, so s + 1 bytes are returned.
        result = new byte[s + 1];
        System.arraycopy(data, 0, result, 0, s + 1);
        return result;
    }



    /**
     * Builds a 20-byte header starting 0x1E 0x19 0x11 from the label's size, mode, id, position
     * and the length of data, logs it through IUtils.bytesToHexString and returns true; data
     * contributes only its length.
     */
    public static boolean drawGraphicLabel(byte[] data, int dataid, int mode, int width, int height, int startX, int startY) {
        byte[] command = new byte[20];
        command[0] = 0x1e;
        command[1] = 0x19;
        command[2] = 0x11;
        // Width, height and positions are each split into a low and a high byte; the casts keep 8
        // bits, so values are meant to stay below 65536.
        command[3] = (byte) (width % 256);
        command[4] = (byte) (width / 256);
        command[5] = (byte) (height % 256);
        command[6] = (byte) (height / 256);
        command[7] = (byte) mode;
        command[8] = (byte) 0;
        command[9] = (byte) dataid;
        command[10] = (byte) (startX % 256);
        command[11] = (byte) (startX / 256);
        command[12] = (byte) (startY % 256);
        command[13] = (byte) (startY / 256);
        // Bytes 14 and 15 carry startX a second time, encoded the same way as bytes 10 and 11.
        command[14] = (byte) (startX % 256);
        command[15] = (byte) (startX / 256);
        command[16] = (byte) 0;
        command[17] = (byte) 0;
        command[18] = (byte) 0;
        command[19] = (byte) 0;
        // Both branches yield the 32-bit little-endian length, because subtracting 65536 leaves
        // the low 16 bits unchanged: 70000 gives 112 and 17 from 4464, then 1 and 0.
        if (data.length < 65536) {
            command[16] = (byte) (data.length % 256);
            command[17] = (byte) (data.length / 256);
            command[18] = (byte) 0;
            command[19] = (byte) 0;
        } else {
            command[16] = (byte) ((data.length - 65536) % 256);
            command[17] = (byte) ((data.length - 65536) / 256);
            command[18] = (byte) ((data.length / 65536) % 256);
            command[19] = (byte) (((data.length / 65536) / 256));
        }

        ILog.e(TAG, "drawGraphicLabel:" + IUtils.bytesToHexString(command, command.length));


        // Nothing in this method can report failure, so the result is true.
        return true;
    }
}
