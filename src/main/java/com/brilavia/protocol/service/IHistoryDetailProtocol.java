/*
 * Declares fetching one HistoryDetail by an int id and an int type, which may time out.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.HistoryDetail;

import java.net.SocketTimeoutException;

public interface IHistoryDetailProtocol
{
	public HistoryDetail getHistoryDetail(final int historyId, final int type) throws SocketTimeoutException;
}
