/*
 * Exercises choosing a printer through setPrinterNew and the device selection screen, with
 * ModuleHost standing in for the page. A successful pick is stored as name, printer type and
 * address joined by '|' under the role key passed as printer, and the same text is handed to the
 * callback together with the role. The stored setting then serves the next print job, whose
 * filled-in text reaches the paired device as GBK bytes. With no paired devices, nothing is stored
 * and a toast is shown instead.
 */
package com.zaldaria.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldaria.libs.utils.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrinterStandIn.Device.class, PrinterStandIn.Socket.class})
public class BluetoothDeviceActivityTest {
    private final ModuleHost host = new ModuleHost();

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * @return what setPrinterNew called back, or null
     */
    private JSONObject choose(String printer, int device, String type) throws Exception {
        host.callbacks.clear();
        host.call("setPrinterNew", JSON.parseObject("{\"printer\":\"" + printer + "\"}"));
        host.pick(device, type);
        // setPrinterNew can return without calling back, as the test with no paired devices shows,
        // so an empty callback list maps to null.
        return host.callbacks.isEmpty() ? null : (JSONObject) host.callbacks.get(0);
    }

    @Test
    public void pickedPrinterIsStoredAndPrintsTheNextJob() throws Exception {
        host.pair("XP-58", "00:11:22:33:44:01");
        assertEquals(JSON.parseObject("{\"code\":\"success\",\"type\":\"运单打印机\",\"data\":\"XP-58|芯烨|00:11:22:33:44:01\"}"),
                choose("运单打印机", 0, "芯烨"));
        assertEquals("XP-58|芯烨|00:11:22:33:44:01", Constant.getValue(host.activity, "运单打印机"));

        host.call("savePrintModule", JSON.parseObject("{\"moduletype\":\"托运单\",\"name\":\"waybill\","
                + "\"json\":\"{\\\"width\\\":7,\\\"height\\\":3,\\\"Item\\\":[{\\\"type\\\":\\\"Text\\\",\\\"text\\\":\\\"No.[#编号#]\\\"}]}\"}"));
        // print_type 0 is the first Print_Type, the same type the template was saved under just
        // above; [#编号#] is filled from data, giving No.A123.
        host.call("addPrint", JSON.parseObject("{\"print_type\":0,\"print_num\":1,\"print_first\":1,\"data\":{\"编号\":\"A123\"}}"));
        assertTrue(host.waitForQueues(20000));
        assertTrue(new String(PrinterStandIn.received("00:11:22:33:44:01"), Charset.forName("GBK")).contains("No.A123"));

        // The same device picked for another role with another printer type is stored under that
        // role's key with the new type.
        assertEquals("标签打印机", choose("标签打印机", 0, "佳博").getString("type"));
        assertEquals("XP-58|佳博|00:11:22:33:44:01", Constant.getValue(host.activity, "标签打印机"));
    }

    @Test
    public void withoutPairedDevicesNothingIsStored() throws Exception {
        assertNull(choose("运单打印机", 0, "芯烨"));
        assertNull(Constant.getValue(host.activity, "运单打印机", null));
        // The refusal shows only as this toast; get(0) is the first toast since the host was
        // built.
        assertEquals("没有已配对的蓝牙设备", host.newToasts().get(0));
    }
}
