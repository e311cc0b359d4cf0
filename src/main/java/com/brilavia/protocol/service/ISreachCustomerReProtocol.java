/*
 * Declares a lookup by int code id that returns a list of TCustomerrelationInfo, with no checked
 * exception.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.TCustomerrelationInfo;

import java.util.List;

public interface ISreachCustomerReProtocol
{
    public List<TCustomerrelationInfo> getRelationInfoByID(
            final int customerrelationcodeid);
}
