/*
 * Declares updating one relation record by its int code id, with a name, a phone and an int
 * position, and returns an int.
 */
package com.brilavia.protocol.service;

import java.net.SocketTimeoutException;

public interface IModifyCustomerRe
{
    public int modifyCustomerRe(final int customerrelationcodeid, final String customerid, final int relationid,
            final String name, final String phone, final int position) throws SocketTimeoutException;
}
