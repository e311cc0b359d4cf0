/*
 * Holds one visit line for a meeting view: a customer name, goal and mode codes, remarks and a
 * visit time, all stored and returned as given.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable with no declared serialVersionUID. visitGoal and visitMode are int codes that read
 * 0 when never set.
 */
public class SalesVisit implements Serializable {
	/**
	 * 会議の時の訪問情報設置用
	 */
	// 顧客名称
	private String customerName;

	// 訪問目的
	private int visitGoal;

	// 訪問方法
	private int visitMode;

	// 現情報
	private String remarks;

	// 訪問時間
	private Date visitTime;

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public int getVisitGoal() {
		return visitGoal;
	}

	public void setVisitGoal(int visitGoal) {
		this.visitGoal = visitGoal;
	}

	public int getVisitMode() {
		return visitMode;
	}

	public void setVisitMode(int visitMode) {
		this.visitMode = visitMode;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public Date getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(Date visitTime) {
		this.visitTime = visitTime;
	}

}
