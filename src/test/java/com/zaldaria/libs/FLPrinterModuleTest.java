/*
 * Calls FLPrinterModule's JS methods through ModuleHost and checks what each leaves behind: the
 * callback result, toasts, values in shared preferences, template files under Constant.rootPath,
 * and fields of the PrinterTask singleton read by reflection. Each test builds a fresh host, and
 * tearDown stops any running print workers and clears the singleton, so settings such as FastMode
 * and port do not carry into the next test. Print jobs run off the main thread, so tests that need
 * a job finished wait in real time with waitForQueues instead of only idling the main looper.
 */
package com.zaldaria.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldaria.libs.print.PrinterTask;
import com.zaldaria.libs.utils.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrinterStandIn.Device.class, PrinterStandIn.Socket.class})
public class FLPrinterModuleTest {
    private final ModuleHost host = new ModuleHost();

    @After
    public void tearDown() {
        host.close();
    }

    private static JSONObject args(String json) {
        return JSON.parseObject(json);
    }

    private String stored(String key) {
        // A null default tells a key that was never stored apart from one stored as an empty
        // string.
        return Constant.getValue(host.activity, key, null);
    }

    private boolean printing() {
        // Reads PrinterTask's private isWork flag, which these tests use to tell whether printing
        // is running.
        return ReflectionHelpers.<Boolean>getField(PrinterTask.getInstance(), "isWork");
    }

    @Test
    public void addPrintAcceptsAJobAndDropsItWhenNoPrinterConnects() throws Exception {
        JSONObject result = (JSONObject) host.call("addPrint", args("{\"print_type\":0,\"print_num\":1,\"print_first\":1,\"data\":{\"运单号\":\"A1\"}}"));
        assertEquals("success", result.getString("code"));
        // Nothing was paired or stored for this host, so the queue drains only once the connection
        // attempt has failed and the job is dropped.
        assertTrue(host.waitForQueues(10000));
        assertTrue(host.newToasts().contains("连接打印机失败,请检查打印机是否正常工作..."));
    }

    @Test
    public void addPrintRefusesEmptyDataAndNoCopies() throws Exception {
        JSONObject result = (JSONObject) host.call("addPrint", args("{\"print_type\":1,\"print_num\":0,\"data\":{}}"));
        assertEquals("fail", result.getString("code"));
        // Both checks run and each shows its own toast, empty data first, before the call fails;
        // no print worker is started.
        assertEquals(Arrays.asList("打印内容获取失败，请重新打开程序...", "打印份数为0,请检查..."), host.newToasts());
        assertFalse(printing());
    }

    @Test
    public void setPrinterPaperStoresTheSetting() throws Exception {
        // paper is a string and is stored as given under the key passed as printer.
        host.call("setPrinterPaper", args("{\"printer\":\"标签纸张\",\"paper\":\"0\"}"));
        assertEquals("0", stored("标签纸张"));
        assertEquals(Collections.singletonList("设置成功"), host.newToasts());
    }

    @Test
    public void setIPAddressRefusesAnEmptyAddress() throws Exception {
        host.call("setIPAddress", args("{\"ip\":\"\"}"));
        assertEquals(Collections.singletonList("空内容，无法保存..."), host.newToasts());
        // The refused call wrote nothing, so the key still reads as null before the valid address
        // is saved.
        assertEquals(null, stored("IP地址"));
        host.call("setIPAddress", args("{\"ip\":\"127.0.0.1\"}"));
        assertEquals("127.0.0.1", stored("IP地址"));
    }

    @Test
    public void savePrintModuleWritesTheTemplateUnderRootPath() throws Exception {
        JSONObject result = (JSONObject) host.call("savePrintModule",
                args("{\"moduletype\":\"标签\",\"name\":\"label\",\"json\":\"{\\\"width\\\":6}\"}"));
        assertEquals("success", result.getString("code"));
        // The template's name is kept under its moduletype key, next to the file written as name
        // plus .grf.
        assertEquals("label", stored("标签"));
        assertEquals("{\"width\":6}", new String(Files.readAllBytes(new File(Constant.rootPath, "label.grf").toPath()), "UTF-8"));
    }

    @Test
    public void savePrintModuleWritesNothingOutsideRootPath() throws Exception {
        JSONObject result = (JSONObject) host.call("savePrintModule",
                args("{\"moduletype\":\"标签\",\"name\":\"../escaped\",\"json\":\"{}\"}"));
        // A name with a parent-directory step is refused with the code faile, spelled that way,
        // and no file appears one level above rootPath.
        assertEquals("faile", result.getString("code"));
        assertFalse(new File(new File(Constant.rootPath).getParentFile(), "escaped.grf").exists());
    }

    @Test
    public void deniedStoragePermissionOpensTheDialog() throws Exception {
        // answerPermissions will report this permission to onRequestPermissionsResult as denied,
        // which is what brings up the dialog checked below.
        host.deny.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.call("savePrintModule", args("{\"moduletype\":\"标签\",\"name\":\"label\",\"json\":\"{}\"}"));
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("存储访问权限"));
    }

    @Test
    public void getLocalValueGivesStoredValuesElseTheDefault() throws Exception {
        Constant.putvalue(host.activity, "运单纸张", "0");
        // Each key is looked up with its value as the default: 运单纸张 is stored as 0, so 0 wins over
        // the default 1, while 快速模式 is not stored and gives back its default 0.
        JSONObject result = (JSONObject) host.call("getLocalValue", args("{\"运单纸张\":\"1\",\"快速模式\":\"0\"}"));
        assertEquals("0", result.getString("运单纸张"));
        assertEquals("0", result.getString("快速模式"));
    }

    @Test
    public void setFastModeTurnsOnOnlyForOne() throws Exception {
        // Only the exact string 1 turns FastMode on; a value such as true turns it off.
        host.call("setFastMode", args("{\"mode\":\"1\"}"));
        assertEquals("1", stored("快速模式"));
        assertTrue(ReflectionHelpers.<Boolean>getField(PrinterTask.getInstance(), "FastMode"));
        host.call("setFastMode", args("{\"mode\":\"true\"}"));
        assertFalse(ReflectionHelpers.<Boolean>getField(PrinterTask.getInstance(), "FastMode"));
    }

    @Test
    public void setConfigParamsRestartsOnlyOnOne() throws Exception {
        // With restart 0 the value is stored but the running task keeps port 5056; with restart 1
        // the value is applied, so the port becomes 6002.
        host.call("setConfigParams", args("{\"config_name\":\"局域网端口号\",\"config_value\":\"6001\",\"restart\":\"0\"}"));
        assertEquals("6001", stored("局域网端口号"));
        assertEquals(5056, (int) ReflectionHelpers.<Integer>getField(PrinterTask.getInstance(), "port"));
        host.call("setConfigParams", args("{\"config_name\":\"局域网端口号\",\"config_value\":\"6002\",\"restart\":\"1\"}"));
        assertEquals(6002, (int) ReflectionHelpers.<Integer>getField(PrinterTask.getInstance(), "port"));
    }

    @Test
    public void bluetoothDropOrAdapterOffStopsPrinting() throws Exception {
        // The job is queued with no printer paired; all this test needs is printing to be running
        // when the broadcasts arrive.
        String job = "{\"print_type\":0,\"print_num\":1,\"data\":{\"运单号\":\"A1\"}}";
        host.call("addPrint", args(job));
        assertTrue(printing());
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:01");
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // The module's receiver runs only when the main looper is idled.
        host.idle();
        assertFalse(printing());

        host.call("addPrint", args(job));
        // STATE_ON leaves the restarted task running, while STATE_OFF below stops it.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        host.idle();
        assertTrue(printing());
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        host.idle();
        assertFalse(printing());
    }
}
