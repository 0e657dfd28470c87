/*
 * Runs a singleton print manager that queues print commands and sends them to printers from two
 * background threads. addCommand routes each command to a waybill queue or a label queue. Each
 * worker loop repeatedly takes the head of its own queue and passes it to sendCommand. sendCommand
 * either writes a one-line request to a LAN print server over a socket, or renders a cached
 * GridReport template on a directly connected FLPrinterUtils device. Settings read in restart
 * (device strings, paper flags, IP, port, fast mode) are shared by both threads, and errors reach
 * the user as toasts through a Handler.
 */
package com.zaldaria.libs.print;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldaria.libs.entity.GridReport;
import com.zaldaria.libs.utils.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 打印管理器
 */

public class PrinterTask {

    /**
     * One queued print job; the workers read its fields and sendCommand sets State, while
     * addCommand fills paper from the target printer's paper flag.
     */
    public static class PrintCommand {
        public Constant.Print_Type printType = Constant.Print_Type.托运单;
        public JSONObject printModel;
        /**
         * Set only by the LAN path: 2 after the socket write succeeds, 3 after it fails; the
         * worker loops idle on a head command whose State is 2.
         */
        public int State = 0;
        public int Print_Count = 0;
        public int Order_Num = 0;
        public int paper = 0;

        /**
         * 打印指令对象
         *
         * @param type        类型
         * @param dataModel   数据 JsonObject
         * @param orderNum    单据序号
         * @param printCount  打印份数
         */
        public PrintCommand(Constant.Print_Type type, JSONObject dataModel, int orderNum, int printCount) {
            this.printType = type;
            this.printModel = dataModel;
            Order_Num = orderNum;
            Print_Count = printCount;
        }
    }

    /**
     * Both queues are synchronized lists created in start, so they are null until start has run.
     */
    private List<PrintCommand> command_lable;// 标签打印队列

    private List<PrintCommand> command_order;// 运单打印队列

    private static PrinterTask instance;
    /**
     * Message code that the handler recognises as a toast request.
     */
    private final int show_msg = 33;
    /**
     * Volatile so that stop on one thread ends both worker loops at their next check.
     */
    private volatile boolean isWork = false;
    private FLPrinterUtils printer_tyd, printer_label;
    private String deviceinfo = "", lableinfo = "";
    /**
     * True when the stored paper setting equals "1"; passed to each FLPrinterUtils and copied into
     * PrintCommand.paper as 1 or 0.
     */
    private boolean order_paper, lable_paper;
    /**
     * When FastMode is false, each worker closes its printer connection while idling on an empty
     * queue.
     */
    private boolean FastMode = true, ZKDoubleMode = true;

    private String ip = "";
    /**
     * Default LAN server port, replaced in restart when the stored port string parses as an
     * integer.
     */
    private int port = 5056;

    /**
     * @desc 获取打印管理器对象
     */
    public static synchronized PrinterTask getInstance() {
        // Lazily creates the single instance under the class lock, so concurrent first calls still
        // get one object.
        if (instance == null) {
            instance = new PrinterTask();
        }
        return instance;
    }

    /**
     * Built with the Callback-only constructor, so it binds to the Looper of the thread that
     * creates the instance and fails on a thread without one. Worker-thread showError calls
     * therefore show their toasts on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == show_msg && Constant.curContext != null) {
                Toast.makeText(Constant.curContext, message.obj.toString(), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    });


    /**
     * Synchronized because either worker thread may fill it while restart or clearGridReport
     * empties it.
     */
    private Map<Constant.Print_Type, GridReport> gridReports = Collections.synchronizedMap(new HashMap<Constant.Print_Type, GridReport>());

    private Thread thread_order = null, thread_label = null;

    /**
     * 发送打印命令
     */
    private boolean sendCommand(FLPrinterUtils printer, PrintCommand command, List<PrintCommand> queue) {

        // Print types whose name contains 局域网 are sent to a LAN server by socket; all others use
        // the direct printer.
        if (command.printType.toString().contains("局域网")) { // 局域网打印方式
            if (TextUtils.isEmpty(ip)) {
                showError(String.format("无法打印，请先设置局域网IP地址", command.printType.name()));
                queue.remove(command);
                return false;
            }
            // Each LAN type maps to a numeric request code and to the JSON keys holding its
            // identifier: a display-name key first, then a fallback key.
            String orderid = "", orderidname = "", backupname = "", print_type = "1", text = "";
            JSONObject jo = command.printModel;
            switch (command.printType) {
                case 局域网_托运单:
                    orderidname = "运单号";
                    backupname = "orderid";
                    print_type = "1";
                    break;
                case 局域网_标签:
                    orderidname = "运单号";
                    backupname = "orderid";
                    print_type = "2";
                    break;
                case 局域网_签收单:
                    orderidname = "运单号";
                    backupname = "orderid";
                    print_type = "3";
                    break;
                case 局域网_发车清单:
                    orderidname = "批次";
                    backupname = "batch";
                    print_type = "4";
                    break;
                default:
                    print_type = "";
                    break;
            }
            // For the default case orderidname stays empty, so orderid stays empty and the command
            // is dropped just below.
            if (!TextUtils.isEmpty(orderidname)) {
                orderid = jo.getString(orderidname);
                if (TextUtils.isEmpty(orderid))
                    orderid = jo.getString(backupname);
            }

            if (TextUtils.isEmpty(orderid)) {
                showError(String.format("局域网无法打印,请联系示例科技", command.printType.name()));
                queue.remove(command);
                return false;
            }

            // Builds the request "code|id|copies|order", e.g. a waybill with id A123, 2 copies,
            // order 1 gives "1|A123|2|1".
            text = String.format("%s|%s|%s|%s", print_type, orderid, command.Print_Count, command.Order_Num);
            // try-with-resources closes the socket after the write; the autoflushing UTF-8 stream
            // is written inside it.
            try (Socket socket = new Socket(ip, port)) {
                PrintStream ps = new PrintStream(socket.getOutputStream(), true, "UTF-8");
                ps.print(text);
                command.State = 2;
            } catch (Exception e) {
                // On failure the command stays at the queue head and is retried after the 2 second
                // pause.
                command.State = 3;
                showError("请检查电脑端局域网打印功能是否开启或者手机跟电脑端是否在同一局域网网络...");
                SystemClock.sleep(2000);
                return false;
            }
        } else { // 直连打印机方式
            // A failed connect leaves the command queued for retry; conn_err_num counts
            // consecutive failures on this printer and resets after any success.
            if (!printer.isConnected()) {
                if (!printer.connect()) {
                    printer.closeConnect();
                    printer.conn_err_num++;
                    showError(String.format("连接打印机失败,请检查打印机是否正常工作...", command.printType.name()));
                    // On the fifth consecutive failure the command is dropped and the counter
                    // restarts, so later commands get five fresh attempts.
                    if (printer.conn_err_num == 5) {
                        queue.remove(command);
                        printer.conn_err_num = 0;
                    }
                    return false;
                } else {
                    printer.conn_err_num = 0;
                }
            }

            // Templates are cached per print type; getGridReport fills the cache and
            // clearGridReport or restart empties it.
            GridReport report = gridReports.get(command.printType);
            if (report == null) {
                report = getGridReport(command.printType);
            }

            // Null means no template setting, no file, an empty file or a parse failure; such a
            // command is dropped instead of retried.
            if (report == null) {
                showError(String.format("找不到【%s】打印模板，请先设置打印模板", command.printType.name()));
                queue.remove(command);
                return false;
            }

            // A failed send closes the connection so the next loop reconnects, and the command
            // stays queued for another attempt.
            if (!printer.sendCommand(report, command.printModel, command.Order_Num, command.Print_Count)) {
                showError(String.format("打印失败【%s】，请检查打印机是否正常", command.printType.name()));
                printer.closeConnect();
                return false;
            }

        }

        // Reached only on success; removing the head lets the worker move to the next command.
        queue.remove(command);
        return true;
    }

    /**
     * 获取打印模板信息
     */
    private GridReport getGridReport(Constant.Print_Type printType) {
        // The template file name is stored under a setting keyed by the print type's enum name.
        String filename = Constant.getValue(Constant.curContext, printType.name());
        if (TextUtils.isEmpty(filename)) return null;
        // e.g. a stored name "waybill" resolves to rootPath + "/waybill.grf".
        filename = Constant.rootPath + "/" + filename + ".grf";
        File file = new File(filename);
        if (!file.exists()) return null;

        StringBuffer st = new StringBuffer();

        // Lines are appended without separators, so the JSON is parsed from the joined text.
        try (BufferedReader bf = new BufferedReader(new FileReader(file))) {
            String line = null;
            while ((line = bf.readLine()) != null) st.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(st)) return null;
        try {
            // Only a successfully parsed template is cached; on a parse exception the method falls
            // through to return null.
            GridReport report = JSON.parseObject(st.toString(), GridReport.class);
            gridReports.put(printType, report);
            return report;
        } catch (Exception ex) {
        }

        return null;
    }

    /**
     * 清空缓存模板
     */
    public synchronized void clearGridReport() {
        // Forces each print type's template to be read from its file again on next use.
        if (gridReports != null)
            gridReports.clear();
    }

    /**
     * 定时打印托运单
     */
    private Runnable runnable_tyd = new Runnable() {
        @Override
        public void run() {

            // Polls instead of blocking; SystemClock.sleep ignores interrupts, so stop ends the
            // loop only when isWork is next read.
            while (isWork) {
                PrintCommand command = getfirstCommand();
                // 队列为空或已成功的指令，休眠
                if (command == null || command.State == 2) {
                    SystemClock.sleep(2000);
                    if (!FastMode) { //非快速模式，休眠时关闭打印机
                        if (printer_tyd != null && printer_tyd.isConnected())
                            printer_tyd.closeConnect();
                    }

                    continue;
                }
                // Recreates printers if initialisation had failed or had not yet run.
                if (printer_tyd == null)
                    initprinter();
                try {
                    // Uses the returned result only for retry behaviour: the command stays at the
                    // head unless sendCommand removed it.
                    sendCommand(printer_tyd, command, command_order);
                } catch (Exception ex) {
                    showError("打印异常：" + ex.getMessage());
                    // Any unexpected exception drops the command so a failing command cannot block
                    // the queue forever.
                    command_order.remove(command);
                }
            }
        }
    };


    /**
     * 定时打印标签
     */
    private Runnable runnable_lable = new Runnable() {
        @Override
        public void run() {

            // Same loop as the waybill worker, but it reads the label queue and uses
            // printer_label.
            while (isWork) {
                PrintCommand command = getfirstLabelCommand();
                // 队列为空或已成功的指令，休眠
                if (command == null || command.State == 2) {
                    SystemClock.sleep(2000);
                    if (!FastMode) { //非快速模式，休眠时关闭打印机
                        if (printer_label != null && printer_label.isConnected())
                            printer_label.closeConnect();
                    }

                    continue;
                }
                if (printer_label == null)
                    initprinter();
                try {
                    sendCommand(printer_label, command, command_lable);
                } catch (Exception ex) {
                    showError("打印异常1：" + ex.getMessage());
                    command_lable.remove(command);
                }
            }
        }
    };


    /**
     * 启动打印机管理
     */
    public void start(Context context) {
        // Guard against a second start creating duplicate threads and replacing queues that still
        // hold commands.
        if (isWork) return;
        isWork = true;
        // Queues must exist before the threads start, because the loops call getfirstCommand
        // immediately.
        command_order = Collections.synchronizedList(new ArrayList<PrintCommand>());
        command_lable = Collections.synchronizedList(new ArrayList<PrintCommand>());
        thread_order = new Thread(runnable_tyd);
        thread_order.start();
        thread_label = new Thread(runnable_lable);
        thread_label.start();
        // Loads settings and creates the printers after the threads are running; until then the
        // loops see printer_tyd as null and call initprinter themselves.
        restart();
    }

    /**
     * 停止打印机
     */
    public void stop() {
        // Clearing the flag is what ends the loops; interrupt only wakes a thread that is blocked
        // in an interruptible call.
        isWork = false;
        try {
            thread_order.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            thread_label.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (printer_tyd != null)
            printer_tyd.closeConnect();
        if (printer_label != null)
            printer_label.closeConnect();
    }


    /**
     * Closes open connections and drops cached templates before rereading settings, so new device
     * or template choices take effect.
     */
    public void restart() {
        if (printer_tyd != null)
            printer_tyd.closeConnect();
        if (printer_label != null)
            printer_label.closeConnect();
        if (gridReports != null)
            gridReports.clear();
        deviceinfo = Constant.getValue(Constant.curContext, "运单打印机", "");
        order_paper = Constant.getValue(Constant.curContext, "运单纸张", "1").equals("1");
        lableinfo = Constant.getValue(Constant.curContext, "标签打印机", "");
        lable_paper = Constant.getValue(Constant.curContext, "标签纸张", "1").equals("1");
        // Fast mode defaults to off, so idle workers close their connections unless the setting is
        // "1".
        FastMode = Constant.getValue(Constant.curContext, "快速模式", "0").equals("1");
        ip = Constant.getValue(Constant.curContext, "IP地址", "");

        String port_str = Constant.getValue(Constant.curContext, "局域网端口号", "5056");
        ZKDoubleMode = Constant.getValue(Constant.curContext, "芝柯打印机双模", "1").equals("1");
        try {
            // A non-numeric port string keeps the previous port value.
            port = Integer.parseInt(port_str);
        } catch (NumberFormatException e) {
        }

        initprinter();
    }

    /**
     * 初始打印机
     */
    private void initprinter() {
        // Rewrites the dual-mode device marker in both device strings to its single-mode form.
        if (!ZKDoubleMode) { //不是双模则需要进行单模转换
            deviceinfo = deviceinfo.replace("|芝柯|", "|芝柯单模|");
            lableinfo = lableinfo.replace("|芝柯|", "|芝柯单模|");
        }
        try {
            // Exceptions from constructing printers are swallowed, leaving the previous printer
            // objects in place.
            printer_tyd = new FLPrinterUtils(deviceinfo, order_paper);
            // A separate label printer is created only when its device string differs from the
            // waybill printer's. Otherwise label commands go to the waybill queue; see
            // addCommand.
            if (!deviceinfo.equals(lableinfo))
                printer_label = new FLPrinterUtils(lableinfo, lable_paper);
        } catch (Exception ex) {
        }
    }

    /**
     * 弹出消息
     */
    public void showError(String text) {
        // Posts to the handler so that worker threads never touch the UI directly.
        Message m = new Message();
        m.what = show_msg;
        m.obj = text;
        handler.sendMessage(m);
    }


    /**
     * 添加打印指令
     */
    synchronized public void addCommand(PrintCommand command) {
        // Starts the manager on first use; start also runs restart, which loads deviceinfo and
        // lableinfo before routing.
        if (printer_tyd == null || !isWork)
            start(Constant.curContext);
        // Only the 标签 type goes to the label queue, and only when a distinct label printer is
        // configured; e.g. identical device strings send labels to the waybill queue.
        if (!deviceinfo.equals(lableinfo) && command.printType == Constant.Print_Type.标签) {
            command.paper = lable_paper ? 1 : 0;
            command_lable.add(command);
        } else {
            command.paper = order_paper ? 1 : 0;
            command_order.add(command);
        }
    }

    /**
     * 设置快速模式
     */
    public void setFastMode(boolean fastMode) {
        // Read by both worker loops on each idle pass, so the change applies from the next
        // empty-queue sleep.
        this.FastMode = fastMode;
    }

    /**
     * 设置打印纸张信息
     */
    public void setPrintPaper() {
        // Reapplies the stored paper flags to existing printers without rereading settings.
        if (printer_tyd != null)
            printer_tyd.setIslable_paper(order_paper);
        if (printer_label != null)
            printer_label.setIslable_paper(lable_paper);

    }

    /**
     * 取得打印队列第一个打印命令
     */
    public PrintCommand getfirstCommand() {
        // Locks on the synchronized list itself, its own mutex, so the size check and get run as
        // one step against concurrent removals.
        synchronized (command_order) {
            return command_order.size() > 0 ? command_order.get(0) : null;
        }
    }

    /**
     * 取得标签打印队列第一个打印命令
     */
    public PrintCommand getfirstLabelCommand() {
        synchronized (command_lable) {
            return command_lable.size() > 0 ? command_lable.get(0) : null;
        }
    }
}
