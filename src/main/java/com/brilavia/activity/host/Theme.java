/*
 * Serializable value object for one discussion theme. Counts and flags are kept as the strings
 * received. imgsList starts as an empty list, so pictures can be added without a null check;
 * setImgsList replaces that list.
 */
package com.brilavia.activity.host;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主题交流的一个主题
 */
public class Theme implements Serializable {

	/**
	 * A fixed serialization version id, so serialized instances are read back as the same class
	 * version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Filled from the "id" field of the theme JSON.
	 */
	private String ID;
	/** 标题 */
	private String title;
	/** 发布人 */
	private String username;
	/** 回复数 */
	private String repnum;
	/** 发布时间 */
	private String create_time;
	/** 有效期 */
	private String validity;
	/** 内容 */
	private String content;
	/** "0"：不可编辑 */
	private String isUpdate;
	/** 是否置顶 */
	private String isTop;
	/** 图片 */
	private List<ThemePicModel> imgsList = new ArrayList<ThemePicModel>();

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRepnum() {
		return repnum;
	}

	public void setRepnum(String repnum) {
		this.repnum = repnum;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public List<ThemePicModel> getImgsList() {
		return imgsList;
	}

	/**
	 * Passing null replaces the default empty list, and later getImgsList().add calls would then
	 * throw.
	 */
	public void setImgsList(List<ThemePicModel> imgsList) {
		this.imgsList = imgsList;
	}
}
