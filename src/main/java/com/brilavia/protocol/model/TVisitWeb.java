/*
 * Carries one sales-visit record as a serializable bean. It covers who visited which customer and
 * who was interviewed, coded judgements such as probability and purpose, free-text notes, an
 * exhibition code and a purchId number. Every accessor reads or writes one field with no
 * validation. Coded values are primitive shorts that default to 0. purchId is a primitive int
 * exposed through an Integer getter and two setPurchId overloads, one taking int and one taking
 * Integer.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;
import java.util.Date;

/**
 * TVisitWeb entity.
 */

public class TVisitWeb implements Serializable {

	// Fields
	/*营销GUID*/
	private String visitId;   
	private String saleName;
	/*展会  value为展会表中对应展会的Code*/
	private String exhibitionCode;
	/*展会名称*/
	private String exhibitionName;
	/**
	 * These flag and audit fields match those on TPurchaseinadvanceWeb: the shorts default to 0,
	 * and the Dates and Strings default to null.
	 */
	private short importFlag;   
	private short exportFlag;  
	private Date createDate;   
	private String createOwner;   
	private Date modifyDate;   
	private String modifyOwner;  
	private short delFlag;
	/*用户代号*/
	private String staffMemberC;  
	/*客户代号*/
	private String customerId;   
	private String accountName;   
	private String mobilePhoneC;  
	/*商谈者种别*/
	private short interviewedPersonC;  
	/*接待者名*/
	private String interviewedPersonNameC;
	/*商谈者电话*/
	private String interviewedPersonMobilePhoneC;   
	/*可能性判定*/
	private short possibleImpossibleDivisionC;   
	/*购买的可能性*/
	private short probabilityC;   
	/*重要性(DIC2)*/
	private short significanceC; 
	/*谈话目的(DIC3)*/
	private short contactPurposeC;   
	/*谈话手段(DIC4)*/
	private short contactMeansC;   
	/*备注*/
	private String commentsC;  
	/*访问开始日时*/
	private Date dateTimeC;   
	/**
	 * This is a primitive int, so it holds 0 until set and can never be null, even though its
	 * getter returns Integer.
	 */
	private int purchId; 
	private short sendFlag;//发送flag
	private String sendOfReciver;// 发送目标
	private String clientId;
	private Date saveTime;
	private String opinionFromSuperiorC;//上司意见  
	/**
	 * feedBackDate and saveTime are Dates kept exactly as passed in, and none of the setters copy
	 * them.
	 */
	private Date feedBackDate;
	private Integer createId;
	/*信任等级*/
	private short creditDegreeC;

	public String getSaleName() {
		return saleName;
	}

	
	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}

	
	/**
	 * The code is returned as set. Nothing here checks it against the exhibition table or keeps
	 * exhibitionName in step with it.
	 */
	public String getExhibitionCode() {
		return exhibitionCode;
	}

	
	public void setExhibitionCode(String exhibitionCode) {
		this.exhibitionCode = exhibitionCode;
	}

	/**
	 * @return the exhibitionName
	 */
	
	public String getExhibitionName() {
		return exhibitionName;
	}

	/**
	 * @param exhibitionName
	 *            the exhibitionName to set
	 */
	
	public void setExhibitionName(String exhibitionName) {
		this.exhibitionName = exhibitionName;
	}

	/** default constructor */
	public TVisitWeb() {
	}
	public Integer getCreateId() {
		return createId;
	}

	public void setCreateId(Integer createId) {
		this.createId = createId;
	}

	// Property accessors

	public String getVisitId() {
		return this.visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public short getImportFlag() {
		return this.importFlag;
	}

	public void setImportFlag(short importFlag) {
		this.importFlag = importFlag;
	}

	public short getExportFlag() {
		return this.exportFlag;
	}

	public void setExportFlag(short exportFlag) {
		this.exportFlag = exportFlag;
	}

	public Date getCreateDate() {
		return this.createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getCreateOwner() {
		return this.createOwner;
	}

	public void setCreateOwner(String createOwner) {
		this.createOwner = createOwner;
	}

	public Date getModifyDate() {
		return this.modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getModifyOwner() {
		return this.modifyOwner;
	}

	public void setModifyOwner(String modifyOwner) {
		this.modifyOwner = modifyOwner;
	}

	public short getDelFlag() {
		return this.delFlag;
	}

	/**
	 * Any short is accepted, and this class gives no value a special meaning.
	 */
	public void setDelFlag(short delFlag) {
		this.delFlag = delFlag;
	}

	public String getStaffMemberC() {
		return this.staffMemberC;
	}

	public void setStaffMemberC(String staffMemberC) {
		this.staffMemberC = staffMemberC;
	}

	public String getCustomerId() {
		return this.customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getAccountName() {
		return this.accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getMobilePhoneC() {
		return this.mobilePhoneC;
	}

	public void setMobilePhoneC(String mobilePhoneC) {
		this.mobilePhoneC = mobilePhoneC;
	}

	public short getInterviewedPersonC() {
		return this.interviewedPersonC;
	}

	public void setInterviewedPersonC(short interviewedPersonC) {
		this.interviewedPersonC = interviewedPersonC;
	}

	public String getInterviewedPersonNameC() {
		return this.interviewedPersonNameC;
	}

	public void setInterviewedPersonNameC(String interviewedPersonNameC) {
		this.interviewedPersonNameC = interviewedPersonNameC;
	}

	public String getInterviewedPersonMobilePhoneC() {
		return this.interviewedPersonMobilePhoneC;
	}

	/**
	 * The phone string is stored unchanged, with no format or length check.
	 */
	public void setInterviewedPersonMobilePhoneC(
			String interviewedPersonMobilePhoneC) {
		this.interviewedPersonMobilePhoneC = interviewedPersonMobilePhoneC;
	}

	/**
	 * This is kept separate from probabilityC, and no code here keeps the two judgements
	 * consistent.
	 */
	public short getPossibleImpossibleDivisionC() {
		return this.possibleImpossibleDivisionC;
	}

	public void setPossibleImpossibleDivisionC(
			short possibleImpossibleDivisionC) {
		this.possibleImpossibleDivisionC = possibleImpossibleDivisionC;
	}

	public short getProbabilityC() {
		return this.probabilityC;
	}

	public void setProbabilityC(short probabilityC) {
		this.probabilityC = probabilityC;
	}

	public short getSignificanceC() {
		return this.significanceC;
	}

	public void setSignificanceC(short significanceC) {
		this.significanceC = significanceC;
	}

	public short getContactPurposeC() {
		return this.contactPurposeC;
	}

	public void setContactPurposeC(short contactPurposeC) {
		this.contactPurposeC = contactPurposeC;
	}

	public short getContactMeansC() {
		return this.contactMeansC;
	}

	public void setContactMeansC(short contactMeansC) {
		this.contactMeansC = contactMeansC;
	}

	public String getCommentsC() {
		return this.commentsC;
	}

	public void setCommentsC(String commentsC) {
		this.commentsC = commentsC;
	}

	/**
	 * This returns the stored Date itself, so changing it through the result changes this visit's
	 * start time.
	 */
	public Date getDateTimeC() {
		return this.dateTimeC;
	}

	public void setDateTimeC(Date dateTimeC) {
		this.dateTimeC = dateTimeC;
	}

	/**
	 * The int field is autoboxed, so this never returns null, and an unset id comes back as 0.
	 */
	public Integer getPurchId() {
		return this.purchId;
	}

	/**
	 * The argument is unboxed, so passing null throws NullPointerException before the field
	 * changes. A caller holding an int reaches the int overload further down instead, because Java
	 * prefers the exact primitive match.
	 */
	public void setPurchId(Integer purchId) {
		this.purchId = purchId;
	}

	public short getSendFlag() {
		return sendFlag;
	}

	public void setSendFlag(short sendFlag) {
		this.sendFlag = sendFlag;
	}

	public String getSendOfReciver() {
		return sendOfReciver;
	}

	public void setSendOfReciver(String sendOfReciver) {
		this.sendOfReciver = sendOfReciver;
	}

	public Date getSaveTime() {
		return saveTime;
	}

	/**
	 * The caller's Date object is kept, so later changes the caller makes to it are visible
	 * through getSaveTime.
	 */
	public void setSaveTime(Date saveTime) {
		this.saveTime = saveTime;
	}

	public String getClientId() {
		return clientId;
	}
	

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	public String getOpinionFromSuperiorC()
	{
		return opinionFromSuperiorC;
	}
	
	public void setOpinionFromSuperiorC(String opinionFromSuperiorC)
	{
		this.opinionFromSuperiorC=opinionFromSuperiorC;
	}
	
	public Date getFeedBackDate() {
		return feedBackDate;
	}
	
	public void setFeedBackDate(Date feedBackDate) {
		this.feedBackDate = feedBackDate;
	}
	/**
	 * This int overload is chosen for primitive arguments. For example, setPurchId(7) lands here
	 * while setPurchId(Integer.valueOf(7)) uses the Integer version, and both store 7.
	 */
	public void setPurchId(int purchId) {
		this.purchId = purchId;
	}
	/**
	 * This returns 0 when the value was never set, so an unset degree and a stored 0 look the
	 * same.
	 */
	public short getCreditDegreeC() {
		return creditDegreeC;
	}
	public void setCreditDegreeC(short creditDegreeC) {
		this.creditDegreeC = creditDegreeC;
	}

	
}
