/*
 * Holds one site check-in for a visit as strings: location text and coordinates, last locate time,
 * photo names and a local image path, audit timestamps and a deletion flag. Each getter and setter
 * passes the value straight through with no checks, and coordinates stay text, so no precision
 * changes before a caller parses them.
 */
package com.brilavia.model.for_h5;

import java.io.Serializable;

public class VisitSiteH5Bean implements Serializable {
	private static final long serialVersionUID = -140072573483570084L;
	private String Id;
	private String VisitId;// 拜访活动ID
	private String VisitCreateId;// 拜访活动创建者
	private String VisitAddr;// 拜访地点
	private String VisitLogitude;// 经度
	private String VisitLatitude;// 纬度
	private String LastLocateTime;// 上次定位时间
	/**
	 * String.split takes a regular expression, so splitting on the pipe needs it escaped:
	 * "a.jpg|b.jpg".split("\\|") gives two names, while an unescaped "|" splits between every
	 * character.
	 */
	private String PhotoNames;// 照片后台bundle名称，“|”分隔
	private String imagePathInAppSandBox;
	/**
	 * Unlike the visit record's timestamps, these carry a millisecond part, so the two date
	 * formats cannot be parsed with one pattern.
	 */
	private String CreateDate;// 创建日期格式：yyyy-MM-dd HH:mm:ss:sss
	private String ModifyDate;// 修改日期格式：yyyy-MM-dd HH:mm:ss:sss
	private String ModifyUserId;// 修改者ID，后台对比用
	/**
	 * Deletion is only a flag, so a deleted record is still a full object and anything listing
	 * records must check this value itself.
	 */
	private String DelFlag;// 删除标识，Y:删除,N:存在

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getVisitId() {
		return VisitId;
	}

	public void setVisitId(String visitId) {
		VisitId = visitId;
	}

	public String getVisitCreateId() {
		return VisitCreateId;
	}

	public void setVisitCreateId(String visitCreateId) {
		VisitCreateId = visitCreateId;
	}

	public String getVisitAddr() {
		return VisitAddr;
	}

	public void setVisitAddr(String visitAddr) {
		VisitAddr = visitAddr;
	}

	public String getVisitLogitude() {
		return VisitLogitude;
	}

	public void setVisitLogitude(String visitLogitude) {
		VisitLogitude = visitLogitude;
	}

	public String getVisitLatitude() {
		return VisitLatitude;
	}

	public void setVisitLatitude(String visitLatitude) {
		VisitLatitude = visitLatitude;
	}

	public String getLastLocateTime() {
		return LastLocateTime;
	}

	public void setLastLocateTime(String lastLocateTime) {
		LastLocateTime = lastLocateTime;
	}

	public String getPhotoNames() {
		return PhotoNames;
	}

	public void setPhotoNames(String photoNames) {
		PhotoNames = photoNames;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getModifyDate() {
		return ModifyDate;
	}

	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}

	public String getModifyUserId() {
		return ModifyUserId;
	}

	public void setModifyUserId(String modifyUserId) {
		ModifyUserId = modifyUserId;
	}

	public String getDelFlag() {
		return DelFlag;
	}

	public void setDelFlag(String delFlag) {
		DelFlag = delFlag;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getImagePathInAppSandBox() {
		return imagePathInAppSandBox;
	}

	public void setImagePathInAppSandBox(String imagePathInAppSandBox) {
		this.imagePathInAppSandBox = imagePathInAppSandBox;
	}
}
