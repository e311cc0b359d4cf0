/*
 * Carries a call's int result, a message, a sort key and a creator ID, each read and written
 * directly through its accessors.
 */
package com.brilavia.protocol.model;

public class ResultData {
	private int result;
	private String sortKey;
	private int createId;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * msg is declared after its accessors, which has no effect because field order does not matter
	 * in Java.
	 */
	private String msg;

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getCreateId() {
		return createId;
	}

	public void setCreateId(int createId) {
		this.createId = createId;
	}
}
