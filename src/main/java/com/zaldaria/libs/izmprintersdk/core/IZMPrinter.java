/*
 * Drives a printer over a BasePort, opened either as a Bluetooth link or as a TCP address and
 * port, and turns each call into byte commands or text commands. Every output path ends in
 * transferData, which splits data into 512-byte writes, and every reply goes through read; the
 * status and property queries pair the two in send-then-poll retry loops with fixed sleeps. The
 * port, the connection flag, paperWidth and mLineWidth are instance state shared by all methods,
 * while charsetName is static and so shared by every instance. A connect call must come first,
 * because until one creates a port the transfer and read helpers return -2; label output is built
 * by pageSetup, then the draw calls, then printLable.
 */
package com.zaldaria.libs.izmprintersdk.core;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import com.zaldaria.libs.izmprintersdk.exception.ParameterErrorException;
import com.zaldaria.libs.izmprintersdk.port.BasePort;
import com.zaldaria.libs.izmprintersdk.port.BluetoothPort;
import com.zaldaria.libs.izmprintersdk.port.NetPort;
import com.zaldaria.libs.izmprintersdk.utils.IUtils;
import com.zaldaria.libs.izmprintersdk.utils.ImageUtils;
import com.zaldaria.libs.izmprintersdk.utils.Logs.ILog;
import com.zaldaria.libs.izmprintersdk.utils.Table;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class IZMPrinter {
    private static final String TAG = "IZMPrinter";

    /**
     * Static, so changing it changes text encoding for every instance at once; printTextStr passes
     * it to String.getBytes and falls back to the platform default charset when the name is not
     * supported.
     */
    public static String charsetName = "";
    /**
     * Holds the result of the last port open and is set false by disConnect; it is not updated
     * when later writes or reads fail, so it reflects the last open rather than the live link.
     */
    private boolean isConnected = false;
    /**
     * Gates port recreation in both connectToPrinter overloads: only while it is null is a new
     * port built and paperWidth reset. Within this class it is only ever assigned null.
     */
    public IZMPrinter mPrinter=null;

    /**
     * Opens a Bluetooth link. When mPrinter is null it sets verbose logging, resets paperWidth to
     * 576 and mLineWidth to 0, closes any previous port and wraps the device in a new
     * BluetoothPort; the open result then becomes both isConnected and the return value.
     */
    public boolean connectToPrinter(BluetoothDevice device) {
        if(mPrinter==null)
        {
            ILog.setLEVEL(ILog.VERBOSE);
            paperWidth=576;
            mLineWidth=0;
            // Closing the old port before replacing mPort keeps a reconnect from leaving the
            // previous link open with no reference to it.
            if (mPort != null) mPort.close();
            mPort=new BluetoothPort(device);
        }
        // If mPrinter is non-null the existing mPort is reopened as it is, and the device argument
        // is not used on that path.
        isConnected=mPort.open();
        if(!isConnected){
            // Clearing mPrinter on a failed open keeps the next call on the rebuild path, so a
            // retry creates a fresh port.
            mPrinter=null;
        }
        return isConnected;
    }
    public boolean isConnected() {
        return isConnected;
    }
    /**
     * Connect to the wifi printer
     */
    public boolean connectToPrinter(String ipAddress, int port) {
        // Same sequence as the Bluetooth overload but builds a NetPort from the address and port
        // number; paperWidth is reset to 576 here too, so a width set earlier through
        // setPaperWidth is lost when the port is rebuilt.
        if(mPrinter==null)
        {
            ILog.setLEVEL(ILog.VERBOSE);
            paperWidth=576;
            mLineWidth=0;
            if (mPort != null) mPort.close();
            mPort = new NetPort(ipAddress, port);
        }
        // If mPrinter is non-null the current mPort, whatever its type, is reopened and ipAddress
        // and port are not used.
        boolean isSuccess = this.mPort.open();
        isConnected = isSuccess;
        if (!isSuccess) {
            mPrinter=null;
        }

        return isSuccess;
    }
    /**
     * Disconnect from the printer
     */
    public boolean disConnect() {
        // Returns false only when no port was ever created. Otherwise it closes the port, clears
        // isConnected and mPrinter and returns true; mPort itself is kept, so later reads and
        // writes reach the closed port instead of the -2 branch.
        if (this.mPort == null) {
            ILog.e("Printer", "close failed! myPrinterPort is null");
            return false;
        }
        this.mPort.close();
        isConnected = false;
        mPrinter=null;
        return true;
    }

    /**
     * transmit bytes to printer, single transmission length cannot be greater than 512 bytes
     *
     * @return bytes length transferred actually,-1 srcData is null or srcData.length=0,-2 myPrinterPort not exist,-3 transferred exception
     */
    public int transferData(byte[] srcData) {
        // Null or empty input returns -1 and a missing port returns -2, both before any write;
        // callers in this class mostly test only the sign of the result, so these count as
        // ordinary failures.
        if (srcData == null || srcData.length == 0) {
            ILog.e("Printer", "Printer.java transferData()  failed! srcData is null or srcData has no srcData!");
            return -1;
        }
        if (this.mPort == null) {
            ILog.e("Printer", "Printer.java transferData()  failed! mPort is null");
            return -2;
        }

        // Data goes out in full 512-byte blocks followed by one remainder block. Example: 1100
        // bytes give count 2, blocks at offsets 0 and 512, then a 76-byte remainder from offset
        // 1024. For an exact multiple such as 1024 the remainder array has length 0 and is still
        // passed to write.
        int limit = 512;
        int count = srcData.length / limit;

        // One buffer is reused for every full block, so each write sees only the bytes copied in
        // just before it.
        byte[] sendData = new byte[limit];
        byte[] lastChunk = new byte[srcData.length - count * limit];

        // count is at least 1 only for inputs of 512 bytes or more; shorter inputs take the else
        // branch and are written in a single call.
        if (count >= 1) {
            for (int i = 0; i <= count - 1; i++) {
                System.arraycopy(srcData, i * limit, sendData, 0, limit);

                // Any negative write result aborts with -3; blocks already written are not taken
                // back, so the printer may have received part of the data.
                if (this.mPort.write(sendData) < 0) {
                    ILog.e("Printer", "Printer.java transferData()  failed! \u7b2c" + count + "" + "");
                    return -3;
                }
                try {
                    // A 20 ms pause follows each full block to space out writes; an interrupt is
                    // only printed and sending continues.
                    Thread.sleep(20L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }

            System.arraycopy(srcData, count * limit, lastChunk, 0, srcData.length - count * limit);
            if (this.mPort.write(lastChunk) < 0) {
                ILog.e("Printer", "Printer.java transferData()  failed! \u7b2c" + count + "" + "");
                return -3;
            }
        } else if (this.mPort.write(srcData) < 0) {
            ILog.e("Printer", "Printer.java transferData()  failed! \u7b2c" + count + "" + "");
            return -3;
        }
        // Success reports the input length rather than a sum of write results, so callers compare
        // it with the length they passed in, as printBitmap and printGrayBitmap do.
        return srcData.length;
    }

    /**
     * read bytes from the printer port
     *
     * @return -1：buffer is null or empty,-2：myPrinterPort not exist, otherwise the result of the port read
     **/
    public int read(byte[] buffer) {
        // A null or zero-length buffer returns -1 and a missing port -2; callers in this class
        // treat 0 from the port as no data yet and keep polling, and a positive value as the byte
        // count placed in buffer.
        if (buffer == null || buffer.length == 0) {
            ILog.e("Printer", "Printer.java read() failed! buffer == null || buffer.length == 0");
            return -1;
        }

        if (this.mPort == null) {
            ILog.e("Printer", "Printer.java read() failed! myPrinterPort is null");
            return -2;
        }

        return this.mPort.read(buffer);
    }

    /*********************************************打印接口*********************************************************************/
    public int printTextStr(String text) {
        // A null string returns -1 without touching the port; an empty string encodes to zero
        // bytes, which transferData also rejects with -1.
        if (text == null) return -1;

        byte srcData[] = null;
        try {
            // Encoding uses the static charsetName, so the bytes sent for the same text depend on
            // whatever any caller last set there; the hex dump is logged before sending.
            srcData = text.getBytes(charsetName);
            ILog.d("Printer", "data:" + IUtils.bytesToHexString(srcData, srcData.length));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An unsupported charset name falls back to the platform default charset instead of
            // failing the print.
            srcData = text.getBytes();
            ILog.e("Printer", "Printer.java printTextStr() exception:" + e.getMessage());
        }
        return this.transferData(srcData);
    }

    public int printBarCode(Barcode barcode) {
        // Sends whatever byte sequence the Barcode object builds; the result follows
        // transferData's codes.
        return this.transferData(barcode.getBarcodeData());
    }

    /**
     * print the pictures and original data
     **/
    public boolean printBitmap(Bitmap bm, int align, int beginPrinterPinPos, int threshold, boolean compressed) {
        byte[] imgData;
        // compressed selects ImageUtils.OriginalBmpTo18PrintByte, otherwise
        // originalBmpToPrintByte; both receive the same alignment, start pin position and
        // threshold, and a null result is reported as failure before anything is sent.
        if (compressed) {
            imgData = ImageUtils.OriginalBmpTo18PrintByte(bm, align, beginPrinterPinPos, threshold);
        } else {
            imgData = ImageUtils.originalBmpToPrintByte(bm, align, beginPrinterPinPos, threshold);
        }

        if (imgData == null) {
            ILog.e("Printer", "Printer.java printBitmap() failed! imgData==null");
            return false;
        }

        // transferData returns the input length only on full success, so any of its error codes
        // (-1, -2, -3) fails this equality and the method returns false.
        if (imgData.length != this.transferData(imgData)) {
            ILog.e("Printer", "Printer.java printBitmap() failed! imgData.length exception");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Print grayscale image data
     */
    public boolean printGrayBitmap(Bitmap b, int alignment, int left, boolean compressed) {
        byte[] imgData;
        // Same flow as printBitmap using the grey conversions, which take no threshold; compressed
        // chooses convertGreyImgTo18PrintByte over convertGreyImg.
        if (compressed) {
            imgData = ImageUtils.convertGreyImgTo18PrintByte(b, alignment, left);
        } else {
            imgData = ImageUtils.convertGreyImg(b, alignment, left);
        }

        if (imgData == null) {
            ILog.e("Printer", "Printer.java printGrayBitmap() failed! imgData==null");
            return false;
        }

        if (imgData.length != this.transferData(imgData)) {
            ILog.e("Printer", "Printer.java printGrayBitmap() failed! imgData.length exception");
            return false;
        } else {
            return true;
        }
    }

    public int printSelfChekPage() {
        byte[] bytes1 = {};
        return this.transferData(bytes1);
    }

    /******************************************打印机状态*********************************************************/
    /**
     * Query the printer status
     * 0: normal
     * -1: the status query failed
     * -5: the status query could not be sent
     * -4: the cover is open
     * -2: no paper
     * -3, -6: other error bits are set
     */
    public int getPrinterStatus() {
        // The status is built from two round trips through getDatas, first with selector 2 and
        // then with selector 4. Each reply is one byte whose bits are tested in a fixed order, so
        // when several conditions hold at once the first test decides the result.
        ILog.d("Printer", "tmq at PrinterInstance.java getCurrentStatus() ----begin");
        // getDatas uses -1 for sent-but-no-reply and -2 for could-not-send; below they are
        // remapped to -1 and -5, which keeps -2 free for the paper test later on.
        byte uncapData = getDatas(2);
        ILog.d("Printer", "tmq at PrinterInstance.java getCurrentStatus() 10 04 02 \u67e5\u8be2\u6253\u5370\u673a\u5f00\u76d6\u72b6\u6001\u7684\u8fd4\u56de\u503c uncapData:" + uncapData);
        //Wifi一直收不到数据也会进入异常   关机通信失败处理
        if (uncapData == -1) //异常
        {
            ILog.e("Printer","");
            return -1;
        } else if (uncapData == -2) {
            ILog.e("Printer","");
            return -5;
        }

        // Bit 0x04 is tested before 0x40: a byte of 0x44 returns -4 and the 0x40 test is not
        // reached.
        if ((uncapData & 0x04) != 0) {
            ILog.d("Printer", "tmq at PrinterInstance.java getCurrentStatus() \u67e5\u8be2\u6253\u5370\u673a\u5f00\u76d6\u72b6\u6001\uff1a\u5f00\u76d6");
            return -4;
        }

        if ((uncapData & 0x40) != 0) {
            ILog.d("Printer", "");
            return -6;
        }

        // The second query runs only after the first byte passed both bit tests; its -1 and -2 are
        // remapped the same way as the first.
        byte offlineData = getDatas(4);
        ILog.d("Printer", "" + offlineData);
        //Wifi一直收不到数据也会进入异常   关机通信失败处理
        if (offlineData == -1) //异常
        {
            ILog.e("Printer","");
            return -1;
        } else if (offlineData == -2) {
            ILog.e("Printer","");
            return -5;
        }

        // Both bits of 0x60 must be set: 0x60 or 0x7F return -2, while 0x20 alone passes. The 0x0C
        // test below likewise needs both 0x08 and 0x04, so a byte of 0x08 ends in 0.
        if ((offlineData & 0x060) == 0x060) {
            ILog.e("Printer","");
            return -2;
        }

        if ((offlineData & 0x0C) == 0x0C) {
            ILog.e("Printer","");
            return -3;
        }
        ILog.d("Printer", "tmq at PrinterInstance.java getCurrentStatus() ----end");
        return 0;
    }

    /**
     * Registration printing machine print result
     * 1、if got result is -2 : printing, the printer is printing
     * 2、if got result is -3：fail, paper is shortage
     * 3、if got result is -4 : fail, the paper cover is open
     * 4、if got result is -1：Print status query failed, it may be thread sleep or other exceptions during printing inquiry
     * 5、if got result is -5: the status is unknown
     * 6、if got result is -6: the query could not be sent and the printer status query failed
     * 7、if got result is -7: the print result is unknown
     * 8、if got result is 0:the print result is success
     */
    public int getPrintResult(int v) {
        // Waits for a completion reply after a job, treating v as a wait budget in milliseconds
        // divided over 500 ms polls. It drains stale input, sends the query up to three times,
        // then polls; with no reply it falls back to getPrinterStatus to pick the result.
        ILog.d("Printer", "tmq at PrinterInstance.java getPrintingStatus() ----begin");
        try {
            // A first 512-byte read discards anything left from earlier traffic so the later polls
            // see only the reply to this query; a non-zero result is just logged.
            byte[] pReadBytes = new byte[512];
            int readLength = this.read(pReadBytes);
            if (readLength != 0) {
                ILog.e("Printer", "tmq at PrinterInstance.java getPrintingStatus() old data this.tempReadBytes!=null");
            }

            ILog.d("Printer", "tmq at PrinterInstance.java getPrintingStatus() \u5f00\u59cb\u67e5\u8be2\uff01");
            int sendLength = 0;

            int i2;
            // Up to three send attempts with no delay between them; the loop exits on the first
            // positive length.
            for (i2 = 0; i2 < 3; ++i2) {
                byte[] bytes = {};
                sendLength = this.transferData(bytes);
                if (sendLength > 0) {
                    ILog.d("Printer", "tmq at PrinterInstance.java getPrintingStatus() write ok!");
                    break;
                }
            }

            // Only a negative length counts as a send failure; a length of 0 falls to the polling
            // branch. After a failed send, a status of -1 maps to -6 and every other status to -1.
            if (sendLength < 0) {
                i2 = this.getPrinterStatus();
                ILog.e("Printer", "tmq at PrinterInstance.java getPrintingStatus() write failed! getPrinterStatus is:" + i2);
                if (i2 != -1) {
                    ILog.e("Printer", "tmq at PrinterInstance.java getPrintingStatus() write failed! \u672a\u77e5\u5f02\u5e38");
                    return -1;
                } else {
                    ILog.e("Printer","");
                    return -6;
                }
            } else {
                // A 100 ms pause comes before the first poll and is not counted in readCount.
                Thread.sleep(100L);
                byte[] pReadBytes2 = new byte[16];
                // Number of 500 ms polls, (v + 100) / 500 with integer division: v = 3000 gives 6
                // polls, v = 2399 gives 4, and any v below 400 gives 0, so no read is made and the
                // no-reply path runs at once.
                int readCount = (v - 100 + 200) / 500;

                ILog.d("Printer", "tmq at PrinterInstance.java getPrintingStatus() read count=" + readCount + "");
                int readLen2 = 0;
                while (readCount > 0) {
                    readLen2 = read(pReadBytes2);
                    // Any non-zero result ends polling, including a negative error from read; a
                    // negative count skips the no-reply block below and then fails the length test
                    // with -7.
                    if (readLen2 != 0) {
                        ILog.d("Printer", "tmq at PrinterInstance.java getPrintingStatus() readLen is not null!");
                        break;
                    }

                    ILog.d("Printer", "tmq at PrinterInstance.java getPrintingStatus() sleep(500)...");
                    Thread.sleep(500L);
                    ILog.d("Printer", "tmq at PrinterInstance.java getPrintingStatus() \u7b2c" + (v / 500 - readCount) + "\u6b21\u8bfb\u53d6\u662f\u5426\u6253\u5370\u5b8c\u6210\u8fd4\u56de");
                    --readCount;
                }
                ILog.d("Printer", "tmq at PrinterInstance.java getPrintingStatus() readLen:" + readLen2);
                ILog.d("Printer", "" + IUtils.bytesToHexString(pReadBytes2, readLen2));
                // With no reply the printer's current state decides the answer: status 0 maps to
                // -2, -2 to -3, -4 to -4 and -1 to -5. The other status codes (-3, -5, -6) have no
                // mapping and fall through to the length test, which returns -7 for a length of 0.
                if (0 == readLen2) {
                    ILog.d("Printer", "tmq at PrinterInstance.java getPrintingStatus() timeout and read pReadBytes is null!");
                    i2 = this.getPrinterStatus();
                    ILog.d("Printer", "tmq at PrinterInstance.java getPrintingStatus() read failed! and getPrinterStatus is:" + i2);
                    if (i2 == 0) {
                        ILog.d("Printer", "tmq at PrinterInstance.java getPrintingStatus() read failed! for: \u672a\u6253\u5370\u5b8c\u6210\uff0c\u6b63\u5728\u6253\u5370\u4e2d\uff01");
                        return -2;
                    }

                    if (i2 == -2) {
                        ILog.d("Printer", "tmq at PrinterInstance.java getPrintingStatus() read failed! for: \u672a\u6253\u5370\u5b8c\u6210\uff0c\u56e0\u4e3a\u7f3a\u7eb8\uff01");
                        return -3;
                    }

                    if (i2 == -4) {
                        ILog.d("Printer", "tmq at PrinterInstance.java getPrintingStatus() read failed! for: \u6253\u5370\u672a\u5b8c\u6210\uff0c\u7eb8\u8231\u76d6\u5f00\u76d6\uff01");
                        return -4;
                    }

                    if (i2 == -1) {
                        ILog.d("Printer", "");
                        return -5;
                    }
                }

                // A completion reply must hold at least 7 bytes; the comparison below looks only
                // at the first seven, and anything after them is ignored.
                if (readLen2 < 7) {
                    ILog.e("Printer", "tmq at PrinterInstance.java getPrintingStatus() pReadBytes.length!=7 pReadBytes.length=" + pReadBytes2.length);
                    return -7;
                }

                ILog.i("Printer", "tmq at PrinterInstance.java getPrintingStatus() \u8bfb\u52307\u4e2a\u4ee5\u4e0a\u6570\u636e\u662f:" + IUtils.bytesToHexString(pReadBytes2, readLen2));
                // Success needs the first seven bytes to be the characters 7, double quote, 1, 2,
                // 3, 4 followed by a zero byte; any other content returns -7.
                if (pReadBytes2[0] == '7' && pReadBytes2[1] == '\"' && pReadBytes2[2] == '1' && pReadBytes2[3] == '2' && pReadBytes2[4] == '3' && pReadBytes2[5] == '4' && pReadBytes2[6] == 0) {
                    ILog.d("Printer", "tmq at PrinterInstance.java getPrintingStatus() \u5f53\u524d\u6253\u5370\u5df2\u7ecf\u5b8c\u6210\uff01");
                    ILog.d("Printer", "tmq at PrinterInstance.java getPrintingStatus() ----end");
                    return 0;
                }

                ILog.e("Printer", "");
                return -7;
            }
        } catch (Exception ex) {
            // An interrupted sleep or any runtime exception during the exchange is reported as -1,
            // the same code as a failed status query.
            ex.printStackTrace();
            ILog.e("Printer", "tmq at PrinterInstance.java getPrintingStatus() Exception! ex.getMessage()=" + ex.getMessage());
            return -1;
        }
    }

    /**
     * Sends a query and returns the last byte of the first non-empty reply, or -2 when sending
     * keeps failing and -1 when replies never arrive or a sleep is interrupted. Callers such as
     * getPrinterStatus screen out those two codes and then read the byte as a bit field.
     */
    public byte getDatas(int getWhat) {
        ILog.d("Printer", "tmq at PrinterInstance.java getData() ----begin");
        byte[] sendBytes = {};
        try {
            switch (getWhat) {
                case 2:
                    sendBytes[2] = 0x02;
                    break;
                case 3:
                    sendBytes[2] = 0x03;
                    break;
                case 4:
                    sendBytes[2] = 0x04;
                    break;
            }

            int readLen = -1;
            // No pass after the third runs: at i == 2 a failed send returns -2, a silent printer
            // returns -1 and a reply returns its byte.
            for (int i = 0; i < 5; i++) {
                int sendLength = transferData(sendBytes);
                // A failed send before the third pass waits 50 ms and retries; earlier passes may
                // fail in different ways, and only the outcome of the third pass decides between
                // -2 and -1.
                if (sendLength <= 0) {
                    if (i == 2) {
                        ILog.e("Printer", "tmq at PrinterInstance.java getData()\u591a\u6b21\u53d1\u9001\u5931\u8d25\uff0csendLength<=0");
                        return -2;
                    }
                    ILog.e("Printer", "tmq at PrinterInstance.java getData() \u7b2c" + i + "" + getWhat + "\u5931\u8d25\uff0c\u91cd\u65b0\u53d1\u9001");
                    Thread.sleep(50);
                } else {
                    // After a good send, up to 30 reads spaced 50 ms apart, about 1.5 s, wait for
                    // a reply before the next pass resends the query.
                    for (int j = 0; j < 30; j++) {
                        byte[] readByte = new byte[1024];
                        readLen = this.read(readByte);
                        byte[] tempReadBytes = null;
                        ILog.d("", "tmq at PrinterInstance.java getData() \u7b2c" + j + "\u6b21\u8bfb\u53d6\u5230\u7684\u6570\u636e\u957f\u5ea6\uff1a" + readLen);
                        if (readLen > 0) {
                            tempReadBytes = new byte[readLen];
                            System.arraycopy(readByte, 0, tempReadBytes, 0, readLen);
                            ILog.d("", "" + tempReadBytes[readLen - 1]);
                            // Only the final byte of the reply is returned, so for a multi-byte
                            // reply the earlier bytes are dropped.
                            return tempReadBytes[--readLen];
                        }
                        Thread.sleep(50);
                    }

                    if (readLen <= 0) {
                        if (i == 2) {
                            ILog.e("Printer", "tmq at PrinterInstance.java getData() \u591a\u6b21\u53d1\u9001\u6210\u529f\uff0c\u4f46\u672a\u6b63\u5e38\u8bfb\u53d6\u5230\u8fd4\u56de\uff0c\u901a\u4fe1\u5f02\u5e38");
                            return -1;
                        }
                        ILog.e("Printer", "tmq at PrinterInstance.java getData() \u7b2c" + i + "\u6b21\u53d1\u9001\u6210\u529f\u540e\uff0c10\u6b21\u90fd\u672a\u63a5\u6536\u5230\u6253\u5370\u673a\u8fd4\u56de\uff0creadLength<=0\uff0c\u91cd\u65b0\u53d1\u9001");
                    }
                }
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
            ILog.e("Printer", "tmq at PrinterInstance.java getDatas() Exception! e.getMessage()=" + ex.getMessage());
            // Interruption during any sleep returns -1, the same code as a printer that never
            // answered.
            return -1;
        }
        ILog.d("Printer", "tmq at PrinterInstance.java getData() ----begin");
        return -1;
    }

    /***********************************************打印辅助**********************************************/

    /**
     * cut the paper
     *
     * @param mode: cut mode, 48 and 49 send no feed value
     * @param feed: feed value for the other modes
     */
    public void cutPaper(int mode, int feed) {
        // Builds a four-byte command of two fixed bytes, the mode and a feed byte. Modes 48 and 49
        // send feed 0; other modes send feed cut to its low 8 bits, so feed 300 goes out as 44.
        // The transfer result is not returned to the caller.
        byte[] data = new byte[4];
        int value = mode == 48 || mode == 49 ? 0 : feed;
        data[0] = 29;
        data[1] = 86;
        data[2] = (byte) mode;
        data[3] = (byte) value;
        this.transferData(data);
    }

    public void cleanPrinter() {
        byte[] bytes1 = {};
        this.transferData(bytes1);
    }

    /**
     * set left margin
     *
     * @param left => margin value from left side
     */
    public void setLeftMargin(int left) {
        // The margin goes out as a 16-bit value, low byte first: left = 300 gives bytes 44 and 1.
        // Values of 65536 and above lose their upper bits in the byte casts.
        byte[] bytes1 = {29, 76, 0, 0};
        bytes1[2] = (byte) (left % 256);
        bytes1[3] = (byte) (left / 256);
        this.transferData(bytes1);
    }

    /**
     * set text font
     *
     * @param bold:       0, no ; 1,yes
     * @param italic:     not used
     * @param size:       0~7
     * @param underline:  not used
     * @param inverse:    0 or 1, sent as the highest bit
     */
    public void setFont(int bold, int italic, int size, int underline, int inverse) {
        // Sends two commands: the first carries bold in bit 0 and inverse in bit 7, the second
        // carries size. Example: bold 1 and inverse 1 give config 0x81; bold 2 is ignored and
        // leaves bit 0 clear. italic and underline are accepted but never read.
        byte config = 0;
        if (bold == 0 || bold == 1) {
            config = (byte) bold;
        }

        if (inverse == 0 || inverse == 1) {
            config |= (byte) (inverse << 7);
        }

        byte[] data = new byte[]{27, 33, config};
        transferData(data);

        byte config1 = 0;
        // A size outside 0..7 is replaced by config1, which is 0, instead of being rejected, so
        // size 9 sends 0.
        if (size > 7 || size < 0) {
            size = config1;
        }

        data = new byte[]{29, 33, (byte) size};
        transferData(data);
    }

    /**
     * send a printer setting command
     *
     * @param command = 0, 1, 4, 11 or 13 (13: align printed text)
     * @param value   = value of the command; for align 0,left align; 1,center align; 2,right align
     */
    public void setPrinter(int command, int value) {
        // Each recognised command selects the two leading bytes and value fills the third. Only
        // command 13 range-checks value, turning anything outside 0..2 into 0; other commands send
        // value cut to one byte. An unrecognised command leaves the first two bytes 0 and the
        // three bytes are still sent.
        byte[] data = new byte[3];
        switch (command) {
            case 0:
                data[0] = 27;
                data[1] = 74;
                break;
            case 1:
                data[0] = 27;
                data[1] = 100;
                break;
            case 4:
                data[0] = 27;
                data[1] = 86;
                break;
            case 11:
                data[0] = 27;
                data[1] = 32;
                break;
            case 13:
                data[0] = 27;
                data[1] = 97;
                if (value > 2 || value < 0) {
                    value = 0;
                }

                break;
        }
        data[2] = (byte) value;

        this.transferData(data);
    }

    /*****************************************标签接口打印********************************************/
    public void printTable(Table table) {
        // Prints the table as plain text through printTextStr, so it is encoded with charsetName;
        // the transfer result is discarded.
        printTextStr(table.getTableText());
    }

    /**
     * Setting the wifi parameters
     */
    public boolean enterNetSetModel() {
        // Sends a text command and waits for an acknowledgement; returns true only when a reply
        // arrives within ten polls and contains $OK,Opened$.
        String str = "";
        int sendLength = printTextStr(str);
        if (sendLength <= 0) {
            ILog.e("Printer", "tmq at Printer.java setNet()发送失败，sendLength<=0");
            return false;
        }

        int readLen = -1;
        byte[] tempReadBytes = null;

        // Up to ten reads 50 ms apart, about half a second, stopping at the first positive length;
        // an interrupt is only printed and polling continues.
        for (int i = 0; i < 10; i++) {
            byte[] readByte = new byte[1024];
            readLen = read(readByte);

            ILog.d("", "tmq at PrinterInstance.java setNet() 第" + i + "次读取到的数据长度：" + readLen);
            if (readLen > 0) {
                tempReadBytes = new byte[readLen];
                System.arraycopy(readByte, 0, tempReadBytes, 0, readLen);
                ILog.d("", "" + IUtils.bytesToHexString(tempReadBytes, readLen) + ",readLen:" + readLen);
                break;
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        // readLen <= 0 here means every poll came back empty or with an error, so tempReadBytes
        // was never filled.
        if (readLen <= 0) {
            ILog.e("Printer", "tmq at PrinterInstance.java setNet() readLen<=0");
            return false;
        } else {
            try {
                String str1 = new String(tempReadBytes, "");
                if (!str1.contains("$OK,Opened$")) {
                    ILog.e("Printer", "" + str1);
                    return false;
                } else {
                    return true;
                }
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                ILog.e("Printer", "tmq at PrinterInstance.java setNet()  e:" + ex.getMessage());
                return false;
            }
        }
    }

    /**
     * Set up wireless name and password
     *
     * @param name: Wireless network name (SSID)
     * @param pass: Wireless network password
     */
    public boolean setSSIDandSecret(String name, String pass) {
        // A null or empty name or a null password is rejected before anything is sent; an empty
        // password is allowed. name and pass are joined with a comma and sent as text through
        // printTextStr.
        if (name == null || "".equals(name) || pass == null) {
            ILog.e("Printer", "tmq at Printer.java setSSIDandSecret()参数异常");
            return false;
        }

        String str = "" + name + "," + pass + "";
        int sendLength = printTextStr(str);
        if (sendLength <= 0) {
            ILog.e("Printer", "tmq at Printer.java setNet()发送设置失败，sendLength2<=0");
            return false;
        }

        int tempLen = -1;
        byte[] tempReadBytes = null;

        // Same ten-poll, 50 ms wait as enterNetSetModel; only the first non-empty reply is
        // examined.
        for (int i = 0; i < 10; i++) {
            byte[] data2 = new byte[1024];
            tempLen = read(data2);

            ILog.d("", "tmq at PrinterInstance.java setNet() 第" + i + "次读取到的数据长度：" + tempLen);
            if (tempLen > 0) {
                tempReadBytes = new byte[tempLen];
                System.arraycopy(data2, 0, tempReadBytes, 0, tempLen);
                ILog.d("", "" + IUtils.bytesToHexString(tempReadBytes, tempLen) + ",readLen2:" + tempLen);
                break;
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        if (tempLen <= 0) {
            ILog.e("Printer", "tmq at PrinterInstance.java setNet() readLen2<=0");
            return false;
        } else {
            try {
                String str2 = new String(tempReadBytes, "");
                if (str2.contains("")) {
                    ILog.e("Printer", "tmq at PrinterInstance.java setNet() 成功：" + str2);
                    return true;
                } else if (str2.contains("ERROR")) {
                    ILog.e("Printer", "tmq at PrinterInstance.java setNet() 失败：" + str2);
                    return false;
                } else {
                    ILog.e("Printer", "tmq at PrinterInstance.java setNet() 格式异常：" + str2);
                    return false;
                }
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                ILog.e("Printer", "tmq at PrinterInstance.java setNet()  e2:" + ex.getMessage());
                return false;
            }
        }
    }

    /**
     * Set IP fixed address
     *
     * @param isUseDhcp: true to use dhcp, the other parameters are then not sent
     * @param ip:        ip
     * @param mask:      mask
     * @param gateway:   gateway
     */
    public boolean setIP(boolean isUseDhcp, String ip, String mask, String gateway) {

        // Address fields are checked only when DHCP is off: a null or empty ip, mask or gateway
        // returns false without sending. With DHCP on, the three strings are not used.
        if (!isUseDhcp)//if is not using dhcp will verfy the input parameters
        {
            if (ip == null || "".equals(ip) || mask == null || "".equals(mask) || gateway == null || "".equals(gateway)) {
                ILog.e("Printer", "tmq at Printer.java setSSIDandSecret()参数异常");
                return false;
            }
        }

        String str = "";
        if (isUseDhcp) {
            str = "";
        } else {
            // The fields are written in the order ip, gateway, mask, which differs from the
            // parameter order ip, mask, gateway, and the text ends with CRLF.
            str = "" + ip + "" + gateway + "" + mask + "\r\n";
        }

        int sendLength2 = printTextStr(str);
        if (sendLength2 <= 0) {
            ILog.e("Printer", "tmq at Printer.java setNet()发送设置失败，sendLength2<=0");
            return false;
        }

        int tempLen = -1;
        byte[] tempReadBytes = null;
        // Same ten-poll, 50 ms wait for a reply as setSSIDandSecret.
        for (int i = 0; i < 10; i++) {
            byte[] data2 = new byte[1024];
            tempLen = read(data2);

            ILog.d("", "tmq at PrinterInstance.java setNet() 第" + i + "次读取到的数据长度：" + tempLen);
            if (tempLen > 0) {
                tempReadBytes = new byte[tempLen];
                System.arraycopy(data2, 0, tempReadBytes, 0, tempLen);
                ILog.d("", "" + IUtils.bytesToHexString(tempReadBytes, tempLen) + ",readLen2:" + tempLen);
                break;
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        if (tempLen <= 0) {
            ILog.e("Printer", "tmq at PrinterInstance.java setNet() readLen2<=0");
            return false;
        } else {
            try {
                String str2 = new String(tempReadBytes, "");
                // The ERROR test runs first in this method, so any reply containing ERROR returns
                // false.
                if (str2.contains("ERROR")) {
                    ILog.e("Printer", "tmq at PrinterInstance.java setNet() 失败：" + str2);
                    return false;
                } else if (str2.contains("")) {
                    ILog.e("Printer", "tmq at PrinterInstance.java setNet() 成功：" + str2);
                    return true;
                } else {
                    ILog.e("Printer", "tmq at PrinterInstance.java setNet() 格式异常：" + str2);
                    return false;
                }
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                ILog.e("Printer", "tmq at PrinterInstance.java setNet()  e2:" + ex.getMessage());
                return false;
            }
        }
    }
    /******************************************打印机属性*********************************************************/
    public String getPrinterBootVersion() throws InterruptedException {
        // Queries with fixed pacing: up to three sends 500 ms apart, a 500 ms wait, then up to ten
        // reads 500 ms apart, so a printer that accepts the query but never answers holds the
        // caller for about 5.5 s. Returns the reply as text or null when sending or reading fails;
        // InterruptedException goes to the caller.
        ILog.i("Printer", "KLM 进入  getPrinterBootVersion() ==start");
        byte[] data = new byte[1024];
        byte[] getCmd = {};

        // 发送指令
        int sendLength = -1;
        int NumSend = 0;
        while (NumSend < 3) {
            // Stops at the first positive length; each failed attempt, the last one too, waits 500
            // ms, so three failures cost 1.5 s before null is returned.
            sendLength = transferData(getCmd);
            if (sendLength > 0) {
                break;
            }
            Thread.sleep(500);
            ++NumSend;
        }
        if (sendLength <= 0) {
            ILog.e("Printer", "执行：KLM getPrinterBootVersion() sendLen<=0:" + sendLength);
            return null;
        }
        Thread.sleep(500);

        // 接收数据
        int readLen = -1;
        int numRe = 0;
        while (numRe < 10) {
            // data is reused for each poll; only the first non-empty read is kept, and a further
            // 500 ms pause follows it before the reply is decoded.
            readLen = read(data);
            if (readLen <= 0) {
                ILog.i("Printer", "执行：KLM getPrinterBootVersion() \u7b2c" + numRe + "次,读取长度："
                        + readLen + "");
                Thread.sleep(500);
                ++numRe;
                continue;
            }

            ILog.i("Printer", "执行：KLM getPrinterBootVersion() \u7b2c" + numRe + "" + new String(data, 0, readLen));
            ILog.i("Printer", "执行：KLM getPrinterBootVersion() \u7b2c" + numRe + "" + "次,十六机制数：" + IUtils.bytesToHexString(data, readLen));
            Thread.sleep(500);
            break;
        }
        if (readLen <= 0) {
            ILog.e("Printer", "执行：KLM 打印机读取长度:" + readLen + "");
            return null;
        }

        ILog.i("Printer", "执行：KLM getPrinterBootVersion() 读取长度：" + readLen + "");
        ILog.i("Printer", "执行：KLM getPrinterBootVersion() byte数组为：" + IUtils.bytesToHexString(data, readLen));
        // Decodes only the first readLen bytes with the platform default charset; the rest of the
        // 1024-byte buffer is ignored.
        String val = new String(data, 0, readLen);
        if (val == "" || val.equals("")) {
            ILog.e("Printer", "");
            return val;
        }
        ILog.i("Printer", "执行：KLM getPrinterBootVersion() ==end");
        return val;
    }

    /**
     * Same send, wait and poll sequence as getPrinterBootVersion with its own log text; null means
     * no send succeeded or no reply came within ten polls.
     */
    public String getPrinterFirmVersion() throws InterruptedException {
        ILog.i("Printer", "KLM 进入  getPrinterFirmVersion() ==start");
        byte[] data = new byte[1024];
        byte[] getCmd = {};

        // 发送指令
        int sendLength = -1;
        int NumSend = 0;
        while (NumSend < 3) {
            sendLength = transferData(getCmd);
            if (sendLength > 0) {
                break;
            }
            Thread.sleep(500);
            ++NumSend;
        }
        if (sendLength <= 0) {
            ILog.e("Printer", "执行：KLM getPrinterFirmVersion() sendLen<=0:" + sendLength);
            return null;
        }
        Thread.sleep(500);

        // 接收数据
        int readLen = -1;
        int numRe = 0;
        while (numRe < 10) {
            readLen = read(data);
            if (readLen <= 0) {
                ILog.i("Printer", "执行：KLM getPrinterFirmVersion() \u7b2c" + numRe + "次,读取长度："
                        + readLen + "");
                Thread.sleep(500);
                ++numRe;
                continue;
            }

            ILog.i("Printer", "执行：KLM getPrinterFirmVersion() \u7b2c" + numRe + "" + new String(data, 0, readLen));
            ILog.i("Printer", "执行：KLM getPrinterFirmVersion() \u7b2c" + numRe + "" + "次,十六机制数：" + IUtils.bytesToHexString(data, readLen));
            Thread.sleep(500);
            break;
        }
        if (readLen <= 0) {
            ILog.e("Printer", "执行：KLM 打印机读取长度:" + readLen + "");
            return null;
        }

        ILog.i("Printer", "执行：KLM getPrinterFirmVersion() 读取长度：" + readLen + "");
        ILog.i("Printer", "执行：KLM getPrinterFirmVersion() byte数组为：" + IUtils.bytesToHexString(data, readLen));
        String val = new String(data, 0, readLen);
        if (val == "" || val.equals("")) {
            ILog.e("Printer", "");
            return val;
        }
        ILog.i("Printer", "执行：KLM getPrinterFirmVersion() ==end");
        return val;
    }

    /**
     * Another use of the version-query pattern: three paced sends, a 500 ms wait, ten paced reads,
     * and the whole first reply, up to 1024 bytes, returned as text.
     */
    public String getPrinterManafactory() throws InterruptedException {
        ILog.i("Printer", "KLM 进入  getPrinterManafactory() ==start");
        byte[] data = new byte[1024];
        byte[] getCmd = {};

        // 发送指令
        int sendLength = -1;
        int NumSend = 0;
        while (NumSend < 3) {
            sendLength = transferData(getCmd);
            if (sendLength > 0) {
                break;
            }
            Thread.sleep(500);
            ++NumSend;
        }
        if (sendLength <= 0) {
            ILog.e("Printer", "执行：KLM getPrinterManafactory() sendLen<=0:" + sendLength);
            return null;
        }
        Thread.sleep(500);

        // 接收数据
        int readLen = -1;
        int numRe = 0;
        while (numRe < 10) {
            readLen = read(data);
            if (readLen <= 0) {
                ILog.i("Printer", "执行：KLM getPrinterManafactory() \u7b2c" + numRe + "次,读取长度："
                        + readLen + "");
                Thread.sleep(500);
                ++numRe;
                continue;
            }

            ILog.i("Printer", "执行：KLM getPrinterManafactory() \u7b2c" + numRe + "" + new String(data, 0, readLen));
            ILog.i("Printer", "执行：KLM getPrinterManafactory() \u7b2c" + numRe + "" + "次,十六机制数：" + IUtils.bytesToHexString(data, readLen));
            Thread.sleep(500);
            break;
        }
        if (readLen <= 0) {
            ILog.e("Printer", "执行：KLM 打印机读取长度:" + readLen + "");
            return null;
        }

        ILog.i("Printer", "执行：KLM getPrinterManafactory() 读取长度：" + readLen + "");
        ILog.i("Printer", "执行：KLM getPrinterManafactory() byte数组为：" + IUtils.bytesToHexString(data, readLen));
        String val = new String(data, 0, readLen);
        if (val == "" || val.equals("")) {
            ILog.e("Printer", "");
            return val;
        }
        ILog.i("Printer", "执行：KLM getPrinterManafactory() ==end");
        return val;
    }

    /**
     * Follows getPrinterBootVersion step for step; a non-empty reply is returned as decoded text
     * and failures return null.
     */
    public String getPrinterModel() throws InterruptedException {
        ILog.i("Printer", "KLM 进入  getPrinterModel() ==start");
        byte[] data = new byte[1024];
        byte[] getCmd = {};

        // 发送指令
        int sendLength = -1;
        int NumSend = 0;
        while (NumSend < 3) {
            sendLength = transferData(getCmd);
            if (sendLength > 0) {
                break;
            }
            Thread.sleep(500);
            ++NumSend;
        }
        if (sendLength <= 0) {
            ILog.e("Printer", "执行：KLM getPrinterModel() sendLen<=0:" + sendLength);
            return null;
        }
        Thread.sleep(500);

        // 接收数据
        int readLen = -1;
        int numRe = 0;
        while (numRe < 10) {
            readLen = read(data);
            if (readLen <= 0) {
                ILog.i("Printer", "执行：KLM getPrinterModel() \u7b2c" + numRe + "次,读取长度：" + readLen + "");
                Thread.sleep(500);
                ++numRe;
                continue;
            }

            ILog.i("Printer", "执行：KLM getPrinterModel() \u7b2c" + numRe + "" + new String(data, 0, readLen));
            ILog.i("Printer", "执行：KLM getPrinterModel() \u7b2c" + numRe + "次,十六机制数：" + IUtils.bytesToHexString(data, readLen));
            Thread.sleep(500);
            break;
        }
        if (readLen <= 0) {
            ILog.e("Printer", "执行：KLM 打印机读取长度:" + readLen + "");
            return null;
        }

        ILog.i("Printer", "执行：KLM getPrinterModel() 读取长度：" + readLen + "");
        ILog.i("Printer", "执行：KLM getPrinterModel() byte数组为：" + IUtils.bytesToHexString(data, readLen));
        String val = new String(data, 0, readLen);
        if (val == "" || val.equals("")) {
            ILog.e("Printer", "");
            return val;
        }
        ILog.i("Printer", "执行：KLM getPrinterModel() ==end");
        return val;
    }

    /**
     * Same pacing and failure rules as the other text queries; the first reply is returned
     * undecoded beyond the default-charset conversion, with no trimming or parsing.
     */
    public String getPrinterSerialNumber() throws InterruptedException {
        ILog.i("Printer", "KLM 进入  getPrinterSerialNumber() ==start");
        byte[] data = new byte[1024];
        byte[] getCmd = {};

        // 发送指令
        int sendLength = -1;
        int NumSend = 0;
        while (NumSend < 3) {
            sendLength = transferData(getCmd);
            if (sendLength > 0) {
                break;
            }
            Thread.sleep(500);
            ++NumSend;
        }
        if (sendLength <= 0) {
            ILog.e("Printer", "执行：KLM getPrinterSerialNumber() sendLen<=0:" + sendLength);
            return null;
        }
        Thread.sleep(500);

        // 接收数据
        int readLen = -1;
        int numRe = 0;
        while (numRe < 10) {
            readLen = read(data);
            if (readLen <= 0) {
                ILog.i("Printer", "执行：KLM getPrinterSerialNumber() \u7b2c" + numRe + "次,读取长度："
                        + readLen + "");
                Thread.sleep(500);
                ++numRe;
                continue;
            }

            ILog.i("Printer", "执行：KLM getPrinterSerialNumber() \u7b2c" + numRe + "" + new String(data, 0, readLen));
            ILog.i("Printer", "执行：KLM getPrinterSerialNumber() \u7b2c" + numRe + "" + "次,十六机制数：" + IUtils.bytesToHexString(data, readLen));
            Thread.sleep(500);
            break;
        }
        if (readLen <= 0) {
            ILog.e("Printer", "执行：KLM 打印机读取长度:" + readLen + "");
            return null;
        }

        ILog.i("Printer", "执行：KLM getPrinterSerialNumber() 读取长度：" + readLen + "");
        ILog.i("Printer", "执行：KLM getPrinterSerialNumber() byte数组为：" + IUtils.bytesToHexString(data, readLen));
        String val = new String(data, 0, readLen);
        if (val == "" || val.equals("")) {
            ILog.e("Printer", "");
            return val;
        }
        ILog.i("Printer", "执行：KLM getPrinterSerialNumber() ==end");
        return val;
    }

    /**
     * Returns {-1, -1} on any failure; otherwise two 16-bit values taken low byte first from the
     * first four reply bytes, width then length.
     */
    public int[] getRibbonStatus() throws InterruptedException {
        ILog.i("Printer", "KLM 进入  getRibbonStatus() ==start");
        int[] val = { -1, -1 };

        byte[] data = new byte[1024];
        byte[] getCmd = {};

        // 发送指令
        int sendLength = -1;
        int NumSend = 0;
        while (NumSend < 3) {
            sendLength = transferData(getCmd);
            if (sendLength > 0) {
                break;
            }
            Thread.sleep(500);
            ++NumSend;
        }
        if (sendLength <= 0) {
            ILog.e("Printer", "执行：KLM getRibbonStatus() sendLen<=0:" + sendLength);
            return val;
        }
        Thread.sleep(500);

        // 接收数据
        int readLen = -1;
        int numRe = 0;
        while (numRe < 10) {
            readLen = read(data);
            if (readLen <= 0) {
                ILog.i("Printer", "执行：KLM getRibbonStatus() \u7b2c" + numRe + "次,读取长度：" + readLen + "");
                Thread.sleep(500);
                ++numRe;
                continue;
            }

            ILog.i("Printer", "执行：KLM getRibbonStatus() \u7b2c" + numRe + "次,十六机制数：" + IUtils.bytesToHexString(data, readLen));
            Thread.sleep(500);
            break;
        }
        if (readLen <= 0) {
            ILog.e("Printer", "执行：KLM getRibbonStatus 打印机读取长度:" + readLen + "");
            return val;
        } else if (readLen >= 4) {
            byte[] tempReadBytes = new byte[readLen];
            System.arraycopy(data, 0, tempReadBytes, 0, readLen);
            ILog.d("", "" + IUtils.bytesToHexString(tempReadBytes, tempReadBytes.length)
                    + ",readLen:" + readLen);

            // Low byte first: bytes 0x40, 0x02 give 64 + 2 * 256 = 576.
            int width = tempReadBytes[0] + tempReadBytes[1] * 0x100;
            int length = tempReadBytes[2] + tempReadBytes[3] * 0x100;
            val[0] = width;
            val[1] = length;
            return val;
        }
        ILog.e("Printer", "执行：KLM getRibbonStatus 打印机读取长度异常:" + readLen);
        return val;
    }

    /**
     * Same pacing as the other property queries; a reply of at least two bytes yields its first
     * two bytes as status and level, each widened from byte to int, and a one-byte reply leaves
     * {-1, -1}.
     */
    public int[] getButteryStatus() throws InterruptedException {
        ILog.i("Printer", "KLM 进入  getButteryStatus() ==start");
        int[] val = { -1, -1 };

        byte[] data = new byte[1024];
        byte[] getCmd = {};

        // 发送指令
        int sendLength = -1;
        int NumSend = 0;
        while (NumSend < 3) {
            sendLength = transferData(getCmd);
            if (sendLength > 0) {
                break;
            }
            Thread.sleep(500);
            ++NumSend;
        }
        if (sendLength <= 0) {
            ILog.e("Printer", "执行：KLM getButteryStatus() sendLen<=0:" + sendLength);
            return val;
        }
        Thread.sleep(500);

        // 接收数据
        int readLen = -1;
        int numRe = 0;
        while (numRe < 10) {
            readLen = read(data);
            if (readLen <= 0) {
                ILog.i("Printer", "执行：KLM getButteryStatus() \u7b2c" + numRe + "次,读取长度：" + readLen + "");
                Thread.sleep(500);
                ++numRe;
                continue;
            }

            ILog.i("Printer", "执行：KLM getButteryStatus() \u7b2c" + numRe + "次,十六机制数：" + IUtils.bytesToHexString(data, readLen));
            Thread.sleep(500);
            break;
        }
        if (readLen <= 0) {
            ILog.e("Printer", "执行：KLM getButteryStatus 打印机读取长度:" + readLen + "");
            return val;
        } else if (readLen >= 2) {
            byte[] tempReadBytes = new byte[readLen];
            System.arraycopy(data, 0, tempReadBytes, 0, readLen);
            ILog.d("", "" + IUtils.bytesToHexString(tempReadBytes,tempReadBytes.length)
                    + ",readLen:" + readLen);

            int status = tempReadBytes[0];
            int level = tempReadBytes[1];
            val[0] = status;
            val[1] = level;
            return val;
        }
        ILog.e("Printer", "执行：KLM getButteryStatus 打印机读取长度异常:" + readLen);
        return val;
    }

    /**
     * Reads two single-byte fields exactly as getButteryStatus does, returning {-1, -1} when
     * sending fails, no reply arrives or the reply is one byte long.
     */
    public int[] getConnectionStatus() throws InterruptedException {
        ILog.i("Printer", "KLM 进入  getConnectionStatus() ==start");
        int[] val = { -1, -1 };

        byte[] data = new byte[1024];
        byte[] getCmd = {};

        // 发送指令
        int sendLength = -1;
        int NumSend = 0;
        while (NumSend < 3) {
            sendLength = transferData(getCmd);
            if (sendLength > 0) {
                break;
            }
            Thread.sleep(500);
            ++NumSend;
        }
        if (sendLength <= 0) {
            ILog.e("Printer", "执行：KLM getConnectionStatus() sendLen<=0:" + sendLength);
            return val;
        }
        Thread.sleep(500);

        // 接收数据
        int readLen = -1;
        int numRe = 0;
        while (numRe < 10) {
            readLen = read(data);
            if (readLen <= 0) {
                ILog.i("Printer", "执行：KLM getConnectionStatus() \u7b2c" + numRe + "次,读取长度：" + readLen + "");
                Thread.sleep(500);
                ++numRe;
                continue;
            }

            ILog.i("Printer", "执行：KLM getConnectionStatus() \u7b2c" + numRe + "次,十六机制数："
                    + IUtils.bytesToHexString(data, readLen));
            Thread.sleep(500);
            break;
        }
        if (readLen <= 0) {
            ILog.e("Printer", "执行：KLM getConnectionStatus 打印机读取长度:" + readLen + "");
            return val;
        } else if (readLen >= 2) {
            byte[] tempReadBytes = new byte[readLen];
            System.arraycopy(data, 0, tempReadBytes, 0, readLen);
            ILog.d("", "" + IUtils.bytesToHexString(tempReadBytes, tempReadBytes.length)
                    + ",readLen:" + readLen);
            int status = tempReadBytes[0];
            int level = tempReadBytes[1];
            val[0] = status;
            val[1] = level;
            return val;
        }
        ILog.e("Printer", "执行：KLM getConnectionStatus 打印机读取长度异常:" + readLen);
        return val;
    }

    /**
     * Returns a 16-bit value taken low byte first from the first two reply bytes, or -1 when
     * sending fails, no reply arrives or the reply has a single byte. The result is not stored;
     * setPaperWidth must be called for drawLine and drawBox to clamp against it.
     */
    public int getValidPrintWidth() throws InterruptedException {
        ILog.i("Printer", "KLM 进入  getValidPrintWidth() ==start");
        byte[] data = new byte[1024];
        byte[] getCmd = {};

        // 发送指令
        int sendLength = -1;
        int NumSend = 0;
        while (NumSend < 3) {
            sendLength = transferData(getCmd);
            if (sendLength > 0) {
                break;
            }
            Thread.sleep(500);
            ++NumSend;
        }
        if (sendLength <= 0) {
            ILog.e("Printer", "执行：KLM getValidPrintWidth() sendLen<=0:" + sendLength);
            return -1;
        }
        Thread.sleep(500);

        // 接收数据
        int readLen = -1;
        int numRe = 0;
        while (numRe < 10) {
            readLen = read(data);
            if (readLen <= 0) {
                ILog.i("Printer", "执行：KLM getValidPrintWidth() \u7b2c" + numRe + "次,读取长度：" + readLen + "");
                Thread.sleep(500);
                ++numRe;
                continue;
            }

            ILog.i("Printer", "执行：KLM getValidPrintWidth() \u7b2c" + numRe + "次,十六机制数："
                    + IUtils.bytesToHexString(data, readLen));
            Thread.sleep(500);
            break;
        }
        if (readLen <= 0) {
            ILog.e("Printer", "执行：KLM getValidPrintWidth 打印机读取长度:" + readLen + "");
            return -1;
        } else if (readLen >= 2) {
            byte[] tempReadBytes = new byte[readLen];
            System.arraycopy(data, 0, tempReadBytes, 0, readLen);
            ILog.d("", "" + IUtils.bytesToHexString(tempReadBytes, tempReadBytes.length)
                    + ",readLen:" + readLen);
            // Bytes 0x40, 0x02 give 64 + 2 * 256 = 576.
            int width = tempReadBytes[0] + tempReadBytes[1] * 0x100;
            return width;
        }
        ILog.e("Printer", "执行：KLM getValidPrintWidth 打印机读取长度异常:" + readLen);
        return -1;
    }

    /**
     * Same pattern as getPrinterBootVersion, returning the raw first reply decoded as text, or
     * null on failure.
     */
    public String getPrinterSummary() throws InterruptedException {
        ILog.i("Printer", "KLM 进入  getPrinterSummary() ==start");
        byte[] data = new byte[1024];
        byte[] getCmd = {};

        // 发送指令
        int sendLength = -1;
        int NumSend = 0;
        while (NumSend < 3) {
            sendLength = transferData(getCmd);
            if (sendLength > 0) {
                break;
            }
            Thread.sleep(500);
            ++NumSend;
        }
        if (sendLength <= 0) {
            ILog.e("Printer", "执行：KLM getPrinterSummary() sendLen<=0:" + sendLength);
            return null;
        }
        Thread.sleep(500);

        // 接收数据
        int readLen = -1;
        int numRe = 0;
        while (numRe < 10) {
            readLen = read(data);
            if (readLen <= 0) {
                ILog.i("Printer", "执行：KLM getPrinterSummary() \u7b2c" + numRe + "次,读取长度："
                        + readLen + "");
                Thread.sleep(500);
                ++numRe;
                continue;
            }

            ILog.i("Printer", "执行：KLM getPrinterSummary() \u7b2c" + numRe + "" + new String(data, 0, readLen));
            ILog.i("Printer", "执行：KLM getPrinterSummary() \u7b2c" + numRe + "" + "次,十六机制数：" + IUtils.bytesToHexString(data, readLen));
            Thread.sleep(500);
            break;
        }
        if (readLen <= 0) {
            ILog.e("Printer", "执行：KLM 打印机读取长度:" + readLen + "");
            return null;
        }

        ILog.i("Printer", "执行：KLM getPrinterSummary() 读取长度：" + readLen + "");
        ILog.i("Printer", "执行：KLM getPrinterSummary() byte数组为：" + IUtils.bytesToHexString(data, readLen));
        String val = new String(data, 0, readLen);
        if (val == "" || val.equals("")) {
            ILog.e("Printer", "");
            return val;
        }
        ILog.i("Printer", "执行：KLM getPrinterSummary() ==end");
        return val;
    }

    // Query the size of the label template set in the printer
    public int getPrinterLableTempletSize() {
        // Sends up to three times, 50 ms apart, returning -2 if none succeeds; then polls up to
        // ten times, 50 ms apart, and returns -1 if no reply longer than six bytes arrives.
        int readLength = -1;
        byte[] pReadBytes = null;
        byte[] pWriteBytes = {};
        int sendLength = -1;
        for (int i = 0; i < 3; i++) {
            sendLength = this.transferData(pWriteBytes);
            if (sendLength > 0) {
                break;
            }
            ILog.e("Printer", "tmq at PrinterInstance.java getPrinterLableTempletSize() 第"
                    + i + "次发送失败，重新发送");

            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        if (sendLength <= 0) {
            ILog.e("Printer", "tmq at Printer.java getPrinterLableTempletSize()多次发送失败，sendLength<=0");
            return -2;
        }
        for (int i = 0; i < 10; i++) {
            byte[] readByte = new byte[1024];
            readLength = read(readByte);

            ILog.d("", "tmq at PrinterInstance.java getPrinterLableTempletSize() 第" + i
                    + "次读取到的数据长度：" + readLength);
            // Replies of six bytes or fewer are discarded and polling continues, so a short reply
            // counts the same as none.
            if (readLength > 6) {
                pReadBytes = new byte[readLength];
                System.arraycopy(readByte, 0, pReadBytes, 0, readLength);
                ILog.d("", "" + IUtils.bytesToHexString(pReadBytes, pReadBytes.length)
                        + ",readLen:" + readLength);
                // The size sits in the last two bytes, high byte first: a reply ending 0x01, 0x2C
                // gives 256 + 44 = 300.
                int first = pReadBytes[readLength - 2] * 256;
                int second = pReadBytes[--readLength];
                return first + second;
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        ILog.e("Printer", "tmq at PrinterInstance.java getPrinterLableTempletSize() end");
        return -1;
    }

    /**
     * Reports only whether the command was written: up to three attempts 50 ms apart, true on the
     * first positive length. No reply is read.
     */
    public boolean cancelLabelPrint() {
        int resendCount = 0;  //重发次数
        int sendLength = -1;
        byte[] pWriteBytes = {};
        while (resendCount < 3) {
            sendLength = this.transferData(pWriteBytes);
            if (sendLength > 0) {
                return true;
            }

            resendCount++;
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    // 查询标签打印状态 -- start
    // 打开标签打印状态查询
    public boolean labelPrintStatueQueryEnable() {
        // Same three-attempt write with 50 ms spacing as cancelLabelPrint; true means the write
        // went out, not that the printer acted on it.
        int resendCount = 0;  //重发次数
        int sendLength = -1;
        byte[] pWriteBytes = {};

        while (resendCount < 3) {
            sendLength = this.transferData(pWriteBytes);
            if (sendLength > 0) {
                return true;
            }
            resendCount++;
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    // 关闭标签打印状态查询
    public boolean LabelPrintStatueQueryDisable() {
        // Same write-only pattern as labelPrintStatueQueryEnable, true on the first positive
        // length within three attempts.
        int resendCount = 0;  //重发次数
        int sendLength = -1;
        byte[] pWriteBytes = {};

        while (resendCount < 3) {
            sendLength = this.transferData(pWriteBytes);
            if (sendLength > 0) {
                return true;
            }
            resendCount++;
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Sends a 20-byte header and then pic as a second, separate transfer. Returns true whatever
     * either transfer returns; pic.length is read unchecked, so a null pic throws.
     */
    public boolean drawGraphicLabel(byte[] pic, int mode, int count, int w, int h, int x, int y) {
        byte[] cmdByte = new byte[20];

        cmdByte[0] = (byte) 30;
        cmdByte[1] = (byte) 25;
        cmdByte[2] = (byte) 17;
        // Every 16-bit field is written low byte first: w = 300 gives 44 then 1. count and mode
        // take one byte each, and byte 8 is fixed at 0.
        cmdByte[3] = (byte) (w % 256);
        cmdByte[4] = (byte) (w / 256);
        cmdByte[5] = (byte) (h % 256);
        cmdByte[6] = (byte) (h / 256);
        cmdByte[7] = (byte) count;
        cmdByte[8] = (byte) 0;
        cmdByte[9] = (byte) mode;

        cmdByte[10] = (byte) (x % 256);
        cmdByte[11] = (byte) (x / 256);
        cmdByte[12] = (byte) (y % 256);
        cmdByte[13] = (byte) (y / 256);
        // Bytes 14 and 15 repeat the two bytes of x.
        cmdByte[14] = cmdByte[10];
        cmdByte[15] = cmdByte[11];
        cmdByte[16] = (byte) 0x00;
        cmdByte[17] = (byte) 0x00;
        cmdByte[18] = (byte) 0x00;
        cmdByte[19] = (byte) 0x00;

        // Lengths under 65536 use bytes 16 and 17 and zero the upper pair. Larger ones put length
        // minus 65536 in the lower pair and length / 65536 in bytes 18 and 19: 70000 gives 4464,
        // so 112 and 17, then 1 and 0, and 65536 + 17 * 256 + 112 = 70000.
        if (pic.length < 65536) {
            cmdByte[16] = (byte) (pic.length % 256);
            cmdByte[17] = (byte) (pic.length / 256);
            cmdByte[18] = (byte) 0;
            cmdByte[19] = (byte) 0;
        } else {
            cmdByte[16] = (byte) ((pic.length - 65536) % 256);
            cmdByte[17] = (byte) ((pic.length - 65536) / 256);
            cmdByte[18] = (byte) ((pic.length / 65536) % 256);
            cmdByte[19] = (byte) ((pic.length / 65536) / 256);
        }

        transferData(cmdByte);
        transferData(pic);

        // The header is logged at error level after both transfers.
        ILog.e("Printer", "drawGraphicLabel:" + IUtils.bytesToHexString(cmdByte, cmdByte.length));
        return true;
    }
    /*****************************************标签接口******************************************/
    //region Label Methods

    /****************************全局变量****************************/
    private BasePort mPort;
    /**
     * Width limit used by drawLine and drawBox to clamp lengths; reset to 576 whenever a connect
     * call rebuilds the port and otherwise changed only through setPaperWidth.
     */
    int paperWidth;
    /**
     * Holds the thickness last used by drawBox, already limited to 1..5, and is reset to 0 when a
     * connect call rebuilds the port.
     */
    int mLineWidth;
    /**
     * get paper width
     */
    public int getPaperWidth() {
        return paperWidth;
    }

    /**
     * No validation: zero or negative widths are stored as given and then drive the clamps in
     * drawLine and drawBox until a rebuilding connect restores 576.
     */
    public void setPaperWidth(int paperWidth) {
        this.paperWidth = paperWidth;
    }

    /**
     * Set the label dimensions, the picture margins, and the number of prints
     *
     * @param width:   Paper width
     * @param height:  the label height
     * @param hOffset: the image offset to the left margin. 0 represents that there is no offset
     * @param qty:     Quantity of prints
     * @throws ParameterErrorException
     */
    public boolean pageSetup(int width, int height, int hOffset, int qty) throws ParameterErrorException {
        // Non-positive width, height or qty and a negative hOffset throw ParameterErrorException
        // before anything is sent. hOffset is multiplied by 8 when written, so hOffset 2 appears
        // as 16; true means the text write succeeded.
        if (width <= 0 || height <= 0 || hOffset < 0 || qty <= 0) {
            throw new ParameterErrorException("");
        }
        String str = "! " + hOffset * 8 + "" + height + " " + qty + "" + width + "\r\n";
        ILog.d("Printer", str);
        return this.printTextStr(str) > 0;
    }


    /**
     * paint a straight line
     *
     * @param width:     the thickness of line
     * @param startX:    start point x
     * @param startY:    start point Y
     * @param lineWidth: the width of line
     * @param height:    the height of line
     * @throws ParameterErrorException
     */
    public boolean drawLine(int width, int startX, int startY, int lineWidth, int height, boolean isNeedComm) throws ParameterErrorException {
        // Validation throws first; then lineWidth is clamped so lineWidth + width stays within
        // paperWidth, and only after that is a width above 5 replaced by 1. Example with
        // paperWidth 576: width 8 and lineWidth 570 sum to 578, so lineWidth becomes 568, then
        // width becomes 1.
        if (width <= 0 || startX < 0 || startY < 0 || lineWidth <= 0 || height <= 0) {
            throw new ParameterErrorException("");
        }

        if (lineWidth + width > paperWidth) {
            lineWidth = paperWidth - width;
        }
        if (width > 5) {
            width = 1;
        }

        String str = "";
        // isNeedComm true produces a complete LINE command ending in CRLF; false sends the five
        // numbers without that keyword and without a line ending.
        if (isNeedComm) {
            str = "LINE " + startX + " " + startY + " " + lineWidth + " " + height + " " + width + "\r\n";
        } else {
            str = "" + startX + " " + startY + " " + lineWidth + " " + height + " " + width + "";
        }
        ILog.d("Printer", str);
        return this.printTextStr(str) > 0;
    }

    /**
     * Draw a rectangle
     *
     * @param width:   line thickness
     * @param x1:      x1 top upper left corner
     * @param y1:      y1 top upper left corner
     * @param x2:      x2 bottom lower right corner
     * @param y2:      y2 bottom lower right corner
     * @throws ParameterErrorException
     */
    public boolean drawBox(int width, int x1, int y1, int x2, int y2) throws ParameterErrorException {
        // Same two-step clamp as drawLine, applied to x2: with paperWidth 576, width 3 and x2 580,
        // x2 becomes 573. x1 and y1 may be 0, but x2 and y2 must be positive.
        if (width <= 0 || x1 < 0 || y1 < 0 || x2 <= 0 || y2 <= 0) {
            throw new ParameterErrorException("");
        }

        if (width + x2 > paperWidth) {
            x2 = paperWidth - width;
        }
        if (width > 5) {
            width = 1;
        }
        // Stores the thickness after the width > 5 reset, so mLineWidth stays within 1..5.
        mLineWidth = width;
        String str = "BOX " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + width + "\r\n";
        ILog.d("Printer", str);
        return this.printTextStr(str) > 0;
    }

    /**
     * Print characters
     *
     * @param hOffset:      Horizontal offset relative to the left margin of the label
     * @param vOffset:      Vertical offset relative to the label left margin
     * @param content:      content
     * @param rotation:     rotation
     * @param font:         the character font
     * @param fontVertical: the vertical magnification of the character font
     * @param fontHorizal:  selects the text command
     * @param fontBold:     Whether to set bold
     * @param fontUnderline:     Whether to set underline
     * @param angle:     character angle
     * @param fontThickness:     font thickness
     * @param count:        count, 0 for none
     * @throws ParameterErrorException
     */
    public boolean drawText(int hOffset, int vOffset, String content, int rotation, int font, int fontVertical, int fontHorizal, boolean fontBold, boolean fontUnderline, int angle, boolean fontThickness, int count) throws ParameterErrorException {

        // A null content or any negative numeric argument other than count throws before sending.
        // The text goes out as one command, preceded by a bold switch when fontBold is set and
        // followed by a COUNT line when count is not 0; a second write afterwards turns bold off
        // again.
        if (hOffset < 0 || vOffset < 0 || content == null || rotation < 0 || font < 0 || fontVertical < 0 || fontHorizal < 0 || angle < 0) {
            throw new ParameterErrorException("");
        }
        String angleName = "";
        switch (angle) {
            case 1:
                angleName = "";
                break;
            case 2:
                angleName = "";
                break;
        }
        String boldStr = fontBold ? "SETBOLD 1\r\n" : "";
        String underlineStr = "";
        if (fontThickness) {
            underlineStr = "";
        } else {
            underlineStr = !fontUnderline ? "" : "";
        }

        String fontName = "TEXT";
        // fontHorizal values 1 to 3 replace the default TEXT keyword; 0 and anything above 3 keep
        // TEXT.
        switch (fontHorizal) {
            case 1:
                fontName = "";
                break;
            case 2:
                fontName = "";
                break;
            case 3:
                fontName = "";
                break;
        }
        // font and fontVertical are joined with no separator, so font 4 and fontVertical 0 give
        // 40; the other fields are space-separated in the order rotation, font, x, y, content.
        String str = angleName + boldStr + underlineStr + fontName + " " + rotation + " " + font + fontVertical + " " + hOffset + " " + vOffset + " " + content + "\r\n" + (count == 0 ? "" : "COUNT " + count + "\r\n");
        ILog.d("Printer", str);

        // If the main write fails the method returns false before any reset is sent.
        if (this.printTextStr(str) <= 0) {
            return false;
        }

        str = "";
        // Reset commands are gathered into one string; when nothing was gathered the second write
        // is skipped and the method returns true.
        if (fontBold) {
            str += "SETBOLD 0\r\n";
        }
        if (fontUnderline) {
            str += "";
        }
        if (angle > 0) {
            str += "";
        }
        if (fontThickness) {
            str += "";
        }
        ILog.d("Printer", str);
        if (str.equals("") || this.printTextStr(str) > 0) {
            return true;
        }

        return false;
    }


    /**
     * Printing one-dimensional barcode
     *
     * @param hOffset:      barcode Horizontal offset relative to the left margin of the label
     * @param vOffset:      barcode Vertical offset relative to the label left margin
     * @param content:      barcode data
     * @param codeType:     Barcode type
     * @param height:       Barcode height
     * @param narrowWidth:  Narrow barcode line width
     * @param wideWidth:    Wide barcode line width
     * @param rotation:     Rotation
     * @param count:        count, 0 for none
     * @param isNeedDigit:  Whether to print check digit
     * @param digit:        check digit
     * @throws ParameterErrorException
     */
    public boolean drawBarCode(int hOffset, int vOffset, String content, int codeType, int height, int narrowWidth, int wideWidth, int rotation, int count, boolean isNeedDigit, int digit) throws ParameterErrorException {
        // A null content, a non-positive narrowWidth, or negative offsets, height, rotation or
        // digit throw; wideWidth and count are not validated. codeType values outside 1..7 keep
        // the default name 128.
        if (hOffset < 0 || vOffset < 0 || content == null || content == "" || height < 0 || narrowWidth <= 0 || digit < 0 || rotation < 0) {
            throw new ParameterErrorException("");
        }
        String codeName = "128";
        switch (codeType) {
            case 1:
                codeName = "UPCA";
                break;
            case 2:
                codeName = "";
                break;
            case 3:
                codeName = "";
                break;
            case 4:
                codeName = "39";
                break;
            case 5:
                codeName = "93";
                break;
            case 6:
                codeName = "CODABAR";
                break;
            case 7:
                codeName = "UPCE";
                break;
        }

        // Fields are space-separated in the order type name, height, rotation, narrowWidth, x, y,
        // content; a COUNT line follows when count is not 0 and a digit line when isNeedDigit is
        // set. wideWidth only chooses the leading keyword and its value is not written.
        String str = (wideWidth == 0 ? "" : "") + " " + codeName + " " + height + " " + rotation + " " + narrowWidth + " " + hOffset + " " + vOffset + " " + content + "\r\n" + (count == 0 ? "" : "COUNT " + count + "\r\n") + (isNeedDigit ? "" + digit + "\r\n" : "");
        ILog.d("Printer", "str:" + str);
        if (this.printTextStr(str) <= 0) {
            return false;
        }
        str = "";
        if (isNeedDigit) {
            str += "";
        }
        ILog.d("Printer", str);
        // As in drawText, an empty follow-up string skips the second write and counts as success.
        if (str.equals("") || this.printTextStr(str) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Print two-dimensional barcode
     *
     * @param hOffset:        barcode Horizontal offset relative to the left margin of the label
     * @param vOffset:        barcode Vertical offset relative to the label left margin
     * @param content:        barcode data
     * @param rotation:       Rotation, 0 means no rotation
     * @param height:         barcode each point height
     * @param errorLevel:     selects the error correction level
     * @param obscifationType
     * @throws ParameterErrorException
     */
    public boolean drawQrCode(int hOffset, int vOffset, String content, int rotation, int height, int errorLevel, int obscifationType) throws ParameterErrorException {
        // Throws for negative offsets, rotation, errorLevel or obscifationType, a null content, or
        // a height of 0 or less. errorLevel selects obscifationData, with 1 and values above 3
        // keeping its initial value, and obscifationType is written as a number after it.
        if (hOffset < 0 || vOffset < 0 || content == null || content == "" || rotation < 0 || height <= 0 || errorLevel < 0 || obscifationType < 0) {
            throw new ParameterErrorException("");
        }

        String obscifationData = "";
        switch (errorLevel) {
            case 0:
                obscifationData = "";
                break;
            case 1:
                break;
            case 2:
                obscifationData = "";
                break;
            case 3:
                obscifationData = "";
                break;
        }

        String str = (rotation == 0 ? "" : "") + hOffset + " " + vOffset + "" + height + "\r\n" + obscifationData + obscifationType + "" + content + "";
        ILog.d("", str);
        return this.printTextStr(str) > 0;
    }

    /**
     * Print PDF417 barcode
     *
     * @param hOffset:        barcode Horizontal offset relative to the left margin of the label
     * @param vOffset:        barcode Vertical offset relative to the label left margin
     * @param content:        barcode data，Maximum 2710 digits or 1850 characters
     * @param rotation:       Rotation, 0 means no rotation
     * @param height:         barcode each point height
     * @param rowBarCode:     barcode矩形 rows
     * @param columnBarCode:  barcode矩形 columns
     * @param obscifationType
     * @throws ParameterErrorException
     */
    public boolean drawPDF417Code(int hOffset, int vOffset, String content, int rotation, int height, int rowBarCode, int columnBarCode, int obscifationType) throws ParameterErrorException {
        // Unlike drawQrCode the switch here runs on obscifationType, and there is no error level
        // parameter. height, rowBarCode and columnBarCode may be 0 but not negative.
        if (hOffset < 0 || vOffset < 0 || content == null || content == "" || rotation < 0 || height < 0 || obscifationType < 0 || rowBarCode < 0 || columnBarCode < 0) {
            throw new ParameterErrorException("");
        }

        String obscifationData = "";
        switch (obscifationType) {
            case 0:
                obscifationData = "";
                break;
            case 1:
                break;
            case 2:
                obscifationData = "";
                break;
            case 3:
                obscifationData = "";
                break;
        }

        String str = (rotation == 0 ? "" : "") + " PDF-417 " + hOffset + " " + vOffset + "" + height + "" + rowBarCode + "" + columnBarCode + "" + obscifationData + " " + content + "";
        ILog.d("Printer", str);
        return this.printTextStr(str) > 0;
    }

    /**
     * Printing a image (old method)
     *
     * @param hOffset:hOffset value to the left margin.
     * @param vOffset:vOffset value to the top margin.
     * @param isBinary:    Whether to use binary mode to pass graphics
     * @throws ParameterErrorException
     */
    @Deprecated
    public boolean drawGraphic(int hOffset, int vOffset, Bitmap bmp, boolean isBinary) throws ParameterErrorException {
        // Width in bytes rounds up to whole bytes: width 100 gives 100 / 8 = 12 with remainder 4,
        // so 13; width 96 gives exactly 12.
        if (hOffset < 0 || vOffset < 0 || bmp == null) {
            throw new ParameterErrorException("");
        }

        int wByte = 0;
        if (bmp.getWidth() % 8 == 0) {
            wByte = bmp.getWidth() / 8;
        } else {
            wByte = bmp.getWidth() / 8 + 1;
        }

        // Binary mode joins the header text and LabelPrint.bmp2bytes output into one transferData
        // call, so a large image is still split into 512-byte writes; text mode appends
        // LabelPrint.bmp2str output to the header and sends it through printTextStr.
        if (isBinary) {
            String str = "" + wByte + " " + bmp.getHeight() + " " + hOffset + " " + vOffset + " ";
            byte[] strByte = null;
            try {
                strByte = str.getBytes("");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            byte[] bmpByte = LabelPrint.bmp2bytes(bmp);

            byte[] dataPack = new byte[strByte.length + bmpByte.length];
            System.arraycopy(strByte, 0, dataPack, 0, strByte.length);
            System.arraycopy(bmpByte, 0, dataPack, strByte.length, bmpByte.length);

            if (transferData(dataPack) <= 0) {
                return false;
            }
        } else {
            String str = "" + wByte + " " + bmp.getHeight() + " " + hOffset + " " + vOffset + " " + LabelPrint.bmp2str(bmp);
            if (printTextStr(str) <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Print label (print after drawing all components on the image data)
     *
     * @param count:        copies to print
     * @param isPrintCarbonParper
     * @throws ParameterErrorException
     */
    public boolean printLable(int count, int isPrintCarbonParper) throws ParameterErrorException {
        // A negative count or isPrintCarbonParper throws; only isPrintCarbonParper == 1 appends
        // the FORM and PRINT lines after the count, other values send the count alone. A count of
        // 0 is accepted.
        if (count < 0 || isPrintCarbonParper < 0) {
            throw new ParameterErrorException("");
        }

        String str = "";
        if (isPrintCarbonParper == 1) {
            str = "" + count + "\r\nFORM\r\nPRINT\r\n";
        } else {
            str = "" + count + "";
        }

        ILog.d("Printer", str);
        return this.printTextStr(str) > 0;
    }

    public int getLabelPrintErrorType() {
        return -1;
    }

    public Map<String, Integer> getLabelPrintStatus() {
        return null;
    }
    //endregion
}
