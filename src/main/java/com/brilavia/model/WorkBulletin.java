/*
 * Carries one work bulletin as a plain mutable bean, with a getter and a setter for each field and
 * no logic between them. The type code says which of the three content fields is meant. The class
 * stores all three independently and never checks them against the type.
 */
package com.brilavia.model;

import java.util.Date;

/**
 * 工作简报
 */
public class WorkBulletin
{
	/**
	 * 主键ID
	 */
	private int workBulletinId;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 类型：1日，2月，9特殊
	 */
	private short type;
	/**
	 * 日简报的内容
	 */
	private String dayBulletin;
	/**
	 * 月简报的内容
	 */
	private String mouthBulletin;
	/**
	 * 特殊简报的内容
	 */
	private String specialBulletin;
	/**
	 * 新建日期
	 */
	private Date createTime;

	public int getWorkBulletinId()
	{
		return workBulletinId;
	}
	public void setWorkBulletinId(int workBulletinId)
	{
		this.workBulletinId = workBulletinId;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	/**
	 * The documented codes are 1 daily, 2 monthly and 9 special. A fresh object reads 0, which is
	 * none of these.
	 */
	public short getType()
	{
		return type;
	}
	public void setType(short type)
	{
		this.type = type;
	}
	public String getDayBulletin()
	{
		return dayBulletin;
	}
	public void setDayBulletin(String dayBulletin)
	{
		this.dayBulletin = dayBulletin;
	}
	public String getMouthBulletin()
	{
		return mouthBulletin;
	}
	public void setMouthBulletin(String mouthBulletin)
	{
		this.mouthBulletin = mouthBulletin;
	}
	public String getSpecialBulletin()
	{
		return specialBulletin;
	}
	public void setSpecialBulletin(String specialBulletin)
	{
		this.specialBulletin = specialBulletin;
	}
	public Date getCreateTime()
	{
		return createTime;
	}
	public void setCreateTime(Date createTime)
	{
		this.createTime = createTime;
	}

}
