/*
 * Serializable customer contact record: id, name (held in account), relation code, phone,
 * description, customer id and key flag, with plain accessors.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;

/**
 * 客户关系人（1035/1006）
 */
public class TCustomerrelationInfo implements Serializable {

	/**
	 * Serialization version id; keep it unchanged for compatibility with stored instances.
	 */
	private static final long serialVersionUID = 1051453728602790582L;

	// ID
	private int id;
	// 姓名
	private String account;
	// 关系
	private short attributeC;
	// 电话
	private String mobilePhoneC;
	// 说明
	private String description;
	// 客户ID
	private int customerId;
	// 是否关键人：1 是
	private short isKey;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public short getAttributeC() {
		return attributeC;
	}

	public void setAttributeC(short attributeC) {
		this.attributeC = attributeC;
	}

	public String getMobilePhoneC() {
		return mobilePhoneC;
	}

	public void setMobilePhoneC(String mobilePhoneC) {
		this.mobilePhoneC = mobilePhoneC;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public short getIsKey() {
		return isKey;
	}

	/**
	 * The key flag is a short here, a string in RelationshipPeople and a boolean in
	 * CustomerRelation, so copying between these types needs explicit conversion.
	 */
	public void setIsKey(short isKey) {
		this.isKey = isKey;
	}

}
