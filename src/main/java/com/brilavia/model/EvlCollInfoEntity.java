/*
 * Holds one collected answer for an evaluation KPI as a serializable set of properties: ids for
 * the evaluation and its detail row, the group and KPI codes with their names, the input type and
 * size, the entered value and its code, who last updated it and when, and two ordering numbers.
 * Each method only reads or writes one field, so nothing here checks or links values.
 * EvlKpiInfoEntity keeps one of these per KPI, and its isUnFinNeededKpi reads only
 * getCollInputValue from it when deciding whether the KPI still lacks an answer.
 */
package com.brilavia.model;

import java.io.Serializable;

public class EvlCollInfoEntity implements Serializable{

	/**
	 * Fixed serialization version; changing it makes copies serialized with the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1731943244243242229L;
	private String collEvlId;
	private String collEvlDetailId;
	/**
	 * Kept as a String, so no date format is enforced here; whatever text the caller sets is
	 * returned unchanged.
	 */
	private String collUpdateDt;
	private String collUpdateUserCode;
	private String collGroupCode;
	private String collGroupName;
	private String collKpiCode;
	private String collKpiName;
	private String collInputType;
	/**
	 * Also a String rather than a number, so any parsing of the size is left to the caller.
	 */
	private String collInputSize;
	private String collInputValueCode;
	private String collInputValue;
	/**
	 * Both order fields are primitive ints and read as 0 until set, so a record whose order was
	 * never assigned cannot be told apart from one given order 0.
	 */
	private int collGlbOrder;
	private int collSubOrder;
	
	/**
	 * The three filler fields are extra text slots; nothing in this class touches them except
	 * their own accessors.
	 */
	private String filler1;
	private String filler2;
	private String filler3;
	
	public String getCollEvlId() {
		return collEvlId;
	}
	public void setCollEvlId(String collEvlId) {
		this.collEvlId = collEvlId;
	}
	public String getCollEvlDetailId() {
		return collEvlDetailId;
	}
	public void setCollEvlDetailId(String collEvlDetailId) {
		this.collEvlDetailId = collEvlDetailId;
	}
	public String getCollGroupCode() {
		return collGroupCode;
	}
	public void setCollGroupCode(String collGroupCode) {
		this.collGroupCode = collGroupCode;
	}
	public String getCollGroupName() {
		return collGroupName;
	}
	public void setCollGroupName(String collGroupName) {
		this.collGroupName = collGroupName;
	}
	public String getCollKpiCode() {
		return collKpiCode;
	}
	public void setCollKpiCode(String collKpiCode) {
		this.collKpiCode = collKpiCode;
	}
	public String getCollKpiName() {
		return collKpiName;
	}
	public void setCollKpiName(String collKpiName) {
		this.collKpiName = collKpiName;
	}
	public String getCollInputType() {
		return collInputType;
	}
	public void setCollInputType(String collInputType) {
		this.collInputType = collInputType;
	}
	public String getCollInputSize() {
		return collInputSize;
	}
	public void setCollInputSize(String collInputSize) {
		this.collInputSize = collInputSize;
	}
	public String getCollInputValueCode() {
		return collInputValueCode;
	}
	public void setCollInputValueCode(String collInputValueCode) {
		this.collInputValueCode = collInputValueCode;
	}
	public String getCollInputValue() {
		return collInputValue;
	}
	public void setCollInputValue(String collInputValue) {
		this.collInputValue = collInputValue;
	}
	public String getCollUpdateDt() {
		return collUpdateDt;
	}
	public void setCollUpdateDt(String collUpdateDt) {
		this.collUpdateDt = collUpdateDt;
	}
	public String getCollUpdateUserCode() {
		return collUpdateUserCode;
	}
	public void setCollUpdateUserCode(String collUpdateUserCode) {
		this.collUpdateUserCode = collUpdateUserCode;
	}
	public int getCollGlbOrder() {
		return collGlbOrder;
	}
	public void setCollGlbOrder(int collGlbOrder) {
		this.collGlbOrder = collGlbOrder;
	}
	public int getCollSubOrder() {
		return collSubOrder;
	}
	public void setCollSubOrder(int collSubOrder) {
		this.collSubOrder = collSubOrder;
	}
	public String getFiller1() {
		return filler1;
	}
	public void setFiller1(String filler1) {
		this.filler1 = filler1;
	}
	public String getFiller2() {
		return filler2;
	}
	public void setFiller2(String filler2) {
		this.filler2 = filler2;
	}
	public String getFiller3() {
		return filler3;
	}
	public void setFiller3(String filler3) {
		this.filler3 = filler3;
	}
}
