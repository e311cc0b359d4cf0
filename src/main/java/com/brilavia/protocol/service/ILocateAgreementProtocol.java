/*
 * Declares submitting an int status for an agreementId; it needs an Android Context and may time
 * out.
 */
package com.brilavia.protocol.service;

import android.content.Context;

import java.net.SocketTimeoutException;

public interface ILocateAgreementProtocol
{
    public int submitConfirmResult(final Context context, final String agreementId, final int locateAgreementStatus)
            throws SocketTimeoutException;
}
