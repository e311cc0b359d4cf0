/*
 * Declares a no-argument call that returns an int and throws no checked exception.
 */
package com.brilavia.protocol.service;

public interface IHeartBeatProtocol
{
    public int sendheatBeat();
}
