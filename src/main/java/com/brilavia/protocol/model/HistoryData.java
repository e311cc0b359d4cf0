/*
 * Container that groups a byte type, a timestamp string and seven typed lists for history data,
 * set and read through plain accessors. Each list is stored by reference and stays null until set;
 * getTimeStamp is the only accessor that alters what it returns.
 */
package com.brilavia.protocol.model;

import com.brilavia.model.DownloadEvlInfos;
import com.brilavia.model.OwnMachine;

import java.util.List;

public class HistoryData{
	
	/**
	 * A byte, so only -128..127 fit; wider codes must be narrowed before setType.
	 */
	private byte type;
	
	private String timeStamp;
	
	/**
	 * The lists are neither copied nor defaulted: a getter returns the same list passed to its
	 * setter, or null if none was.
	 */
	private List<TPurchaseinadvanceWeb> purchList ;
	
	private List<TVisitWeb> visitList;
	
	private List<TCustomerWeb> customerList;
	
	private List<TCustQryTag> qryTagList;
	
	private List<TCustSetTag> setTagList;
	
	private List<DownloadEvlInfos> evaluateList;
	
	private List<OwnMachine> ownMcList;
	
	public byte getType() {
		return type;
	}

	public List<TCustQryTag> getQryTagList() {
		return qryTagList;
	}

	public void setQryTagList(List<TCustQryTag> qryTagList) {
		this.qryTagList = qryTagList;
	}

	public List<TCustSetTag> getSetTagList() {
		return setTagList;
	}

	public void setSetTagList(List<TCustSetTag> setTagList) {
		this.setTagList = setTagList;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public List<TPurchaseinadvanceWeb> getPurchList() {
		return purchList;
	}

	public void setPurchList(List<TPurchaseinadvanceWeb> purchList) {
		this.purchList = purchList;
	}

	public List<TVisitWeb> getVisitList() {
		return visitList;
	}

	public void setVisitList(List<TVisitWeb> visitList) {
		this.visitList = visitList;
	}

	public List<TCustomerWeb> getCustomerList() {
		return customerList;
	}

	public void setCustomerList(List<TCustomerWeb> customerList) {
		this.customerList = customerList;
	}

	/**
	 * getter 
	 * @return evaluateList
	 */
	public List<DownloadEvlInfos> getEvaluateList() {
		return evaluateList;
	}

	/**
	 * setter 
	 * @param evaluateList セットする evaluateList
	 */
	public void setEvaluateList(List<DownloadEvlInfos> evaluateList) {
		this.evaluateList = evaluateList;
	}

	/**
	 * @return ownMcList
	 */
	public List<OwnMachine> getOwnMcList() {
		return ownMcList;
	}

	/**
	 * @param ownMcList セットする ownMcList
	 */
	public void setOwnMcList(List<OwnMachine> ownMcList) {
		this.ownMcList = ownMcList;
	}

	/**
	 * 获取timeStamp
	 * @return String
	 */
	public String getTimeStamp() {
		// Null becomes "" and other values are trimmed, so after setTimeStamp("  abc ") this
		// returns "abc"; the stored field keeps the spaces.
		return this.timeStamp == null?"":timeStamp.trim();
	}

	/**
	 * 设置timeStamp
	 * @param timeStamp セットする timeStamp
	 */
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	
}
