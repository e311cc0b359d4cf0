/*
 * Immutable record of one item from the public info list. OpenNewsAct.parseOpenNews builds it, and
 * its values are only read back through getters.
 */
package com.brilavia.activity.message;

import java.io.Serializable;

/**
 * 综合信息（公开资料）的一条：servlet/GetPublicListSyn 返回的一项
 */
public class OpenNew implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/** 发布人 */
	private String createOwner;
	/** 发布时间 */
	private String createTime;
	/** 资料名（去掉扩展名） */
	private String infoName;
	/** 资料大小 */
	private String infoSize;
	/** 备注 */
	private String remark;
	/** 标题 */
	private String title;
	/** 图片数 */
	private int imgFlag;
	/** 视频数 */
	private int videoFlg;

	/**
	 * Values arrive already processed: infoName has its extension removed, remark comes from the
	 * JSON key infoRemark, imgFlag from imgShow and videoFlg from videoShow.
	 */
	public OpenNew(String id, String createOwner, String createTime, String infoName, String infoSize,
			String remark, String title, int imgFlag, int videoFlg) {
		this.id = id;
		this.createOwner = createOwner;
		this.createTime = createTime;
		this.infoName = infoName;
		this.infoSize = infoSize;
		this.remark = remark;
		this.title = title;
		this.imgFlag = imgFlag;
		this.videoFlg = videoFlg;
	}

	public String getId() {
		return id;
	}

	public String getCreateOwner() {
		return createOwner;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getInfoName() {
		return infoName;
	}

	public String getInfoSize() {
		return infoSize;
	}

	public String getRemark() {
		return remark;
	}

	public String getTitle() {
		return title;
	}

	public int getImgFlag() {
		return imgFlag;
	}

	/**
	 * OpenNewsAct shows the video marker only when this value is above zero, and passes it on to
	 * the detail screen as videoFlg.
	 */
	public int getVideoFlg() {
		return videoFlg;
	}
}
