/*
 * Declares one no-argument poll that returns MinisterPollingData and may throw
 * SocketTimeoutException.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.MinisterPollingData;

import java.net.SocketTimeoutException;

public interface IMinisterPollingProtocol
{
	public MinisterPollingData getMinisterPolling() throws SocketTimeoutException;
}
