/*
 * Declares one call that sends an evaluateId and gets a String back, possibly timing out.
 */
package com.brilavia.protocol.service;

import java.net.SocketTimeoutException;

public interface IEvaluateExpandProtocol
{
	public String applyCancelEvaluateInfo(final String evaluateId) throws SocketTimeoutException;
}
