/*
 * Records one update to an evaluation: which evaluation, who updated it, when, what changed and a
 * numeric result, all held as plain serializable fields with a getter and setter each.
 */
package com.brilavia.model;

import java.io.Serializable;

/**
 * 新评估单更新历史表实体
 * 
 */

public class EvaluateHistoryEntity implements Serializable {
	/**
	 * This number matches the one in EvaluateInfoEntity, which is allowed because Java checks the
	 * version separately for each class during deserialization.
	 */
	private static final long serialVersionUID = -5432622324555329283L;

	/**
	 * 评估ID
	 */
	private String evlCode;
	/**
	 * 更新人员
	 */
	private String upName;
	/**
	 * 更新结果
	 */
	private int upResult;
	/**
	 * 更新日期
	 */
	private String upDate;
	/**
	 * 更新内容
	 */
	private String upContent;

	public String getEvlCode() {
		return evlCode;
	}

	public void setEvlCode(String evlCode) {
		this.evlCode = evlCode;
	}

	public String getUpName() {
		return upName;
	}

	public void setUpName(String upName) {
		this.upName = upName;
	}

	/**
	 * The result is a primitive int and reads 0 until it is set.
	 */
	public int getUpResult() {
		return upResult;
	}

	public void setUpResult(int upResult) {
		this.upResult = upResult;
	}

	public String getUpDate() {
		return upDate;
	}

	public void setUpDate(String upDate) {
		this.upDate = upDate;
	}

	public String getUpContent() {
		return upContent;
	}

	public void setUpContent(String upContent) {
		this.upContent = upContent;
	}

}
