/*
 * Holds a flat customer record as private fields, with a setter and getter for each and no other
 * logic. Compared with Customer, most names end in C, numeric codes are int instead of short, and
 * it adds agent, owner, save-time, contact, personal and import/export fields. No code here
 * converts between the two classes. A fixed serialVersionUID keeps its serialized form
 * identifiable across builds.
 */
package com.brilavia.model;

import java.io.Serializable;
import java.util.Date;

public class CustomerForGson implements Serializable{
	/**
	 * With a fixed ID, Java serialization checks this constant instead of a computed one, so
	 * adding or removing a field does not by itself reject data written earlier.
	 */
	private static final long serialVersionUID = -7284631877742672473L;
	/**
	 * agentId and customerId are Strings, while createId below is an int.
	 */
	private String agentId;
	private String customerId;
	private Date createDate;
	private Date modifyDate;
	/**
	 * A third date alongside createDate and modifyDate. The class never sets any of the three
	 * itself.
	 */
	private Date saveTime;
	private int createId;
	private String createOwner;
	private String modifyOwner;
	private String accountName;
	/**
	 * Stored as an int, whereas Customer keeps the account class as a String, so copying between
	 * the two needs a conversion supplied by the caller.
	 */
	private int accountClassC;
	private int type;
	private String tel1C;
	private String tel2C;
	private String mobilePhoneC;
	private String emailC;
	private int industryCustomMainC;
	private int industryCustomSubC;
	private String mainChargeC;
	private String viceCharge1C;
	private String viceCharge2C;
	private int deliveryDivisionC;
	private int probabilityC;
	private int significanceC;
	private int expectionC;
	/**
	 * Held as text rather than a Date, so no date format is enforced.
	 */
	private String birthdayC;
	private String proofNumC;
	/**
	 * Like the other int fields, this reads 0 until its setter is called.
	 */
	private int genderC;
	private int marriedC;
	private String address11C;
	private String address12C;
	private String address13C;
	private String address14C;
	private String address15C;
	private String familyRegisterAddressC;
	private String startYearShC;
	private int schoolingField1C;
	private String description;
	/**
	 * importFlag and exportFlag are separate ints, and setting one leaves the other unchanged.
	 */
	private int importFlag;
	private int exportFlag;
	private int delFlag;
	/**
	 * Returns the same Date object that was stored, so changing it through this reference changes
	 * the record.
	 */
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
	public Date getSaveTime() {
		return saveTime;
	}
	public void setSaveTime(Date saveTime) {
		this.saveTime = saveTime;
	}
	/**
	 * Each property after the dates is written as a setter followed by its getter, and neither
	 * checks its value.
	 */
	public void setAccountClassC(int accountClassC) {
		this.accountClassC = accountClassC;
	}
	public int getAccountClassC() {
		return accountClassC;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAddress11C(String address11C) {
		this.address11C = address11C;
	}
	public String getAddress11C() {
		return address11C;
	}
	public void setAddress12C(String address12C) {
		this.address12C = address12C;
	}
	public String getAddress12C() {
		return address12C;
	}
	public void setAddress13C(String address13C) {
		this.address13C = address13C;
	}
	public String getAddress13C() {
		return address13C;
	}
	public void setAddress14C(String address14C) {
		this.address14C = address14C;
	}
	public String getAddress14C() {
		return address14C;
	}
	public void setAddress15C(String address15C) {
		this.address15C = address15C;
	}
	public String getAddress15C() {
		return address15C;
	}
	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}
	public String getAgentId() {
		return agentId;
	}
	public void setBirthdayC(String birthdayC) {
		this.birthdayC = birthdayC;
	}
	public String getBirthdayC() {
		return birthdayC;
	}
	public void setCreateId(int createId) {
		this.createId = createId;
	}
	public int getCreateId() {
		return createId;
	}
	public void setCreateOwner(String createOwner) {
		this.createOwner = createOwner;
	}
	public String getCreateOwner() {
		return createOwner;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getCustomerId() {
		return customerId;
	}
	/**
	 * An int here, while Customer keeps delFlag as a short.
	 */
	public void setDelFlag(int delFlag) {
		this.delFlag = delFlag;
	}
	public int getDelFlag() {
		return delFlag;
	}
	public void setDeliveryDivisionC(int deliveryDivisionC) {
		this.deliveryDivisionC = deliveryDivisionC;
	}
	public int getDeliveryDivisionC() {
		return deliveryDivisionC;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	public void setEmailC(String emailC) {
		this.emailC = emailC;
	}
	public String getEmailC() {
		return emailC;
	}
	public void setExpectionC(int expectionC) {
		this.expectionC = expectionC;
	}
	public int getExpectionC() {
		return expectionC;
	}
	public void setExportFlag(int exportFlag) {
		this.exportFlag = exportFlag;
	}
	public int getExportFlag() {
		return exportFlag;
	}
	public void setFamilyRegisterAddressC(String familyRegisterAddressC) {
		this.familyRegisterAddressC = familyRegisterAddressC;
	}
	public String getFamilyRegisterAddressC() {
		return familyRegisterAddressC;
	}
	public void setGenderC(int genderC) {
		this.genderC = genderC;
	}
	public int getGenderC() {
		return genderC;
	}
	public void setImportFlag(int importFlag) {
		this.importFlag = importFlag;
	}
	public int getImportFlag() {
		return importFlag;
	}
	public void setIndustryCustomMainC(int industryCustomMainC) {
		this.industryCustomMainC = industryCustomMainC;
	}
	public int getIndustryCustomMainC() {
		return industryCustomMainC;
	}
	public void setIndustryCustomSubC(int industryCustomSubC) {
		this.industryCustomSubC = industryCustomSubC;
	}
	public int getIndustryCustomSubC() {
		return industryCustomSubC;
	}
	public void setMainChargeC(String mainChargeC) {
		this.mainChargeC = mainChargeC;
	}
	public String getMainChargeC() {
		return mainChargeC;
	}
	public void setMarriedC(int marriedC) {
		this.marriedC = marriedC;
	}
	public int getMarriedC() {
		return marriedC;
	}
	public void setMobilePhoneC(String mobilePhoneC) {
		this.mobilePhoneC = mobilePhoneC;
	}
	public String getMobilePhoneC() {
		return mobilePhoneC;
	}
	public void setModifyOwner(String modifyOwner) {
		this.modifyOwner = modifyOwner;
	}
	public String getModifyOwner() {
		return modifyOwner;
	}
	public void setProbabilityC(int probabilityC) {
		this.probabilityC = probabilityC;
	}
	public int getProbabilityC() {
		return probabilityC;
	}
	public void setProofNumC(String proofNumC) {
		this.proofNumC = proofNumC;
	}
	public String getProofNumC() {
		return proofNumC;
	}
	public void setSchoolingField1C(int schoolingField1C) {
		this.schoolingField1C = schoolingField1C;
	}
	public int getSchoolingField1C() {
		return schoolingField1C;
	}
	public void setSignificanceC(int significanceC) {
		this.significanceC = significanceC;
	}
	public int getSignificanceC() {
		return significanceC;
	}
	public void setStartYearShC(String startYearShC) {
		this.startYearShC = startYearShC;
	}
	public String getStartYearShC() {
		return startYearShC;
	}
	public void setTel1C(String tel1C) {
		this.tel1C = tel1C;
	}
	public String getTel1C() {
		return tel1C;
	}
	public void setTel2C(String tel2C) {
		this.tel2C = tel2C;
	}
	public String getTel2C() {
		return tel2C;
	}
	/**
	 * Accepts any int; no set of allowed types is enforced.
	 */
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void setViceCharge1C(String viceCharge1C) {
		this.viceCharge1C = viceCharge1C;
	}
	public String getViceCharge1C() {
		return viceCharge1C;
	}
	public void setViceCharge2C(String viceCharge2C) {
		this.viceCharge2C = viceCharge2C;
	}
	public String getViceCharge2C() {
		// Returns null until setViceCharge2C is called.
		return viceCharge2C;
	}

}
