package com.brilavia.model.for_h5;

import java.io.Serializable;

public class PurchaseH5Bean implements Serializable {
	

	/**
	 * Field order does not affect the serialized form while this value stays fixed. A renamed
	 * field loses the value stored under its old name, and a retyped field fails to load.
	 */
	private static final long serialVersionUID = -3176268525489719157L;

	// ID
	private String ID;
	// 创建者ID
	private String CreateId;

	/** 取得ID */
	public String getID() {
		// ID and CreateId are strings, so an unset one is null, not 0.
		return ID;
	}

	/** 设定ID */
	public void setID(String ID) {
		this.ID = ID;
	}
	/** 取得创建者ID */
	public String getCreateId() {
		return CreateId;
	}

	/** 设定创建者Id */
	public void setCreateId(String createId) {
		CreateId = createId;
	}

	/**
	 * sendFlag is text here, unlike the short in Visit. Compare it with equals on a string, and
	 * expect null rather than 0 before it is set.
	 */
	private String sendFlag;

	/**
	 * 商机活动编号
	 */
	private String Product_Spec_c;
	
	/** 
	 * 改造详细内容，有三个可能的值：A.重建义齿；B.单颚加工 ；C.双颚加工
	 */
	private String Construction_Content;
	/** 
	 * 改造地点，有二个可能的值：A:科室内；B:技工所内
	 */
	private String Construction_Site;
	/** 
	 * 改造原因，有四个可能的值：A.事故；B.故障；C.缺损；D.保修期内故障
	 */
	private String Change_Reason;
	/** 
	 * 商机改造要求，有四个可能的值：A.满足需求；B.电动化改造与手动兼容；C.电动化改造后仅能用于电动化
	 */
	private String Change_Demand;
	private String OldForNewComment;
	/**
	 * 老带新评价：3;1.满意;2.不满意;不满意填写理由
	 */
	private String OldForNewService_c;
	/**
	 * 市场情况:3:1.该市场/整个国家已进入第二次再生器生命期；2.该市场电动化比率高企；3.该市场电动化比例低，市场空间巨大
	 */
	private String ReceiverFlag;
	/**
	 * 购买意愿:3:1.已明确购买计划；2.无购买计划；
	 */
	private String Price_c;// 购买意愿:3:说明(随着未来核心医院满意度提升)
	/**
	 * 主要关心点：3:1.状态；2.价格；3.销售促进活动;4.供货时效;5.配送;6.临床 
	 */
	private String Concern_c;
	/**
	 * 预期成单时间：3:1.2年（24）;2.1年（12）;3.半年（6）;4.3个月;5.1个月;
	 */
	private String Probability_c;
	/**
	 * 竞品情况[附表：007]，有四个可能的值：1.ACE-HYPER-J（2nd）；2.ACE-HYPER-L（2nd）；
	 * 3.ACE-HYPER-C-1（2nd）；4.ACE-HYPER-C-2（2nd）
	 */
	private String Competitor_c;
	/**
	 * 市场情况
	 */
	private String CustomerStatus_c;
	/**
	 * 是否有竞品[附表：141]，True为有，False为没有
	 */
	private String CompetitorIsExist;
	/**
	 * 竞品说明
	 */
	private String CompetitorComment;
	/**
	 * 活动注意点
	 */
	private String EvaluationComment_c;
	
	private String MobilePhone_c;
	private String isRead;
	private String AccountName;
	private String Comments_c;
	

	private String Product_c;
	/**
	 * 业务员名称
	 */
	private String Salesname_c;
	/**
	 * 主管
	 */
	private String StaffMember_c;
	/**
	 * 客户编号
	 */
	private String CustomerId;
	
	/**
	 * 以下为查风险表内容
	 * 品牌:SFBrand
	 * 机型:SFBrandType
	 * 吨位级别/端子:SFTonLevelType
	 * 理由:SFReason
	 * 理由说明:SFReasonDescription
	 */
	private String SFReason;
	/**
	 * These SF fields travel with SFReason as one risk-check group. All of them are free text,
	 * including SFMachinePrice and SFPayTimes, which hold numbers as strings.
	 */
	private String SFReasonDescription;
	private String SFBrand;
	private String SFBrandType;
	private String SFTonLevelType;
	private String SFMachinePrice;
	private String SFPayCondition;
	private String SFPayTimes;
	private String SFAdtCondition;
	private String SFMachineType;
	
	private String PaymentTimes_c;
	private String PaymentDivision_c;
	
	/**
	 * CreateDate, ModifyDate and DateOfDelivery_c are plain strings with no enforced format.
	 * Ordering or age checks must parse them first.
	 */
	private String CreateDate;
	private String ModifyDate;
	
	private String DateOfDelivery_c;
	
	/* ECIS判断跟进动作有效期使用，非必须项 */
	private String feedback_date_c;
	/* ECIS审批结束时间，查风险时不需要传 */
	private String SFConfirmDate;
	
	
	
	public String getPaymentTimes_c() {
		return PaymentTimes_c;
	}
	public void setPaymentTimes_c(String paymentTimes_c) {
		PaymentTimes_c = paymentTimes_c;
	}
	public String getPaymentDivision_c() {
		return PaymentDivision_c;
	}
	public void setPaymentDivision_c(String paymentDivision_c) {
		PaymentDivision_c = paymentDivision_c;
	}
	/**
	 * JavaBeans naming keeps two leading capitals as they are. getSFBrand gives the property
	 * SFBrand, while getCreateId gives createId and getPrice_c gives price_c. Keep the getter
	 * spellings unchanged wherever property names matter.
	 */
	public String getSFBrand() {
		return SFBrand;
	}
	public void setSFBrand(String sFBrand) {
		SFBrand = sFBrand;
	}
	public String getSFTonLevelType() {
		return SFTonLevelType;
	}
	public void setSFTonLevelType(String sFTonLevelType) {
		SFTonLevelType = sFTonLevelType;
	}
	public String getSFReason() {
		return SFReason;
	}
	public void setSFReason(String sFReason) {
		SFReason = sFReason;
	}
	public String getSendFlag() {
		return sendFlag;
	}
	public void setSendFlag(String sendFlag) {
		this.sendFlag = sendFlag;
	}
	/**
	 * This no-argument constructor is written out so reflection-based creation still works if
	 * another constructor is added.
	 */
	public PurchaseH5Bean() {
	}
	/**
	 * Probability_c codes run backwards in time: 1 is about 24 months out, 2 is 12, 3 is 6, 4 is 3
	 * and 5 is 1. A higher code therefore means an expected close sooner.
	 */
	public String getProbability_c() {
		return Probability_c;
	}
	public void setProbability_c(String probability_c) {
		Probability_c = probability_c;
	}
	public String getPrice_c() {
		return Price_c;
	}
	public void setPrice_c(String price_c) {
		Price_c = price_c;
	}
	public String getCustomerStatus_c() {
		return CustomerStatus_c;
	}
	public void setCustomerStatus_c(String customerStatus_c) {
		CustomerStatus_c = customerStatus_c;
	}
	public String getOldForNewService_c() {
		return OldForNewService_c;
	}
	public void setOldForNewService_c(String oldForNewService_c) {
		OldForNewService_c = oldForNewService_c;
	}
	public String getConcern_c() {
		return Concern_c;
	}
	public void setConcern_c(String concern_c) {
		Concern_c = concern_c;
	}
	public String getCompetitor_c() {
		return Competitor_c;
	}
	public void setCompetitor_c(String competitor_c) {
		Competitor_c = competitor_c;
	}
	/**
	 * This holds True or False as text. Read through Boolean.parseBoolean, a null or blank value
	 * counts as no competitor.
	 */
	public String getCompetitorIsExist() {
		return CompetitorIsExist;
	}
	public void setCompetitorIsExist(String competitorIsExist) {
		CompetitorIsExist = competitorIsExist;
	}
	/**
	 * @return the sFPayCondition
	 */
	public String getSFPayCondition() {
		return SFPayCondition;
	}
	/**
	 * @param sFPayCondition the sFPayCondition to set
	 */
	public void setSFPayCondition(String sFPayCondition) {
		SFPayCondition = sFPayCondition;
	}
	/**
	 * @return the sFPayTimes
	 */
	public String getSFPayTimes() {
		return SFPayTimes;
	}
	/**
	 * @param sFPayTimes the sFPayTimes to set
	 */
	public void setSFPayTimes(String sFPayTimes) {
		SFPayTimes = sFPayTimes;
	}
	/**
	 * @return the sFAdtCondition
	 */
	public String getSFAdtCondition() {
		return SFAdtCondition;
	}
	/**
	 * @param sFAdtCondition the sFAdtCondition to set
	 */
	public void setSFAdtCondition(String sFAdtCondition) {
		SFAdtCondition = sFAdtCondition;
	}
	/**
	 * @return the sFMachinePrice
	 */
	public String getSFMachinePrice() {
		return SFMachinePrice;
	}
	/**
	 * @param sFMachinePrice the sFMachinePrice to set
	 */
	public void setSFMachinePrice(String sFMachinePrice) {
		SFMachinePrice = sFMachinePrice;
	}
	/**
	 * @return the sFMachineType
	 */
	public String getSFMachineType() {
		return SFMachineType;
	}
	/**
	 * @param sFMachineType the sFMachineType to set
	 */
	public void setSFMachineType(String sFMachineType) {
		SFMachineType = sFMachineType;
	}
	
	public String getReceiverFlag() {
		return ReceiverFlag;
	}
	public void setReceiverFlag(String receiverFlag) {
		ReceiverFlag = receiverFlag;
	}
	/**
	 * isRead is a String, and getIsRead gives the property isRead. Changing it to a boolean with
	 * an isRead() accessor would rename the property to read.
	 */
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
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
	/**
	 * @return the product_c
	 */
	public String getProduct_c() {
		return Product_c;
	}
	/**
	 * @param product_c the product_c to set
	 */
	public void setProduct_c(String product_c) {
		Product_c = product_c;
	}
	
	/**
	 * @return the competitorComment
	 */
	public String getCompetitorComment() {
		return CompetitorComment;
	}
	/**
	 * @param competitorComment the competitorComment to set
	 */
	public void setCompetitorComment(String competitorComment) {
		CompetitorComment = competitorComment;
	}
	/**
	 * @return the comments_c
	 */
	public String getComments_c() {
		return Comments_c;
	}
	/**
	 * @param comments_c the comments_c to set
	 */
	public void setComments_c(String comments_c) {
		Comments_c = comments_c;
	}
	/**
	 * @return the salesname_c
	 */
	public String getSalesname_c() {
		return Salesname_c;
	}
	/**
	 * @param salesname_c the salesname_c to set
	 */
	public void setSalesname_c(String salesname_c) {
		Salesname_c = salesname_c;
	}
	
	/**
	 * @return the evaluationComment_c
	 */
	public String getEvaluationComment_c() {
		return EvaluationComment_c;
	}
	/**
	 * @param evaluationComment_c the evaluationComment_c to set
	 */
	public void setEvaluationComment_c(String evaluationComment_c) {
		EvaluationComment_c = evaluationComment_c;
	}
	/**
	 * @return the sFBrandType
	 */
	public String getSFBrandType() {
		return SFBrandType;
	}
	/**
	 * @param sFBrandType the sFBrandType to set
	 */
	public void setSFBrandType(String sFBrandType) {
		SFBrandType = sFBrandType;
	}
	/**
	 * @return the sFReasonDescription
	 */
	public String getSFReasonDescription() {
		return SFReasonDescription;
	}
	/**
	 * @param sFReasonDescription the sFReasonDescription to set
	 */
	public void setSFReasonDescription(String sFReasonDescription) {
		SFReasonDescription = sFReasonDescription;
	}
	
	/**
	 * @return the staffMember_c
	 */
	public String getStaffMember_c() {
		return StaffMember_c;
	}
	/**
	 * @param staffMember_c the staffMember_c to set
	 */
	public void setStaffMember_c(String staffMember_c) {
		StaffMember_c = staffMember_c;
	}
	/**
	 * @return the customerId
	 */
	public String getCustomerId() {
		return CustomerId;
	}
	/**
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(String customerId) {
		CustomerId = customerId;
	}
	/**
	 * @return the product_Spec_c
	 */
	public String getProduct_Spec_c() {
		return Product_Spec_c;
	}
	/**
	 * @param product_Spec_c the product_Spec_c to set
	 */
	public void setProduct_Spec_c(String product_Spec_c) {
		Product_Spec_c = product_Spec_c;
	}
	/**
	 * @return the construction_Site
	 */
	public String getConstruction_Site() {
		return Construction_Site;
	}
	/**
	 * @param construction_Site the construction_Site to set
	 */
	public void setConstruction_Site(String construction_Site) {
		Construction_Site = construction_Site;
	}
	/**
	 * @return the construction_Content
	 */
	public String getConstruction_Content() {
		return Construction_Content;
	}
	/**
	 * @param construction_Content the construction_Content to set
	 */
	public void setConstruction_Content(String construction_Content) {
		Construction_Content = construction_Content;
	}
	/**
	 * @return the change_Reason
	 */
	public String getChange_Reason() {
		return Change_Reason;
	}
	/**
	 * @param change_Reason the change_Reason to set
	 */
	public void setChange_Reason(String change_Reason) {
		Change_Reason = change_Reason;
	}
	/**
	 * @return the change_Demand
	 */
	public String getChange_Demand() {
		return Change_Demand;
	}
	/**
	 * @param change_Demand the change_Demand to set
	 */
	public void setChange_Demand(String change_Demand) {
		Change_Demand = change_Demand;
	}
	/**
	 * @return the oldForNewComment
	 */
	public String getOldForNewComment() {
		return OldForNewComment;
	}
	/**
	 * @param oldForNewComment the oldForNewComment to set
	 */
	public void setOldForNewComment(String oldForNewComment) {
		OldForNewComment = oldForNewComment;
	}
	/**
	 * @return the createDate
	 */
	public String getCreateDate() {
		return CreateDate;
	}
	/**
	 * @param createDate the createDate to set
	 */
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getModifyDate() {
		return ModifyDate;
	}
	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}
	
	public String getDateOfDelivery_c() {
		return DateOfDelivery_c;
	}
	public void setDateOfDelivery_c(String dateOfDelivery_c) {
		DateOfDelivery_c = dateOfDelivery_c;
	}
	/**
	 * @return the feedback_date_c
	 */
	public String getFeedback_date_c() {
		return feedback_date_c;
	}
	/**
	 * @param feedback_date_c the feedback_date_c to set
	 */
	public void setFeedback_date_c(String feedback_date_c) {
		this.feedback_date_c = feedback_date_c;
	}
	/**
	 * @return the sFConfirmDate
	 */
	public String getSFConfirmDate() {
		return SFConfirmDate;
	}
	/**
	 * @param sFConfirmDate the sFConfirmDate to set
	 */
	public void setSFConfirmDate(String sFConfirmDate) {
		SFConfirmDate = sFConfirmDate;
	}

	
}
