/*
 * Contract for a list screen: builds a SimpleAdapter per staff code, maps a row position to an
 * Intent, deletes records and closes the database.
 */
package com.brilavia.business;

import android.content.Intent;
import android.widget.Button;
import android.widget.SimpleAdapter;

/**
 * @ClassName IHistoryInfoListService
 * @Description 订单信息支持服务接口
 */
public interface IHistoryInfoListService {
    SimpleAdapter getAdapter(String staffCode);

    String[] getCustomerName();

    Intent getIntent(int position);

    boolean delRecord(int deleteCustomerOUID, int deleteCustomerOperOUID);

    void setCustomerName(Button btn);

    /**
     * @Title dbClose
     * @Description 数据库关闭
     */
    void dbClose();

}
