/*
 * Mutable pair of exhibition id and name, both strings and both null until their setters run.
 */
package com.brilavia.model;

/**
 * 展会
 */
public class ExhibitionInfo {

	// 展会ID
	private String exhibitionId;
	// 展会名
	private String exhibitionName;

	public String getExhibitionId() {
		return exhibitionId;
	}

	public void setExhibitionId(String exhibitionId) {
		this.exhibitionId = exhibitionId;
	}

	public String getExhibitionName() {
		return exhibitionName;
	}

	public void setExhibitionName(String exhibitionName) {
		this.exhibitionName = exhibitionName;
	}

}
