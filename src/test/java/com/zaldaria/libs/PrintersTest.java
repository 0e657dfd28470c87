package com.zaldaria.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldaria.libs.print.FLPrinterUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * One order printed through the module on each printer type, read back from the stand-in printer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrinterStandIn.Device.class, PrinterStandIn.Socket.class})
public class PrintersTest {
    private static final String ADDRESS = "00:11:22:33:44:01";
    private static final String ITEMS = "\"Item\":["
            + "{\"type\":\"Text\",\"text\":\"[#收货人#]No.[#编号#]\",\"left\":0.5,\"top\":0.5,\"width\":4,\"height\":0.6,\"fontsize\":10},"
            + "{\"type\":\"Text\",\"text\":\"[#备注#]\",\"wordWrap\":true,\"left\":0.5,\"top\":1,\"width\":0.5,\"height\":2},"
            + "{\"type\":\"Line\",\"left\":0.2,\"top\":1.5,\"width\":6,\"height\":0},"
            + "{\"type\":\"BarCode\",\"barcodeType\":\"CODE128\",\"text\":\"[#编号#]\",\"left\":0.5,\"top\":2,\"width\":5,\"height\":1},"
            + "{\"type\":\"BarCode\",\"barcodeType\":\"QRCode\",\"text\":\"[#编号#]\",\"left\":0.5,\"top\":3.2,\"width\":1.5,\"height\":1.5}]";
    private static final String PORTRAIT = "{\"width\":7,\"height\":5," + ITEMS + "}";
    private final ModuleHost host = new ModuleHost();

    @After
    public void tearDown() {
        host.close();
    }

    private void setting(String name, String value) throws Exception {
        JSONObject args = new JSONObject();
        args.put("config_name", name);
        args.put("config_value", value);
        args.put("restart", "1");
        host.call("setConfigParams", args);
    }

    private String printOn(String type, String template) throws Exception {
        return printOn(type, template, "{\"编号\":\"A123\",\"收货人\":\"张三\",\"备注\":\"易碎品小心轻放\"}");
    }

    /**
     * Picks the printer type, saves the template and prints the orders, one job each.
     *
     * @return what the printer received, one char per byte
     */
    private String printOn(String type, String template, String... orders) throws Exception {
        host.pair("P1", ADDRESS);
        setting("运单打印机", "P1|" + type + "|" + ADDRESS);
        JSONObject module = new JSONObject();
        module.put("moduletype", "托运单");
        module.put("name", "waybill");
        module.put("json", template);
        host.call("savePrintModule", module);
        for (String order : orders) {
            host.call("addPrint", JSON.parseObject("{\"print_type\":0,\"print_num\":1,\"print_first\":1,\"data\":" + order + "}"));
            assertTrue(host.waitForQueues(20000));
        }
        return new String(PrinterStandIn.received(ADDRESS), StandardCharsets.ISO_8859_1);
    }

    /**
     * The text as GBK bytes, one char per byte, to be found in what a printer received.
     */
    private static String gbk(String text) {
        return new String(text.getBytes(Charset.forName("GBK")), StandardCharsets.ISO_8859_1);
    }

    private static void assertHas(String received, String... parts) {
        for (String part : parts) assertTrue(part, received.contains(part));
    }

    @Test
    public void xprinterPrintsEscPosTextBarcodeAndQr() throws Exception {
        String out = printOn("芯烨", PORTRAIT);
        assertHas(out, gbk("张三No.A123"), "\u001Dk\u0049\u0006{BA123", "\u001D(k\u0007\u00001P0A123",
                gbk("易碎\n品小\n心轻\n放"));
    }

    @Test
    public void cxprinterPrintsEscPosTextBarcodeAndQr() throws Exception {
        String out = printOn("宸芯", PORTRAIT);
        assertHas(out, gbk("张三No.A123"), "\u001Dk\u0049\u0006{BA123", "\u001D(k\u0007\u00001P0A123");
    }

    @Test
    public void sunmiPrintsARasterImage() throws Exception {
        String out = printOn("商米", PORTRAIT);
        // 560 dots wide scaled to 400: 50 bytes a row
        assertTrue(out.startsWith("\u001Dv0\u0000\u0032\u0000"));
        assertTrue(out.substring(8).chars().anyMatch(c -> c != 0));
    }

    @Test
    public void jqPrintsARasterImageAndFeedsToTheNextLabel() throws Exception {
        String out = printOn("济强", PORTRAIT);
        assertHas(out, "\u001DL\u0000\u0000\u001Dv0\u0000\u0046\u0000\u0090\u0001", "\u001D\u000C");
    }

    @Test
    public void gprinterPrintsTspl() throws Exception {
        String out = printOn("佳博", PORTRAIT);
        assertHas(out, "SIZE 70 mm,50 mm\r\nGAP 1 mm,0 mm\r\n", "CLS\r\n",
                gbk("TEXT 40,40,\"TSS24.BF2\",0,1,1,\"张三No.A123\"\r\n"), "BAR 16,120,480,2\r\n",
                "BARCODE 40, 160, \"128\", 80, 0, 0, 5, 5, \"A123\"", "QRCODE 40,256,L,4,A,0,\"A123\"\r\n", "PRINT 1,1\r\n");
    }

    @Test
    public void gprinterTurnsLandscapeTextBy90() throws Exception {
        String out = printOn("佳博", "{\"width\":7,\"height\":5,\"direction\":\"Landscape\"," + ITEMS + "}");
        assertHas(out, gbk("TEXT 520,40,\"TSS24.BF2\",90,1,1,\"张三No.A123\"\r\n"));
    }

    @Test
    public void hprtPrintsCpclWithTheFontType() throws Exception {
        String out = printOn("汉印", PORTRAIT);
        assertHas(out, "! 0 200 200 404 1\r\n", gbk("TEXT 55 10 40 40 张三No.A123\r\n"), "LINE 16 120 496 120 2\r\n",
                "BARCODE 128 1 25 80 40 160 A123\r\n", "BARCODE QR 40 256 M 2 U 4\r\nMA,A123\r\nENDQR\r\n", "FORM\r\n", "PRINT\r\n");
    }

    @Test
    public void hprtOrderWithoutNumberPrintsWithoutTheBarcode() throws Exception {
        String out = printOn("汉印", PORTRAIT, "{\"收货人\":\"王五\"}");
        assertHas(out, gbk("TEXT 55 10 40 40 王五No.\r\n"), "PRINT\r\n");
        assertFalse(out, out.contains("BARCODE 128"));
    }

    @Test
    public void zicoxPrintsACpclPage() throws Exception {
        String out = printOn("芝柯", PORTRAIT);
        assertHas(out, "! 0 200 200 400 1\r\nPAGE-WIDTH 560\r\n", gbk("TEXT 55 0 40 40 张三No.A123\r\n"),
                "LINE 16 120 496 120 2\r\n", "BARCODE 128 5 1 80 40 160 A123\r\n", "MA,A123\r\n", "FORM\r\nPRINT\r\n");
    }

    @Test
    public void zicoxRotate180MirrorsEveryLineAndTheTopBarcodeAndSkipsAnEmptyPicture() throws Exception {
        String out = printOn("芝柯", "{\"width\":7,\"height\":5,\"printRotation\":\"Rotate180\",\"Item\":["
                + "{\"type\":\"Text\",\"text\":\"[#收货人#]\\r\\n[#编号#]\",\"left\":0.5,\"top\":0.5,\"width\":4,\"height\":1.5},"
                + "{\"type\":\"Text\",\"text\":\"[#备注#]\",\"wordWrap\":true,\"left\":0.5,\"top\":2,\"width\":0.5,\"height\":2},"
                + "{\"type\":\"BarCode\",\"barcodeType\":\"CODE128\",\"barcodedirection\":\"Top\",\"text\":\"[#编号#]\",\"left\":5,\"top\":0.5,\"width\":1,\"height\":4},"
                + "{\"type\":\"Picture\",\"left\":3,\"top\":3,\"width\":1,\"height\":1}]}");
        // each next line 25 dots further up from the mirrored first one, within the 400-dot page
        assertHas(out, gbk("TEXT180 24 0 520 360 张三\r\n"), "TEXT180 24 0 520 335 A123\r\n",
                gbk("TEXT180 24 0 520 240 易\r\n"), gbk("TEXT180 24 0 520 215 碎\r\n"),
                "VBARCODE 128 3 1 80 80 280 A123\r\n", "FORM\r\nPRINT\r\n");
    }

    @Test
    public void zicoxLaterOrderWithoutNumberOrLinkPrintsWithoutBarcodeOrTheEarlierLink() throws Exception {
        String out = printOn("芝柯", "{\"width\":7,\"height\":5,\"Item\":["
                        + "{\"type\":\"Text\",\"text\":\"L:[#查单链接#]\",\"left\":0.5,\"top\":0.5,\"width\":6,\"height\":0.6},"
                        + "{\"type\":\"BarCode\",\"barcodeType\":\"CODE128\",\"text\":\"[#编号#]\",\"left\":0.5,\"top\":2,\"width\":5,\"height\":1}]}",
                "{\"编号\":\"A1\",\"查货链接\":\"http://x/1\"}", "{\"收货人\":\"王五\"}");
        String second = out.substring(out.indexOf("PRINT\r\n") + 7);
        assertHas(out, "TEXT 24 0 40 40 L:http://x/1\r\n", "BARCODE 128 5 1 80 40 160 A1\r\n");
        assertHas(second, "TEXT 24 0 40 40 L:\r\n", "FORM\r\nPRINT\r\n");
        assertFalse(second, second.contains("BARCODE"));
    }

    @Test
    public void gprinterRotate180WrapsUpwardsFromTheMirroredStart() throws Exception {
        String out = printOn("佳博", "{\"width\":7,\"height\":5,\"printRotation\":\"Rotate180\",\"Item\":["
                + "{\"type\":\"Text\",\"text\":\"[#备注#]\",\"wordWrap\":true,\"left\":0.5,\"top\":2,\"width\":0.5,\"height\":2}]}");
        assertHas(out, gbk("TEXT 510,240,\"TSS24.BF2\",180,1,1,\"易\"\r\n"), gbk("TEXT 510,216,\"TSS24.BF2\",180,1,1,\"碎\"\r\n"));
    }

    @Test
    public void jqCloseGivesUpWhenThePrinterNeverReportsReady() throws Exception {
        host.pair("P1", ADDRESS);
        final FLPrinterUtils printer = new FLPrinterUtils("P1|济强|" + ADDRESS, true);
        assertTrue(printer.connect());
        PrinterStandIn.OFF.add(ADDRESS);
        Thread closing = new Thread(printer::closeConnect);
        closing.setDaemon(true);
        closing.start();
        closing.join(5000);
        assertFalse(closing.isAlive());
        assertFalse(printer.isConnected());
    }

    @Test
    public void zicoxSingleModePrintsPaleColoursWhite() throws Exception {
        setting("芝柯打印机双模", "0");
        Bitmap pale = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        pale.eraseColor(0xFFE0E0E0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        pale.compress(Bitmap.CompressFormat.PNG, 100, png);
        String out = printOn("芝柯", "{\"width\":2,\"height\":1,\"Item\":[{\"type\":\"Picture\",\"picture\":\""
                + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\",\"left\":0,\"top\":0,\"width\":1,\"height\":1}]}");
        // the first dot row, 20 bytes wide, has no black dot
        assertTrue(out.startsWith("\u001F\u0010\u0014\u0000" + new String(new char[20])));
    }

    @Test
    public void zicoxSingleModePrintsBitmapRows() throws Exception {
        setting("芝柯打印机双模", "0");
        String out = printOn("芝柯", PORTRAIT);
        // 400 rows of 70 bytes, each with its 1F 10 70 00 header, then the feed to the next label
        assertEquals(400 * 74 + 7, out.length());
        assertTrue(out.startsWith("\u001F\u0010\u0046\u0000"));
        assertTrue(out.endsWith("\u001F\u0020\u0003\u0000\u0004\u00C0\u0003"));
    }

    @Test
    public void dascomLinksAndSendsWhatSmartPrintBuilds() throws Exception {
        String out = printOn("得实", PORTRAIT);
        // the page length, template height plus 20 dots; SmartPrint's other commands are emptied
        assertEquals("420", out);
    }
}
