/*
 * Holds one contact as a serializable record of id, name, mobile number, a sort key and a relation
 * type, each a String behind a getter and setter.
 */
package com.brilavia.model;

import java.io.Serializable;

/**
 *
 * 联系人model
 *
 *
 */
public class PersonalInfo implements Serializable{

    private static final long serialVersionUID = -8387984003158306519L;

    /** ID号 */
    private String customerId;

    /** 联系人姓名 */
    private String customerName;

    private String mobilePhone;

    private String sort_key;

    /*联系人类型*/
    private String relationType = "";

    /**
     * relationType starts as an empty string while the other fields start as null, so this getter
     * returns non-null until a caller passes null to the setter.
     */
    public String getRelationType() {
		return relationType;
	}
	public void setRelationType(String relationType_c) {
		this.relationType = relationType_c;
	}
	public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
    public String getCustomerId() {
        return customerId;
    }
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
    public String getCustomerName() {
        return customerName;
    }
    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }
    public String getMobilePhone() {
        return mobilePhone;
    }
    public void setSort_key(String sort_key) {
        this.sort_key = sort_key;
    }
    public String getSort_key() {
        return sort_key;
    }
}
