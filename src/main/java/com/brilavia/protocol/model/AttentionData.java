/*
 * Serializable record of a user who can be followed: id, name, role code, followed flag and office
 * name, with plain accessors.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;

/**
 * 关注对象（1024）
 */
public class AttentionData implements Serializable {

	/**
	 * Serialization version id; keep it stable so stored or transmitted instances still
	 * deserialize.
	 */
	private static final long serialVersionUID = 1449852849746427868L;

	// 用户ID
	private String userId;
	// 用户名
	private String userName;
	// 身份：1 经理，2 部长，3 营业员
	private short part;
	// 是否已关注
	private short isSelected;
	// 公司名
	private String officeName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public short getPart() {
		return part;
	}

	public void setPart(short part) {
		this.part = part;
	}

	public short getIsSelected() {
		return isSelected;
	}

	/**
	 * isSelected is a short, not a boolean, so callers test its number; it reads 0 until set.
	 */
	public void setIsSelected(short isSelected) {
		this.isSelected = isSelected;
	}

	public String getOfficeName() {
		return officeName;
	}

	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}

}
