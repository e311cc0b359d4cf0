/*
 * Carries the extended attributes of one business opportunity for the H5 layer as a serializable
 * bean. Every field is a String, including coded choices, YYYYMMDD dates, numbers and the contract
 * flag, so values pass through exactly as given. Getters return the field and setters overwrite
 * it. There is no validation, conversion or cross-field checking, and unset fields read as null.
 */
package com.brilavia.model.for_h5;

import java.io.Serializable;

public class PurchaseExtH5Bean implements Serializable {

	/**
	 * Fixed serialization version. Changing it breaks deserialization of instances written with
	 * the current value.
	 */
	private static final long serialVersionUID = 5737794043587421332L;

	/**
	 * 信息编号
	 */
	private String ID;
	
	/**
	 * 创建人
	 */
	private String CreateId;
	

	/**
	 * 商机阶段，必填:1商机；2提案；3签约
	 */
	private String OppStage;

	/**
	 * 判断提案、签约阶段，对应IN3&6
	 */
	private String OppStatus;

	/**
	 * 项目类型[附表：133]，有三个可能的值：1.行业展示；2.自有资源；3合作伙伴
	 */
	private String ProjectIndustry;

	/**
	 * 置换机型[附表：134], 有三个可能的值：1.不置换；2.置换ACE-Hyper-L棒；3.置换其他竞合品牌棒
	 */
	private String TradeInDivisionInfo_Exch;

	/**
	 * 首付款准备状态[附表：135]，有四个可能的值：1.未准备；2.准备中；3.确认预定；4. 入库
	 */
	private String FirstPayPrepState;

	/**
	 * 商机客户指定价格[附表：021]，有二个可能的值：1客户指定价格；2非客户指定价格
	 */
	private String CustReqPriceFlg;

	/**
	 * 定金[附表：136]，有五个可能的值：1.未收取定金；2.换行已收取(0-15%)；3.15~30%；4.30~45%；5.45%以上
	 */
	private String Deposit;

	/**
	 * 签约合同[附表：003]，有二个可能的值：True/False，签订为True
	 */
	private String SignContract;

	/**
	 * 时间计划[附表：137]，有四个可能的值：1.被申报(未申报)；2.被申报(已申报)；3.投标(已确认日程)； 4.投标(未确认日程)
	 */
	private String RptProgress;

	/**
	 * 竞品厂商/竞品品牌[附表：139]，其中有条目：ACE-HYPER-L RPT则写入N/A
	 */
	private String Competitor_Maker_Sub__c;

	/**
	 * BH进展情况[附表：138]，其中有五个可能的值：1.BH未安排; 2.BH打样已申请；3.BH打样已送样；4. BH简易评价；5. BH复数评价
	 */
	private String ProgProgress;

	/**
	 * 三方技术交流会[附表：005]，有四个可能的值：1.已举办(担当为医生)；2.未定；3.已举办(担当非医生)； 4.不举办
	 */
	private String TripartiteTechExchMeeting;

	/**
	 * 发货日期，YYYYMMDD
	 */
	private String OppDeliveryDivision__c;

	/**
	 * 租赁开始日期，YYYYMMDD
	 */
	private String LeaseStartDate;

	/**
	 * 租赁结束日期，YYYYMMDD
	 */
	private String LeaseEndDate;

	/**
	 * 客户要求单价，半角数字类型
	 */
	private String CustReqPrice;

	/**
	 * 商机说明
	 */
	private String OppMemo;

	/**
	 * 项目数量，半角数字
	 */
	private String ProjectQuantities;

	/**
	 * 竞品品种，有四个可能的值：1.直线切割刀；2.超声波刀；3.二级手术；4.二级手术套装
	 */
	private String CompetitiorType_RptDesc_c;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getCreateId() {
		return CreateId;
	}

	public void setCreateId(String createId) {
		CreateId = createId;
	}

	/**
	 * The stage is documented as required, with codes 1 to 3. However, the setter accepts any
	 * string, including null, and nothing in this class enforces the required rule.
	 */
	public String getOppStage() {
		return OppStage;
	}

	public void setOppStage(String oppStage) {
		OppStage = oppStage;
	}

	/**
	 * Stored independently of OppStage. No check here relates the two fields.
	 */
	public String getOppStatus() {
		return OppStatus;
	}

	public void setOppStatus(String oppStatus) {
		OppStatus = oppStatus;
	}

	public String getProjectIndustry() {
		return ProjectIndustry;
	}

	public void setProjectIndustry(String projectIndustry) {
		ProjectIndustry = projectIndustry;
	}

	public String getTradeInDivisionInfo_Exch() {
		return TradeInDivisionInfo_Exch;
	}

	public void setTradeInDivisionInfo_Exch(String tradeInDivisionInfo_Exch) {
		TradeInDivisionInfo_Exch = tradeInDivisionInfo_Exch;
	}

	public String getFirstPayPrepState() {
		return FirstPayPrepState;
	}

	public void setFirstPayPrepState(String firstPayPrepState) {
		FirstPayPrepState = firstPayPrepState;
	}

	public String getCustReqPriceFlg() {
		return CustReqPriceFlg;
	}

	public void setCustReqPriceFlg(String custReqPriceFlg) {
		CustReqPriceFlg = custReqPriceFlg;
	}

	/**
	 * Deposit holds a code from 1 to 5 that names a percentage band, not an amount. For example, a
	 * 20% deposit falls in band 3 (15 to 30%).
	 */
	public String getDeposit() {
		return Deposit;
	}

	public void setDeposit(String deposit) {
		Deposit = deposit;
	}

	/**
	 * SignContract holds the text True or False rather than a boolean. Any test must compare
	 * strings, and an unset field is null rather than False.
	 */
	public String getSignContract() {
		return SignContract;
	}

	public void setSignContract(String signContract) {
		SignContract = signContract;
	}

	public String getRptProgress() {
		return RptProgress;
	}

	public void setRptProgress(String rptProgress) {
		RptProgress = rptProgress;
	}

	public String getCompetitor_Maker_Sub__c() {
		return Competitor_Maker_Sub__c;
	}

	public void setCompetitor_Maker_Sub__c(String competitor_Maker_Sub__c) {
		Competitor_Maker_Sub__c = competitor_Maker_Sub__c;
	}

	public String getProgProgress() {
		return ProgProgress;
	}

	public void setProgProgress(String progProgress) {
		ProgProgress = progProgress;
	}

	public String getTripartiteTechExchMeeting() {
		return TripartiteTechExchMeeting;
	}

	public void setTripartiteTechExchMeeting(String tripartiteTechExchMeeting) {
		TripartiteTechExchMeeting = tripartiteTechExchMeeting;
	}

	/**
	 * Kept as YYYYMMDD text. Because this layout is fixed-width, plain string comparison orders
	 * such dates correctly, but nothing here checks the format.
	 */
	public String getOppDeliveryDivision__c() {
		return OppDeliveryDivision__c;
	}

	public void setOppDeliveryDivision__c(String oppDeliveryDivision__c) {
		OppDeliveryDivision__c = oppDeliveryDivision__c;
	}

	/**
	 * Start and end dates are set separately and never compared here. An end date earlier than the
	 * start is therefore accepted.
	 */
	public String getLeaseStartDate() {
		return LeaseStartDate;
	}

	public void setLeaseStartDate(String leaseStartDate) {
		LeaseStartDate = leaseStartDate;
	}

	public String getLeaseEndDate() {
		return LeaseEndDate;
	}

	public void setLeaseEndDate(String leaseEndDate) {
		LeaseEndDate = leaseEndDate;
	}

	/**
	 * The price stays as half-width digit text. Converting it to a number is left to whoever reads
	 * this field, and a non-numeric value is not rejected here.
	 */
	public String getCustReqPrice() {
		return CustReqPrice;
	}

	public void setCustReqPrice(String custReqPrice) {
		CustReqPrice = custReqPrice;
	}

	public String getOppMemo() {
		return OppMemo;
	}

	public void setOppMemo(String oppMemo) {
		OppMemo = oppMemo;
	}

	/**
	 * The quantity is also text, so it must be parsed before any arithmetic. Integer.parseInt, for
	 * example, throws NumberFormatException on empty or non-digit input.
	 */
	public String getProjectQuantities() {
		return ProjectQuantities;
	}

	public void setProjectQuantities(String projectQuantities) {
		ProjectQuantities = projectQuantities;
	}

	/**
	 * Codes 1 to 4 are documented. This field is independent of the competitor maker field, and
	 * nothing keeps the two consistent.
	 */
	public String getCompetitiorType_RptDesc_c() {
		return CompetitiorType_RptDesc_c;
	}

	public void setCompetitiorType_RptDesc_c(String competitiorType_RptDesc_c) {
		CompetitiorType_RptDesc_c = competitiorType_RptDesc_c;
	}

	

}
