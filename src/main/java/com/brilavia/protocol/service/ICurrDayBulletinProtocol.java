/*
 * Declares a no-argument fetch of one Bulletin that may throw any Exception.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.Bulletin;

public interface ICurrDayBulletinProtocol
{
	public Bulletin getCurrDayBulletin() throws Exception;
}
