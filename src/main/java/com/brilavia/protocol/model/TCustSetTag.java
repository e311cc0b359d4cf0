/*
 * Customer tag record for setting tags. It inherits every field and accessor of TCustQryTag, and
 * with them its serializability, and adds approval status, approver, approval time and main-charge
 * id and name.
 */
package com.brilavia.protocol.model;

import java.util.Date;

/**
 * 客户标签（设定用）：查询用的客户标签加上审批和主担当
 */
public class TCustSetTag extends TCustQryTag {

	/**
	 * Own serialization version id; changing it breaks reading of previously serialized instances.
	 */
	private static final long serialVersionUID = 2244477145742832729L;

	// 审批状态
	private String approvalStatus;
	// 审批人
	private String approvalUserId;
	// 审批时间
	private Date approvalDt;
	// 主担当ID
	private String mainChargeId;
	// 主担当名
	private String mainChargeName;

	public String getApprovalStatus() {
		return approvalStatus;
	}

	/**
	 * Approval status is free text; no allowed values are checked here.
	 */
	public void setApprovalStatus(String approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public String getApprovalUserId() {
		return approvalUserId;
	}

	public void setApprovalUserId(String approvalUserId) {
		this.approvalUserId = approvalUserId;
	}

	public Date getApprovalDt() {
		return approvalDt;
	}

	public void setApprovalDt(Date approvalDt) {
		this.approvalDt = approvalDt;
	}

	public String getMainChargeId() {
		return mainChargeId;
	}

	public void setMainChargeId(String mainChargeId) {
		this.mainChargeId = mainChargeId;
	}

	public String getMainChargeName() {
		return mainChargeName;
	}

	public void setMainChargeName(String mainChargeName) {
		this.mainChargeName = mainChargeName;
	}

}
