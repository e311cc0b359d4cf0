/*
 * Carries one evaluation record: the customer, the machine being assessed, the evaluation's
 * identifiers, staff and dates, three prices, several state fields and many spare text columns.
 * Fields are filled through one of two partial constructors or through per-field setters, and read
 * back through matching getters, each of which touches a single field. Several facts are stored
 * twice, once as text and once as a code, and nothing keeps such pairs in step. The only logic
 * beyond plain assignment sits in the two extend-date setters.
 */
package com.brilavia.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 新评估单主表实体
 * 
 */

public class EvaluateInfoEntity implements Serializable {
	/**
	 * Version used by Java serialization for this class; changing it makes previously serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = -5432622324555329283L;

	/**
	 * Leaves every field at its Java default: ints and longs 0, floats 0.0, booleans false, and
	 * all Strings and Dates null.
	 */
	public EvaluateInfoEntity() {

	}

	/**
	 * 客户编号
	 */
	private int custId;
	/**
	 * 客户姓名
	 */
	private String custName;
	/**
	 * 客户电话
	 */
	private String custTel;
	/**
	 * 客户其他说明
	 */
	private String custNotes;
	/**
	 * 设备编号
	 */
	private String mcId;
	/**
	 * 设备类别
	 */
	private int mcCategoryCode;
	/**
	 * The category text and its numeric code in mcCategoryCode are independent fields; setting one
	 * never updates the other, and the same holds for tonnage and brand.
	 */
	private String mcCategory;
	private String mcType;
	/**
	 * 设备吨级
	 */
	private int mcTonLevelCode;
	private String mcTonLevel;
	/**
	 * 品牌
	 */
	private int mcBrandCode;
	private String mcBrand;
	/**
	 * 购买时间
	 */
	private String mcPurchaseYear;
	/**
	 * 设备其他说明
	 */
	private String mcNotes;
	/**
	 * 评估编号
	 */
	private String evlId;
	/**
	 * evlCode is stored separately from evlId and neither constructor sets it, so it stays null
	 * until setEvlCode is called.
	 */
	private String evlCode;
	/**
	 * 评估加锁状态(0,可修改 1,不可修改)
	 */
	private int lockStatus;
	/**
	 * Agent, delegate and creator details are plain Strings with no cross-checks between a
	 * person's code, name and phone number.
	 */
	private String evlAgentCode;
	private String evlAgentName;
	private String evlAgentPhoneNum;
	private String evlDelegateEmpCode;
	private String evlDelegateEmpName;
	private String evlDelegateEmpPhoneNum;
	/**
	 * The check, create and update dates are kept as Strings, unlike the two extend dates below,
	 * which use java.util.Date.
	 */
	private String evlChkDate;
	private String evlCreateDate;
	private String evlCreateEmpCode;
	private String evlCreateEmpName;
	private String evlUpDate;
	private String evlUpDateEmpCode;
	private String evlLocation;
	private String evlSN;
	/**
	 * Working hours are a long and are exposed as getEvlWorkingHours and setEvlWorkingHours, so
	 * the bean property name differs from this field name.
	 */
	private long evlWorkHours;
	/**
	 * Exposed as getEvlEngineNo and setEvlEngineNo, with a lower-case o in the accessor names.
	 */
	private String evlEngineNO;
	private String evlMakerCode;
	private String evlMakerName;
	/**
	 * The update count is only stored; nothing in this class increments it when other fields
	 * change.
	 */
	private int evlUpdateCnt;
	private int delFlag;
	/**
	 * Prices are single-precision floats, which hold about seven significant digits; for example
	 * 123456789f is stored as 123456792, and 0.1f is not exactly 0.1.
	 */
	private float salerPrice;
	private float mgrPrice;
	private float hcsPrice;
	private int sendFlag; //0 表示数据并未提交
	private String filler1;
	private String filler2;
	private String filler3;
	private String filler4;
	/**
	 * Each state text field pairs with a matching _State_Code field below; the two are set
	 * separately and can disagree.
	 */
	private String evlSN_State; //SN码状态(C27)
	private String evlWorkHours_State; //工作小时状态(C28)
	private String evlProductYear_State; //出厂年份状态(C39)
	private String evlSN_State_Code;
	private String evlWorkHours_State_Code; 
	private String evlProductYear_State_Code;
	/**
	 * Read through isOutOfDate() and written through setOutOfDate, so bean tools see the property
	 * as outOfDate; it starts as false.
	 */
	private boolean isOutOfDate;  //设备是否已经大修的最新状态(C35) 
	private String evlConfirmed_OldMc; //旧机是否已经确认(C179),不要手工输入项
	private String evlOriginalOrImport_OldMc; //是否原装机(C180),不要手工输入项
	private String evlOverall_Evaluation_OldMc; //旧机总体评估结果(C186),不要手工输入项
	private String evlMcCode;
	private String evlProductYear;
	
	/**
	 * These int codes default to 0, so a code that was never set reads the same as a stored 0.
	 */
	private int siteType;
	private int custCId;
	private int custClass_c;
	private int evaluateType;
	private String agencyName;
	/**
	 * Four address parts are stored separately; nothing here joins or checks them.
	 */
	private String address_1_1;
	private String address_1_2;
	private String address_1_3;
	private String address_1_4;
	/**
	 * Ten further spare text columns alongside filler1 to filler4, each with its own getter and
	 * setter.
	 */
	private String filler1_ex;
	private String filler2_ex;
	private String filler3_ex;
	private String filler4_ex;
	private String filler5_ex;
	private String filler6_ex;
	private String filler7_ex;
	private String filler8_ex;
	private String filler9_ex;
	private String filler10_ex;
	/**
	 * Unlike the other date fields these are Date objects, and their setters store copies, so
	 * later changes to the caller's Date do not reach this entity.
	 */
	private Date extendCreateDate;//DATETIME
	private Date extendModifyDate;//DATETIME

	/**
	 * Sets only the evaluation id and the customer fields; machine fields stay null and all codes,
	 * prices and flags keep their defaults.
	 */
	public EvaluateInfoEntity(String evlId, int custId, String custName,
			String custTel, String custNotes) {
		this.evlId = evlId;
		this.custId = custId;
		this.custName = custName;
		this.custTel = custTel;
		this.custNotes = custNotes;
	}

	/**
	 * Adds the machine text fields to the customer ones, with mcTonLvl going into mcTonLevel; the
	 * numeric category, tonnage and brand codes are not set and remain 0.
	 */
	public EvaluateInfoEntity(String evlId, int custId, String custName,
			String custTel, String custNotes, String mcId, String mcCategory,
			String mcType, String mcTonLvl, String mcBrand, String mcNotes) {
		this.evlId = evlId;
		this.custId = custId;
		this.custName = custName;
		this.custTel = custTel;
		this.custNotes = custNotes;
		this.mcId = mcId;
		this.mcCategory = mcCategory;
		this.mcType = mcType;
		this.mcTonLevel = mcTonLvl;
		this.mcBrand = mcBrand;
		this.mcNotes = mcNotes;
	}

	/**
	 * custId is a primitive int, so a customer number that was never set reads as 0.
	 */
	public int getCustId() {
		return custId;
	}

	public void setCustId(int custId) {
		this.custId = custId;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getCustTel() {
		return custTel;
	}

	public void setCustTel(String custTel) {
		this.custTel = custTel;
	}

	public String getCustNotes() {
		return custNotes;
	}

	public void setCustNotes(String custNotes) {
		this.custNotes = custNotes;
	}

	public String getMcId() {
		return mcId;
	}

	public void setMcId(String mcId) {
		this.mcId = mcId;
	}

	public int getMcCategoryCode() {
		return mcCategoryCode;
	}

	public void setMcCategoryCode(int mcCategoryCode) {
		this.mcCategoryCode = mcCategoryCode;
	}

	public String getMcCategory() {
		return mcCategory;
	}

	public void setMcCategory(String mcCategory) {
		this.mcCategory = mcCategory;
	}

	public String getMcType() {
		return mcType;
	}

	public void setMcType(String mcType) {
		this.mcType = mcType;
	}

	public int getMcTonLevelCode() {
		return mcTonLevelCode;
	}

	public void setMcTonLevelCode(int mcTonLevelCode) {
		this.mcTonLevelCode = mcTonLevelCode;
	}

	public String getMcTonLevel() {
		return mcTonLevel;
	}

	public void setMcTonLevel(String mcTonLevel) {
		this.mcTonLevel = mcTonLevel;
	}

	public int getMcBrandCode() {
		return mcBrandCode;
	}

	public void setMcBrandCode(int mcBrandCode) {
		this.mcBrandCode = mcBrandCode;
	}

	public String getMcBrand() {
		return mcBrand;
	}

	public void setMcBrand(String mcBrand) {
		this.mcBrand = mcBrand;
	}

	public String getMcPurchaseYear() {
		return mcPurchaseYear;
	}

	public void setMcPurchaseYear(String mcPurchaseYear) {
		this.mcPurchaseYear = mcPurchaseYear;
	}

	public String getMcNotes() {
		return mcNotes;
	}

	public void setMcNotes(String mcNotes) {
		this.mcNotes = mcNotes;
	}

	public String getEvlId() {
		return evlId;
	}

	public void setEvlId(String evlId) {
		this.evlId = evlId;
	}

	public String getEvlCode() {
		return evlCode;
	}

	public void setEvlCode(String evlCode) {
		this.evlCode = evlCode;
	}

	/**
	 * Per the field's note, 0 means the record may be modified and 1 means it may not; this getter
	 * and its setter accept any int without checking.
	 */
	public int getLockStatus() {
		return lockStatus;
	}

	public void setLockStatus(int lockStatus) {
		this.lockStatus = lockStatus;
	}

	public String getEvlAgentCode() {
		return evlAgentCode;
	}

	public void setEvlAgentCode(String evlAgentCode) {
		this.evlAgentCode = evlAgentCode;
	}

	public String getEvlAgentName() {
		return evlAgentName;
	}

	public void setEvlAgentName(String evlAgentName) {
		this.evlAgentName = evlAgentName;
	}

	public String getEvlAgentPhoneNum() {
		return evlAgentPhoneNum;
	}

	public void setEvlAgentPhoneNum(String evlAgentPhoneNum) {
		this.evlAgentPhoneNum = evlAgentPhoneNum;
	}

	public String getEvlChkDate() {
		return evlChkDate;
	}

	public void setEvlChkDate(String evlChkDate) {
		this.evlChkDate = evlChkDate;
	}

	public String getEvlCreateDate() {
		return evlCreateDate;
	}

	public void setEvlCreateDate(String evlCreateDate) {
		this.evlCreateDate = evlCreateDate;
	}

	public String getEvlSN() {
		return evlSN;
	}

	public void setEvlSN(String evlSN) {
		this.evlSN = evlSN;
	}

	public long getEvlWorkingHours() {
		return evlWorkHours;
	}

	/**
	 * Accepts any long, including negative values; no range is checked.
	 */
	public void setEvlWorkingHours(long evlWorkHours) {
		this.evlWorkHours = evlWorkHours;
	}

	public String getEvlEngineNo() {
		return evlEngineNO;
	}

	public void setEvlEngineNo(String evlEngineNO) {
		this.evlEngineNO = evlEngineNO;
	}

	public String getEvlMakerCode() {
		return evlMakerCode;
	}

	public void setEvlMakerCode(String evlMakerCode) {
		this.evlMakerCode = evlMakerCode;
	}

	public String getEvlMakerName() {
		return evlMakerName;
	}

	public void setEvlMakerName(String evlMakerName) {
		this.evlMakerName = evlMakerName;
	}

	public String getEvlLocation() {
		return evlLocation;
	}

	public void setEvlLocation(String evlLocation) {
		this.evlLocation = evlLocation;
	}

	public String getEvlCreateEmpCode() {
		return evlCreateEmpCode;
	}

	public void setEvlCreateEmpCode(String evlCreateEmpCode) {
		this.evlCreateEmpCode = evlCreateEmpCode;
	}

	public String getEvlUpDate() {
		return evlUpDate;
	}

	public void setEvlUpDate(String evlUpDate) {
		this.evlUpDate = evlUpDate;
	}

	public String getEvlUpDateEmpCode() {
		return evlUpDateEmpCode;
	}

	public void setEvlUpDateEmpCode(String evlUpDateEmpCode) {
		this.evlUpDateEmpCode = evlUpDateEmpCode;
	}

	public int getEvlUpdateCnt() {
		return evlUpdateCnt;
	}

	/**
	 * Any int is accepted, including negatives; the new value is not compared with the current
	 * count.
	 */
	public void setEvlUpdateCnt(int evlUpdateCnt) {
		this.evlUpdateCnt = evlUpdateCnt;
	}

	public String getEvlDelegateEmpCode() {
		return evlDelegateEmpCode;
	}

	public void setEvlDelegateEmpCode(String evlDelegateEmpCode) {
		this.evlDelegateEmpCode = evlDelegateEmpCode;
	}

	public String getEvlDelegateEmpName() {
		return evlDelegateEmpName;
	}

	public void setEvlDelegateEmpName(String evlDelegateEmpName) {
		this.evlDelegateEmpName = evlDelegateEmpName;
	}

	public int getDelFlag() {
		return delFlag;
	}

	/**
	 * The delete flag is an int here, while EvaluateDetailType keeps its own delete flag as a
	 * String.
	 */
	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
	}

	public String getEvlCreateEmpName() {
		return evlCreateEmpName;
	}

	public void setEvlCreateEmpName(String evlCreateEmpName) {
		this.evlCreateEmpName = evlCreateEmpName;
	}

	public float getSalerPrice() {
		return salerPrice;
	}

	/**
	 * Stores the float as given; NaN and negative values are not rejected.
	 */
	public void setSalerPrice(float salerPrice) {
		this.salerPrice = salerPrice;
	}

	public float getMgrPrice() {
		return mgrPrice;
	}

	public void setMgrPrice(float mgrPrice) {
		this.mgrPrice = mgrPrice;
	}

	public float getHcsPrice() {
		return hcsPrice;
	}

	public void setHcsPrice(float hcsPrice) {
		this.hcsPrice = hcsPrice;
	}

	/**
	 * A newly built entity starts at 0, the not-submitted value noted on the field.
	 */
	public int getSendFlag() {
		return sendFlag;
	}

	public void setSendFlag(int sendFlag) {
		this.sendFlag = sendFlag;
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

	public String getFiller4() {
		return filler4;
	}

	public void setFiller4(String filler4) {
		this.filler4 = filler4;
	}

	public String getFiller3() {
		return filler3;
	}

	public void setFiller3(String filler3) {
		this.filler3 = filler3;
	}

	public String getEvlDelegateEmpPhoneNum() {
		return evlDelegateEmpPhoneNum;
	}

	public void setEvlDelegateEmpPhoneNum(String evlDelegateEmpPhoneNum) {
		this.evlDelegateEmpPhoneNum = evlDelegateEmpPhoneNum;
	}

	public String getEvlSN_State() {
		return evlSN_State;
	}

	public void setEvlSN_State(String evlSN_State) {
		this.evlSN_State = evlSN_State;
	}

	public String getEvlWorkHours_State() {
		return evlWorkHours_State;
	}

	public void setEvlWorkHours_State(String evlWorkHours_State) {
		this.evlWorkHours_State = evlWorkHours_State;
	}

	public String getEvlProductYear_State() {
		return evlProductYear_State;
	}

	public void setEvlProductYear_State(String evlProductYear_State) {
		this.evlProductYear_State = evlProductYear_State;
	}

	public String getEvlSN_State_Code() {
		return evlSN_State_Code;
	}

	public void setEvlSN_State_Code(String evlSN_State_Code) {
		this.evlSN_State_Code = evlSN_State_Code;
	}

	public String getEvlWorkHours_State_Code() {
		return evlWorkHours_State_Code;
	}

	public void setEvlWorkHours_State_Code(String evlWorkHours_State_Code) {
		this.evlWorkHours_State_Code = evlWorkHours_State_Code;
	}

	public boolean isOutOfDate() {
		return isOutOfDate;
	}

	public void setOutOfDate(boolean isOutOfDate) {
		this.isOutOfDate = isOutOfDate;
	}

	public String getEvlConfirmed_OldMc() {
		return evlConfirmed_OldMc;
	}

	public void setEvlConfirmed_OldMc(String evlConfirmed_OldMc) {
		this.evlConfirmed_OldMc = evlConfirmed_OldMc;
	}

	public String getEvlOriginalOrImport_OldMc() {
		return evlOriginalOrImport_OldMc;
	}

	public void setEvlOriginalOrImport_OldMc(String evlOriginalOrImport_OldMc) {
		this.evlOriginalOrImport_OldMc = evlOriginalOrImport_OldMc;
	}

	public String getEvlOverall_Evaluation_OldMc() {
		return evlOverall_Evaluation_OldMc;
	}

	public void setEvlOverall_Evaluation_OldMc(
			String evlOverall_Evaluation_OldMc) {
		this.evlOverall_Evaluation_OldMc = evlOverall_Evaluation_OldMc;
	}

	public String getEvlMcCode() {
		return evlMcCode;
	}

	public void setEvlMcCode(String evlMcCode) {
		this.evlMcCode = evlMcCode;
	}

	public String getEvlProductYear_State_Code() {
		return evlProductYear_State_Code;
	}

	public void setEvlProductYear_State_Code(String evlProductYear_State_Code) {
		this.evlProductYear_State_Code = evlProductYear_State_Code;
	}

	/**
	 * The product year is a String, so a year is stored as entered rather than as a number, as is
	 * the purchase year.
	 */
	public String getEvlProductYear() {
		return evlProductYear;
	}

	public void setEvlProductYear(String evlProductYear) {
		this.evlProductYear = evlProductYear;
	}

	/**
	 * custCId and custClass_c are int fields separate from custId; none is derived from another.
	 */
	public int getCustCId() {
		return custCId;
	}

	public void setCustCId(int custCId) {
		this.custCId = custCId;
	}

	public int getCustClass_c() {
		return custClass_c;
	}

	public void setCustClass_c(int custClass_c) {
		this.custClass_c = custClass_c;
	}

	public int getEvaluateType() {
		return evaluateType;
	}

	public void setEvaluateType(int evaluateType) {
		this.evaluateType = evaluateType;
	}

	public int getSiteType() {
		return siteType;
	}

	public void setSiteType(int siteType) {
		this.siteType = siteType;
	}

	public String getAgencyName() {
		return agencyName;
	}

	public void setAgencyName(String agencyName) {
		this.agencyName = agencyName;
	}

	public String getAddress_1_1() {
		return address_1_1;
	}

	public void setAddress_1_1(String address_1_1) {
		this.address_1_1 = address_1_1;
	}

	public String getAddress_1_2() {
		return address_1_2;
	}

	public void setAddress_1_2(String address_1_2) {
		this.address_1_2 = address_1_2;
	}

	public String getAddress_1_3() {
		return address_1_3;
	}

	public void setAddress_1_3(String address_1_3) {
		this.address_1_3 = address_1_3;
	}

	public String getAddress_1_4() {
		return address_1_4;
	}

	public void setAddress_1_4(String address_1_4) {
		this.address_1_4 = address_1_4;
	}

	public String getFiller1_ex() {
		return filler1_ex;
	}

	public void setFiller1_ex(String filler1_ex) {
		this.filler1_ex = filler1_ex;
	}

	public String getFiller2_ex() {
		return filler2_ex;
	}

	public void setFiller2_ex(String filler2_ex) {
		this.filler2_ex = filler2_ex;
	}

	public String getFiller3_ex() {
		return filler3_ex;
	}

	public void setFiller3_ex(String filler3_ex) {
		this.filler3_ex = filler3_ex;
	}

	public String getFiller4_ex() {
		return filler4_ex;
	}

	public void setFiller4_ex(String filler4_ex) {
		this.filler4_ex = filler4_ex;
	}

	public String getFiller5_ex() {
		return filler5_ex;
	}

	public void setFiller5_ex(String filler5_ex) {
		this.filler5_ex = filler5_ex;
	}

	public String getFiller6_ex() {
		return filler6_ex;
	}

	public void setFiller6_ex(String filler6_ex) {
		this.filler6_ex = filler6_ex;
	}

	public String getFiller7_ex() {
		return filler7_ex;
	}

	public void setFiller7_ex(String filler7_ex) {
		this.filler7_ex = filler7_ex;
	}

	public String getFiller8_ex() {
		return filler8_ex;
	}

	public void setFiller8_ex(String filler8_ex) {
		this.filler8_ex = filler8_ex;
	}

	public String getFiller9_ex() {
		return filler9_ex;
	}

	public void setFiller9_ex(String filler9_ex) {
		this.filler9_ex = filler9_ex;
	}

	public String getFiller10_ex() {
		return filler10_ex;
	}

	public void setFiller10_ex(String filler10_ex) {
		this.filler10_ex = filler10_ex;
	}

	/**
	 * Returns the stored Date object itself, so a caller that mutates it changes this entity's
	 * value as well.
	 */
	public Date getExtendCreateDate() {
		return extendCreateDate;
	}

	/**
	 * Copies the argument through its millisecond time so the caller keeps its own Date; a null
	 * argument is ignored and leaves any earlier value in place, so this setter cannot clear the
	 * field.
	 */
	public void setExtendCreateDate(Date extendCreateDate) {
		if(extendCreateDate!=null) {
			this.extendCreateDate=new Date(extendCreateDate.getTime());		
		}
	}

	/**
	 * Like the create-date getter, hands out the stored object rather than a copy.
	 */
	public Date getExtendModifyDate() {
		return extendModifyDate;
	}

	/**
	 * Follows the same rule as setExtendCreateDate: non-null values are copied, and null leaves
	 * the old value unchanged.
	 */
	public void setExtendModifyDate(Date extendModifyDate) {
		if(extendModifyDate!=null) {
			this.extendModifyDate=new Date(extendModifyDate.getTime());		
		}
	}

}
