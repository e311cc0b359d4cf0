/*
 * Declares a no-argument fetch of a Proclamation list that may throw any Exception.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.Proclamation;

import java.util.List;

public interface IProclamationProtocol {
    public List<Proclamation> getProclamation() throws Exception;
}
