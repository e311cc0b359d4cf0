/*
 * Holds one visit or contact record for a dealer as a mutable serializable bean. Each field is
 * private and has a getter that returns it and a setter that overwrites it, with no validation or
 * derived values between them. Coded choices are kept as short numbers whose meanings are given on
 * the field comments, and timestamps are java.util.Date objects. Local and server-side identifiers
 * sit side by side. There is no required call order, and a field that was never set reads as 0 for
 * numbers and null for strings and dates.
 */
package com.brilavia.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 拜访记录
 */
public class Visit implements Serializable
{
	/**
	 * 信用程度
	 */
	private short creditDegree;

	/**
	 * Returns the stored credit degree unchanged. It stays 0 until setCreditDegree is called, and
	 * this class enforces no range on it.
	 */
	public short getCreditDegree()
	{
		return creditDegree;
	}

	public void setCreditDegree(short creditDegree)
	{
		this.creditDegree = creditDegree;
	}

	/**
	 * Exhibition code and name are two independent strings. Setting one never updates the other,
	 * so keeping them consistent is up to the caller.
	 */
	private String exhibitionCode;
	
	private String exhibitionName;
	
	public String getExhibitionCode() {
		return exhibitionCode;
	}

	public void setExhibitionCode(String exhibitionCode) {
		this.exhibitionCode = exhibitionCode;
	}

	public String getExhibitionName() {
		return exhibitionName;
	}

	public void setExhibitionName(String exhibitionName) {
		this.exhibitionName = exhibitionName;
	}

	/**
	 * ID ID（主键）
	 */
	private int id;
	/**
	 * 服务器的 ID
	 */
	private int pId;
	/**
	 * 创建用户 ID
	 */
	private int createId;
	/**
	 * 服务器端的创建用户 ID
	 */
	private int pCreateId;
	/**
	 * 保存至服务器时间
	 */
	private Date saveDate;
	/**
	 * 新建时间
	 */
	private Date createDate;
	/**
	 * 最后修改时间
	 */
	private Date modifyDate;
	/**
	 * 是否已发送：1是；0否
	 */
	private short sendFlag;
	/**
	 * 经销商名称
	 */
	private String accountName;
	/**
	 * 手机号
	 */
	private String mobilePhone;
	/**
	 * 被访人：1老板；2员工
	 */
	private short interviewedPerson;
	/**
	 * 被访人姓名
	 */
	private String interviewedPersonName;
	/**
	 * 被访人手机号
	 */
	private String interviewedPersonMobilePhone;
	/**
	 * 成单概率
	 */
	private short probability;
	/**
	 * 重视程度
	 */
	private short significance;
	/**
	 * 联系目的：1关系维持；2收款；3库存情况；4销售策略；5市场信息
	 */
	private short contactPurpose;
	/**
	 * 联系手段：1电话；2拜访
	 */
	private short contactMeans;
	/**
	 * 本次联系情况
	 */
	private String comments;
	/**
	 * 上级回复
	 */
	private String superiorReply;
	/**
	 * 上级回复时间
	 */
	private Date replyDate;
	/**
	 * 填写日期和时间
	 */
	private Date dateTime;
	
	/**
	 * id is the local primary key and pId is the server's ID. Both are primitives and read as 0
	 * before they are set.
	 */
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	/**
	 * The lowercase p after get and set gives the JavaBeans property name pId. Renaming these to
	 * getPId and setPId would make the standard decapitalize rule yield PId, which changes the
	 * name seen by any code that resolves properties by name.
	 */
	public int getpId()
	{
		return pId;
	}
	public void setpId(int pId)
	{
		this.pId = pId;
	}
	public int getCreateId()
	{
		return createId;
	}
	public void setCreateId(int createId)
	{
		this.createId = createId;
	}
	public int getpCreateId()
	{
		return pCreateId;
	}
	public void setpCreateId(int pCreateId)
	{
		this.pCreateId = pCreateId;
	}
	/**
	 * Date setters store the caller's object itself, not a copy. Later changes to that Date object
	 * therefore show through the getters here.
	 */
	public Date getSaveDate()
	{
		return saveDate;
	}
	public void setSaveDate(Date saveDate)
	{
		this.saveDate = saveDate;
	}
	public Date getCreateDate()
	{
		return createDate;
	}
	public void setCreateDate(Date createDate)
	{
		this.createDate = createDate;
	}
	public Date getModifyDate()
	{
		return modifyDate;
	}
	public void setModifyDate(Date modifyDate)
	{
		this.modifyDate = modifyDate;
	}
	/**
	 * Only 1 (sent) and 0 (not sent) are documented. Because a new record reads 0, it counts as
	 * not sent until the flag is set.
	 */
	public short getSendFlag()
	{
		return sendFlag;
	}
	public void setSendFlag(short sendFlag)
	{
		this.sendFlag = sendFlag;
	}
	public String getAccountName()
	{
		return accountName;
	}
	public void setAccountName(String accountName)
	{
		this.accountName = accountName;
	}
	public String getMobilePhone()
	{
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone)
	{
		this.mobilePhone = mobilePhone;
	}
	/**
	 * The documented codes are 1 for owner and 2 for employee. The default 0 matches neither, so
	 * an unset value can be told apart from both.
	 */
	public short getInterviewedPerson()
	{
		return interviewedPerson;
	}
	public void setInterviewedPerson(short interviewedPerson)
	{
		this.interviewedPerson = interviewedPerson;
	}
	public String getInterviewedPersonName()
	{
		return interviewedPersonName;
	}
	public void setInterviewedPersonName(String interviewedPersonName)
	{
		this.interviewedPersonName = interviewedPersonName;
	}
	public String getInterviewedPersonMobilePhone()
	{
		return interviewedPersonMobilePhone;
	}
	public void setInterviewedPersonMobilePhone(String interviewedPersonMobilePhone)
	{
		this.interviewedPersonMobilePhone = interviewedPersonMobilePhone;
	}
	public short getProbability()
	{
		return probability;
	}
	public void setProbability(short probability)
	{
		this.probability = probability;
	}
	public short getSignificance()
	{
		return significance;
	}
	public void setSignificance(short significance)
	{
		this.significance = significance;
	}
	/**
	 * Accepts any short. Codes 1 to 5 are documented, and nothing here rejects other values.
	 */
	public short getContactPurpose()
	{
		return contactPurpose;
	}
	public void setContactPurpose(short contactPurpose)
	{
		this.contactPurpose = contactPurpose;
	}
	/**
	 * 1 means phone and 2 means visit. As with the other coded fields, 0 means the value was never
	 * set.
	 */
	public short getContactMeans()
	{
		return contactMeans;
	}
	public void setContactMeans(short contactMeans)
	{
		this.contactMeans = contactMeans;
	}
	public String getComments()
	{
		return comments;
	}
	public void setComments(String comments)
	{
		this.comments = comments;
	}
	public String getSuperiorReply()
	{
		return superiorReply;
	}
	public void setSuperiorReply(String superiorReply)
	{
		this.superiorReply = superiorReply;
	}
	/**
	 * replyDate is set independently of superiorReply. Nothing here ties the two together or fills
	 * in the date when a reply is stored.
	 */
	public Date getReplyDate()
	{
		return replyDate;
	}
	public void setReplyDate(Date replyDate)
	{
		this.replyDate = replyDate;
	}
	/**
	 * dateTime holds when the record was filled in. It is separate from createDate, modifyDate and
	 * saveDate, and each of these is set on its own.
	 */
	public Date getDateTime()
	{
		return dateTime;
	}
	public void setDateTime(Date dateTime)
	{
		this.dateTime = dateTime;
	}
}
