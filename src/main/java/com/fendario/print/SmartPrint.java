/*
 * Drives a printer over the Bluetooth link held in bt. Each public method builds a command, either
 * raw bytes or a text line, and passes it to one of three send helpers: Print_Send, _print_Send or
 * dp581Print_Send. Each helper calls bt.BT_Send and then BT_done. Images are turned into 1-bit
 * rows, eight pixels per byte with the most significant bit first, by comparing each pixel with
 * the shared picThreshold. The class also keeps state between calls: a drawing canvas that lives
 * from DSDrawBegin to DSDrawEnd, a rotation count in direction that later text and image prints
 * use, a one-shot kanzi prefix flag, and an optional log stream opened by initFile.
 */
package com.fendario.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Hashtable;

public class SmartPrint {

	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_WRITE = 3;

	/**
	 * os and bos are opened by initFile and closed by closeFile. _print_Send copies every payload
	 * into bos before sending it, so only the methods that go through _print_Send end up in that
	 * file.
	 */
	OutputStream os = null;
	BufferedOutputStream bos = null;
	/**
	 * Only DSSetDPZplPrint sets this, always to true, and nothing in this class sets it back.
	 * PrintText checks it when building its command line.
	 */
	boolean totalDpPrint = false;
	/**
	 * PrintText appends each text command it builds here before sending, so the record grows for
	 * the life of the object. No method in this class clears it.
	 */
	public String returnData = "";

	/**
	 * Every send, read and link query goes through this one instance. If construction fails it
	 * stays null, and any later method that touches it throws NullPointerException.
	 */
	private BluetoothService bt;

	/**
	 * Any exception while creating BluetoothService is swallowed here, so the object is built even
	 * when the link layer cannot start.
	 */
	public SmartPrint() {
		try {
			bt = new BluetoothService();
		} catch (Exception e) {
		}
	}

	/**
	 * cdevice starts at 1 and no method in this class assigns it. DSDP380PrintData sends only
	 * while it equals 1.
	 */
	public int getDevice() {
		return cdevice;
	}

	/**
	 * The DSxxxBT wrappers, Send_BT, BT_done, DSGetState, DSGetBTAddress and isConnected pass
	 * straight through to bt with no argument checks. Their results are bt's results.
	 */
	public void DSOpenBT(String Ad) {
		bt.BT_Link(Ad);
	}

	public void DSCloseBT() {
		bt.BT_Close();
	}

	public int DSIsLinkedBT() {
		return bt.BT_isLinked();
	}

	public void Send_BT(byte[] txdata) {
		bt.BT_Send(txdata);
	}

	public boolean BT_done() {
		return bt.BTdone();
	}

	public int DSGetState() {
		return bt.getState();
	}

	public String DSGetBTAddress() {
		return bt.BT_getAd();
	}

	public boolean isConnected() {
		return bt.isConnected();
	}

	/**
	 * 设置页模式
	 */
	private boolean _setPageMode() {
		return Print_Send(new byte[] {  });
	}

	/**
	 * 设置标准模式
	 */
	private boolean _setStandardMode() {
		return Print_Send(new byte[] {  });

	}

	/**
	 * 设置打印模式（单字节字符与汉字用同一模式）
	 */
	private boolean _setCharacterMode(boolean Blold, boolean DoubleHeight,
			boolean DoubleWidth) {
		// The flags are ORed into mode bit by bit: bold alone gives 0x10, and bold with double
		// height gives 0x30. DoubleWidth does not change mode.
		byte mode = 0x00;
		if (Blold)
			mode |= 0x10;
		if (DoubleHeight)
			mode |= 0x20;
		return Print_Send(new byte[] {  });

	}

	/**
	 * 设置打印模式（汉字专用）
	 */
	private boolean _setPrintModeForKanji(boolean Blold,
			boolean DoubleHeight, boolean DoubleWidth) {
		// This uses different bit positions from _setCharacterMode: bold gives 0x08 and double
		// height gives 0x04, so both together give 0x0C.
		byte mode = 0x00;
		if (Blold)
			mode |= 0x08;
		if (DoubleHeight)
			mode |= 0x04;
		return Print_Send(new byte[] {  });

	}

	/**
	 * 设置下划线模式 ESC - n
	 * 
	 */
	private boolean _setUnderLineMode(int size) {
		// size is narrowed to one byte, so callers must keep it within 0..255. A value of 256
		// would go out as 0.
		return Print_Send(new byte[] { 0x1b, 0x2d, (byte) size });

	}

	/**
	 * 设置汉字下划线模式 FS - n
	 */
	private boolean _setKanjiModeUnderLine(int size) {
		return Print_Send(new byte[] { 0x1c, 0x2d, (byte) size });

	}

	/**
	 * 设置汉字模式
	 */
	private boolean _setKanjiMode() {
		return Print_Send(new byte[] {  });

	}

	/**
	 * 设置汉字模式取消
	 */
	private boolean _setKanjiModeCancel() {
		return Print_Send(new byte[] {  });
	}

	/**
	 * 设置字符字体 ESC M m
	 */
	public boolean _setCharacterFont(int font) {
		return Print_Send(new byte[] { 0x1b, 0x4d, (byte)font });
	}

	/**
	 * 设置字符间距 ESC SP n
	 */
	private boolean setCharSpace(int space) {
		return Print_Send(new byte[] { 0x1b, 0x20, (byte)space });

	}

	/**
	 * 设定汉字左右间距 FS S n1 n2
	 */
	private boolean setKanjiSpacing(double lspace, double rspace) {
		// Each spacing is truncated toward zero and then cut to a byte. For example, 2.9 becomes
		// 2, and 300.0 becomes 44 after the byte cast.
		return Print_Send(new byte[] { 0x1c, 0x53, (byte) (int) lspace,
				(byte) (int) rspace });

	}

	/**
	 * 设置汉字四倍放大模式
	 */
	private boolean _setKanjiQuadruple(boolean bol) {
		return Print_Send(new byte[] {  });
	}

	/**
	 * 设置字符放大倍数
	 */
	public boolean setCharacterSize(int width, int height) {
		// The single | evaluates all four comparisons. Both magnifications must lie in 0..7;
		// otherwise the method returns false and nothing is sent.
		if (width > 7 | width < 0 | height > 7 | height < 0) {
			return false;
		}
		return Print_Send(new byte[] {  });

	}

	/**
	 * 水平方向走纸
	 */
	private boolean _reachHorizontalTabPos() {
		return Print_Send(new byte[] {  });
	}

	/**
	 * 指定行打印 ESC K n
	 */
	private boolean DSFeedPaperLines(double line) {

		// This private double overload sits next to the public DSFeedPaperLines(int). A call with
		// an int argument always picks the int version, which sends a different command. The
		// double is truncated before the byte cast.
		return Print_Send(new byte[] { 0x1b, 0x4b, (byte) (int) line });

	}

	/**
	 * 选择字符选择表 ESC t n
	 */
	private boolean DSSetCharacterTable(int table) {
		return Print_Send(new byte[] { 0x1b, 0x74, (byte)table });

	}

	/**
	 * 设置双向打印模式
	 */
	private boolean DSSetDoubleStrikePrint(boolean used) {
		if (used) {
			return Print_Send(new byte[] {  });
		} else {
			return Print_Send(new byte[] {  });
		}
	}

	/**
	 * 设定打印范围 GS W nL nH
	 */
	private boolean DSSetPrintWidth(double width) {
		// The dot width is split low byte first. For example, 384.0 gives 384 % 256 = 128 and 384
		// / 256 = 1.
		return Print_Send(new byte[] { 0x1d, 0x57, (byte) ((int) width % 256),
				(byte) ((int) width / 256) });

	}

	/**
	 * 设置打印旋转90度 ESC V n n可以是0,不设置，1，设置
	 */
	private boolean _setRotation90Print(int n) {
		return Print_Send(new byte[] { 0x1b, 0x56, (byte)n });

	}

	/**
	 * 设定倒置打印
	 */
	private boolean _setUpsidedownPrint(boolean enable) {
		if (enable) {
			return Print_Send(new byte[] {  });
		} else {
			return Print_Send(new byte[] {  });
		}
	}

	/**
	 * 获取纸张类型
	 * 
	 * @return [0:连续纸;1:标签纸]，读取失败返回-1，其他值原样返回
	 */
	public int DSGetPaperType() {
		// The method returns -1 only when the read gives null.
		byte[] st = DSReadFromPrinter(new byte[] {  });
		if (st == null) {
			return -1;
		} else {
			// Only the first reply byte is examined. A non-null but zero-length reply would throw
			// ArrayIndexOutOfBoundsException here, because only null is checked.
			if (st[0] == 2) {
				return 0;
			} else if (st[0] == 4) {
				return 1;
			} else {
				return st[0];
			}

		}

	}

	/**
	 * 从打印机读取数据
	 * @param cmd 命令内容
	 * @return 打印机返回内容
	 */
	public byte[] DSReadFromPrinter(byte[] cmd) {
		return (bt._BTRead(cmd));
	}

	/**
	 * 设置下划线
	 * 
	 */

	public boolean DSSetUnderLine(int size) {
		// && short-circuits: if the single-byte underline command fails, the kanji underline
		// command is never sent and the method returns false.
		return _setUnderLineMode(size) && _setKanjiModeUnderLine(size);

	}

	/**
	 * 打印机打印回车
	 */
	public boolean DSCarriageReturn() {
		return Print_Send(new byte[] {  });

	}

	/**
	 * 打印机进纸一行
	 */
	public boolean DSLineFeed() {
		return Print_Send(new byte[] {  });
	}

	/**
	 * 设置打印机打印模式
	 * 
	 * @param printMode
	 *            0:页模式;1:标准模式
	 */
	public boolean DSSetPrintMode(int printMode) {
		// Any value other than 0 or 1 returns false without touching the printer.
		if (printMode == 0) {
			return _setPageMode();
		}
		if (printMode == 1) {
			return _setStandardMode();
		}
		return false;

	}

	/**
	 * 设置字体风格
	 */
	public boolean DSSetFontMode(boolean isbold, boolean isTwiceHeight,
			boolean isTwiceWidth) {
		// Both commands get the same three flags. If the first send fails, the kanji variant is
		// skipped because && short-circuits.
		return _setCharacterMode(isbold, isTwiceHeight, isTwiceWidth)
				&& _setPrintModeForKanji(isbold, isTwiceHeight, isTwiceWidth);

	}

	/**
	 * 设置字体大小
	 */
	public boolean DSSetTextSize(int xsize, int ysize) {
		// Width must be 1..8 and height 1..96. A value outside either range is rejected before
		// anything is sent.
		if (xsize <= 0 || xsize > 8 || ysize <= 0 || ysize > 96) {
			return false;
		}
		return Print_Send(new byte[] {  });

	}

	/**
	 * 向前走纸一页
	 */
	public boolean DSFormFeed() {
		return Print_Send(new byte[] {  });

	}

	/**
	 * 设置行间距大小
	 */
	public boolean DSSetLineSpace(double size) {
		// Only the integer part is compared, so 255.9 truncates to 255 and is accepted, while
		// 256.0 is refused.
		if ((int) size > 255) {
			return false;
		}
		return Print_Send(new byte[] {  });

	}

	/**
	 * 初始化打印机
	 */
	public boolean DSReset() {
		return Print_Send(new byte[] {  });

	}

	/**
	 * 设置粗体
	 */
	public boolean DSSetBold(boolean bbold) {
		if (bbold) {
			return Print_Send(new byte[] {  });
		} else {
			return Print_Send(new byte[] {  });

		}
	}

	/**
	 * 设置旋转模式 [0：不旋转;1：旋转90度;2：打印颠倒的]
	 */
	public boolean DSSetRotation(int rotationType) {
		// Each valid rotation sends two commands and stops at the first failure. Type 1 clears
		// upside-down first and then turns on the 90-degree mode; types 0 and 2 set the 90-degree
		// byte first. Any other type returns false with nothing sent.
		if (rotationType == 0) {
			if (_setRotation90Print(0x00) && _setUpsidedownPrint(false)) {
				return true;
			} else {
				return false;
			}
		}
		if (rotationType == 1) {
			if (_setUpsidedownPrint(false) && _setRotation90Print(0x01)) {
				return true;
			} else {
				return false;
			}
		}
		if (rotationType == 2) {
			if (_setRotation90Print(0x00) && _setUpsidedownPrint(true)) {
				return true;
			} else {
				return false;
			}

		}
		return false;

	}

	/**
	 * 指定位置打印(水平相对位置) ESC \ nL nH
	 */
	public boolean DSSetRelativePosition(double pos) {
		int nL, nH;
		// The position is truncated and split into two bytes. For example, 300.7 becomes 300,
		// which gives nL = 44 and nH = 1.
		nL = (int) pos % 256;
		nH = (int) pos / 256;
		return Print_Send(new byte[] { 0x1b, 0x5c, (byte) nL, (byte) nH });

	}

	/**
	 * 对齐方式 ESC a n
	 */
	public boolean DSSetJustification(int aliType) {
		return Print_Send(new byte[] { 0x1b, 0x61, (byte)aliType });

	}

	/**
	 * 条形码打印(CODE128)
	 * 
	 * @param width
	 *            条码宽度,范围2-7
	 * @param height
	 *            条码高度,范围1-255
	 * @param hri
	 *            条码内容显示位置,范围0-3
	 * @param data
	 *            条码数据
	 */
	public boolean DSPrintCode128(int width, double height, int hri, String data) {
		// Width must be 2..7, truncated height 1..255 and hri 0..3; if any check fails nothing is
		// sent and false is returned.
		boolean res = false;
		if (width <= 7 && width >= 2) {
			int l_height = (int) height;
			if (l_height <= 255 && l_height >= 1 && hri >= 0 && hri <= 3) {
				// The final header byte is data.length(), counted in chars and narrowed to a byte.
				// The payload that follows is data.getBytes() in the platform charset. For plain
				// ASCII data the two counts agree.
				boolean res1 = Print_Send(new byte[] { 0x1d, 0x48, (byte) hri,
						0x1d, 0x77, (byte) width, 0x1d, 0x68, (byte) l_height,
						0x1d, 0x6b, 0x49, (byte) data.length() });
				// The payload is sent even if the header send failed. Both results are combined
				// only afterwards.
				boolean res2 = Print_Send(data.getBytes());
				if (res1 && res2) {
					res = true;
				}
			}
		}
		return res;
	}

	/**
	 * 二维码打印
	 * 
	 * @param size
	 *            范围1-16
	 * @param data
	 *            二维码数据
	 */
	public boolean DSPrintQRCode(int size, String data) {
		// size must be 1..16; out-of-range values return false before any send.
		if (size > 16 || size < 1) {
			return false;
		}
		try {
			// The data goes out as UTF-8. The three sends are made one after another regardless of
			// earlier results and then ANDed together. Any exception is printed and turned into
			// false.
			byte[] bytes = data.getBytes("UTF-8");
			byte[] head = {  };
			byte[] end = {  };
			boolean res1 = Print_Send(head);
			boolean res2 = Print_Send(bytes);
			boolean res3 = Print_Send(end);
			return res1 && res2 && res3;
		} catch (Exception e) {
			System.out.println(e.toString());
			return false;
		}
	}

	/**
	 * PDF417打印
	 * 
	 * @param columns
	 *            范围0-30
	 * @param rows
	 *            范围3-90
	 * @param data
	 *            条码数据
	 */
	public boolean DSPrintPDF417(int columns, int rows, String data) {
		// Rows must be 3..90 and columns 0..30. The three sends follow the same unconditional
		// pattern as DSPrintQRCode.
		if (rows > 90 || rows < 3 || columns > 30 || columns < 0) {
			return false;
		}
		try {
			byte[] bytes = data.getBytes("");
			byte[] head = {  };
			byte[] end = {  };
			boolean res1 = Print_Send(head);
			boolean res2 = Print_Send(bytes);
			boolean res3 = Print_Send(end);
			return res1 && res2 && res3;
		} catch (Exception e) {
			System.out.println(e.toString());
			return false;
		}
	}

	/**
	 * 获取图片
	 * 
	 * @param filePath
	 *            图片路径
	 */
	public Bitmap DSGetPicture(String filePath) {
		// A null path short-circuits to null. Otherwise the result is whatever
		// BitmapFactory.decodeFile returns, which is null for an unreadable image.
		if (filePath == null) {
			return null;
		}
		return BitmapFactory.decodeFile(filePath);
	}

	// 按灰度阈值判断位图中的点是否为黑点
	private boolean isDarkPixel(int x, int y, Bitmap bit) {
		// Luma is computed with weights 0.3, 0.59 and 0.11 and compared with picThreshold; alpha
		// is ignored. Pure red (255,0,0) gives 76, which is dark at the default 175. A fully
		// transparent pixel stored as 0 also counts as dark.
		int pixel = bit.getPixel(x, y);
		int r = (pixel & 0x00ff0000) >> 16;
		int g = (pixel & 0x0000ff00) >> 8;
		int b = pixel & 0x000000ff;
		return (int) (r * 0.3 + g * 0.59 + b * 0.11) < picThreshold;
	}

	// 按整数灰度判断像素数组中的点是否为黑点
	private boolean isDarkPixel(int[] pixels, int index) {
		// This is the integer form of the same weights, scaled by 100. White gives 25500 / 100 =
		// 255, which is not dark. Mid grey 128 gives 128, which is below the default 175 and so is
		// dark.
		int pixel = pixels[index];
		return (((pixel & 0x00ff0000) >> 16) * 30
				+ ((pixel & 0x0000ff00) >> 8) * 59 + (pixel & 0x000000ff) * 11) / 100 < picThreshold;
	}

	/**
	 * 打印图片(GS ( L 位图)
	 * 
	 * @param bitmap
	 *            图片
	 * @param paperW
	 *            纸张宽度
	 */
	public boolean DSPrintPicture(Bitmap bitmap, double paperW) {
		// The image is first scaled down to fit paperW if needed. The whole image is then
		// announced in one header and streamed row by row, each row padded to a multiple of 8
		// dots.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 如果图片太宽
		if (width > paperW) {
			// The scale keeps the aspect ratio. For example, a 1000-dot-wide image with paperW 576
			// is scaled by 0.576, so its height shrinks by the same factor.
			float scale = (float) (paperW / width);
			System.out.println("width=" + width + ";paperW=" + paperW + ";scale="
					+ scale);
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
		int widthOfEight = width;
		// 位图宽度必须是8的倍数
		if (width % 8 != 0) {
			// Widths are rounded up to the next multiple of 8, for example 570 becomes 576. Each
			// row is then exactly widthOfEight / 8 bytes.
			widthOfEight = (width / 8 + 1) * 8;
		}
		// The length field counts the raster bytes plus the 10 bytes that follow it in the header.
		// For a 576 x 100 image, 7200 + 10 = 7210, sent as 42 and 28.
		int data_len = height * widthOfEight / 8 + 10;
		boolean res = Print_Send(new byte[] { 0x1d, 0x28, 0x4c,
				(byte) (data_len % 256), (byte) (data_len / 256), 0x30, 0x70,
				0x30, 0x01, 0x01, 0x31, (byte) (widthOfEight % 256),
				(byte) (widthOfEight / 256), (byte) (height % 256),
				(byte) (height / 256) });

		byte data[] = new byte[widthOfEight / 8];
		boolean res1 = false;
		// There is one Print_Send per pixel row. The data buffer is reused for every row and fully
		// overwritten each time.
		for (int i = 0; i < height; i++) {
			int k = 0;
			for (int j = 0; j < widthOfEight;) {

				int n = 0;
				// Only the last group of a row can run past the real width. widthOfEight - 8 is
				// always less than width, so the first pixel of that group exists, and each
				// following pixel is checked against width so padding columns come out white.
				if (j == widthOfEight - 8) {

					byte bit1 = 0, bit2 = 0, bit3 = 0, bit4 = 0, bit5 = 0, bit6 = 0, bit7 = 0;
					if ((j + 1) < width && isDarkPixel((j + 1), i, bitmap)) {
						bit1 = 1;
					} else {
						bit1 = 0;
					}
					if ((j + 2) < width && isDarkPixel((j + 2), i, bitmap)) {
						bit2 = 1;
					} else {
						bit2 = 0;
					}
					if ((j + 3) < width && isDarkPixel((j + 3), i, bitmap)) {
						bit3 = 1;
					} else {
						bit3 = 0;
					}
					if ((j + 4) < width && isDarkPixel((j + 4), i, bitmap)) {
						bit4 = 1;
					} else {
						bit4 = 0;
					}
					if ((j + 5) < width && isDarkPixel((j + 5), i, bitmap)) {
						bit5 = 1;
					} else {
						bit5 = 0;
					}
					if ((j + 6) < width && isDarkPixel((j + 6), i, bitmap)) {
						bit6 = 1;
					} else {
						bit6 = 0;
					}
					if ((j + 7) < width && isDarkPixel((j + 7), i, bitmap)) {
						bit7 = 1;
					} else {
						bit7 = 0;
					}
					n = (isDarkPixel(j, i, bitmap) ? 1 : 0) << 7 | bit1 << 6
							| bit2 << 5 | bit3 << 4 | bit4 << 3 | bit5 << 2
							| bit6 << 1 | bit7;
				} else {
					// Inner groups never go past width, because their last index is at most
					// widthOfEight - 9, which is below width. So all eight pixels are read without
					// checks.
					n = (isDarkPixel(j, i, bitmap) ? 1 : 0) << 7
							| (isDarkPixel((j + 1), i, bitmap) ? 1 : 0) << 6
							| (isDarkPixel((j + 2), i, bitmap) ? 1 : 0) << 5
							| (isDarkPixel((j + 3), i, bitmap) ? 1 : 0) << 4
							| (isDarkPixel((j + 4), i, bitmap) ? 1 : 0) << 3
							| (isDarkPixel((j + 5), i, bitmap) ? 1 : 0) << 2
							| (isDarkPixel((j + 6), i, bitmap) ? 1 : 0) << 1
							| (isDarkPixel((j + 7), i, bitmap) ? 1 : 0);
				}
				j += 8;
				data[k] = (byte) n;
				k++;
			}
			// res1 is overwritten on every row. The final result therefore reflects the header,
			// the last row and the trailing command.
			res1 = Print_Send(data);
		}
		boolean res2 = Print_Send(new byte[] {  });
		return res && res1 && res2;
	}

	/**
	 * 打印图片(GS v 0 位图,每8行一段)
	 * 
	 * @param bitmap
	 *            图片
	 * @param paperW
	 *            纸张宽度
	 */
	public boolean DSPrintPicture2(Bitmap bitmap, double paperW) {
		// This follows the same scale-and-pad rules as DSPrintPicture, but the image is sent in
		// bands of eight rows, each band preceded by its own header.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 如果图片太宽
		if (width > paperW) {
			float scale = (float) (paperW / width);
			System.out.println("width=" + width + ";paperW=" + paperW + ";scale="
					+ scale);
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
		int widthOfEight = width;
		// 位图宽度必须是8的倍数
		if (width % 8 != 0) {
			widthOfEight = (width / 8 + 1) * 8;
		}
		// 高度按8的倍数截取
		if (height % 8 != 0) {
			// Height is cut down, not padded. A 101-row image sends only 96 rows, so the last 5
			// rows are dropped.
			height = height / 8 * 8;
		}
		System.out.println("" + widthOfEight + "" + height);
		// line_bytes is the byte count per row. For example, width 575 pads to 576, which gives 72
		// bytes.
		int line_bytes = widthOfEight / 8;
		byte sendheadprint[] = { 0x1d, 0x76, 0x30, 0x00,
				(byte) ((line_bytes % 256) & 0xff),
				(byte) ((line_bytes / 256) & 0xff), 0x08, 0x00 };
		// All pixels are fetched at once so the loop can index an int array instead of calling
		// getPixel. The stride is the bitmap's own width, which equals width here because width
		// was read from this bitmap.
		int bmpPoint[] = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(bmpPoint, 0, bitmap.getWidth(), 0, 0,
				bitmap.getWidth(), bitmap.getHeight());

		byte data[] = new byte[line_bytes];
		boolean res = false;
		for (int i = 0; i < height; i++) {
			// A band header goes out before rows 0, 8, 16 and so on. Because height is a multiple
			// of 8, every header is followed by exactly eight rows.
			if (i % 8 == 0) {
				Print_Send(sendheadprint);
			}
			int k = 0;
			for (int j = 0; j < widthOfEight;) {

				int n = 0;
				// index points at pixel j of row i in bmpPoint. The last group checks j + n
				// against width before reading, so the padding bits beyond the real width stay 0.
				int index = i * width + j;
				if (j == widthOfEight - 8) {

					byte bit1 = 0, bit2 = 0, bit3 = 0, bit4 = 0, bit5 = 0, bit6 = 0, bit7 = 0;
					if ((j + 1) < width && isDarkPixel(bmpPoint, index + 1)) {
						bit1 = 1;
					} else {
						bit1 = 0;
					}
					if ((j + 2) < width && isDarkPixel(bmpPoint, index + 2)) {
						bit2 = 1;
					} else {
						bit2 = 0;
					}
					if ((j + 3) < width && isDarkPixel(bmpPoint, index + 3)) {
						bit3 = 1;
					} else {
						bit3 = 0;
					}
					if ((j + 4) < width && isDarkPixel(bmpPoint, index + 4)) {
						bit4 = 1;
					} else {
						bit4 = 0;
					}
					if ((j + 5) < width && isDarkPixel(bmpPoint, index + 5)) {
						bit5 = 1;
					} else {
						bit5 = 0;
					}
					if ((j + 6) < width && isDarkPixel(bmpPoint, index + 6)) {
						bit6 = 1;
					} else {
						bit6 = 0;
					}
					if ((j + 7) < width && isDarkPixel(bmpPoint, index + 7)) {
						bit7 = 1;
					} else {
						bit7 = 0;
					}
					n = (isDarkPixel(bmpPoint, index) ? 1 : 0) << 7 | bit1 << 6
							| bit2 << 5 | bit3 << 4 | bit4 << 3 | bit5 << 2
							| bit6 << 1 | bit7;
				} else {
					n = (isDarkPixel(bmpPoint, index) ? 1 : 0) << 7
							| (isDarkPixel(bmpPoint, index + 1) ? 1 : 0) << 6
							| (isDarkPixel(bmpPoint, index + 2) ? 1 : 0) << 5
							| (isDarkPixel(bmpPoint, index + 3) ? 1 : 0) << 4
							| (isDarkPixel(bmpPoint, index + 4) ? 1 : 0) << 3
							| (isDarkPixel(bmpPoint, index + 5) ? 1 : 0) << 2
							| (isDarkPixel(bmpPoint, index + 6) ? 1 : 0) << 1
							| (isDarkPixel(bmpPoint, index + 7) ? 1 : 0);
				}
				j += 8;
				data[k] = (byte) n;
				k++;
			}
			// As in DSPrintPicture, res keeps only the result of the latest row send.
			res = Print_Send(data);
		}
		boolean res1 = Print_Send(new byte[] {  });
		return res && res1;
	}

	/**
	 * 设置绝对水平位置 ESC $ nL nH
	 */
	public boolean DSSetAbsoluteHposition(double pos) {
		// The position is truncated and then split low byte first. For example, 520.0 is sent as 8
		// and 2.
		int l_pos = (int) pos;
		return Print_Send(new byte[] { 0x1b, 0x24, (byte) (l_pos % 256),
				(byte) (l_pos / 256) });
	}

	/**
	 * 设置默认行间距
	 */
	public boolean DSSetDefaultLineSpacing() {
		return Print_Send(new byte[] {  });
	}

	/**
	 * 走纸 ESC J n
	 */
	public boolean DSFeedPaper(double distance) {
		// distance is truncated and then cut to one byte, so 255 is the largest value that goes
		// out unchanged.
		return Print_Send(new byte[] { 0x1b, 0x4a, (byte) (int) distance });
	}

	/**
	 * 走纸n行 ESC d n
	 */
	public boolean DSFeedPaperLines(int lines) {
		return Print_Send(new byte[] { 0x1b, 0x64, (byte) lines });
	}

	/**
	 * 设置左边距 GS L nL nH
	 */
	public boolean DSSetLeftMargin(double margin) {
		// The margin is split like the other two-byte positions. For example, 40.5 gives nL = 40
		// and nH = 0, and the pair is also echoed to standard output.
		int l_margin = (int) margin;
		int nL = l_margin % 256;
		int nH = l_margin / 256;
		System.out.println(nL + "$$$$" + nH);
		return Print_Send(new byte[] { 0x1d, 0x4c, (byte) nL, (byte) nH });
	}

	/**
	 * 设置绝对垂直位置 GS $ nL nH
	 */
	public boolean DSSetAbsoluteVPos(double pos) {
		int l_pos = (int) pos;
		return Print_Send(new byte[] { 0x1d, 0x24, (byte) (l_pos % 256),
				(byte) (l_pos / 256) });
	}

	/**
	 * 设置相对垂直位置 GS \ nL nH
	 */
	public boolean DSSetPrintVpos(double pos) {
		int l_pos = (int) pos;
		return Print_Send(new byte[] { 0x1d, 0x5c, (byte) (l_pos % 256),
				(byte) (l_pos / 256) });
	}

	/**
	 * 打印数据
	 * 
	 * @param str
	 *            数据
	 * @param ishex
	 *            是否为十六进制字符串
	 */
	public boolean DSPrintData(String str, boolean ishex) {
		// In hex mode the string is decoded by hexStringToBytes. A null or empty string produces a
		// null array, which is handed on to Print_Send as is.
		if (ishex) {
			return Print_Send(hexStringToBytes(str));
		}
		try {
			return Print_Send(str.getBytes(""));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The byte array is sent exactly as given, through Print_Send.
	 */
	public boolean DSPrintHex(byte[] data) {
		return Print_Send(data);
	}

	/**
	 * This goes through dp581Print_Send, which never checks the kanzi flag.
	 */
	public boolean DSDP581PrintHex(byte[] data) {
		return dp581Print_Send(data);
	}

	/**
	 * 发送文件内容到打印机(按16K分块发送)
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public boolean DSPrintHex(String filePath) {
		// The whole file is read into memory first and only then sent. Any open or read failure
		// returns false before a single byte reaches the printer.
		File file = new File(filePath);
		if (!file.exists()) {
			System.out.println("");
			return false;
		}
		long fileSize = file.length();
		// The length is capped at Integer.MAX_VALUE because it is used as an int array size below.
		if (fileSize > Integer.MAX_VALUE) {
			System.out.println("file too big...");
			return false;
		}
		FileInputStream fi;
		try {
			fi = new FileInputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		int size = (int) fileSize;
		byte[] buffer = new byte[size];
		int offset = 0;
		int numRead = 0;
		// read may return fewer bytes than asked for, so the loop keeps going until size bytes are
		// in. The stream is closed before returning on the read-error path.
		while (offset < size) {
			try {
				numRead = fi.read(buffer, offset, size - offset);
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println(e.toString());
				try {
					fi.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return false;
			}
			// A negative count means end of stream came before size bytes, for example if the file
			// shrank. offset then falls short of size and the method returns false.
			if (numRead < 0) {
				break;
			}
			offset += numRead;
		}
		boolean res;
		if (offset == size) {
			// The file is sent in 16384-byte blocks and then the remainder. A 40000-byte file
			// gives 2 full blocks and a 7232-byte tail. When size is an exact multiple, a
			// zero-length tail is still sent.
			int blocks = size / 16384;
			int rest = size % 16384;
			byte[] block = new byte[16384];
			byte[] last = new byte[rest];
			int pos = 0;
			for (int n = 0; n < blocks; n++) {
				System.arraycopy(buffer, pos, block, 0, 16384);
				pos += 16384;
				// The first failed block send stops the transfer. The stream is closed and the
				// method returns false.
				if (!Print_Send(block)) {
					System.out.println("***res2=false***");
					try {
						fi.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return false;
				}
			}
			System.arraycopy(buffer, pos, last, 0, rest);
			res = Print_Send(last);
		} else {
			System.out.println("");
			res = false;
		}
		try {
			fi.close();
			return res;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The string is upper-cased first so that lowercase digits decode too. Pairs are read left to
	 * right and an odd trailing character is ignored, so "abC" yields one byte, 0xAB.
	 */
	private byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			// A character outside 0-9 or A-F maps to -1, and the sign bits then spread through the
			// result. For example, "G1" gives (-1 << 4) | 1 = -15, sent as 0xF1.
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	private byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * A plain send: the return value is BT_Send's result, and BT_done is called only for its
	 * effect.
	 */
	private boolean dp581Print_Send(byte[] data) {

		boolean state = false;

		state = bt.BT_Send(data);

		BT_done();

		return state;

	}

	/**
	 * The payload is written to the log stream first. If initFile was never called, bos is null
	 * and the exception is swallowed, but the Bluetooth send still goes ahead.
	 */
	private boolean _print_Send(byte[] data) {

		boolean state = false;
		try {
			bos.write(data);
		} catch (Exception e) {
		}
		state = bt.BT_Send(data);

		BT_done();

		return state;
	}

	/**
	 * This is the main send path for most commands. The returned state is only the payload's
	 * BT_Send result.
	 */
	boolean Print_Send(byte[] data) {

		boolean state = false;
		byte[] kcmd = { 0x1c, 0x26 };
		// kanzi is a one-shot flag. When it is set, the two-byte prefix goes out before data and
		// the flag is cleared so later sends skip it; the prefix's own result is ignored.
		if (kanzi) {
			bt.BT_Send(kcmd);
			kanzi = false;
		}

		state = bt.BT_Send(data);

		BT_done();

		return state;
	}

	private int cdevice = 1;

	public boolean DSCPCLLabelBegin(int xpos, int ypos) {

		String cmd = "";
		// The line holds the two coordinates and ends with CRLF. Every DSCPCL command is a
		// CRLF-terminated text line of this kind.
		cmd = "" + xpos + " " + ypos + "" + "\r\n";

		try {
			return Print_Send(cmd.getBytes(""));

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean DSCPCLPrintText(int x, int y, int size, int angle, int inver,
			String desc) {

		String cmd = "";
		// angle 0..3 picks TEXT, TEXT90, TEXT180 or TEXT270; any other angle returns false with
		// nothing sent. For example, x=10, y=20, size=4, inver=0, angle 1 and "Hi" give "TEXT90 10
		// 20 4 0 Hi" followed by CRLF.
		if (angle == 0) {
			cmd = "TEXT " + x + " " + y + " " + size + " " + inver + " ";
		} else if (angle == 1) {
			cmd = "TEXT90 " + x + " " + y + " " + size + " " + inver + " ";
		} else if (angle == 2) {
			cmd = "TEXT180 " + x + " " + y + " " + size + " " + inver + " ";
		} else if (angle == 3) {
			cmd = "TEXT270 " + x + " " + y + " " + size + " " + inver + " ";

		} else {

			return false;
		}
		cmd = cmd + desc + "" + "\r\n";
		try {

			return Print_Send(cmd.getBytes(""));

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean DSCPCLPrintCode128(int x, int y, int height, int hri,
			int width, int angle, String str) {

		String cmd = "";
		// Only angle 0 gives the horizontal form. Every other value, including out-of-range ones,
		// falls through to VBARCODE rather than being rejected.
		if (angle == 0) {
			cmd = "BARCODE 128 " + x + " " + y + " " + height + " " + hri + " "
					+ width + " ";

		} else {
			cmd = "VBARCODE 128 " + x + " " + y + " " + height + " " + hri
					+ " " + width + " ";
		}
		cmd = cmd + str + "" + "\r\n";

		try {
			return Print_Send(cmd.getBytes(""));

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean DSCPCLSetCode128AnnotationBegin(int x, int y) {

		String cmd = "";
		// Only the position varies; the third field is always the fixed value 5.
		// DSCPCLSetCode128AnnotationEnd sends the matching OFF line.
		cmd = "BARCODE-TEXT " + x + " " + y + " " + "5" + "\r\n";

		try {
			return Print_Send(cmd.getBytes(""));

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean DSCPCLSetCode128AnnotationEnd() {

		String cmd = "BARCODE-TEXT OFF\r\n";
		try {
			return Print_Send(cmd.getBytes(""));

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean DSCPCLPrintpdf417(int x, int y, int limitwidth,
			int collimits, int Limitrow, int deviationline, int angle, String str) {

		String cmd = "";
		if (angle == 0) {
			cmd = "B PDF-417 " + x + " " + y + "" + limitwidth + ""
					+ collimits + "" + Limitrow + "" + deviationline + ""
					+ "\r\n";

		} else {
			cmd = "VB PDF-417 " + x + " " + y + "" + limitwidth + ""
					+ collimits + "" + Limitrow + "" + deviationline + ""
					+ "\r\n";
		}

		// The header line already ends with CRLF, and the barcode data is appended straight after
		// it.
		cmd = cmd + str + "" + "";

		try {
			return Print_Send(cmd.getBytes(""));

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean DSCPCLPrintLine(int x, int y, int sx, int sy, int w) {
		String cmd = "";
		cmd = "LINE " + x + " " + y + " " + sx + " " + sy + " " + w + "\r\n";
		try {
			return Print_Send(cmd.getBytes(""));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public boolean DSCPCLLabelEnd() {

		// Both closing lines go out in one send, so the label is finished and printed by a single
		// call.
		String cmd = "FORM\r\n" + "PRINT\r\n";

		try {
			return Print_Send(cmd.getBytes(""));

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 创建打印数据记录文件
	 */
	public void initFile() {
		// Any existing log file is deleted and recreated. The FileOutputStream opened next writes
		// from the start in either case.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/printdata.txt");
		if (file.exists()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			os = new FileOutputStream(file);
			bos = new BufferedOutputStream(os);
		} catch (Exception e) {
			// On failure os and bos stay as they were, possibly null. _print_Send then carries on
			// without logging.
			e.toString();
		}
	}

	/**
	 * 关闭打印数据记录文件
	 */
	public void closeFile() {
		// Closing is skipped if nothing was opened. The fields are nulled only after both streams
		// close without error.
		if (bos == null)
			return;
		try {
			bos.close();
			os.close();
			bos = null;
			os = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置纸张偏移
	 * 
	 * @param offset
	 *            偏移量
	 */

	public boolean DSZPLSetPaperOffset(double offset) {

		// The offset is truncated to an int before being formatted. It goes through _print_Send,
		// so it is also logged.
		String cmd = "" + (int) offset;

		return _print_Send(cmd.getBytes());
	}

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */

	private Bitmap createMatrixImage(Bitmap bitmap, int angle) {

		// Rotation is about the origin, and createBitmap sizes the result to the rotated bounds.
		// Quarter turns swap the sides, so a 200 x 30 image at 90 degrees becomes 30 x 200.
		// filter=false keeps pixel edges hard.
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);
	}

	/**
	 * These four fields are the scratch drawing state shared by the DSDraw* methods. DSDrawBegin
	 * creates bitmap, canvas and paint, and DSDrawEnd hands the bitmap back and clears them.
	 */
	Typeface font = null;

	Paint paint = null;

	Canvas canvas = null;

	Bitmap bitmap = null;

	/**
	 * Quarter-turn count from 0 to 3, stored by DSZPLSetDirection or DSSetDirection.
	 * DSZPLPrintTextLine and DSPrintDrawImage multiply it by 90 before rotating their output.
	 */
	private int direction = 0;

	/**
	 * @break 打印文字行(文字绘制为图片后发送)
	 * @param x打印的X坐标
	 * @param y打印的Y坐标
	 * @param font字体
	 * @param isbold是否加粗
	 * @param font_size字体像素大小
	 * @param str字符串
	 */

	public boolean DSZPLPrintTextLine(double x, double y, Typeface font,
			boolean isbold, int font_size, String str) {
		// Truncated coordinates must stay within 0..32000, or the method returns false before any
		// drawing.
		int current_x = (int) x, current_y = (int) y;
		if (current_x < 0 || current_x > 32000)
			return false;
		if (current_y < 0 || current_y > 32000)
			return false;
		// The canvas size is estimated from the character count. "AB" at font_size 24 gives 48 x
		// 29. An empty str gives width 0, which Bitmap.createBitmap rejects with an exception.
		int fontwidth = str.length() * font_size;
		int fontheight = font_size + 5;
		Bitmap l_bitmap = Bitmap.createBitmap(fontwidth, fontheight,
				Bitmap.Config.ARGB_8888);
		Canvas l_canvas = new Canvas(l_bitmap);
		Paint l_paint = new Paint();
		l_paint.setTextSize(font_size);
		Typeface typeface = null;
		if (font == null) {
			typeface = Typeface.DEFAULT;
		} else {
			typeface = font;
		}
		if (isbold)
			l_paint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
		else
			l_paint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
		// The baseline sits at y = font_size, leaving the extra 5 rows below it for descenders.
		l_canvas.drawText(str, 0, font_size, l_paint);
		l_canvas.save();
		l_canvas.restore();

		Bitmap matrix_bitmap = l_bitmap;
		matrix_bitmap = createMatrixImage(l_bitmap, direction * 90);

		int bmp_width = matrix_bitmap.getWidth();
		int bmp_height = matrix_bitmap.getHeight();
		int l_bmp_width = bmp_width;
		if (l_bmp_width % 8 != 0) {
			l_bmp_width = (bmp_width / 8 + 1) * 8;
		}
		// The byte count uses the padded width. For example, a 48 x 29 bitmap at direction 0 needs
		// 48 * 29 / 8 = 174 bytes.
		int array_int = (l_bmp_width * bmp_height) / 8;

		byte cmd_send[] = new byte[array_int];
		int k = 0;
		// 旋转后图像的有效宽度
		int valid_width = fontheight;
		// valid_width is the real width of the rotated image: the text width for 0 and 2, or
		// fontheight for the quarter turns. Columns at or beyond it become white padding bits.
		if (direction == 0 || direction == 2) {
			valid_width = str.length() * font_size;
		}
		for (int i = 0; i < bmp_height; i++) {
			for (int j = 0; j < l_bmp_width;) {
				int n = 0;
				if (j == l_bmp_width - 8) {
					byte bit1, bit2, bit3, bit4, bit5, bit6, bit7;
					if (j + 1 < valid_width
							&& matrix_bitmap.getPixel((j + 1), i) != 0) {
						bit1 = 1;
					} else {
						bit1 = 0;
					}
					if (j + 2 < valid_width
							&& matrix_bitmap.getPixel((j + 2), i) != 0) {
						bit2 = 1;
					} else {
						bit2 = 0;
					}
					if (j + 3 < valid_width
							&& matrix_bitmap.getPixel((j + 3), i) != 0) {
						bit3 = 1;
					} else {
						bit3 = 0;
					}
					if (j + 4 < valid_width
							&& matrix_bitmap.getPixel((j + 4), i) != 0) {
						bit4 = 1;
					} else {
						bit4 = 0;
					}
					if (j + 5 < valid_width
							&& matrix_bitmap.getPixel((j + 5), i) != 0) {
						bit5 = 1;
					} else {
						bit5 = 0;
					}
					if (j + 6 < valid_width
							&& matrix_bitmap.getPixel((j + 6), i) != 0) {
						bit6 = 1;
					} else {
						bit6 = 0;
					}
					if (j + 7 < valid_width
							&& matrix_bitmap.getPixel((j + 7), i) != 0) {
						bit7 = 1;
					} else {
						bit7 = 0;
					}

					n = (matrix_bitmap.getPixel(j, i) != 0 ? 1 : 0) << 7 | bit1
							<< 6 | bit2 << 5 | bit3 << 4 | bit4 << 3 | bit5
							<< 2 | bit6 << 1 | bit7;
				} else {
					n = (matrix_bitmap.getPixel(j, i) != 0 ? 1 : 0) << 7
							| (matrix_bitmap.getPixel(j + 1, i) != 0 ? 1 : 0) << 6
							| (matrix_bitmap.getPixel(j + 2, i) != 0 ? 1 : 0) << 5
							| (matrix_bitmap.getPixel(j + 3, i) != 0 ? 1 : 0) << 4
							| (matrix_bitmap.getPixel(j + 4, i) != 0 ? 1 : 0) << 3
							| (matrix_bitmap.getPixel(j + 5, i) != 0 ? 1 : 0) << 2
							| (matrix_bitmap.getPixel(j + 6, i) != 0 ? 1 : 0) << 1
							| (matrix_bitmap.getPixel(j + 7, i) != 0 ? 1 : 0);

				}
				j += 8;
				cmd_send[k] = (byte) n;
				k++;
			}

		}
		// There are three sends in a row: the byte total and bytes per row, the encoded raster,
		// then the position. They are ANDed at the end, and an IOException from encoding leaves
		// res1 false while the position is still sent.
		String cmd_text = "" + (array_int) + "," + (l_bmp_width / 8) + ",";
		String end_cmd = "" + current_x + "," + current_y + "";
		boolean res = _print_Send(cmd_text.getBytes());
		boolean res1 = false;

		try {
			res1 = _print_Send(Z64coder.encode(cmd_send, 0, array_int));

		} catch (IOException e) {
			System.out.println(e.toString());
		}
		boolean res2 = _print_Send(end_cmd.getBytes());
		return res && res1 && res2;
	}

	/**
	 * @introduce设置页长度
	 * @param length页长度(单位为打印点),最小值1，最大值4466
	 */

	public boolean DSZPLSetPageLength(double length) {
		int l_length = (int) length;
		// The truncated length must be 1..4466. For example, 0.9 truncates to 0 and is rejected.
		if (l_length > 4466 || l_length < 1) {
			return false;
		}
		return _print_Send(("" + l_length).getBytes());
	}

	/**
	 * @introduce设置页方向
	 * @param direction1页方向,无效值按正向处理
	 */

	public boolean DSZPLSetDirection(int direction1) {
		String str = "";
		// Out-of-range values are stored as 0. direction is updated before the send, so it changes
		// even if the send then fails.
		switch (direction1) {
		case 0:
			str = "";
			direction = 0;
			break;
		case 1:
			str = "";
			direction = 1;
			break;
		case 2:
			str = "";
			direction = 2;
			break;
		case 3:
			str = "";
			direction = 3;
			break;
		default:
			str = "";
			direction = 0;
			break;
		}
		try {
			return _print_Send(str.getBytes(""));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @introduce打印文字命令
	 * @param font
	 *            字体,范围0--30
	 * @param x
	 *            打印的X坐标单位像素
	 * @param y
	 *            打印的Y坐标单位像素
	 * @param width
	 *            打印的宽度 1,度倍增因子范围是1~20 2,从1~20增至12~240
	 * @param height
	 *            打印的高度 1,度倍增因子范围是1~20 2,从1~20增至12~240
	 * @param strdata
	 *            字体数据
	 */

	public boolean DSZPLPrintText(int font, double x, double y, double width,
			double height, String strdata) {

		// Together the two checks allow fonts 0..30. Anything else returns false before any other
		// argument is checked.
		if (font < 0 || font > 9) {
			if (font >= 10 && font <= 30) {
			} else
				return false;
		}

		String strfont;
		// Single-digit fonts are padded to two characters: 7 becomes "07", while 15 stays "15".
		if (font >= 0 && font <= 9)
			strfont = "" + 0 + font;
		else
			strfont = "" + font;

		String cmd = "";

		int l_x = (int) x, l_y = (int) y;
		if (l_x < 0 || l_x > 32000)
			return false;
		if (l_y < 0 || l_y > 32000)
			return false;
		String strX = "" + l_x;
		String strY = "" + l_y;
		// width and height are doubles between 1 and 20. The size sent is 12 * (w - 1) + 12,
		// truncated: 1 gives 12, and 2.5 gives 30.
		if (width < 1 || width > 20)
			return false;
		if (height < 1 || height > 20)
			return false;
		String str_char_width = "" + (int) (CHAR_UNIT * (width - 1) + CHAR_UNIT);
		String str_char_height = "" + (int) (CHAR_UNIT * (height - 1) + CHAR_UNIT);

		// Every '^' and '~' is removed from the text before it is embedded, so those characters
		// never appear in the data field.
		strdata = strdata.replace("^", "");
		strdata = strdata.replace("~", "");

		cmd = "" + strfont + "" + strX + "," + strY + "" + str_char_width + ","
				+ str_char_height + "" + strdata + "";
		try {
			return _print_Send(cmd.getBytes(""));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 设置一维条码默认宽度和比例命令
	 * 
	 * @param thin
	 *            宽度
	 * @param ratio
	 *            比例
	 * @return
	 */

	public boolean DSZPLSetBarcodeDefaults(int thin, double ratio) {
		DecimalFormat df = new DecimalFormat("#.0");
		// The ratio is formatted with "#.0": 3 gives "3.0" and 0.5 gives ".5". The last field is
		// always 10.
		String str = "" + thin + "," + df.format(ratio) + "," + 10;
		try {
			return _print_Send(str.getBytes(""));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * 一维条码打印命令
	 * 
	 * @param font
	 *            执行PA输入字符编码格式,最大值30
	 * @param x
	 *            条码左上角位置
	 * @param y
	 *            条码左上角位置
	 * @param height
	 *            条码高度范围1-32000
	 * @param mulwidth
	 *            宽度乘值,范围0-9
	 * @param mulheight
	 *            高度乘值,范围0-10
	 * @param check
	 *            是否校验
	 * @param desc
	 *            用户是否需要描述
	 * @param data
	 *            条码数据内存
	 */

	public boolean DSZPLPrintCode128(int font, double x, double y, double height,
			int mulwidth, int mulheight, boolean check, boolean desc,
			String data) {

		if (font < 0 || font > 9) {
			if (font >= 10 && font <= 30) {
			} else
				return false;
		}

		String strfont;
		if (font >= 0 && font <= 9)
			strfont = "" + 0 + font;
		else
			strfont = "" + font;

		int l_x = (int) x, l_y = (int) y;
		if (l_x < 0 || l_x > 32000)
			return false;
		if (l_y < 0 || l_y > 32000)
			return false;
		String strX = "" + l_x;
		String strY = "" + l_y;
		String strwidth = "";
		String strheight = "";
		// mulwidth must be 0..9 and mulheight 0..10. These are ints, unlike the double factors in
		// DSZPLPrintText.
		if (mulwidth < 0 || mulwidth >= 10)
			return false;
		if (mulheight < 0 || mulheight > 10)
			return false;

		// Each field is 24 * (m - 1) + 12. m = 1 gives 12 and m = 3 gives 60. m = 0 would give
		// -12, but in that case the short form below leaves these fields out.
		strwidth = "" + (CHAR_UNIT * 2 * (mulwidth - 1) + CHAR_UNIT);
		strheight = "" + (CHAR_UNIT * 2 * (mulheight - 1) + CHAR_UNIT);

		String heightstr = "";
		int l_height = (int) (height);
		if (l_height < 1 || l_height > 32000)
			return false;
		heightstr = "" + l_height;
		String isprint = "";
		if (!check) {
			isprint = "";
		} else {
			if (!check)
				return false;
		}

		String isprintdesc = "";
		if (!desc) {
			isprintdesc = "";
		} else {
			if (!desc)
				return false;
		}
		String cmd = "";
		// The width and height fields are sent only when both multipliers are positive. If either
		// is 0, the command carries only height and the flags.
		if (mulheight > 0 && mulwidth > 0)
			cmd = "" + strfont + strX + "," + strY + "" + strwidth + "," + strheight
					+ "" + heightstr + "," + isprint + "," + isprintdesc + ""
					+ data + "";
		else
			cmd = "" + strfont + strX + "," + strY + "" + heightstr + "," + isprint
					+ "," + isprintdesc + "" + data + "";

		try {
			return _print_Send(cmd.getBytes(""));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Draw horizontal line
	 * 
	 * @param x
	 *            begin point.
	 * @param y
	 *            begin point.
	 * @param length
	 *            line length
	 * @param thickness
	 *            Height.
	 */

	public boolean DSZPLPrintHLine(double x, double y, double length,
			double thickness) {

		// All four values are truncated. Position must be 0..32000, and length and thickness
		// 1..32000.
		int tmp_x = (int) x, tmp_y = (int) y, tmp_len = (int) length, tmp_thi = (int) thickness;
		if (tmp_x < 0 || tmp_x > 32000)
			return false;
		if (tmp_y < 0 || tmp_y > 32000)
			return false;
		if (tmp_len < 1 || tmp_len > 32000)
			return false;
		if (tmp_thi < 1 || tmp_thi > 32000)
			return false;
		String cmd_line = "";
		// The horizontal form puts ",0," between length and thickness; the vertical form in
		// DSZPLPrintVLine does not.
		cmd_line = "" + tmp_x + "," + tmp_y + "" + tmp_len + ",0," + tmp_thi
				+ "";
		try {
			return _print_Send(cmd_line.getBytes(""));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Draw vertical line
	 * 
	 * @param x
	 *            begin point
	 * @param y
	 *            begin point
	 * @param length
	 *            line length
	 * @param thickness
	 *            Height
	 */

	public boolean DSZPLPrintVLine(double x, double y, double length,
			double thickness) {

		int tmp_x = (int) x, tmp_y = (int) y, tmp_len = (int) length, tmp_thi = (int) thickness;
		if (tmp_x < 0 || tmp_x > 32000)
			return false;
		if (tmp_y < 0 || tmp_y > 32000)
			return false;
		if (tmp_len < 1 || tmp_len > 32000)
			return false;
		if (tmp_thi < 1 || tmp_thi > 32000)
			return false;
		String cmd_line = "";
		cmd_line = "" + tmp_x + "," + tmp_y + "" + tmp_len + "," + tmp_thi + "";
		try {
			return _print_Send(cmd_line.getBytes(""));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * qrcode print command
	 * 
	 * @param font
	 *            Store PA to upload characters the coded format, The maximum
	 *            value is 30
	 * @param x
	 *            Qr code top left position
	 * @param y
	 *            Qr code top left position
	 * @param level
	 *            'H' = the highest error correction 'Q' = Quartiles error
	 *            correction 'M' = The error correction 'L' is lower error
	 *            correction
	 * @param datacmd
	 *            qr code
	 */

	public boolean DSZPLPrintQRCode(int font, double x, double y, char level,
			String datacmd) {

		int tmp_x = (int) x, tmp_y = (int) y;
		if (tmp_x < 0 || tmp_x > 32000)
			return false;
		if (tmp_y < 0 || tmp_y > 32000)
			return false;
		// Unlike the text and barcode methods, the font number here is not padded to two digits.
		// level must be one of the four uppercase letters, so lowercase 'h' is rejected.
		if (font < 0 || font > 30)
			return false;
		if (level != 'H' && level != 'Q' && level != 'M' && level != 'L')
			return false;
		String cmd = "";
		datacmd = datacmd.replace("^", "");
		datacmd = datacmd.replace("~", "");
		cmd = "" + font + "" + tmp_x + "," + tmp_y + "" + level + "" + datacmd
				+ "";
		try {
			return _print_Send(cmd.getBytes(""));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * qrcode print command
	 * 
	 * @param font
	 *            Store PA to upload characters the coded format, The maximum
	 *            value is 30
	 * @param x
	 *            Qr code top left position
	 * @param y
	 *            Qr code top left position
	 * @param size
	 *            Zoom magnification, range 1~10
	 * @param level
	 *            'H' = the highest error correction 'Q' = Quartiles error
	 *            correction 'M' = The error correction 'L' is lower error
	 *            correction
	 * @param datacmd
	 *            qr code
	 */

	public boolean DSZPLPrintQRCode(int font, double x, double y, int size,
			char level, String datacmd) {

		int tmp_x = (int) x, tmp_y = (int) y;
		if (tmp_x < 0 || tmp_x > 32000)
			return false;
		if (tmp_y < 0 || tmp_y > 32000)
			return false;
		if (font < 0 || font > 30)
			return false;
		if (level != 'H' && level != 'Q' && level != 'M' && level != 'L')
			return false;
		// This overload adds a zoom factor between 1 and 10. Otherwise the validation and the
		// stripping of '^' and '~' are the same as in the overload above.
		if (size > 10 || size < 1)
			return false;
		String cmd = "";
		datacmd = datacmd.replace("^", "");
		datacmd = datacmd.replace("~", "");
		cmd = "" + font + "" + tmp_x + "," + tmp_y + "" + size + "" + level + ""
				+ datacmd + "";
		try {
			return _print_Send(cmd.getBytes(""));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * @description 获取图片
	 * @param file_path图片路径
	 */
	public Bitmap DSGetBitmap(String file_path) {
		Bitmap bitmap = null;
		try {
			// Unlike DSGetPicture, a null path is passed on to decodeFile, and any exception it
			// throws becomes a null result.
			bitmap = BitmapFactory.decodeFile(file_path);
		} catch (Exception e) {
			return null;
		}
		return bitmap;
	}

	/**
	 * @introduce打印图片
	 * @param x
	 *            图片打印的X坐标
	 * @param y
	 *            图片打印的Y坐标
	 * @param bmp图片
	 * @param paperW纸张宽度
	 */
	public boolean DSZPLPrintImage(double x, double y, Bitmap bmp, double paperW) {
		// The copy is flooded white and the original is drawn over it. Transparent areas thus
		// become white before thresholding; otherwise a transparent pixel stored as 0 would read
		// as dark in isDarkPixel.
		Bitmap prBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
		Canvas cas = new Canvas(prBitmap);
		cas.drawColor(Color.WHITE);
		cas.drawBitmap(bmp, 0, 0, null);
		return _ZPLPrintImage(x, y, prBitmap, paperW);

	}

	/**
	 * Scaling and bit packing follow DSPrintPicture. Here every row is collected into one array
	 * and sent as a single encoded block between a size header and a position trailer. Height is
	 * neither padded nor truncated.
	 */
	private boolean _ZPLPrintImage(double x, double y, Bitmap bitmap,
			double paperW) {

		int tmp_x = (int) x, tmp_y = (int) y;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 如果图片太宽
		if (width > paperW) {
			float scale = (float) (paperW / width);
			System.out.println("width=" + width + ";paperW=" + paperW + ";scale="
					+ scale);
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
			height = bitmap.getHeight();
			width = bitmap.getWidth();
		}
		int widthOfEight = width;
		if (width % 8 != 0) {
			widthOfEight = (width / 8 + 1) * 8;

		}
		// For example, a 576 x 100 image gives 7200 bytes and 72 bytes per row in the header.
		int array_int = (widthOfEight * height) / 8;
		byte cmd_send[] = new byte[array_int];

		int k = 0;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < widthOfEight;) {

				int n = 0;
				if (j == widthOfEight - 8) {

					byte bit1 = 0, bit2 = 0, bit3 = 0, bit4 = 0, bit5 = 0, bit6 = 0, bit7 = 0;
					if ((j + 1) < width && isDarkPixel((j + 1), i, bitmap)) {
						bit1 = 1;
					} else {
						bit1 = 0;
					}
					if ((j + 2) < width && isDarkPixel((j + 2), i, bitmap)) {
						bit2 = 1;
					} else {
						bit2 = 0;
					}
					if ((j + 3) < width && isDarkPixel((j + 3), i, bitmap)) {
						bit3 = 1;
					} else {
						bit3 = 0;
					}
					if ((j + 4) < width && isDarkPixel((j + 4), i, bitmap)) {
						bit4 = 1;
					} else {
						bit4 = 0;
					}
					if ((j + 5) < width && isDarkPixel((j + 5), i, bitmap)) {
						bit5 = 1;
					} else {
						bit5 = 0;
					}
					if ((j + 6) < width && isDarkPixel((j + 6), i, bitmap)) {
						bit6 = 1;
					} else {
						bit6 = 0;
					}
					if ((j + 7) < width && isDarkPixel((j + 7), i, bitmap)) {
						bit7 = 1;
					} else {
						bit7 = 0;
					}
					n = (isDarkPixel(j, i, bitmap) ? 1 : 0) << 7 | bit1 << 6
							| bit2 << 5 | bit3 << 4 | bit4 << 3 | bit5 << 2
							| bit6 << 1 | bit7;
				} else {
					n = (isDarkPixel(j, i, bitmap) ? 1 : 0) << 7
							| (isDarkPixel((j + 1), i, bitmap) ? 1 : 0) << 6
							| (isDarkPixel((j + 2), i, bitmap) ? 1 : 0) << 5
							| (isDarkPixel((j + 3), i, bitmap) ? 1 : 0) << 4
							| (isDarkPixel((j + 4), i, bitmap) ? 1 : 0) << 3
							| (isDarkPixel((j + 5), i, bitmap) ? 1 : 0) << 2
							| (isDarkPixel((j + 6), i, bitmap) ? 1 : 0) << 1
							| (isDarkPixel((j + 7), i, bitmap) ? 1 : 0);
				}
				j += 8;
				cmd_send[k] = (byte) n;
				k++;
			}

		}
		String cmd_text = "" + (array_int) + "," + (widthOfEight / 8) + ",";
		String end_cmd = "" + tmp_x + "," + tmp_y + "";
		boolean res = _print_Send(cmd_text.getBytes());
		boolean res1 = false;

		try {
			res1 = _print_Send(Z64coder.encode(cmd_send, 0, array_int));

		} catch (IOException e) {
			e.printStackTrace();
		}

		boolean res2 = _print_Send(end_cmd.getBytes());

		return res && res1 && res2;

	}

	/**
	 * the begin of printting
	 */

	public boolean DSZPLLabelStart() {
		return _print_Send("".getBytes());
	}

	/**
	 * the end of printting
	 */

	public boolean DSZPLLabelEnd() {
		return _print_Send("".getBytes());
	}

	/**
	 * set upside down print
	 * 
	 * @param tf
	 */

	public boolean DSZPLSetUpsideDown(boolean tf) {
		try {
			if (tf)
				return _print_Send("".getBytes(""));
			else
				return _print_Send("".getBytes(""));

		} catch (UnsupportedEncodingException e) {
			System.out.println(e.toString());
			return false;
		}
	}

	/**
	 * Any earlier unfinished drawing is dropped without being returned. The new bitmap starts
	 * fully transparent.
	 */
	public boolean DSDrawBegin(int width, int height) {
		// 准备绘图工具
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		paint = new Paint();
		return true;
	}

	/**
	 * @introduce get draw text width
	 * @param font
	 *            font size
	 * @param text
	 *            text
	 */
	public int DSGetDrawTextWidth(int font, String text) {
		// This is a rough estimate from the character count, not a measurement: "ABC" at size 24
		// gives 3 * 24 + 10 = 82.
		return (text.length() * font + 10);
	}

	/**
	 * @introduce set draw text style(must be invoked before draw text)
	 * @param font
	 *            font size
	 * @param isbold
	 *            bold
	 * @param isitalic
	 *            italic
	 */
	public boolean DSSetDrawTextStyle(int font, boolean isbold, boolean isitalic) {
		// It must come after DSDrawBegin. The int font argument is the text size, while the field
		// this.font receives the chosen typeface.
		if (bitmap == null || canvas == null || paint == null) {
			return false;
		}
		if (!isbold && !isitalic) {
			this.font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		} else if (isbold && !isitalic) {
			this.font = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		} else if (!isbold && isitalic) {
			this.font = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
		} else {
			this.font = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
		}
		paint.setTextSize(font);
		paint.setTypeface(this.font);
		return true;
	}

	/**
	 * @introduce draw text
	 */
	public boolean DSDrawText(int x, int y, String text) {
		if (bitmap == null || canvas == null || paint == null) {
			return false;
		}
		// y is taken as the top of the text, so the baseline is placed one text size below it.
		canvas.drawText(text, x, y + paint.getTextSize(), paint);
		return true;
	}

	/**
	 * @introduce draw line
	 * @param x1
	 *            begin point x
	 * @param y1
	 *            begin point y
	 * @param x2
	 *            end point x
	 * @param y2
	 *            end point y
	 * @param thicknes
	 *            line thickness
	 */
	public boolean DSDrawLine(int x1, int y1, int x2, int y2, int thicknes) {
		if (bitmap == null || canvas == null || paint == null) {
			return false;
		}
		// The stroke width is set on the shared paint, so it stays in effect for later DSDraw*
		// calls that use the same paint.
		paint.setStrokeWidth(thicknes);
		canvas.drawLine(x1, y1, x2, y2, paint);
		return true;
	}

	/**
	 * @introduce draw image(convert to black / white)
	 * @param x
	 *            left top point x
	 * @param y
	 *            left top point y
	 * @param bmp
	 *            image information
	 */
	public boolean DSDrawImage(int x, int y, Bitmap bmp) {
		if (bitmap == null || canvas == null || paint == null) {
			return false;
		}
		int sour_w = bmp.getWidth();
		int sour_h = bmp.getHeight();
		Bitmap l_bitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
		// A fixed cut-off of 150 is used here, not picThreshold. Grey 150 becomes opaque black and
		// 151 becomes transparent, so light areas do not cover earlier drawing.
		for (int i = 0; i < sour_w; i++) {
			for (int j = 0; j < sour_h; j++) {
				int sour_color = l_bitmap.getPixel(i, j);
				float sour_r = (float) ((sour_color & 0x00ff0000) >> 16);
				float sour_g = (float) ((sour_color & 0x0000ff00) >> 8);
				float sour_b = (float) (sour_color & 0x000000ff);
				int gray = (int) (sour_r * 0.3 + sour_g * 0.59 + sour_b * 0.11);
				if ((gray) <= 150) {
					l_bitmap.setPixel(i, j, Color.BLACK);
				} else {
					l_bitmap.setPixel(i, j, Color.TRANSPARENT);

				}

			}
		}
		canvas.drawBitmap(l_bitmap, x, y, paint);
		return true;
	}

	/**
	 * @introduce print barcode
	 * @param bartype
	 *            0:CODE_128 1:CODE_39 2:CODE_93 3:QR_CODE 4:DATA_MATRIX
	 *            5:EAN_13 6:EAN_8 7:MAXICODE 8:PDF_417, 其他值按CODE_128处理
	 * @param weight
	 *            weight
	 * @param height
	 *            height
	 * @param bardata
	 *            data
	 */
	public boolean DSDrawBarCode(int x, int y, int bartype, int weight,
			int height, String bardata) {
		if (bitmap == null || canvas == null || paint == null) {
			return false;
		}
		// With MARGIN 0 the encoder adds no quiet zone around the symbol. CHARACTER_SET tells it
		// to treat the content as UTF-8.
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// 设置字符集编码类型
		hints
				.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 0);
		try {
			Bitmap l_bitmap = null;
			BarcodeFormat currentFormat = null;
			switch (bartype) {
			case 0:
				currentFormat = BarcodeFormat.CODE_128;
				break;
			case 1:
				currentFormat = BarcodeFormat.CODE_39;
				break;
			case 2:
				currentFormat = BarcodeFormat.CODE_93;
				break;
			case 3:
				currentFormat = BarcodeFormat.QR_CODE;
				break;
			case 4:
				currentFormat = BarcodeFormat.DATA_MATRIX;
				break;
			case 5:
				currentFormat = BarcodeFormat.EAN_13;
				break;
			case 6:
				currentFormat = BarcodeFormat.EAN_8;
				break;
			case 7:
				currentFormat = BarcodeFormat.MAXICODE;
				break;
			case 8:
				currentFormat = BarcodeFormat.PDF_417;
				break;
			default:
				currentFormat = BarcodeFormat.CODE_128;
			}
			MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
			// The final w and h are read from the BitMatrix rather than taken from weight and
			// height, because the encoder decides the final size. Content the format cannot encode
			// throws, which returns false with nothing drawn.
			BitMatrix bitMatrix = multiFormatWriter.encode(bardata,
					currentFormat, weight, height, hints);
			int w = bitMatrix.getWidth();
			int h = bitMatrix.getHeight();
			int[] pixels = new int[(w * h)];
			for (int y1 = 0; y1 < h; y1++) {
				for (int x1 = 0; x1 < w; x1++) {
					// Only set modules are written as Color.BLACK. The rest of the int array stays
					// 0, i.e. transparent, so the barcode background does not cover earlier
					// drawing.
					if (bitMatrix.get(x1, y1)) {
						pixels[y1 * w + x1] = Color.BLACK;
					}
				}
			}
			l_bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			l_bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			canvas.drawBitmap(l_bitmap, x, y, paint);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @introduce return draw image and release the drawing tools
	 */
	public Bitmap DSDrawEnd() {
		// After this, bitmap, canvas and paint are null, so every DSDraw* call returns false until
		// DSDrawBegin runs again.
		if (bitmap == null || canvas == null || paint == null) {
			return null;
		}
		canvas.save();
		canvas.restore();
		Bitmap bitmap2 = bitmap;
		bitmap = null;
		canvas = null;
		paint = null;
		return bitmap2;
	}

	private boolean kanzi = false;

	/**
	 * @description print draw file
	 * @param bitmap
	 *            bitmap
	 * @param paperW
	 *            paper width
	 */
	public boolean DSPrintDraw1(Bitmap bitmap, double paperW) {

		// Clearing kanzi first means no prefix goes out ahead of the raster bytes that follow.
		kanzi = false;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 如果图片太宽
		if (width > paperW) {
			float scale = (float) (paperW / width);
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
			height = bitmap.getHeight();
			width = bitmap.getWidth();
			// The scaled image is also saved by saveBitmap. Its failures are only printed, so
			// printing continues either way.
			saveBitmap(bitmap);
		}
		int widthOfEight = width;
		// 位图宽度必须是8的倍数
		if (width % 8 != 0) {
			widthOfEight = (width / 8 + 1) * 8;
		}
		// 高度按8的倍数截取
		if (height % 8 != 0) {
			// As in DSPrintPicture2, height is truncated to whole bands of eight rows.
			height = height / 8 * 8;
		}

		byte sendheadprint[] = { 0x1d, 0x76, 0x30, 0x00,
				(byte) (((widthOfEight / 8) % 256) & 0xff),
				(byte) (((widthOfEight / 8) / 256) & 0xff), 0x08, 0x00 };

		byte data[] = new byte[widthOfEight / 8];

		byte cmd_send1[] = new byte[] {

		};

		// 循环每行
		boolean res = false;
		for (int i = 0; i < height; i++) {
			if (i % 8 == 0) {
				Print_Send(sendheadprint);
			}

			for (int j = 0; j < widthOfEight;) {

				int n = 0;
				if (j == widthOfEight - 8) {

					byte bit1 = 0, bit2 = 0, bit3 = 0, bit4 = 0, bit5 = 0, bit6 = 0, bit7 = 0;

					// Only exact Color.BLACK pixels print. Grey, anti-aliased or partly
					// transparent pixels are treated as white, which matches the pure-black output
					// of DSDrawImage and DSDrawBarCode.
					if ((j + 1) < width
							&& bitmap.getPixel((j + 1), i) == Color.BLACK) {
						bit1 = 1;
					} else {
						bit1 = 0;
					}
					if ((j + 2) < width
							&& bitmap.getPixel((j + 2), i) == Color.BLACK) {
						bit2 = 1;
					} else {
						bit2 = 0;
					}
					if ((j + 3) < width
							&& bitmap.getPixel((j + 3), i) == Color.BLACK) {
						bit3 = 1;
					} else {
						bit3 = 0;
					}
					if ((j + 4) < width
							&& bitmap.getPixel((j + 4), i) == Color.BLACK) {
						bit4 = 1;
					} else {
						bit4 = 0;
					}
					if ((j + 5) < width
							&& bitmap.getPixel((j + 5), i) == Color.BLACK) {
						bit5 = 1;
					} else {
						bit5 = 0;
					}
					if ((j + 6) < width
							&& bitmap.getPixel((j + 6), i) == Color.BLACK) {
						bit6 = 1;
					} else {
						bit6 = 0;
					}
					if ((j + 7) < width
							&& bitmap.getPixel((j + 7), i) == Color.BLACK) {
						bit7 = 1;
					} else {
						bit7 = 0;
					}
					n = (bitmap.getPixel(j, i) == Color.BLACK ? 1 : 0) << 7
							| bit1 << 6 | bit2 << 5 | bit3 << 4 | bit4 << 3
							| bit5 << 2 | bit6 << 1 | bit7;
				} else {
					n = (bitmap.getPixel(j, i) == Color.BLACK ? 1 : 0) << 7
							| (bitmap.getPixel((j + 1), i) == Color.BLACK ? 1 : 0) << 6
							| (bitmap.getPixel((j + 2), i) == Color.BLACK ? 1 : 0) << 5
							| (bitmap.getPixel((j + 3), i) == Color.BLACK ? 1 : 0) << 4
							| (bitmap.getPixel((j + 4), i) == Color.BLACK ? 1 : 0) << 3
							| (bitmap.getPixel((j + 5), i) == Color.BLACK ? 1 : 0) << 2
							| (bitmap.getPixel((j + 6), i) == Color.BLACK ? 1 : 0) << 1
							| (bitmap.getPixel((j + 7), i) == Color.BLACK ? 1 : 0);

				}
				j += 8;
				// j has already been advanced by 8, so (j - 8) / 8 is the index of the byte just
				// built.
				data[(j - 8) / 8] = (byte) n;

			}
			res = Print_Send(data);
			// cmd_send1 follows each complete band of eight rows (i % 8 == 7) and is sent once
			// more at the end. The return value combines the last row's send with that final one.
			if (i % 8 == 7) {
				Print_Send(cmd_send1);
			}
		}

		boolean res1 = Print_Send(cmd_send1);
		return res && res1;
	}

	private void saveBitmap(Bitmap bitmap) {
		File file = new File(Environment.getExternalStorageDirectory()
				.toString()
				+ "/", "");
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 90 has no effect. Any exception is printed and
			// ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @description print draw file
	 * @param x
	 *            x
	 * @param y
	 *            y
	 * @param bmp
	 *            bitmap
	 */
	public boolean DSPrintDrawImage(double x, double y, Bitmap bmp) {

		// The image is turned by direction quarter turns before anything is measured, so width and
		// height below are those of the rotated bitmap.
		Bitmap bitmap = createMatrixImage(bmp, direction * 90);

		byte data1[] = new byte[] {

		};
		boolean res = false;
		// The y offset is produced by repeated sends: y = 1.5 gives 15 sends of data1. The first
		// failure aborts with false.
		for (int kk = 0; kk < (int) (y * 10); kk++) {
			res = Print_Send(data1);
			if (!res) {
				return false;
			}
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 高度补齐为24的倍数
		if (height % 24 != 0) {
			// Height is rounded up to the next multiple of 24: 50 becomes 72, and 48 is left
			// alone.
			height = (height + 24);
			height = height / 24 * 24;
		}

		// Each band of 24 rows takes 3 bytes per column, so a band's data is width * 3 bytes.
		int dataLength = width * 3;
		// 计算列总数
		int rows = height / 24;
		// 列数据总数
		byte data[] = new byte[width * 3];
		// The array is sized for the padded height, but getPixels fills only the real rows. The
		// extra rows stay 0 and read as empty.
		int bmpPoint[] = new int[width * height];

		bitmap.getPixels(bmpPoint, 0, width, 0, 0, width, bitmap.getHeight());
		byte cmd_send1[] = new byte[] {

		};
		byte cmd_send[] = new byte[] { 0x0d, 0x1b, 0x24, 0, 0 };
		// The horizontal start is x * 60, split into two bytes: x = 2.5 gives 150 and 0. The same
		// cmd_send is sent before every band that has ink.
		int bi = (int) (x * 60);
		int bl = bi % 256;
		int bh = bi / 256;
		cmd_send[3] = (byte) (bl & 0xff);
		cmd_send[4] = (byte) (bh & 0xff);

		byte cmd_send2[] = new byte[] {  };
		// 循环每列
		for (int i = 0; i < rows; i++) {

			int n = 0;
			boolean is_print_line = false;
			int l_n = 0;
			int n_zero_count = 0;
			for (int j = 0; j < width;) {

				// Each byte packs eight vertical pixels of column j, taking the alpha channel's
				// bit at that row's mask. Colour is ignored, so a fully opaque pixel of any colour
				// is a dot and a transparent one is not.
				data[n++] = (byte) (((bmpPoint[24 * i * width + 0 * width + j] >> 24) & 0x80)
						| ((bmpPoint[24 * i * width + 1 * width + j] >> 24) & 0x40)
						| ((bmpPoint[24 * i * width + 2 * width + j] >> 24) & 0x20)
						| ((bmpPoint[24 * i * width + 3 * width + j] >> 24) & 0x10)
						| ((bmpPoint[24 * i * width + 4 * width + j] >> 24) & 0x08)
						| ((bmpPoint[24 * i * width + 5 * width + j] >> 24) & 0x04)
						| ((bmpPoint[24 * i * width + 6 * width + j] >> 24) & 0x02)
						| ((bmpPoint[24 * i * width + 7 * width + j] >> 24) & 0x01));

				data[n++] = (byte) (((bmpPoint[24 * i * width + 8 * width + j] >> 24) & 0x80)
						| ((bmpPoint[24 * i * width + 9 * width + j] >> 24) & 0x40)
						| ((bmpPoint[24 * i * width + 10 * width + j] >> 24) & 0x20)
						| ((bmpPoint[24 * i * width + 11 * width + j] >> 24) & 0x10)
						| ((bmpPoint[24 * i * width + 12 * width + j] >> 24) & 0x08)
						| ((bmpPoint[24 * i * width + 13 * width + j] >> 24) & 0x04)
						| ((bmpPoint[24 * i * width + 14 * width + j] >> 24) & 0x02)
						| ((bmpPoint[24 * i * width + 15 * width + j] >> 24) & 0x01));

				data[n++] = (byte) (((bmpPoint[24 * i * width + 16 * width + j] >> 24) & 0x80)
						| ((bmpPoint[24 * i * width + 17 * width + j] >> 24) & 0x40)
						| ((bmpPoint[24 * i * width + 18 * width + j] >> 24) & 0x20)
						| ((bmpPoint[24 * i * width + 19 * width + j] >> 24) & 0x10)
						| ((bmpPoint[24 * i * width + 20 * width + j] >> 24) & 0x08)
						| ((bmpPoint[24 * i * width + 21 * width + j] >> 24) & 0x04)
						| ((bmpPoint[24 * i * width + 22 * width + j] >> 24) & 0x02)
						| ((bmpPoint[24 * i * width + 23 * width + j] >> 24) & 0x01));

				// 记录第一个有黑点的列(其数据之后的位置)
				if (!is_print_line
						&& (data[n - 1] != 0 || data[n - 2] != 0 || data[n - 3] != 0)) {
					// Once set, is_print_line stops this branch, so n_zero_count keeps the value
					// from the first inked column: 3 * (column + 1).
					if (n_zero_count == 0) {
						n_zero_count = n;
					}
					is_print_line = true;
				}

				j++;

			}

			if (is_print_line) {
				res = Print_Send(cmd_send);

				// f is the index of the first inked column. Values above 900 are sent as a move of
				// 900 (bytes 0x84, 0x03) followed by the remainder, so f = 1000 goes out as 900
				// and then 100.
				int f = (n_zero_count / 3) - 1;
				if (f > 900) {
					cmd_send2[2] = (byte) 0x84;
					cmd_send2[3] = 0x03;
					res = Print_Send(cmd_send2);
					f = f - 900;
					cmd_send2[2] = (byte) ((f) % 256);
					cmd_send2[3] = (byte) ((f) / 256);
					res = Print_Send(cmd_send2);
				} else {
					cmd_send2[2] = (byte) ((f) % 256);
					cmd_send2[3] = (byte) ((f) / 256);
					res = Print_Send(cmd_send2);
				}
				// The scan runs backwards to the last non-zero byte. It stops before index 0, so
				// byte 0 is never examined.
				for (int j = dataLength - 1; j > 0; j--) {
					if ((data[j] != 0)) {
						l_n = j;
						break;
					}
				}
				// n_point counts the columns up to and including the last inked one. When it
				// equals the first inked column count, the band has ink in one column only and a
				// single-column command is sent.
				int n_point = (l_n / 3 + 1);
				if (n_point == (n_zero_count / 3)) {
					byte x_data[] = new byte[8];
					x_data[0] = 0x1b;
					x_data[1] = 0x2a;
					x_data[2] = 39;
					x_data[3] = 1;
					x_data[4] = 0;
					x_data[5] = data[n_zero_count - 3];
					x_data[6] = data[n_zero_count - 2];
					x_data[7] = data[n_zero_count - 1];
					res = Print_Send(x_data);

				} else {
					// Only the inked span is sent. If ink spans columns 5 to 9, n_zero_count is 18
					// and n_point is 10, so 10 - 6 + 1 = 5 columns are copied from data[15].
					int y_data_n = n_point - ((n_zero_count / 3)) + 1;
					byte x_data[] = new byte[y_data_n * 3 + 5];
					x_data[0] = 0x1b;
					x_data[1] = 0x2a;
					x_data[2] = 39;
					x_data[3] = (byte) (y_data_n % 256);
					x_data[4] = (byte) (y_data_n / 256);
					System.arraycopy(data, n_zero_count - 3, x_data, 5,
							y_data_n * 3);
					res = Print_Send(x_data);
					if (!res) {
						return false;
					}
				}
			}
			// cmd_send1 ends every band, even one with no ink. A failure here aborts the whole
			// image.
			res = Print_Send(cmd_send1);
			if (!res) {
				return false;
			}

		}

		return true;

	}

	// 转换图片大小
	public static Bitmap zoomImg(Bitmap bm, int newWidth) {
		Log.d("DP581 zoomImg", "newWidth:" + newWidth);
		// 得到图片的宽，高
		int width = bm.getWidth();
		int height = bm.getHeight();
		Log.d("", "bmWidth:" + width);
		Log.d("", "bmHeight:" + height);

		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// The same factor is used on both axes, so height follows width. For example, 1000 x 500
		// scaled to 575 wide becomes about 575 x 288.
		float scale = scaleWidth;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Log.d("", "scale:" + scale + "--" + scale);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		Log.d("", "newWidth:" + newbm.getWidth());
		Log.d("", "newHeight:" + newbm.getHeight());
		return newbm;
	}

	// 转换图片大小
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		Log.d("DP581 zoomImg", "newWidth:" + newWidth);
		Log.d("DP581 zoomImg", "newHeight:" + newHeight);
		// 得到图片的宽，高
		int width = bm.getWidth();
		int height = bm.getHeight();
		Log.d("", "bmWidth:" + width);
		Log.d("", "bmHeight:" + height);

		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// Width and height are scaled separately, so the aspect ratio can change.
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Log.d("", "scale:" + scaleWidth + "--" + scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		Log.d("", "newWidth:" + newbm.getWidth());
		Log.d("", "newHeight:" + newbm.getHeight());
		return newbm;
	}

	/**
	 * @description print dp581 image
	 * @param bmp
	 *            image bitmap
	 * @param size
	 *            paper size
	 */
	public boolean DSDP581PrintImage(Bitmap bmp, String size) {

		if (bmp == null) {
			return false;
		}
		boolean result = false;
		// size selects one of three target widths, and each branch scales the image to exactly the
		// width it then passes as paperW. If size matches none, nothing is sent and false is
		// returned.
		if ("".equals(size)) {
			bmp = zoomImg(bmp, 1725);
			result = DSPrintPicture2(bmp, 1725);
		} else if ("".equals(size)) {
			bmp = zoomImg(bmp, 575);
			result = DSPrintPicture2(bmp, 575);
		} else if ("".equals(size)) {
			bmp = zoomImg(bmp, 831);
			result = DSPrintPicture2(bmp, 831);
		}

		return result;
	}

	/**
	 * @description print dp380 image
	 * @param bmp
	 *            image bitmap
	 */
	public boolean DSDP380PrintImage(Bitmap bmp) {

		if (bmp == null) {
			return false;
		}
		// Because the image is first scaled to 1728 wide and DSPrintPicture2 gets the same width,
		// the second scaling step there is normally not triggered.
		bmp = zoomImg(bmp, 1728);
		return DSPrintPicture2(bmp, 1728);
	}

	/**
	 * @description print dp581 pdf file
	 * @param bmp
	 *            image bitmap
	 * @param size
	 *            paper size
	 */
	public boolean DSDP581PrintPDF(Bitmap bmp, String size) {

		if (bmp == null) {
			return false;
		}
		boolean result = false;
		if ("".equals(size)) {
			// Each branch forces both dimensions, so the page image is stretched to a fixed shape
			// rather than keeping its ratio.
			bmp = zoomImg(bmp, 1725, 2221);
			result = DSPrintPicture2(bmp, 1725);
		} else if ("".equals(size)) {
			bmp = zoomImg(bmp, 575, 720);
			result = DSPrintPicture2(bmp, 575);
		} else if ("".equals(size)) {
			bmp = zoomImg(bmp, 831, 1070);
			result = DSPrintPicture2(bmp, 831);
		}

		return result;
	}

	/**
	 * @description print dp581 text file
	 * @param str
	 *            text
	 * @param ishex
	 *            hex or string
	 */
	public boolean DSDP581PrintData(String str, boolean ishex) {

		// Text and hex both go through dp581Print_Send, so the kanzi prefix logic in Print_Send is
		// never involved.
		if (!ishex) {
			try {

				return dp581Print_Send((str).getBytes(""));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return false;
			}

		} else {
			return dp581Print_Send(hexStringToBytes(str));
		}

	}

	/**
	 * @description print dp380 text file
	 * @param str
	 *            text
	 * @param ishex
	 *            hex or string
	 */
	public boolean DSDP380PrintData(String str, boolean ishex) {
		// Nothing is sent unless cdevice is 1. In text mode a fixed two-byte prefix is sent first
		// and its result ignored; only the text send decides the return value.
		if (cdevice == 1) {
			boolean res_return = true;
			if (ishex) {
				res_return = dp581Print_Send(hexStringToBytes(str));
			} else {
				try {
					dp581Print_Send(new byte[] { 0x1c, 0x26 });
					res_return = dp581Print_Send((str).getBytes(""));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
				}
			}
			return res_return;
		} else {
			return false;
		}

	}

	/**
	 * @description print ZPL label white text
	 * @param x
	 * @param y
	 * @param size
	 * @param desc
	 * @param sizex
	 * @param sizey
	 */
	public boolean DSZPLprintWhite(double x, double y, double size, String desc,
			double sizex, double sizey) {
		// All sizes are multiplied by 203.0 and kept as doubles. They are concatenated with their
		// decimal part, so x = 0.5 appears as "101.5".
		x = x * 203.0;
		y = y * 203.0;
		sizey = sizey * 203.0;
		size = size * 203.0;
		String cmd_data = "";
		String cmd = "";
		cmd = "" + x + "," + y;
		cmd_data = "" + (sizex * 203.0) + "," + sizey + "," + sizey + "";
		// The second position moves the text down by half the gap between sizey and size, to
		// centre it vertically in the block.
		String bfcmd = "" + x + "," + (y + (sizey - size) / 2);
		String cmd_end = "" + (size * 1.1) + "," + (size * 1.1);
		String datacmd = "" + desc + "";
		// The whole command string goes out in one non-hex DSPrintData call, so it uses Print_Send
		// and is not logged.
		return DSPrintData(cmd + cmd_data + bfcmd + cmd_end + datacmd, false);
	}

	/**
	 * Base unit for every character and barcode module size computed in this class, as 12 * w or
	 * 24 * (w - 1) + 12.
	 */
	private static final int CHAR_UNIT = 12;
	/**
	 * Shared by isDarkPixel and getImageGray and changed by DSSetThreshold, which does no range
	 * check. 0 makes nothing dark, and 256 makes every pixel dark because the highest luma is 255.
	 */
	private int picThreshold = 175;

	public void DSSetThreshold(int threshold) {
		picThreshold = threshold;
	}

	/**
	 * @descrption print ZPL label image
	 * @param x
	 *            x坐标,单位为像素
	 * @param y
	 *            y坐标,单位为像素
	 * @param mybitmap
	 *            图片
	 * @param paperW
	 *            纸张宽度
	 */
	public boolean DSZPLPrintImageWhite(double x, double y, Bitmap mybitmap,
			double paperW) {
		int sx = (int) x;
		int sy = (int) y;

		int width = mybitmap.getWidth();
		int height = mybitmap.getHeight();

		// 如果图片太宽
		if (width > paperW) {
			float scale = (float) (paperW / width);

			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			mybitmap = Bitmap.createBitmap(mybitmap, 0, 0, width, height,
					matrix, true);
			width = mybitmap.getWidth();
			height = mybitmap.getHeight();
		}

		// 位图宽度必须是8的倍数
		if (width % 8 != 0) {
			// Unlike DSPrintPicture2, height here is padded up to a multiple of 8 instead of
			// truncated. For example, 101 rows become 104.
			width = (width / 8 + 1) * 8;
		}
		// 高度补齐为8的倍数
		if (height % 8 != 0) {
			height = (height / 8 + 1) * 8;
		}

		System.out.println("");

		byte bitmapBytes[] = loadcolor(height, width, mybitmap);

		System.out.println("");
		String cmd_text = "" + (width * height / 8) + "," + (width / 8) + ",";
		String end_cmd = "" + sx + "," + sy + "";
		// These sends use Print_Send, so unlike _ZPLPrintImage nothing is written to the log. The
		// single & below evaluates all three results.
		boolean res = Print_Send(cmd_text.getBytes());

		boolean res1 = false;
		try {
			res1 = Print_Send(Z64coder.encode(bitmapBytes, 0, bitmapBytes.length));
		} catch (IOException e) {
			System.out.println("" + e.toString());
		}
		boolean res2 = Print_Send(end_cmd.getBytes());

		return res & res1 & res2;

	}

	private byte[] loadcolor(int height, int width, Bitmap bitmap) {

		// The source is drawn onto a white canvas of the padded size, so padding and transparent
		// pixels end up white before thresholding.
		Bitmap l_bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas l_canvas = new Canvas(l_bitmap);
		l_canvas.drawColor(Color.WHITE);
		l_canvas.drawBitmap(bitmap, 0, 0, null);

		byte[] cmd_send = new byte[(width * height) / 8];
		byte[] l_bit_buffer = new byte[8];
		int[][] i_bit_buffer = getImageGray(l_bitmap, l_bitmap.getWidth(),
				height);
		int j = 0;
		int k = 0;
		int index = 0;
		for (int i = 0; i < height; i++) {
			for (j = 0; j < l_bitmap.getWidth();) {
				l_bit_buffer[k] = ((byte) (i_bit_buffer[i][j]));
				k++;
				j++;
				// Since width is a multiple of 8, every group closes at j % 8 == 0. l_bit_buffer
				// is reused, and k resets after each packed byte.
				if (j % 8 == 0 || j == l_bitmap.getWidth()) {
					int n = 0;
					for (int t = 0; t < 8; t++) {
						byte bit = l_bit_buffer[t];
						if (bit == 1)
							n += (1 << (7 - t)) & 0xff;
					}
					cmd_send[index] = (byte) n;
					index++;
					k = 0;
				}
			}
		}
		return cmd_send;

	}

	// 二值化：RGB均低于阈值的点为黑点
	private int[][] getImageGray(Bitmap sourcebitmap, int wid, int height) {
		int[][] bit_buffer = new int[height][wid];

		for (int j = 0; j < height; j++) {
			for (int i = 0; i < wid; i++) {
				int color = sourcebitmap.getPixel(i, j);
				int r = (color >> 16) & 0xff;
				int g = (color >> 8) & 0xff;
				int b = color & 0xff;
				// A pixel is dark only if all three channels are below the threshold, which is
				// stricter than the weighted luma in isDarkPixel. Pure red (255,0,0) is dark there
				// but white here.
				if ((r < picThreshold) && (g < picThreshold)
						&& (b < picThreshold)) {
					bit_buffer[j][i] = 1;
				} else {
					bit_buffer[j][i] = 0;
				}
			}
		}
		return bit_buffer;
	}

	/**
	 * 打印贝尔标签文字
	 * 
	 * @param x
	 *            x坐标,单位为像素
	 * @param y
	 *            y坐标,单位为像素
	 * @param str
	 *            打印内容
	 * @return
	 */

	public boolean PrintBelle(double x, double y, String str) {
		int x1 = (int) x;
		int y1 = (int) y;
		// The trailing position command is built from the coordinates truncated before the offset
		// is added below.
		String cmd_xy = "" + x1 + "," + y1 + "";

		// Since DSZPLPrintText truncates, the small offset only matters near whole numbers: 99.96
		// becomes 100.009, which truncates to 100 instead of 99.
		y += 0.04926108374384237;

		x += 0.04926108374384237;

		boolean res = false;

		try {
			// The single & evaluates both operands, so the position command is sent even when the
			// text command fails.
			res = (DSZPLPrintText(30, x, y, 1, 1, str) & Print_Send(cmd_xy
					.getBytes("")));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return res;

	}

	/**
	 * 设置页长度
	 * 
	 * @param length
	 *            页长度,范围1~4466
	 * @return
	 */

	public boolean SetPageLength(double length) {
		// Same range rule as DSZPLSetPageLength, but the command goes through Print_Send and is
		// not logged.
		int l_length = (int) length;
		if (l_length > 4466 || l_length < 1) {
			return false;
		}
		String cmd = "" + l_length + "";
		try {
			return Print_Send(cmd.getBytes(""));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 打印字符
	 * 
	 * @param printLanguage
	 *            指令类型 0~3
	 * @param font
	 *            字体大小
	 * @param x
	 *            打印X坐标
	 * @param y
	 *            打印Y坐标
	 * @param width
	 *            设置字符长放倍率,范围1~10
	 * @param height
	 *            设置高放倍率,范围1~10
	 * @param strdata
	 *            字符数据
	 * @return
	 */

	public boolean PrintText(int printLanguage, int font, double x, double y,
			double width, double height, String strdata) {
		// Languages 0 and 1 share the same checks: font 0..30, position 0..32000, factors 1..10.
		// Languages 2 and 3 send a fixed command, and any other value returns false.
		if (printLanguage == 0) {
			if (font < 0 || font > 9) {
				if (font >= 10 && font <= 30) {
				} else
					return false;
			}

			String strfont;
			if (font >= 0 && font <= 9)
				strfont = "" + 0 + font;
			else
				strfont = "" + font;

			int sx = (int) x;
			int sy = (int) y;
			if (sx < 0 || sx > 32000)
				return false;
			if (sy < 0 || sy > 32000)
				return false;

			String strX = "" + sx;
			String strY = "" + sy;
			if (width < 1 || width > 10)
				return false;
			if (height < 1 || height > 10)
				return false;
			// The size is 24 * (w - 1) + 12, truncated: w = 1 gives 12, w = 1.5 gives 24 and w = 2
			// gives 36. This grows twice as fast as DSZPLPrintText.
			String str_char_width = "" + (int) (CHAR_UNIT * 2 * (width - 1) + CHAR_UNIT);
			String str_char_height = "" + (int) (CHAR_UNIT * 2 * (height - 1) + CHAR_UNIT);
			String cmd = "";
			if (totalDpPrint) {
				cmd = "" + strfont + "" + strX + "," + strY + ""
						+ str_char_width + "," + str_char_height + ""
						+ strdata + "";

			} else {
				cmd = "" + strfont + "" + strX + "," + strY + ""
						+ str_char_width + "," + str_char_height + ""
						+ strdata + "";
			}

			// The command is recorded in returnData before sending, so it stays there even if the
			// send fails.
			returnData = returnData + cmd;
			try {
				if (Print_Send(cmd.getBytes(""))) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else if (printLanguage == 1) {
			if (font < 0 || font > 9) {
				if (font >= 10 && font <= 30) {
				} else {
					System.out.println("1");
					return false;
				}
			}
			String strfont;
			if (font >= 0 && font <= 9)
				strfont = "" + 0 + font;
			else
				strfont = "" + font;

			int sx = (int) x;
			int sy = (int) y;
			if (sx < 0 || sx > 32000) {
				System.out.println("2");
				return false;
			}
			if (sy < 0 || sy > 32000) {
				System.out.println("2");
				return false;
			}

			String strX = "" + sx;
			String strY = "" + sy;
			if (width < 1 || width > 10) {
				return false;
			}
			if (height < 1 || height > 10) {
				return false;
			}
			String str_char_width = "" + (int) (CHAR_UNIT * 2 * (width - 1) + CHAR_UNIT);
			String str_char_height = "" + (int) (CHAR_UNIT * 2 * (height - 1) + CHAR_UNIT);
			String cmd = "";
			if (totalDpPrint) {
				cmd = "" + strfont + "" + strX + "," + strY + ""
						+ str_char_width + "," + str_char_height + "" + strdata
						+ "";
			} else {
				cmd = "" + strfont + "" + strX + "," + strY + ""
						+ str_char_width + "," + str_char_height + "" + strdata
						+ "";
			}

			returnData = returnData + cmd;
			try {
				if (Print_Send(cmd.getBytes(""))) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else if (printLanguage == 2) {
			boolean res;
			try {
				res = Print_Send(("").getBytes(""));
				returnData = returnData + "";
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return res;

		} else if (printLanguage == 3) {
			boolean res;
			try {
				res = Print_Send(("").getBytes(""));
				returnData = returnData + "";
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return res;
		}

		return false;
	}

	/**
	 * 设置页方向
	 * 
	 * @param direction1
	 *            页方向,无效值按正向处理
	 * @return
	 */

	public boolean DSSetDirection(int direction1) {
		String str = "";
		// Same mapping as DSZPLSetDirection, including storing 0 for out-of-range values, but the
		// command goes through Print_Send and is not logged.
		switch (direction1) {
		case 0:
			str = "";
			direction = 0;
			break;
		case 1:
			str = "";
			direction = 1;
			break;
		case 2:
			str = "";
			direction = 2;
			break;
		case 3:
			str = "";
			direction = 3;
			break;
		default:
			str = "";
			direction = 0;
			break;
		}
		try {
			return Print_Send(str.getBytes(""));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 打印水平线
	 * 
	 * @param printLanguage
	 *            指令类型 0~3
	 * @param x
	 *            打印的X坐标 起点
	 * @param y
	 *            打印的Y坐标 起点
	 * @param length
	 *            直线长度
	 * @param thickness
	 *            厚度
	 * @return
	 */

	public boolean Print_HLine(int printLanguage, double x, double y,
			double length, double thickness) {
		// Coordinates are used as given after truncation, unlike PrintCode128 and
		// PrintCenterTextInCell, which multiply by 300 first.
		int sx = (int) x;
		int sy = (int) y;
		int length1 = (int) length;
		int thickness1 = (int) thickness;
		if (printLanguage == 0) {
			if (sx < 0 || sx > 32000)
				return false;
			if (sy < 0 || sy > 32000)
				return false;
			if (length1 < 1 || length1 > 32000)
				return false;
			if (thickness1 < 1 || thickness1 > 32000)
				return false;
			String cmd_line = "" + sx + "," + sy + "" + length1 + ",0,"
					+ thickness1 + "";
			try {
				if (Print_Send(cmd_line.getBytes(""))) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else if (printLanguage == 1) {
			if (sx < 0 || sx > 32000)
				return false;
			if (sy < 0 || sy > 32000)
				return false;
			if (length1 < 1 || length1 > 32000)
				return false;
			if (thickness1 < 1 || thickness1 > 32000)
				return false;
			String cmd_line = "" + sx + "," + sy + "" + length1 + ",0,"
					+ thickness1 + "";
			try {
				if (Print_Send(cmd_line.getBytes(""))) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else if (printLanguage == 2) {
			boolean res;
			try {
				res = Print_Send(("").getBytes(""));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return res;

		} else if (printLanguage == 3) {
			boolean res;
			try {
				res = Print_Send(("").getBytes(""));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return res;

		}
		return false;
	}

	/**
	 * 打印垂直线
	 * 
	 * @param printLanguage
	 *            指令类型 0~3
	 * @param x
	 *            打印的X坐标 起点
	 * @param y
	 *            打印的Y坐标 起点
	 * @param length
	 *            直线长度
	 * @param thickness
	 *            厚度
	 * @return
	 */

	public boolean Print_VLine(int printLanguage, double x, double y,
			double length, double thickness) {

		// Same checks as Print_HLine. The vertical line format leaves out the ",0," field.
		int sx = (int) x;
		int sy = (int) y;
		int length1 = (int) length;
		int thickness1 = (int) thickness;
		if (printLanguage == 0) {
			if (sx < 0 || sx > 32000)
				return false;
			if (sy < 0 || sy > 32000)
				return false;
			if (length1 < 1 || length1 > 32000)
				return false;
			if (thickness1 < 1 || thickness1 > 32000)
				return false;
			String cmd_line = "" + sx + "," + sy + "" + length1 + ","
					+ thickness1 + "";
			try {
				if (Print_Send(cmd_line.getBytes(""))) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else if (printLanguage == 1) {
			if (sx < 0 || sx > 32000)
				return false;
			if (sy < 0 || sy > 32000)
				return false;
			if (length1 < 1 || length1 > 32000)
				return false;
			if (thickness1 < 1 || thickness1 > 32000)
				return false;
			String cmd_line = "" + sx + "," + sy + "" + length1 + ","
					+ thickness1 + "";
			try {
				if (Print_Send(cmd_line.getBytes(""))) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else if (printLanguage == 2) {
			boolean res;
			try {
				res = Print_Send(("").getBytes(""));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return res;

		} else if (printLanguage == 3) {
			boolean res;
			try {
				res = Print_Send(("").getBytes(""));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return res;

		}
		return false;
	}

	/**
	 * 打印条码并在其下方逐字打印条码内容
	 * 
	 * @param printLanguage
	 *            指令类型 0~3
	 * @param font
	 *            字体大小
	 * @param barHeight
	 *            条码高度
	 * @param textSize
	 *            文字像素大小
	 * @param strdata
	 *            条码数据
	 * @return
	 */

	public boolean DSPrintCode128Dispersion(int printLanguage, int font, double x,
			double y, double barHeight, int textSize, Typeface typeface, boolean isbold,
			String strdata) {
		// Languages 0 and 1 send a barcode command and then draw each character of strdata below
		// it as a separate raster image with DSZPLPrintTextLine.
		if (printLanguage == 0) {
			if (font < 0 || font > 9) {
				if (font >= 10 && font <= 30) {
				} else
					return false;
			}

			String strfont;
			if (font >= 0 && font <= 9)
				strfont = "" + 0 + font;
			else
				strfont = "" + font;

			String cmd = "";

			int sx = (int) x, sy = (int) y;
			if (sx < 0 || sx > 32000)
				return false;
			if (sy < 0 || sy > 32000)
				return false;
			String strX = "" + sx;
			String strY = "" + sy;
			String heightstr = "";
			int l_height = (int) (barHeight);
			if (l_height < 1 || l_height > 32000)
				return false;
			heightstr = "" + l_height;

			cmd = "" + strfont + "" + strX + "," + strY + "" + heightstr + ""
					+ strdata + "";

			boolean res = false, res1 = false;
			try {
				res = Print_Send(cmd.getBytes(""));

				// Characters are spaced 0.1317952755905512 * 300 (about 39.54) apart, so i = 2
				// starts at x + 79.08. All start barHeight + 6 below y. res1 keeps only the last
				// character's result, and an empty strdata leaves it false.
				for (int i = 0; i < strdata.length(); i++) {
					res1 = DSZPLPrintTextLine(x + i * 0.1317952755905512 * 300, y
							+ barHeight + 0.02 * 300, typeface, isbold, textSize,
							"" + strdata.charAt(i));
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return res && res1;

		} else if (printLanguage == 1) {
			if (font < 0 || font > 9) {
				if (font >= 10 && font <= 30) {
				} else
					return false;
			}

			String strfont;
			if (font >= 0 && font <= 9)
				strfont = "" + 0 + font;
			else
				strfont = "" + font;

			String cmd = "";

			int sx = (int) x, sy = (int) y;
			if (sx < 0 || sx > 32000)
				return false;
			if (sy < 0 || sy > 32000)
				return false;
			String strX = "" + sx;
			String strY = "" + sy;
			String heightstr = "";
			int l_height = (int) (barHeight);
			if (l_height < 1 || l_height > 32000)
				return false;
			heightstr = "" + l_height;

			cmd = "" + strfont + "" + strX + "," + strY + "" + heightstr + ""
					+ strdata + "";

			boolean res = false, res1 = false;
			try {
				res = Print_Send(cmd.getBytes(""));

				for (int i = 0; i < strdata.length(); i++) {
					res1 = DSZPLPrintTextLine(x + i * 0.1317952755905512 * 300, y
							+ barHeight + 0.02 * 300, typeface, isbold, textSize,
							"" + strdata.charAt(i));
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return res && res1;

		} else if (printLanguage == 2) {
			String cmd = "";
			boolean res;
			try {

				res = Print_Send(cmd.getBytes(""));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return res;

		} else if (printLanguage == 3) {
			String cmd = "";
			boolean res;
			try {

				res = Print_Send(cmd.getBytes(""));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return res;

		}
		return false;
	}

	/**
	 * 开启DP打印方式(参数未使用)
	 * 
	 * @param isTotalPrint
	 *            未使用
	 */

	public void DSSetDPZplPrint(boolean isTotalPrint) {

		// The argument is not read; every call sets totalDpPrint to true.
		totalDpPrint = true;
	}

	/**
	 * 设置一维条码默认宽度和比例命令
	 * 
	 * @param thin
	 *            宽度
	 * @param ratio
	 *            比例
	 * @return
	 */

	public boolean DSSetBarcodeDefaults(int thin, double ratio) {
		DecimalFormat df = new DecimalFormat("#.0");
		// Same format as DSZPLSetBarcodeDefaults, but sent through Print_Send, so nothing is
		// logged.
		String str = "" + thin + "," + df.format(ratio) + "," + 10;
		try {
			return Print_Send(str.getBytes(""));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 在单元格中居中打印文字
	 * 
	 * @param printLanguage
	 *            指令类型 0~3
	 * @param font
	 *            font
	 * @param x
	 *            cell起点x
	 * @param y
	 *            cell起点y
	 * @param width
	 *            cell width
	 * @param widthn
	 *            宽化因子范围是1~10
	 * @param heightn
	 *            高化因子范围是1~10
	 * @param numberdata
	 *            打印数据
	 * @return
	 */

	public boolean PrintCenterTextInCell(int printLanguage, int font, double x,
			double y, double width, int widthn, int heightn, String numberdata) {
		if (printLanguage == 0) {
			double textWidth = 0;
			try {
				// The text width is estimated from the byte count as bytes * 1.5 / 25.4. If the
				// encoding throws, the estimate stays 0 and the text is placed as if it had no
				// width.
				textWidth = numberdata.getBytes("").length * 1.5 / 25.4;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Worked case: 10 bytes give about 0.5906. With x = 1 and width = 2, x1 is about
			// 1.7047, and * 300 gives sx = 511.
			double x1 = x + (width - textWidth) / 2.0;
			if (font < 0 || font > 9) {
				if (font >= 10 && font <= 30) {
				} else
					return false;
			}
			String strdata = "";
			if (font >= 0 && font <= 9)
				strdata = "" + 0 + font;
			else
				strdata = String.valueOf(font);

			int sx = (int) (x1 * 300);
			int sy = (int) (y * 300);
			if (sx < 0 || sx > 32000)
				return false;
			if (sy < 0 || sy > 32000)
				return false;

			String strX = String.valueOf(sx);
			String strY = String.valueOf(sy);
			if (widthn < 1 || widthn > 10)
				return false;
			if (heightn < 1 || heightn > 10)
				return false;
			String str_char_width = String.valueOf(CHAR_UNIT * 2 * (widthn - 1) + CHAR_UNIT);
			String str_char_height = String.valueOf(CHAR_UNIT * 2 * (heightn - 1) + CHAR_UNIT);
			String cmd = "";
			cmd = "" + strdata + "" + strX + "," + strY + ""
					+ str_char_width + "," + str_char_height + ""
					+ numberdata + "";

			try {
				if (Print_Send(cmd.getBytes(""))) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		} else if (printLanguage == 1) {
			double textWidth = 0;
			try {
				textWidth = numberdata.getBytes("").length * 1.5 / 25.4;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			double x1 = x + (width - textWidth) / 2.0;
			if (font < 0 || font > 9) {
				if (font >= 10 && font <= 30) {
				} else {
					System.out.println("1");
					return false;
				}

			}
			String strdata = "";
			if (font >= 0 && font <= 9)
				strdata = "" + 0 + font;
			else
				strdata = String.valueOf(font);

			int sx = (int) (x1 * 300);
			int sy = (int) (y * 300);
			if (sx < 0 || sx > 32000) {
				System.out.println("2");
				return false;
			}

			if (sy < 0 || sy > 32000) {
				System.out.println("2");
				return false;
			}

			String strX = String.valueOf(sx);
			String strY = String.valueOf(sy);
			if (widthn < 1 || widthn > 10) {
				return false;
			}

			if (heightn < 1 || heightn > 10) {
				return false;
			}

			String str_char_width = String.valueOf(CHAR_UNIT * 2 * (widthn - 1) + CHAR_UNIT);
			String str_char_height = String.valueOf(CHAR_UNIT * 2 * (heightn - 1) + CHAR_UNIT);
			String cmd = "";

			cmd = "" + strdata + "" + strX + "," + strY + ""
					+ str_char_width + "," + str_char_height + "" + numberdata
					+ "";

			try {
				if (Print_Send(cmd.getBytes(""))) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else if (printLanguage == 2) {
			String cmd = "";
			boolean res;
			try {
				res = Print_Send(cmd.getBytes(""));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return res;

		} else if (printLanguage == 3) {
			String cmd = "";
			boolean res;
			try {
				res = Print_Send(cmd.getBytes(""));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return res;

		}

		return false;
	}

	/**
	 * 打印一维条码
	 * 
	 * @param printLanguage
	 *            指令类型 0~3
	 * @param font
	 *            字体
	 * @param x
	 *            打印的X坐标
	 * @param y
	 *            打印的Y坐标
	 * @param barheight
	 *            条码高度
	 * @param width
	 *            宽度,范围10~32000
	 * @param height
	 *            高度,范围10~32000
	 * @param check
	 *            是否校验
	 * @param desc
	 *            是否打印描述
	 * @param no
	 *            条码数据
	 * @return
	 */
	public boolean PrintCode128(int printLanguage, int font, double x, double y,
			double barheight, int width, int height, boolean check,
			boolean desc, String no) {
		if (printLanguage == 0) {
			if (font < 0 || font > 9) {
				if (font >= 10 && font <= 30) {
				} else
					return false;
			}

			String strdata = "";
			if (font >= 0 && font <= 9)
				strdata = "" + 0 + font;
			else
				strdata = String.valueOf(font);

			String cmd = "";

			// x, y and barheight are multiplied by 300 before the 0..32000 checks, so x above
			// about 106.66 is rejected. For example, barheight 0.5 becomes 150.
			int sx = (int) (x * 300);
			int sy = (int) (y * 300);
			if (sx < 0 || sx > 32000)
				return false;
			if (sy < 0 || sy > 32000)
				return false;

			String strX = String.valueOf(sx);
			String strY = String.valueOf(sy);
			String strwidth = "";
			String strheight = "";
			// The width and height module values must be 10..32000 and are sent unscaled, as
			// given.
			if (width < 10 || width > 32000)
				return false;
			if (height < 10 || height > 32000)
				return false;
			strwidth = String.valueOf(width);
			strheight = String.valueOf(height);

			String heightstr = "";
			int l_height = (int) (barheight * 300);
			if (l_height < 1 || l_height > 32000)
				return false;
			heightstr = String.valueOf(l_height);
			String isprint = "";
			if (check) {
				isprint = "";
			} else {
				if (check)
					return false;
				isprint = "";
			}
			String isprintdesc = "";
			if (desc) {
				isprintdesc = "";
			} else {
				if (desc)
					return false;
				isprintdesc = "";
			}
			cmd = "" + strdata + "" + strX + "," + strY + "" + strwidth + ","
					+ strheight + "" + heightstr + "," + isprint + ","
					+ isprintdesc + "" + no + "";
			try {
				if (Print_Send(cmd.getBytes(""))) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else if (printLanguage == 1) {
			if (font < 0 || font > 9) {
				if (font >= 10 && font <= 30) {
				} else
					return false;
			}

			String strdata = "";
			if (font >= 0 && font <= 9)
				strdata = "" + 0 + font;
			else
				strdata = String.valueOf(font);

			String cmd = "";

			int sx = (int) (x * 300);
			int sy = (int) (y * 300);
			if (sx < 0 || sx > 32000)
				return false;
			if (sy < 0 || sy > 32000)
				return false;

			String strX = String.valueOf(sx);
			String strY = String.valueOf(sy);
			String strwidth = "";
			String strheight = "";
			if (width < 10 || width > 32000)
				return false;
			if (height < 10 || height > 32000)
				return false;
			strwidth = String.valueOf(width);
			strheight = String.valueOf(height);

			String heightstr = "";
			int l_height = (int) (barheight * 300);
			if (l_height < 1 || l_height > 32000)
				return false;
			heightstr = String.valueOf(l_height);
			String isprint = "";
			if (check) {
				isprint = "";
			} else {
				if (check)
					return false;
				isprint = "";
			}
			String isprintdesc = "";
			if (!desc) {
				if (desc)
					return false;
				isprintdesc = "";
			}
			cmd = "" + strdata + "" + strX + "," + strY + "" + strwidth + ","
					+ strheight + "" + heightstr + "," + isprint + ","
					+ isprintdesc + "" + no + "";
			try {
				if (Print_Send(cmd.getBytes(""))) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		} else if (printLanguage == 2) {
			String cmd = "";
			boolean res;
			try {
				res = Print_Send(cmd.getBytes(""));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return res;

		} else if (printLanguage == 3) {
			String cmd = "";
			boolean res;
			try {
				res = Print_Send(cmd.getBytes(""));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return res;

		}

		return false;
	}

	/**
	 * 设置切刀命令
	 * 
	 * @param cutterType
	 *            切纸参数,必须大于0
	 * @param typecut
	 *            切纸方式
	 * @return
	 */

	public boolean DSZPLSetCutter(int cutterType, boolean typecut) {

		// A zero or negative cutterType returns false with nothing sent. typecut selects one of
		// two command forms, each carrying cutterType.
		if (cutterType <= 0) {
			return false;
		}
		String cmd = "";
		if (!typecut) {
			cmd = "" + cutterType + "";
		} else {
			cmd = "" + cutterType + "";
		}
		return Print_Send(cmd.getBytes());
	}

	/**
	 * Static and independent of any connection; it returns a fixed identifier string.
	 */
	public static String getJarVersion() {
		return "DsDpPrint1.10";
	}

}
