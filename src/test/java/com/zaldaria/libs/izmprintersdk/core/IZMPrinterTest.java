package com.zaldaria.libs.izmprintersdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.zaldaria.libs.LanListener;
import com.zaldaria.libs.PrinterStandIn;
import com.zaldaria.libs.izmprintersdk.utils.ImageUtils;
import com.zaldaria.libs.izmprintersdk.utils.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrinterStandIn.Device.class, PrinterStandIn.Socket.class})
public class IZMPrinterTest {
    private static final String ADDRESS = "00:11:22:33:44:09";
    private final IZMPrinter printer = new IZMPrinter();

    private void connectBluetooth() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        PrinterStandIn.reset();
        assertTrue(printer.connectToPrinter(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)));
    }

    @Test
    public void netPortDeliversTextBarcodeCutAndFont() throws Exception {
        LanListener listener = new LanListener(0);
        assertTrue(printer.connectToPrinter("127.0.0.1", listener.port()));
        assertTrue(printer.isConnected());
        // The test expects the number of bytes sent: 6 for the six ASCII bytes of "Hello\n".
        assertEquals(6, printer.printTextStr("Hello\n"));
        printer.printBarCode(new Barcode((byte) 73, 2, 100, 2, "{BA1"));
        printer.cutPaper(66, 5);
        printer.setFont(1, 0, 1, 0, 1);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write("Hello\n".getBytes(StandardCharsets.US_ASCII));
        expected.write(new byte[]{0x1D, 0x77, 2, 0x1D, 0x68, 100, 0x1D, 0x48, 2, 0x1D, 0x6B, 73, 4, '{', 'B', 'A', '1'});
        expected.write(new byte[]{29, 86, 66, 5, 27, 33, (byte) 0x81, 29, 33, 1});
        // The listener receives bytes on its own time, so this polls every 20 ms until it holds as
        // many bytes as expected or 5 s pass; the exact comparison after it still catches extra
        // bytes.
        long end = System.currentTimeMillis() + 5000;
        while (listener.received().length < expected.size() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertArrayEquals(expected.toByteArray(), listener.received());
        printer.disConnect();
        listener.close();
    }

    @Test
    public void bluetoothPortDeliversTextAndAClosedPortFails() {
        connectBluetooth();
        assertEquals(3, printer.printTextStr("abc"));
        assertEquals("abc", new String(PrinterStandIn.received(ADDRESS), StandardCharsets.US_ASCII));
        printer.disConnect();
        assertFalse(printer.isConnected());
        // After disConnect the same write is expected to return -3 instead of a byte count.
        assertEquals(-3, printer.printTextStr("abc"));
    }

    @Test
    public void bitmapGoesOutAsDotRows() {
        connectBluetooth();
        // 16 dots wide gives 2 bytes per row: the 8 black pixels on the left fill the first byte
        // as 0xFF, and the white right half leaves the second at 0.
        Bitmap bitmap = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < 2; y++) for (int x = 0; x < 8; x++) bitmap.setPixel(x, y, Color.BLACK);
        assertTrue(printer.printBitmap(bitmap, 0, 0, 128, false));
        // each row: 0x16, its byte count, the dots; the rest of the buffer stays zero
        assertArrayEquals(new byte[]{0x16, 2, (byte) 0xFF, 0, 0x16, 2, (byte) 0xFF, 0, 0, 0, 0, 0}, PrinterStandIn.received(ADDRESS));
    }

    @Test
    public void bitmapWiderThanThePaperCannotBeCentred() {
        connectBluetooth();
        Bitmap wide = Bitmap.createBitmap(640, 2, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLACK);
        // align 1 centres the image on the 576-dot paper, which leaves it no room
        assertFalse(printer.printBitmap(wide, 1, 0, 128, false));
        // Both values of the last flag are checked, and compressPrinterBytes18 also returns null
        // for the same arguments.
        assertFalse(printer.printBitmap(wide, 1, 0, 128, true));
        assertNull(ImageUtils.compressPrinterBytes18(wide, 1, 0, 128));
        // Nothing reaches the device when the image is refused.
        assertEquals(0, PrinterStandIn.received(ADDRESS).length);
    }

    @Test
    public void tableIsPrintedAsFixedWidthLines() {
        connectBluetooth();
        // Widths 4 and 6 count each Chinese character as two columns, as the expected text shows.
        Table table = new Table(4, 6);
        table.addRow("名称", "数量");
        table.addRow("苹果汁饮料", "12");
        printer.printTable(table);
        // 苹果汁饮料 is cut to the 4 columns of 苹果, and 12 is padded with four spaces to 6; 名称 fills
        // its column exactly, while 数量 gets two spaces.
        assertEquals("名称数量  \n苹果12    \n", new String(PrinterStandIn.received(ADDRESS), StandardCharsets.UTF_8));
    }
}
