/*
 * Declares updating a machine by its code id, passing both the old and new enroll degree, and
 * returns an int.
 */
package com.brilavia.protocol.service;

public interface IModifyMachineProtocol
{
    public int modifyMachine(final int ownmachinecodeid, final int machineOldEnrolldegree, final int machineNewEnrolldegree,
    final String machineName, final int machineCount, final String machineserialnumber, final String machineremarks);
}
