/*
 * Serializable version-check result: a short status code and the download address for a newer
 * version; the status reads 0 until set.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;

/**
 * 版本信息（1019）
 */
public class Version implements Serializable {

	private static final long serialVersionUID = 4398369961741507065L;

	// 状态：1 最新版本，其他 需要更新（5 取得失败）
	private short status;
	// 新版本的下载地址
	private String url;

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
