/*
 * Serializable customer tag record used for queries: the customer ids, tag information, two filler
 * strings and creation and modification audit fields. TCustSetTag extends it with approval and
 * main-charge fields, so changes here reach both types.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 客户标签（查询用）
 */
public class TCustQryTag implements Serializable {

	/**
	 * Serialization version id of this class; TCustSetTag declares its own.
	 */
	private static final long serialVersionUID = 4608406803250725315L;

	// 客户ID
	private int custCreateId;
	/**
	 * Kept as a string alongside the int customer id; nothing here keeps the two in step.
	 */
	private String custJyId;
	// 标签信息
	private String targetInfo;
	/**
	 * Generic strings with no meaning assigned here; they are only stored and returned.
	 */
	private String filler1;
	private String filler2;
	/**
	 * Audit dates are stored as the passed Date objects, and user ids as plain strings.
	 */
	private Date createDt;
	private String createUserId;
	private Date modifyDt;
	private String modifyUserId;

	public int getCustCreateId() {
		return custCreateId;
	}

	public void setCustCreateId(int custCreateId) {
		this.custCreateId = custCreateId;
	}

	public String getCustJyId() {
		return custJyId;
	}

	public void setCustJyId(String custJyId) {
		this.custJyId = custJyId;
	}

	public String getTargetInfo() {
		return targetInfo;
	}

	public void setTargetInfo(String targetInfo) {
		this.targetInfo = targetInfo;
	}

	public String getFiller1() {
		return filler1;
	}

	public void setFiller1(String filler1) {
		this.filler1 = filler1;
	}

	public String getFiller2() {
		return filler2;
	}

	public void setFiller2(String filler2) {
		this.filler2 = filler2;
	}

	public Date getCreateDt() {
		return createDt;
	}

	public void setCreateDt(Date createDt) {
		this.createDt = createDt;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public Date getModifyDt() {
		return modifyDt;
	}

	public void setModifyDt(Date modifyDt) {
		this.modifyDt = modifyDt;
	}

	public String getModifyUserId() {
		return modifyUserId;
	}

	public void setModifyUserId(String modifyUserId) {
		this.modifyUserId = modifyUserId;
	}

}
