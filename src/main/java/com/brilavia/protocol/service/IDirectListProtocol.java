/*
 * Declares a paged fetch of BulletinContent items, selected by currentPage and maxCount, that may
 * throw SocketTimeoutException.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.BulletinContent;

import java.net.SocketTimeoutException;
import java.util.List;

public interface IDirectListProtocol
{
    public List<BulletinContent> getDirectList(final int currentPage, final int maxCount)
            throws SocketTimeoutException;
}
