/*
 * Declares a login from name, password, imei and version Strings that yields an Account or throws.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.Account;

public interface ILoginProtocol
{
    public Account login(final String name, final String password, final String imei, final String version)
            throws Exception;
}
