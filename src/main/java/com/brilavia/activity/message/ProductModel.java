/*
 * Serializable product record holding id, brand, model and the isNew flag; ProductAdapter reads it
 * to fill one row.
 */
package com.brilavia.activity.message;

import java.io.Serializable;

/**
 * 对比用的产品（品牌、型号、产品ID）。
 * isNew：0 为最新机型，1 为浏览记录或检索结果。
 */
public class ProductModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String brand;
	private String model;
	/**
	 * 0 marks a latest model; any other value, such as 1 for history or search results, is shown
	 * without the marker.
	 */
	private int isNew;

	public ProductModel() {
	}

	public ProductModel(String id, String brand, String model, int isNew) {
		this.id = id;
		this.brand = brand;
		this.model = model;
		this.isNew = isNew;
	}

	/**
	 * Leaves id null and isNew 0, so a product built this way is shown with the new-model marker.
	 */
	public ProductModel(String brand, String model) {
		this.brand = brand;
		this.model = model;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
}
