/*
 * Holds one machine record for a customer as a serializable bean: maker and type codes, production
 * and purchase details, serial number, working hours, condition fields and audit dates. Each
 * accessor reads or writes its field directly, with no validation or conversion between the mixed
 * String, Date, int and short types. Several values sit next to a short companion field with
 * Confirmable in its name, and each of the two is set on its own.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; adding,
 * removing or retyping a member changes it and makes earlier serialized instances unreadable.
 */
public class TOwnmachineInfo implements Serializable  {
	
	/**
	 * Creation and modification dates are plain strings while purchasedYearC is a Date, so their
	 * format is whatever the caller supplies.
	 */
	private String createDate;
	
	/**
	 * Primitive int and short fields default to 0 when never set, so a zero here cannot be told
	 * apart from an unset value. customerId is an int, whereas TCustomerWeb stores customerId as a
	 * String, so moving values between them needs parsing or formatting.
	 */
	private int customerId;
	
	private String makerC;
	
	private Date purchasedYearC;
	
	private String typeC;
	
	private int id;
	
	private short syuukeiMakerC;
	
	private short tonType;
	
	private short productType;
	
	private String modelNotes;
	
	private String machineCode;
	
	private short delFlag;
	
	/**
	 * The accessors getMachindSn and setMachindSn make the bean property name machindSn, so
	 * renaming the field and its accessors changes the name seen by property-based mapping.
	 */
	private String machindSn;
	
	private short machineSNConfirmable;
	
	private short isOriginal;
	
	private String producedYear;
	
	private short producedYearConfirmable; 
	
	private int workingHours;
	
	private short workingHoursConfirmable;
	
	private String evaluateOverall;
	
	/**
	 * Stored as a String, unlike isOriginal, which is a short.
	 */
	private String isSecondHandMachine;
	
	private String modifyDate;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public String getMakerC() {
		return makerC;
	}

	public void setMakerC(String makerC) {
		this.makerC = makerC;
	}

	public Date getPurchasedYearC() {
		return purchasedYearC;
	}

	public void setPurchasedYearC(Date purchasedYearC) {
		this.purchasedYearC = purchasedYearC;
	}

	public String getTypeC() {
		return typeC;
	}

	public void setTypeC(String typeC) {
		this.typeC = typeC;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public short getSyuukeiMakerC() {
		return syuukeiMakerC;
	}

	public void setSyuukeiMakerC(short syuukeiMakerC) {
		this.syuukeiMakerC = syuukeiMakerC;
	}

	public short getTonType() {
		return tonType;
	}

	public void setTonType(short tonType) {
		this.tonType = tonType;
	}

	public short getProductType() {
		return productType;
	}

	public void setProductType(short productType) {
		this.productType = productType;
	}

	public String getModelNotes() {
		return modelNotes;
	}

	public void setModelNotes(String modelNotes) {
		this.modelNotes = modelNotes;
	}

	public String getMachineCode() {
		return machineCode;
	}

	public void setMachineCode(String machineCode) {
		this.machineCode = machineCode;
	}

	public short getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(short delFlag) {
		this.delFlag = delFlag;
	}

	public String getMachindSn() {
		return machindSn;
	}

	public void setMachindSn(String machindSn) {
		this.machindSn = machindSn;
	}

	public short getMachineSNConfirmable() {
		return machineSNConfirmable;
	}

	public void setMachineSNConfirmable(short machineSNConfirmable) {
		this.machineSNConfirmable = machineSNConfirmable;
	}

	public short getIsOriginal() {
		return isOriginal;
	}

	public void setIsOriginal(short isOriginal) {
		this.isOriginal = isOriginal;
	}

	public String getProducedYear() {
		return producedYear;
	}

	public void setProducedYear(String producedYear) {
		this.producedYear = producedYear;
	}

	public short getProducedYearConfirmable() {
		return producedYearConfirmable;
	}

	public void setProducedYearConfirmable(short producedYearConfirmable) {
		this.producedYearConfirmable = producedYearConfirmable;
	}

	public int getWorkingHours() {
		return workingHours;
	}

	public void setWorkingHours(int workingHours) {
		this.workingHours = workingHours;
	}

	public short getWorkingHoursConfirmable() {
		return workingHoursConfirmable;
	}

	public void setWorkingHoursConfirmable(short workingHoursConfirmable) {
		this.workingHoursConfirmable = workingHoursConfirmable;
	}

	public String getEvaluateOverall() {
		return evaluateOverall;
	}

	public void setEvaluateOverall(String evaluateOverall) {
		this.evaluateOverall = evaluateOverall;
	}

	public String getIsSecondHandMachine() {
		return isSecondHandMachine;
	}

	public void setIsSecondHandMachine(String isSecondHandMachine) {
		this.isSecondHandMachine = isSecondHandMachine;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}
}
