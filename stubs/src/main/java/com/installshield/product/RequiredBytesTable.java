/*
 * Stand-in for the installer engine's table of the bytes that an install needs, per install
 * location.
 */
package com.installshield.product;

import java.util.Enumeration;
import java.util.Hashtable;

public class RequiredBytesTable
{
    private Hashtable _bytes = new Hashtable();

    public void addBytes(String location, long bytes)
    {
        _bytes.put(location, Long.valueOf(getBytes(location) + bytes));
    }

    /** The install locations, as Strings. */
    public Enumeration locations()
    {
        return _bytes.keys();
    }

    public long getBytes(String location)
    {
        Long bytes = (Long) _bytes.get(location);
        return bytes == null ? 0 : bytes.longValue();
    }
}
