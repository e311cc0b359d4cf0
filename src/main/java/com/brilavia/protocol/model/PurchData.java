/*
 * Holds one purchase-review entry in two parts. The first is the expected purchase (customer
 * state, trade-in, interest, model, timing, price, competition, probability and payment) along
 * with work details and change reasons. The second is the lost-order details. Codes are shorts,
 * amounts and IDs are ints, and text is kept as Strings, with no parsing or range checks. Every
 * method is a getter or setter over one field, so whatever combination a caller sets is stored as
 * given.
 */
package com.brilavia.protocol.model;

/**
 * Nothing links the two parts. Filling the lost-order fields does not clear the purchase fields,
 * and no flag here says which part applies.
 */
public class PurchData {

    // 顧客状態
    private short customerStater;

    // 事前購入審査ID
    private int clientIdP;

    // 新古交換順序
    private short oldForNewService;

    // 新古交換備考
    private String oldForNewRemark;

    // 関心度
    private short concern;

    // 機種
    private String buymodel;

    // 購入時期
    private String getTime;

    // 機種価格
    private int modelPrice;

    // 競合対応
    private short competitor;

    // 競合備考
    private String competitorRemark;

    // 受注確度
    private short probability;

    // 支払い条件
    private short paymentTerms;

    // 回数
    private short paymentNumber;

    // コメント
    private String comments;

    /**
     * 作业品目
     */
    private String machineTypeSp;

    /**
     * 作业场所
     */
    private String workPlaceSp;

    /**
     * 作业内容
     */
    private String workContentSp;

    /**
     * 修改理由
     */
    private String modifiedReason;

    /**
     * 修改建议
     */
    private String modifiedSuggestion;

    // 以下为失单登陆的信息
    // 日付
    private String lostDate;

    // 購入予定メーカー
    private short lostBrand;

    // 購入予定機種
    private String lostModel;

    /**
     * 购入予定台型
     */
    private short lostTonType;

    /**
     * 机种的类型（新台 or 二手or 按揚 ）
     */
    private short lostMachineType;

    /**
     * These lost-machine-type accessors sit among the field declarations. Member order has no
     * effect in Java, so they behave like every other accessor.
     */
    public short getLostMachineType() {
		return lostMachineType;
	}

	public void setLostMachineType(short lostMachineType) {
		this.lostMachineType = lostMachineType;
	}

	/**
     * 受注不可の原因
     */
    private short lostCause;

    /**
     * 受注不可の備考
     */
    private String lostCauseDescribe;

    /**
     * 購入予定価格
     */
    private int lostModelPrice;

    /**
     * 購入予定時の支払い条件
     */
    private short lostPayment;

    /**
     * 回数
     */
    private short numberOfPayments;

    /**
     * 初回入金金額
     */
    private int firstGold;

	/**
     * 创建者ID
     */
    private int createID;
    
	/**
	 * The three Sp strings and the two modified fields are free text, with no length or content
	 * checks.
	 */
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

    public String getBuymodel() {
        return buymodel;
    }

    public void setBuymodel(String buymodel) {
        this.buymodel = buymodel;
    }

    /**
     * getGetTime reads the purchase-timing String. Under JavaBeans naming, this pair forms a
     * property called getTime, which matches the field name.
     */
    public String getGetTime() {
        return getTime;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    /**
     * modelPrice is an int, so a price must fit within 2,147,483,647. A larger long cast to int on
     * the way in wraps without error; for example, 3,000,000,000 becomes -1,294,967,296.
     */
    public int getModelPrice() {
        return modelPrice;
    }

    public void setModelPrice(int modelPrice) {
        this.modelPrice = modelPrice;
    }

    /**
     * Short codes such as customerStater, concern, competitor and probability default to 0, so an
     * entry that was never set reads the same as one set to 0.
     */
    public short getCustomerStater() {
        return customerStater;
    }

    public void setCustomerStater(short customerStater) {
        this.customerStater = customerStater;
    }

    public short getOldForNewService() {
        return oldForNewService;
    }

    public void setOldForNewService(short oldForNewService) {
        this.oldForNewService = oldForNewService;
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

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public short getProbability() {
        return probability;
    }

    public void setProbability(short probability) {
        this.probability = probability;
    }

    /**
     * paymentTerms and paymentNumber describe the planned payment. lostPayment and
     * numberOfPayments further down hold the lost-order counterparts and are set separately from
     * these.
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

    /**
     * clientIdP holds the purchase-review ID as an int and is 0 until set.
     */
    public int getClientIdP() {
        return clientIdP;
    }

    public void setClientIdP(int clientIdP) {
        this.clientIdP = clientIdP;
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

    public String getLostDate() {
        return lostDate;
    }

    public void setLostDate(String lostDate) {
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

    /**
     * lostCause is a short code and lostCauseDescribe is its free-text note. Nothing here requires
     * either one when the other is set.
     */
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
     * lostModelPrice and firstGold are ints like modelPrice, so they have the same range limit.
     */
    public int getLostModelPrice() {
        return lostModelPrice;
    }

    public void setLostModelPrice(int lostModelPrice) {
        this.lostModelPrice = lostModelPrice;
    }

    public short getLostPayment() {
        return lostPayment;
    }

    public void setLostPayment(short lostPayment) {
        this.lostPayment = lostPayment;
    }

    public short getNumberOfPayments() {
        return numberOfPayments;
    }

    public void setNumberOfPayments(short numberOfPayments) {
        this.numberOfPayments = numberOfPayments;
    }

    public int getFirstGold() {
        return firstGold;
    }

    public void setFirstGold(int firstGold) {
        this.firstGold = firstGold;
    }

    /**
     * createID is an int that starts at 0. No check here keeps it positive or makes it match any
     * other ID.
     */
    public int getCreateID() {
		return createID;
	}

	public void setCreateID(int createID) {
		this.createID = createID;
	}

}
