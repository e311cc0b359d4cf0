/*
 * Serializable customer contact record much like CustomerRelation, but with an int customer id, a
 * short relation code and the key-person flag held as a string; the accessors only store and
 * return values.
 */
package com.brilavia.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 客户关系人
 */
public class RelationshipPeople implements Serializable {

	/**
	 * Serialization version id; changing it stops earlier serialized instances from being read.
	 */
	private static final long serialVersionUID = 3719418911282218847L;

	// 本地ID
	private int id;
	// 客户本地ID
	private int cId;
	// 服务端ID
	private int createId;
	// 客户ID
	private int customerId;
	// 创建时间
	private Date createDate;
	// 修改时间
	private Date modifyDate;
	// 关系人姓名
	private String relateManName;
	// 关系
	private short relationType;
	// 电话
	private String mobilePhone;
	// 说明
	private String comments;
	// 是否关键人："1" 是
	private String iskey;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getcId() {
		return cId;
	}

	public void setcId(int cId) {
		this.cId = cId;
	}

	public int getCreateId() {
		return createId;
	}

	public void setCreateId(int createId) {
		this.createId = createId;
	}

	public int getCustomerId() {
		return customerId;
	}

	/**
	 * The customer id is an int here, while CustomerRelation has no such field and OwnMachine
	 * keeps it as a string; convert when copying between them.
	 */
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getRelateManName() {
		return relateManName;
	}

	public void setRelateManName(String relateManName) {
		this.relateManName = relateManName;
	}

	public short getRelationType() {
		return relationType;
	}

	public void setRelationType(short relationType) {
		this.relationType = relationType;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * This is a text flag, so test it with "1".equals(iskey), which also copes with null; mapping
	 * it to CustomerRelation's boolean needs that conversion.
	 */
	public String getIskey() {
		return iskey;
	}

	public void setIskey(String iskey) {
		this.iskey = iskey;
	}

}
