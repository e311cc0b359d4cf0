/*
 * Declares a paged keyword search returning HistoryInfo, with a date String filter and no checked
 * exception.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.HistoryInfo;

import java.util.List;

public interface IHistorySearchProtocol
{
	public List<HistoryInfo> getHistoryByContent(final String keywords, final String latestCustomeDate,
	        final int startRed, final int maxCount);
}
