package com.brilavia.business;

import android.content.Context;
import android.database.Cursor;

import com.brilavia.model.Purchase;
import com.brilavia.protocol.model.TPurchaseinadvanceWeb;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.List;

/**
 * @ClassName: IPurchaseService
 * @Description: 订单
 */
public interface IPurchaseService {
    /**
     * @param purchaseinadvances
     * @Title: processPolling
     * @Description:轮询下属审核,CRM端操作对Android系统未处理的订单审核恢复的处理
     */
    int processPolling(List<TPurchaseinadvanceWeb> purchaseinadvances);


    /**
     * @return
     * @Title: delInfo
     * @Description: 新建客户详细信息->业务信息->订单含税预估删除
     */
    boolean delInfo(int operationOuid);


    /**
     * @return List<>
     * @Title: getDirectResultList
     * @Description: 2.24	直销成果导报
     */
    List<Purchase> getDirectResultList(String flag, String keyWord);

    /**
     * @return List<Purchase>
     * @Title: getPurchaseList
     * @Description:2.25	获取购买意向列表（订单_含税预估档）
     */
    List<Purchase> getPurchaseList() throws DBOperatorException;

    /**
     * 2.25	获取购买意向列表（订单管提升_含税预估档）
     *
     * @Title:getPurchaseListV2
     */
    List<Purchase> getPurchaseListV2() throws DBOperatorException;

    /**
     * @param cursor
     * @param position
     * @return
     * @Title: getBuyByCursor
     * @Description: 获取购买意向customerOperationInfo对象
     */
    Purchase getBuyByCursor(Cursor cursor, int position) throws DBOperatorException;

    /**
     * @param id
     * @return
     * @Title: getBuyGuideById
     * @Description: 2.26	获取购买意向(订单_含税预估档)详细信息customerOperationInfo对象
     */
    Purchase getBuyGuideById(int id) throws DBOperatorException;

    /**
     * @param customerTagList
     * @param staffUuid
     * @return List<Purchase>
     * @Title: getBuyGuideListUnFin
     * @Description:根据创建人Id获取未完成单据数据
     */
    List<Purchase> getBuyGuideListUnFin(String customerTagList, String staffUuid);

    /**
     * @param customerTagList
     * @param staffUuid
     * @return List<Purchase>
     * @Title: getBuyGuideList
     * @Description:根据创建人Id获取指导协助数据
     */
    List<Purchase> getBuyGuideList(String customerTagList, String staffUuid);

    /**
     * @param customerId
     * @return Purchase
     * @Title: getBuyGuideByCreatId
     * @Description: 根据创建人ID获取指导协助数据-指定客户
     */
    Purchase getBuyGuideByCreatId(int customerId) throws DBOperatorException;

    /**
     * @param customerId
     * @return Purchase
     * @Title: getBuyGuideNameByCreatId
     * @Description:根据创建人ID获取指导协助数据-指定客户-指定产品
     */
    Purchase getBuyGuideNameByCreatId(int customerId) throws DBOperatorException;

    /**
     * @param customerTagList
     * @Title: deleteBuyListByCreatId
     * @Description: 根据创建人ID删除指导协助数据
     */
    void deleteBuyListByCreatId(int customerTagList) throws DBOperatorException;

    /**
     * @param id
     * @Title: deleteBuyListByCreatIdV2
     * @Description: 根据创建人ID删除指导协助数据
     */
    void deleteBuyListByCreatIdV2(int id) throws DBOperatorException;

    /**
     * @Title: deleteAllBuyListByCreatId
     * @Description:删除所有手动订单
     */
    void deleteAllBuyListByCreatId() throws DBOperatorException;

    /**
     * @Title: deleteAllSelectedBuyListByCreatId
     * @Description:删除所有符合条件的手动订单
     */
    void deleteAllSelectedBuyListByCreatId(String stage, String customer,
                                           String salesman, String streetDate, String closeDate) throws DBOperatorException;

    /**
     * @Title: deleteAllSelectedBuyListByCreatIdV2
     * @Description:删除所有符合条件的手动订单
     */
    void deleteAllSelectedBuyListByCreatIdV2(String stage, String customer,
                                             String salesman, String streetDate, String closeDate) throws DBOperatorException;

    /**
     * @param customerTagList
     * @Title: deleteSelectedBuyListByCreatId
     * @Description:删除所有手动订单
     */
    void deleteSelectedBuyListByCreatId(int customerTagList, String stage,
                                        String customer, String salesman, String streetDate, String closeDate) throws DBOperatorException;

    /**
     * @param customerTagList
     * @Title: deleteSelectedBuyListByCreatIdV2
     * @Description:删除所有手动订单
     */
    void deleteSelectedBuyListByCreatIdV2(int customerTagList, String stage,
                                          String customer, String salesman, String streetDate, String closeDate) throws DBOperatorException;

    /**
     * Returns nothing despite its name, so the caller gets no value back. Like the other loaders
     * below, it reports failure only through DBOperatorException.
     */
    void getSalesname(String staffId) throws DBOperatorException;

    /**
     * The only loader in this group that needs a Context.
     */
    void getOppStage(Context context) throws DBOperatorException;



    /**
     * Takes no arguments and returns void, so whatever it loads stays inside the implementation.
     */
    void getVariety() throws DBOperatorException;

    /**
     * Same shape as getVariety: no arguments and no return value.
     */
    void getOffice() throws DBOperatorException;



    /**
     * @param BuyGuid
     * @return List<Purchase>
     * @Title: getLastBuy
     * @Description: 翻牌显示订单日期、品项、金额
     */
    List<Purchase> getLastBuy(String BuyGuid, String customerID)
            throws DBOperatorException;

    /**
     * 获取查询结果
     *
     * @param customerName
     * @param productName
     * @param startDate
     * @param endDate
     * @param status
     * @Title: getselectedqueryV2
     * @Description:
     */
    List<Purchase> getselectedqueryV2(String customerName,
                                      String productName, String startDate, String endDate,
                                      String status) throws DBOperatorException;

    /**
     * @Title: getBuyByCursor2
     * @Description: 获取购买意向对象
     * @param id
     * @return
     * @throws DBOperatorException
     */
    Purchase getBuyByCursor2(int id) throws DBOperatorException;
}
