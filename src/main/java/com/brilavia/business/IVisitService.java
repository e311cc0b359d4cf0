package com.brilavia.business;

import android.os.Bundle;

import com.brilavia.model.Purchase;
import com.brilavia.model.Visit;
import com.brilavia.model.for_h5.PurchaseExtH5Bean;
import com.brilavia.model.for_h5.PurchaseH5Bean;
import com.brilavia.model.for_h5.VisitH5Bean;
import com.brilavia.model.for_h5.VisitSiteH5Bean;
import com.brilavia.protocol.model.SiteEntity;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName IVisitService
 * @Description 客拜
 */
public interface IVisitService {

    /**
     * Throws DBOperatorException, unlike serchVisit, which returns its rows without a checked
     * exception.
     */
    List<Visit> getVisitList() throws DBOperatorException;

    Visit getVisitById(int idx) throws DBOperatorException;

    /**
     * Each row is a map of string keys to string values rather than a Visit object.
     */
    ArrayList<HashMap<String, String>> serchVisit(String type, String customer);

    /**
     * Takes both a Visit and a Purchase and returns the outcome in a Bundle instead of a plain
     * value.
     */
    Bundle save(boolean addNowFlg, String creatorid, int ouid, int opouid,
                int relationCustomerOpOUID, Visit visit, Purchase operation,
                String creatorName);

    /**
     * Deletes by ouid, the same key type delVisit uses.
     */
    void delbuy(int ouid);

    void delVisit(int ouid);


    /**
     * @param opCustomerOUID 要查询的客户的oUID
     * @param usercode       用户code
     * @return 返回一个客拜List数据
     * @Title: getVisitByStaffmember
     * @Description: 判断该客户是否被满足条件的客拜记录
     */
    List<Visit> getVisitByStaffmember(int opCustomerOUID, String usercode)
            throws DBOperatorException;

    /**
     * 新建客户上的客拜edit处理
     *
     * @param flag
     * @param customerId
     * @param operationId
     * @param actCustId
     * @param visitInfo
     * @param creatorName
     * @param isCreateCustomerV2
     * @return
     */
    Bundle saveToLocal(boolean flag, int customerId, int operationId,
                       int actCustId, SiteEntity visitInfo, String creatorName, boolean isCreateCustomerV2);


    /**
     * 新建客户上的客拜edit处理 亲访信息来自H5
     *
     * @param isNew
     * @param creatorName
     * @param visitInfo
     * @param visitSite
     * @param purchaseInAdvance
     * @param purchaseInAdvanceExt
     * @param creatorName2
     * @return
     */
    Bundle saveForH5(boolean isNew, String creatorName, VisitH5Bean visitInfo,
                     VisitSiteH5Bean visitSite, PurchaseH5Bean purchaseInAdvance,
                     PurchaseExtH5Bean purchaseInAdvanceExt, String creatorName2);
}
