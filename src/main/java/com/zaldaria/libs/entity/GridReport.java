/*
 * Report grid layout model that extends DbModel with grid-wide print settings: direction, name,
 * rotation, size, copy count and print order. It also holds a list of FieldItem entries. Each
 * entry places one element by its left, top, width and height and carries font, text, format,
 * type, picture and barcode settings. Both the grid and each item override toString to give a
 * display label.
 */
package com.zaldaria.libs.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * 报表表格设置model
 */
public class GridReport extends DbModel {
	/**
	 * The string settings start as empty strings rather than null, so getters return "" until set.
	 */
	private String direction = "";// 方向
	private String gridname = "";// 表名
	private String printRotation = "";// 竖向 ratio高度比例
	/**
	 * Grid height and width default to 0 until set.
	 */
	private float height;
	private float width;
	/**
	 * Null until setItem is called, so callers must check for null before iterating.
	 */
	private List<FieldItem> Item;
	/**
	 * Defaults to one copy when no count is set.
	 */
	private int print_count = 1;// 打印份数
	/**
	 * Defaults to 1 when no print order is set.
	 */
	private int order_num = 1;// 打印顺序

	public int getPrint_count() {
		return print_count;
	}

	public void setPrint_count(int print_count) {
		this.print_count = print_count;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	/**
	 * @return 打印方向
	 */
	public String getDirection() {
		return direction;
	}

	/**
	 * @return 表名
	 */
	public String getGridname() {
		return gridname;
	}

	/**
	 * @param direction
	 *            设置方向
	 */
	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * @param gridname
	 *            设置表名
	 */
	public void setGridname(String gridname) {
		this.gridname = gridname;
	}

	public List<FieldItem> getItem() {
		return Item;
	}

	public void setItem(List<FieldItem> item) {
		// Stores the caller's list reference itself, so later changes to that list show up here.
		Item = item;
	}

	public String getPrintRotation() {
		return printRotation;
	}

	public void setPrintRotation(String printRotation) {
		this.printRotation = printRotation;
	}

	/**
	 * Non-static inner class, so each item needs an enclosing GridReport instance, created as
	 * report.new FieldItem().
	 */
	public class FieldItem {
		/**
		 * Font size defaults to 0 because no initializer is given.
		 */
		private float fontsize;// 字体大小
		private String format = "";// 格式
		private float height = 0;// 高
		/**
		 * Left and top give the upper-left corner of the item; with width and height they default
		 * to 0.
		 */
		private float left = 0; // 左上角点
		private float top = 0; // 上边点
		private float width = 0; // 宽
		private String text = "";// 内容
		private String type = "";// 类型
		private String picture = "";// 图片
		private String barcodeType = "";// 条码类型
		private String barcodedirection = "";// 条码方向
		/**
		 * wordWrap and fontbold default to false.
		 */
		private boolean wordWrap;
		private boolean fontbold;// 字体加粗

		public boolean isFontbold() {
			return fontbold;
		}

		public void setFontbold(boolean fontbold) {
			this.fontbold = fontbold;
		}

		public float getFontsize() {
			return fontsize;
		}

		public void setFontsize(float fontsize) {
			this.fontsize = fontsize;
		}

		public String getFormat() {
			return format;
		}

		public void setFormat(String format) {
			this.format = format;
		}

		public float getHeight() {
			return height;
		}

		public void setHeight(float height) {
			this.height = height;
		}

		public float getLeft() {
			return left;
		}

		public void setLeft(float left) {
			this.left = left;
		}

		public boolean isWordWrap() {
			return wordWrap;
		}

		public void setWordWrap(boolean wordWrap) {
			this.wordWrap = wordWrap;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public float getTop() {
			return top;
		}

		public void setTop(float top) {
			this.top = top;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public float getWidth() {
			return width;
		}

		public void setWidth(float width) {
			this.width = width;
		}

		public String getBarcodeType() {
			return barcodeType;
		}

		public void setBarcodeType(String barcodeType) {
			this.barcodeType = barcodeType;
		}

		public String getPicture() {
			return picture;
		}

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public String getBarcodedirection() {
			return barcodedirection;
		}

		public void setBarcodedirection(String barcodedirection) {
			this.barcodedirection = barcodedirection;
		}

		@Override
		public String toString() {
			// TextUtils.isEmpty treats both null and "" as empty. For example, an item with text
			// "" and type "T" shows as "T", while text "A" shows as "A".
			return TextUtils.isEmpty(text) ? type : text;
		}
	}

	@Override
	public String toString() {
		// Labels the grid by its name, which is "" by default or null if setGridname was given
		// null.
		return this.gridname;
	}
}
