/*
 * Replacement for the management framework's CIM object path: either a class name with key
 * properties that instances must match, or the name of one instance.
 */
package com.sybase.management.WBEM.CIM;

import java.util.Vector;

public class CIMObjectPath
{
    private String _className;
    private Vector _keys = new Vector();
    private String _name;

    public CIMObjectPath(String className, Vector keys)
    {
        _className = className;
        _keys = keys;
    }

    public CIMObjectPath(String name)
    {
        _name = name;
    }

    /** True when the instance lies on this path. */
    public boolean matches(CIMInstance instance)
    {
        if (_name != null)
            return _name.equals(instance.getName());
        if (!_className.equals(instance.getClassName()))
            return false;
        for (int i = 0; i < _keys.size(); i++)
        {
            CIMProperty key = (CIMProperty) _keys.elementAt(i);
            if (!key.getValue().toString().equals(instance.getProperty(key.getName())))
                return false;
        }
        return true;
    }

    public String toString()
    {
        return _name != null ? _name : _className + _keys;
    }
}
