/*
 * Declares one check taking a short type, a key and value pair, and an int customerId, and
 * returning ResultData.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.ResultData;

import java.net.SocketTimeoutException;

public interface ICustVaildataProtocol
{
	public ResultData vaildata(final short type,final String keyId,final String valueKey,final int customerId) throws SocketTimeoutException;
}
