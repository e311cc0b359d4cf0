package com.brilavia.business;

import android.os.Handler;

/**
 * @ClassName ISyncService 同步相关service
 */
public interface ISyncService {

    /**
     * @param handler
     * @Title ministerPollingData
     * @Description: 2.19	部长轮询
     */
    void ministerPollingData(Handler handler);

    /**
     * @param handler
     * @Title salesPollingData
     * @Description: 2.20	业务员轮询
     */
    void salesPollingData(Handler handler);


    /**
     * @param handler
     * @Title getShareCustVisitNotice
     * @Description 下属客户共享查询轮询
     */
    void getShareCustVisitNotice(Handler handler, String userUid);

    /**
     * @param handler
     * @Title downLoadHistoryData
     * @Description: DTA历史数据同步
     */
    void downLoadHistoryData(Handler handler, boolean isVisit, boolean isPurchase, boolean isCustomer,boolean isOwnMachine, boolean isRelation, String date, String creatorId);

    /**
     * @param handler
     * @Title downLoadHistoryData
     * @Description: DTA历史数据同步
     */
    void downLoadHistoryData(Handler handler, boolean isVisit, boolean isPurchase, boolean isCustomer, String date, String creatorId);

    /**
     * @Title getThemeCount
     * @Description 主题色轮寻：被设定主题色数量
     */
    void getThemeCount(Handler handler, String creatorId);

    /*
     * @Title salesApprovaNumber
     * @Description 业务员标签审核查询轮询：标签已被审核数量
     */
    void salesApprovaNumber(Handler handler);
}
