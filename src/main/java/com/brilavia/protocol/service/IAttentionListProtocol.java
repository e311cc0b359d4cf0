/*
 * Declares a paged lookup of AttentionData, filtered by keyword, salesId and isAttend.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.AttentionData;

import java.util.List;

public interface IAttentionListProtocol
{
	/**
	 * The int pair startRed and maxCount sets the page, and any Exception may propagate.
	 */
	public List<AttentionData> getAttentionList(final String forwardID, final String keyword,
			final short salesId, final short isAttend, final int startRed, final int maxCount)throws Exception;
}
