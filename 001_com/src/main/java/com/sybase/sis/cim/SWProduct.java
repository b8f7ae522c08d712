package com.sybase.sis.cim;

import com.installshield.wizard.Wizard;

import java.util.Vector;

/**
 * A product of this install, as its description gives it: name and version, the id of its
 * managed system element and its features.
 */
public class SWProduct
{
    private ProductID _id;
    private String _mse;
    private Vector _features = new Vector();
    private Wizard _installer = null;

    SWProduct(ProductID id, String mse)
    {
        _id = id;
        _mse = mse;
    }

    public ProductID getID()
    {
        return _id;
    }

    /** The id of the product's managed system element. */
    public String getMSEs()
    {
        return _mse;
    }

    Vector getFeatures()
    {
        return _features;
    }

    /** The product installer that loaded the product (its description). */
    public void setInstaller(Wizard installer)
    {
        // Without an installer, install() leaves the setting's Path as found and
        // getLocalInstallLocation skips the product.
        _installer = installer;
    }

    Wizard getInstaller()
    {
        return _installer;
    }

    /** The folder that its installer installs the product into, or null when no installer loaded it. */
    String getInstallLocation()
    {
        // Resolved on each call from the installer's variables, so it follows later changes of the
        // install location.
        return _installer == null ? null : _installer.getServices().resolveString("$P(absoluteInstallLocation)");
    }
}
