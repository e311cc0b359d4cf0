/*
 * Carries one purchase-intention record between layers as a plain serializable bean: the customer,
 * the salesperson, the expected product, price and probability, a block of lost-deal fields, and
 * payment-plan codes. Every accessor reads or writes a single field directly, with no validation,
 * defaulting or cross-field checks, so keeping the values consistent is up to the caller. Coded
 * attributes are primitive shorts that start at 0, and the Integer amounts start at null. That
 * lets an unset amount be told apart from zero, but not an unset code. The default constructor
 * leaves every field at its Java default, and calls can come in any order.
 */
package com.brilavia.protocol.model;

import com.brilavia.model.for_h5.PurchaseExtH5Bean;

import java.io.Serializable;
import java.util.Date;

/**
 * TPurchaseinadvanceWeb entity.
 */

public class TPurchaseinadvanceWeb implements Serializable {
	// Fields

	private String purchaseInAdvanceId;
	/**
	 * Both flags are primitive shorts, so a freshly built bean reports 0 for each, and this class
	 * gives no value a special meaning.
	 */
	private short importFlag;
	private short exportFlag;
	/**
	 * Creation and modification stamps are never filled by the bean itself, so they stay null
	 * until a caller sets them.
	 */
	private Date createDate;
	private String createOwner;
	private Date modifyDate;
	private String modifyOwner;
	private short delFlag;
	/**
	 * This is Integer rather than int, so an unset creator id is null, not 0.
	 */
	private Integer createId;
	private String modifiedReason;//变更原因
	private String modifiedSuggestion;//变更意见
	private String staffMemberC;
	private String salesName;
	private String customerId;
	private String accountName;
	private String mobilePhoneC;
	private short probabilityC;//可能性
	private String dateOfDeliveryC;//购入意向时期
	private String productC;//机种
	/**
	 * This is Integer, so a missing estimate is null and stays distinct from an estimate of 0.
	 */
	private Integer priceC;//预计金额
	private short customerStatusC;//当前状况
	private short oldForNewServiceC;
	private short concernC;//担忧
	private short competitorC;//竞争公司
	private String commentsC;//提案计画
	private String evaluationCommentC;
	private Date feedbackDateC;
	private String oldForNewRemark;
	private String competitorRemark;
	/**
	 * From here down to lostPayment the fields describe a lost deal. Their codes are shorts that
	 * default to 0, while the two amounts, lostModelPrice and firstGold, are Integer and default
	 * to null.
	 */
	private Date lostDate;
	private short lostBrand;
	private short lostCause;
	private String lostCauseDescribe;
	private Integer lostModelPrice;
	private short lostTonType;
	private String lostModel;
	private short lostMachineType;
	private Integer firstGold;
	private short lostPayment;
	private short numberOfPayments;//dic回数 1：一 2：二 3：三 4：四 5尾
	private String clientId;
	/**
	 * This is a second timestamp kept apart from createDate and modifyDate, and nothing in this
	 * class links or compares the three.
	 */
	private Date saveTime;
	private String office;
	private short sendFlag;//发送Flag
	private String sendOfReciver;//发送目标
	private String workPlaceSp;
	private String workContentSp;
	private String machineTypeSp;
	/**
	 * paymentTerms and paymentNumber are independent shorts here, and no check ties the count of
	 * instalments to the chosen payment mode.
	 */
	private short paymentTerms;//分割数数字
	private short paymentNumber;//支付次数 1：一次支付 2：分割支付
	/**
	 * This holds a reference to a separate extension bean. The getter and setter pass the same
	 * object in and out without copying, so a change made through either side is visible to both.
	 */
	private PurchaseExtH5Bean purchaseExt;

	public String getMachineTypeSp() {
		return machineTypeSp;
	}
	
	public void setMachineTypeSp(String machineTypeSp) {
		this.machineTypeSp = machineTypeSp;
	}
	
	public String getWorkPlaceSp() {
		return workPlaceSp;
	}

	
	public void setWorkPlaceSp(String workPlaceSp) {
		this.workPlaceSp = workPlaceSp;
	}

	
	public String getWorkContentSp() {
		return workContentSp;
	}

	
	public void setWorkContentSp(String workContentSp) {
		this.workContentSp = workContentSp;
	}

	
	public String getModifiedReason() {
		return modifiedReason;
	}
	
	public void setModifiedReason(String modifiedReason) {
		this.modifiedReason = modifiedReason;
	}
	
	public String getModifiedSuggestion() {
		return modifiedSuggestion;
	}
	
	public void setModifiedSuggestion(String modifiedSuggestion) {
		this.modifiedSuggestion = modifiedSuggestion;
	}

    /** default constructor */
	public TPurchaseinadvanceWeb() {
	}
	// Property accessors

	
	public Integer getCreateId() {
		return createId;
	}
	
	public void setCreateId(Integer createId) {
		this.createId = createId;
	}
	
	public String getPurchaseInAdvanceId() {
		return this.purchaseInAdvanceId;
	}

	
	public void setPurchaseInAdvanceId(String purchaseInAdvanceId) {
		this.purchaseInAdvanceId = purchaseInAdvanceId;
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

	
	/**
	 * This returns the stored Date itself, not a copy, so calling setTime on the result changes
	 * this record's creation date. The other Date getters behave the same way.
	 */
	public Date getCreateDate() {
		return this.createDate;
	}

	
	/**
	 * The caller's Date object is kept as it is, so later changes the caller makes to that object
	 * show up here.
	 */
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

	
	public void setDelFlag(short delFlag) {
		this.delFlag = delFlag;
	}

	
	public String getStaffMemberC() {
		return this.staffMemberC;
	}

	
	public void setStaffMemberC(String staffMemberC) {
		this.staffMemberC = staffMemberC;
	}

	
	public String getSalesName() {
		return this.salesName;
	}

	
	public void setSalesName(String salesName) {
		this.salesName = salesName;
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

	
	public short getProbabilityC() {
		return this.probabilityC;
	}

	
	public void setProbabilityC(short probabilityC) {
		this.probabilityC = probabilityC;
	}

	
	public String getDateOfDeliveryC() {
		return this.dateOfDeliveryC;
	}

	
	public void setDateOfDeliveryC(String dateOfDeliveryC) {
		this.dateOfDeliveryC = dateOfDeliveryC;
	}

	
	public String getProductC() {
		return this.productC;
	}

	
	public void setProductC(String productC) {
		this.productC = productC;
	}

	
	/**
	 * This may return null. Assigning the result to an int unboxes it and throws
	 * NullPointerException when no price was set.
	 */
	public Integer getPriceC() {
		return this.priceC;
	}

	
	public void setPriceC(Integer priceC) {
		this.priceC = priceC;
	}

	
	public short getCustomerStatusC() {
		return this.customerStatusC;
	}

	
	public void setCustomerStatusC(short customerStatusC) {
		this.customerStatusC = customerStatusC;
	}

	
	public short getOldForNewServiceC() {
		return this.oldForNewServiceC;
	}

	
	public void setOldForNewServiceC(short oldForNewServiceC) {
		this.oldForNewServiceC = oldForNewServiceC;
	}

	
	public short getConcernC() {
		return this.concernC;
	}

	
	public void setConcernC(short concernC) {
		this.concernC = concernC;
	}

	
	public short getCompetitorC() {
		return this.competitorC;
	}

	
	public void setCompetitorC(short competitorC) {
		this.competitorC = competitorC;
	}

	
	public String getCommentsC() {
		return this.commentsC;
	}

	
	public void setCommentsC(String commentsC) {
		this.commentsC = commentsC;
	}

	
	public String getEvaluationCommentC() {
		return this.evaluationCommentC;
	}

	
	public void setEvaluationCommentC(String evaluationCommentC) {
		this.evaluationCommentC = evaluationCommentC;
	}

	
	public Date getFeedbackDateC() {
		return this.feedbackDateC;
	}

	
	public void setFeedbackDateC(Date feedbackDateC) {
		this.feedbackDateC = feedbackDateC;
	}

	public short getSendFlag() {
		return sendFlag;
	}

	public void setSendFlag(short sendFlag) {
		this.sendFlag = sendFlag;
	}
	/**
	 * This is a plain read of the short, so 0 comes back both when it was set to 0 and when it was
	 * never set.
	 */
	public short getPaymentTerms() {
		return paymentTerms;
	}
	public void setPaymentTerms(short paymentTerms) {
		this.paymentTerms = paymentTerms;
	}
	public short getPaymentNumber() {
		return paymentNumber;
	}
	public void setPaymentNumber(short paymentNumber) {
		this.paymentNumber = paymentNumber;
	}
	public String getSendOfReciver() {
		return sendOfReciver;
	}
	public void setSendOfReciver(String sendOfReciver) {
		this.sendOfReciver = sendOfReciver;
	}
	
	public String getOldForNewRemark() {
		return oldForNewRemark;
	}

	
	public void setOldForNewRemark(String oldForNewRemark) {
		this.oldForNewRemark = oldForNewRemark;
	}
		
	public String getCompetitorRemark() {
		return competitorRemark;
	}

	
	public void setCompetitorRemark(String competitorRemark) {
		this.competitorRemark = competitorRemark;
	}

	
	public Date getLostDate() {
		return lostDate;
	}

	
	public void setLostDate(Date lostDate) {
		this.lostDate = lostDate;
	}

	
	public short getLostBrand() {
		return lostBrand;
	}

	
	public void setLostBrand(short lostBrand) {
		this.lostBrand = lostBrand;
	}

	
	public String getLostModel() {
		return lostModel;
	}

	
	public void setLostModel(String lostModel) {
		this.lostModel = lostModel;
	}

	
	public short getLostTonType() {
		return lostTonType;
	}

	
	public void setLostTonType(short lostTonType) {
		this.lostTonType = lostTonType;
	}

	
	public short getLostCause() {
		return lostCause;
	}

	
	public void setLostCause(short lostCause) {
		this.lostCause = lostCause;
	}

	
	public String getLostCauseDescribe() {
		return lostCauseDescribe;
	}

	
	public void setLostCauseDescribe(String lostCauseDescribe) {
		this.lostCauseDescribe = lostCauseDescribe;
	}

	
	/**
	 * This is null when no lost-model price was recorded, so callers that unbox it must check
	 * first.
	 */
	public Integer getLostModelPrice() {
		return lostModelPrice;
	}

	
	public void setLostModelPrice(Integer lostModelPrice) {
		this.lostModelPrice = lostModelPrice;
	}

	
	public short getLostPayment() {
		return lostPayment;
	}

	
	public void setLostPayment(short lostPayment) {
		this.lostPayment = lostPayment;
	}

	/**
	 * The short comes back exactly as set, and no range check limits it to the codes listed on the
	 * field.
	 */
	public short getNumberOfPayments() {
		return numberOfPayments;
	}
	
	/**
	 * Any short is accepted without validation, including 0 or negative values.
	 */
	public void setNumberOfPayments(short numberOfPayments) {
		this.numberOfPayments = numberOfPayments;
	}
	
	/**
	 * The same null rule applies as for the other Integer amounts: unset means null, not 0.
	 */
	public Integer getFirstGold() {
		return firstGold;
	}

	
	public void setFirstGold(Integer firstGold) {
		this.firstGold = firstGold;
	}

	
	public short getLostMachineType() {
		return lostMachineType;
	}

	
	public void setLostMachineType(short lostMachineType) {
		this.lostMachineType = lostMachineType;
	}
	
	public String getClientId() {
		return clientId;
	}
	
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	public Date getSaveTime() {
		return saveTime;
	}
	
	public void setSaveTime(Date saveTime) {
		this.saveTime = saveTime;
	}
	
	public String getOffice() {
		return office;
	}
	
	public void setOffice(String office) {
		this.office = office;
	}
	
	/**
	 * This returns the shared extension bean, or null if none was attached.
	 */
	public PurchaseExtH5Bean getPurchaseExt() {
		return purchaseExt;
	}
	
	/**
	 * The reference is stored without copying, and passing null detaches any extension bean.
	 */
	public void setPurchaseExt(PurchaseExtH5Bean purchaseExt) {
		this.purchaseExt = purchaseExt;
	}
	
}
