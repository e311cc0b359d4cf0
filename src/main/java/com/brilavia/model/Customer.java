/*
 * Holds one customer record as plain fields with getters and setters, plus one derived display
 * value from getOppStageShow. It carries identity and audit dates, contact and address strings,
 * short-coded ratings, tag-editing state kept in integer-keyed maps, and lists of machines and
 * relations. Nothing is validated or copied: setters store what they are given and getters return
 * the same references. A caller that changes a returned map or list therefore changes this
 * customer. Java serialization of an instance works only if every object it holds, including list
 * elements and map values, is serializable too.
 */
package com.brilavia.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Customer implements Serializable {

	/**
	 * The int and short fields start at 0 and the object fields at null until a setter runs, so
	 * readers must handle 0 and null.
	 */
	private int id;

	private int createId;

	private Date createDate;

	/** 判断是否有新建 */
	private short sendFlag;

	/**
	 * Kept separate from createDate. This class updates neither date itself; callers set both.
	 */
	private Date modifyDate;

	// 客戶名稱[accountName]
	private String accountName;

	// 联系人 [mainCharge]
	private String mainCharge;

	// 电话号码 [mobilePhone]
	private String mobilePhone;

	// 主要担当[viceCharge1]
	private String viceCharge1;

	// 次要担当[viceCharge2]
	private String viceCharge2;

	// 地址-省-市-区 [address11]
	private String address11;

	// 地址-市-区 [address12]
	private String address12;

	/**
	 * The third address part is set only through setAddress13. The class imposes no order or
	 * format on the four address parts.
	 */
	private String address13;

	// 地址-详情 [address14]
	private String address14;

	// 业务批次 [deliveryDivision]
	private short deliveryDivision;

	// 客户种别[accountType]
	private short accountType;

	// 商机概率 [probability]
	private short probability;

	// 重要度[significance]
	private short significance;

	// 期待度 [expection]
	private short expection;

	// 工业用户主题 [industryCustomMain]
	private short industryCustomMain;

	// 启始营业年月[startYearSH]
	private String startYearSH;

	/**
	 * No code here reads or derives filler1 or filler2; only their getters and setters touch them.
	 */
	private String filler1;

	private String filler2;

	// 客户描述[description]
	private String description;

	// 排序的关键字[sortKey]
	private String sortKey;

	// 客户分类[accountClass_c][0,1,2,3,4]
	private String accountClass_c;

	// 阶段 [oppStage]
	private String oppStage;

	// 和拜访列表的搜索字段
	// 搜索字符串 [searchContent]：根据搜索的字符串内搜索客户名称和拜访内容和负责人。
	private String searchContent;

	// 信用度 [creditDegree]
	private short creditDegree;

	// 联想营业额 [score]
	private String score;

	// 拜访列表-拜访机器 [cusMachine]
	private List<OwnMachine> cusMachine;
	// 拜访列表-拜访人 [cusRelation]
	private List<RelationshipPeople> cusRelation;

	/**
	 * visitedMode and visitedIsOrNot are independent, so setting one does not change the other.
	 */
	private String visitedMode;
	private boolean visitedIsOrNot;

	// 标签[tagsForQry]
	private String tagsForQry;
	/**
	 * 用户修改(或新建)标签时，构造数据
	 */
	// 标签[tagsSetInfo]
	private String tagsSetInfo;

	/**
	 * A String-keyed map of arbitrary objects; for Java serialization each stored value must
	 * itself be serializable.
	 */
	private HashMap<String, Object> fillerMap;

	// 用户在前端修改(或新建)标签时，存储标签信息，标签id和标签名称
	private HashMap<Integer, String> tagSetMap;

	// 用户在前端修改(或新建)标签时，存储标签的审批状态
	private HashMap<Integer, String> tagSetApprovalStatusMap;

	// 用户在前端修改(或新建)标签后，再查询客户列表，需要将之前的修改加入到最新返回的数据中
	private HashMap<Integer, String> tagSetMapTemp;
	// 用户在前端修改(或新建)标签后，再查询客户列表，需要将之前的修改加入到最新返回的数据中
	private HashMap<Integer, String> tagSetApprovalStatusMapTemp;

	// 用户标签查询后台得到的结果
	private String tagsApprovalInfo;

	/**
	 * A short defaulting to 0; setDelFlag stores any value without a range check.
	 */
	private short delFlag;
	

	/**
	 * ownMachineList and cusMachine hold the same element type but are separate fields, so setting
	 * one does not fill the other.
	 */
	private List<OwnMachine> ownMachineList;

	/**
	 * Not the same as cusRelation, which holds RelationshipPeople rather than CustomerRelation.
	 */
	private List<CustomerRelation> customerRelationList;

	/**
	 * Maps oppStage to a display string. A null or empty stage gives the initial retVal. Otherwise
	 * the stage is compared ignoring case: "3", "4" or "5" select the first assignment, and "1" or
	 * "2" select the second. Any other value, such as "6" or " 3" with a leading space, keeps the
	 * initial retVal. The two checks cannot both match, so their order does not matter.
	 */
	public String getOppStageShow() {
		String retVal = "";
		if(oppStage!=null && oppStage.length()>0){
			if (oppStage.equalsIgnoreCase("3") || oppStage.equalsIgnoreCase("4")
				|| oppStage.equalsIgnoreCase("5")) {
			retVal = "";
		}
			if (oppStage.equalsIgnoreCase("1") || oppStage.equalsIgnoreCase("2")) {
			retVal = "";
		}
		}
		
		return retVal;
	}

	/**
	 * Returns the raw stage code that getOppStageShow reads; it is a String, so codes are compared
	 * as text, not as numbers.
	 */
	public String getOppStage() {
		return oppStage;
	}

	public void setOppStage(String oppStage) {
		this.oppStage = oppStage;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public short getCreditDegree() {
		return creditDegree;
	}

	public void setCreditDegree(short creditDegree) {
		this.creditDegree = creditDegree;
	}

	/**
	 * Returned exactly as stored; this class neither builds nor trims the search string.
	 */
	public String getSearchContent() {
		return searchContent;
	}

	/**
	 * Returns the stored list itself, or null if it was never set.
	 */
	public List<OwnMachine> getCusMachine() {
		return cusMachine;
	}

	public void setCusMachine(List<OwnMachine> cusMachine) {
		this.cusMachine = cusMachine;
	}

	public List<RelationshipPeople> getCusRelation() {
		return cusRelation;
	}

	public void setCusRelation(List<RelationshipPeople> cusRelation) {
		this.cusRelation = cusRelation;
	}

	public void setSearchContent(String searchContent) {
		this.searchContent = searchContent;
	}

	public String getMainCharge() {
		return mainCharge;
	}

	public void setMainCharge(String mainCharge) {
		this.mainCharge = mainCharge;
	}

	public String getViceCharge1() {
		return viceCharge1;
	}

	public void setViceCharge1(String viceCharge1) {
		this.viceCharge1 = viceCharge1;
	}

	public String getViceCharge2() {
		return viceCharge2;
	}

	public void setViceCharge2(String viceCharge2) {
		this.viceCharge2 = viceCharge2;
	}

	public String getFiller1() {
		return filler1;
	}

	public void setFiller1(String filler1) {
		this.filler1 = filler1;
	}

	public String getFiller2() {
		return filler2;
	}

	public void setFiller2(String filler2) {
		this.filler2 = filler2;
	}

	/**
	 * Returns 0 until setId is called.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Returns the map itself, or null if it was never set; edits made through it show up in this
	 * customer.
	 */
	public HashMap<Integer, String> getTagSetMap() {
		return tagSetMap;
	}

	public void setTagSetMap(HashMap<Integer, String> tagSetMap) {
		this.tagSetMap = tagSetMap;
	}

	/**
	 * Shares its integer keys with tagSetMap only by convention; no code here keeps the two maps
	 * in step.
	 */
	public HashMap<Integer, String> getTagSetApprovalStatusMap() {
		return tagSetApprovalStatusMap;
	}

	public void setTagSetApprovalStatusMap(
			HashMap<Integer, String> tagSetApprovalStatusMap) {
		this.tagSetApprovalStatusMap = tagSetApprovalStatusMap;
	}

	/**
	 * Stores any int, including 0 or a negative value, without a check.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getCreateId() {
		return createId;
	}

	public void setCreateId(int createId) {
		this.createId = createId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	/**
	 * Returns 0 until setSendFlag is called.
	 */
	public short getSendFlag() {
		return sendFlag;
	}

	public void setSendFlag(short sendFlag) {
		this.sendFlag = sendFlag;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getAddress11() {
		return address11;
	}

	public void setAddress11(String address11) {
		this.address11 = address11;
	}

	public String getAddress12() {
		return address12;
	}

	public void setAddress12(String address12) {
		this.address12 = address12;
	}

	public String getAddress13() {
		return address13;
	}

	public void setAddress13(String address13) {
		this.address13 = address13;
	}

	public String getAddress14() {
		return address14;
	}

	public void setAddress14(String address14) {
		this.address14 = address14;
	}

	/**
	 * The setter below narrows nothing; callers must pass a value that already fits in a short.
	 */
	public short getDeliveryDivision() {
		return deliveryDivision;
	}

	public void setDeliveryDivision(short deliveryDivision) {
		this.deliveryDivision = deliveryDivision;
	}

	public short getAccountType() {
		return accountType;
	}

	public void setAccountType(short accountType) {
		this.accountType = accountType;
	}

	public short getProbability() {
		return probability;
	}

	public void setProbability(short probability) {
		this.probability = probability;
	}

	public short getSignificance() {
		return significance;
	}

	public void setSignificance(short significance) {
		this.significance = significance;
	}

	public short getExpection() {
		return expection;
	}

	public void setExpection(short expection) {
		this.expection = expection;
	}

	public short getIndustryCustomMain() {
		return industryCustomMain;
	}

	public void setIndustryCustomMain(short industryCustomMain) {
		this.industryCustomMain = industryCustomMain;
	}

	public String getStartYearSH() {
		return startYearSH;
	}

	public void setStartYearSH(String startYearSH) {
		this.startYearSH = startYearSH;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * Returns the stored list itself; adding to it changes this customer.
	 */
	public List<OwnMachine> getOwnMachineList() {
		return ownMachineList;
	}

	public void setOwnMachineList(List<OwnMachine> ownMachineList) {
		this.ownMachineList = ownMachineList;
	}

	public List<CustomerRelation> getCustomerRelationList() {
		return customerRelationList;
	}

	public void setCustomerRelationList(
			List<CustomerRelation> customerRelationList) {
		this.customerRelationList = customerRelationList;
	}

	/**
	 * Returned as text. A value outside the classes listed on the field, such as "7", is stored
	 * and returned unchanged.
	 */
	public String getAccountClass_c() {
		return accountClass_c;
	}

	public void setAccountClass_c(String accountClass_c) {
		this.accountClass_c = accountClass_c;
	}

	public String getTagsForQry() {
		return tagsForQry;
	}

	public void setTagsForQry(String tagsForQry) {
		this.tagsForQry = tagsForQry;
	}

	public String getTagsSetInfo() {
		return tagsSetInfo;
	}

	public void setTagsSetInfo(String tagsSetInfo) {
		this.tagsSetInfo = tagsSetInfo;
	}

	public HashMap<String, Object> getFillerMap() {
		return fillerMap;
	}

	public void setFillerMap(HashMap<String, Object> fillerMap) {
		this.fillerMap = fillerMap;
	}

	/**
	 * Separate from tagSetMap; this class never merges the temporary map into the main one.
	 */
	public HashMap<Integer, String> getTagSetMapTemp() {
		return tagSetMapTemp;
	}

	public void setTagSetMapTemp(HashMap<Integer, String> tagSetMapTemp) {
		this.tagSetMapTemp = tagSetMapTemp;
	}

	/**
	 * Like tagSetMapTemp, this map is only stored and returned, never combined with
	 * tagSetApprovalStatusMap here.
	 */
	public HashMap<Integer, String> getTagSetApprovalStatusMapTemp() {
		return tagSetApprovalStatusMapTemp;
	}

	public void setTagSetApprovalStatusMapTemp(
			HashMap<Integer, String> tagSetApprovalStatusMapTemp) {
		this.tagSetApprovalStatusMapTemp = tagSetApprovalStatusMapTemp;
	}

	public String getTagsApprovalInfo() {
		return tagsApprovalInfo;
	}

	public void setTagsApprovalInfo(String tagsApprovalInfo) {
		this.tagsApprovalInfo = tagsApprovalInfo;
	}

	/**
	 * Returns 0 until setDelFlag is called.
	 */
	public short getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(short delFlag) {
		this.delFlag = delFlag;
	}

	/**
	 * A boolean getter uses the is prefix and returns false until a value is set.
	 */
	public boolean isVisitedIsOrNot() {
		return visitedIsOrNot;
	}

	public void setVisitedIsOrNot(boolean visitedIsOrNot) {
		this.visitedIsOrNot = visitedIsOrNot;
	}

	public String getVisitedMode() {
		return visitedMode;
	}

	/**
	 * Accepts null, which getVisitedMode then returns.
	 */
	public void setVisitedMode(String visitedMode) {
		this.visitedMode = visitedMode;
	}

}
