/*
 * Serializable history entry: id, type code, customer name and date, with plain accessors.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 历史信息（1004）
 */
public class HistoryInfo implements Serializable {

	private static final long serialVersionUID = 4238670965370190193L;

	// ID
	private int createId;
	// 类型
	private short type;
	// 客户名
	private String customerName;
	// 日期
	private Date createDate;

	public int getCreateId() {
		return createId;
	}

	public void setCreateId(int createId) {
		this.createId = createId;
	}

	public short getType() {
		return type;
	}

	/**
	 * The type is a short code that reads 0 until set; nothing here limits its values.
	 */
	public void setType(short type) {
		this.type = type;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * Stores the given Date itself, not a copy.
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

}
