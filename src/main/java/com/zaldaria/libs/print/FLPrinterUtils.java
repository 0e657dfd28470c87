/*
 * Prints a GridReport template, filled from one JSON order, on a Bluetooth printer chosen by the
 * type string in device_type, producing orderCount numbered copies per call. The constructor
 * parses a "name|type|address" string and builds the driver object for that type. connect() opens
 * the link and records success in connected, and sendCommand() refuses to print until that flag is
 * set, then hands off to a per-type routine. Each routine calls setLableIndex for the copy number
 * so that getText can resolve "[#key#]" placeholders from the order or from the shared lablejob
 * map. It converts template centimetres to printer dots at 80 per cm, then either sends native
 * text, line, barcode and image commands or draws the whole page into a bitmap with drawbitmap and
 * sends that. closeConnect() releases whichever driver is in use and clears connected.
 */
package com.zaldaria.libs.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.fendario.print.SmartPrint;
import com.zaldaria.libs.cpcl.PrinterHelper;
import com.zaldaria.libs.entity.GridReport;
import com.zaldaria.libs.gprinter.BluetoothCXprinter;
import com.zaldaria.libs.gprinter.BluetoothGprinter;
import com.zaldaria.libs.gprinter.BluetoothXprinter;
import com.zaldaria.libs.gprinter.command.LabelCommand;
import com.zaldaria.libs.utils.Constant;
import com.zaldaria.libs.utils.SunmiESCUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.jq.printer.JQPrinter;
import com.jq.printer.Printer_define;
import com.jq.printer.jpl.JPL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.UUID;

/**
 * Holds one printer session: the parsed device fields, the single driver object matching
 * device_type, and the connected flag. No method is synchronized, and lablejob plus the driver
 * state change during every print, so one instance serves one print job at a time.
 */
public class FLPrinterUtils {
    /**
     * Driver fields: initPrinter sets at most one of these (or jqPrinter / mHPRTPrinter) for the
     * current device_type and leaves the rest null, which is why closeConnect and isConnected
     * null-check each before use.
     */
    private SmartPrint dpprinter;
    private BluetoothGprinter gprinter;
    private BluetoothXprinter xprinter;
    private BluetoothCXprinter cxprinter;
    private ZicoxPrinterByBmp zicox;
    private ZicoxPrinter zicoxPrinter;
    /**
     * Chinese type string taken from the middle of the device string; every switch in the class
     * branches on it. A value with no matching case gets no driver and makes connect() return
     * false, so sendCommand() then returns false as well.
     */
    public String device_type = "";
    public String device_name = "";
    public String device_address = "";
    /**
     * Label-paper mode, copied from the constructor argument; it changes feeding only. Label
     * routines advance to the next label or pass a label flag to the driver, and the 汉印 routine
     * also sizes its print area with a 4-dot rather than a 140-dot margin.
     */
    public boolean islable_paper = false;
    /**
     * Last failure text from connect(); it is overwritten on each reported failure and left
     * unchanged by a successful connect, so it is meaningful only after connect() returned false.
     */
    public String print_error = "";
    /**
     * Raw RFCOMM socket for the "商米" type, which has no driver class; connect() creates it and
     * 商米打印 writes the rendered bytes straight to its output stream.
     */
    private BluetoothSocket sunmisocket = null;
    private JQPrinter jqPrinter = null;
    private PrinterHelper mHPRTPrinter = null;
    /**
     * Upper bound on printable width in dots: 576 dots is 7.2 cm at the 80 dots per cm used by the
     * cm-to-dot helpers. Page widths above it are clamped and rendered bitmaps wider than it are
     * scaled down.
     */
    private int maxWidth = 576;
    /**
     * Per-copy values written by setLableIndex and read by getText only when the order object has
     * no value for a placeholder key. setLableIndex rewrites or removes each of its keys for every
     * copy, so stale values do not survive into the next copy.
     */
    private JSONObject lablejob = new JSONObject();
    /**
     * True only after the last connect() succeeded and until closeConnect(). sendCommand checks
     * this flag rather than asking the driver, and isConnected falls back to it when the driver
     * cannot be queried.
     */
    private boolean connected = false;
    /**
     * Reset to zero by a successful connect(); this class never increments it.
     */
    public int conn_err_num = 0;

    /**
     * Shows a long, centred toast with the given text; returns silently when Constant.curContext
     * is null, so a context-less caller loses only the message, not the print result.
     */
    private void showToast(String text) {
        if (Constant.curContext == null) {
            return;
        }
        Toast toast = Toast.makeText(Constant.curContext, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    /**
     * Expects deviceStr as "name|type|address". With any other part count the three fields keep
     * their empty defaults, no driver is created, and connect() later fails on the empty address.
     * Example: "P|佳博票据|A" yields device_name "P", device_type "芯烨", device_address "A".
     */
    public FLPrinterUtils(String deviceStr, boolean lable_paper) {
        // String.split takes a regular expression, and a bare "|" would split between every
        // character, so the bar is escaped.
        String[] deviceAry = deviceStr.split("\\|");
        if (deviceAry.length == 3) {
            device_name = deviceAry[0];
            device_type = deviceAry[1];
            device_address = deviceAry[2];
            // The "佳博票据" type is renamed to "芯烨" before initPrinter runs, so it gets the
            // BluetoothXprinter driver and the row-based 芯烨打印 routine instead of the label routine
            // of "佳博".
            if (device_type.equals("佳博票据")) {
                device_type = "芯烨";
            }
        }
        islable_paper = lable_paper;
        // Must come after the fields above are set, because the driver chosen depends on
        // device_type and the "芝柯单模" case also reads device_name.
        initPrinter();
    }
    /**
     * Builds the driver object for device_type, one per case. "芝柯" and "映之美" share the
     * ZicoxPrinter class, "商米" builds nothing because its socket is created in connect(), and
     * unmatched types leave every driver null.
     */
    private void initPrinter() {
        switch (device_type) {
            case "佳博":
                gprinter = new BluetoothGprinter();
                break;
            case "得实":
                // A failure constructing SmartPrint is only logged; dpprinter then stays null and
                // the later connect() call fails inside its try block, reporting the exception
                // text in print_error.
                try {
                    dpprinter = new SmartPrint();
                } catch (Exception e) {
                    Log.e("得实打印机加载", e.getMessage());
                }
                break;
            case "汉印":
                mHPRTPrinter = new PrinterHelper();
                break;
            case "济强":
                // The JQPrinter is always created for the JLP351 model, whatever device_name
                // holds.
                jqPrinter = new JQPrinter(Printer_define.PRINTER_MODEL.JLP351);
                break;
            case "芯烨":
                xprinter = new BluetoothXprinter();
                break;
            case "宸芯":
                cxprinter = new BluetoothCXprinter();
                break;
            case "芝柯":
                zicoxPrinter = new ZicoxPrinter();
                break;
            case "映之美":
                zicoxPrinter = new ZicoxPrinter();
                break;
            case "芝柯单模":
                zicox = new ZicoxPrinterByBmp();
                // The HD flag is set purely from the device name containing "HDT334"; the same
                // substring also lifts the 576-dot width cap in 芝柯单模打印 and 芝柯打印.
                zicox.isHDPrinter = device_name.contains("HDT334");
                break;
        }
    }

    /**
     * Validates the stored name and address, obtains the remote device from the default Bluetooth
     * adapter, then delegates to the type-specific connect and caches the outcome in connected. A
     * false return leaves a reason in print_error, except when a driver's open call returns false
     * without throwing.
     */
    public boolean connect() {
        // Both name and address must be non-empty; an unparsed device string leaves both empty and
        // ends here.
        if (TextUtils.isEmpty(device_address) || TextUtils.isEmpty(device_name)) {
            print_error = "没有可用的打印机";
            return false;
        }
        // getDefaultAdapter returns null on hardware without Bluetooth, which is the case reported
        // here.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            print_error = "蓝牙系统错误";
            return false;
        }
        BluetoothDevice device = adapter.getRemoteDevice(device_address);
        if (device == null) {
            print_error = "读取蓝牙设备错误";
            return false;
        }
        // The cached flag is overwritten on every attempt, so a failed reconnect also marks an
        // earlier session as not connected; conn_err_num is reset only on success.
        connected = connect(adapter, device);
        if(connected){
            conn_err_num=0;
        }
        return connected;
    }

    /**
     * Opens the link for device_type and returns whether it is usable. Any exception from a
     * driver, including interruption of the 得实 polling sleep, is caught, recorded in print_error
     * with its message, and turned into false; unmatched types fall through to false.
     */
    private boolean connect(BluetoothAdapter adapter, BluetoothDevice device) {
        try {
        switch (device_type) {
            case "商米":
                try {
                    // 00001101-0000-1000-8000-00805F9B34FB is the standard Bluetooth Serial Port
                    // Profile UUID, so the socket carries a plain serial stream to the printer.
                    final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                    sunmisocket = device.createRfcommSocketToServiceRecord(uuid);
                    // connect() blocks until the RFCOMM link is up or fails; an IOException is
                    // reported here with its own message rather than reaching the outer catch.
                    sunmisocket.connect();
                    return  true;
                } catch (IOException e) {
                    print_error = "蓝牙端口错误:"+e.getMessage();
                }
                return false;
            case "佳博":
                // These drivers take the address string, while the ZicoxPrinter and
                // ZicoxPrinterByBmp drivers below take the BluetoothDevice object.
                return  gprinter.openport(device_address);

            case "得实":
                // DSOpenBT only starts the link; the loop below polls its state every 100 ms for
                // at most 100 polls, so this case can block the caller for about 10 seconds before
                // returning false.
                dpprinter.DSOpenBT(device_address);
                int n = 0;
                //循环等待
                do {
                    n = n + 1;
                    //100ms
                    Thread.sleep(100);
                    //查询连接状态，3表示已连接
                    if (dpprinter.DSIsLinkedBT() == 3) return  true;
                } while (n != 100); //最多轮询100次，不成功则返回失败
                return  false;
            case "济强":
                return  jqPrinter.open(device_address);
            case "芯烨":
                return  xprinter.openport(device_address);
            case "宸芯":
                return cxprinter.openport(device_address);
            case "汉印":
                // PortOpenBT reports success as 0; any other result code counts as failure, and no
                // reason is stored in print_error.
                int result = mHPRTPrinter.PortOpenBT(device_address);
                return result == 0;
            case "芝柯":
                return zicoxPrinter.SPPOpen(device);
            case "芝柯单模":
                return zicox.SPPOpen(device);
            case "映之美":
                return zicoxPrinter.SPPOpen(device);
        }
        } catch (Exception x) {
            print_error = "蓝牙端口错误:"+x.getMessage();
            return false;
        }
        return false;
    }

    /**
     * Releases the current driver's connection. connected is cleared first so that sendCommand
     * refuses to print even if closing throws, and every exception from the drivers is swallowed.
     */
    public void closeConnect() {
        connected = false;
        try {
        switch (device_type) {
            case "商米":
                if (sunmisocket != null) {
                    try {
                        sunmisocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "佳博":
                if (gprinter != null)
                    gprinter.closeport();
                break;
            case "济强":
                if (jqPrinter != null && jqPrinter.isOpen) {
                    // Waits for the printer to report ready, with a 4000 ms timeout per query, and
                    // closes the port after 3 queries without it.
                    int tries = 0;
                    while (!jqPrinter.getPrinterState(4000) && ++tries < 3) {
                        Log.e("JLP打印机", "获取打印状态");
                    }
                    // The port is closed whether or not a ready state was reported; with three
                    // failed queries this call can take about 12 seconds.
                    jqPrinter.close();
                }
                break;
            case "芯烨":
                if (xprinter != null)
                    xprinter.closeport();
                break;
            case "宸芯":
                if (cxprinter != null)
                    cxprinter.closeport();
                break;
            case "汉印":
                if (mHPRTPrinter != null) {
                    // PortClose is called only while the helper reports a live connection, so
                    // closing an already-closed 汉印 port does nothing.
                    if (mHPRTPrinter.isConnected())
                        mHPRTPrinter.PortClose();
                }
                break;
            case "得实":
                if (dpprinter != null)
                    dpprinter.DSCloseBT();
                break;
            case "芝柯":
            case "映之美":
                if (zicoxPrinter != null)
                    zicoxPrinter.disconnect();
                break;
            case "芝柯单模":
                if (zicox != null)
                    zicox.zp_close();
                break;
        }
        } catch (Exception ex) {
        }
    }

    public String getDevice_type() {
        return device_type;
    }

    /**
     * Only the stored string changes; initPrinter runs from the constructor alone, so switching
     * the type here does not create the matching driver object.
     */
    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_address() {
        return device_address;
    }

    /**
     * connect() reads the address on its next call, so a changed address takes effect at reconnect
     * while the driver object is kept.
     */
    public void setDevice_address(String device_address) {
        this.device_address = device_address;
    }

    public boolean isIslable_paper() {
        return islable_paper;
    }

    /**
     * The print routines read this at print time, so a change affects the next sendCommand call
     * without reconnecting.
     */
    public void setIslable_paper(boolean islable_paper) {
        this.islable_paper = islable_paper;
    }

    /**
     * Asks the live driver for its link state when one exists for the type. If the driver is null,
     * the type is unmatched, or the query throws, the cached connected flag is returned instead.
     */
    public boolean isConnected() {
        try {
            switch (device_type) {
                case "商米":
                    if (sunmisocket != null)
                        return  sunmisocket.isConnected();
                    break;
                case "佳博":
                    if (gprinter != null)
                        return  gprinter.isConnected();
                    break;
                case "济强":
                    // JQPrinter exposes its state as the isOpen field rather than a query method.
                    if (jqPrinter != null)
                        return  jqPrinter.isOpen;
                    break;
                case "芯烨":
                    if (xprinter != null)
                        return  xprinter.isConnected();
                    break;
                case "宸芯":
                    if (cxprinter != null)
                        return cxprinter.isConnected();
                    break;
                case "汉印":
                    if (mHPRTPrinter != null)
                        return mHPRTPrinter.isConnected();
                    break;
                case "得实":
                    if (dpprinter != null)
                        return  dpprinter.isConnected();
                    break;
                case "芝柯":
                case "映之美":
                    if (zicoxPrinter != null)
                        return zicoxPrinter.isConnected();
                    break;
                case "芝柯单模":
                    if (zicox != null)
                        return  zicox.isConnected();
                    break;
            }
        } catch (Exception e) {
        }
        return connected;
    }


    //发送打印指令
    public boolean sendCommand(GridReport report, JSONObject object, int startIndex, int orderCount) {

        // Only the cached flag is checked; a link dropped since connect() is not detected here,
        // and the per-type routine then runs against it.
        if(!connected)return false;
        // Each routine prints orderCount copies numbered startIndex to startIndex + orderCount - 1
        // of the same order object, the number reaching the output only through lablejob
        // placeholders. Routines return false on a failure they detect and true otherwise, and
        // some let driver exceptions propagate to the caller.
        switch (device_type) {
            case "商米":
                return 商米打印(report, object, startIndex, orderCount);
            case "芝柯":
            case "映之美":
                return 芝柯打印(report, object, startIndex, orderCount);
            case "得实":
                return 得实打印(report, object, startIndex, orderCount);
            case "汉印":
                return 汉印打印(report, object, startIndex, orderCount);
            case "济强":
                return 济强打印(report, object, startIndex, orderCount);
            case "芯烨":
                return 芯烨打印(report, object, startIndex, orderCount);
            case "宸芯":
                return 宸芯打印(report, object, startIndex, orderCount);
            case "佳博":
                return 佳博打印(report, object, startIndex, orderCount);
            case "芝柯单模":
                return 芝柯单模打印(report, object, startIndex, orderCount);
            default:
                break;
        }
        // Reached only when device_type has no case here, for example after setDevice_type changed
        // it following a successful connect; nothing is printed and true is returned.
        return  true;
    }
    /**
     * Prints on a line-oriented receipt printer. Every item is reduced to a row number (top / 16
     * dots) and a type code; rows print in ascending order, items within a row by ascending X, and
     * each row ends with a newline. Type codes stored under "Type": 0 text, 1 one-dimensional
     * barcode, 2 QR code, 3 horizontal rule, 4 paper cut. Always returns true; item and row errors
     * are logged and skipped.
     */
    private boolean 芯烨打印(GridReport report, JSONObject object, int startIndex, int orderCount) {
        String direction = TextUtils.isEmpty(report.getDirection()) ? "" : report.getDirection();
        boolean islandscape = direction.equals("Landscape");
        for (int i = startIndex; i < startIndex + orderCount; i++) {
            JSONObject orderobj = object;
            // Must run before any getText call for this copy, since placeholders such as the copy
            // number are looked up in lablejob.
            setLableIndex(orderobj, i);
            ArrayList<HashMap<String,Object>> orderTexts = new ArrayList<>(); //打印内容集合
            ArrayList<Integer> rowlist=new ArrayList<>();//打印行
            // Items are collected into orderTexts first and printed afterwards, because output
            // goes row by row while the template lists items in any order.
            for (GridReport.FieldItem fieldItem : report.getItem()) {
                int top = gp_cm2px(fieldItem.getTop());
                int left = gp_cm2px(fieldItem.getLeft());
                int h = gp_cm2px(fieldItem.getHeight());
                int w = gp_cm2px(fieldItem.getWidth());
                try {
                    switch (fieldItem.getType()) {
                        case "Text":
                        case "MemoBox":
                        case "StaticBox":
                            String str = getText(fieldItem.getText(), orderobj);
                            if (!TextUtils.isEmpty(str)) {
                                float fontSize = fieldItem.getFontsize() == 0 ? 8 : fieldItem.getFontsize();
                                // Font size defaults to 8 when zero, is doubled and truncated,
                                // then mapped to one of three sizes: up to 20 gives 16, up to 32
                                // gives 32, larger gives 48. Example: font size 12 becomes 24 and
                                // prints at size 32; font size 9 becomes 18 and prints at 16.
                                fontSize = (int) (fontSize * 2);//转为毫米
                                int size;
                                if (fontSize <= 20)
                                    size = 16; //单字节16位 双字节 16*16位
                                else if (fontSize > 20 && fontSize <= 32)
                                    size = 32;//32*32 48*24
                                else
                                    size = 48;
                                    // Rows are 16 dots high, so items whose tops fall in the same
                                    // 0.2 cm band share a row. Example: top 1.2 cm is 96 dots and
                                    // lands in row 6, and so does top 1.3 cm (104 dots).
                                    int row=top/16;
                                    if(!rowlist.contains(row))rowlist.add(row);
                                    HashMap<String,Object> textobj=new HashMap<>();
                                    textobj.put("Y",row);
                                    textobj.put("X",left);
                                    textobj.put("Text",str);
                                    // An item whose resolved text is exactly "佳博切纸指令" is not
                                    // printed as text; type 4 makes the print loop feed two blank
                                    // lines and cut the paper at that row.
                                    textobj.put("Type",str.equals("佳博切纸指令")?4:0);
                                    textobj.put("Size",size);
                                    textobj.put("isBold",fieldItem.isFontbold());
                                    textobj.put("isWordWrap",fieldItem.isWordWrap());
                                    // The item width in dots is kept for word wrapping, which
                                    // divides it by the chosen size to get characters per line.
                                    textobj.put("W",w);
                                    orderTexts.add(textobj);
                            }
                            break;
                        case "Line":
                            // Only lines whose height converts to fewer than 5 dots are kept: the
                            // test below reduces to |line_w| < 5, and line_w is taken from the
                            // item height. Other Line items are dropped, and a kept line prints as
                            // a full row of dashes regardless of its width or position.
                            int line_h = gp_cm2px(fieldItem.getWidth());
                            int line_w = gp_cm2px(fieldItem.getHeight());
                            if (Math.abs(top - (top + line_w)) < 5) {
                                //横线
                                int row=top/16;
                                if(!rowlist.contains(row))rowlist.add(row);
                                HashMap<String,Object> textobj=new HashMap<>();
                                textobj.put("Y",row);
                                textobj.put("X",left/5);
                                textobj.put("Text","");
                                textobj.put("Type",3);
                                textobj.put("H","");
                                textobj.put("W","");
                                orderTexts.add(textobj);
                            }
                            break;
                        case "BarCode":
                            str = getText(fieldItem.getText(), orderobj);

                           // Barcodes share the 16-dot row scheme; their X is stored divided by 5
                           // and is used only for ordering within the row, since barcodes and QR
                           // codes are printed centred.
                           int row=top/16;
                           int barW=0;
                           int barH=0;
                            // A null barcode type throws here; the catch below prints the stack
                            // trace and the item is skipped.
                            if (fieldItem.getBarcodeType().equals("QRCode")) {
                                //二维码
                                barW = Math.min(w, h); //方向不影响二维码
                                // QR entries carry the square side min(w, h) as H and the item
                                // width as W; only W is read when printing, to pick the module
                                // size.
                                if(!rowlist.contains(row))rowlist.add(row);
                                HashMap<String,Object> textobj=new HashMap<>();
                                textobj.put("Y",row);
                                textobj.put("X",left/5);
                                textobj.put("Text",str);
                                textobj.put("Type",2);
                                textobj.put("H",barW);
                                textobj.put("W",w);
                                orderTexts.add(textobj);
                            }else{
                                //一维码
                                if (h > w) {//反向
                                    // For one-dimensional codes the longer side is stored as W and
                                    // the shorter as H; the print branch uses fixed width and
                                    // height settings instead of these values.
                                    barW = h;
                                    barH= w;
                                } else {//正向

                                    barW = w;
                                    barH=h;
                                }
                                if(!rowlist.contains(row))rowlist.add(row);
                                HashMap<String,Object> textobj=new HashMap<>();
                                textobj.put("Y",row);
                                textobj.put("X",left/5);
                                textobj.put("Text",str);
                                textobj.put("Type",1);
                                textobj.put("H",barH);
                                textobj.put("W",barW);
                                orderTexts.add(textobj);
                            }
                            break;
                    }
                } catch (Exception ex) {
                    // An exception skips only this item; the other items of the copy are still
                    // collected.
                    ex.printStackTrace();
                }
            }

            // Cls is called once per copy, before any row of that copy is sent.
            xprinter.Cls();
           // Row numbers were added in template order; sorting them makes the printout run top to
           // bottom.
           Collections.sort(rowlist);
           for(Integer row:rowlist){
                ArrayList<HashMap<String,Object>> rowlist1=  new ArrayList<>();
               // Items belong to a row when their stored Y equals the row number; comparing both
               // as strings is the same as numeric equality for these Integer values.
               for (HashMap<String,Object> obj:orderTexts){
                   if(TextUtils.equals(String.valueOf(obj.get("Y")),String.valueOf(row))){
                       rowlist1.add(obj);
                   }
               }
               try {
                   //按X 轴排序
                   Collections.sort(rowlist1, new Comparator<HashMap<String, Object>>() {
                       // Orders a row's items left to right by X; values that do not parse as
                       // integers compare as equal, so the stable sort keeps them in collection
                       // order.
                       public int compare(HashMap<String, Object> value1, HashMap<String, Object> value2) {
                           int comp = 0;
                           try {
                               Integer x1 = Integer.valueOf(String.valueOf(value1.get("X")));
                               Integer x2 = Integer.valueOf(String.valueOf(value2.get("X")));
                                   comp=x1.compareTo(x2);

                           } catch (NumberFormatException ex) {
                           }
                           return comp;
                       }

                   });
                   for (HashMap<String,Object> obj : rowlist1) {
                       // Map values are cast back to the types stored above; an item missing a key
                       // or holding another type throws, and the catch at the end abandons the
                       // rest of that row.
                       int x = (int)obj.get("X");
                       String text= obj.get("Text").toString();
                       int printType= (int)obj.get("Type");
                       if(printType==0){
                           int size_w= (int)obj.get("Size");
                           boolean isbold=(boolean)obj.get("isBold");
                           int width= (int)obj.get("W");
                           boolean isWordWrap=(boolean)obj.get("isWordWrap");
                           StringBuffer sb = new StringBuffer();
                           // Wrapping splits by character count, not measured width: characters
                           // per line = width / size, at least 1. Example: width 320 dots at size
                           // 16 gives 20 characters, so a 45-character text is sent as lines of
                           // 20, 20 and 5 joined by newlines. Stored texts are never empty, so the
                           // buffer always ends with a newline that can be trimmed.
                           if(isWordWrap) {
                               int x_w = width / size_w;
                               if(x_w==0)x_w=1;
                               int ek = 0;
                               while (text.length() > ek) {
                                   int ek1 = ek + x_w;
                                   int z = text.length() < ek1 ? text.length() : ek1;
                                   sb.append(text.substring(ek, z)).append("\n");
                                   ek = ek1;
                               }
                               // Trims the final "\n" of the buffer.
                               xprinter.printText(x, row, size_w, isbold, sb.substring(0, sb.length() - 1));
                           }else{
                               // Without wrapping the whole text is sent in one call, with no
                               // width limit applied here.
                               xprinter.printText(x, row, size_w, isbold,text);
                           }
                       }else if(printType==1) {
                           // One-dimensional codes are framed by line feeds, centred, and given a
                           // fixed module width of 2 and height of 100; left alignment is restored
                           // afterwards so the following text is not centred.
                           xprinter.sendcommand(xprinter.printAndFeedLine());
                           xprinter.sendcommand(xprinter.selectHRICharacterPrintPosition(2));
                           xprinter.sendcommand(xprinter.setAreaAlign(1));
                           xprinter.sendcommand(xprinter.setBarcodeWidth(2));
                           xprinter.sendcommand(xprinter.setBarcodeHeight(100));
                           // The "{B" prefix is part of the data sent, which is why the length
                           // argument is the text length plus 2. Example: "12345" is sent as
                           // "{B12345" with length 7.
                           xprinter.sendcommand(xprinter.printBarcode(73,text.length() + 2, "{B" + text));
                           xprinter.sendcommand(xprinter.setAreaAlign(0));
                           xprinter.sendcommand(xprinter.printAndFeedLine());
                       }else if(printType==2) {
                           xprinter.sendcommand(xprinter.printAndFeedLine());
                           // Module size is the stored width divided by 40, with a floor of 3.
                           // Example: width 160 dots gives 4; width 80 dots gives 2, which is
                           // raised to 3.
                           int w_p= (int)obj.get("W")/40;
                           xprinter.sendcommand(xprinter.setAreaAlign(1));
                           xprinter.sendcommand(xprinter.printQRcode(w_p<3?3:w_p,48,text));
                           xprinter.sendcommand(xprinter.printAndFeedLine());
                           xprinter.sendcommand(xprinter.setAreaAlign(0));
                           xprinter.sendcommand(xprinter.printAndFeedLine());
                       }else if(printType==4){
                            // The cut marker emits two newlines and then the cut command, so the
                            // cut falls two lines below the preceding row.
                            for(int p=0;p<2;p++){
                               xprinter.printText(0, 0, 0, false,"\n");
                            }
                           xprinter.sendcommand(xprinter.addCutPaper());
                       }else{
                           // Horizontal rules print as a fixed string of dashes, so their length
                           // does not follow the template line width.
                           xprinter.printText(0, 0, 0, false,"-----------------------------------------------");
                       }
                   }
                   // Printed items are removed so later rows scan a shorter list; each item
                   // carries exactly one Y, so nothing still unprinted is lost.
                   orderTexts.removeAll(rowlist1);
                   // One newline closes every row, including rows that held only barcodes or a
                   // cut.
                   xprinter.printText(0, 0, 0, false,"\n");
               }catch (Exception e){
                   // A failure in one row is logged and printing continues with the next row.
                   Log.e("xprinter",e.getMessage());
               }
           }

            // Two blank lines are fed after each copy, separating consecutive copies.
            for(int p=0;p<2;p++){
                xprinter.printText(0, 0, 0, false,"\n");
            }
        }
        // Returns true even when items or rows failed, since those errors are only logged.
        return true;
    }
    /**
     * Same row-grouping approach as 芯烨打印, but rows are 20 dots and there is no cut type.
     */
    private boolean 宸芯打印(GridReport report, JSONObject object, int startIndex, int orderCount) {
        String direction = TextUtils.isEmpty(report.getDirection()) ? "" : report.getDirection();
        boolean islandscape = direction.equals("Landscape");

        // Copies are numbered from startIndex upwards; each reuses the same order object with
        // lablejob refreshed for its number.
        for (int i = startIndex; i < startIndex + orderCount; i++) {
            JSONObject orderobj = object;
            setLableIndex(orderobj, i);
            ArrayList<HashMap<String,Object>> orderTexts = new ArrayList<>(); //打印内容集合
            ArrayList<Integer> rowlist=new ArrayList<>();//打印行
            for (GridReport.FieldItem fieldItem : report.getItem()) {
                int top = gp_cm2px(fieldItem.getTop());
                int left = gp_cm2px(fieldItem.getLeft());
                int h = gp_cm2px(fieldItem.getHeight());
                int w = gp_cm2px(fieldItem.getWidth());
                try {
                    switch (fieldItem.getType()) {
                        case "Text":
                        case "MemoBox":
                        case "StaticBox":
                            String str = getText(fieldItem.getText(), orderobj);
                            if (!TextUtils.isEmpty(str)) {
                                float fontSize = fieldItem.getFontsize() == 0 ? 8 : fieldItem.getFontsize();
                                fontSize = (int) (fontSize * 2);//转为毫米
                                int size;
                                if (fontSize <= 20)
                                    size = 16; //单字节16位 双字节 16*16位
                                else if (fontSize > 20 && fontSize <= 32)
                                    size = 32;//32*32 48*24
                                else
                                    size = 48;
                                // Rows here are 20 dots (0.25 cm) high. Example: top 1 cm is 80
                                // dots and falls in row 4, as does any top from 80 to 99 dots.
                                int row=top/20;
                                if(!rowlist.contains(row))rowlist.add(row);
                                HashMap<String,Object> textobj=new HashMap<>();
                                textobj.put("Y",row);
                                textobj.put("X",left);
                                textobj.put("Text",str);
                                // Text is always type 0 in this routine; there is no cut marker,
                                // so the text "佳博切纸指令" prints literally.
                                textobj.put("Type",0);
                                textobj.put("Size",size);
                                textobj.put("isBold",fieldItem.isFontbold());
                                textobj.put("isWordWrap",fieldItem.isWordWrap());
                                textobj.put("W",w);
                                orderTexts.add(textobj);
                            }
                            break;
                        case "Line":
                            int line_h = gp_cm2px(fieldItem.getWidth());
                            int line_w = gp_cm2px(fieldItem.getHeight());
                            // As in 芯烨打印, only lines under 5 dots high are kept, and each prints
                            // as a row of dashes.
                            if (Math.abs(top - (top + line_w)) < 5) {
                                //横线
                                int row=top/20;
                                if(!rowlist.contains(row))rowlist.add(row);
                                HashMap<String,Object> textobj=new HashMap<>();
                                textobj.put("Y",row);
                                textobj.put("X",left/5);
                                textobj.put("Text","");
                                textobj.put("Type",3);
                                textobj.put("H","");
                                textobj.put("W","");
                                orderTexts.add(textobj);
                            }
                            break;
                        case "BarCode":
                            str = getText(fieldItem.getText(), orderobj);

                            int row=top/20;
                            int barW=0;
                            int barH=0;
                            if (fieldItem.getBarcodeType().equals("QRCode")) {
                                //二维码
                                barW = Math.min(w, h); //方向不影响二维码
                                if(!rowlist.contains(row))rowlist.add(row);
                                HashMap<String,Object> textobj=new HashMap<>();
                                textobj.put("Y",row);
                                textobj.put("X",left/5);
                                textobj.put("Text",str);
                                textobj.put("Type",2);
                                textobj.put("H",barW);
                                textobj.put("W",w);
                                orderTexts.add(textobj);
                            }else{
                                //一维码
                                if (h > w) {//反向
                                    barW = h;
                                    barH= w;
                                } else {//正向

                                    barW = w;
                                    barH=h;
                                }
                                if(!rowlist.contains(row))rowlist.add(row);
                                HashMap<String,Object> textobj=new HashMap<>();
                                textobj.put("Y",row);
                                textobj.put("X",left/5);
                                textobj.put("Text",str);
                                textobj.put("Type",1);
                                textobj.put("H",barH);
                                textobj.put("W",barW);
                                orderTexts.add(textobj);
                            }
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Items are printed row by row in ascending row order, then left to right within a
            // row.
            cxprinter.Cls();
            Collections.sort(rowlist);
            for(Integer row:rowlist){
                ArrayList<HashMap<String,Object>> rowlist1=  new ArrayList<>();
                for (HashMap<String,Object> obj:orderTexts){
                    if(TextUtils.equals(String.valueOf(obj.get("Y")),String.valueOf(row))){
                        rowlist1.add(obj);
                    }
                }
                try {
                    //按X 轴排序
                    Collections.sort(rowlist1, new Comparator<HashMap<String, Object>>() {
                        public int compare(HashMap<String, Object> value1, HashMap<String, Object> value2) {
                            int comp = 0;
                            try {
                                Integer x1 = Integer.valueOf(String.valueOf(value1.get("X")));
                                Integer x2 = Integer.valueOf(String.valueOf(value2.get("X")));
                                comp=x1.compareTo(x2);

                            } catch (NumberFormatException ex) {
                            }
                            return comp;
                        }

                    });
                    for (HashMap<String,Object> obj : rowlist1) {
                        int x = (int)obj.get("X");
                        String text= obj.get("Text").toString();
                        int printType= (int)obj.get("Type");
                        if(printType==0){
                            int size_w= (int)obj.get("Size");
                            boolean isbold=(boolean)obj.get("isBold");
                            int width= (int)obj.get("W");
                            boolean isWordWrap=(boolean)obj.get("isWordWrap");
                            StringBuffer sb = new StringBuffer();
                            if(isWordWrap) {
                                // Same character-count wrap as 芯烨打印: width / size characters per
                                // line, minimum 1, with the trailing newline trimmed before
                                // sending.
                                int x_w = width / size_w;
                                if(x_w==0)x_w=1;
                                int ek = 0;
                                while (text.length() > ek) {
                                    int ek1 = ek + x_w;
                                    int z = text.length() < ek1 ? text.length() : ek1;
                                    sb.append(text.substring(ek, z)).append("\n");
                                    ek = ek1;
                                }
                                cxprinter.printText(x, row, size_w, isbold,sb.substring(0, sb.length() - 1));
                            }else{
                                cxprinter.printText(x, row, size_w, isbold,text);
                            }
                        }else if(printType==1) {
                            // Barcodes use selectAlignment for centring and, unlike the 芯烨
                            // routine, add no line feed after the code, so the row newline below
                            // is the only spacing.
                            cxprinter.sendcommand(cxprinter.printAndFeedLine());
                            cxprinter.sendcommand(cxprinter.selectAlignment(1));
                            cxprinter.sendcommand(cxprinter.selectHRICharacterPrintPosition(2));
                            cxprinter.sendcommand(cxprinter.setBarcodeWidth(2));
                            cxprinter.sendcommand(cxprinter.setBarcodeHeight(100));
                            cxprinter.sendcommand(cxprinter.printBarcode(73,text.length() + 2, "{B" + text));
                            cxprinter.sendcommand(cxprinter.selectAlignment(0));
                        }else if(printType==2) {
                            cxprinter.sendcommand(cxprinter.printAndFeedLine());
                            // Module size = width / 40 with a minimum of 3, as in 芯烨打印.
                            int w_p= (int)obj.get("W")/40;
                            cxprinter.sendcommand(cxprinter.selectAlignment(1));
                            cxprinter.sendcommand(cxprinter.printQRcode(w_p<3?3:w_p,48,text));
                            cxprinter.sendcommand(cxprinter.selectAlignment(0));
                        }else{
                            cxprinter.printText(0, 0, 0, false,"-----------------------------------------------");
                        }
                    }
                    orderTexts.removeAll(rowlist1);
                    cxprinter.printText(0, 0, 0, false,"\n");
                }catch (Exception e){
                    // A row failure is logged under the "xprinter" tag and the next row is still
                    // printed.
                    Log.e("xprinter",e.getMessage());
                }
            }

            // Two newlines after each copy separate consecutive copies.
            for(int p=0;p<2;p++){
                cxprinter.printText(0, 0, 0, false,"\n");
            }
        }
        return true;
    }

    /**
     * Builds each copy as a page of native commands on the helper: set the print area, draw every
     * item at dot coordinates, then print. Landscape pages rotate text and codes and map each
     * item's (left, top) to roughly (page_W - top, left). The first exception in any item or page
     * step ends the whole job with false, so earlier copies stay printed and later ones are not
     * sent.
     */
    private boolean 汉印打印(GridReport report, JSONObject object, int startIndex, int orderCount) {
        String direction = TextUtils.isEmpty(report.getDirection()) ? "" : report.getDirection();
        // 3 marks landscape and is tested throughout; 0 means portrait.
        int tsc_direction = 0;
        //knl_direction 标签是否紧凑 “0”：不紧凑，表示标签有底纸，标签不是连续纸或者连续纸下一张，打印完成后不自动出纸，走到切刀位置
        //“1”：紧凑，表示标签无底纸，或者是有底纸的连续纸，打印完成后，立即出纸，走到切刀位置
        String knl_direction = "1";
        boolean islandscape = direction.equals("Landscape");
        if (islandscape) {
            tsc_direction = 3;
        }
        // Page size in dots at 80 per cm; the width is clamped to maxWidth while the height is
        // not. Example: a 10 × 6 cm report gives 800, clamped to 576, by 480.
        int page_W = (int) (report.getWidth() * 80);
        int page_H = (int) (report.getHeight() * 80);
        if (page_W > maxWidth) page_W = maxWidth;
        for (int i = startIndex; i < startIndex + orderCount; i++) {
            JSONObject orderobj = object;
            setLableIndex(orderobj,i);
            try {
                // The area height is the page height plus 4 dots on label paper, or plus 140 dots
                // on continuous paper. Example: 480 becomes 484 or 620.
                if (islable_paper) {
                    mHPRTPrinter.printAreaSize("0", "200", "200", (page_H + 4) + "", knl_direction);
                } else {
                    mHPRTPrinter.printAreaSize("0", "200", "200", (page_H + 140) + "", knl_direction);
                }
                for (GridReport.FieldItem fieldItem : report.getItem()) {
                    int top = zp_cm2px(fieldItem.getTop());
                    int left = zp_cm2px(fieldItem.getLeft());
                    int h = zp_cm2px(fieldItem.getHeight());
                    int w = zp_cm2px(fieldItem.getWidth());
                    try {
                        switch (fieldItem.getType()) {
                            case "Text":
                            case "MemoBox":
                            case "StaticBox":
                                String str = getText(fieldItem.getText(), orderobj);
                                if (!TextUtils.isEmpty(str)) {
                                    // Font size defaults to 16 when zero and is multiplied by 1.8
                                    // before choosing a built-in font and magnification below.
                                    // Example: 12 becomes 21.6, picking font 24 at magnification
                                    // 1; 24 becomes 43.2, picking font 7 at magnification 2. The
                                    // zero default gives 28.8 and font 8.
                                    float fontSize = fieldItem.getFontsize() == 0 ? 16 : fieldItem.getFontsize();
                                    fontSize = fontSize * 1.8f;//转为毫米
                                    // Magnification starts at 1 for each text item; only the
                                    // larger bands below raise it.
                                    mHPRTPrinter.SetMag("1", "1");
                                    int fontType = 24;
                                    if (fontSize > 16 && fontSize < 20) {
                                        fontType = 55;
                                    } else if (fontSize >= 20 && fontSize < 24) {
                                        fontType = 24;//24*24
                                    } else if (fontSize >= 24 && fontSize < 36) {
                                        fontType = 8;//32*32
                                    } else if (fontSize >= 36 && fontSize < 48) {
                                        fontType = 7;//48*48
                                        mHPRTPrinter.SetMag("2", "2");
                                    } else if (fontSize >= 48 && fontSize < 64) {
                                        fontType = 8;//32*32
                                        mHPRTPrinter.SetMag("2", "2");
                                    } else if (fontSize >= 64 && fontSize < 72) {
                                        fontType = 24;//24*24
                                        mHPRTPrinter.SetMag("3", "3");
                                    } else if (fontSize >= 72) {
                                        fontType = 8;//32*32
                                        mHPRTPrinter.SetMag("4", "4");
                                    } else {
                                        // Reached for scaled sizes of 16 or less, that is template
                                        // sizes up to about 8.9.
                                        fontType = 1;//8*16
                                    }
                                    if (fieldItem.isFontbold()) {
                                        mHPRTPrinter.SetBold("1");
                                    }
                                    // Landscape maps the item into rotated page space: x becomes
                                    // page_W - top and y becomes the old left, and the text is
                                    // drawn with the 270-degree command. Example: page_W 576, top
                                    // 100, left 50 gives x 476, y 50.
                                    if (tsc_direction == 3) {//横向，
                                        int t_x = page_W - top;
                                        top = left;
                                        left = t_x;
                                    }
                                    // Line pitch is 0.8 of the scaled size, truncated. Example:
                                    // 21.6 gives 17 dots.
                                    int word_h = (int) (fontSize * 0.8);//文字高度 要乘0.8
                                    // Wrapping counts characters: w / word_h per line, at least 1.
                                    // Each chunk is drawn and the next line moves word_h further
                                    // down, or further left in landscape; the loop stops after the
                                    // line on which the accumulated height first exceeds the item
                                    // height, so that line is still drawn. Example: w 320, word_h
                                    // 17 gives 18 characters per line.
                                    if (fieldItem.isWordWrap()) {
                                        //只按宽度自动换行
                                        int x_w = w / word_h;
                                        if (x_w == 0) x_w = 1;
                                        int ek = 0;
                                        int x = left;
                                        int y = top;
                                        int hh = 0;
                                        while (str.length() > ek) {
                                            int ek1 = ek + x_w;
                                            int z = str.length() < ek1 ? str.length() : ek1;

                                            String tx = str.substring(ek, z);
                                            mHPRTPrinter.Text(tsc_direction == 3 ? PrinterHelper.TEXT270 : PrinterHelper.TEXT, String.valueOf(fontType), "10", String.valueOf(x), String.valueOf(y), tx);
                                            hh = hh + word_h;
                                            if (tsc_direction == 3) {
                                                x = left - hh;
                                            } else {
                                                y = top + hh;
                                            }
                                            ek = ek1;
                                            if (hh > h) break;
                                        }
                                    } else {
                                        // Without wrapping, lines are split only on "\r\n", so a
                                        // bare "\n" stays inside one printed line; the same height
                                        // limit applies.
                                        String[] lines = str.split("\r\n");
                                        int hh = 0;
                                        int x = left;
                                        int y = top;

                                        for (String text : lines) {
                                            // 输出行文本
                                            mHPRTPrinter.Text(tsc_direction == 3 ? PrinterHelper.TEXT270 : PrinterHelper.TEXT, String.valueOf(fontType), "10", String.valueOf(x), String.valueOf(y), text);
                                            hh = hh + word_h;
                                            if (tsc_direction == 3) {
                                                x = left - hh;
                                            } else {
                                                y = top + hh;
                                            }
                                            if (hh > h) break;
                                        }
                                    }
                                    // Bold and magnification are reset after every text item so
                                    // they do not apply to the next one.
                                    mHPRTPrinter.SetBold("0");
                                    mHPRTPrinter.SetMag("1", "1");
                                }
                                break;
                            case "Line":
                                // Lines go from (left, top) to (left + w, top + h) with thickness
                                // "2"; in landscape each endpoint (x, y) is mapped to (page_W - y,
                                // x).
                                int right = w + left;
                                int bottom = h + top;
                                if (tsc_direction == 3) {
                                    mHPRTPrinter.Line(String.valueOf(page_W - top), String.valueOf(left), String.valueOf(page_W - bottom), String.valueOf(right), "2");
                                } else {
                                    mHPRTPrinter.Line(String.valueOf(left), String.valueOf(top), String.valueOf(right), String.valueOf(bottom), "2");
                                }
                                break;
                            case "BarCode":
                                str = getText(fieldItem.getText(), orderobj);

                                if (fieldItem.getBarcodeType().equals("QRCode")) {
                                    //二维码
                                    int bar_w = Math.min(w, h); //方向不影响二维码
                                    // In landscape the code is shifted by its own side so that its
                                    // far edge, not its origin, lands at page_W - top.
                                    if (tsc_direction == 3) {
                                        int t_x = page_W - top - bar_w;
                                        top = left;
                                        left = t_x;
                                    }
                                    // Module size is the square side / 30, truncated. Example: a 2
                                    // cm square is 160 dots and gives 5.
                                    int w_m = bar_w / 30;
                                    mHPRTPrinter.PrintQR(PrinterHelper.BARCODE, String.valueOf(left), String.valueOf(top), "2", String.valueOf(w_m), str);
                                } else {
                                    // A 1D barcode with no text is skipped.
                                    if (TextUtils.isEmpty(str)) break;
                                    int bar_w = Math.min(w, h);
                                    //一维码
                                    if (bar_w > w) {
                                        int temp_w = w;
                                        w = bar_w;
                                        bar_w = temp_w;
                                    }
                                    //缩放几倍
                                    int beishu = w / str.length();
                                    // Bar scale is the width per character divided by 7.5,
                                    // truncated and clamped to 3..5. Example: width 400 dots for
                                    // 10 characters gives 40, then 5.33, so 5; width 240 for 12
                                    // characters gives 20, then 2, raised to 3. The value is sent
                                    // as "2" followed by the factor, for example "25".
                                    beishu = (int) (beishu / 7.5);
                                    if (beishu < 3) beishu = 3;
                                    if (beishu > 5) beishu = 5;
                                    // isOrigin is set when the barcode direction text contains
                                    // "Top", selecting the vertical barcode command.
                                    boolean isOrigin = false;
                                    if (!TextUtils.isEmpty(fieldItem.getBarcodedirection())) {
                                        if (fieldItem.getBarcodedirection().contains("Top")) {
                                            isOrigin = true;
                                        }
                                    }
                                    // Positions by case, each with bar height bar_w: portrait
                                    // horizontal at (left, top); portrait vertical at (left, top +
                                    // w); landscape horizontal at (page_W - top - bar_w, left +
                                    // w); landscape vertical at (top + w - bar_w, left).
                                    if (tsc_direction == 3) {
                                        if (!isOrigin) {
                                            mHPRTPrinter.Barcode(PrinterHelper.BARCODE, PrinterHelper.code128, "1", "2" + beishu, bar_w + "", (page_W - top - bar_w) + "", (left + w) + "", false, "7", "0", "5", str);
                                        } else {
                                            mHPRTPrinter.Barcode(PrinterHelper.VBARCODE, PrinterHelper.code128, "1", "2" + beishu, bar_w + "", (top + w - bar_w) + "", left + "", false, "7", "0", "5", str);
                                        }
                                    } else {
                                        if (!isOrigin) {
                                            mHPRTPrinter.Barcode(PrinterHelper.BARCODE, PrinterHelper.code128, "1", "2" + beishu, bar_w + "", left + "", top + "", false, "7", "0", "5", str);
                                        } else {
                                            mHPRTPrinter.Barcode(PrinterHelper.VBARCODE, PrinterHelper.code128, "1", "2" + beishu, bar_w + "", left + "", (top + w) + "", false, "7", "0", "5", str);
                                        }
                                    }
                                }
                                break;
                            case "Picture":
                                int pic_w = zp_cm2px(fieldItem.getWidth());
                                int pic_h = zp_cm2px(fieldItem.getHeight());
                                // The picture arrives Base64-encoded in the template and is
                                // decoded and scaled to the item's dot size before use.
                                byte[] decode = Base64.decode(fieldItem.getPicture(), Base64.DEFAULT);
                                Bitmap bitmap = getByte2Bitmap(decode, pic_w, pic_h);
                                // In landscape the bitmap is turned 90 degrees and placed at x =
                                // page_W - top minus its shorter side, with y taken from the old
                                // left.
                                if (tsc_direction == 3) {
                                    int t_x = page_W - top - Math.min(pic_h, pic_w);
                                    int t_y = left;
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(90);
                                    matrix.postScale(1, 1);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    top = t_y;
                                    left = t_x;
                                }
                                if (bitmap != null) {
                                    mHPRTPrinter.Expanded(String.valueOf(left), String.valueOf(top), bitmap, 1);
                                }
                                break;
                        }
                    } catch (Exception ex) {
                        // Any item error ends the whole job with false instead of skipping the
                        // item.
                        return false;
                    }
                }
                // Label paper adds Form and a "40" post-feed before Print; continuous paper prints
                // directly.
                if (islable_paper) {
                    mHPRTPrinter.Form();
                    mHPRTPrinter.Postfeed("40");
                }
                // Print is issued once per copy, after all items of that copy.
                mHPRTPrinter.Print();
            } catch (Exception e) {

                return false;
            }
        }
        return true;
    }

    /**
     * Builds each copy as a label on the SmartPrint driver between DSZPLLabelStart and
     * DSZPLLabelEnd; landscape combines the driver's direction setting with hand-mapped
     * coordinates. Returns false when a label cannot be started; exceptions from items are not
     * caught here and propagate out of sendCommand.
     */
    private boolean 得实打印(GridReport report, JSONObject object, int startIndex, int orderCount) {
        String direction = TextUtils.isEmpty(report.getDirection()) ? "" : report.getDirection();
        int tsc_direction = 0;
        boolean islandscape = direction.equals("Landscape");
        if (islandscape) {
            tsc_direction = 3;
        }
        // Page size at 80 dots per cm with the width clamped to 576; page_W feeds only the
        // landscape mapping and page_H the page length.
        int page_W = (int) (report.getWidth() * 80);
        int page_H = (int) (report.getHeight() * 80);
        if (page_W > maxWidth) page_W = maxWidth;
        for (int i = startIndex; i < startIndex + orderCount; i++) {
            JSONObject orderobj = object;
            setLableIndex(orderobj, i);
            // Each copy must open a label; if the driver refuses, the method returns false at
            // once, leaving earlier copies already sent.
            if (dpprinter.DSZPLLabelStart()) {
                // Direction 1 is set for landscape, 0 for portrait; item coordinates are still
                // mapped by hand below.
                dpprinter.DSZPLSetDirection(tsc_direction == 3 ? 1 : 0);
                // Page length gets 20 extra dots. Example: 6 cm is 480 dots and is sent as 500.
                dpprinter.DSZPLSetPageLength(page_H + 20);
                for (GridReport.FieldItem fieldItem : report.getItem()) {
                    int top = gp_cm2px(fieldItem.getTop());
                    int left = gp_cm2px(fieldItem.getLeft());
                    int h = gp_cm2px(fieldItem.getHeight());
                    int w = gp_cm2px(fieldItem.getWidth());
                    int right = left + w;
                    int bottom = top + h;
                    switch (fieldItem.getType()) {
                        case "Text":
                        case "MemoBox":
                        case "StaticBox":
                            String str = getText(fieldItem.getText(), orderobj);
                            if (!TextUtils.isEmpty(str)) {
                                if (!TextUtils.isEmpty(str)) {
                                    // Size defaults to 16 when zero and is scaled by 1.6 and
                                    // truncated; the result is both the line pitch in dots and the
                                    // input to getDPTextSize. Example: 12 gives 19 dots and
                                    // multiplier 1.6; the default 16 gives 25 dots and multiplier
                                    // 2.0.
                                    int fontSize = fieldItem.getFontsize() == 0 ? 16 : (int) fieldItem.getFontsize();
                                    fontSize = (int) (fontSize * 1.6f);
                                    double textsize = getDPTextSize(fontSize);

                                    if (tsc_direction == 3) {//横向，
                                        // Landscape maps x to page_W - top - fontSize and y to the
                                        // old left.
                                        int t_x = page_W - top - fontSize;
                                        top = left;
                                        left = t_x;
                                    }
                                    // A top of zero or less is moved to 2 dots.
                                    if (top <= 0) top = 2;
                                    int word_h = fontSize;
                                    if (fieldItem.isWordWrap()) {
                                        //只按宽度自动换行
                                        int x_w = w / word_h;
                                        // Wrapping uses w / fontSize characters per line, at least
                                        // 1, and stops after the line where the accumulated height
                                        // first passes the item height.
                                        if (x_w == 0) x_w = 1;
                                        int ek = 0;
                                        int y = top;
                                        int x = left;
                                        int hh = 0;
                                        while (str.length() > ek) {
                                            int ek1 = ek + x_w;
                                            int z = str.length() < ek1 ? str.length() : ek1;
                                            String tx = str.substring(ek, z);
                                            dpprinter.DSZPLPrintText(30,x,y, textsize,textsize,tx);
                                            hh = hh + word_h;
                                            if (tsc_direction == 3) {
                                                x = left - hh;
                                            } else {
                                                y = top + hh;
                                            }
                                            ek = ek1;
                                            if (hh > h) break;
                                        }
                                    } else {
                                        String[] lines = str.split("\r\n");
                                        int hh = 0;
                                        int x = left;
                                        int y = top;
                                        for (String text : lines) {
                                            // 输出行文本
                                            dpprinter.DSZPLPrintText(30,x,y, textsize,textsize,text);
                                            // Unwrapped lines are spaced fontSize + 2 apart and,
                                            // unlike the wrapped branch, are not cut off at the
                                            // item height.
                                            hh = hh + word_h+2;
                                            if (tsc_direction == 3) {
                                                x = left - hh;
                                            } else {
                                                y = top + hh;
                                            }
                                        }
                                    }

                                }
                            }
                            break;
                        case "Line":
                            if (tsc_direction == 3) {
                                int t_left = page_W - top;
                                int t_right = page_W - bottom;
                                // An item narrower than 5 dots is treated as vertical, anything
                                // else as horizontal. In landscape a vertical template line
                                // becomes a horizontal one of length h starting at the smaller of
                                // page_W - top and page_W - bottom, and a horizontal template line
                                // becomes a vertical one at x = page_W - top.
                                if (Math.abs(left - right) < 5) {
                                    dpprinter.DSZPLPrintHLine(Math.min(t_left,t_right),right, Math.abs(t_left-t_right),1);
                                } else {
                                    int t_x1 = t_left;
                                    int t_y1 = Math.min(left, right);
                                    int W = Math.abs(right - left);
                                    dpprinter.DSZPLPrintVLine(t_x1, t_y1, W,1);
                                }
                            } else {
                                if (Math.abs(left - right) < 5) {
                                    //竖线
                                    int W = Math.abs(bottom - top);
                                    // Vertical and horizontal lines are drawn with thickness 1
                                    // from their smaller coordinate, with length |bottom - top| or
                                    // |right - left|.
                                    dpprinter.DSZPLPrintVLine(left,Math.min(top,bottom),W,1);
                                } else {
                                    //横线
                                    dpprinter.DSZPLPrintHLine(Math.min(left,right), top, Math.abs(right-left),1);
                                }
                            }

                            break;
                        case "BarCode":
                            str = getText(fieldItem.getText(), orderobj);
                            if (fieldItem.getBarcodeType().equals("QRCode")) {
                                //二维码
                                int bar_w = Math.min(w, h); //方向不影响二维码
                                if (tsc_direction == 3) {
                                    int t_x = page_W - top - bar_w;
                                    top = left;
                                    left = t_x;
                                }
                                // QR module size is the square side / 30, and 'L' is passed as the
                                // error-correction level; landscape shifts x by the side as in the
                                // other routines.
                                int w_m = bar_w / 30;
                                dpprinter.DSZPLPrintQRCode(30,left,top,w_m,'L',str);
                                }  else {
                                //一维码
                                boolean isOrigin = false;
                                if (!TextUtils.isEmpty(fieldItem.getBarcodedirection())) {
                                    if (fieldItem.getBarcodedirection().contains("Top")) {
                                        isOrigin = true;
                                    }
                                }
                                // Landscape x subtracts the width for "Top" codes and the height
                                // otherwise; y becomes the old left.
                                if (tsc_direction == 3) {
                                    int t_x;
                                    if (isOrigin) {
                                        t_x = page_W - top - w;
                                        // The ternary sits inside the landscape branch, so it
                                        // passes 0 here; the restore after printing passes 1.
                                        dpprinter.DSSetDirection(tsc_direction == 3 ? 0 : 1);
                                    } else {
                                        t_x = page_W - top - h;
                                    }
                                    int t_y = left;
                                    top = t_y;
                                    left = t_x;

                                } else {
                                    if (isOrigin) {
                                        // Portrait "Top" codes set barcode defaults (2, 2) and
                                        // direction 1 before printing; after every barcode the
                                        // defaults go back to (2, 1).
                                        dpprinter.DSZPLSetBarcodeDefaults(2,2);
                                        dpprinter.DSSetDirection(tsc_direction == 3 ? 0 : 1);
                                    }
                                }
                                // Code 128 is printed with bar height h dots at the mapped
                                // position.
                                dpprinter.DSZPLPrintCode128(30,left,top,h,1,1,false,false,str);
                                dpprinter.DSZPLSetBarcodeDefaults(2,1);
                                if (isOrigin)
                                    dpprinter.DSSetDirection(tsc_direction == 3 ? 1 : 0);
                            }
                            break;
                        case "Picture":
                            byte[] decode = Base64.decode(fieldItem.getPicture(), Base64.DEFAULT);
                            // The picture is decoded from Base64 and scaled to w × h dots; a
                            // failed decode gives null and the item is skipped by the checks
                            // below.
                            Bitmap bitmap = getByte2Bitmap(decode, w, h);
                            if (tsc_direction == 3) {
                                int t_x = page_W - top - Math.min(w, h);
                                int t_y = left;
                                Matrix matrix = new Matrix();
                                matrix.postRotate(90);
                                matrix.postScale(1, 1);
                                if (bitmap != null)
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                top = t_y;
                                left = t_x;
                            }
                            if (bitmap != null) {
                                dpprinter.DSZPLPrintImage(left,top,bitmap, 200);
                            }
                            break;
                    }
                }
                // Closes the label for this copy, so the driver receives one start/end pair per
                // copy.
                dpprinter.DSZPLLabelEnd();

            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Renders each copy to a bitmap with drawbitmap and sends it as an image, so layout, fonts and
     * barcodes come from Android drawing rather than printer commands; on label paper the printer
     * then feeds to the next label.
     */
    private boolean 济强打印(GridReport report, JSONObject object, int startIndex, int orderCount) {
        for (int i = startIndex; i < startIndex + orderCount; i++) {
            JSONObject orderobj = object;
            setLableIndex(orderobj, i);
            Bitmap imageBitmap = drawbitmap(report, orderobj);

            // A width over 576 dots is scaled down keeping the aspect ratio, since ZoomBitmap
            // scales both axes by the same factor. Example: 800 × 480 becomes roughly 576 × 346.
            if (imageBitmap.getWidth() > maxWidth)
                imageBitmap = ZoomBitmap(imageBitmap, maxWidth); // 图片拉伸
            jqPrinter.esc.image.printOutFast(0, imageBitmap, 0, 200);
            JPL jpl = jqPrinter.jpl;
            if (islable_paper) {
                jpl.feedNextLabelBegin(); //走到下一个标签
            }
            //清空资源
            try{
                // The bitmap is recycled after sending and a collection is requested, freeing the
                // full-page pixels before the next copy is drawn.
                imageBitmap.recycle();
                System.gc();
            }catch (Exception x){
            }

        }
        return true;
    }

    /**
     * Same bitmap flow as 济强打印, printed through ZicoxPrinterByBmp; returns false as soon as a page
     * fails to print.
     */
    private boolean 芝柯单模打印(GridReport report, JSONObject object, int startIndex, int orderCount) {
        for (int i = startIndex; i < startIndex + orderCount; i++) {
            JSONObject orderobj = object;
            setLableIndex(orderobj, i);
            Bitmap imageBitmap = drawbitmap(report, orderobj);

            // Devices whose name contains "HDT334" skip the 576-dot cap and receive the bitmap at
            // full size.
            if (!device_name.contains("HDT334")) {
                if (imageBitmap.getWidth() > maxWidth)
                    imageBitmap = ZoomBitmap(imageBitmap, maxWidth); // 图片拉伸

            }
            if (!zicox.zp_page_print(imageBitmap, imageBitmap.getWidth(), imageBitmap.getHeight()))
                return false;
            if (islable_paper) {
                // On label paper the printer is moved to the next label mark after each copy.
                zicox.zp_goto_mark_label(120); //走到下一个标签
            }
            //清空资源
            try{
                imageBitmap.recycle();
                System.gc();
            }catch (Exception x){
            }
        }
        return true;
    }

    /**
     * Renders each copy with drawbitmap, scales it to at most 400 dots wide, converts it to
     * printer bytes with SunmiESCUtil and writes them to the raw socket. Any exception is logged,
     * shown as a toast and ends the job with false.
     */
    private boolean 商米打印(GridReport report, JSONObject object, int startIndex, int orderCount) {
        for (int i = startIndex; i < startIndex + orderCount; i++) {
            JSONObject orderobj = object;
            setLableIndex(orderobj, i);
           try {
               Bitmap imageBitmap = drawbitmap(report, orderobj);
               // Example: a 480-dot-wide page is scaled by 400/480 on both axes.
               if (imageBitmap.getWidth() > 400)
                   imageBitmap = ZoomBitmap(imageBitmap, 400); // 图片拉伸
               byte[] bytes = SunmiESCUtil.BitmapToByte(imageBitmap);
               sunmisocket.getOutputStream().write(bytes);
               // flush pushes out the bytes of each copy before the next copy is drawn.
               sunmisocket.getOutputStream().flush();
               //清空资源
               imageBitmap.recycle();
               System.gc();
           }catch (Exception e){
               Log.e("商米异常",e.getMessage());
               showToast("商米异常:"+e.getMessage());
                return false;
            }
        }
        return true;
    }

    //图片合成处理
    private Bitmap addBitmap(Bitmap first, int rows) {
        // Stacks rows copies of the bitmap vertically on one canvas. Example: a 576 × 400 image
        // with rows 3 gives 576 × 1200. A rows value of zero asks for a zero-height bitmap, which
        // Bitmap.createBitmap rejects with an exception.
        int width = first.getWidth();
        int height = first.getHeight()*rows;

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        for(int i=0;i< rows;i++) {
            canvas.drawBitmap(first, 0, i * first.getHeight(), null);
        }
        return result;
    }
    //把报表内容绘制到bitmap中
    public Bitmap drawbitmap(GridReport report, JSONObject orderobj) {
        // Renders all items onto a white ARGB page in template coordinates at 80 dots per cm, then
        // rotates the finished page for 180-degree or landscape output; the 济强, 芝柯单模 and 商米
        // routines print through it.
        String direction = TextUtils.isEmpty(report.getDirection()) ? "" : report.getDirection();
        int tsc_direction = 0;
        boolean islandscape = direction.equals("Landscape");
        if (islandscape) {
            tsc_direction = 3;
        }
        int page_W = (int) (report.getWidth() * 80);
        int page_H = (int) (report.getHeight() * 80);
        // In landscape the page dimensions are swapped before drawing. Example: a 6 × 4 cm report
        // gives 480 × 320 in portrait and 320 × 480 in landscape.
        if (tsc_direction == 3) {
            page_W = (int) (report.getHeight() * 80);
            page_H = (int) (report.getWidth() * 80);
        }

        // A width or height of zero makes createBitmap throw, so a report with a zero dimension
        // cannot be rendered.
        Bitmap bmp = Bitmap.createBitmap(page_W, page_H, Bitmap.Config.ARGB_8888);//创建画布
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        // Text is drawn in dark grey, while lines are black.
        textPaint.setColor(Color.DKGRAY);
        for (GridReport.FieldItem fieldItem : report.getItem()) {
            int top = gp_cm2px(fieldItem.getTop());
            int left = gp_cm2px(fieldItem.getLeft());
            int w = gp_cm2px(fieldItem.getWidth());
            int h = gp_cm2px(fieldItem.getHeight());

            switch (fieldItem.getType()) {
                case "Text":
                case "MemoBox":
                case "StaticBox":
                    String str = getText(fieldItem.getText(), orderobj);
                    if (!TextUtils.isEmpty(str)) {
                        // Size defaults to 16 when zero and is multiplied by 1.8 to get pixels.
                        // Example: 10 becomes 18 px.
                        float fontSize = fieldItem.getFontsize() == 0 ? 16 : fieldItem.getFontsize();
                        fontSize = fontSize * 1.8f;//转为毫米

                        textPaint.setTextSize(fontSize);
                        textPaint.setStrikeThruText(false);
                        textPaint.setUnderlineText(false);
                        textPaint.setStyle(Paint.Style.FILL);
                        textPaint.setTypeface(fieldItem.isFontbold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                        // For text, a barcode direction containing "Top" rotates it 90 degrees
                        // about its top-left point; such text is drawn as one line with its
                        // baseline at top, without wrapping or line splitting.
                        boolean isOrigin = false;
                        if (!TextUtils.isEmpty(fieldItem.getBarcodedirection())) {
                            if (fieldItem.getBarcodedirection().contains("Top")) {
                                isOrigin = true;
                            }
                        }
                        if (isOrigin) {
                            canvas.rotate(90, left, top);
                            canvas.drawText(str, left, top, textPaint);
                            canvas.rotate(-90, left, top);
                        } else {
                            if (fieldItem.isWordWrap()) {
                                // StaticLayout wraps to the item width in pixels using measured
                                // glyph widths, with no height limit.
                                StaticLayout layout = new StaticLayout(str, textPaint, w,
                                        Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
                                        false);
                                canvas.save();
                                canvas.translate(left, top);
                                layout.draw(canvas);
                                canvas.restore();
                            } else {
                                // Each line's baseline is set to top - ascent (ascent is
                                // negative), so glyph tops line up with the item top; lines
                                // advance by the font size plus 4, for example 22 px for 18 px
                                // text.
                                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                                String[] lines = str.split("\r\n");

                                for (String text : lines) {

                                    // 输出行文本
                                    canvas.drawText(text, left, top - fontMetrics.ascent, textPaint);

                                    // 更新y坐标
                                    top += (int) (fontSize + 4);
                                }

                            }

                        }
                    }
                    break;
                case "Line":
                    paint.setStyle(Paint.Style.FILL);
                    paint.setStrokeWidth(1.0f);
                    paint.setColor(Color.BLACK);
                    // Lines run from (left, top) to (left + w, top + h), 1 pixel wide, so a
                    // horizontal line has h of zero and a diagonal box gives a diagonal line.
                    canvas.drawLine(left, top, left + w, top + h, paint);
                    break;
                case "BarCode":
                    str = getText(fieldItem.getText(), orderobj);
                    // continue here acts on the item loop, skipping to the next item when the text
                    // is empty.
                    if (TextUtils.isEmpty(str)) continue;
                    boolean isOrigin = false;
                    if (!TextUtils.isEmpty(fieldItem.getBarcodedirection())) {
                        if (fieldItem.getBarcodedirection().contains("Top")) {
                            isOrigin = true;
                        }
                    }
                    Bitmap bit = null;
                    if (fieldItem.getBarcodeType().equals("QRCode")) {
                        //二维码
                        bit = createQRCode(str, w, h);
                    } else {
                        //一维码
                        if (isOrigin) {
                            // A "Top" barcode is generated with width and height swapped so that
                            // after the 90-degree turn below it fills the item box.
                            bit = createBarCode(str, h, w);
                        } else {
                            bit = createBarCode(str, w, h);
                        }
                    }
                    // Encoding failures return null from the helpers and the item is skipped.
                    if (bit == null) continue;
                    if (isOrigin) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        matrix.postScale(1, 1);
                        Bitmap make = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                        if (make != null) {
                            canvas.drawBitmap(make, left, top, paint);
                        }
                    } else {
                        canvas.drawBitmap(bit, left, top, paint);
                    }
                    break;
                case "Picture":
                    byte[] decode = Base64.decode(fieldItem.getPicture(), Base64.DEFAULT);
                    // Pictures are decoded and scaled to w × h; a "Top" direction turns the scaled
                    // picture 90 degrees, so its drawn size becomes h × w.
                    Bitmap bitmap = getByte2Bitmap(decode, w, h);
                    if (bitmap == null) continue;

                    boolean isOrigin_pic = false;
                    if (!TextUtils.isEmpty(fieldItem.getBarcodedirection())) {
                        if (fieldItem.getBarcodedirection().contains("Top")) {
                            isOrigin_pic = true;
                        }
                    }
                    if (isOrigin_pic) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        matrix.postScale(1, 1);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        if (bitmap != null) {
                            canvas.drawBitmap(bitmap, left, top, paint);
                        }
                    } else {
                        canvas.drawBitmap(bitmap, left, top, paint);
                    }
                    break;
            }
        }
        // Rotate180 turns the finished page 180 degrees and takes precedence over landscape
        // handling; otherwise a landscape page goes through rotateBitmap(bmp), which turns it 90
        // degrees only when it is wider than tall.
        if (!TextUtils.isEmpty(report.getPrintRotation())) {
            if (report.getPrintRotation().equals("Rotate180")) {
                bmp = rotateBitmap(bmp, 180, 1.0f);
            } else {

                if (tsc_direction == 3) {
                    bmp = rotateBitmap(bmp);
                }
            }
        } else {
            if (tsc_direction == 3) {
                bmp = rotateBitmap(bmp);
            }
        }
        //清空资源
        System.gc();
        // For a portrait page with no rotation this is the drawn canvas bitmap itself, otherwise a
        // rotated copy; the routines in this class recycle it after sending.
        return bmp;
    }

    /**
     * Builds each copy as a label on BluetoothGprinter: setup with the page size in millimetres,
     * clear the buffer, add text, bars, codes and images, then print one label. With print
     * rotation "Rotate180" every coordinate is mirrored through the page (x to page_W - x, y to
     * page_H - y) and elements use 180 or 270 degrees; otherwise coordinates are used as given
     * with 0 or 90 degrees. Item errors are printed and skipped; only a failed setup returns
     * false.
     */
    private boolean 佳博打印(GridReport report, JSONObject object, int startIndex, int orderCount) {
        String direction = TextUtils.isEmpty(report.getDirection()) ? "" : report.getDirection();
        int tsc_direction = 0;
        boolean islandscape = direction.equals("Landscape");
        if (islandscape) {
            tsc_direction = 3;
        }
        int page_W = (int) (report.getWidth() * 80);
        int page_H = (int) (report.getHeight() * 80);
        if (page_W > maxWidth) page_W = maxWidth;
        // fastjson's getBooleanValue yields false for a missing key, so the feed after each label
        // stays on unless the order sets SpecialTemplate.
        boolean SpecialTemplate = object.getBooleanValue("SpecialTemplate");
        if (!TextUtils.isEmpty(report.getPrintRotation()) && report.getPrintRotation().equals("Rotate180")) {
                for (int i = startIndex; i < startIndex + orderCount; i++) {
                    JSONObject orderobj = object;
                    setLableIndex(orderobj, i);
                    // Size is sent in millimetres (cm × 10, truncated). Example: 7.5 × 5 cm gives
                    // 75 × 50. The label-paper flag is passed as 1 or 0, and a false result ends
                    // the job.
                    if (!gprinter.setup((int) (report.getWidth() * 10), (int) (report.getHeight() * 10), 8, 4, 0, islable_paper ? 1 : 0, 0))
                        return false;
                    // The buffer is cleared once per copy, before that copy's items are added.
                    gprinter.clearbuffer();
                        for (GridReport.FieldItem fieldItem : report.getItem()) {
                            int y = gp_cm2px(fieldItem.getTop()) + 0;
                            int x = gp_cm2px(fieldItem.getLeft()) + 0;
                            int h = gp_cm2px(fieldItem.getHeight());
                            int w = gp_cm2px(fieldItem.getWidth());
                            try {
                            switch (fieldItem.getType()) {
                                case "Text":
                                case "MemoBox":
                                case "StaticBox":
                                    String str = getText(fieldItem.getText(), orderobj);
                                    if (TextUtils.isEmpty(str)) continue;
                                    // Template size / 10, truncated, picks the multiplier and line
                                    // pitch: 10-19 gives MUL_1 and 24, 20-29 MUL_2 and 48, 30-39
                                    // MUL_3 and 64, 40-69 MUL_4 to MUL_6 with 96; sizes below 10,
                                    // or 70 and above, fall back to MUL_1 and 24.
                                    int fontSize = (int) fieldItem.getFontsize() / 10;
                                    LabelCommand.FONTMUL mul = LabelCommand.FONTMUL.MUL_1;
                                    int word_h = 24;
                                    switch (fontSize) {
                                        case 1:
                                            mul = LabelCommand.FONTMUL.MUL_1;
                                            word_h = 24;
                                            break;
                                        case 2:
                                            mul = LabelCommand.FONTMUL.MUL_2;
                                            word_h = 48;
                                            break;
                                        case 3:
                                            mul = LabelCommand.FONTMUL.MUL_3;
                                            word_h = 64;
                                            break;
                                        case 4:
                                            mul = LabelCommand.FONTMUL.MUL_4;
                                            word_h = 96;
                                            break;
                                        case 5:
                                            mul = LabelCommand.FONTMUL.MUL_5;
                                            word_h = 96;
                                            break;
                                        case 6:
                                            mul = LabelCommand.FONTMUL.MUL_6;
                                            word_h = 96;
                                            break;
                                        default:
                                            mul = LabelCommand.FONTMUL.MUL_1;
                                            word_h = 24;
                                            break;
                                    }
                                    // Landscape swaps axes (x = page_W - y, y = old x); portrait
                                    // shifts x right by 10 dots in this mirrored path.
                                    if (tsc_direction == 3) {//横向，
                                        int t_x = page_W - y;
                                        y = x;
                                        x = t_x;
                                    } else {
                                        x = x + 10;
                                    }
                                    if (fieldItem.isWordWrap()) {
                                        //只按宽度自动换行
                                        int x_w = w / word_h;
                                        if (x_w == 0) x_w = 1;
                                        int ek = 0;
                                        // The start point is mirrored to (page_W - x, page_H - y)
                                        // and text uses 180 degrees, or 270 in landscape;
                                        // following lines move up by the accumulated height in
                                        // portrait and right in landscape.
                                        int ax = (page_W - x);
                                        int ay = (page_H - y);
                                        int hh = 0;
                                        while (str.length() > ek) {
                                            int ek1 = ek + x_w;
                                            int z = str.length() < ek1 ? str.length() : ek1;
                                            String tx = str.substring(ek, z);
                                            gprinter.addText(ax, ay, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, tsc_direction == 0 ? LabelCommand.ROTATION.ROTATION_180 : LabelCommand.ROTATION.ROTATION_270, mul, mul, tx);
                                            hh = hh + word_h;
                                            if (tsc_direction == 3) {
                                                ax = page_W - x + hh;
                                            } else {
                                                ay = page_H - y - hh;
                                            }
                                            ek = ek1;
                                            if (hh > h) break;
                                        }
                                    } else {
                                        String[] lines = str.split("\r\n");
                                        int ex = (page_W - x);
                                        int ey = (page_H - y);
                                        for (String text : lines) {
                                            // 输出行文本
                                            gprinter.addText(ex, ey,
                                                    LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                                    tsc_direction == 0 ? LabelCommand.ROTATION.ROTATION_180 : LabelCommand.ROTATION.ROTATION_270,
                                                    mul, mul, text);
                                            if (tsc_direction == 3) {
                                                // Unwrapped lines step by word_h - 2, rightwards in
                                                // landscape and upwards in portrait, with no height
                                                // cut-off.
                                                ex = ex + word_h - 2;
                                            } else {
                                                ey = ey - word_h + 2;
                                            }
                                        }
                                    }
                                    break;
                                case "Line":
                                    int line_w = gp_cm2px(fieldItem.getWidth());
                                    int line_h = gp_cm2px(fieldItem.getHeight());
                                    int right = x + line_w;
                                    int bottom = y + line_h;
                                    // Normalises reversed lines so a vertical line runs from the
                                    // smaller y and a horizontal one from the smaller x. Example:
                                    // a vertical item with height -40 at y 200 becomes y 160 to
                                    // 200.
                                    if (x == right && y > bottom) {
                                        int temp = y;
                                        y = bottom;
                                        bottom = temp;
                                    }
                                    if (y == bottom && x > right) {
                                        int temp = x;
                                        x = right;
                                        right = temp;
                                    }

                                    // Bars are filled rectangles 2 dots thick. In portrait the
                                    // rectangle is mirrored: a horizontal line starts at (page_W -
                                    // right - 10, page_H - y), a vertical one at (page_W - x - 10,
                                    // page_H - bottom). Example: page 576 × 480, horizontal line x
                                    // 40 to 240 at y 100 gives a bar at (326, 380) of width 200.
                                    if (tsc_direction == 3) {
                                        int t_x = page_W - y;
                                        if (x == right) {
                                            // In landscape a vertical template line becomes a
                                            // horizontal bar ending at page_W - y, and a
                                            // horizontal one becomes a vertical bar at x = page_W
                                            // - y; both start at y = old x.
                                            gprinter.addBar(t_x - line_h, x, line_h, 2);
                                        } else {
                                            gprinter.addBar(t_x, x, 2, line_w);
                                        }
                                    } else {
                                        if (y == bottom) {
                                            gprinter.addBar(page_W - right - 10, page_H - y, line_w, 2);
                                        } else {
                                            gprinter.addBar(page_W - x - 10, page_H - bottom, 2, line_h);
                                        }

                                    }
                                    break;
                                case "BarCode":
                                    str = getText(fieldItem.getText(), orderobj);
                                    if (fieldItem.getBarcodeType().equals("QRCode")) {
                                        //二维码
                                        int bar_w = Math.min(w, h); //方向不影响二维码
                                        int t_x1, t_y1;
                                        if (tsc_direction == 3) {
                                            t_x1 = page_W - y - bar_w - 10;
                                            t_y1 = x;
                                        } else {
                                            t_x1 = x + 10;
                                            t_y1 = y;
                                        }
                                        // Module size = side / 30; the code is placed at the
                                        // mirrored point (page_W - t_x1, page_H - t_y1) with
                                        // 180-degree rotation in both orientations.
                                        int w_m = bar_w / 30;
                                        LabelCommand.EEC eec = LabelCommand.EEC.LEVEL_L;
                                        gprinter.addQRCode(page_W - t_x1, page_H - t_y1, eec, w_m, LabelCommand.ROTATION.ROTATION_180, str);

                                    } else {
                                        int bar_w = Math.min(w, h);
                                        //一维码
                                        boolean isOrigin = false;
                                        // w is made the longer side so the bar scale below follows
                                        // the code's length; bar_w, the shorter side, was taken
                                        // before the swap and becomes the bar height.
                                        if (h > w) {//反向
                                            int temp_w = w;
                                            w = h;
                                            h = temp_w;
                                        }
                                        //缩放几倍
                                        int beishu = w / str.length();
                                        // Scale = (w / characters) / 7.5, truncated and clamped to
                                        // 3..5, and used for both the narrow and wide values. An
                                        // empty text divides by zero just above; the catch below
                                        // prints the trace and skips the item.
                                        beishu = (int) (beishu / 7.5);
                                        if (beishu < 3) beishu = 3;
                                        if (beishu > 5) beishu = 5;
                                        if (!TextUtils.isEmpty(fieldItem.getBarcodedirection())) {
                                            if (fieldItem.getBarcodedirection().contains("Top")) {
                                                isOrigin = true;
                                            }
                                        }
                                        if (tsc_direction == 3) {
                                            int t_x1 = page_W - y;
                                            int t_y1 = x + (isOrigin ? w : 0);
                                            // The command is formatted directly: x, y, the code
                                            // type "128", height bar_w, 0, the rotation, the scale
                                            // twice and the quoted text. Rotation in landscape is
                                            // 180 for "Top" codes and 270 otherwise, with y moved
                                            // by w for "Top" codes.
                                            gprinter.sendcommand(String.format("BARCODE %s, %s, \"128\", %s, 0, %s, %s, %s, \"%s\"\n", t_x1, t_y1, bar_w, isOrigin ? 180 : 270, beishu, beishu, str));

                                        } else {

                                            // Portrait mirrored position: x = page_W - (x + 10,
                                            // plus h for "Top" codes), y = page_H - y; rotation is
                                            // 270 for "Top" codes and 180 otherwise.
                                            int t_x1 = page_W - (x + (10 + (isOrigin ? h : 0)));
                                            int t_y1 = page_H - y;
                                            gprinter.sendcommand(String.format("BARCODE %s, %s, \"128\", %s, 0, %s, %s, %s, \"%s\"\n", t_x1, t_y1, bar_w, isOrigin ? 270 : 180, beishu, beishu, str));
                                        }
                                    }
                                    break;
                                case "Picture":
                                    int pic_w = gp_cm2px(fieldItem.getWidth());
                                    int pic_h = gp_cm2px(fieldItem.getHeight());
                                    byte[] decode = Base64.decode(fieldItem.getPicture(), Base64.DEFAULT);
                                    // A picture that fails to decode leaves bitmap null, and the
                                    // rotation below then throws; the catch skips the item.
                                    Bitmap bitmap = getByte2Bitmap(decode, pic_w, pic_h);
                                    int t_x1, t_y1;
                                    if (tsc_direction == 3) {
                                        // In landscape this x simplifies to y + min(pic_w, pic_h)
                                        // and the picture is turned 270 degrees; in portrait it is
                                        // turned 180 degrees and anchored at the mirrored far
                                        // corner, (page_W - (x + 10 + pic_w), page_H - (y +
                                        // pic_h)).
                                        t_x1 = page_W - (page_W - y - Math.min(pic_w, pic_h));
                                        t_y1 = page_H - y;
                                        Matrix matrix = new Matrix();
                                        matrix.postRotate(270);
                                        matrix.postScale(1, 1);
                                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    } else {
                                        t_x1 = page_W - (x + 10 + pic_w);
                                        t_y1 = page_H - (y + pic_h);
                                        Matrix matrix = new Matrix();
                                        matrix.postRotate(180);
                                        matrix.postScale(1, 1);
                                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    }
                                    if (bitmap == null) continue;
                                    gprinter.printBitmap(t_x1, t_y1, bitmap.getWidth(), bitmap);

                                    break;
                            }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // One label is printed per copy, after all items are added.
                        gprinter.printlabel(1, 1);
                        if (!SpecialTemplate && !islable_paper) {
                            gprinter.addFeed(60);//在标签纸和优惠券打印模板下不需要使用分页符
                        }

                }

        } else {
            // Unrotated path: the same steps as above, with coordinates taken straight from the
            // template and rotations of 0, or 90 in landscape.
            for (int i = startIndex; i < startIndex + orderCount; i++) {
                JSONObject orderobj = object;
                setLableIndex(orderobj, i);
                if (!gprinter.setup((int) (report.getWidth() * 10), (int) (report.getHeight() * 10), 8, 4, 0, islable_paper ? 1 : 0, 0))
                    return false;
                gprinter.clearbuffer();
                    for (GridReport.FieldItem fieldItem : report.getItem()) {

                        int x = gp_cm2px(fieldItem.getLeft()) + 0;
                        int y = gp_cm2px(fieldItem.getTop()) + 0;
                        int w = gp_cm2px(fieldItem.getWidth());
                        int h = gp_cm2px(fieldItem.getHeight());
                        try {
                        switch (fieldItem.getType()) {
                            case "Text":
                            case "MemoBox":
                            case "StaticBox":
                                String str = getText(fieldItem.getText(), orderobj);
                                if (TextUtils.isEmpty(str)) continue;
                                int fontSize = (int) fieldItem.getFontsize() / 10;
                                LabelCommand.FONTMUL mul = LabelCommand.FONTMUL.MUL_1;
                                int word_h = 24;
                                switch (fontSize) {
                                    case 1:
                                        mul = LabelCommand.FONTMUL.MUL_1;
                                        word_h = 24;
                                        break;
                                    case 2:
                                        mul = LabelCommand.FONTMUL.MUL_2;
                                        word_h = 48;
                                        break;
                                    case 3:
                                        mul = LabelCommand.FONTMUL.MUL_3;
                                        word_h = 64;
                                        break;
                                    case 4:
                                        mul = LabelCommand.FONTMUL.MUL_4;
                                        word_h = 96;
                                        break;
                                    case 5:
                                        mul = LabelCommand.FONTMUL.MUL_5;
                                        word_h = 96;
                                        break;
                                    case 6:
                                        mul = LabelCommand.FONTMUL.MUL_6;
                                        word_h = 96;
                                        break;
                                    default:
                                        mul = LabelCommand.FONTMUL.MUL_1;
                                        word_h = 24;
                                        break;
                                }

                                // Landscape maps x to page_W - y and y to the old x; portrait
                                // positions are unchanged.
                                if (tsc_direction == 3) {//横向，
                                    int t_x = page_W - y;
                                    y = x;
                                    x = t_x;
                                } else {
                                    x = x + 0;
                                }
                                if (fieldItem.isWordWrap()) {
                                    //只按宽度自动换行
                                    int x_w = w / word_h;
                                    if (x_w == 0) x_w = 1;
                                    int ek = 0;
                                    int ax = x;
                                    int ay = y;
                                    int hh = 0;
                                    while (str.length() > ek) {
                                        int ek1 = ek + x_w;
                                        int z = str.length() < ek1 ? str.length() : ek1;
                                        String tx = str.substring(ek, z);
                                        // Wrapped chunks move down by word_h in portrait and left
                                        // in landscape, stopping after the line where the total
                                        // first passes the item height.
                                        gprinter.addText(ax, ay, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, tsc_direction == 0 ? LabelCommand.ROTATION.ROTATION_0 : LabelCommand.ROTATION.ROTATION_90, mul, mul, tx);
                                        hh = hh + word_h;
                                        if (tsc_direction == 3) {
                                            ax = x - hh;
                                        } else {
                                            ay = y + hh;
                                        }
                                        ek = ek1;
                                        if (hh > h) break;
                                    }
                                } else {
                                    String[] lines = str.split("\r\n");
                                    int ax = x;
                                    int ay = y;
                                    for (String text : lines) {
                                        // 输出行文本
                                        gprinter.addText(ax, ay,
                                                LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
                                                tsc_direction == 0 ? LabelCommand.ROTATION.ROTATION_0 : LabelCommand.ROTATION.ROTATION_90,
                                                mul, mul, text);
                                        if (tsc_direction == 3) {
                                            // Unwrapped lines step by word_h + 2, with no height
                                            // limit.
                                            ax = ax - word_h - 2;
                                        } else {
                                            ay = ay + word_h + 2;
                                        }
                                    }
                                }
                                break;
                            case "Line":
                                int line_w = gp_cm2px(fieldItem.getWidth());
                                int line_h = gp_cm2px(fieldItem.getHeight());
                                int right = x + line_w;
                                int bottom = y + line_h;
                                if (x == right && y > bottom) {
                                    int temp = y;
                                    y = bottom;
                                    bottom = temp;
                                }
                                if (y == bottom && x > right) {
                                    int temp = x;
                                    x = right;
                                    right = temp;
                                }
                                if (tsc_direction == 3) {
                                    int t_x = page_W - y;
                                    if (x == right) {
                                        gprinter.addBar(t_x - line_h, x, line_h, 2);
                                    } else {
                                        gprinter.addBar(t_x, x, 2, line_w);
                                    }
                                } else {
                                    if (y == bottom) {
                                        // Portrait bars sit at the template position: width line_w
                                        // for horizontal lines, height line_h for vertical ones, 2
                                        // dots thick.
                                        gprinter.addBar(x, y, line_w, 2);
                                    } else {
                                        gprinter.addBar(x, y, 2, line_h);
                                    }

                                }
                                break;
                            case "BarCode":
                                str = getText(fieldItem.getText(), orderobj);
                                if (fieldItem.getBarcodeType().equals("QRCode")) {
                                    //二维码
                                    int bar_w = Math.min(w, h); //方向不影响二维码
                                    int t_x1, t_y1;
                                    if (tsc_direction == 3) {
                                        t_x1 = page_W - y - bar_w - 0;
                                        t_y1 = x;
                                    } else {
                                        t_x1 = x + 0;
                                        t_y1 = y;
                                    }
                                    int w_m = bar_w / 30;
                                    LabelCommand.EEC eec = LabelCommand.EEC.LEVEL_L;
                                    // QR codes in this path always use rotation 0, also in
                                    // landscape, where only the position is mapped.
                                    gprinter.addQRCode(t_x1, t_y1, eec, w_m, LabelCommand.ROTATION.ROTATION_0, str);

                                } else {
                                    //一维码
                                    boolean isOrigin = false;
                                    int bar_w = Math.min(w, h);
                                    if (h > w) {//反向
                                        int temp_w = w;
                                        w = h;
                                        h = temp_w;
                                    }
                                    //缩放几倍
                                    int beishu = w / str.length();
                                    // Same clamped 3..5 scale as the mirrored path. Example: w 480
                                    // for 8 characters gives 60, then 8, clamped to 5.
                                    beishu = (int) (beishu / 7.5);
                                    if (beishu < 3) beishu = 3;
                                    if (beishu > 5) beishu = 5;
                                    if (!TextUtils.isEmpty(fieldItem.getBarcodedirection())) {
                                        if (fieldItem.getBarcodedirection().contains("Top")) {
                                            isOrigin = true;
                                        }
                                    }

                                    if (tsc_direction == 3) {
                                        int t_x1 = page_W - y;
                                        int t_y1 = x + (isOrigin ? w : 0);
                                        // Rotation is 90 for ordinary landscape codes and 0 for
                                        // "Top" ones, whose y is moved by w.
                                        gprinter.sendcommand(String.format("BARCODE %s, %s, \"128\", %s, 0, %s, %s, %s, \"%s\"\n", t_x1, t_y1, bar_w, isOrigin ? 0 : 90, beishu, beishu, str));

                                    } else {
                                        int t_x1 = x + (isOrigin ? h : 0);
                                        int t_y1 = y;
                                        // Portrait "Top" codes rotate 90 degrees and shift x by h;
                                        // ordinary ones print at (x, y) with rotation 0.
                                        gprinter.sendcommand(String.format("BARCODE %s, %s, \"128\", %s, 0, %s, %s, %s, \"%s\"\n", t_x1, t_y1, bar_w, isOrigin ? 90 : 0, beishu, beishu, str));
                                    }
                                }
                                break;
                            case "Picture":
                                int pic_w = gp_cm2px(fieldItem.getWidth());
                                int pic_h = gp_cm2px(fieldItem.getHeight());
                                byte[] decode = Base64.decode(fieldItem.getPicture(), Base64.DEFAULT);
                                Bitmap bitmap = getByte2Bitmap(decode, pic_w, pic_h);
                                int t_x1, t_y1;
                                // Landscape pictures turn 90 degrees and go to x = page_W - y -
                                // min(pic_w, pic_h), y = old x.
                                if (tsc_direction == 3) {
                                    t_x1 = page_W - y - Math.min(pic_w, pic_h);
                                    t_y1 = x;
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(90);
                                    matrix.postScale(1, 1);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                } else {
                                    t_x1 = x + 0;
                                    t_y1 = y;
                                }
                                if (bitmap != null)
                                    gprinter.printBitmap(t_x1, t_y1, bitmap.getWidth(), bitmap);

                                break;
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    gprinter.printlabel(1, 1);
                    if (!SpecialTemplate && !islable_paper) {
                        gprinter.addFeed(60);//在标签纸和优惠券打印模板下不需要使用分页符
                    }
            }
        }
        return true;
    }


    /**
     * Builds each copy as a page on ZicoxPrinter: pageSetup, draw items in dots, then print. Like
     * 佳博打印 it has a mirrored path for "Rotate180" and a direct path. A failed print returns false
     * immediately; item exceptions are not caught here and propagate.
     */
    private boolean 芝柯打印(GridReport report, JSONObject object, int startIndex, int orderCount) {
        String direction = TextUtils.isEmpty(report.getDirection()) ? "" : report.getDirection();
        int tsc_direction = 0;
        boolean islandscape = direction.equals("Landscape");
        if (islandscape) {
            tsc_direction = 3;
        }
        int page_W = (int) (report.getWidth() * 80);
        int page_H = (int) (report.getHeight() * 80);
        // Names containing "HDT334" skip the 576-dot width cap.
        if (!device_name.contains("HDT334")) {
            if (page_W > maxWidth) page_W = maxWidth;
        }

        if (!TextUtils.isEmpty(report.getPrintRotation()) && report.getPrintRotation().equals("Rotate180")) {
                for (int i = startIndex; i < startIndex + orderCount; i++) {
                    JSONObject orderobj = object;
                    setLableIndex(orderobj,i);
                    // The page is set up once per copy, before its items are drawn.
                    zicoxPrinter.pageSetup(page_W, page_H);
                    for (GridReport.FieldItem fieldItem : report.getItem()) {

                        int x = zp_cm2px(fieldItem.getLeft());
                        int y = zp_cm2px(fieldItem.getTop());
                        int w = zp_cm2px(fieldItem.getWidth());
                        int h = zp_cm2px(fieldItem.getHeight());
                        switch (fieldItem.getType()) {
                            case "Text":
                            case "MemoBox":
                            case "StaticBox":
                                String str = getText(fieldItem.getText(), orderobj);
                                if (TextUtils.isEmpty(str)) continue;
                                // getfontSize gives the driver's size level from the template
                                // size, while a separate doubled size sets the line pitch at 0.8
                                // of it. Example: size 12 gives level 3 and a pitch of 19 dots.
                                int fontSize = getfontSize(fieldItem.getFontsize());
                                float fontsize = (fieldItem.getFontsize() == 0 ? 16 : fieldItem.getFontsize()) * 2;
                                boolean isbold = fieldItem.isFontbold();
                                if (tsc_direction == 3) {//横向，
                                    int t_x = page_W - y;
                                    y = x;
                                    x = t_x;
                                }
                                int word_h2 = (int) (fontsize * 0.8);//文字高度 要乘0.8
                                if (fieldItem.isWordWrap()) {
                                    //只按宽度自动换行
                                    int x_w = w / word_h2;
                                    if (x_w == 0) x_w = 1;
                                    int ek = 0;
                                    // In the mirrored path text starts at (page_W - x, page_H -
                                    // y), with rotation code 2 passed in portrait and 1 in
                                    // landscape; following lines move up, or right in landscape,
                                    // by the pitch.
                                    int ax = page_W - x;
                                    int ay = page_H - y;
                                    int hh = 0;
                                    while (str.length() > ek) {
                                        int ek1 = ek + x_w;
                                        int z = str.length() < ek1 ? str.length() : ek1;
                                        String tx = str.substring(ek, z);
                                        zicoxPrinter.drawText(ax, ay, tx, fontSize, tsc_direction == 0 ? 2 : 1, isbold ? 1 : 0, false, false);
                                        hh = hh + word_h2;
                                        if (tsc_direction == 3) {
                                            ax = page_W - x + hh;
                                        } else {
                                            ay = page_H - y - hh;
                                        }
                                        ek = ek1;
                                        if (hh > h) break;
                                    }
                                } else {
                                    String[] lines = str.split("\r\n");
                                    int hh = 0;
                                    int ax = page_W - x;
                                    int ay = page_H - y;
                                    for (String text : lines) {
                                        // 输出行文本
                                        zicoxPrinter.drawText(ax, ay, text, fontSize, tsc_direction == 0 ? 2 : 1, isbold ? 1 : 0, false, false);
                                        hh = hh + word_h2;
                                        if (tsc_direction == 3) {
                                            ax = page_W - x + hh;
                                        } else {
                                            ay = page_H - y - hh;
                                        }
                                        if (hh > h) break;
                                    }
                                }
                                break;
                            case "Line":
                                int right = x + w;
                                int bottom = y + h;
                                if (tsc_direction == 3) {
                                    // Mirrored lines: portrait endpoints become (page_W - right,
                                    // page_H - bottom) to (page_W - x, page_H - y); landscape uses
                                    // (page_W - bottom, right) to (page_W - y, x); both 2 dots
                                    // wide.
                                    zicoxPrinter.drawLine(2, page_W - bottom, right, page_W - y, x, true);
                                } else {
                                    zicoxPrinter.drawLine(2, page_W - right, page_H - bottom, page_W - x, page_H - y, true);
                                }
                                break;
                            case "BarCode":
                                str = getText(fieldItem.getText(), orderobj);
                                if (fieldItem.getBarcodeType().equals("QRCode")) {
                                    //二维码
                                    int bar_w = Math.min(w, h); //方向不影响二维码
                                    int t_x1, t_y1;
                                    if (tsc_direction == 3) {
                                        t_x1 = page_W - y - bar_w;
                                        t_y1 = x;

                                    } else {
                                        t_x1 = x;
                                        t_y1 = y;
                                    }
                                    int w_m = bar_w / 30;
                                    // The QR origin is also offset by its side, so the code
                                    // occupies the mirror image of its template square: x = page_W
                                    // - t_x1 - bar_w, y = page_H - t_y1 - bar_w.
                                    zicoxPrinter.drawQrCode(page_W - t_x1 - bar_w, page_H - t_y1 - bar_w, str, 0, w_m, 10);

                                } else {
                                    int bar_w = Math.min(w, h);
                                    //一维码
                                    boolean isOrigin = false;
                                    if (!TextUtils.isEmpty(fieldItem.getBarcodedirection())) {
                                        if (fieldItem.getBarcodedirection().contains("Top")) {
                                            isOrigin = true;
                                        }
                                    }
                                    if (tsc_direction == 3) {
                                        if (!isOrigin) {
                                            int t_x1 = page_W - y - bar_w;
                                            // This path passes a fixed scale of 3 for every
                                            // barcode rather than computing one from the text
                                            // length.
                                            zicoxPrinter.drawBarCode(t_x1, x + w, str, 1, true, 3, bar_w);
                                        } else {
                                            int t_x1 = y + w - bar_w;
                                            int t_y1 = x;
                                            zicoxPrinter.drawBarCode(t_x1, t_y1, str, 1, false, 3, bar_w);
                                        }
                                    } else {
                                        if (!isOrigin) {
                                            // Portrait mirrored codes: ordinary ones start at
                                            // (page_W - x - w - bar_w, page_H - y - bar_w), "Top"
                                            // ones at (page_W - x - bar_w, page_H - y - w) with
                                            // the rotation flag set.
                                            int t_x1 = page_W - x - w - bar_w;
                                            int t_y1 = page_H - y - bar_w;
                                            zicoxPrinter.drawBarCode(t_x1, t_y1, str, 1, false, 3, bar_w);
                                        } else {
                                            int t_x1 = page_W - x - bar_w;
                                            int t_y1 = page_H - y - w;
                                            zicoxPrinter.drawBarCode(t_x1, t_y1, str, 1, true, 3, bar_w);
                                        }
                                    }
                                }
                                break;
                            case "Picture":
                                int pic_w = zp_cm2px(fieldItem.getWidth());
                                int pic_h = zp_cm2px(fieldItem.getHeight());
                                byte[] decode = Base64.decode(fieldItem.getPicture(), Base64.DEFAULT);
                                Bitmap bitmap = getByte2Bitmap(decode, pic_w, pic_h);
                                if (bitmap == null) continue;
                                // In landscape the picture is turned 90 degrees and y is replaced
                                // by the old x while x keeps its template value; in portrait it is
                                // turned 180 degrees. Both are drawn at the mirrored point (page_W
                                // - x - w, page_H - y - h).
                                if (tsc_direction == 3) {
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(90);
                                    matrix.postScale(1, 1);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    y = x;
                                } else {
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(180);
                                    matrix.postScale(1, 1);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                }

                                zicoxPrinter.drawGraphic(page_W - x - w, page_H - y - h, bitmap.getWidth(), bitmap.getHeight(), bitmap);
                                break;
                        }
                    }
                    if(!zicoxPrinter.print(0,islable_paper?1:0))return  false;
                    // Waits 500 ms after each mirrored copy before the next page is set up; the
                    // direct path has no such pause.
                    SystemClock.sleep(500);
                }
        }else {

            for (int i = startIndex; i < startIndex + orderCount; i++) {
                JSONObject orderobj = object;
                setLableIndex(orderobj,i);
                zicoxPrinter.pageSetup(page_W, page_H);
                for (GridReport.FieldItem fieldItem : report.getItem()) {

                    int x = zp_cm2px(fieldItem.getLeft());
                    int y = zp_cm2px(fieldItem.getTop());
                    int w = zp_cm2px(fieldItem.getWidth());
                    int h = zp_cm2px(fieldItem.getHeight());
                    switch (fieldItem.getType()) {
                        case "Text":
                        case "MemoBox":
                        case "StaticBox":
                            String str = getText(fieldItem.getText(), orderobj);
                            if (TextUtils.isEmpty(str)) continue;
                            // Direct path: level from getfontSize and pitch from 0.8 × the doubled
                            // size as above, with tsc_direction itself (0 or 3) passed as the
                            // driver's rotation value.
                            int fontSize = getfontSize(fieldItem.getFontsize());
                            float fontsize = (fieldItem.getFontsize() == 0 ? 16 : fieldItem.getFontsize()) * 2;
                            boolean isbold = fieldItem.isFontbold();
                            if (tsc_direction == 3) {//横向，
                                int t_x = page_W - y;
                                y = x;
                                x = t_x;
                            }
                            int word_h2 = (int) (fontsize * 0.8);//文字高度 要乘0.8
                            if (fieldItem.isWordWrap()) {
                                //只按宽度自动换行
                                int x_w = w / word_h2;
                                if (x_w == 0) x_w = 1;
                                int ek = 0;
                                int ax = x;
                                int ay = y;
                                int hh = 0;
                                while (str.length() > ek) {
                                    int ek1 = ek + x_w;
                                    int z = str.length() < ek1 ? str.length() : ek1;
                                    String tx = str.substring(ek, z);
                                    zicoxPrinter.drawText(ax, ay, tx, fontSize, tsc_direction, isbold ? 1 : 0, false, false);
                                    hh = hh + word_h2;
                                    if (tsc_direction == 3) {
                                        ax = x - hh;
                                    } else {
                                        ay = y + hh;
                                    }
                                    ek = ek1;
                                    if (hh > h) break;
                                }
                            } else {
                                String[] lines = str.split("\r\n");
                                int ax = x;
                                int ay = y;
                                int hh = 0;
                                for (String text : lines) {
                                    // 输出行文本
                                    zicoxPrinter.drawText(ax, ay, text, fontSize, tsc_direction, isbold ? 1 : 0, false, false);
                                    hh = hh + word_h2;
                                    if (tsc_direction == 3) {
                                        ax = x - hh;
                                    } else {
                                        ay = y + hh;
                                    }
                                    if (hh > h) break;
                                }
                            }
                            break;
                        case "Line":
                            int right = x + w;
                            int bottom = y + h;

                            if (tsc_direction == 3) {
                                // Landscape lines map each endpoint (x, y) to (page_W - y, x).
                                zicoxPrinter.drawLine(2, page_W - y, x, page_W - bottom, right, true);
                            } else {
                                zicoxPrinter.drawLine(2, x, y, right, bottom, true);
                            }
                            break;
                        case "BarCode":
                            str = getText(fieldItem.getText(), orderobj);
                            // This path checks for an empty barcode type before comparing, so a
                            // missing type is drawn as a one-dimensional code.
                            if (!TextUtils.isEmpty(fieldItem.getBarcodeType()) && fieldItem.getBarcodeType().equals("QRCode")) {
                                //二维码
                                int bar_w = Math.min(w, h); //方向不影响二维码
                                int t_x1, t_y1;
                                if (tsc_direction == 3) {
                                    t_x1 = page_W - y - bar_w;
                                    t_y1 = x;

                                } else {
                                    t_x1 = x;
                                    t_y1 = y;
                                }
                                int w_m = bar_w / 30;
                                zicoxPrinter.drawQrCode(t_x1, t_y1, str, 0, w_m, 10);

                            } else {

                                // Non-QR barcodes with no text or whose text contains "http" are skipped.
                                if (TextUtils.isEmpty(str) || str.contains("http")) continue;
                                // bar_w, the shorter side, is taken before w and h are swapped and
                                // becomes the bar height; the scale from w / characters / 7.5 is
                                // clamped to 3..5.
                                int bar_w = Math.min(w, h);
                                //一维码
                                boolean isOrigin = false;
                                if (h > w) {//反向
                                    int temp_w = w;
                                    w = h;
                                    h = temp_w;
                                }
                                //缩放几倍
                                int beishu = w / str.length();
                                beishu = (int) (beishu / 7.5);
                                if (beishu < 3) beishu = 3;
                                if (beishu > 5) beishu = 5;
                                if (!TextUtils.isEmpty(fieldItem.getBarcodedirection())) {
                                    if (fieldItem.getBarcodedirection().contains("Top")) {
                                        isOrigin = true;
                                    }
                                }
                                // Landscape ordinary codes go to (page_W - y - bar_w, x + w) with
                                // the rotation flag set; "Top" codes go to (y + w - bar_w, x)
                                // without it.
                                if (tsc_direction == 3) {
                                    if (!isOrigin) {
                                        int t_x1 = page_W - y - bar_w;
                                        zicoxPrinter.drawBarCode(t_x1, x + w, str, 1, true, beishu, bar_w);
                                    } else {
                                        int t_x1 = y + w - bar_w;
                                        int t_y1 = x;
                                        zicoxPrinter.drawBarCode(t_x1, t_y1, str, 1, false, beishu, bar_w);
                                    }
                                } else {
                                    if (!isOrigin) {
                                        // Portrait ordinary codes print at (x, y); "Top" codes at
                                        // (x, y + w) with the rotation flag set.
                                        zicoxPrinter.drawBarCode(x, y, str, 1, false, beishu, bar_w);
                                    } else {
                                        zicoxPrinter.drawBarCode(x, y + w, str, 1, true, beishu, bar_w);
                                    }
                                }
                            }
                            break;
                        case "Picture":
                            int pic_w = zp_cm2px(fieldItem.getWidth());
                            int pic_h = zp_cm2px(fieldItem.getHeight());
                            byte[] decode = Base64.decode(fieldItem.getPicture(), Base64.DEFAULT);
                            Bitmap bitmap = getByte2Bitmap(decode, pic_w, pic_h);
                            if (bitmap == null) continue;
                            int t_x1, t_y1;
                            // Landscape pictures turn 90 degrees and go to (page_W - y -
                            // min(pic_w, pic_h), x); portrait pictures are drawn unrotated at (x,
                            // y).
                            if (tsc_direction == 3) {
                                t_x1 = page_W - y - Math.min(pic_w, pic_h);
                                t_y1 = x;
                                Matrix matrix = new Matrix();
                                matrix.postRotate(90);
                                matrix.postScale(1, 1);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            } else {
                                t_x1 = x;
                                t_y1 = y;
                            }
                            zicoxPrinter.drawGraphic(t_x1, t_y1, bitmap.getWidth(), bitmap.getHeight(), bitmap);
                            break;
                    }
                }
                // A false print result ends the job at once, leaving later copies unprinted.
                if(!zicoxPrinter.print(0,islable_paper?1:0))return  false;
            }
        }
        return true;
    }

    /**
     * Refreshes lablejob for copy i so getText can resolve copy-specific placeholders the order
     * lacks: "编号_序号" and "运单号_序号" join the order's value and the copy number with a hyphen, and
     * "序号" holds the number. Example: 编号 "A1" and copy 2 give "A1-2"; a missing 编号 gives "null-2",
     * because String.format prints null as "null".
     */
    private void setLableIndex(JSONObject orderobj,int i) {
        lablejob.put("编号_序号",String.format("%s-%s",orderobj.getString("编号"),i));
        lablejob.put("运单号_序号",String.format("%s-%s",orderobj.getString("运单号"),i));
        // The copy number is stored as an Integer; getText reads it back as a string.
        lablejob.put("序号",i);
        // "查货链接" supplies "查单链接" only when the order does not already have one; otherwise
        // the link of an earlier order is dropped.
        if(orderobj.containsKey("查货链接") && !orderobj.containsKey("查单链接")){
            lablejob.put("查单链接",orderobj.getString("查货链接"));
        }else{
            lablejob.remove("查单链接");
        }
    }

    //把字节数组转换为图片，并且进行压缩处理
    public Bitmap getByte2Bitmap(byte[] imgBytes, int del_w, int del_h) {
        // Null or empty input returns null.
        if (imgBytes == null || imgBytes.length <= 0) return null;
        try {
            // decodeByteArray returns null for undecodable data; the getWidth call then throws and
            // the outer catch returns null.
            Bitmap bit = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
            // When the image already has the requested size it is returned as decoded, with no
            // copy.
            if (bit.getWidth() == del_w && bit.getHeight() == del_h) return bit;
            // Width and height are scaled independently, so the aspect ratio is not kept. Example:
            // 200 × 100 into 160 × 160 uses factors 0.8 and 1.6.
            float scaleWidth = ((float) del_w) / bit.getWidth();
            float scaleHeight = ((float) del_h) / bit.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            try {
                Bitmap bmp = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                // The decoded original is recycled once the scaled copy exists, so only one bitmap
                // survives.
                bit.recycle();
                return bmp;
            } catch (Exception e) {
                Log.e("创建图片失败", e.getMessage());
                // If scaling fails the unscaled decode is returned, so callers may receive a
                // bitmap of a different size than requested.
                return bit;
            }

        } catch (Exception e) {
            Log.e("创建图片失败", e.getMessage());
            return null;
        }
    }


    private double zp_px2cm(int px) {
        return px / 80;
    }

    /**
     * Converts centimetres to dots at 80 per cm, truncating toward zero. Example: 1.25 cm gives
     * 100 and 0.01 cm gives 0.
     */
    private int gp_cm2px(double cm) {
        return (int) (cm * 80);
    }

    /**
     * Same conversion as gp_cm2px; the routines use one or the other with identical results.
     */
    private int zp_cm2px(double cm) {
        return (int) (cm * 80);
    }

    /**
     * Replaces each "[#key#]" in the template text with the order's value for key, or with
     * lablejob's value when the order has none; a missing or empty value becomes an empty string,
     * and text between and after placeholders is copied unchanged.
     */
    private String getText(String textStr, JSONObject orderobj) {
        int ptStart = textStr.indexOf("[#");
        int ptEnd = textStr.indexOf("#]");
        // Text without both markers is returned unchanged.
        if (ptStart == -1 || ptEnd == -1) return textStr;
        //定义个存储结果的变量
        String printText = "";
        printText = textStr.substring(0, ptStart);
        while (ptStart != -1) {
            ptEnd = textStr.indexOf("#]", ptStart);
            if (ptEnd == -1) break;
            String key = textStr.substring(ptStart + 2, ptEnd);
            // Only the part before the first colon is used as the key, so "[#编号:x#]" looks up 编号.
            String[] keys = key.split(":");
            String val = orderobj.getString(keys[0]);
            // lablejob is consulted only when the order returns null for the key, so order values
            // take precedence.
            if (val == null && lablejob.containsKey(keys[0])) {
                val = lablejob.getString(keys[0]);
            }
            printText = printText + (TextUtils.isEmpty(val) ? "" : val);
            ptEnd += 2;
            // The search resumes after the closing marker, and literal text up to the next opening
            // marker is appended.
            ptStart = textStr.indexOf("[#", ptEnd);
            if (ptStart != -1 && ptEnd < ptStart) {
                printText = printText + textStr.substring(ptEnd, ptStart);
            }
        }
        //循环完成以后可能还读剩下文字 把剩余的文字追加到printText 里面去
        if (ptEnd != -1 && textStr.length() - ptEnd > 0)
            printText = printText + textStr.substring(ptEnd);
        // Example: "单号[#编号#]/[#序号#]" with 编号 "A1", no 序号 in the order, and copy 3 gives "单号A1/3".
        // An opening "[#" with no later "#]" ends the scan, and it and the text after it are
        // dropped.
        return printText;
    }

    /**
     * 绘制二维码
     *
     * @param content 内容
     */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix) {
        // Empty content yields null.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // The text is encoded as GBK and the bytes reinterpreted one per char as ISO-8859-1,
            // ZXing's default for QR content, so the code carries the GBK bytes unchanged.
            String new_content = new String(content.getBytes("GBK"), "ISO-8859-1");
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // A margin of 0 removes the quiet zone around the code.
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new MultiFormatWriter().encode(new_content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            // The bitmap takes the matrix's own size, which can differ from the requested pixel
            // size.
            int width = matrix.getWidth();
            int height = matrix.getHeight();

            //创建一个用于保存二维码像素的数组，未设置的像素保持透明
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                //从上而下地扫描每个行
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[offset + x] = Color.BLACK;
                    }
                }
            }

            // Drawn onto the white page in drawbitmap, the transparent pixels show as white.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;
        } catch (Exception e) {
            Log.e("绘制二维码", "生成二维码出错：" + e.getMessage());
            return null;
        }
    }

    /**
     * 绘制条形码
     *
     * @param content 内容
     */
    public static Bitmap createBarCode(String content, int widthPix, int heightPix) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // Code 128 with ZXing's default margin; text that Code 128 cannot represent makes
            // encode throw, which is logged and returns null.
            BitMatrix matrix = writer.encode(content, BarcodeFormat.CODE_128, widthPix, heightPix);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            //创建一个用于保存条形码像素的数组，未设置的像素保持透明
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                //从上而下地扫描每个行
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[offset + x] = Color.BLACK;
                    }
                }
            }

            // Like the QR bitmap, set bits are black and the rest transparent.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            Log.e("绘制条形码", "生成条形码出错：" + e.getMessage());
            return null;
        }
    }

    //判断图片是否反向
    public Bitmap rotateBitmap(Bitmap map) {
        // A page wider than tall is turned 90 degrees. Example: 480 × 320 becomes 320 × 480.
        if (map.getWidth() > map.getHeight()) {
            return rotateBitmap(map, 90, 1f);
        }
        // A page exactly 580 dots wide that is not wider than tall is returned as the same object;
        // any other is copied through a 0-degree rotation.
        if (map.getWidth() == 580) return map;
        return rotateBitmap(map, 0, 1f);
    }

    //图片旋转与按大小缩放处理
    public Bitmap rotateBitmap(Bitmap origin, int alph, float scale) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // Rotation is applied before uniform scaling, and createBitmap sizes the result to the
        // transformed bounds, so a 90-degree turn swaps width and height.
        matrix.postRotate(alph);
        matrix.postScale(scale, scale);
        // Filtering smooths scaled pixels; the origin bitmap is left for the caller to recycle.
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    //按宽度进行缩放图片
    public Bitmap ZoomBitmap(Bitmap drawBit, float del_w) {
        // The scale factor is the target width over the current width, applied to both axes.
        // Example: 800 wide to 576 gives 0.72; a bitmap narrower than the target would be
        // enlarged, so the routines call this only when the bitmap is wider.
        float scaleNum = del_w / drawBit.getWidth(); //缩放的倍数
        // An exact match returns the same object instead of a copy.
        if (scaleNum == 1) return drawBit;
        return rotateBitmap(drawBit, 0, scaleNum);
    }

    /**
     * Maps a template font size to a driver size level 1..7 after defaulting zero to 16 and
     * doubling: below 20 gives 1, [20,24) 2, [24,36) 3, [36,48) 4, [48,64) 5, [64,72) 6, 72 and
     * above 7. Example: 12 gives 24 and level 3; zero gives 32 and level 3; 30 gives 60 and level
     * 5.
     */
    private static int getfontSize(float fontSize1) {
        int fontSize = 1;
        float fontsize = (fontSize1 == 0 ? 16 : fontSize1) * 2;
        if (fontsize > 16 && fontsize < 20) {
            fontSize = 1;
        } else if (fontsize >= 20 && fontsize < 24) {
            fontSize = 2;
        } else if (fontsize >= 24 && fontsize < 36) {
            fontSize = 3;
        } else if (fontsize >= 36 && fontsize < 48) {
            fontSize = 4;
        } else if (fontsize >= 48 && fontsize < 64) {
            fontSize = 5;
        } else if (fontsize >= 64 && fontsize < 72) {
            fontSize = 6;
        } else if (fontsize >= 72) {
            fontSize = 7;
        }
        return fontSize;
    }

    //字号换算为得实打印机的文字倍数
    private static double getDPTextSize(float fontsize1) {
        // Takes an already scaled size (zero again defaults to 16) and returns a text multiplier:
        // up to 10 gives 1, (10,20] 1.6, (20,32] 2.0, (32,48] 3.0, then one step per 8 up to 9.0
        // at (88,96], and 10.0 above 96. Example: 25 gives 2.0 and 40 gives 3.0.
        float fontsize = fontsize1 == 0 ? 16 : fontsize1;
        double ss = 1;
        if (fontsize > 10 && fontsize <= 20) {
            ss = 1.6;
        } else if (fontsize > 20 && fontsize <= 32) {
            ss = 2.0;
        } else if (fontsize > 32 && fontsize <= 48) {
            ss = 3.0;
        } else if (fontsize > 48 && fontsize <= 56) {
            ss = 4.0;
        } else if (fontsize > 56 && fontsize <= 64) {
            ss = 5.0;
        } else if (fontsize > 64 && fontsize <= 72) {
            ss = 6.0;
        } else if (fontsize > 72 && fontsize <= 80) {
            ss = 7.0;
        } else if (fontsize > 80 && fontsize <= 88) {
            ss = 8.0;
        } else if (fontsize > 88 && fontsize <= 96) {
            ss = 9.0;
        } else if (fontsize > 96) {
            ss = 10.0;
        }
        return ss;
    }

}
