/*
 * Declares four forwardID-keyed calls. Two download target data as HistoryData or
 * SalesPollingData, one submits a customer's target, and one reads a String map; each may time
 * out.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.HistoryData;
import com.brilavia.protocol.model.SalesPollingData;

import java.net.SocketTimeoutException;
import java.util.HashMap;

public interface ITargetInfoProtocol
{
    public HistoryData downloadCustTargetInfo(final String forwardID) throws SocketTimeoutException;
    public SalesPollingData downloadCustTargetInfoPolling(final String forwardID) throws SocketTimeoutException;
    /**
     * Takes customerId and lastDownloadDate besides forwardID and returns a plain String.
     */
    public String submitCustSetTargetInfo(final String customerId,final String lastDownloadDate, final String forwardID) throws SocketTimeoutException;
    /**
     * Returns a HashMap from String to String rather than a model object.
     */
    public HashMap<String, String> downloadShareCustVisitNotice(final String forwardID) throws SocketTimeoutException;
}
