/*
 * Declares one add call keyed by forwardID and a date passed as a String.
 */
package com.brilavia.protocol.service;

public interface IAddPhoneProtocol
{
    public int add(final String forwardID, final String currentDate)throws Exception;
}
