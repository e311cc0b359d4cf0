/*
 * Mutable key/value pair for tag settings, carrying a reason string and a boolean status; the
 * accessors only store and return.
 */
package com.brilavia.model;

/**
 * 键值（标签设定）
 */
public class KeyValueEntity {

	private String key;
	private String value;
	private String reason;
	/**
	 * Defaults to false until setStatus(true).
	 */
	private boolean status;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

}
