/*
 * Declares one call that takes a packageName String and returns a Version.
 */
package com.brilavia.protocol.service;

import com.brilavia.protocol.model.Version;

public interface IUpVersionProtocol
{
    public Version update(final String packageName);
}
