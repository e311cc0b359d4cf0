/*
 * Serializable holder for one theme picture; ThemePicImgAdapter reads its url and, since equals
 * isn't overridden, matches it only by instance.
 */
package com.brilavia.activity.host;

import java.io.Serializable;

/**
 * 主题的一张图片：图片地址（网络地址或本地路径）、来源、图片说明
 */
public class ThemePicModel implements Serializable {

	/**
	 * Kept fixed so that serialized instances can still be read back while the set of fields stays
	 * the same.
	 */
	private static final long serialVersionUID = 1L;

	/** 图片地址 */
	private String url;
	/** 0：图片 1："添加"按钮 */
	private int from;
	/** 图片说明（翻译） */
	private String translation;
	/** 上传后服务器返回的图片标记 */
	private String mTag;

	public ThemePicModel() {
	}

	public ThemePicModel(String url, int from) {
		this.url = url;
		this.from = from;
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

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public String getmTag() {
		return mTag;
	}

	public void setmTag(String mTag) {
		this.mTag = mTag;
	}
}
