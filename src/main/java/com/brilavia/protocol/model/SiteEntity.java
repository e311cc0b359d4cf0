/*
 * Holds one visit-site record as a serializable bean: an identifier, several path and photo
 * strings, the visit's identifiers, address and coordinates, audit dates, a delete flag and four
 * filler strings. Each accessor reads or writes one field directly with no checks or conversions,
 * so a null or malformed value passes through unchanged.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;
import java.util.Date;

public class SiteEntity implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after the class changes; altering this
	 * value makes previously serialized objects fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -20325084712396656L;

	// 主键ID
	private String Id;
	private String imagePathInAppSandBox;
	private String lastLocaTime;
	private String photoNameUrl;
	// 上行数据上行的ID
	private String visitId;
	// 上行数据创建人
	private String visitCreateId;
	// 陪访地址
	private String visitAddress;
	// 经纬度
	private String visitLon;
	private String visitLat;

	private String photoName;

	/**
	 * Both dates are stored and returned by reference, so a caller that mutates a returned Date
	 * also changes this entity.
	 */
	private Date createDate;
	private Date motifyDate;
	private String motifyUseId;
	/**
	 * Held as a String, while the other models in this package store delFlag as a short.
	 */
	private String delFlag;
	private String filler1;
	private String filler2;
	private String filler3;
	private String filler4;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getImagePathInAppSandBox() {
		return imagePathInAppSandBox;
	}

	public void setImagePathInAppSandBox(String imagePathInAppSandBox) {
		this.imagePathInAppSandBox = imagePathInAppSandBox;
	}

	public String getLastLocaTime() {
		return lastLocaTime;
	}

	public void setLastLocaTime(String lastLocaTime) {
		this.lastLocaTime = lastLocaTime;
	}

	public String getPhotoNameUrl() {
		return photoNameUrl;
	}

	public void setPhotoNameUrl(String photoNameUrl) {
		this.photoNameUrl = photoNameUrl;
	}

	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public String getVisitCreateId() {
		return visitCreateId;
	}

	public void setVisitCreateId(String visitCreateId) {
		this.visitCreateId = visitCreateId;
	}

	public String getVisitAddress() {
		return visitAddress;
	}

	public void setVisitAddress(String visitAddress) {
		this.visitAddress = visitAddress;
	}

	public String getVisitLon() {
		return visitLon;
	}

	public void setVisitLon(String visitLon) {
		this.visitLon = visitLon;
	}

	public String getVisitLat() {
		return visitLat;
	}

	public void setVisitLat(String visitLat) {
		this.visitLat = visitLat;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getMotifyDate() {
		return motifyDate;
	}

	public void setMotifyDate(Date motifyDate) {
		this.motifyDate = motifyDate;
	}

	public String getMotifyUseId() {
		return motifyUseId;
	}

	public void setMotifyUseId(String motifyUseId) {
		this.motifyUseId = motifyUseId;
	}

	public String getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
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

	public String getFiller4() {
		return filler4;
	}

	public void setFiller4(String filler4) {
		this.filler4 = filler4;
	}
}
