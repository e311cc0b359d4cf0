/*
 * Carries a responsible person's name and id, plus three values that are each held twice, as a
 * String array and as a String. The two forms are independent fields: setting one never updates
 * the other, so callers must keep them consistent themselves.
 */
package com.brilavia.model;

import java.io.Serializable;

public class MainChargeInfo implements Serializable {
	/**
	 *  负责人信息 
	 */
	private static final long serialVersionUID = -1582199902155126472L;
	private String mainChargeName;
	private String mainChargeId;
	/**
	 * Exposed through getApprovalStatusStrArry and setApprovalStatusStrArry rather than accessors
	 * named after the field.
	 */
	private String[] tagApprovalStatus;
	private String tagApprovalStatusStr;
	private String[] tagQueryInfoArray;
	private String tagQueryInfoStr;
	/**
	 * Array setters in this class keep the caller's array itself, so later writes to that array
	 * show through the matching getter.
	 */
	private String[] filler2Array;
	private String filler2Str;

	public String getFiller2Str() {
		return filler2Str;
	}

	public void setFiller2Str(String filler2Str) {
		this.filler2Str = filler2Str;
	}

	public String[] getFiller2Array() {
		return filler2Array;
	}

	public void setFiller2Array(String[] filler2Array) {
		this.filler2Array = filler2Array;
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

	public void setMainChargeName(String mainChargeNames) {
		this.mainChargeName = mainChargeNames;
	}

	public String[] getApprovalStatusStrArry() {
		return tagApprovalStatus;
	}

	public void setApprovalStatusStrArry(String[] approvalStatus) {
		this.tagApprovalStatus = approvalStatus;
	}

	public String getTagApprovalStatusStr() {
		return tagApprovalStatusStr;
	}

	public void setTagApprovalStatusStr(String tagApprovalStatusStr) {
		this.tagApprovalStatusStr = tagApprovalStatusStr;
	}

	public String[] getTagQueryInfoArray() {
		return tagQueryInfoArray;
	}

	public void setTagQueryInfoArray(String[] tagQueryArray) {
		this.tagQueryInfoArray = tagQueryArray;
	}

	public String getTagQueryInfoStr() {
		return tagQueryInfoStr;
	}

	public void setTagQueryInfoStr(String tagQueryInfoStr) {
		this.tagQueryInfoStr = tagQueryInfoStr;
	}
}
