package com.zaldaria.libs.print;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import com.zaldaria.libs.cpcl.PrinterHelper;

/**
 * CPCL page-mode label printer (芝柯, 映之美). A page starts with pageSetup, takes the draw calls
 * and is printed by print; the CPCL lines are sent through PrinterHelper.
 */
public class ZicoxPrinter {
    private static final String[] TEXT_COMMANDS = {"TEXT", "TEXT90", "TEXT180", "TEXT270"};
    private final PrinterHelper cpcl = new PrinterHelper();

    public boolean SPPOpen(BluetoothDevice device) {
        return cpcl.PortOpenBT(device.getAddress()) == 0;
    }

    public void disconnect() {
        cpcl.PortClose();
    }

    public boolean isConnected() {
        return cpcl.isConnected();
    }

    public void pageSetup(int width, int height) {
        // Offset 0, resolution 200 both ways, one copy.
        cpcl.printAreaSize("0", "200", "200", String.valueOf(height), "1");
        cpcl.PageWidth(String.valueOf(width));
    }

    /**
     * @param fontSize  level 1 to 7 from FLPrinterUtils.getfontSize: levels 1 and 2 use the
     *                  16-dot font, the others the 24-dot font, magnified twice from level 4 and
     *                  three times from level 6
     * @param rotate    0 to 3: 0, 90, 180 or 270 degrees
     * @param reverse   not sent, as no caller sets it
     * @param underline not sent, as no caller sets it
     */
    public void drawText(int x, int y, String text, int fontSize, int rotate, int bold, boolean reverse, boolean underline) {
        // Level 3 gives magnification 1, 4 and 5 give 2, and 6 and 7 give 3.
        String mag = String.valueOf(fontSize <= 3 ? 1 : fontSize <= 5 ? 2 : 3);
        cpcl.SetMag(mag, mag);
        cpcl.SetBold(String.valueOf(bold));
        // Font 55 is used for levels 1 and 2, font 24 otherwise. A rotate outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        cpcl.Text(TEXT_COMMANDS[rotate], fontSize <= 2 ? "55" : "24", "0", String.valueOf(x), String.valueOf(y), text);
        // Bold and magnification are reset after each text, so later lines print at normal size.
        cpcl.SetBold("0");
        cpcl.SetMag("1", "1");
    }

    /**
     * CPCL lines are solid, so fullLine changes nothing.
     */
    public void drawLine(int width, int x0, int y0, int x1, int y1, boolean fullLine) {
        cpcl.Line(String.valueOf(x0), String.valueOf(y0), String.valueOf(x1), String.valueOf(y1), String.valueOf(width));
    }

    /**
     * A CODE128 barcode (type 1, the only one the callers use).
     */
    public void drawBarCode(int x, int y, String text, int type, boolean vertical, int lineWidth, int height) {
        // underText is false, so "7", "0" and "5" are never sent. The ratio is fixed at "1".
        cpcl.Barcode(vertical ? PrinterHelper.VBARCODE : PrinterHelper.BARCODE, PrinterHelper.code128,
                String.valueOf(lineWidth), "1", String.valueOf(height), String.valueOf(x), String.valueOf(y),
                false, "7", "0", "5", text);
    }

    /**
     * A QR code (model 2) whose module is version dots wide; level is not sent.
     */
    public void drawQrCode(int x, int y, String text, int rotate, int version, int level) {
        // Any rotate other than 0 selects VBARCODE.
        cpcl.PrintQR(rotate == 0 ? PrinterHelper.BARCODE : PrinterHelper.VBARCODE, String.valueOf(x), String.valueOf(y),
                "2", String.valueOf(version), text);
    }

    /**
     * The bitmap at x, y; the callers pass its own width and height.
     */
    public void drawGraphic(int x, int y, int width, int height, Bitmap bitmap) {
        // width and height are not used; the size comes from the bitmap.
        cpcl.Expanded(String.valueOf(x), String.valueOf(y), bitmap, 0);
    }

    /**
     * Prints the page; skip 1 then feeds to the next label. horizontal is not sent.
     *
     * @return false when the page could not be sent
     */
    public boolean print(int horizontal, int skip) {
        // FORM must come before PRINT, which ends the page.
        if (skip == 1) cpcl.Form();
        // Only PRINT's result decides the return; failed draw calls are not reported.
        return cpcl.Print() >= 0;
    }
}
