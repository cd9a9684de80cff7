/*
 * Holds one desktop function row. getFunctionId returns fid, not id, and no getter returns id or
 * note.
 */
package com.lorranix.ddlib.beida.model;

/**
 * 桌面功能，对应表t_function
 */
public class NavFunction {
	private Integer id;
	private String name;
	private Integer fid;
	private Integer isShow;
	private String note;

	public NavFunction(Integer id, String name, Integer fid, Integer isShow, String note) {
		this.id = id;
		this.name = name;
		this.fid = fid;
		this.isShow = isShow;
		this.note = note;
	}

	public String getFunctionName() {
		return name;
	}

	public Integer getFunctionId() {
		return fid;
	}

	public Integer getIsShow() {
		return isShow;
	}
}
