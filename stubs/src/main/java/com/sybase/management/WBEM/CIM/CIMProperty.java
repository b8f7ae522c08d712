/*
 * Replacement for the management framework's CIM property: a name and its value.
 */
package com.sybase.management.WBEM.CIM;

public class CIMProperty
{
    private String _name;
    private CIMValue _value;

    public CIMProperty(String name, CIMValue value)
    {
        _name = name;
        _value = value;
    }

    public String getName()
    {
        return _name;
    }

    public CIMValue getValue()
    {
        return _value;
    }
}
