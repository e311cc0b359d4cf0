/*
 * Immutable conversation entry: the constructor fixes id, date, text and layout id, and only
 * getters follow.
 */
package com.brilavia.model;

/**
 * 协同制定的一条对话
 */
public class DetailEntity {

	// ID
	private int id;
	// 日期
	private String date;
	// 内容
	private String text;
	// 显示用的布局（自己 / 对方）
	private int layoutID;

	/**
	 * Values are stored as passed; a null text or date is not rejected.
	 */
	public DetailEntity(int id, String date, String text, int layoutID) {
		this.id = id;
		this.date = date;
		this.text = text;
		this.layoutID = layoutID;
	}

	public int getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public String getText() {
		return text;
	}

	public int getLayoutID() {
		return layoutID;
	}
}
