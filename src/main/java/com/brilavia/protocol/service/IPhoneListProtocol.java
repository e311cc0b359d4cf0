/*
 * Declares a paged fetch of FavolitenPhone entries by currentPage and maxCount that may throw
 * SocketTimeoutException.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.FavolitenPhone;

import java.net.SocketTimeoutException;
import java.util.List;

public interface IPhoneListProtocol
{
    public List<FavolitenPhone> getPhoneList(final int currentPage, final int maxCount)
            throws SocketTimeoutException;
}
