/*
 * Declares one no-argument poll returning SalesPollingData or throwing any Exception.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.SalesPollingData;

public interface IPollingProtocol {
    public SalesPollingData execute() throws Exception;
}
