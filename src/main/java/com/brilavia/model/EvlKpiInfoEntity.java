/*
 * Describes one KPI within an evaluation type: its group and KPI codes and names, input type and
 * size, whether it is required, the choice values it offers as an array or as a sorted map, and
 * the EvlCollInfoEntity holding the value collected for it. Beyond plain accessors, one method
 * combines isReq, the group code and the collected value to decide whether the KPI still lacks an
 * answer. EvlTargetTypeEntity calls that method for each KPI in its list.
 */
package com.brilavia.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.TreeMap;

public class EvlKpiInfoEntity implements Serializable
{
	/**
	 * 终端层级的KPI基础数据维护档
	 */
	private static final long serialVersionUID = -9133508471239665756L;

	private String evlId;
	private String evlGroupCode;
	private String evlGroupName;
	private String evlKpiCode;
	private String evlKpiName;
	private String evlInputType;
	private String evlInputSize;
	private boolean isReq;
	/**
	 * The setter stores the caller's array itself, so later writes to that array show through
	 * getEvlInputParams.
	 */
	private String[] evlInputParams;
	private EvlCollInfoEntity evlCollInfo;
	/**
	 * TreeMap keeps entries ordered by their String keys, so iteration is lexicographic: with keys
	 * "10" and "2", "10" comes first.
	 */
	private TreeMap<String ,String> evlInputParamsMulti;
	
	private String mcCategoryCode;

	private int order;
	
	public String getEvlKpiCode() {
		return evlKpiCode;
	}

	public void setEvlKpiCode(String evlKpiCode) {
		this.evlKpiCode = evlKpiCode;
	}

	public String getEvlKpiName() {
		return evlKpiName;
	}

	public void setEvlKpiName(String evlKpiName) {
		this.evlKpiName = evlKpiName;
	}

	public String getEvlInputType() {
		return evlInputType;
	}

	public void setEvlInputType(String evlInputType) {
		this.evlInputType = evlInputType;
	}

	public String getEvlInputSize() {
		return evlInputSize;
	}

	public void setEvlInputSize(String evlInputSize) {
		this.evlInputSize = evlInputSize;
	}

	public boolean isReq() {
		return isReq;
	}

	public void setReq(boolean isReq) {
		this.isReq = isReq;
	}

	public String getEvlGroupCode() {
		return evlGroupCode;
	}

	public void setEvlGroupCode(String evlGroupCode) {
		this.evlGroupCode = evlGroupCode;
	}

	public String getEvlGroupName() {
		return evlGroupName;
	}

	public void setEvlGroupName(String evlGroupName) {
		this.evlGroupName = evlGroupName;
	}

	public EvlCollInfoEntity getEvlCollInfo() {
		return evlCollInfo;
	}

	public void setEvlCollInfo(EvlCollInfoEntity evlCollInfo) {
		this.evlCollInfo = evlCollInfo;
	}

	public TreeMap<String ,String> getEvlInputParamsMulti() {
		return evlInputParamsMulti;
	}

	public void setEvlInputParamsMulti(
			TreeMap<String ,String> evlInputParamsMulti) {
		this.evlInputParamsMulti = evlInputParamsMulti;
	}

	public String[] getEvlInputParams() {
		return evlInputParams;
	}

	public void setEvlInputParams(String[] evlInputParams) {
		this.evlInputParams = evlInputParams;
	}

	public String getEvlId() {
		return evlId;
	}

	public void setEvlId(String evlId) {
		this.evlId = evlId;
	}
    
	@SuppressWarnings("unused")
	public boolean isUnFinNeededKpi()
	{
        // True when no value has been collected, meaning evlCollInfo is null or its input value is
        // null or empty, and either the KPI is required or it is optional but in group "05".
        // Example: isReq false, evlGroupCode "05", evlCollInfo null gives true; the same with
        // group "04" gives false; isReq true with a collected value "3" gives false; isReq true
        // with an empty value gives true.
        return (( (!isReq) && (!TextUtils.isEmpty(evlGroupCode)) && ("05".equals(evlGroupCode)) )
				&&(
				      (evlCollInfo == null)
				                ||
					 (TextUtils.isEmpty(evlCollInfo.getCollInputValue())) 
				  ))
			
		            ||
			
			 ((isReq)
				&&(
				   (evlCollInfo == null)
				             ||
					 (TextUtils.isEmpty(evlCollInfo.getCollInputValue())) 
				  ));
		
	}

	public int getOrder() {
		return order;
	}


	public void setOrder(int order) {
		this.order = order;
	}

	public String getMcCategoryCode() {
		return mcCategoryCode;
	}


	/**
	 * The parameter is named mcCategoryFlag, but the value is stored as given in mcCategoryCode.
	 */
	public void setMcCategoryCode(String mcCategoryFlag) {
		this.mcCategoryCode = mcCategoryFlag;
	}
}
