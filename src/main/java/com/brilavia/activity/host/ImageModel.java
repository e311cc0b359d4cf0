/*
 * Mutable holder for one picture in theme editing, with getters and setters and no validation. The
 * five-argument constructor leaves mTag null, and the no-argument constructor leaves every field
 * null or 0.
 */
package com.brilavia.activity.host;

import android.graphics.Bitmap;

/**
 * 主题编辑中的一张图片：图片、地址、来源、说明、是否已下载（服务器上已有的图片）
 */
public class ImageModel {

	private Bitmap bitmap;
	/** 图片地址 */
	private String url;
	/** 0：图片 1："添加"按钮 */
	private int from;
	/** 图片说明 */
	private String description;
	/** 1：从服务器下载的图片 0：新添加的图片 */
	private int isdownload;
	/** 图片标记 */
	private String mTag;

	/**
	 * Leaves from and isdownload at 0, which by the field comments means a new, real picture
	 * rather than the add button.
	 */
	public ImageModel() {
	}

	public ImageModel(Bitmap bitmap, String url, int from, String description, int isdownload) {
		this.bitmap = bitmap;
		this.url = url;
		this.from = from;
		this.description = description;
		this.isdownload = isdownload;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getIsdownload() {
		return isdownload;
	}

	public void setIsdownload(int isdownload) {
		this.isdownload = isdownload;
	}

	public String getmTag() {
		return mTag;
	}

	public void setmTag(String mTag) {
		this.mTag = mTag;
	}
}
