/*
 * Mutable record with a name, a short value, a phone string, a key-user flag, an explanation and a
 * save time. The no-argument constructor leaves these at null, 0 and false, while the six-argument
 * constructor fills all of them at once.
 */
package com.brilavia.protocol.model;

import java.util.Date;

public class CustomerRe {
	
	private String customerReName;
	
	private short customerRe;
	
	private String customerRePhone;
	
	private boolean keyUser;
	
	private String explain;
	
	/**
	 * The Date is kept by reference, and getSaveTime returns that same object, so changing it
	 * outside alters this record.
	 */
	private Date saveTime;

	public CustomerRe(){
		
	}

	public CustomerRe(String customerReName, short customerRe,
			String customerRePhone, boolean isKeyUser,
			String explain, Date saveTime) {
		super();
		this.customerReName = customerReName;
		this.customerRe = customerRe;
		this.customerRePhone = customerRePhone;
		// The isKeyUser parameter feeds the keyUser field, and isKeyUser() reads it back, so bean
		// tools see the property keyUser.
		this.keyUser = isKeyUser;
		this.explain = explain;
		this.saveTime = saveTime;
	}
	
	public boolean isKeyUser() {
		return keyUser;
	}

	public void setKeyUser(boolean isKeyUser) {
		this.keyUser = isKeyUser;
	}

	public String getCustomerReName() {
		return customerReName;
	}

	public void setCustomerReName(String customerReName) {
		this.customerReName = customerReName;
	}

	public short getCustomerRe() {
		return customerRe;
	}

	public void setCustomerRe(short customerRe) {
		this.customerRe = customerRe;
	}

	public String getCustomerRePhone() {
		return customerRePhone;
	}

	public void setCustomerRePhone(String customerRePhone) {
		this.customerRePhone = customerRePhone;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	/**
	 * @return saveTime
	 */
	public Date getSaveTime() {
		return saveTime;
	}

	/**
	 * @param saveTime セットする saveTime
	 */
	public void setSaveTime(Date saveTime) {
		this.saveTime = saveTime;
	}
}
