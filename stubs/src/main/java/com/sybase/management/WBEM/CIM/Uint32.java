/*
 * Replacement for the management framework's unsigned 32-bit CIM value: the result of an agent's
 * service methods.
 */
package com.sybase.management.WBEM.CIM;

import java.io.Serializable;

public class Uint32 implements Serializable
{
    private long _value;

    public Uint32(long value)
    {
        _value = value;
    }

    public long longValue()
    {
        return _value;
    }

    public String toString()
    {
        return Long.toString(_value);
    }
}
