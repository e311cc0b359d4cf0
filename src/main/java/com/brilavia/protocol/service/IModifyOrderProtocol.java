/*
 * Declares two overloads of modifyOrder, one taking a PurchData object and one taking the order's
 * fields one by one; both return an int and throw no checked exception.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.PurchData;

public interface IModifyOrderProtocol
{
	/**
	 * Takes the whole order as a single PurchData.
	 */
	public int modifyOrder(final PurchData purchData);

	/**
	 * Takes 25 separate fields, in the order shown. orderprice and the code fields are shorts, so
	 * each holds at most 32767 and an int must be narrowed to pass it.
	 */
	public int modifyOrder(final int purchaseinadvancecodeid, final String customerid, final String owneruserid, final int cabinetnumber, final short orderprice,
			final short customersource, final short customerlevel, final short companyaddress, final String companyaddressinfo, final short industrytypeid, final short purchasemachinetypeid,
			final short machinebrandid, final String remarks, final String contactname, final String contactphone, final short contactsex,
			final String contactdeparment, final short contactjob, final short buytargetid, final String buildtimetarget, final int buidamounttarget,
			final short timelimitunit, final short timelimittarget, final int amounttarget, final short stage);
}
