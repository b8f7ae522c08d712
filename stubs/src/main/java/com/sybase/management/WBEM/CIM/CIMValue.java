/*
 * Replacement for the management framework's CIM value: one property value.
 */
package com.sybase.management.WBEM.CIM;

public class CIMValue
{
    private Object _value;

    public CIMValue(Object value)
    {
        _value = value;
    }

    public String toString()
    {
        return String.valueOf(_value);
    }
}
