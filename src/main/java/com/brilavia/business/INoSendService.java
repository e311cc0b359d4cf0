package com.brilavia.business;

import android.os.Bundle;

import com.brilavia.model.Customer;
import com.brilavia.model.Purchase;
import com.brilavia.model.Visit;
import com.brilavia.protocol.model.SiteEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName INoSendService
 * @Description 未送出档
 */
public interface INoSendService {

    /**
     * @return ArrayList<HashMap<String, Object>> [定义文件]
     * @Description 获取没有送出档
     */
    ArrayList<HashMap<String, Object>> getlistItem();

    /**
     * @return Bundle [定义文件]
     * @Description 获取没有送出档数量
     */
    Bundle getcount();

    /**
     * @return void [定义文件]
     * @Description 全部删除
     */
    void delAll();

    /**
     * @param type  [标识]
     * @param visit [客拜]
     * @return void [定义文件]
     * @Description 删除的标识档
     */
    void delvisit(int type, Visit visit);

    /**
     * @param type     [标识]
     * @param customer [客户]
     * @return void [定义文件]
     * @Description 删除有选择档 用过getVisitOUIDInbyPOUID 删除CustomerVisitOperation表与对应的14张表
     */
    void delcustmer(int type, Customer customer);

    /**
     * @param buyid [标识]
     * @return Purchase
     * @Description 订单列表所有对象
     */
    Purchase getBUY(int buyid, int type);

    /**
     * @param visitid [标识]
     * @return Visit
     * @Description 客拜列表所有对象
     */
    Visit getVisit(int visitid);

    /**
     * @param customerid [标识]
     * @return Customer
     * @Description 客户列表所有对象
     */
    Customer getCustomer(int customerid);

    /**
     * @param customerid [标识]
     * @return SiteEntity
     * @Description 客拜列表所有对象
     */
    SiteEntity getSiteEntity(int customerid);

}
