package com.sybase.sis.cim;

import com.sybase.management.WBEM.CIM.CIMInstance;

import java.util.Enumeration;

/**
 * A feature of a product of this install, named by its path ("feature/subfeature"). Selected
 * features are recorded when the tree installs.
 */
public class SWFeature
{
    public static final String INSTALLABLE = "installable";
    public static final String UPGRADE = "upgrade";
    public static final String INSTALLED = "installed";

    private SWProduct _product;
    private String _name;
    private boolean _selected = false;
    private String _installability = null;

    SWFeature(SWProduct product, String name)
    {
        _product = product;
        _name = name;
    }

    public String getName()
    {
        return _name;
    }

    boolean isSelected()
    {
        return _selected;
    }

    void setSelected(boolean selected)
    {
        _selected = selected;
    }

    /**
     * INSTALLED when the repository records the feature for this version of the product, UPGRADE
     * when it records it for another version, else INSTALLABLE; worked out once.
     */
    public String getInstallability()
    {
        // Kept for the life of the feature, so later changes to the repository are not seen.
        if (_installability == null)
        {
            _installability = INSTALLABLE;
            // Asks the repository directly, not the tree, so only stored records count, not staged
            // ones.
            Enumeration e = InstallTree.getTree().getRepository().enumInstances(
                    InstallTree.path(InstallTree.FEATURE_CLASS, "Product", _product.getID().getName()), true, false);
            // Stops at the first record for this version. An UPGRADE found before it is
            // overwritten. Identity comparison holds because only the constants are assigned.
            while (e.hasMoreElements() && _installability != INSTALLED)
            {
                CIMInstance record = (CIMInstance) e.nextElement();
                if (_name.equals(record.getProperty("Name")))
                    _installability = _product.getID().getVersion().equals(record.getProperty("Version")) ? INSTALLED : UPGRADE;
            }
        }
        return _installability;
    }
}
