/*
 * Declares a no-argument upload call that returns an int and may time out.
 */
package com.brilavia.protocol.service;

import java.net.SocketTimeoutException;

public interface IUpLoadDBReProtocol
{
    public int feedUpLoad() throws SocketTimeoutException;
}
