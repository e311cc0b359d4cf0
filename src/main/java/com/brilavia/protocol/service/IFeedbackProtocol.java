/*
 * Declares sending feedback text with a byte type code, returning an int.
 */
package com.brilavia.protocol.service;

public interface IFeedbackProtocol
{
    public int feedBack(final byte feedbackType, final String feedbackContent) throws Exception;
}
