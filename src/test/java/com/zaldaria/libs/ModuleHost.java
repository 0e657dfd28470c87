package com.zaldaria.libs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zaldaria.libs.print.PrinterTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Does the uni-app runtime's part for FLPrinterModule under Robolectric: a page Activity, the
 * module around it, JS calls by method name, the Activity's results and permission answers handed
 * back to the module. Bluetooth is on, with the listed devices paired; they print to
 * PrinterStandIn.
 */
public class ModuleHost {
    public final Activity activity;
    public final FLPrinterModule module = new FLPrinterModule();
    /**
     * Permissions the user denies when the module asks; all others are granted.
     */
    public final Set<String> deny = new HashSet<String>();
    /**
     * Everything the module handed to a callback, in order.
     */
    public final List<Object> callbacks = new ArrayList<Object>();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Set<BluetoothDevice> paired = new HashSet<BluetoothDevice>();
    private ShadowActivity.PermissionsRequest answered;
    private int toastsSeen;

    public ModuleHost() {
        // Granted before the module touches Bluetooth.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(adapter).setEnabled(true);
        // Starts with no paired devices; pair() adds to this set and hands it over again.
        shadowOf(adapter).setBondedDevices(paired);
        // PrinterStandIn keeps static state, so bytes and OFF printers from the last test are
        // cleared.
        PrinterStandIn.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The module takes this Activity as its page.
        module.mUniSDKInstance = new UniSDKInstance(activity);
    }

    public void pair(String name, String address) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        paired.add(device);
        shadowOf(adapter).setBondedDevices(paired);
    }

    /**
     * Calls the @UniJSMethod of that name with the args, as the page's JS would.
     *
     * @return what the method handed its callback, or else what it returned
     */
    public Object call(String method, JSONObject args) throws Exception {
        for (Method m : FLPrinterModule.class.getMethods()) {
            // Methods without @UniJSMethod are skipped; the first annotated one with the name is
            // called.
            if (!m.getName().equals(method) || !m.isAnnotationPresent(UniJSMethod.class)) continue;
            int before = callbacks.size();
            Object returned;
            // Two-parameter methods take a callback; the rest take only the args.
            if (m.getParameterTypes().length == 2) {
                returned = m.invoke(module, args, new UniJSCallback() {
                    @Override
                    public void invoke(Object data) {
                        callbacks.add(data);
                    }
                });
            } else {
                returned = m.invoke(module, args);
            }
            // Any permission request the call made is answered, and main-thread posts run, before
            // the result is read.
            answerPermissions();
            idle();
            // A callback made during this call wins over the return value; earlier callbacks are
            // not counted.
            return callbacks.size() > before ? callbacks.get(callbacks.size() - 1) : returned;
        }
        throw new NoSuchMethodException(method);
    }

    private void answerPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The same request seen again was already answered and must not be answered twice.
        if (request == null || request == answered) return;
        answered = request;
        String[] permissions = request.requestedPermissions;
        // New int entries are 0, which is PERMISSION_GRANTED, so only the denied ones are set.
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            if (deny.contains(permissions[i])) {
                results[i] = PackageManager.PERMISSION_DENIED;
            } else {
                // Granting in the application too makes later permission checks pass.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions[i]);
            }
        }
        module.onRequestPermissionsResult(request.requestCode, permissions, results);
    }

    /**
     * Opens the selection screen the module started, taps that paired device and printer type, and
     * hands the screen's result to the module.
     */
    public void pick(int device, String type) {
        // The module must have started a screen for result before pick() is called.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<BluetoothDeviceActivity> screen =
                Robolectric.buildActivity(BluetoothDeviceActivity.class, started.intent).setup();
        ListView list = (ListView) shadowOf(screen.get()).getContentView();
        // An index past the list backs out, so the result is the back-press result.
        if (device < list.getCount()) {
            shadowOf(list).performItemClick(device);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The type is clicked by its position in PRINTER_TYPES; a type not in the array gives
            // -1.
            shadowOf(dialog).clickOnItem(Arrays.asList(BluetoothDeviceActivity.PRINTER_TYPES).indexOf(type));
        } else {
            screen.get().onBackPressed();
        }
        idle();
        Intent result = shadowOf(screen.get()).getResultIntent();
        // The result goes back with the request code the module used.
        module.onActivityResult(started.requestCode, shadowOf(screen.get()).getResultCode(), result);
        idle();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The texts of the toasts shown since the last call.
     */
    public List<String> newToasts() {
        idle();
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        List<String> texts = new ArrayList<String>();
        // toastsSeen persists between calls, so each toast is reported once.
        for (; toastsSeen < shown.size(); toastsSeen++) {
            ShadowToast toast = Shadow.extract(shown.get(toastsSeen));
            texts.add(ReflectionHelpers.<String>getField(toast, "text"));
        }
        return texts;
    }

    /**
     * Waits, in real time and at most timeoutMs, until both print queues are empty.
     */
    public boolean waitForQueues(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        PrinterTask task = PrinterTask.getInstance();
        while (System.currentTimeMillis() < end) {
            // The main looper is idled on each pass so toasts and callbacks posted by the workers
            // run.
            idle();
            // Both queues count as empty when neither has a first command.
            if (task.getfirstCommand() == null && task.getfirstLabelCommand() == null) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Stops the print workers and drops the task, so the next host starts a fresh one.
     */
    public void close() {
        // stop() is called only while the workers run.
        if (ReflectionHelpers.<Boolean>getField(PrinterTask.getInstance(), "isWork")) PrinterTask.getInstance().stop();
        // Clearing the singleton makes getInstance() build a new task for the next host's
        // Activity.
        ReflectionHelpers.setStaticField(PrinterTask.class, "instance", null);
    }
}
