/*
 * Mutable message entity that carries a short id, a tag, two byte arrays, an identifier string and
 * a counter, with plain accessors and no validation.
 */
package com.brilavia.protocol.model;

/**
 * 协议的消息实体类
 * 
 */
public class ClientMsg {

	/**
	 * A short, so values outside -32768..32767 must be narrowed by the caller before setMsgId.
	 */
	private short msgId;

	private String userTag;

	/**
	 * The same array reference is stored and returned, so changing the array after setMd5Code also
	 * changes this message; param behaves the same.
	 */
	private byte[] md5Code;

	private byte[] param;
	
	private String identifierCode;
	
	/**
	 * Starts at 0 and is never incremented here; callers set it explicitly.
	 */
	private int pwChkCnt;

	public ClientMsg() {
	}

	public short getMsgId() {
		return msgId;
	}

	public void setMsgId(short msgId) {
		this.msgId = msgId;
	}

	public String getUserTag() {
		return userTag;
	}

	public void setUserTag(String userTag) {
		this.userTag = userTag;
	}

	public byte[] getMd5Code() {
		return md5Code;
	}

	public void setMd5Code(byte[] md5Code) {
		this.md5Code = md5Code;
	}

	public byte[] getParam() {
		return param;
	}

	public void setParam(byte[] param) {
		this.param = param;
	}

	public String getIdentifierCode() {
		return identifierCode;
	}

	public void setIdentifierCode(String identifierCode) {
		this.identifierCode = identifierCode;
	}

	public int getPwChkCnt() {
		return pwChkCnt;
	}

	public void setPwChkCnt(int pwChkCnt) {
		this.pwChkCnt = pwChkCnt;
	}
}
