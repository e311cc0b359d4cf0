/*
 * Bundles what a download returns for evaluations: one main evaluation record, a count, and lists
 * of collection entries and photos, all set and read through plain accessors.
 */
package com.brilavia.model;

import java.util.List;

public class DownloadEvlInfos {
	
	/*<summary>
	* 下载部分返回Photo和Coll集合的类
	* </summary>*/
	private int evlInfoCnt;//测评的数量
	/**
	 * The setters store the given list references as they are, without copying, and the count is a
	 * separate int that is never derived from either list's size.
	 */
	private List<EvlCollInfoEntity> colls;
	private List<Photo> photos;
	private EvaluateInfoEntity evlInfo;
	
	public int getEvlInfoCnt() {
		return evlInfoCnt;
	}
	public void setEvlInfoCnt(int evlInfoCnt) {
		this.evlInfoCnt = evlInfoCnt;
	}
	public List<EvlCollInfoEntity> getColls() {
		return colls;
	}
	public void setColls(List<EvlCollInfoEntity> colls) {
		this.colls = colls;
	}
	public List<Photo> getPhotos() {
		return photos;
	}
	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}
	public EvaluateInfoEntity getEvlInfo() {
		return evlInfo;
	}
	public void setEvlInfo(EvaluateInfoEntity evlInfos) {
		this.evlInfo = evlInfos;
	}

		
}
