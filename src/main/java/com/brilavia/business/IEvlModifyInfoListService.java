package com.brilavia.business;

import com.brilavia.business.impl.ModifyEvlAdapter;
import com.brilavia.business.impl.UnSubmitEvlAdapter;

/**
 * @ClassName IEvlModifyInfoListService
 * @Description 评核点击支持接口类
 */
public interface IEvlModifyInfoListService {

    /**
     * @Title: getUnSubmitAdapter
     * @Description: 获取未提交评核列表的Adapter
     * @return: UnSubmitEvlAdapter
     */
    UnSubmitEvlAdapter getUnSubmitAdapter(String managerUuid);

    /**
     * @Title: getModifyAdapter
     * @Description: 获取需修正评核列表的Adapter
     * @return: ModifyEvlAdapter
     */
    ModifyEvlAdapter getModifyAdapter(String managerUuid);

    /**
     * Closes the database used by this service, as dbClose does in IHistoryInfoListService.
     */
    void dbClose();

}
