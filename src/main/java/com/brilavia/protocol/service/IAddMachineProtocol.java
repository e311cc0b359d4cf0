/*
 * Declares one add call that takes a forwardID and a single Ownmachine and returns an int.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.Ownmachine;

import java.net.SocketTimeoutException;

public interface IAddMachineProtocol
{
    public int add(final String forwardID, final Ownmachine ownmachine) throws SocketTimeoutException;
}
