/*
 * Holds one visit record as plain strings: identifiers for the record, its activity and the people
 * who created and submitted it, interview and contact details, the superior's reply, an exhibition
 * reference and several timestamps. Each private field has a matching getter and setter that store
 * and return the value unchanged, with no validation, trimming or defaults, so every field is null
 * until set. Dates are kept as text, and the documented yyyy-MM-dd HH:mm:ss layout is not checked
 * here, so anything that parses or compares them must enforce it itself.
 */
package com.brilavia.model.for_h5;

import java.io.Serializable;

public class VisitH5Bean implements Serializable {
	/**
	 * Pinned so serialized instances stay readable after the class is recompiled; Java
	 * serialization matches fields by name, so a renamed field comes back null from older streams.
	 */
	private static final long serialVersionUID = 7877908421345203287L;
	private String ID;// 活动内ID
	private String P_ID;// 活动ID
	private String CreateId;// 提交人ID
	private String P_CreateId;// 创建人ID
	/**
	 * Only the two codes listed carry meaning, but the setter accepts any string, and nothing here
	 * maps null or another value to either state.
	 */
	private String SendFlag;// 信息是否上传 00:未上传 01：已上传
	private String InterviewedPerson_c;// 面谈者
	private String Probability_c;// 意向度
	private String Significance_c;// 重要性
	private String CreditRating_c;// 信用等级
	private String ContactPurpose_c;// 联系目的
	private String ContactMeans_c;// 联系方式
	private String AccountName;// 客户名称
	private String MobilePhone_c;// 手机
	private String InterviewedPersonName_c;// 面谈者姓名
	private String InterviewedPersonMobilePhone_c; // 面谈者手机号
	private String Comments_c;// 备注
	private String SuperiorReply;// 上级批复
	/**
	 * Holds the exhibition's identifier while EXHIBITIONNAME holds its display name; the two are
	 * set independently, so nothing keeps them in step.
	 */
	private String EXHIBITIONNAME__C;// 展会ID
	private String EXHIBITIONNAME;// 展会名称
	private String StaffMember_c;// 考核人
	/**
	 * These timestamps are plain strings; sorting them as text gives chronological order only
	 * while every value uses the same zero-padded pattern, e.g. "2021-03-05 09:00:00" sorts before
	 * "2021-03-05 10:00:00".
	 */
	private String SaveDate;// 保存日期yyyy-MM-dd HH:mm:ss
	private String CreateDate;// 创建日期yyyy-MM-dd HH:mm:ss
	private String ModifyDate;// 修改日期yyyy-MM-dd HH:mm:ss
	private String ReplyDate;// 批复日期yyyy-MM-dd HH:mm:ss
	private String DateTime_c;// 拜访日期yyyy-MM-dd HH:mm:ss

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getP_ID() {
		return P_ID;
	}

	public void setP_ID(String p_ID) {
		P_ID = p_ID;
	}

	public String getCreateId() {
		return CreateId;
	}

	public void setCreateId(String createId) {
		CreateId = createId;
	}

	public String getP_CreateId() {
		return P_CreateId;
	}

	public void setP_CreateId(String p_CreateId) {
		P_CreateId = p_CreateId;
	}

	public String getSendFlag() {
		return SendFlag;
	}

	public void setSendFlag(String sendFlag) {
		SendFlag = sendFlag;
	}

	public String getInterviewedPerson_c() {
		return InterviewedPerson_c;
	}

	public void setInterviewedPerson_c(String interviewedPerson_c) {
		InterviewedPerson_c = interviewedPerson_c;
	}

	public String getProbability_c() {
		return Probability_c;
	}

	public void setProbability_c(String probability_c) {
		Probability_c = probability_c;
	}

	public String getSignificance_c() {
		return Significance_c;
	}

	public void setSignificance_c(String significance_c) {
		Significance_c = significance_c;
	}

	public String getCreditRating_c() {
		return CreditRating_c;
	}

	public void setCreditRating_c(String creditRating_c) {
		CreditRating_c = creditRating_c;
	}

	public String getContactPurpose_c() {
		return ContactPurpose_c;
	}

	public void setContactPurpose_c(String contactPurpose_c) {
		ContactPurpose_c = contactPurpose_c;
	}

	public String getContactMeans_c() {
		return ContactMeans_c;
	}

	public void setContactMeans_c(String contactMeans_c) {
		ContactMeans_c = contactMeans_c;
	}

	public String getAccountName() {
		return AccountName;
	}

	public void setAccountName(String accountName) {
		AccountName = accountName;
	}

	public String getMobilePhone_c() {
		return MobilePhone_c;
	}

	public void setMobilePhone_c(String mobilePhone_c) {
		MobilePhone_c = mobilePhone_c;
	}

	public String getInterviewedPersonName_c() {
		return InterviewedPersonName_c;
	}

	public void setInterviewedPersonName_c(String interviewedPersonName_c) {
		InterviewedPersonName_c = interviewedPersonName_c;
	}

	public String getInterviewedPersonMobilePhone_c() {
		return InterviewedPersonMobilePhone_c;
	}

	public void setInterviewedPersonMobilePhone_c(
			String interviewedPersonMobilePhone_c) {
		InterviewedPersonMobilePhone_c = interviewedPersonMobilePhone_c;
	}

	public String getComments_c() {
		return Comments_c;
	}

	public void setComments_c(String comments_c) {
		Comments_c = comments_c;
	}

	public String getSuperiorReply() {
		return SuperiorReply;
	}

	public void setSuperiorReply(String superiorReply) {
		SuperiorReply = superiorReply;
	}

	public String getEXHIBITIONNAME__C() {
		return EXHIBITIONNAME__C;
	}

	public void setEXHIBITIONNAME__C(String eXHIBITIONNAME__C) {
		EXHIBITIONNAME__C = eXHIBITIONNAME__C;
	}

	public String getEXHIBITIONNAME() {
		return EXHIBITIONNAME;
	}

	public void setEXHIBITIONNAME(String eXHIBITIONNAME) {
		EXHIBITIONNAME = eXHIBITIONNAME;
	}

	public String getStaffMember_c() {
		return StaffMember_c;
	}

	public void setStaffMember_c(String staffMember_c) {
		StaffMember_c = staffMember_c;
	}

	public String getSaveDate() {
		return SaveDate;
	}

	public void setSaveDate(String saveDate) {
		SaveDate = saveDate;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getModifyDate() {
		return ModifyDate;
	}

	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}

	public String getReplyDate() {
		return ReplyDate;
	}

	public void setReplyDate(String replyDate) {
		ReplyDate = replyDate;
	}

	public String getDateTime_c() {
		return DateTime_c;
	}

	/**
	 * Stored exactly as given; no parsing happens here, so a malformed value only fails where some
	 * caller converts it.
	 */
	public void setDateTime_c(String dateTime_c) {
		DateTime_c = dateTime_c;
	}

}
