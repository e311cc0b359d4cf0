/*
 * Declares two ways to submit a customer with separate contact and code fields, a list of
 * Ownmachine and a list of CustomerRe. Both take the same nineteen parameters in the same order
 * and may throw SocketTimeoutException from java.net. A caller chooses between them by the result
 * type it wants.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.CustomerRe;
import com.brilavia.protocol.model.Ownmachine;
import com.brilavia.protocol.model.ResultData;

import java.net.SocketTimeoutException;
import java.util.List;

public interface IAddCustomerProtocol
{
    /**
     * Reports the outcome only as a bare int. The short codes such as sex and age each hold at
     * most 32767.
     */
    public int add(final String forwardID, final String customerID, final String customerName, final String telephone,
            final String mobilePhone, final String email, final short customerGroupID, final short customerLevelID,
            final short customerSrcId, final short followStatusCd, final short incityCd, final short industryTypeId,
            final String remark, final String mainContacter, final String title, final short sex, final short age,
            final List<Ownmachine> ownmachine, final List<CustomerRe> customerRe) throws SocketTimeoutException;
    
    /**
     * Takes exactly the parameters of add, but returns a ResultData object in place of an int.
     */
    public ResultData add02(final String forwardID, final String customerID, final String customerName,
            final String telephone, final String mobilePhone, final String email, final short customerGroupID,
            final short customerLevelID, final short customerSrcId, final short followStatusCd, final short incityCd,
            final short industryTypeId, final String remark, final String mainContacter, final String title,
            final short sex, final short age, final List<Ownmachine> ownmachine, final List<CustomerRe> customerRe)
            throws SocketTimeoutException;
}
