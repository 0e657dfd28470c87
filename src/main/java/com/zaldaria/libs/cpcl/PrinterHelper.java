package com.zaldaria.libs.cpcl;

import android.graphics.Bitmap;

import com.zaldaria.libs.izmprintersdk.core.LabelPrint;
import com.zaldaria.libs.izmprintersdk.port.BluetoothPort;

import java.nio.charset.Charset;

/**
 * CPCL label printer (汉印) over a Bluetooth Serial Port Profile link. Each call sends one CPCL
 * line at once, text in GBK, and returns the bytes written or -1 when it cannot be sent.
 */
public class PrinterHelper {
    public static final String TEXT = "TEXT";
    public static final String TEXT270 = "TEXT270";
    public static final String BARCODE = "BARCODE";
    public static final String VBARCODE = "VBARCODE";
    public static final String code128 = "128";

    private static final Charset GBK = Charset.forName("GBK");
    private BluetoothPort port;

    /**
     * @return 0 when connected, -1 otherwise
     */
    public int PortOpenBT(String address) {
        // Any earlier port is closed before a new one replaces it.
        PortClose();
        port = new BluetoothPort(address);
        return port.open() ? 0 : -1;
    }

    public void PortClose() {
        // port is kept after closing. isConnected then reads false, because BasePort.close clears
        // the output stream.
        if (port != null) port.close();
    }

    public boolean isConnected() {
        return port != null && port.isOpen();
    }

    private int send(String line) {
        // Every command ends in CRLF. GBK sends each Chinese character as two bytes.
        return port == null ? -1 : port.write((line + "\r\n").getBytes(GBK));
    }

    /**
     * The label header: "! offset hRes vRes height qty".
     */
    public int printAreaSize(String offset, String hRes, String vRes, String height, String qty) {
        // For example, ("0", "200", "200", "400", "1") sends "! 0 200 200 400 1".
        return send("! " + offset + " " + hRes + " " + vRes + " " + height + " " + qty);
    }

    public int PageWidth(String width) {
        return send("PAGE-WIDTH " + width);
    }

    public int Text(String command, String font, String size, String x, String y, String text) {
        return send(command + " " + font + " " + size + " " + x + " " + y + " " + text);
    }

    public int SetMag(String width, String height) {
        return send("SETMAG " + width + " " + height);
    }

    public int SetBold(String bold) {
        return send("SETBOLD " + bold);
    }

    public int Line(String x0, String y0, String x1, String y1, String width) {
        return send("LINE " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width);
    }

    /**
     * One barcode; with underText its data is also printed as text (font number, size, offset).
     */
    public int Barcode(String command, String type, String width, String ratio, String height, String x, String y,
                       boolean underText, String number, String size, String offset, String data) {
        String line = command + " " + type + " " + width + " " + ratio + " " + height + " " + x + " " + y + " " + data;
        if (underText) {
            // BARCODE-TEXT must precede the barcode line and be switched OFF after it, or later
            // barcodes also get text. All three lines go out in one write, and send adds the final
            // CRLF.
            line = "BARCODE-TEXT " + number + " " + size + " " + offset + "\r\n" + line + "\r\nBARCODE-TEXT OFF";
        }
        return send(line);
    }

    public int PrintQR(String command, String x, String y, String model, String unit, String data) {
        // The QR block spans three lines: the header, "MA," followed by the data, then ENDQR.
        return send(command + " QR " + x + " " + y + " M " + model + " U " + unit + "\r\nMA," + data + "\r\nENDQR");
    }

    /**
     * The bitmap as an EG (expanded graphics, hex) image at x, y. The mode is not sent: EG is the
     * only form used.
     */
    public int Expanded(String x, String y, Bitmap bitmap, int mode) {
        // The width field counts bytes, not dots: a 100-dot bitmap gives (100 + 7) / 8 = 13.
        // bmp2str supplies two hex digits per byte.
        return send("EG " + (bitmap.getWidth() + 7) / 8 + " " + bitmap.getHeight() + " " + x + " " + y + " "
                + LabelPrint.bmp2str(bitmap));
    }

    public int Form() {
        return send("FORM");
    }

    public int Postfeed(String dots) {
        return send("POSTFEED " + dots);
    }

    public int Print() {
        return send("PRINT");
    }
}
