/*
 * Stand-in for the installer engine's Windows registry service. The registry is a device of
 * Windows and is not rebuilt: each write is recorded, in order, as (root, key, value name,
 * expand flag, value), one record for the process as the machine has one registry, and can be
 * read back with getWrites().
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

import java.util.Vector;

public class Win32RegistryService
{
    private static final Vector _writes = new Vector();

    /** Records a string value (expand: an expandable one) under the key of the root. */
    public void setStringValue(int root, String key, String name, boolean expand, String value) throws ServiceException
    {
        // Records only; the engine's service writes the Windows registry.
        _writes.addElement(new String[] { String.valueOf(root), key, name, String.valueOf(expand), value });
    }

    /** The writes so far, each {root, key, name, expand, value}. */
    public static Vector getWrites()
    {
        return _writes;
    }
}
