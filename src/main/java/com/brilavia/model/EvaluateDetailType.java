/*
 * Holds the description of one collected evaluation item: its sheet and group codes, display name,
 * order, input type, parameters and flags, with one public getter and setter per field. Every
 * field except INPUT_SIZE is a String, and nothing is validated or converted on the way in or out.
 * Unlike the entity classes beside it, this class does not implement Serializable.
 */
package com.brilavia.model;

/**
 * 评估收集指标明细表
 * 
 *
 */
public class EvaluateDetailType {

	/**
	 * sheet编码
	 */
	private String SHEET_CD;


	/**
	 * sheet类型表ID
	 */
	private String LAN_CD;
	

	
	/**
	 * 收集指标分组代码
	 */
	private String GRP_CD;
	
	

	
	/**
	 * 收集指标分组名称
	 */
	private String GRP_NM;
	
	

	
	/**
	 * 收集指标代码
	 */
	private String COLLECT_TYPE;
	
	

	
	/**
	 * 收集指标名称
	 */
	private String COLLECT_NAME;
	
	

	
	/**
	 * 收集指标显示排序
	 */
	private String FLD_SRT;
	
	

	
	/**
	 * 收集指标录入类型编码
	 */
	private String INPUT_TYPE;
	
	

	
	/**
	 * 收集指标参数
	 */
	private String VAL_PARAM;
	
	

	
	/**
	 * 收集指标是否必须回答
	 */
	private String IS_NEEDED;
	
	

	
	/**
	 * 删除标志
	 */
	private String DEL_FLAG;
	
	

	
	/**
	 * 更新时间
	 */
	private String UP_DATE;
	
	

	
	/**
	 * 更新用户代码
	 */
	private String UP_USER_CODE;
	
	

	
	/**
	 * 版本号
	 */
	private String VERSION;
	
	

	
	/**
	 * 备用字段
	 */
	private String FILLER1;
	
	

	
	/**
	 * 备用字段
	 */
	private String FILLER2;
	
	

	
	/**
	 * 备用字段
	 */
	private String FILLER3;
	
	

	
	/**
	 * 备用字段
	 */
	private String FILLER4;
	
	

	
	/**
	 * 输入项大小
	 */
	private int INPUT_SIZE;

	/**
	 * Accessors follow the upper-case field names exactly, for example getSHEET_CD and
	 * setSHEET_CD, so any mapping by bean property name sees these spellings rather than
	 * camel-case ones.
	 */
	public String getSHEET_CD() {
		return SHEET_CD;
	}

	public void setSHEET_CD(String sHEET_CD) {
		this.SHEET_CD = sHEET_CD;
	}


	public String getLAN_CD() {
		return LAN_CD;
	}

	public void setLAN_CD(String lAN_CD) {
		this.LAN_CD = lAN_CD;
	}


	public String getGRP_CD() {
		return GRP_CD;
	}

	public void setGRP_CD(String gRP_CD) {
		this.GRP_CD = gRP_CD;
	}


	public String getGRP_NM() {
		return GRP_NM;
	}

	public void setGRP_NM(String gRP_NM) {
		this.GRP_NM = gRP_NM;
	}


	public String getCOLLECT_TYPE() {
		return COLLECT_TYPE;
	}

	public void setCOLLECT_TYPE(String cOLLECT_TYPE) {
		this.COLLECT_TYPE = cOLLECT_TYPE;
	}


	public String getCOLLECT_NAME() {
		return COLLECT_NAME;
	}

	public void setCOLLECT_NAME(String cOLLECT_NAME) {
		this.COLLECT_NAME = cOLLECT_NAME;
	}


	/**
	 * The display order is kept as text, and Strings compare character by character, so "10" sorts
	 * before "9"; numeric ordering needs the value parsed first.
	 */
	public String getFLD_SRT() {
		return FLD_SRT;
	}

	public void setFLD_SRT(String fLD_SRT) {
		this.FLD_SRT = fLD_SRT;
	}


	public String getINPUT_TYPE() {
		return INPUT_TYPE;
	}

	public void setINPUT_TYPE(String iNPUT_TYPE) {
		this.INPUT_TYPE = iNPUT_TYPE;
	}


	public String getVAL_PARAM() {
		return VAL_PARAM;
	}

	public void setVAL_PARAM(String vAL_PARAM) {
		this.VAL_PARAM = vAL_PARAM;
	}


	/**
	 * The required flag is a String, not a boolean, so its meaning rests on whatever values
	 * callers store; this class maps none of them.
	 */
	public String getIS_NEEDED() {
		return IS_NEEDED;
	}

	public void setIS_NEEDED(String iS_NEEDED) {
		this.IS_NEEDED = iS_NEEDED;
	}


	public String getDEL_FLAG() {
		return DEL_FLAG;
	}

	public void setDEL_FLAG(String dEL_FLAG) {
		this.DEL_FLAG = dEL_FLAG;
	}


	public String getUP_DATE() {
		return UP_DATE;
	}

	public void setUP_DATE(String uP_DATE) {
		this.UP_DATE = uP_DATE;
	}


	public String getUP_USER_CODE() {
		return UP_USER_CODE;
	}

	public void setUP_USER_CODE(String uP_USER_CODE) {
		this.UP_USER_CODE = uP_USER_CODE;
	}


	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		this.VERSION = vERSION;
	}


	public String getFILLER1() {
		return FILLER1;
	}

	public void setFILLER1(String fILLER1) {
		this.FILLER1 = fILLER1;
	}


	public String getFILLER2() {
		return FILLER2;
	}

	public void setFILLER2(String fILLER2) {
		this.FILLER2 = fILLER2;
	}


	public String getFILLER3() {
		return FILLER3;
	}

	public void setFILLER3(String fILLER3) {
		this.FILLER3 = fILLER3;
	}


	public String getFILLER4() {
		return FILLER4;
	}

	public void setFILLER4(String fILLER4) {
		this.FILLER4 = fILLER4;
	}


	/**
	 * The input size is a primitive int, so an object whose size was never set reports 0 rather
	 * than null.
	 */
	public int getINPUT_SIZE() {
		return INPUT_SIZE;
	}

	public void setINPUT_SIZE(int iNPUT_SIZE) {
		this.INPUT_SIZE = iNPUT_SIZE;
	}
	
}
