/*
 * Serializable frequently used phone entry: name, mobile number, sort key and linked customer id,
 * with plain accessors.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;

/**
 * 常用电话（1011）
 */
public class FavolitenPhone implements Serializable {

	private static final long serialVersionUID = 2443824258968540931L;

	// 姓名
	private String name;
	// 电话
	private String mobile;
	// 排序键
	private String sortKey;
	// 客户ID
	private int customerID;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSortKey() {
		return sortKey;
	}

	/**
	 * The sort key is a string, so ordering by it is text order; the customer id reads 0 when
	 * unset.
	 */
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

}
