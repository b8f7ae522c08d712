/*
 * Replacement for the management framework's CIM instance: a named object of a CIM class with
 * string properties, as the repository stores it.
 */
package com.sybase.management.WBEM.CIM;

import java.util.Properties;

public class CIMInstance
{
    private String _className;
    private String _name;
    private Properties _properties = new Properties();

    public CIMInstance(String className, String name)
    {
        _className = className;
        _name = name;
    }

    public String getClassName()
    {
        return _className;
    }

    public String getName()
    {
        return _name;
    }

    public String getProperty(String name)
    {
        return _properties.getProperty(name);
    }

    public void setProperty(String name, String value)
    {
        if (value == null)
            _properties.remove(name);
        else
            _properties.setProperty(name, value);
    }

    public Properties getProperties()
    {
        return _properties;
    }
}
