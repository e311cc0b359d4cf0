/*
 * Serializable record of one evaluation photo: its evaluation and group, file name, update stamp
 * and user, description, delete and send flags, GPS data, ordering and orientation. Every value
 * except the orientation flag is a string. The accessors only store and return values, so parsing
 * and ordering are left to callers.
 */
package com.brilavia.model;

import java.io.Serializable;

/**
 * 评估照片
 */
public class Photo implements Serializable {

	/**
	 * Serialization version id; changing it breaks reading of photos serialized earlier.
	 */
	private static final long serialVersionUID = 2646596298600829194L;

	// 图片ID
	private String imgID;
	// 评估ID
	private String evlID;
	// 分组编码
	private String groupCode;
	// 分组名
	private String groupName;
	// 图片文件名
	private String imgFileName;
	// 更新时间
	private String updDt;
	// 更新者
	private String updUserId;
	// 说明
	private String description;
	// 删除标志
	private String delflag;
	// 发送标志
	private String sendflag;
	// 拍摄地点
	private String gpsLocation;
	// 经度
	private String gpsLongitude;
	// 纬度
	private String gpsLatitude;
	/**
	 * Three generic strings with no meaning assigned in this class; each is only stored and
	 * returned.
	 */
	private String filler1;
	private String filler2;
	private String filler3;
	// 整体顺序
	private String collectGloableOrder;
	// 组内顺序
	private String collectSubOrder;
	// 是否横向
	private boolean lanscape;

	public String getImgID() {
		return imgID;
	}

	public void setImgID(String imgID) {
		this.imgID = imgID;
	}

	public String getEvlID() {
		return evlID;
	}

	public void setEvlID(String evlID) {
		this.evlID = evlID;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getImgFileName() {
		return imgFileName;
	}

	public void setImgFileName(String imgFileName) {
		this.imgFileName = imgFileName;
	}

	/**
	 * Update time is free text with no format enforced here.
	 */
	public String getUpdDt() {
		return updDt;
	}

	public void setUpdDt(String updDt) {
		this.updDt = updDt;
	}

	public String getUpdUserId() {
		return updUserId;
	}

	public void setUpdUserId(String updUserId) {
		this.updUserId = updUserId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The delete and send flags are strings, so their values are compared as text; both are null
	 * until set.
	 */
	public String getDelflag() {
		return delflag;
	}

	public void setDelflag(String delflag) {
		this.delflag = delflag;
	}

	public String getSendflag() {
		return sendflag;
	}

	public void setSendflag(String sendflag) {
		this.sendflag = sendflag;
	}

	public String getGpsLocation() {
		return gpsLocation;
	}

	public void setGpsLocation(String gpsLocation) {
		this.gpsLocation = gpsLocation;
	}

	/**
	 * Coordinates stay strings; convert them before any distance or map math, and expect null
	 * until set.
	 */
	public String getGpsLongitude() {
		return gpsLongitude;
	}

	public void setGpsLongitude(String gpsLongitude) {
		this.gpsLongitude = gpsLongitude;
	}

	public String getGpsLatitude() {
		return gpsLatitude;
	}

	public void setGpsLatitude(String gpsLatitude) {
		this.gpsLatitude = gpsLatitude;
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

	public String getFiller3() {
		return filler3;
	}

	public void setFiller3(String filler3) {
		this.filler3 = filler3;
	}

	/**
	 * The orders are strings, so sorting them as text puts "10" before "9"; parse them to numbers
	 * before sorting.
	 */
	public String getCollectGloableOrder() {
		return collectGloableOrder;
	}

	public void setCollectGloableOrder(String collectGloableOrder) {
		this.collectGloableOrder = collectGloableOrder;
	}

	public String getCollectSubOrder() {
		return collectSubOrder;
	}

	public void setCollectSubOrder(String collectSubOrder) {
		this.collectSubOrder = collectSubOrder;
	}

	/**
	 * The accessor name keeps the field's spelling; it reads false until set.
	 */
	public boolean isLanscape() {
		return lanscape;
	}

	public void setLanscape(boolean lanscape) {
		this.lanscape = lanscape;
	}

}
