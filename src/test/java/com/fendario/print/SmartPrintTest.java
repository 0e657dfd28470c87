/*
 * Drives SmartPrint directly under Robolectric with the Bluetooth device and socket shadows
 * registered, so whatever is written to a printer socket is kept per device address and can be
 * read back with PrinterStandIn.received. One test opens a link, waits for it and prints an
 * all-black bitmap through the DP380 image path, then checks the raster header and data. The other
 * checks that closing a log file that could not be opened returns without throwing.
 */
package com.fendario.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.zaldaria.libs.PrinterStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrinterStandIn.Device.class, PrinterStandIn.Socket.class})
public class SmartPrintTest {
    private static final String ADDRESS = "00:11:22:33:44:07";

    @Test
    public void dp380ImagePrintsAtTheWidthItIsZoomedTo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        PrinterStandIn.reset();
        SmartPrint printer = new SmartPrint();
        printer.DSOpenBT(ADDRESS);
        // DSOpenBT may return before the link is up, so this polls up to 250 times at 20 ms, about
        // five seconds; the print below needs STATE_CONNECTED.
        for (int i = 0; i < 250 && printer.DSIsLinkedBT() != BluetoothService.STATE_CONNECTED; i++) Thread.sleep(20);
        Bitmap image = Bitmap.createBitmap(864, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        assertTrue(printer.DSDP380PrintImage(image));
        byte[] out = PrinterStandIn.received(ADDRESS);
        // zoomed to 1728 dots: one GS v 0 header for 8 rows of 216 bytes, all black
        assertEquals(8 + 8 * 216, out.length);
        // Width and height in the header are little-endian: 216 then 0 for bytes per row, 8 then 0
        // for the row count.
        assertArrayEquals(new byte[]{0x1d, 0x76, 0x30, 0, (byte) 216, 0, 8, 0}, Arrays.copyOf(out, 8));
        // Dark pixels become set bits, so any byte of an all-black row is 0xFF.
        assertEquals((byte) 0xFF, out[out.length - 1]);
    }

    @Test
    public void closingALogFileThatCouldNotBeOpenedDoesNothing() {
        // a folder stands where the log file would go, so it cannot be opened
        assertTrue(new File(Environment.getExternalStorageDirectory(), "printdata.txt/kept").mkdirs());
        SmartPrint printer = new SmartPrint();
        printer.initFile();
        // Passing means no exception: initFile could not open the path, and closeFile must cope
        // with never having a stream.
        printer.closeFile();
    }
}
