/*
 * Plain holder for a print template's file, name, proc and type and its paper length and width,
 * with toString giving the template name as its label.
 */
package com.zaldaria.libs.entity;

public class PrintMoule {
	/**
	 * These string fields have no initializer, so unlike GridReport's fields they are null until
	 * set.
	 */
	private String moulefile;
	private String moulename;
	private String mouleproc;
	private String mouletype;
	/**
	 * Paper length and width default to 0 until set.
	 */
	private float paperlength = 0;
	private float paperwidth = 0;

	/**
	 * 
	 * @return 模板文件
	 */
	public String getMoulefile() {
		return moulefile;
	}

	/**
	 * 设置模板文件
	 * 
	 * @param moulefile
	 */
	public void setMoulefile(String moulefile) {
		this.moulefile = moulefile;
	}

	/**
	 * 获取模板名称
	 * 
	 * @return
	 */
	public String getMoulename() {
		return moulename;
	}

	/**
	 * 设置模板名称
	 * 
	 * @param moulename
	 */
	public void setMoulename(String moulename) {
		this.moulename = moulename;
	}

	public String getMouleproc() {
		return mouleproc;
	}

	public void setMouleproc(String mouleproc) {
		this.mouleproc = mouleproc;
	}

	/**
	 * 获取模板类型
	 * 
	 * @return
	 */
	public String getMouletype() {
		return mouletype;
	}

	/**
	 * 设置模板类型
	 * 
	 * @param mouletype
	 */
	public void setMouletype(String mouletype) {
		this.mouletype = mouletype;
	}

	public float getPaperlength() {
		return paperlength;
	}

	public void setPaperlength(float paperlength) {
		this.paperlength = paperlength;
	}

	public float getPaperwidth() {
		return paperwidth;
	}

	public void setPaperwidth(float paperwidth) {
		this.paperwidth = paperwidth;
	}

	@Override
	public String toString() {
		// Returns moulename directly, so an unset name makes this return null, and string
		// concatenation then shows "null".
		return this.moulename;
	}

}
