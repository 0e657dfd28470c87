package com.zaldaria.libs.gprinter;

import android.graphics.Bitmap;

import com.zaldaria.libs.gprinter.command.LabelCommand;
import com.zaldaria.libs.izmprintersdk.core.LabelPrint;
import com.zaldaria.libs.izmprintersdk.port.BluetoothPort;

import java.nio.charset.Charset;

/**
 * TSPL label printer (佳博) over a Bluetooth Serial Port Profile link. Each call sends its
 * command at once; text goes out in GBK.
 */
public class BluetoothGprinter {
    private static final Charset GBK = Charset.forName("GBK");
    private BluetoothPort port;

    public boolean openport(String address) {
        // closeport runs first, so an earlier link is not left open.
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

    public boolean sendcommand(String command) {
        // Commands are encoded in GBK, so Chinese text in TEXT and QRCODE reaches the printer as
        // two-byte codes.
        return sendcommand(command.getBytes(GBK));
    }

    private boolean sendcommand(byte[] data) {
        return port != null && port.write(data) >= 0;
    }

    /**
     * Label size, gap between labels (0 for continuous paper), print speed and density. The
     * sensor argument is not sent: the gap sensor is always used.
     */
    public boolean setup(int widthMm, int heightMm, int speed, int density, int sensor, int gapMm, int gapOffsetMm) {
        // For example, (60, 40, 4, 8, 0, 2, 0) sends SIZE 60 mm,40 mm, GAP 2 mm,0 mm, SPEED 4 and
        // DENSITY 8.
        return sendcommand(String.format("SIZE %d mm,%d mm\r\nGAP %d mm,%d mm\r\nSPEED %d\r\nDENSITY %d\r\n",
                widthMm, heightMm, gapMm, gapOffsetMm, speed, density));
    }

    public boolean clearbuffer() {
        return sendcommand("CLS\r\n");
    }

    public boolean addText(int x, int y, LabelCommand.FONTTYPE font, LabelCommand.ROTATION rotation,
                           LabelCommand.FONTMUL xmul, LabelCommand.FONTMUL ymul, String text) {
        // text goes inside double quotes as given.
        return sendcommand(String.format("TEXT %d,%d,\"%s\",%d,%d,%d,\"%s\"\r\n",
                x, y, font.value, rotation.value, xmul.value, ymul.value, text));
    }

    public boolean addBar(int x, int y, int width, int height) {
        return sendcommand(String.format("BAR %d,%d,%d,%d\r\n", x, y, width, height));
    }

    public boolean addQRCode(int x, int y, LabelCommand.EEC level, int cellWidth, LabelCommand.ROTATION rotation, String text) {
        return sendcommand(String.format("QRCODE %d,%d,%s,%d,A,%d,\"%s\"\r\n", x, y, level.value, cellWidth, rotation.value, text));
    }

    /**
     * BITMAP in overwrite mode, the image scaled to width dots. TSPL prints the 0 bits, so the
     * dark = 1 data of LabelPrint is inverted.
     */
    public boolean printBitmap(int x, int y, int width, Bitmap bitmap) {
        if (width != bitmap.getWidth()) {
            // The height keeps the aspect ratio and rounds down: 200 x 100 scaled to 384 wide
            // gives 100 * 384 / 200 = 192.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
        }
        byte[] data = LabelPrint.bmp2bytes(bitmap);
        // The padding bits at each row end also become 1, which TSPL leaves blank.
        for (int i = 0; i < data.length; i++) data[i] = (byte) ~data[i];
        // The header, image bytes and CRLF go out as three writes, and && stops at the first
        // failure. 384 dots gives a byte width of 48.
        return sendcommand(String.format("BITMAP %d,%d,%d,%d,0,", x, y, (width + 7) / 8, bitmap.getHeight()))
                && sendcommand(data) && sendcommand("\r\n");
    }

    public boolean printlabel(int sets, int copies) {
        return sendcommand(String.format("PRINT %d,%d\r\n", sets, copies));
    }

    public boolean addFeed(int dots) {
        return sendcommand(String.format("FEED %d\r\n", dots));
    }
}
