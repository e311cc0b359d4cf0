/*
 * Declares one add call that takes a forwardID and a single CustomerRe and returns an int.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.CustomerRe;

import java.net.SocketTimeoutException;

public interface IAddCustomerReProtocol
{
    public int add(final String forwardID, final CustomerRe customerRe) throws SocketTimeoutException;
}
