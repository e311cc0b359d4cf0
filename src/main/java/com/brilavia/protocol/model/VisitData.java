/*
 * Carries one visit in the shape the client-side protocol uses: the customer, the contact person,
 * coded judgements, the visit time, the location and a photo name. Unlike the Web beans, it does
 * not implement Serializable and keeps times and coordinates as Strings, while clientId and
 * purchId are primitive ints. Every accessor is a plain field read or write with no parsing or
 * validation.
 */
package com.brilavia.protocol.model;

public class VisitData {
	/**
	 * This is a primitive int, unlike the String clientId of the Web beans, so it is 0 until set
	 * and cannot hold null.
	 */
	private int clientId;//客户Id
	private String customerName;//客户名
	private String mobile;//电话
	private short talkPersonType;//接待者种别
	private String talkPerson;//接待者
	private String talkPersonMobile;//联系电话
	private short buyProbability;//购买的可能性
	/**
	 * This is 0 until set, which cannot be told apart from a stored id of 0.
	 */
	private int purchId;//可能性id
	private short keynoteDegree;//重要性
	private short visitGoal;//谈话目的
	private short visitMode;//谈话手段
	/**
	 * The time is kept as text. This class neither parses it nor checks its format, so turning it
	 * into a Date is left to the caller.
	 */
	private String visitDate;//本次营销时间
	private short creditDegree;//信任度
	/*展会  value为展会表中对应展会的Code*/
	private String exhibition;
	private String relationId;//关联id
	private String visitAddress;
	/**
	 * Longitude and latitude are held as Strings exactly as received, with no numeric range check.
	 */
	private String visitLon;
	private String visitLat;
	/*反馈照片*/
	private String photoName;
	/*备注*/
	private String visitRemark;
	/*登记时间*/
	private String saveTime;
	public short getCreditDegree() {
		return creditDegree;
	}
	
	public void setCreditDegree(short creditDegree) {
		this.creditDegree = creditDegree;
	}
	public String getExhibition() {
		return exhibition;
	}
	
	public void setExhibition(String exhibition) {
		this.exhibition = exhibition;
	}
	
	public String getVisitAddress() {
		return visitAddress;
	}
	
	public void setVisitAddress(String visitAddress) {
		this.visitAddress = visitAddress;
	}
	public String getVisitLon() {
		return visitLon;
	}
	
	public void setVisitLon(String visitLon) {
		this.visitLon = visitLon;
	}
	public String getVisitLat() {
		return visitLat;
	}
	
	public void setVisitLat(String visitLat) {
		this.visitLat = visitLat;
	}
	public String getPhotoName() {
		return photoName;
	}
	
	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public short getTalkPersonType() {
		return talkPersonType;
	}
	public void setTalkPersonType(short talkPersonType) {
		this.talkPersonType = talkPersonType;
	}
	public String getTalkPerson() {
		return talkPerson;
	}
	public void setTalkPerson(String talkPerson) {
		this.talkPerson = talkPerson;
	}
	public String getTalkPersonMobile() {
		return talkPersonMobile;
	}
	public void setTalkPersonMobile(String talkPersonMobile) {
		this.talkPersonMobile = talkPersonMobile;
	}
	public short getBuyProbability() {
		return buyProbability;
	}
	public void setBuyProbability(short buyProbability) {
		this.buyProbability = buyProbability;
	}
	public short getKeynoteDegree() {
		return keynoteDegree;
	}
	public void setKeynoteDegree(short keynoteDegree) {
		this.keynoteDegree = keynoteDegree;
	}
	public short getVisitGoal() {
		return visitGoal;
	}
	public void setVisitGoal(short visitGoal) {
		this.visitGoal = visitGoal;
	}
	public short getVisitMode() {
		return visitMode;
	}
	public void setVisitMode(short visitMode) {
		this.visitMode = visitMode;
	}
	public String getVisitRemark() {
		return visitRemark;
	}
	public void setVisitRemark(String visitRemark) {
		this.visitRemark = visitRemark;
	}
	public String getVisitDate() {
		return visitDate;
	}
	public void setVisitDate(String visitDate) {
		this.visitDate = visitDate;
	}
	public String getSaveTime() {
		return saveTime;
	}
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
	public int getClientId() {
		return clientId;
	}
	/**
	 * Only a primitive int is accepted, so a boxed null from a caller fails on unboxing before
	 * this method runs.
	 */
	public void setClientId(int clientId) {
		this.clientId = clientId;
	}
	public int getPurchId() {
		return purchId;
	}
	/**
	 * This takes a primitive int only, so there is no null path like the one through TVisitWeb's
	 * Integer setter.
	 */
	public void setPurchId(int purchId) {
		this.purchId = purchId;
	}
	public String getRelationId() {
		return relationId;
	}
	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}
	
}
