/*
 * Declares two ways to change a customer: one taking every field as a separate argument and one
 * taking a whole TCustomerWeb. Both return an int whose meaning the implementations decide.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.TCustomerWeb;

public interface IModifyCustomerProtocol
{
    /**
     * 修改客户信息（1028）
     */
    public int ModifyCustomer(int customerId, String name, String mobile, String province, String city,
            String county, String address, int customer, int type, int probability, int significance,
            int creditdegree, int mainTrade, String beginYear, String notes);

    /**
     * 修改客户信息（1028）
     */
    public int ModifyCustomer(TCustomerWeb cRVO);
}
