/*
 * Serializable value object holding a name and six string slots, each read and written directly
 * with no conversion. No serialVersionUID is declared, so Java computes one from the class shape,
 * and adding or removing a field changes it and breaks reading instances serialized earlier.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;

/**
 * 公告内容
 *
 */
public class BulletinContent implements Serializable {
	private String name;

	/**
	 * The six filed slots are independent; none is derived from another or from name, and each
	 * stays null until set.
	 */
	private String filed01;

	private String filed02;

	private String filed03;

	private String filed04;

	private String filed05;

	private String filed06;

	/**
	 * 取得名称
	 * @return
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 取得内容1
	 * @return
	 */
	public String getFiled01() {
		return filed01;
	}

	public void setFiled01(String filed01) {
		this.filed01 = filed01;
	}

	/**
	 * 取得内容2
	 * @return
	 */
	public String getFiled02() {
		return filed02;
	}

	public void setFiled02(String filed02) {
		this.filed02 = filed02;
	}

	/**
	 * 取得内容3
	 * @return
	 */
	public String getFiled03() {
		return filed03;
	}

	public void setFiled03(String filed03) {
		this.filed03 = filed03;
	}

	/**
	 * 取得内容4
	 * @return
	 */
	public String getFiled04() {
		return filed04;
	}

	public void setFiled04(String filed04) {
		this.filed04 = filed04;
	}

	/**
	 * 取得内容5
	 * @return
	 */
	public String getFiled05() {
		return filed05;
	}

	public void setFiled05(String filed05) {
		this.filed05 = filed05;
	}

	/**
	 * 取得内容6
	 * @return
	 */
	public String getFiled06() {
		return filed06;
	}

	public void setFiled06(String filed06) {
		this.filed06 = filed06;
	}
}
