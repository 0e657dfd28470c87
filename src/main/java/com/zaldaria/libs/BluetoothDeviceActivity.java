/*
 * Lets the user pick a paired Bluetooth device and then a printer type for it. onCreate fills a
 * list from the adapter's bonded devices, and chooseType builds the result string when a type is
 * tapped. It then passes the string to Constant.putvalue under the key given in the intent and
 * returns it to the caller.
 */
package com.zaldaria.libs;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zaldaria.libs.utils.Constant;

import java.util.ArrayList;

/**
 * Printer selection: lists the paired Bluetooth devices, asks which printer type the tapped one
 * is, stores "name|type|address" under the "config_key" extra and returns it as "printerinfo".
 */
public class BluetoothDeviceActivity extends Activity {
    /**
     * The printer types FLPrinterUtils drives.
     */
    static final String[] PRINTER_TYPES = {"商米", "佳博", "佳博票据", "得实", "汉印", "济强", "芯烨", "宸芯", "芝柯", "映之美"};

    /**
     * These are kept in the same order as the list rows, so a tapped position indexes the matching
     * device.
     */
    private final ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set to cancelled first, so a back press or an early return reports no
        // choice.
        setResult(RESULT_CANCELED);
        // The same extra is used later as the key for Constant.putvalue.
        setTitle(getIntent().getStringExtra("config_key"));
        ListView list = new ListView(this);
        setContentView(list);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // When there is no adapter or Bluetooth is off, the activity stays open with an empty list
        // and a cancelled result.
        if (adapter == null || !adapter.isEnabled()) {
            Toast.makeText(this, "蓝牙未开启", Toast.LENGTH_SHORT).show();
            return;
        }
        // The rows follow this list, so they appear in the order the bonded set iterates.
        devices.addAll(adapter.getBondedDevices());
        if (devices.isEmpty()) {
            Toast.makeText(this, "没有已配对的蓝牙设备", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> rows = new ArrayList<String>();
        for (BluetoothDevice device : devices) {
            // Each row shows the device name above its address.
            rows.add(device.getName() + "\n" + device.getAddress());
        }
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into devices because the rows were built from it in
                // order.
                chooseType(devices.get(position));
            }
        });
    }

    private void chooseType(final BluetoothDevice device) {
        // The dialog items are PRINTER_TYPES, so which indexes that array.
        new AlertDialog.Builder(this)
                .setTitle(device.getName())
                .setItems(PRINTER_TYPES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking the second item, for example, gives the device name, then 佳博,
                        // then the address, joined by bars.
                        String printerInfo = device.getName() + "|" + PRINTER_TYPES[which] + "|" + device.getAddress();
                        Constant.putvalue(BluetoothDeviceActivity.this, getIntent().getStringExtra("config_key"), printerInfo);
                        // RESULT_OK replaces the cancelled result only here, just before the
                        // activity finishes.
                        setResult(RESULT_OK, new Intent().putExtra("printerinfo", printerInfo));
                        finish();
                    }
                })
                .show();
    }
}
