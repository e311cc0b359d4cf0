/*
 * Groups four lists for one polling response: detail bulletins, notice bulletins, purchase-review
 * records and visit records, each with a plain getter and setter. Unlike SalesPollingData it
 * carries no count fields and is not Serializable. Any list that was never set is returned as
 * null.
 */
package com.brilavia.protocol.model;

import java.util.List;

public class MinisterPollingData {
	/**
	 * 部長会議室のポーリングデータ
	 */
	// 回覧板データリスト
	private List<Bulletin> bulletinDetailList;
	// お知らせリスト
	private List<TWorkBulletinWeb> bulletinList;
	// 事前購入審査リスト
	private List<TPurchaseinadvanceWeb> purchList;
	// 訪問リスト
	private List<TVisitWeb> visitList;
	public List<Bulletin> getBulletinDetailList() {
		return bulletinDetailList;
	}
	public void setBulletinDetailList(List<Bulletin> bulletinDetailList) {
		this.bulletinDetailList = bulletinDetailList;
	}
	public List<TWorkBulletinWeb> getBulletinList() {
		return bulletinList;
	}
	public void setBulletinList(List<TWorkBulletinWeb> bulletinList) {
		this.bulletinList = bulletinList;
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

}
