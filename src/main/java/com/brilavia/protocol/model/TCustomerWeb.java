package com.brilavia.protocol.model;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a member changes it, and instances serialized by another build then fail to
 * deserialize.
 */
public class TCustomerWeb implements Serializable {
    /**
     * customerId is a String here, whereas TOwnmachineInfo holds customerId as an int. Any
     * conversion between the two is left to the caller.
     */
    private String customerId;
    private String accountName;
    private String createOwner;
    /**
     * Every Date field in this class is stored and returned by reference, not copied. A caller
     * that mutates a Date after setting it, or one obtained from a getter, changes this object as
     * well.
     */
    private Date createDate;
    /**
     * createId is an Integer, so null means it was never set. The short fields below start at 0,
     * so an unset short cannot be told apart from a real 0.
     */
    private Integer createId;
    private String modifyOwner;
    private Date modifyDate;
    /**
     * importFlag, exportFlag and the other coded shorts have no range check, so the setters accept
     * any short, including negative values.
     */
    private short importFlag;
    private short exportFlag;
    private short delFlag;
    private short genderC;
    private short type;
    private short accountClassC;
    private short deliveryDivisionC;
    private String tel1C;
    private String tel2C;
    private String emailC;
    private String mobilePhoneC;
    private String address11C;
    private String address12C;
    private String address13C;
    private String address14C;
    private String address15C;
    private String startYearShC;
    private String description;
    /**
     * Filler1 and Filler2 start with a capital letter, yet getFiller1/setFiller1 and
     * getFiller2/setFiller2 expose them as bean properties filler1 and filler2. Binding by field
     * name sees the capitalised names.
     */
    private String Filler1;
    private String Filler2;
    private String sortKey;

    /**
     * saveTime is independent of createDate and modifyDate, and nothing in this class keeps the
     * three in step.
     */
    private Date saveTime;

    private short schoolingField1C;

    private String proofNumC;

    private short industryCustomMainC;

    private String viceCharge2C;

    private String viceCharge1C;

    private String mainChargeC;

    private String familyRegisterAddressC;

    /**
     * birthdayC is a String, as is startYearShC, so no date or year format is checked when they
     * are set.
     */
    private String birthdayC;

    private short significanceC;

    private short probabilityC;

    private short marriedC;

    private short expectionC;

    private short creditDegreeC;

    private short industryCustomSubC;

    // 扩展字段
    private String qryTags;

    /**
     * Each tag group (qryTags and setTags) keeps its own create and modify owner and time. These
     * are separate from the customer-level createOwner, modifyOwner and modifyDate, and setting
     * one never updates the others.
     */
    private String qryTagsModifyOwner;

    private Date qryTagsModifyTime;

    private String qryTagsCreateOwner;

    private Date qryTagsCreateTime;

    private String qryTagsFiller1;

    private String qryTagsFiller2;

    private String setTags;

    private String setTagsModifyOwner;

    private Date setTagsModifyTime;

    private String setTagsCreateOwner;

    private Date setTagsCreateTime;

    private String setTagsFiller1;

    private String setTagsFiller2;

    /**
     * @return the creditDegreeC
     */
    public short getCreditDegreeC() {
        return creditDegreeC;
    }

    /**
     * @param creditDegreeC the creditDegreeC to set
     */
    public void setCreditDegreeC(short creditDegreeC) {
        this.creditDegreeC = creditDegreeC;
    }

    /**
     * @return the Filler1
     */
    public String getFiller1() {
        return Filler1;
    }

    /**
     * @param filler1 the Filler1 to set
     */
    public void setFiller1(String filler1) {
        Filler1 = filler1;
    }

    /**
     * @return the Filler2
     */
    public String getFiller2() {
        return Filler2;
    }

    /**
     * @param filler2 the Filler2 to set
     */
    public void setFiller2(String filler2) {
        Filler2 = filler2;
    }

    /**
     * @return the sortKey
     */
    public String getSortKey() {
        return sortKey;
    }

    /**
     * @return the qryTagsCreateTime
     */
    public Date getQryTagsCreateTime() {
        return qryTagsCreateTime;
    }

    /**
     * @param qryTagsCreateTime the qryTagsCreateTime to set
     */
    public void setQryTagsCreateTime(Date qryTagsCreateTime) {
        this.qryTagsCreateTime = qryTagsCreateTime;
    }

    /**
     * @return the qryTagsModifyTime
     */
    public Date getQryTagsModifyTime() {
        return qryTagsModifyTime;
    }

    /**
     * @param qryTagsModifyTime the qryTagsModifyTime to set
     */
    public void setQryTagsModifyTime(Date qryTagsModifyTime) {
        this.qryTagsModifyTime = qryTagsModifyTime;
    }

    /**
     * @return the setTags
     */
    public String getSetTags() {
        return setTags;
    }

    /**
     * @param setTags the setTags to set
     */
    public void setSetTags(String setTags) {
        this.setTags = setTags;
    }

    /**
     * @return the setTagsCreateOwner
     */
    public String getSetTagsCreateOwner() {
        return setTagsCreateOwner;
    }

    /**
     * @param setTagsCreateOwner the setTagsCreateOwner to set
     */
    public void setSetTagsCreateOwner(String setTagsCreateOwner) {
        this.setTagsCreateOwner = setTagsCreateOwner;
    }

    /**
     * @return the setTagsCreateTime
     */
    public Date getSetTagsCreateTime() {
        return setTagsCreateTime;
    }

    /**
     * @param setTagsCreateTime the setTagsCreateTime to set
     */
    public void setSetTagsCreateTime(Date setTagsCreateTime) {
        this.setTagsCreateTime = setTagsCreateTime;
    }

    /**
     * @return the setTagsModifyOwner
     */
    public String getSetTagsModifyOwner() {
        return setTagsModifyOwner;
    }

    /**
     * @param setTagsModifyOwner the setTagsModifyOwner to set
     */
    public void setSetTagsModifyOwner(String setTagsModifyOwner) {
        this.setTagsModifyOwner = setTagsModifyOwner;
    }

    /**
     * @return the setTagsModifyTime
     */
    public Date getSetTagsModifyTime() {
        return setTagsModifyTime;
    }

    /**
     * @param setTagsModifyTime the setTagsModifyTime to set
     */
    public void setSetTagsModifyTime(Date setTagsModifyTime) {
        this.setTagsModifyTime = setTagsModifyTime;
    }

    /**
     * @param sortKey the sortKey to set
     */
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * CreateId getter method
     *
     * @return Integer
     */
    public Integer getCreateId() {
        return this.createId;
    }

    /**
     * CreateId setter method
     *
     * @param createId
     */
    public void setCreateId(final Integer createId) {
        // A null createId is accepted and stored as is.
        this.createId = createId;
    }

    /**
     * customerId getter method
     *
     * @return String
     */
    public String getCustomerId() {
        return this.customerId;
    }

    /**
     * customerId setter method
     *
     * @param customerId
     */
    public void setCustomerId(final String customerId) {
        this.customerId = customerId;
    }

    /**
     * importFlag getter method
     *
     * @return short
     */
    public short getImportFlag() {
        return this.importFlag;
    }

    /**
     * importFlag setter method
     *
     * @param importFlag
     */
    public void setImportFlag(final short importFlag) {
        this.importFlag = importFlag;
    }

    /**
     * exportFlag getter method
     *
     * @return short
     */
    public short getExportFlag() {
        return this.exportFlag;
    }

    /**
     * exportFlag setter method
     *
     * @param exportFlag
     */
    public void setExportFlag(final short exportFlag) {
        this.exportFlag = exportFlag;
    }

    /**
     * CreateDate getter method
     *
     * @return Date
     */
    public Date getCreateDate() {
        return this.createDate;
    }

    /**
     * CreateDate setter method
     *
     * @param createDate
     */
    public void setCreateDate(final Date createDate) {
        this.createDate = createDate;
    }

    /**
     * createOwner getter method
     *
     * @return String
     */
    public String getCreateOwner() {
        return this.createOwner;
    }

    /**
     * createOwner setter method
     *
     * @param createOwner
     */
    public void setCreateOwner(final String createOwner) {
        this.createOwner = createOwner;
    }

    /**
     * ModifyDate getter method
     *
     * @return Date
     */
    public Date getModifyDate() {
        return this.modifyDate;
    }

    /**
     * ModifyDate setter method
     *
     * @param modifyDate
     */
    public void setModifyDate(final Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    /**
     * modifyOwner getter method
     *
     * @return String
     */
    public String getModifyOwner() {
        return this.modifyOwner;
    }

    /**
     * modifyOwner setter method
     *
     * @param modifyOwner
     */
    public void setModifyOwner(final String modifyOwner) {
        this.modifyOwner = modifyOwner;
    }

    /**
     * delFlag getter method
     *
     * @return short
     */
    public short getDelFlag() {
        return this.delFlag;
    }

    /**
     * delFlag setter method
     *
     * @param delFlag
     */
    public void setDelFlag(final short delFlag) {
        this.delFlag = delFlag;
    }

    /**
     * accountName getter method
     *
     * @return String
     */
    public String getAccountName() {
        return this.accountName;
    }

    /**
     * accountName setter method
     *
     * @param accountName
     */
    public void setAccountName(final String accountName) {
        this.accountName = accountName;
    }

    /**
     * mobilePhoneC getter method
     *
     * @return String
     */
    public String getMobilePhoneC() {
        return this.mobilePhoneC;
    }

    /**
     * mobilePhoneC setter method
     *
     * @param mobilePhoneC
     */
    public void setMobilePhoneC(final String mobilePhoneC) {
        this.mobilePhoneC = mobilePhoneC;
    }

    /**
     * type getter method
     *
     * @return short
     */
    public short getType() {
        return this.type;
    }

    /**
     * type setter method
     *
     * @param type
     */
    public void setType(final short type) {
        this.type = type;
    }

    /**
     * tel1C getter method
     *
     * @return String
     */
    public String getTel1C() {
        return this.tel1C;
    }

    /**
     * tel1C setter method
     *
     * @param tel1C
     */
    public void setTel1C(final String tel1C) {
        this.tel1C = tel1C;
    }

    /**
     * tel2C getter method
     *
     * @return String
     */
    public String getTel2C() {
        return this.tel2C;
    }

    /**
     * tel2C setter method
     *
     * @param tel2C
     */
    public void setTel2C(final String tel2C) {
        this.tel2C = tel2C;
    }

    /**
     * emailC getter method
     *
     * @return String
     */
    public String getEmailC() {
        return this.emailC;
    }

    /**
     * emailC setter method
     *
     * @param emailC
     */
    public void setEmailC(final String emailC) {
        this.emailC = emailC;
    }

    /**
     * address11C getter method
     *
     * @return String
     */
    public String getAddress11C() {
        return this.address11C;
    }

    /**
     * address11C setter method
     *
     * @param address11C
     */
    public void setAddress11C(final String address11C) {
        this.address11C = address11C;
    }

    /**
     * address12C getter method
     *
     * @return String
     */
    public String getAddress12C() {
        return this.address12C;
    }

    /**
     * address12C setter method
     *
     * @param address12C
     */
    public void setAddress12C(final String address12C) {
        this.address12C = address12C;
    }

    /**
     * address13C getter method
     *
     * @return String
     */
    public String getAddress13C() {
        return this.address13C;
    }

    /**
     * address13C setter method
     *
     * @param address13C
     */
    public void setAddress13C(final String address13C) {
        this.address13C = address13C;
    }

    /**
     * address14C getter method
     *
     * @return String
     */
    public String getAddress14C() {
        return this.address14C;
    }

    /**
     * address14C setter method
     *
     * @param address14C
     */
    public void setAddress14C(final String address14C) {
        this.address14C = address14C;
    }

    /**
     * address15C getter method
     *
     * @return String
     */
    public String getAddress15C() {
        return this.address15C;
    }

    /**
     * address15C setter method
     *
     * @param address15C
     */
    public void setAddress15C(final String address15C) {
        this.address15C = address15C;
    }

    /**
     * deliveryDivisionC getter method
     *
     * @return short
     */
    public short getDeliveryDivisionC() {
        return this.deliveryDivisionC;
    }

    /**
     * deliveryDivisionC setter method
     *
     * @param deliveryDivisionC
     */
    public void setDeliveryDivisionC(final short deliveryDivisionC) {
        this.deliveryDivisionC = deliveryDivisionC;
    }

    /**
     * birthdayC getter method
     *
     * @return String
     */
    public String getBirthdayC() {
        return this.birthdayC;
    }

    /**
     * birthdayC setter method
     *
     * @param birthdayC
     */
    public void setBirthdayC(final String birthdayC) {
        this.birthdayC = birthdayC;
    }

    /**
     * accountClassC getter method
     *
     * @return short
     */
    public short getAccountClassC() {
        return this.accountClassC;
    }

    /**
     * accountClassC setter method
     *
     * @param accountClassC
     */
    public void setAccountClassC(final short accountClassC) {
        this.accountClassC = accountClassC;
    }

    /**
     * schoolingField1C getter method
     *
     * @return short
     */
    public short getSchoolingField1C() {
        return this.schoolingField1C;
    }

    /**
     * schoolingField1C setter method
     *
     * @param schoolingField1C
     */
    public void setSchoolingField1C(final short schoolingField1C) {
        this.schoolingField1C = schoolingField1C;
    }

    /**
     * familyRegisterAddressC getter method
     *
     * @return String
     */
    public String getFamilyRegisterAddressC() {
        return this.familyRegisterAddressC;
    }

    /**
     * familyRegisterAddressC setter method
     *
     * @param familyRegisterAddressC
     */
    public void setFamilyRegisterAddressC(final String familyRegisterAddressC) {
        this.familyRegisterAddressC = familyRegisterAddressC;
    }

    /**
     * genderC getter method
     *
     * @return short
     */
    public short getGenderC() {
        return this.genderC;
    }

    /**
     * genderC setter method
     *
     * @param genderC
     */
    public void setGenderC(final short genderC) {
        this.genderC = genderC;
    }

    /**
     * marriedC getter method
     *
     * @return short
     */
    public short getMarriedC() {
        return this.marriedC;
    }

    /**
     * marriedC setter method
     *
     * @param marriedC
     */
    public void setMarriedC(final short marriedC) {
        this.marriedC = marriedC;
    }

    /**
     * proofNumC getter method
     *
     * @return String
     */
    public String getProofNumC() {
        return this.proofNumC;
    }

    /**
     * proofNumC setter method
     *
     * @param proofNumC
     */
    public void setProofNumC(final String proofNumC) {
        this.proofNumC = proofNumC;
    }

    /**
     * probabilityC getter method
     *
     * @return short
     */
    public short getProbabilityC() {
        return this.probabilityC;
    }

    /**
     * probabilityC setter method
     *
     * @param probabilityC
     */
    public void setProbabilityC(final short probabilityC) {
        this.probabilityC = probabilityC;
    }

    /**
     * significanceC getter method
     *
     * @return short
     */
    public short getSignificanceC() {
        return this.significanceC;
    }

    /**
     * significanceC setter method
     *
     * @param significanceC
     */
    public void setSignificanceC(final short significanceC) {
        this.significanceC = significanceC;
    }

    /**
     * expectionC getter method
     *
     * @return short
     */
    public short getExpectionC() {
        return this.expectionC;
    }

    /**
     * expectionC setter method
     *
     * @param expectionC
     */
    public void setExpectionC(final short expectionC) {
        this.expectionC = expectionC;
    }

    /**
     * industryCustomMainC getter method
     *
     * @return short
     */
    public short getIndustryCustomMainC() {
        return this.industryCustomMainC;
    }

    /**
     * industryCustomMainC setter method
     *
     * @param industryCustomMainC
     */
    public void setIndustryCustomMainC(final short industryCustomMainC) {
        this.industryCustomMainC = industryCustomMainC;
    }

    /**
     * industryCustomSubC getter method
     *
     * @return short
     */
    public short getIndustryCustomSubC() {
        return this.industryCustomSubC;
    }

    /**
     * industryCustomSubC setter method
     *
     * @param industryCustomSubC
     */
    public void setIndustryCustomSubC(final short industryCustomSubC) {
        this.industryCustomSubC = industryCustomSubC;
    }

    /**
     * startYearShC getter method
     *
     * @return String
     */
    public String getStartYearShC() {
        return this.startYearShC;
    }

    /**
     * startYearShC setter method
     *
     * @param startYearShC
     */
    public void setStartYearShC(final String startYearShC) {
        this.startYearShC = startYearShC;
    }

    /**
     * mainChargeC getter method
     *
     * @return String
     */
    public String getMainChargeC() {
        return this.mainChargeC;
    }

    /**
     * mainChargeC setter method
     *
     * @param mainChargeC
     */
    public void setMainChargeC(final String mainChargeC) {
        this.mainChargeC = mainChargeC;
    }

    /**
     * viceCharge1C getter method
     *
     * @return String
     */
    public String getViceCharge1C() {
        return this.viceCharge1C;
    }

    /**
     * viceCharge1C setter method
     *
     * @param viceCharge1C
     */
    public void setViceCharge1C(final String viceCharge1C) {
        this.viceCharge1C = viceCharge1C;
    }

    /**
     * viceCharge2C getter method
     *
     * @return String
     */
    public String getViceCharge2C() {
        return this.viceCharge2C;
    }

    /**
     * viceCharge2C setter method
     *
     * @param viceCharge2C
     */
    public void setViceCharge2C(final String viceCharge2C) {
        this.viceCharge2C = viceCharge2C;
    }

    /**
     * description getter method
     *
     * @return String
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * description setter method
     *
     * @param description
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * SaveTime getter method
     *
     * @return Date
     */
    public Date getSaveTime() {
        return this.saveTime;
    }

    /**
     * SaveTime setter method
     *
     * @param saveTime
     */
    public void setSaveTime(final Date saveTime) {
        this.saveTime = saveTime;
    }

    /**
     * qryTags getter method
     *
     * @return String
     */
    public String getQryTags() {
        return this.qryTags;
    }

    /**
     * qryTags setter method
     *
     * @param qryTags
     */
    public void setQryTags(final String qryTags) {
        this.qryTags = qryTags;
    }

    /**
     * qryTagsCreateOwner getter method
     *
     * @return String
     */
    public String getQryTagsCreateOwner() {
        return this.qryTagsCreateOwner;
    }

    /**
     * qryTagsCreateOwner setter method
     *
     * @param qryTagsCreateOwner
     */
    public void setQryTagsCreateOwner(final String qryTagsCreateOwner) {
        this.qryTagsCreateOwner = qryTagsCreateOwner;
    }

    /**
     * qryTagsModifyOwner getter method
     *
     * @return String
     */
    public String getQryTagsModifyOwner() {
        return this.qryTagsModifyOwner;
    }

    /**
     * qryTagsModifyOwner setter method
     *
     * @param qryTagsModifyOwner
     */
    public void setQryTagsModifyOwner(final String qryTagsModifyOwner) {
        this.qryTagsModifyOwner = qryTagsModifyOwner;
    }

    /**
     * getQryTagsFiller1 getter method
     *
     * @return String
     */
    public String getQryTagsFiller1() {
        return this.qryTagsFiller1;
    }

    /**
     * qryTagsFiller1 setter method
     *
     * @param qryTagsFiller1
     */
    public void setQryTagsFiller1(final String qryTagsFiller1) {
        this.qryTagsFiller1 = qryTagsFiller1;
    }

    /**
     * qryTagsFiller2 getter method
     *
     * @return String
     */
    public String getQryTagsFiller2() {
        return this.qryTagsFiller2;
    }

    /**
     * qryTagsFiller2 setter method
     *
     * @param qryTagsFiller2
     */
    public void setQryTagsFiller2(final String qryTagsFiller2) {
        this.qryTagsFiller2 = qryTagsFiller2;
    }

    /**
     * getSetTagsFiller1 getter method
     *
     * @return String
     */
    public String getSetTagsFiller1() {
        return this.setTagsFiller1;
    }

    /**
     * setTagsFiller1 setter method
     *
     * @param setTagsFiller1
     */
    public void setSetTagsFiller1(final String setTagsFiller1) {
        this.setTagsFiller1 = setTagsFiller1;
    }

    /**
     * setTagsFiller2 getter method
     *
     * @return String
     */
    public String getSetTagsFiller2() {
        return this.setTagsFiller2;
    }

    /**
     * setTagsFiller2 setter method
     *
     * @param setTagsFiller2
     */
    public void setSetTagsFiller2(final String setTagsFiller2) {
        this.setTagsFiller2 = setTagsFiller2;
    }
}
