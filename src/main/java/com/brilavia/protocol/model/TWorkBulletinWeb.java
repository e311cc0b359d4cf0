/*
 * Holds one work report for a staff member as a serializable bean: a type code, three report
 * texts, a send status and a creation time. It can be built empty and filled through setters, or
 * filled in one step by the full constructor. That constructor sets every field except
 * workBulletinId.
 */
package com.brilavia.protocol.model;

import java.io.Serializable;
import java.util.Date;

public class TWorkBulletinWeb  implements Serializable {

	/**
	 * This is Integer, so a record built here has a null id. Neither constructor assigns it, so it
	 * stays null until setWorkBulletinId is called.
	 */
	private Integer workBulletinId;
    private String companyPersonnelName;/*用户id*/
     private short type;/*类型  1：日报 2：周报*/
     private String dayBulletin;/*日报*/
     private String mouthBulletin;/*周报*/
     private String notVisitBulletin;/*不能访问报告*/
     private short sendStatus;/*发送状态  0：未发送 1：发送成功 2：发送失败*/
     private Date createTime;

    // Constructors

    /** default constructor */
    public TWorkBulletinWeb() {
    }

    
    /** full constructor */
    public TWorkBulletinWeb(String companyPersonnelName, short type, String dayBulletin, String mouthBulletin, String notVisitBulletin, short sendStatus, Date createTime) {
        // Arguments go into the fields unchecked, so a type or sendStatus outside the listed codes
        // is stored as given.
        this.companyPersonnelName = companyPersonnelName;
        this.type = type;
        this.dayBulletin = dayBulletin;
        this.mouthBulletin = mouthBulletin;
        this.notVisitBulletin = notVisitBulletin;
        this.sendStatus = sendStatus;
        this.createTime = createTime;
    }

   
    // Property accessors

    public Integer getWorkBulletinId() {
        return this.workBulletinId;
    }
    
    public void setWorkBulletinId(Integer workBulletinId) {
        this.workBulletinId = workBulletinId;
    }

    public String getCompanyPersonnelName() {
        return this.companyPersonnelName;
    }
    
    public void setCompanyPersonnelName(String companyPersonnelName) {
        this.companyPersonnelName = companyPersonnelName;
    }

    public short getType() {
        return this.type;
    }
    
    public void setType(short type) {
        this.type = type;
    }

    public String getDayBulletin() {
        return this.dayBulletin;
    }
    
    public void setDayBulletin(String dayBulletin) {
        this.dayBulletin = dayBulletin;
    }

    public String getMouthBulletin() {
        return this.mouthBulletin;
    }
    
    public void setMouthBulletin(String mouthBulletin) {
        this.mouthBulletin = mouthBulletin;
    }

    public String getNotVisitBulletin() {
        return this.notVisitBulletin;
    }
    
    public void setNotVisitBulletin(String notVisitBulletin) {
        this.notVisitBulletin = notVisitBulletin;
    }

    /**
     * The short is returned as stored, and a bean from the default constructor reports 0 here.
     */
    public short getSendStatus() {
        return this.sendStatus;
    }
    
    public void setSendStatus(short sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * This returns the stored Date itself rather than a copy.
     */
    public Date getCreateTime() {
        return this.createTime;
    }
    
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    
}
