package com.sybase.sis.cim;

/**
 * Names a product by name and version; an empty version stands for any version.
 */
public class ProductID
{
    private String _name;
    private String _version;

    public ProductID(String name, String version)
    {
        _name = name;
        // A null version is kept as empty, which matches any version.
        _version = version == null ? "" : version;
    }

    public String getName()
    {
        return _name;
    }

    public String getVersion()
    {
        return _version;
    }

    public boolean matches(String name, String version)
    {
        // The name is compared ignoring case and the version exactly; e.g. ("p", "") matches P 1.0
        // and P 2.0.
        return _name.equalsIgnoreCase(name) && (_version.length() == 0 || _version.equals(version));
    }

    public String toString()
    {
        return _name + ":" + _version;
    }
}
