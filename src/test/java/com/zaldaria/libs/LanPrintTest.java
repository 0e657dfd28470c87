/*
 * Sends LAN print jobs through the module to a LanListener on loopback and checks the line that
 * arrives: a type number, the order number, the copy count and print_first, joined by '|'. Setup
 * points the module at the listener's port with restart 1, so the running task picks up the port.
 */
package com.zaldaria.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanPrintTest {
    private final ModuleHost host = new ModuleHost();
    private LanListener pc;

    @Before
    public void pointAtTheListener() throws Exception {
        pc = new LanListener(0);
        host.call("setIPAddress", JSON.parseObject("{\"ip\":\"127.0.0.1\"}"));
        host.call("setConfigParams", JSON.parseObject(
                "{\"config_name\":\"局域网端口号\",\"config_value\":\"" + pc.port() + "\",\"restart\":\"1\"}"));
        // Reading the toasts here marks setup's toasts as seen, so later checks see only those
        // from the jobs.
        host.newToasts();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        pc.close();
    }

    @Test
    public void labelJobReachesThePc() throws Exception {
        host.call("addPrint", JSON.parseObject("{\"print_type\":3,\"print_num\":2,\"print_first\":1,\"data\":{\"运单号\":\"A123\"}}"));
        // The first field is print_type minus one here, 3 giving 2, followed by A123, 2 copies and
        // print_first 1.
        assertEquals("2|A123|2|1", pc.waitFor("2|A123|2|1", 10000));
    }

    @Test
    public void jobWithoutOrderIdIsDroppedAndTheNextArrives() throws Exception {
        // data has no 运单号, so this job is dropped with a toast while the next one still arrives.
        host.call("addPrint", JSON.parseObject("{\"print_type\":2,\"print_num\":1,\"print_first\":1,\"data\":{\"收货人\":\"张三\"}}"));
        host.call("addPrint", JSON.parseObject("{\"print_type\":5,\"print_num\":1,\"print_first\":3,\"data\":{\"batch\":\"B7\"}}"));
        assertEquals("4|B7|1|3", pc.waitFor("4|B7|1|3", 10000));
        assertTrue(host.waitForQueues(5000));
        assertTrue(host.newToasts().contains("局域网无法打印,请联系示例科技"));
    }
}
