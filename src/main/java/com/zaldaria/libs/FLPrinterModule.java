/*
 * Exposes printer operations to the JS layer. It queues print jobs on the PrinterTask singleton,
 * opens a Bluetooth device picker, and saves printer, paper, IP, mode and template settings
 * through Constant's key-value store. Most setters store a value, point Constant.curContext at the
 * current context and call PrinterTask.getInstance().restart() so the task picks up the change.
 * Printer choice goes through startActivityForResult with request code 801 or 802, and
 * onActivityResult reports the result to the callback saved by setPrinterNew. A Bluetooth
 * receiver, registered once by the first addPrint call from an Activity context, stops the print
 * task when a link drops or the adapter turns off.
 */
package com.zaldaria.libs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldaria.libs.entity.GridReport;
import com.zaldaria.libs.print.PrinterTask;
import com.zaldaria.libs.utils.Constant;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class FLPrinterModule extends UniModule {

    private static final String TAG = "FLPrinterModule";

    LocalBroadcastManager mLocalBroadcastManager = null;

    /**
     * Runs off the UI thread. print_type is read as an int and mapped through
     * Constant.EnumInt2EnumValue. Missing print_num or print_first read as 0, because getIntValue
     * returns 0 for absent keys. A command is queued only when data is a non-empty object and
     * print_num is non-zero. For example, {print_num: 0, data: {...}} reports "fail" and queues
     * nothing.
     */
    @UniJSMethod(uiThread = false)
    public void addPrint(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "addPrint--"+options);
        // Refreshed on every call, because getGridReport and other users of Constant read this
        // shared static context.
        Constant.curContext = mUniSDKInstance.getContext();
        int type = options.getIntValue("print_type");
        Constant.Print_Type print_type = Constant.EnumInt2EnumValue(Constant.Print_Type.class, type);
        int print_num = options.getIntValue("print_num");
        int print_first=options.getIntValue("print_first");
        JSONObject printObj=options.getJSONObject("data");
        boolean code = false;
        if (printObj != null && printObj.size() != 0) {
            code = true;
        } else {
            showToast("打印内容获取失败，请重新打开程序...");
        }
        // This check runs after the data check, so empty data together with a count of 0 shows
        // both toasts.
        if (print_num == 0) {
            showToast("打印份数为0,请检查...");
            code = false;
        }
        // The listener is added before the job is judged, so a rejected job still registers it.
        if(mUniSDKInstance!=null&&mUniSDKInstance.getContext() instanceof Activity) {
            addBtListener();
        }
        if(code){
            PrinterTask.getInstance().addCommand(new PrinterTask.PrintCommand(print_type,printObj,print_first,print_num));
        }
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("code", code ? "success" : "fail");
            callback.invoke(result);
        }
    }

    /**
     * Only the exact name "运单打印机" maps to 801; any other name maps to 802, and a missing "printer"
     * throws at equals. The code is sent both as the selected_type extra and as the request code,
     * so onActivityResult can tell which printer was picked.
     */
    @UniJSMethod(uiThread = true)
    public void setPrinter(JSONObject options) {
        String key = options.getString("printer");
        int selected_type_code = key.equals("运单打印机") ? 801 : 802;
        Constant.curContext = mUniSDKInstance.getContext();
        if(mUniSDKInstance!=null&&mUniSDKInstance.getContext() instanceof Activity) {
            try {
                Activity activity = (Activity) mUniSDKInstance.getContext();
                Intent intent = new Intent(activity, BluetoothDeviceActivity.class);
                intent.putExtra("selected_type", selected_type_code);
                intent.putExtra("config_key", key);
                activity.startActivityForResult(intent, selected_type_code);
            } catch (Exception e) {
                showToast(e.getMessage());
            }
        }else{
            showToast("打开蓝牙设置失败");
        }
    }
    /**
     * Set by the latest setPrinterNew call and invoked on every RESULT_OK result in
     * onActivityResult. Nothing clears it, so a later pick made through setPrinter also reports to
     * it.
     */
    private UniJSCallback choice_callback;
    /**
     * Same launch as setPrinter, but it keeps the callback. The picker returns later through
     * onActivityResult, not within this call.
     */
    @UniJSMethod(uiThread = true)
    public void setPrinterNew(JSONObject options, UniJSCallback callback) {
        String key = options.getString("printer");
        int selected_type_code = key.equals("运单打印机") ? 801 : 802;
        Constant.curContext = mUniSDKInstance.getContext();
        if(mUniSDKInstance!=null&&mUniSDKInstance.getContext() instanceof Activity) {
            try {
                Activity activity = (Activity) mUniSDKInstance.getContext();
                Intent intent = new Intent(activity, BluetoothDeviceActivity.class);
                intent.putExtra("selected_type", selected_type_code);
                intent.putExtra("config_key", key);
                activity.startActivityForResult(intent, selected_type_code);
            } catch (Exception e) {
                showToast(e.getMessage());
            }
        }else{
            showToast("打开蓝牙设置失败");
        }
        // Assigned even when the launch failed, so it replaces any earlier callback.
        choice_callback = callback;
    }

    /**
     * The paper value is stored under the printer name itself as the key, for example "运单打印机", and
     * the print task restarts to reload it.
     */
    @UniJSMethod(uiThread = true)
    public void setPrinterPaper(JSONObject options) {
        String key = options.getString("printer");
        String paper = options.getString("paper");
        Constant.putvalue(mUniSDKInstance.getContext(), key, paper);
        Constant.curContext = mUniSDKInstance.getContext();
        PrinterTask.getInstance().restart();
        showToast("设置成功");
    }


    @UniJSMethod(uiThread = true)
    public void setIPAddress(JSONObject options) {
        String key = options.getString("ip");
        // Empty or missing input returns here without saving or restarting the task.
        if (TextUtils.isEmpty(key)) {
            showToast("空内容，无法保存...");
            return;
        }
        Constant.putvalue(mUniSDKInstance.getContext(), "IP地址", key);
        Constant.curContext = mUniSDKInstance.getContext();
        PrinterTask.getInstance().restart();
        showToast("设置成功");
    }

    /**
     * The permission request is asynchronous, so the file write below goes ahead without waiting
     * for the user's answer. The template name is stored under the moduletype key even when the
     * write fails. getGridReport looks a template up by a Print_Type name, so moduletype must
     * match one of those names.
     */
    @UniJSMethod(uiThread = false)
    public void savePrintModule(JSONObject params, UniJSCallback callback) {
        ArrayList<String> permissionList = new ArrayList<String>();
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        checkpermission(permissionList);
        String tag = params.getString("moduletype");
        String fileName = params.getString("name");
        boolean state = createGridFile(fileName, params.getString("json"));
        Constant.putvalue(mUniSDKInstance.getContext(), tag, fileName);
        // Called after the new .grf file is written, so a template cached by the task is dropped.
        PrinterTask.getInstance().clearGridReport();
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("code", state ? "success" : "faile");
            callback.invoke(result);
        }
    }

    /**
     * Stops the print task first, because System.exit ends the whole process at once.
     */
    @UniJSMethod(uiThread = true)
    public void exitApp() {
        PrinterTask.getInstance().stop();
        System.exit(0);
    }

    /**
     * Returns its result directly to JS. Each key in options is read through Constant.getValue,
     * and the caller's value for that key is passed as the third argument.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject getLocalValue(JSONObject options) {
        JSONObject result = new JSONObject();
        for (String key : options.keySet()) {
            result.put(key, Constant.getValue(mUniSDKInstance.getContext(), key, options.getString(key)));
        }
        return result;
    }

    @UniJSMethod(uiThread = true)
    public void setFastMode(JSONObject options) {
        String mode = options.getString("mode");
        Constant.putvalue(mUniSDKInstance.getContext(), "快速模式", mode);
        // Only the exact string "1" enables fast mode; a missing mode throws at equals, before
        // anything is saved.
        PrinterTask.getInstance().setFastMode(mode.equals("1"));
        showToast("设置成功");
    }

    /**
     * Stores any name and value pair. The task restarts only when restart is exactly "1".
     */
    @UniJSMethod(uiThread = true)
    public void setConfigParams(JSONObject options) {
        String config_name = options.getString("config_name");
        String config_value = options.getString("config_value");
        String restart = options.getString("restart");
        Constant.putvalue(mUniSDKInstance.getContext(),config_name, config_value);
        if(!TextUtils.isEmpty(restart)&&restart.equals("1")) {
            Constant.curContext = mUniSDKInstance.getContext();
            PrinterTask.getInstance().restart();
        }
        showToast("设置成功");
    }


    /**
     * Stops the print task when any device's ACL link drops or the adapter reaches STATE_OFF.
     * Bond-state changes pass the filter but lead to no action here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean isStop = false;
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                isStop = true;
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Toast.makeText(mUniSDKInstance.getContext(), "蓝牙连接已断开" + device.getName() + "\n" + device.getAddress(), Toast.LENGTH_SHORT).show();
            }
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra gives 0, which is not STATE_OFF, so the task keeps running.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (BluetoothAdapter.STATE_OFF == blueState) {
                    isStop = true;
                }
            }
            if (isStop) {
                PrinterTask.getInstance().stop();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here, so neither the callback nor the restart runs.
        if (resultCode != Activity.RESULT_OK)return;
        if (choice_callback != null) {
            String printerInfo = data.getStringExtra("printerinfo");
            JSONObject result = new JSONObject();
            result.put("code", "success");
            // request code 801 is the waybill printer, everything else the label printer
            result.put("type", requestCode == 801 ? "运单打印机" : "标签打印机");
            result.put("data", printerInfo);
            choice_callback.invoke(result);
        }
        // The restart runs after every OK result, even when no callback is waiting.
        Constant.curContext = mUniSDKInstance.getContext();
        PrinterTask.getInstance().restart();
    }

    /**
     * Canonicalises both paths so that ".." and symlinks are resolved before comparing. The
     * trailing separator stops a sibling such as "/data/grf2" from matching the base "/data/grf".
     * For example, with rootPath /data/grf and name "../x", the path resolves to /data/x.grf and
     * is rejected. An IOException also gives false.
     */
    private static boolean isUnderRootPath(File file) {
        try {
            String base = new File(Constant.rootPath).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds rootPath/name.grf and creates the directory if needed. It rejects paths outside the
     * root, deletes any old file and writes the text using the platform default charset. It
     * returns false when the path is rejected or any exception occurs, and true otherwise.
     */
    private static boolean createGridFile(String fileName, String txt) {
        String filePath = Constant.rootPath + "/" + fileName + ".grf";
        File dirPath = new File(Constant.rootPath);
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
        File file = new File(filePath);
        if (!isUnderRootPath(file)) {
            return false;
        }
        if (file.exists()) {
            file.delete();
        }
        try {
            file = new File(filePath);
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(filePath)) {
                fos.write(txt.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Runs only when the context is null or an Activity. When any permission in the list is not
     * yet granted, it requests permissions under code 111, which onRequestPermissionsResult
     * handles.
     */
    private void checkpermission(ArrayList<String> permissionList) {
        if (mUniSDKInstance.getContext() == null || mUniSDKInstance.getContext() instanceof Activity) {
            ArrayList<String> requestList = new ArrayList<String>();
            for (String per : permissionList) {
                if (ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), per) != PackageManager.PERMISSION_GRANTED) {
                    requestList.add(per);
                }
            }
            if (requestList.size() > 0) {
                ActivityCompat.requestPermissions((Activity) mUniSDKInstance.getContext(), permissionList.toArray(new String[0]), 111);
            }
        }
    }

    /**
     * Handles only code 111. It builds readable names for denied permissions and skips
     * WRITE_SETTINGS denials. Any other denial sets the flag even when it has no label, so the
     * dialog can appear with an empty list.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (111 == requestCode) {
            boolean bHasMorePermission = false;
            String permissionList = "";
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED && !permissions[i].equals(Manifest.permission.WRITE_SETTINGS)) {
                    if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        permissionList += "存储访问权限\r\n";
                    }
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        permissionList += "相机访问权限\r\n";
                    }
                    if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                            || permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        permissionList += "位置访问权限\r\n";
                    }
                    if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                        permissionList += "电话访问权限\r\n";
                    }
                    if (permissions[i].equals(Manifest.permission.WRITE_SETTINGS)) {
                        permissionList += "系统设置权限\r\n";
                    }
                    bHasMorePermission = true;
                }
            }
            if (bHasMorePermission) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mUniSDKInstance.getContext());
                builder.setMessage("已禁用权限，请手动授予以下权限：" + permissionList);
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling the dialog ends the app through exitApp, which also stops the
                        // print task.
                        exitApp();
                    }
                });
                builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system details page for the host app's package, where the
                        // user can grant the permissions by hand.
                        Uri packageURI = Uri.parse("package:" + mUniSDKInstance.getContext().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        mUniSDKInstance.getContext().startActivity(intent);
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Centred, short-duration toast on the module's context.
     */
    public void showToast(String text) {
        Toast toast = Toast.makeText(mUniSDKInstance.getContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Finds the template name stored under the print type's enum name, reads that .grf file line
     * by line and joins the lines without newlines. It parses the result with fastjson into a
     * GridReport. It returns null for no name, a path outside the root, a missing or empty file,
     * or JSON that does not parse.
     */
    private GridReport getGridReport(Constant.Print_Type print_type) {
        // Reads through Constant.curContext rather than the module's own context, so that field
        // must already be set.
        String tag = Constant.getValue(Constant.curContext, print_type.name());
        if (TextUtils.isEmpty(tag)) return null;
        String fileFullPath = Constant.rootPath + "/" + tag + ".grf";
        File file = new File(fileFullPath);
        if (!isUnderRootPath(file)) return null;
        if (!file.exists()) return null;
        StringBuffer content = new StringBuffer();
        BufferedReader br;
        String temp = null;
        try {
            br = new BufferedReader(new FileReader(file));
            while ((temp = br.readLine()) != null) {
                content.append(temp);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(content)) return null;
        try {
            return JSON.parseObject(content.toString(), GridReport.class);
        } catch (Exception e) {
        }
        return null;
    }

    private void addBtListener() {
        // mLocalBroadcastManager doubles as the "already registered" flag, so the receiver is
        // registered only once per module instance. The receiver itself is registered on the
        // context, as the system's Bluetooth broadcasts never reach a LocalBroadcastManager.
        if(mLocalBroadcastManager!=null) return;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mUniSDKInstance.getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Bond-state changes are also subscribed to here, although the receiver takes no action on
        // them.
        mUniSDKInstance.getContext().registerReceiver(receiver, filter);
    }
}
