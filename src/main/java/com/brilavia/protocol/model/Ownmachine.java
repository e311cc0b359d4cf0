/*
 * Describes one owned machine as a product type, brand, model, size code, purchase month as text,
 * notes and a save time, filled either field by field or all at once through the full constructor.
 */
package com.brilavia.protocol.model;

import java.util.Date;

public class Ownmachine {

    // 種別ID
    private short productType;

    // ブランド
    private short brand;

    // 機種
    private String models;

    // トンタイプ
    private short tonType;

    // 購買年月
    private String buyDate;

    // 機種備考
    private String modelNotes;

    // 保存日時
    private Date saveDate;
    
    /**
     * Leaves the short fields at 0 and the Strings and saveDate at null.
     */
    public Ownmachine() {
    	
    }

    /**
     * Assigns all seven fields in parameter order. productType, brand and tonType are all short,
     * so swapped arguments still compile and land in the wrong fields. super() only runs Object's
     * constructor.
     */
    public Ownmachine(short productType, short brand, String models,
    		short tonType,
    		String buyDate, String modelNotes, Date saveDate) {
		super();
		this.productType = productType;
		this.brand = brand;
		this.models = models;
		this.tonType = tonType;
		this.buyDate = buyDate;
		this.modelNotes = modelNotes;
		this.saveDate = saveDate;
	}

	public short getProductType() {
		return productType;
	}

	public void setProductType(short productType) {
		this.productType = productType;
	}

	public short getBrand() {
		return brand;
	}

	public void setBrand(short brand) {
		this.brand = brand;
	}

	public String getModels() {
		return models;
	}

	public void setModels(String models) {
		this.models = models;
	}

	public short getTonType() {
		return tonType;
	}

	public void setTonType(short tonType) {
		this.tonType = tonType;
	}

	public String getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}

	public String getModelNotes() {
		return modelNotes;
	}

	public void setModelNotes(String modelNotes) {
		this.modelNotes = modelNotes;
	}

	public Date getSaveDate() {
		return saveDate;
	}

	public void setSaveDate(Date saveDate) {
		this.saveDate = saveDate;
	}
    
}
