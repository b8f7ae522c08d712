package com.sybase.sis.install;

import com.installshield.product.ProductFeature;
import com.sybase.sis.cim.InstallTree;
import com.sybase.sis.cim.SWFeature;

/**
 * A feature of a product of the suite: a feature bean of the product installer, selected while
 * the bean is active. Its name (the bean id) is the feature's path in the product's description,
 * where the install tree says whether it is installed already.
 */
public class InstallableFeature extends InstallableObject
{
    private InstallableProduct _product;
    ProductFeature _bean;
    boolean _required = false;
    boolean _default = false;

    InstallableFeature(InstallableProduct product, ProductFeature bean)
    {
        _product = product;
        _bean = bean;
    }

    public String getName()
    {
        // The bean id must equal the feature's path in the description, because the tree is
        // searched by it.
        return _bean.getBeanId();
    }

    public String getDisplayName()
    {
        return _bean.getDisplayName();
    }

    public long getSizeInBytes()
    {
        return _bean.getRequiredBytes();
    }

    public boolean isSelected()
    {
        return _bean.isActive();
    }

    /** Selects the feature or not; its product is selected while one of its features is. */
    public void setSelected(boolean selected)
    {
        _bean.setActive(selected);
        // The product follows its features: it is deselected once the last selected feature is
        // deselected.
        _product.setSelected(_product.getActiveFeatureCount() > 0);
    }

    public boolean isRequired()
    {
        return _required;
    }

    public boolean isDefault()
    {
        return _default;
    }

    /** Installable unless the repository records it for this version of its product. */
    public boolean isInstallable()
    {
        // A feature whose product description is not loaded (null) counts as installable.
        return !SWFeature.INSTALLED.equals(getInstallability());
    }

    /** The install tree's installability of the feature, or null when its product's description is not loaded. */
    String getInstallability()
    {
        // Looked up by the display name, so that name must match the description's name, case
        // aside; any version counts.
        return InstallTree.getTree().getInstallability(_product.getDisplayName(), getName());
    }
}
