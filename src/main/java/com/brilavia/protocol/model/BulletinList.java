/*
 * Serializable page of bulletin list results: an overall total, a count for this page and the
 * BulletinData items.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;
import java.util.List;

/**
 * 工作简报一览（1007）
 */
public class BulletinList implements Serializable {

	private static final long serialVersionUID = 3198640394820642425L;

	// 总件数
	private int total;
	// 本次件数
	private int currCount;
	// 简报一览
	private List<BulletinData> bulletinDataList;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Stored separately from the list, so nothing here keeps it equal to the list's size.
	 */
	public int getCurrCount() {
		return currCount;
	}

	public void setCurrCount(int currCount) {
		this.currCount = currCount;
	}

	public List<BulletinData> getBulletinDataList() {
		return bulletinDataList;
	}

	public void setBulletinDataList(List<BulletinData> bulletinDataList) {
		this.bulletinDataList = bulletinDataList;
	}

}
