/*
 * Bundles three integer codes, a message and a sorted map of extra values, with codes defaulting
 * to 0 when unset. Every setter returns this, so calls chain, e.g. new
 * HandlerMsg().setApiCode(1).setMessage(text); the map is stored by reference, not copied.
 */
package com.brilavia.model.for_sv;

import java.io.Serializable;
import java.util.TreeMap;

public class HandlerMsg implements Serializable {
    private static final long serialVersionUID = -4709249723119353256L;
    private int apiCode;// 事件标识
    private int apiReturnCode;//返回码标识
    private int apiStatus;//状态码标识
    /**
     * Values are typed Object, so serializing a message throws NotSerializableException if any
     * value in the map is not serializable.
     */
    private TreeMap<String, Object> mTMaps;
    private String message;

	public int getApiCode() {
		return apiCode;
	}
	public HandlerMsg setApiCode(int apiCode) {
		this.apiCode = apiCode;
		return this;
	}
	public String getMessage() {
		return message;
	}
	public HandlerMsg setMessage(String message) {
		this.message = message;
		return this;
	}
	public TreeMap<String, Object> getmTMaps() {
		return mTMaps;
	}
	public HandlerMsg setmTMaps(TreeMap<String, Object> mTMaps) {
		this.mTMaps = mTMaps;
		return this;
	}
	public int getApiStatus() {
		return apiStatus;
	}
	public HandlerMsg setApiStatus(int apiStatus) {
		this.apiStatus = apiStatus;
		return this;
	}
	public int getApiReturnCode() {
		return apiReturnCode;
	}
	public HandlerMsg setApiReturnCode(int apiReturnCode) {
		this.apiReturnCode = apiReturnCode;
		return this;
	}
}
