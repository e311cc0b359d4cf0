/*
 * Mutable holder for a user's account attributes, with each field exposed through a getter and
 * setter that pass the value straight through with no checks, trimming or conversion. Int flags
 * start at 0, text fields start as null and timeZone starts as false until something sets them, so
 * a new instance reports every flag as 0.
 */
package com.brilavia.protocol.model;

/**
 * 用户账号信息
 * 
 * 
 */
public class Account {
	
	/** 登录用户名 */
	private String userId;
	
	/**
	 * Kept exactly as given; unlike HistoryData.getTimeStamp, no getter here trims a value or
	 * replaces null.
	 */
	private String msg;
	
	private int ramain;
	
	private int result;
	
	/**
	 * An int rather than a boolean; because its getter is getIsUnBind, bean tools see the property
	 * as isUnBind, not unBind.
	 */
	private int isUnBind;
	
	/**
	 * Stored separately from agencySimpleNmInZh; setting one never changes the other.
	 */
	private String agencySimpleNm;
	
	private String agencySimpleNmInZh;
	
	private int favolitenPhone;
	
	/**
	 * Like isActive and isUpload, an int with a getIs… getter, so the bean property name keeps the
	 * is prefix.
	 */
	private int isVersion;

	private int part;

	private int isActive;
	
	private int isUpload;	
	
	private int needChgPw;
	
	/**
	 * Kept as a raw string; nothing here parses or checks it as a time.
	 */
	private String lastModifiedTime;
	
	private int replyPermission;
	
	private String userName;
	
	/**
	 * A String, while replyPermission is an int, so checks on it need string comparison.
	 */
	private String evaluatePermission;
	
	/**
	 * Any int is stored as given, so the caller decides how to read values other than 0.
	 */
	private int attendanceEnableFlag;
	
	private String evlAgencyAwsAccount;
	
	/**
	 * Stored and returned as the plain string it was set to.
	 */
	private String evlAgencyAwsPw;
	
	/** IP定位同意区分0：显示周边，1：不显示周边 */
	private int locateAgreementFlag;
	
	/** 拜访实地确认  */
	private int onsiteVisitEnableFlag;
	
	/** MAC地址比对模块 */
	private int macMatchModuleFlag;
	
	/** MAC地址比对PDF导出 */
	private int macMatchPdfExportFlag;
	
	/**
	 * The only boolean field; its getter uses the isX form, so bean tools name the property
	 * timeZone.
	 */
	private boolean timeZone;

	public int getAttendanceEnableFlag() {
		return attendanceEnableFlag;
	}

	public void setAttendanceEnableFlag(int attendanceEnableFlag) {
		this.attendanceEnableFlag = attendanceEnableFlag;
	}

	public int getOnsiteVisitEnableFlag() {
		return onsiteVisitEnableFlag;
	}

	public void setOnsiteVisitEnableFlag(int onsiteVisitEnableFlag) {
		this.onsiteVisitEnableFlag = onsiteVisitEnableFlag;
	}

	public int getFavolitenPhone() {
		return favolitenPhone;
	}

	public void setFavolitenPhone(int favolitenPhone) {
		this.favolitenPhone = favolitenPhone;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getPart() {
		return part;
	}

	public void setPart(int part) {
		this.part = part;
	}

	public int getIsVersion() {
		return isVersion;
	}

	public void setIsVersion(int isVersion) {
		this.isVersion = isVersion;
	}

	public int getIsActive() {
		return isActive;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getIsUnBind() {
		return isUnBind;
	}

	public void setIsUnBind(int isUnBind) {
		this.isUnBind = isUnBind;
	}

	public boolean isTimeZone() {
		return timeZone;
	}

	public void setTimeZone(boolean timeZone) {
		this.timeZone = timeZone;
	}

	public int getReplyPermission() {
		return replyPermission;
	}

	public void setReplyPermission(int replyPermission) {
		this.replyPermission = replyPermission;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEvaluatePermission() {
		return evaluatePermission;
	}

	public void setEvaluatePermission(String evaluatePermission) {
		this.evaluatePermission = evaluatePermission;
	}
	
	/**
	 * @return lastModifiedTime
	 */
	public String getLastModifiedTime() {
		return lastModifiedTime;
	}

	/**
	 * @param lastModifiedTime セットする lastModifiedTime
	 */
	public void setLastModifiedTime(String lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	/**
	 * @return evlAgencyAwsAccount
	 */
	public String getEvlAgencyAwsAccount() {
		return evlAgencyAwsAccount;
	}

	/**
	 * @param evlAgencyAwsAccount セットする evlAgencyAwsAccount
	 */
	public void setEvlAgencyAwsAccount(String evlAgencyAwsAccount) {
		this.evlAgencyAwsAccount = evlAgencyAwsAccount;
	}

	/**
	 * @return evlAgencyAwsPw
	 */
	public String getEvlAgencyAwsPw() {
		return evlAgencyAwsPw;
	}

	/**
	 * @param evlAgencyAwsPw セットする evlAgencyAwsPw
	 */
	public void setEvlAgencyAwsPw(String evlAgencyAwsPw) {
		this.evlAgencyAwsPw = evlAgencyAwsPw;
	}

	/**
	 * @return agencySimpleNm
	 */
	public String getAgencySimpleNm() {
		return agencySimpleNm;
	}

	/**
	 * @param agencySimpleNm セットする agencySimpleNm
	 */
	public void setAgencySimpleNm(String agencySimpleNm) {
		this.agencySimpleNm = agencySimpleNm;
	}

	/**
	 * @return needChgPw
	 */
	public int getNeedChgPw() {
		return needChgPw;
	}

	/**
	 * @param needChgPw セットする needChgPw
	 */
	public void setNeedChgPw(int needChgPw) {
		this.needChgPw = needChgPw;
	}

	/**
	 * @return ramain
	 */
	public int getRamain() {
		return ramain;
	}

	/**
	 * @param ramain セットする ramain
	 */
	public void setRamain(int ramain) {
		this.ramain = ramain;
	}

	/**
	 * @return locateAgreementFlag
	 */
	public int getLocateAgreementFlag() {
		return locateAgreementFlag;
	}

	/**
	 * @param locateAgreementFlag セットする locateAgreementFlag
	 */
	public void setLocateAgreementFlag(int locateAgreementFlag) {
		this.locateAgreementFlag = locateAgreementFlag;
	}

	/**
	 * @return agencySimpleNmInZh
	 */
	public String getAgencySimpleNmInZh() {
		return agencySimpleNmInZh;
	}

	/**
	 * @param agencySimpleNmInZh セットする agencySimpleNmInZh
	 */
	public void setAgencySimpleNmInZh(String agencySimpleNmInZh) {
		this.agencySimpleNmInZh = agencySimpleNmInZh;
	}

	public int getMacMatchModuleFlag() {
		return macMatchModuleFlag;
	}

	public void setMacMatchModuleFlag(int macMatchModuleFlag) {
		this.macMatchModuleFlag = macMatchModuleFlag;
	}

	public int getMacMatchPdfExportFlag() {
		return macMatchPdfExportFlag;
	}

	public void setMacMatchPdfExportFlag(int macMatchPdfExportFlag) {
		this.macMatchPdfExportFlag = macMatchPdfExportFlag;
	}

}
