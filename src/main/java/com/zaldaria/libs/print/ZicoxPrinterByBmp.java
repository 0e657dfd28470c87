/*
 * Drives a Bluetooth serial printer. zp_open (through SPPOpen) connects an RFCOMM socket and keeps
 * its two streams in fields. After that, the print, mark-feed and status methods build byte
 * packets and send them through SPPWrite, and queries read replies through SPPReadTimeout, which
 * polls the input stream. Bitmaps are turned row by row into 1-bit raster packets. Results come
 * back as return values, while ErrorMessage holds the latest failure text; every read or write
 * needs a successful open first and must come before zp_close.
 */
package com.zaldaria.libs.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class ZicoxPrinterByBmp {

	/**
	 * Failing calls overwrite this, and success never resets it, so read it only right after a
	 * call returns false or a negative value.
	 */
	public String ErrorMessage = "No_Error_Message";
	private OutputStream myOutStream = null;
	private InputStream myInStream = null;
	private BluetoothSocket mySocket = null;
	/**
	 * Dots per printed row: at 8 dots per mm, 576 dots is 72 mm.
	 */
	private int mPrinterDotWidth = 576;
	private int mPrinterDotPerMM = 8; // 8点/毫米
	public boolean isHDPrinter = false; // allows printing wider than mPrinterDotWidth
	/**
	 * The well-known Serial Port Profile service UUID, used to find the printer's RFCOMM channel.
	 */
	private UUID mSpp_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private String deviceAddress = "";
	/**
	 * Set true only after both streams are obtained, and false after a failed write; isConnected
	 * needs it as well as the socket's own state.
	 */
	private boolean isCanWrite = false;

	// to get printer status. device must been opened when call this func.
	// returned status, if <0, is error
	public int zp_printer_status_get(int timeout_MS) {
		byte[] data = new byte[1];
		// No request is sent here; it only waits up to timeout_MS for a byte the printer has
		// already queued.
		boolean readed = SPPReadTimeout(data, 1, timeout_MS);
		if (readed == false) {
			ErrorMessage = "";
			return -1;
		}
		// Each set bit among the low three overwrites ErrorMessage, so the last matching check
		// wins; the raw byte is returned for callers to test.
		int status = data[0];
		if ((status & 0x01) != 0) {
			ErrorMessage = "打印机纸仓盖开";
		}
		if ((status & 0x02) != 0) {
			ErrorMessage = "";
		}
		if ((status & 0x04) != 0) {
			ErrorMessage = "";
		}

		return status;
	}

	// open device
	public boolean zp_open(BluetoothAdapter mBtAdapter, BluetoothDevice mBtDevice) {
		return (SPPOpen(mBtDevice));
	}

	// close device (should call this when not use)
	public void zp_close() {
		SPPClose();
	}

	public boolean isConnected() {
		if (mySocket != null && isCanWrite)
			return mySocket.isConnected();
		return false;

	}

	public boolean zp_page_print(Bitmap bmp, int pixels_width,
			int pixels_height) {
		int i, j;
		int data_width_byte;
		int imgLen;
		byte[] imgBuf = null;
		int imgIndex = 0;
		int[] pixels = null;

		// Only the width is clamped, so the bitmap must be at least pixels_width by pixels_height
		// or getPixels throws.
		if (pixels_width > mPrinterDotWidth && !isHDPrinter) // 超过打印宽度
		{
			pixels_width = mPrinterDotWidth;
		}
		// Rounds up to whole bytes: 576 dots gives 72 bytes, and 100 dots gives 13 bytes with the
		// last 4 bits as padding.
		data_width_byte = (pixels_width + 7) / 8;
		// Each row is a 4-byte header plus its data, so 576 x 100 gives 76 * 100 = 7600 bytes,
		// sent in one write.
		imgLen = (data_width_byte + 4) * pixels_height;
		imgBuf = new byte[imgLen];

		pixels = new int[pixels_width * pixels_height];
		bmp.getPixels(pixels, 0, pixels_width, 0, 0, pixels_width,
				pixels_height);

		imgIndex = 0;
		for (i = 0; i < pixels_height; i++) {
			// Row header is 0x1f 0x10, then the byte count low and high: 72 becomes 72, 0.
			imgBuf[imgIndex + 0] = 0x1f;
			imgBuf[imgIndex + 1] = 0x10;
			imgBuf[imgIndex + 2] = (byte) (data_width_byte % 256); // width, L
			imgBuf[imgIndex + 3] = (byte) (data_width_byte / 256); // width, H

			for (j = 0; j < data_width_byte; j++) {
				imgBuf[imgIndex + 4 + j] = 0x00;
			}

			for (j = 0; j < pixels_width; j++) {
				int color = pixels[i * pixels_width + j];
				// average of the high 4-bit nibbles of red, green and blue
				if ((((color >> 20) & 0xf) + ((color >> 12) & 0xf) + ((color >> 4) & 0xf)) / 3 < 0xc) // bit is 1 (so, set to be black)
				{
					// Bits are filled MSB first: pixel 10 goes to byte 1 with mask 0x20. White
					// 0xFFFFFF averages 15 and stays blank, while grey 0x808080 averages 8 and
					// prints black; alpha is ignored.
					imgBuf[imgIndex + 4 + j / 8] |= 0x80 >> (j % 8);
				}
			}

			j = data_width_byte - 1;
			while ((j >= 0) && (imgBuf[imgIndex + 4 + j] == 0x00)) {
				j--;
			}
			// every row still carries data_width_byte bytes, so the header keeps the full width
			imgBuf[imgIndex + 2] = (byte) (data_width_byte % 256); // width, L
			imgBuf[imgIndex + 3] = (byte) (data_width_byte / 256); // width, H

			imgIndex += data_width_byte + 4;
		}
		return SPPWrite(imgBuf, imgIndex);
	}

	// distance unit: mm, sent as dots (low byte, high byte)
	public boolean zp_goto_mark_right(int mm) {
		// Packet is 0x1f 0x20, length 3 as low/high, sub-command 0x02, then dots low/high. For
		// example, 10 mm gives 80 dots, sent as 0x50 0x00; above 65535 dots only the low 16 bits
		// survive.
		byte[] packet = new byte[7];
		int distance = mPrinterDotPerMM * mm;
		int dis1 = distance / 256;
		int dis2 = distance % 256;

		packet[0] = 0x1f;
		packet[1] = 0x20;
		packet[2] = 0x03;
		packet[3] = 0x00;
		packet[4] = 0x02;
		packet[5] = (byte) dis2;
		packet[6] = (byte) dis1;

		if (SPPWrite(packet, packet.length)) {

		} else {
			ErrorMessage = "Port Send Data Error!";
			return false;
		}

		return true;
	}

	// distance unit: mm, sent as dots (low byte, high byte)
	public boolean zp_goto_mark_label(int mm) {
		// Same layout as zp_goto_mark_right, but with sub-command 0x04.
		byte[] packet = new byte[7];
		int distance = mPrinterDotPerMM * mm;
		int dis1 = distance / 256;
		int dis2 = distance % 256;

		packet[0] = 0x1f;
		packet[1] = 0x20;
		packet[2] = 0x03;
		packet[3] = 0x00;
		packet[4] = 0x04;
		packet[5] = (byte) dis2;
		packet[6] = (byte) dis1;

		if (SPPWrite(packet, packet.length)) {

		} else {
			ErrorMessage = "Port Send Data Error!";
			return false;
		}

		return true;
	}

	private boolean no_paper(int timeout) {
		// A failed register read counts as a fault, so this returns true when the printer cannot
		// be reached.
		int pa = zp_reg_get_u32("NoPaper", timeout);
		if (pa < 0) {
			ErrorMessage = "无法连接打印机";
			return true;
		} else if (pa == 1) {
			ErrorMessage = "";
			return true;
		}
		return false;
	}

	private boolean cover_opened(int timeout) {
		// Same pattern as no_paper, reading the CoverOpened register.
		int pa = zp_reg_get_u32("CoverOpened", timeout);
		if (pa < 0) {
			ErrorMessage = "无法连接打印机";
			return true;
		} else if (pa == 1) {
			ErrorMessage = "打印机纸仓盖打开";
			return true;
		}
		return false;
	}

	private boolean over_heat(int timeout) {
		// Same pattern as no_paper, reading the OverHeat register.
		int pa = zp_reg_get_u32("OverHeat", timeout);
		if (pa < 0) {
			ErrorMessage = "无法连接打印机";
			return true;
		} else if (pa == 1) {
			ErrorMessage = "";
			return true;
		}
		return false;
	}

	public boolean zp_printer_check_error() {
		return false;
	}

	// sends the query and always returns 0
	public int zp_error_status(int timeout_MS) {

		byte[] packet = new byte[4];
		SPPWrite(packet, packet.length);
		return 0;
	}

	// return Real-Time Status
	public int zp_realtime_status(int timeout_MS) {
		// Sends a zero-filled 10-byte packet, then decodes the one-byte reply with the same bit
		// checks as zp_printer_status_get.
		byte[] packet = new byte[10];
		SPPWrite(packet, packet.length);

		byte[] gotBuffer = new byte[1];
		if (SPPReadTimeout(gotBuffer, 1, timeout_MS) == false) {
			ErrorMessage = "";
			return -1;
		}

		int status = gotBuffer[0];

		if ((status & 0x01) != 0) {
			ErrorMessage = "打印机纸仓盖开";
		}
		if ((status & 0x02) != 0) {
			ErrorMessage = "";
		}
		if ((status & 0x04) != 0) {
			ErrorMessage = "";
		}

		return status;
	}

	public void zp_printer_status_detect() {
		byte[] packet = new byte[4];
		SPPWrite(packet, packet.length);
	}

	private int zp_reg_get_u32(String strItem, int readTimeout_MS) {
		// Stale input is dropped first so an old byte is not taken as this reply.
		SPPFlush();
		// 寄存器命令：读取寄存器 0x1f 0x52 len 0x00 0x20 0x00 + reg_name 0x00
		byte[] packet = strItem.getBytes();
		int packetLen = packet.length;
		// For "NoPaper" (7 bytes), the length byte is 2 + 7 + 1 = 10 and the whole request is 14
		// bytes.
		int bufferLen = 6 + packetLen + 1;

		int index = 0;
		byte[] buffer = new byte[bufferLen]; // 6 for header, 1 for end
		buffer[index++] = 0x1f;
		buffer[index++] = 0x52;
		buffer[index++] = (byte) (2 + packetLen + 1); // data len, included ending
														// 0
		buffer[index++] = 0;
		buffer[index++] = 0x20; // status
		buffer[index++] = 0x00; // ret
		for (byte i = 0; i < packetLen; i++)
			buffer[index++] = packet[i];
		buffer[index++] = 0; // '\0'
		if (SPPWrite(buffer, index) == false) {
			return -1;
		}
		
		byte[] gotBuffer = new byte[7];
		if (SPPReadTimeout(gotBuffer, 7, readTimeout_MS) == false) {
			ErrorMessage = "";
			return -1;
		}
		// A valid reply is 0x20, 4, 0 followed by a 4-byte value.
		if (gotBuffer[0] != 0x20 || gotBuffer[1] != 4 || gotBuffer[2] != 0) {
			ErrorMessage = "";
			return -1;
		}

		// The value is little-endian: bytes 01 00 00 00 give 1.
		int value = gotBuffer[3] + gotBuffer[4] * 256 + gotBuffer[5] * 256 * 256
				+ gotBuffer[6] * 256 * 256 * 256;
		return value;
	}

	public boolean zp_check_printer() {
		// Only the first two bytes are sent; the printer must answer with at least 4 bytes within
		// 2 s, starting with the same two.
		byte[] packet = new byte[8];
		packet[0] = 0x1d;
		packet[1] = (byte)0x99;
		if (!SPPWrite(packet, 2)) {
			ErrorMessage = "Port Send Data Error!";
			return false;
		}
		else
		{
			byte[] gotBuffer = new byte[8];
			if(SPPReadTimeout(gotBuffer,4,2000))
			{
				return gotBuffer[0] == 0x1d && gotBuffer[1] == (byte)0x99;
			}
			else
				return false;
		}
	}

	// --------------- spp block --------------------------------------

	// try to open SPP.
	public boolean SPPOpen(BluetoothDevice mBtDevice) {
		boolean bConnected;
		try {
			// From API 15 an insecure socket is used, so no authenticated link key is needed;
			// older versions use the secure call.
			if (android.os.Build.VERSION.SDK_INT < 15)
			{
				mySocket = mBtDevice
						.createRfcommSocketToServiceRecord(mSpp_UUID);
			} else {
				mySocket = mBtDevice
						.createInsecureRfcommSocketToServiceRecord(mSpp_UUID);
			}
			deviceAddress = mBtDevice.getAddress();
			mySocket.connect();
			bConnected = true;
		} catch (Exception e) {
			// Fallback path: close the half-made socket, then call the hidden createRfcommSocket
			// method by reflection on channel 1.
			try {
				if (mySocket != null)
					mySocket.close();
			} catch (IOException ce) {
			}
			mySocket = null;

			// 换另外方式连接
			try {
				mySocket = (BluetoothSocket) mBtDevice
						.getClass()
						.getMethod("createRfcommSocket",
								new Class[] { Integer.TYPE })
						.invoke(mBtDevice, new Object[] { Integer.valueOf(1) });
				mySocket.connect();
				bConnected = true;
			} catch (Exception er) {
				ErrorMessage = "";
				bConnected = false;
			}
		}

		if (bConnected == false) {
			return bConnected;
		}

		// Both streams are required, and a failure on either closes everything so no half-open
		// state remains.
		boolean streamError = false;
		try {
			myOutStream = mySocket.getOutputStream();
		} catch (IOException e) {
			myOutStream = null;
			streamError |= true;
		}
		try // get input stream
		{
			myInStream = mySocket.getInputStream();
		} catch (IOException e) {
			myInStream = null;
			streamError |= true;
		}
		if (streamError) // no stream, can not work
		{
			SPPClose();
			return false;
		}
		isCanWrite = true;
		return true;
	}

	/**
	 * Discards only the bytes available at this moment; later arrivals stay queued.
	 */
	private void SPPFlush() {
		int i = 0;
		try {
			i = myInStream.available();
		} catch (IOException e) {
			i = 0;
		}
		for (; i > 0; i--) {
			try {
				myInStream.read();
			} catch (IOException e) {

			}
		}
	}

	private boolean SPPReadTimeout(byte[] buf, int len, int timeout_MS) {
		try {
			int i = 0;
			// Polls every 5 ms for timeout_MS/5 tries, so 2000 ms gives 400 polls; a timeout under
			// 5 ms gives no polls and an immediate timeout.
			for (i = 0; i < (timeout_MS / 5); i++) {
				if (myInStream.available() >= len) {
					try {
						myInStream.read(buf, 0, len);
						return true;
					} catch (IOException e) {
						ErrorMessage = "";
						return false;
					}
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					ErrorMessage = "";
					return false;
				}
			}

			ErrorMessage = "蓝牙读数据超时";
			return false;
		} catch (IOException e) {
			ErrorMessage = "";
			return false;
		}
	}

	// try to write data to SPP
	private boolean SPPWrite(byte[] data, int len) {
		try {
			// Needs a prior successful SPPOpen, since myOutStream is null until then.
			myOutStream.write(data, 0, len);
		} catch (IOException e) {
			ErrorMessage = "发送蓝牙数据失败";
			isCanWrite = false;
			return false;
		}
		return true;
	}

	// try to close SPP.
	private boolean SPPClose() {
		// Sleeps 200 ms before and after closing, so each close blocks about 400 ms. Errors are
		// ignored so all three resources are still closed.
		SystemClock.sleep(200);
		if (myOutStream != null) {
			try {
				myOutStream.flush();
			} catch (IOException e) {
				// if flush fail, we can still try to close
			}
			try {
				myOutStream.close();
			} catch (IOException e) {
			}
			myOutStream = null;
		}
		if (myInStream != null) {
			try {
				myInStream.close();
			} catch (IOException e) {
			}
			myInStream = null;
		}
		if (mySocket != null) {
			try {
				mySocket.close();
			} catch (IOException e) {
			}
			mySocket = null;
		}
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
		}
		return true;
	}

	/**
	 * The address is stored before connect is tried, so it can name a device whose connection
	 * failed.
	 */
	public String getDeviceAddress() {
		return deviceAddress;
	}

}
