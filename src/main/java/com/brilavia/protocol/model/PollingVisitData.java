/*
 * Carries one visit record for polling: a visit ID and a purchase-review ID, together with the
 * visit dates, the people involved, a comment, and a superior's judgement with its date. All
 * members are direct field accessors with no checks.
 */
package com.brilavia.protocol.model;

import java.util.Date;

/**
 * Date and java.util.Date name the same type here. The two int IDs default to 0, so a record whose
 * purchase-review ID was never set reads as ID 0.
 */
public class PollingVisitData {
	// 「訪問日」
	private Date createDate;

	// 「(購買事前審査ＩＤ)」
	private int purchID;

	// 「(訪問ＩＤ)」
	private int visitID;

	// 「コメント」
	private String comments;

	// 「課長判断」
	private String opinionFromSuperior;

	// 「課長判断日」
	private java.util.Date feedBackDate;

	// 「訪問者」
	private String staffMemberC;

	// 「被訪問者」
	private String interviewedPersonName;

	// 「訪問日時」
	private java.util.Date dateTimeC;

	/**
	 * The Date getters and setters hand over the stored instance itself. Since java.util.Date is
	 * mutable, a change made to it elsewhere also alters this record.
	 */
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public int getPurchID() {
		return purchID;
	}

	public void setPurchID(int purchID) {
		this.purchID = purchID;
	}

	public int getVisitID() {
		return visitID;
	}

	public void setVisitID(int visitID) {
		this.visitID = visitID;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getOpinionFromSuperior() {
		return opinionFromSuperior;
	}

	public void setOpinionFromSuperior(String opinionFromSuperior) {
		this.opinionFromSuperior = opinionFromSuperior;
	}

	public Date getFeedBackDate() {
		return feedBackDate;
	}

	public void setFeedBackDate(Date feedBackDate) {
		this.feedBackDate = feedBackDate;
	}

	public String getStaffMemberC() {
		return staffMemberC;
	}

	public void setStaffMemberC(String staffMemberC) {
		this.staffMemberC = staffMemberC;
	}

	public String getInterviewedPersonName() {
		return interviewedPersonName;
	}

	public void setInterviewedPersonName(String interviewedPersonName) {
		this.interviewedPersonName = interviewedPersonName;
	}

	public Date getDateTimeC() {
		return dateTimeC;
	}

	public void setDateTimeC(Date dateTimeC) {
		this.dateTimeC = dateTimeC;
	}

}
