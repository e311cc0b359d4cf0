package com.brilavia.protocol.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 客户标签（设定用）
 */
public class TCustSetTag implements Serializable {

	private static final long serialVersionUID = 2244477145742832729L;

	// 客户ID
	private int custCreateId;
	private String custJyId;
	// 标签信息
	private String targetInfo;
	private String filler1;
	private String filler2;
	private Date createDt;
	private String createUserId;
	private Date modifyDt;
	private String modifyUserId;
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

	public String getApprovalStatus() {
		return approvalStatus;
	}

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
