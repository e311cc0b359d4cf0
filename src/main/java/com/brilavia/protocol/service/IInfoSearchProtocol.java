/*
 * Declares one search that takes a short info type and, as Strings, a forwardId, keywords, start
 * and end dates and an area, and returns InfoSearchData.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.InfoSearchData;

import java.net.SocketTimeoutException;

public interface IInfoSearchProtocol
{
    public InfoSearchData searchInfo(final short infoType, final String forwardId, final String keyWords,
            final String startDate, final String endDate, final String infoArea) throws SocketTimeoutException;
}
