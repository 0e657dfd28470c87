// Stand-in for the JQ printer SDK, which no registry serves: a JQ printer over a Bluetooth Serial
// Port Profile link, taking ESC/POS raster images.
package com.jq.printer;

import android.graphics.Bitmap;

import com.jq.printer.jpl.JPL;
import com.zaldaria.libs.izmprintersdk.port.BluetoothPort;
import com.zaldaria.libs.utils.SunmiESCUtil;

public class JQPrinter {
    public boolean isOpen = false;
    public final Esc esc = new Esc();
    public final JPL jpl = new JPL(this);
    private BluetoothPort port;

    public JQPrinter(Printer_define.PRINTER_MODEL model) {
    }

    public boolean open(String address) {
        close();
        port = new BluetoothPort(address);
        isOpen = port.open();
        return isOpen;
    }

    public void close() {
        if (port != null) port.close();
        isOpen = false;
    }

    public boolean write(byte[] data) {
        return isOpen && port.write(data) >= 0;
    }

    /**
     * Sends a status request (DLE EOT 1); true while the open port takes it. No reply is awaited.
     */
    public boolean getPrinterState(int timeoutMs) {
        return write(new byte[]{0x10, 0x04, 0x01});
    }

    public class Esc {
        public final Image image = new Image();
    }

    public class Image {
        /**
         * Sets the left margin to x dots (GS L) and prints the bitmap as a raster image. The last
         * two arguments are kept for the SDK's signature and not used.
         */
        public boolean printOutFast(int x, Bitmap bitmap, int unused1, int unused2) {
            return write(new byte[]{0x1D, 0x4C, (byte) x, (byte) (x >> 8)}) && write(SunmiESCUtil.BitmapToByte(bitmap));
        }
    }
}
