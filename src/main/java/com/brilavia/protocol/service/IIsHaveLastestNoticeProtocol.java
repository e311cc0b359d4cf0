/*
 * Declares two no-argument checks, each returning an int.
 */
package com.brilavia.protocol.service;

public interface IIsHaveLastestNoticeProtocol
{
	public int checkNotice();
	public int checkInformation();
}
