/*
 * Serializable record of one owned machine, tied to a customer by local and server ids. It carries
 * machine codes, model, tonnage, purchase and production years, serial number and working hours
 * (each with a companion string), evaluation codes, two price estimates and fourteen generic
 * filler strings. Every accessor only stores or returns its field. Nothing here converts,
 * validates or cross-checks values, so any rule linking fields lives with the callers.
 */
package com.brilavia.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 保有机械
 */
public class OwnMachine implements Serializable {

	/**
	 * Serialization version id; if it changes, instances serialized under the old value can no
	 * longer be read back.
	 */
	private static final long serialVersionUID = 943694708199288755L;

	// 本地ID
	private int id;
	// 客户本地ID
	private int cId;
	// 服务端ID
	private int createId;
	// 客户ID
	private String customerId;
	// 原客户ID
	private String oldCustomerId;
	// 创建时间
	private Date createDate;
	// 修改时间
	private Date modifyDate;
	// 保存时间
	private Date saveDate;
	// 产品类型
	private short productType;
	// 品牌
	private short maker;
	// 机型
	private String type;
	// 吨位
	private short tonLevelType;
	// 购买年份
	private String purchasedYear;
	// 备注
	private String comments;
	// 集计品牌
	private short syuukeiMaker;
	// 机械ID
	private String machineId;
	/**
	 * Fourteen string fields given no meaning in this class. Each is null until set and only
	 * passes through its getter and setter, so callers define their use entirely.
	 */
	private String filler1;
	private String filler2;
	private String filler3;
	private String filler4;
	private String filler5;
	private String filler6;
	private String filler7;
	private String filler8;
	private String filler9;
	private String filler10;
	private String filler11;
	private String filler12;
	private String filler13;
	private String filler14;
	// 机号
	private String machine_SN;
	/**
	 * Kept as a separate string beside machine_SN, and nothing here ties the two together, so
	 * setting one leaves the other unchanged. The produced-year and working-hours fields follow
	 * the same pattern.
	 */
	private String machine_SN_Confirmable;
	// 出厂年份
	private String produced_Year;
	private String produced_Year_Confirmable;
	// 工作小时
	private String working_Hours;
	private String working_Hours_Confirmable;
	/**
	 * These flags are strings, not booleans, so callers compare text and must treat null as unset.
	 */
	private String is_Original;
	private String is_SecondHand_Machine;
	/**
	 * Stored as plain strings with no format or range check.
	 */
	private String evaluate_Overall;
	private String evaluate_User_Id;
	// 评估编号
	private String evlCode;
	// 评估日期
	private String evlDt;
	// 经理估价
	private double priceMgr;
	// 公司估价
	private double priceHcs;

	/**
	 * The local id reads as 0 until set, as do cId and createId.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getcId() {
		return cId;
	}

	public void setcId(int cId) {
		this.cId = cId;
	}

	public int getCreateId() {
		return createId;
	}

	public void setCreateId(int createId) {
		this.createId = createId;
	}

	/**
	 * customerId is a string here while cId and createId are ints; the two kinds of id are set
	 * independently.
	 */
	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getOldCustomerId() {
		return oldCustomerId;
	}

	public void setOldCustomerId(String oldCustomerId) {
		this.oldCustomerId = oldCustomerId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * Stores the given Date object itself, so a caller that later mutates it also changes this
	 * record; the modify and save dates work the same way.
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	public Date getSaveDate() {
		return saveDate;
	}

	public void setSaveDate(Date saveDate) {
		this.saveDate = saveDate;
	}

	/**
	 * These codes are shorts, so an unset product type, maker, tonLevelType or syuukeiMaker reads
	 * as 0.
	 */
	public short getProductType() {
		return productType;
	}

	public void setProductType(short productType) {
		this.productType = productType;
	}

	public short getMaker() {
		return maker;
	}

	public void setMaker(short maker) {
		this.maker = maker;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public short getTonLevelType() {
		return tonLevelType;
	}

	public void setTonLevelType(short tonLevelType) {
		this.tonLevelType = tonLevelType;
	}

	/**
	 * The year is kept as text, so any numeric comparison needs parsing first; produced_Year and
	 * evlDt are strings too.
	 */
	public String getPurchasedYear() {
		return purchasedYear;
	}

	public void setPurchasedYear(String purchasedYear) {
		this.purchasedYear = purchasedYear;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public short getSyuukeiMaker() {
		return syuukeiMaker;
	}

	public void setSyuukeiMaker(short syuukeiMaker) {
		this.syuukeiMaker = syuukeiMaker;
	}

	public String getMachineId() {
		return machineId;
	}

	public void setMachineId(String machineId) {
		this.machineId = machineId;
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

	public String getFiller3() {
		return filler3;
	}

	public void setFiller3(String filler3) {
		this.filler3 = filler3;
	}

	public String getFiller4() {
		return filler4;
	}

	public void setFiller4(String filler4) {
		this.filler4 = filler4;
	}

	public String getFiller5() {
		return filler5;
	}

	public void setFiller5(String filler5) {
		this.filler5 = filler5;
	}

	public String getFiller6() {
		return filler6;
	}

	public void setFiller6(String filler6) {
		this.filler6 = filler6;
	}

	public String getFiller7() {
		return filler7;
	}

	public void setFiller7(String filler7) {
		this.filler7 = filler7;
	}

	public String getFiller8() {
		return filler8;
	}

	public void setFiller8(String filler8) {
		this.filler8 = filler8;
	}

	public String getFiller9() {
		return filler9;
	}

	public void setFiller9(String filler9) {
		this.filler9 = filler9;
	}

	public String getFiller10() {
		return filler10;
	}

	public void setFiller10(String filler10) {
		this.filler10 = filler10;
	}

	public String getFiller11() {
		return filler11;
	}

	public void setFiller11(String filler11) {
		this.filler11 = filler11;
	}

	public String getFiller12() {
		return filler12;
	}

	public void setFiller12(String filler12) {
		this.filler12 = filler12;
	}

	public String getFiller13() {
		return filler13;
	}

	public void setFiller13(String filler13) {
		this.filler13 = filler13;
	}

	public String getFiller14() {
		return filler14;
	}

	public void setFiller14(String filler14) {
		this.filler14 = filler14;
	}

	/**
	 * Accessor names mirror the underscored field names, so any rename should change field and
	 * accessors together.
	 */
	public String getMachine_SN() {
		return machine_SN;
	}

	public void setMachine_SN(String machine_SN) {
		this.machine_SN = machine_SN;
	}

	public String getMachine_SN_Confirmable() {
		return machine_SN_Confirmable;
	}

	public void setMachine_SN_Confirmable(String machine_SN_Confirmable) {
		this.machine_SN_Confirmable = machine_SN_Confirmable;
	}

	public String getProduced_Year() {
		return produced_Year;
	}

	public void setProduced_Year(String produced_Year) {
		this.produced_Year = produced_Year;
	}

	public String getProduced_Year_Confirmable() {
		return produced_Year_Confirmable;
	}

	public void setProduced_Year_Confirmable(String produced_Year_Confirmable) {
		this.produced_Year_Confirmable = produced_Year_Confirmable;
	}

	/**
	 * Working hours stay a string, so values like "1,200" or empty text reach callers unparsed.
	 */
	public String getWorking_Hours() {
		return working_Hours;
	}

	public void setWorking_Hours(String working_Hours) {
		this.working_Hours = working_Hours;
	}

	public String getWorking_Hours_Confirmable() {
		return working_Hours_Confirmable;
	}

	public void setWorking_Hours_Confirmable(String working_Hours_Confirmable) {
		this.working_Hours_Confirmable = working_Hours_Confirmable;
	}

	public String getIs_Original() {
		return is_Original;
	}

	public void setIs_Original(String is_Original) {
		this.is_Original = is_Original;
	}

	public String getIs_SecondHand_Machine() {
		return is_SecondHand_Machine;
	}

	public void setIs_SecondHand_Machine(String is_SecondHand_Machine) {
		this.is_SecondHand_Machine = is_SecondHand_Machine;
	}

	public String getEvaluate_Overall() {
		return evaluate_Overall;
	}

	public void setEvaluate_Overall(String evaluate_Overall) {
		this.evaluate_Overall = evaluate_Overall;
	}

	public String getEvaluate_User_Id() {
		return evaluate_User_Id;
	}

	public void setEvaluate_User_Id(String evaluate_User_Id) {
		this.evaluate_User_Id = evaluate_User_Id;
	}

	/**
	 * The evaluation code and date are free text; no format is checked on set.
	 */
	public String getEvlCode() {
		return evlCode;
	}

	public void setEvlCode(String evlCode) {
		this.evlCode = evlCode;
	}

	public String getEvlDt() {
		return evlDt;
	}

	public void setEvlDt(String evlDt) {
		this.evlDt = evlDt;
	}

	/**
	 * Prices are doubles defaulting to 0.0, so an unset price cannot be told apart from a zero
	 * estimate, and binary floating point may hold amounts like 0.1 inexactly.
	 */
	public double getPriceMgr() {
		return priceMgr;
	}

	public void setPriceMgr(double priceMgr) {
		this.priceMgr = priceMgr;
	}

	public double getPriceHcs() {
		return priceHcs;
	}

	public void setPriceHcs(double priceHcs) {
		this.priceHcs = priceHcs;
	}

}
