/*
 * Declares a paged fetch of BulletinList entries, selected by currentPage and maxCount, that may
 * throw SocketTimeoutException.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.BulletinList;

import java.net.SocketTimeoutException;
import java.util.List;

public interface IBulletinListProtocol
{
    public List<BulletinList> getBulletinList(final int currentPage, final int maxCount)
            throws SocketTimeoutException;
}
