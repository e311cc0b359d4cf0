/*
 * Stores one sales opportunity record: customer and contact details, the opportunity stage,
 * product, price and delivery date, trade-in and competitor answers, payment terms, a group of
 * fields prefixed sF, status flags such as sendFlag, isRead and receiverFlag, creation and
 * modification data, and the list of Visit records attached to it. Every method only reads or
 * writes one field, and none validates a value or derives one field from another. Fields are
 * declared in two blocks, the second after some accessors, which has no effect on behaviour.
 * Because the class is Serializable, every field type, including the Visit elements of visitList,
 * must be serializable for an instance to be written out.
 */
package com.brilavia.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * There is no explicit constructor, so every instance starts with defaults: null for Strings,
 * Dates and visitList, 0 for every short and int, and 0.0 for the doubles.
 */
public class Purchase implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 4947537800894536691L;

	/**
	 * Primitive int, so a record whose id was never set reads 0, which cannot be told apart from a
	 * real id of 0.
	 */
	private int id;// id

	/**
	 * Also an int defaulting to 0; it is independent of the String field staffMember, and nothing
	 * here keeps the two in step.
	 */
	private int createId;// createId

	/* 创建时间 */
	private Date createDate;// createDate

	/* 修改时间 */
	private Date modifyDate;// modifyDate

	/* 是否已发送 */
	/* (0：未发送 1：成功发送 2：发送失败 3：创建标记) */
	private short sendFlag;// sendFlag

	// 拜访客户名称
	private String accountName;

	// 手机号或固定电话
	private String mobilePhone;

	// 销售机会状态
	private String oppStage;

	// 客户ID--ZIPCode
	private String customerId;

	/**
	 * 整机/散件
	 */
	private String OppDeliveryDivision__c;
	/**
	 * 把正在编辑或发送失败的标记成未读
	 * isRead=1 未读
	 * isRead=0 已读
	 */
	private short isRead;

	// 销售员
	private String salesname;

	//评价拜访名称
	private String evaluationComment;
	/**
	 * The three Sp fields are free text with their own accessors and take part in nothing else in
	 * this class.
	 */
	private String machineTypeSp;//机械型号
	private String workPlaceSp;//工作地点
	private String workContentSp;//工作内容

	/**
	 * Free text; both modified fields start as null until set.
	 */
	private String modifiedReason;
	private String modifiedSuggestion;//建议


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

	/**
	 * @return modifiedReason
	 */
	public String getModifiedReason() {
		return modifiedReason;
	}

	/**
	 * @param modifiedReason  设置modifiedReason
	 */
	public void setModifiedReason(String modifiedReason) {
		this.modifiedReason = modifiedReason;
	}

	/**
	 * @return modifiedSuggestion
	 */
	public String getModifiedSuggestion() {
		return modifiedSuggestion;
	}

	/**
	 * @param modifiedSuggestion  设置modifiedSuggestion
	 */
	public void setModifiedSuggestion(String modifiedSuggestion) {
		this.modifiedSuggestion = modifiedSuggestion;
	}

	/**
	 * @return id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id  设置id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return createId
	 */
	public int getCreateId() {
		return createId;
	}

	/**
	 * @param createId  设置createId
	 */
	public void setCreateId(int createId) {
		this.createId = createId;
	}

	/**
	 * @return createDate
	 */
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * @param createDate  设置createDate
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * @return modifyDate
	 */
	public Date getModifyDate() {
		return modifyDate;
	}

	/**
	 * @param modifyDate  设置modifyDate
	 */
	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	/**
	 * @return sendFlag
	 */
	public short getSendFlag() {
		// Without a setter call the flag is 0, which the field's comment lists as not sent.
		return sendFlag;
	}

	/**
	 * @param sendFlag  设置sendFlag
	 */
	public void setSendFlag(short sendFlag) {
		this.sendFlag = sendFlag;
	}

	/**
	 * @return accountName  获取的 accountName 值.
	 */
	public String getAccountName() {
		return accountName;
	}

	/**
	 * @param accountName  设置accountName的值.
	 */
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	/**
	 * @return mobilePhone  获取的 mobilePhone 值.
	 */
	public String getMobilePhone() {
		return mobilePhone;
	}

	/**
	 * @param mobilePhone  设置mobilePhone的值.
	 */
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	// 可能性,(1:低;2:中;3:高)
	private short probability;

	/**
	 * Stored and returned as the same Date object, so calling setTime on the value from
	 * getDateOfDelivery changes this record too; the same holds for createDate, modifyDate,
	 * sFConfirmDate and feedbackDate.
	 */
	private Date dateOfDelivery;

	// 机种
	private String product;

	// 成本000
	private double price;

	// 用户是否存在
	private short customerStatus;

	// 旧机置换(0:无,1:有)
	private short oldForNewService;

	// 旧机置换情况说明
	private String oldForNewComment;

	// 有无竞争机种
	private short concern;

	// 竞争机种
    private short competitor;

	// 竞争机种是否存在
	private short competitorIsExist;

	// 竞争机种说明
	private String competitorComment;

	// 评论
	private String comments;

	// 付款分期数
	private short paymentTimes;

	// 付款分期率
	private short paymentDivision;

	// 海外F联络确认日
	private Date sFConfirmDate;

	// 海外F价格-机械品牌
	private short sFBrand;

	// 海外F-机械品牌说明
	private String sFBrandType;

	// 海外F值域
	private short sFTonLevelType;

	// 海外F原因
	private short sFReason;

	// 海外F原因描述
	private String sFReasonDescription;

	// 海外F机械金额
	private double sFMachinePrice;

	// 海外F支付条件
	private short sFPayCondition;

	// 海外F付款期
	private short sFPayTimes;

	// 海外FADT金额
	private double sFAdtCondition;

	// 海外F机械型式
	private short sFMachineType;

	// 反馈日期
	private Date feedbackDate;

	// 流程标记
	private short receiverFlag;

	// 创建人
	private String staffMember;

	/* 主数据表集合 */
	private List<Visit> visitList;

	/**
	 * Returns 0 for a record whose probability was never set, which is outside the 1 to 3 range
	 * listed in the field's comment.
	 */
	public short getProbability() {
		return probability;
	}

	public void setProbability(short probability) {
		this.probability = probability;
	}

	public Date getDateOfDelivery() {
		return dateOfDelivery;
	}

	public void setDateOfDelivery(Date dateOfDelivery) {
		this.dateOfDelivery = dateOfDelivery;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	/**
	 * Price is a double, so amounts are binary floating point; for example 0.1 plus 0.2 gives
	 * 0.30000000000000004, which matters if totals are compared for equality.
	 */
	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Another short defaulting to 0; the setter accepts any short, since no range is checked.
	 */
	public short getCustomerStatus() {
		return customerStatus;
	}

	public void setCustomerStatus(short customerStatus) {
		this.customerStatus = customerStatus;
	}

	/**
	 * Per the field comment 0 means no trade-in, so a new record reads as no trade-in until this
	 * is set to 1, and oldForNewComment stays null.
	 */
	public short getOldForNewService() {
		return oldForNewService;
	}

	public void setOldForNewService(short oldForNewService) {
		this.oldForNewService = oldForNewService;
	}

	public String getOldForNewComment() {
		return oldForNewComment;
	}

	public void setOldForNewComment(String oldForNewComment) {
		this.oldForNewComment = oldForNewComment;
	}

	public short getConcern() {
		return concern;
	}

	public void setConcern(short concern) {
		this.concern = concern;
	}

	public short getCompetitor() {
		return competitor;
	}

	public void setCompetitor(short competitor) {
		this.competitor = competitor;
	}

	public short getCompetitorIsExist() {
		return competitorIsExist;
	}

	public void setCompetitorIsExist(short competitorIsExist) {
		this.competitorIsExist = competitorIsExist;
	}

	public String getCompetitorComment() {
		return competitorComment;
	}

	public void setCompetitorComment(String competitorComment) {
		this.competitorComment = competitorComment;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getSalesname() {
		return salesname;
	}

	public void setSalesname(String salesname) {
		this.salesname = salesname;
	}

	public String getEvaluationComment() {
		return evaluationComment;
	}

	public void setEvaluationComment(String evaluationComment) {
		this.evaluationComment = evaluationComment;
	}

	public Date getFeedbackDate() {
		return feedbackDate;
	}

	public void setFeedbackDate(Date feedbackDate) {
		this.feedbackDate = feedbackDate;
	}

	public short getPaymentTimes() {
		return paymentTimes;
	}

	public void setPaymentTimes(short paymentTimes) {
		this.paymentTimes = paymentTimes;
	}

	public short getPaymentDivision() {
		return paymentDivision;
	}

	public void setPaymentDivision(short paymentDivision) {
		this.paymentDivision = paymentDivision;
	}

	/**
	 * The sF accessors keep a lowercase s after get and set, matching the field names that begin
	 * with sF.
	 */
	public Date getsFConfirmDate() {
		return sFConfirmDate;
	}

	public void setsFConfirmDate(Date sFConfirmDate) {
		this.sFConfirmDate = sFConfirmDate;
	}

	public short getsFBrand() {
		return sFBrand;
	}

	public void setsFBrand(short sFBrand) {
		this.sFBrand = sFBrand;
	}

	public String getsFBrandType() {
		return sFBrandType;
	}

	public void setsFBrandType(String sFBrandType) {
		this.sFBrandType = sFBrandType;
	}

	public short getsFTonLevelType() {
		return sFTonLevelType;
	}

	public void setsFTonLevelType(short sFTonLevelType) {
		this.sFTonLevelType = sFTonLevelType;
	}

	public short getsFReason() {
		return sFReason;
	}

	public void setsFReason(short sFReason) {
		this.sFReason = sFReason;
	}

	public String getsFReasonDescription() {
		return sFReasonDescription;
	}

	public void setsFReasonDescription(String sFReasonDescription) {
		this.sFReasonDescription = sFReasonDescription;
	}

	public double getsFMachinePrice() {
		return sFMachinePrice;
	}

	public void setsFMachinePrice(double sFMachinePrice) {
		this.sFMachinePrice = sFMachinePrice;
	}

	public short getsFPayCondition() {
		return sFPayCondition;
	}

	public void setsFPayCondition(short sFPayCondition) {
		this.sFPayCondition = sFPayCondition;
	}


    /**
     * sFPayTimes and sFPayCondition are shorts like the other coded sF fields, while
     * sFMachinePrice and sFAdtCondition hold amounts as doubles.
     */
    public short getsFPayTimes() {
        return sFPayTimes;
    }

    public void setsFPayTimes(short sFPayTimes) {
        this.sFPayTimes = sFPayTimes;
    }

    public double getsFAdtCondition() {
		return sFAdtCondition;
	}

	public void setsFAdtCondition(double sFAdtCondition) {
		this.sFAdtCondition = sFAdtCondition;
	}

	public short getsFMachineType() {
		return sFMachineType;
	}

	public void setsFMachineType(short sFMachineType) {
		this.sFMachineType = sFMachineType;
	}

	/**
	 * receiverFlag is another short defaulting to 0; no method here connects it with sendFlag or
	 * isRead.
	 */
	public short getReceiverFlag() {
		return receiverFlag;
	}

	public void setReceiverFlag(short receiverFlag) {
		this.receiverFlag = receiverFlag;
	}

	/**
	 * Returns the stored list itself, null until setVisitList is called; adding to the returned
	 * list changes this purchase's visits.
	 */
	public List<Visit> getVisitList() {
		return visitList;
	}

	/**
	 * Keeps the caller's list object rather than a copy, so later edits by either the caller or
	 * this record are seen by both.
	 */
	public void setVisitList(List<Visit> visitList) {
		this.visitList = visitList;
	}

	/**
	 * Defaults to 0, which the field comment marks as read, so a new record counts as read until
	 * setIsRead is called with 1.
	 */
	public short getIsRead() {
		return isRead;
	}

	public void setIsRead(short isRead) {
		this.isRead = isRead;
	}

	public String getStaffMember() {
		return staffMember;
	}

	public void setStaffMember(String staffMember) {
		this.staffMember = staffMember;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getOppStage() {
		return oppStage;
	}

	public void setOppStage(String oppStage) {
		this.oppStage = oppStage;
	}

	/**
	 * These accessors keep the field's capitalised name with its __c suffix.
	 */
	public String getOppDeliveryDivision__c() {
		return OppDeliveryDivision__c;
	}

	/**
	 * The parameter starts lowercase while the field starts uppercase, so the assignment needs no
	 * this prefix to tell them apart.
	 */
	public void setOppDeliveryDivision__c(String oppDeliveryDivision__c) {
		OppDeliveryDivision__c = oppDeliveryDivision__c;
	}
}
