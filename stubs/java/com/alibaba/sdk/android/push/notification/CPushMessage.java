/*
 * Stand-in for com.alibaba.sdk.android.push.notification.CPushMessage of the Aliyun mobile push
 * SDK (not on Maven): a push message (title and content).
 */
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
