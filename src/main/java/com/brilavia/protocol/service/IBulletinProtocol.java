/*
 * Declares two ways to fetch one Bulletin: by int id or by a time range.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.Bulletin;

import java.net.SocketTimeoutException;

public interface IBulletinProtocol
{
    public Bulletin getBulletinDetailById(final int bulletinId) throws SocketTimeoutException;
    
    /**
     * startTime and endTime are passed as Strings, not date types, and the call may time out.
     */
    public Bulletin getBulletinDetailByTime(final String startTime, final String endTime)
            throws SocketTimeoutException;
}
