/*
 * Mutable holder for one finance-calculation rate type: an id, a name, four rate values, a modify
 * date and a rounding flag, all stored and returned without parsing or checks.
 */
package com.brilavia.model;

/**
 * 金融计算的利率类型
 */
public class FinanceCalcRateTypeEntity {

	private String rateId;
	private String rateName;
	/**
	 * Rates are kept as text, so callers must parse them before arithmetic and handle null or
	 * non-numeric values themselves.
	 */
	private String shortRate;
	private String highRate;
	private String lowRate;
	private String otherRate;
	/**
	 * Plain string; no date format is enforced here.
	 */
	private String modifyDate;
	/**
	 * Defaults to false until set.
	 */
	private boolean roundFlag;

	public String getRateId() {
		return rateId;
	}

	public void setRateId(String rateId) {
		this.rateId = rateId;
	}

	public String getRateName() {
		return rateName;
	}

	public void setRateName(String rateName) {
		this.rateName = rateName;
	}

	public String getShortRate() {
		return shortRate;
	}

	public void setShortRate(String shortRate) {
		this.shortRate = shortRate;
	}

	public String getHighRate() {
		return highRate;
	}

	public void setHighRate(String highRate) {
		this.highRate = highRate;
	}

	public String getLowRate() {
		return lowRate;
	}

	public void setLowRate(String lowRate) {
		this.lowRate = lowRate;
	}

	public String getOtherRate() {
		return otherRate;
	}

	public void setOtherRate(String otherRate) {
		this.otherRate = otherRate;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public boolean isRoundFlag() {
		return roundFlag;
	}

	public void setRoundFlag(boolean roundFlag) {
		this.roundFlag = roundFlag;
	}

}
