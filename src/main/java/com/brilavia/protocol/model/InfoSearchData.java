/*
 * Holds one sales section's figures for a meeting view: a short section ID and name, three visit
 * counts each paired with a String of visits, three lists of related records, and a group of
 * sales-status strings. Every member is a plain getter or setter over one field, so nothing is
 * computed or checked here, and readers get back exactly what callers stored. Because the class
 * implements Serializable, serializing it also serializes the lists, so every element in them must
 * be serializable too; SalesVisit is.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes that ID, and older serialized forms then fail to read.
 */
public class InfoSearchData implements Serializable {

	/**
	 * 会議の時の情報設置用
	 */

	// 営業課ID
	private short type;
	// 営業課名
	private String name;
	// 本日訪問（日立）件数
	int hitachiVisitCount;
	// 本日訪問（日立）
	String hitachiVisits;
	// 本日訪問（他社）件数
	int noHitachiVisitCount;
	// 本日訪問（他社）
	String noHitachiVisits;
	// 新規訪問件数
	int newCustomerVisitCount;
	// 新規訪問
	String newCustomerVisits;
	// 訪問情報
	private List<SalesVisit> salesVisitList;
	// 顧客関係リスト
	private List<TCustomerrelationInfo> customerReList;
	// 機械情報
	private List<TOwnmachineInfo> ownmachineList;
	
	//「営業状況」日付
	private String day;
	/**
	 * negotiating, visitPerson and remarks belong with day in the sales-status group; all are free
	 * Strings, and no format is enforced here.
	 */
	private String negotiating;
	//「営業状況」情報を追加-担当者
	private String visitPerson;
	private String remarks;
	
	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The three count fields have no private modifier, so other classes in this package can write
	 * them directly without going through these setters. They start at 0, so a count that was
	 * never set reads the same as a real zero.
	 */
	public int getHitachiVisitCount() {
		return hitachiVisitCount;
	}

	public void setHitachiVisitCount(int hitachiVisitCount) {
		this.hitachiVisitCount = hitachiVisitCount;
	}

	public String getHitachiVisits() {
		return hitachiVisits;
	}

	public void setHitachiVisits(String hitachiVisits) {
		this.hitachiVisits = hitachiVisits;
	}

	public int getNoHitachiVisitCount() {
		return noHitachiVisitCount;
	}

	public void setNoHitachiVisitCount(int noHitachiVisitCount) {
		this.noHitachiVisitCount = noHitachiVisitCount;
	}

	public String getNoHitachiVisits() {
		return noHitachiVisits;
	}

	public void setNoHitachiVisits(String noHitachiVisits) {
		this.noHitachiVisits = noHitachiVisits;
	}

	public int getNewCustomerVisitCount() {
		return newCustomerVisitCount;
	}

	public void setNewCustomerVisitCount(int newCustomerVisitCount) {
		this.newCustomerVisitCount = newCustomerVisitCount;
	}

	public String getNewCustomerVisits() {
		return newCustomerVisits;
	}

	public void setNewCustomerVisits(String newCustomerVisits) {
		this.newCustomerVisits = newCustomerVisits;
	}

	public List<SalesVisit> getSalesVisitList() {
		return salesVisitList;
	}

	public void setSalesVisitList(List<SalesVisit> salesVisitList) {
		this.salesVisitList = salesVisitList;
	}

	public List<TCustomerrelationInfo> getCustomerReList() {
		return customerReList;
	}

	public void setCustomerReList(List<TCustomerrelationInfo> customerReList) {
		this.customerReList = customerReList;
	}

	public List<TOwnmachineInfo> getOwnmachineList() {
		return ownmachineList;
	}

	public void setOwnmachineList(List<TOwnmachineInfo> ownmachineList) {
		this.ownmachineList = ownmachineList;
	}
	
	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}
	
	public String getNegotiating() {
		return negotiating;
	}
	
	public void setNegotiating(String negotiating) {
		this.negotiating = negotiating;
	}
	
	public String getVisitPerson() {
		return visitPerson;
	}

	public void setVisitPerson(String visitPerson) {
		this.visitPerson = visitPerson;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

}
