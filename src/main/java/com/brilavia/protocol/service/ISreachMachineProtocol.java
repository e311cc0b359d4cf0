/*
 * Declares a lookup of TOwnmachineInfo records by int ownmachinecodeid, returned as a list.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.TOwnmachineInfo;

import java.util.List;

public interface ISreachMachineProtocol
{
	public List<TOwnmachineInfo> getOwnmachineInfoByID(final int ownmachinecodeid);
}
