/*
 * Serializable work bulletin for one user: a role code, send status, creation time and three lists
 * of BulletinContent entries for daily, periodic and not-visited items. The accessors store and
 * return references only, so the lists are shared with whoever set them.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 工作简报（1002/1008/1027）
 */
public class Bulletin implements Serializable {

	/**
	 * Serialization version id; changing it stops earlier serialized bulletins from loading.
	 */
	private static final long serialVersionUID = 1529649765532054538L;

	// 用户ID
	private String userId;
	// 类型：1 公司经理，2 销售人员
	private int partC;
	// 发送状态
	private int sendStatus;
	// 生成时间
	private Date createTime;
	// 日工作简报
	private List<BulletinContent> dayBulletin;
	// 月（公司经理）/周（销售人员）工作简报
	private List<BulletinContent> monthBulletin;
	// 未拜访可能性高工作简报
	private List<BulletinContent> noVisitBulletin;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getPartC() {
		return partC;
	}

	public void setPartC(int partC) {
		this.partC = partC;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public List<BulletinContent> getDayBulletin() {
		return dayBulletin;
	}

	/**
	 * Keeps the passed list itself, so a caller that later edits it also changes this bulletin.
	 * Unset lists are null, not empty.
	 */
	public void setDayBulletin(List<BulletinContent> dayBulletin) {
		this.dayBulletin = dayBulletin;
	}

	public List<BulletinContent> getMonthBulletin() {
		return monthBulletin;
	}

	public void setMonthBulletin(List<BulletinContent> monthBulletin) {
		this.monthBulletin = monthBulletin;
	}

	public List<BulletinContent> getNoVisitBulletin() {
		return noVisitBulletin;
	}

	public void setNoVisitBulletin(List<BulletinContent> noVisitBulletin) {
		this.noVisitBulletin = noVisitBulletin;
	}

}
