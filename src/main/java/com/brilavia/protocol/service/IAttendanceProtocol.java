/*
 * Declares submitting attendance with an address and coordinates, and reading a status; both
 * return String and may time out.
 */
package com.brilavia.protocol.service;

import java.net.SocketTimeoutException;

public interface IAttendanceProtocol
{
    /**
     * latitude and longitude travel as Strings, not numeric types.
     */
    public String submitAttend(final String forwardID, final int type, final String address,final String latitude, final String longitude) throws SocketTimeoutException;
    public String getAttendStatus() throws SocketTimeoutException;
}
