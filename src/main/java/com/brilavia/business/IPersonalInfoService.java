package com.brilavia.business;

import com.brilavia.model.PersonalInfo;
import com.brilavia.utils.exception.DBOperatorException;

import java.util.List;

/**
 * @ClassName IPersonalInfoService
 * @Description 关系人接口类
 */
public interface IPersonalInfoService {
    /**
     * 根据客户Id获取关系人
     *
     * @return
     * @throws DBOperatorException
     * @Title: getPersonalList
     * @Description:
     */
    List<PersonalInfo> getPersonalList(String customerId)
            throws DBOperatorException;

    /**
     * 根据客户Id和创建人ID获取关系人
     *
     * @return
     * @throws DBOperatorException
     * @Title: getCustRePersonalList
     * @Description:
     */
    List<PersonalInfo> getCustRePersonalList(String customerId, String creatId)
            throws DBOperatorException;

    /**
     * @Title: getPhoneNumber
     * @Description: 根据关系人去的个人信息
     * @return
     * @throws DBOperatorException
     */
    List<PersonalInfo> getPhoneNumber(String name) throws DBOperatorException;

}
