/*
 * Holds one published item: its author, title, content, creation time, promotion ID and media
 * fields. It is built either empty or from a media value alone. It is Serializable with a fixed
 * serialVersionUID, so serialized forms stay readable after fields change as long as that number
 * is kept.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;
import java.util.Date;

public class Proclamation implements Serializable {
	private static final long serialVersionUID = -1117172283639300969L;

    public Proclamation() {

    }

    /**
     * Sets only mediaValue. Every other String stays null, createDate stays null and proId stays
     * 0.
     */
    public Proclamation(String mediaValue) {
    	this.mediaValue=mediaValue;
    }

    // 「作成者」
    private String createOwner;

    // 「タイトル」
    private String title;

    // 「内容」
    private String content;

    // 「作成時間」
    private Date createDate;

    // 「販促活動ID」
    private int proId;

    // マルチメディアタイプ
    private String mediaValue;
    
    // 「作成時間」
    private String createTime;

    // 第一画像
    private String firstBitmap;
    
    /**
     * validityTime, like createTime, is a String, so no date format is checked when it is set.
     */
    private String validityTime;
    
    // 「information size」
    private String info_size;
    private String media_desc;

    public String getCreateOwner() {
        return createOwner;
    }

    public void setCreateOwner(String createOwner) {
        this.createOwner = createOwner;
    }

    public String getTitle() {
        return title;
    }
    
    /**
     * Returns the same title field as getTitle, so setTitle feeds both getters.
     */
    public String getTitie() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * createDate and createTime are separate fields that are set independently, so nothing keeps
     * the Date and the String creation time in agreement.
     */
    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public int getProId() {
        return proId;
    }

    public void setProId(int proId) {
        this.proId = proId;
    }

    public String getMediaValue() {
        return mediaValue;
    }

    public void setMediaValue(String mediaValue) {
        this.mediaValue = mediaValue;
    }

	public String getValidityTime() {
		return validityTime;
	}

	public void setValidityTime(String validityTime) {
		this.validityTime = validityTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getFirstBitmap() {
		return firstBitmap;
	}

	public void setFirstBitmap(String firstBitmap) {
		this.firstBitmap = firstBitmap;
	}
	
	/**
	 * info_size and media_desc have the same names as fields in PublicInfoMedia, but they are
	 * filled separately here.
	 */
	public String getInfo_size() {
		return info_size;
	}

	public void setInfo_size(String info_size) {
		this.info_size = info_size;
	}
	
	public String getMedia_desc() {
		return media_desc;
	}

	public void setMedia_desc(String media_desc) {
		this.media_desc = media_desc;
	}

}
