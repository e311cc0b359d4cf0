/*
 * Declares reDirect, which takes an int customerIDDuplicated and a String customerID and returns
 * ResultData.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.ResultData;

import java.net.SocketTimeoutException;

public interface IReDirectProtocol
{
    public ResultData reDirect(final int customerIDDuplicated, final String customerID)throws SocketTimeoutException;
}
