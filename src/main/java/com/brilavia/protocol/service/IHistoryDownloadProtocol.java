/*
 * Declares four downloads keyed by date Strings, three of them also by forwardID. They return
 * HistoryData, a list of evaluations, a list of machines or a raw String, and each may throw any
 * Exception.
 */
package com.brilavia.protocol.service;

import com.brilavia.model.DownloadEvlInfos;
import com.brilavia.model.OwnMachine;
import com.brilavia.protocol.model.HistoryData;

import java.util.List;

/**
 * downloadOwnMc returns com.brilavia.model.OwnMachine, not the protocol model Ownmachine used by
 * IAddMachineProtocol.
 */
public interface IHistoryDownloadProtocol
{
	/**
	 * visitType is a byte, and lastDownloadTime comes from the caller as a String.
	 */
	public HistoryData download(final byte visitType, final String lastDownloadTime, final String forwardID) throws Exception;
	
	/**
	 * downloadEvaluate and downloadOwnMc take the same three Strings in the same order.
	 */
	public List<DownloadEvlInfos> downloadEvaluate(final String forwardID, final String queryDate,
	        final String encashDate) throws Exception;
	
	/**
	 * Takes only a date String, with no forwardID, and returns its result as a String.
	 */
	public String downloadInvalidCust(final String latestCommunicateDate) throws Exception;
	
	public List<OwnMachine> downloadOwnMc(final String forwardID, final String queryDate, final String encashDate)
	        throws Exception;
}
