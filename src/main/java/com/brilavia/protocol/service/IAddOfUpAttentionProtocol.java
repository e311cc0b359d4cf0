/*
 * Declares addOfUp, which takes an ID string, short customer and type codes, and text, and returns
 * an int.
 */
package com.brilavia.protocol.service;

public interface IAddOfUpAttentionProtocol
{
    public int addOfUp(final String forwardID, final short customerId, final short attentionType, final String attentionUpId,
    		final String content)throws Exception;
}
