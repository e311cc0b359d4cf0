/*
 * Plain holder for one reply: author name, text, time string and type, set by the constructor or
 * setters and read by getters.
 */
package com.brilavia.activity.host;

public class Reply
{
	/** 评论者而名字 */
	private String userName;
	/** 正文 */
	private String replyTxt;
	/** 评论时间 */
	private String time;
	/** 评论类型，1文字2图片 */
	private int replyType;

	public Reply()
	{

	}

	/**
	 * Takes every field at once; replyType 1 marks text, and the reply list treats any other value
	 * as an image whose address sits in replyTxt.
	 */
	public Reply(String userName, String replyTxt, String time, int replyType)
	{
		super();
		this.userName = userName;
		this.replyTxt = replyTxt;
		this.time = time;
		this.replyType = replyType;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getReplyTxt()
	{
		return replyTxt;
	}

	public void setReplyTxt(String replyTxt)
	{
		this.replyTxt = replyTxt;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public int getReplyType()
	{
		return replyType;
	}

	public void setReplyType(int replyType)
	{
		this.replyType = replyType;
	}

}
