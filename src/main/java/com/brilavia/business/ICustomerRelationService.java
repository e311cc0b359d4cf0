package com.brilavia.business;

import com.brilavia.model.CustomerRelation;

import java.util.List;

/**
 * @ClassName: ICustomerRelationService
 * @Description: 关系人逻辑
 */
public interface ICustomerRelationService {

    /**
     * @param customerId
     * @return
     * @Title: getCustomerRelationsData
     * @Description:获取联系人手机号
     */
    List<CustomerRelation> getCustomerRelationsData(int customerId);

    /**
     * 根据客户id获取关系人
     *
     * @param customerId 客户id
     * @return
     */
    List<CustomerRelation> getCustomerRelationsData(String customerId);
}
