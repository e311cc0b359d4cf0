/*
 * Serializable list item for a bulletin: its id and creation time. The time is kept as a string
 * rather than a Date, so callers parse it.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;

/**
 * 工作简报一览的一项（1007）
 */
public class BulletinData implements Serializable {

	private static final long serialVersionUID = 3347299437304272396L;

	// 简报ID
	private int createId;
	// 生成时间
	private String createTime;

	public int getCreateId() {
		return createId;
	}

	public void setCreateId(int createId) {
		this.createId = createId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
