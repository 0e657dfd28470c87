/*
 * Runs a scripted session against the printer module under Robolectric and prints a transcript.
 * run reads the JSON file named by the calls system property, adds its deny list and paired
 * devices to the ModuleHost, then sends each call through the host and prints return values,
 * callback results, toasts and dialogs after every step. When the calls are done it waits for the
 * print queues if any addPrint ran, then prints each device's received bytes through escape and
 * what an optional LAN listener took in.
 */
package com.zaldaria.libs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: plays the uni-app runtime for FLPrinterModule under Robolectric, driven by a JSON
 * file such as examples/calls.json, and prints what the page would see and what each printer
 * received. Not part of the test run; start it with
 * {@code mvn -q test -Dtest=UniAppHost -Dcalls=examples/calls.json}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PrinterStandIn.Device.class, PrinterStandIn.Socket.class})
public class UniAppHost {
    // Cap on the bytes escape renders per printer; the rest is summed up as a count.
    private static final int SHOWN_BYTES = 1500;
    private static final Charset GBK = Charset.forName("GBK");
    private final ModuleHost host = new ModuleHost();
    // The last dialog already printed, so that report shows each dialog once even though
    // Robolectric keeps returning it as the latest.
    private AlertDialog dialogSeen;

    @Test
    public void run() throws Exception {
        JSONObject file = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("calls"))), StandardCharsets.UTF_8));
        if (file.containsKey("deny")) host.deny.addAll(file.getJSONArray("deny").toJavaList(String.class));
        JSONArray devices = file.containsKey("devices") ? file.getJSONArray("devices") : new JSONArray();
        for (int i = 0; i < devices.size(); i++) {
            host.pair(devices.getJSONObject(i).getString("name"), devices.getJSONObject(i).getString("address"));
        }
        LanListener pc = file.containsKey("lan") ? new LanListener(file.getIntValue("lan")) : null;
        boolean printing = false;
        for (Object item : file.getJSONArray("calls")) {
            JSONObject call = (JSONObject) item;
            JSONObject args = call.containsKey("args") ? call.getJSONObject("args") : new JSONObject();
            System.out.println("> " + call.getString("method") + " " + args);
            // Callbacks pile up in one list, so the size taken here marks where this call's
            // results begin.
            int before = host.callbacks.size();
            Object returned = host.call(call.getString("method"), args);
            // A return value is printed only when the call fired no callback, so methods that
            // answer through callbacks show those results instead.
            if (host.callbacks.size() == before && returned != null) System.out.println("< " + returned);
            JSONObject pick = call.getJSONObject("pick");
            // A pick runs before the new callbacks are printed, so any results it triggers land in
            // the same slice of the list.
            if (pick != null) host.pick(pick.getIntValue("device"), pick.getString("type"));
            for (Object result : host.callbacks.subList(before, host.callbacks.size())) System.out.println("< " + result);
            printing |= call.getString("method").equals("addPrint");
            report();
        }
        if (printing && !host.waitForQueues(60000)) System.out.println("! the print queues did not empty within 60 s");
        report();
        for (int i = 0; i < devices.size(); i++) {
            String address = devices.getJSONObject(i).getString("address");
            byte[] received = PrinterStandIn.received(address);
            System.out.println("printer " + devices.getJSONObject(i).getString("name") + " " + address + " received " + received.length + " bytes:");
            System.out.println(escape(received));
        }
        if (pc != null) {
            // Gives bytes still in transit a short time to reach the listener before its contents
            // are read.
            Thread.sleep(300);
            System.out.println("PC on 127.0.0.1:" + pc.port() + " received: " + new String(pc.received(), StandardCharsets.UTF_8));
            pc.close();
        }
        host.close();
    }

    /**
     * Prints the toasts and the dialog shown since the last report.
     */
    private void report() {
        for (String toast : host.newToasts()) System.out.println("  toast: " + toast);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the latest dialog is checked, so if two are shown between reports just the second
        // is printed; isShowing skips dismissed ones.
        if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
            dialogSeen = dialog;
            System.out.println("  dialog: " + shadowOf(dialog).getMessage());
        }
    }

    /**
     * Printable ASCII, line breaks and GBK characters as text, other bytes as \xHH; long output is
     * cut.
     */
    private static String escape(byte[] data) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (; i < data.length && i < SHOWN_BYTES; i++) {
            int b = data[i] & 0xFF;
            // For example 0x41 prints as A and 0x1B as \x1B; a tab is not a line break, so it is
            // escaped too.
            if (b >= 0x20 && b < 0x7F || b == '\n' || b == '\r') {
                sb.append((char) b);
            } else if (b >= 0x81 && b <= 0xFE && i + 1 < data.length && (data[i + 1] & 0xFF) >= 0x40) {
                String c = new String(data, i, 2, GBK);
                // The pair is kept only if it decodes to one real character; then i++ skips the
                // trail byte, otherwise only the lead byte is escaped and the trail byte gets its
                // own turn.
                if (c.length() == 1 && c.charAt(0) != '\uFFFD') {
                    sb.append(c);
                    i++;
                } else {
                    sb.append(String.format("\\x%02X", b));
                }
            } else {
                sb.append(String.format("\\x%02X", b));
            }
        }
        // i stops at SHOWN_BYTES, so 1600 bytes show 1500 and then " ... (100 more bytes)"; a GBK
        // pair read at index 1499 pushes i to 1501 and the count drops to 99.
        if (i < data.length) sb.append(" ... (").append(data.length - i).append(" more bytes)");
        return sb.toString();
    }
}
