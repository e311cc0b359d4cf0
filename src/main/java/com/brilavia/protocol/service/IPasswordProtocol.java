/*
 * Declares changing a password from a forwardID, the old password and the new one, returning an
 * int and possibly timing out.
 */
package com.brilavia.protocol.service;

import java.net.SocketTimeoutException;

public interface IPasswordProtocol
{
    public int modifyPassword(final String forwardID, final String oldPassword, final String newPassword)
            throws SocketTimeoutException;
}
