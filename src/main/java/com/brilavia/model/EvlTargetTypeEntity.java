/*
 * Describes one evaluation type that owns a list of EvlKpiInfoEntity items, with a category code,
 * type code, name, a key string and an order. Two query methods scan that list: one looks for any
 * required KPI and one for any KPI that isUnFinNeededKpi reports as unfinished. The hasFinished
 * flag is separate from both scans and changes only through setHasFinished.
 */
package com.brilavia.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EvlTargetTypeEntity implements Serializable
{
	/**
	 * 终端层级类型维护
	 */
	private static final long serialVersionUID = -7447579985698895334L;

	private int mcCategotyCode;
	private String evlTypeCode;
	private String evlTypeKpiXmlKey;
	private String evlTypeName;
	private ArrayList<EvlKpiInfoEntity> evlKpiList;
	private boolean hasFinished;
	private int order;
	
	/**
	 * Reads and writes the field mcCategotyCode even though the accessor is named getMcCategory.
	 */
	public int getMcCategory() {
		return mcCategotyCode;
	}
	public void setMcCategory(int mcCateGory) {
		this.mcCategotyCode = mcCateGory;
	}
	
	public String getEvlTypeCode() {
		return evlTypeCode;
	}
	public void setEvlTypeCode(String evlTypeCode) {
		this.evlTypeCode = evlTypeCode;
	}
	public String getEvlTypeKpiXmlKey() {
		return evlTypeKpiXmlKey;
	}
	public void setEvlTypeKpiXmlKey(String evlTypeKpiXmlKey) {
		this.evlTypeKpiXmlKey = evlTypeKpiXmlKey;
	}
	public String getEvlTypeName() {
		return evlTypeName;
	}
	public void setEvlTypeName(String evlTypeName) {
		this.evlTypeName = evlTypeName;
	}
	public ArrayList<EvlKpiInfoEntity> getEvlKpiList() {
		return evlKpiList;
	}
	public void setEvlKpiList(ArrayList<EvlKpiInfoEntity> evlKpiList) {
		this.evlKpiList = evlKpiList;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	
	@SuppressWarnings("unused")
	public boolean hasIsNeededKpi()
	{
		boolean hasIsNeeded = false;
		// A null or empty list yields false; otherwise the loop stops at the first KPI whose isReq
		// is true.
		if(evlKpiList != null
				&&
		   evlKpiList.size() > 0)
		{
			for(EvlKpiInfoEntity tmp :evlKpiList)
			{
				if(tmp.isReq())
				{
					hasIsNeeded = true;
					break;
				}
			}
		}
		
		return hasIsNeeded;
	}

	@SuppressWarnings("unused")
	public boolean hasUnfinishedNeededKpi()
	{
		boolean hasUnfinished = false;
		// Same scan as above, but it asks each KPI whether it is unfinished, so one required KPI
		// with a null or empty collected value is enough to return true.
		if(evlKpiList != null
				&&
		   evlKpiList.size() > 0)
		{
			for(EvlKpiInfoEntity tmp :evlKpiList)
			{
				if(tmp.isUnFinNeededKpi())
				{
					hasUnfinished = true;
					break;
				}
			}
		}
		
		return hasUnfinished;
	}

	public boolean isFinished() {
		return hasFinished;
	}

	public void setHasFinished(boolean hasFinished) {
		this.hasFinished = hasFinished;
	}
}
