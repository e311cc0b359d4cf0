/*
 * Declares a lookup of one TPurchaseinadvanceWeb by int id, with no checked exception.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.TPurchaseinadvanceWeb;

public interface IDirectDateilByIDProtocol
{
    public TPurchaseinadvanceWeb getDitectDateilByID(final int id);
}
