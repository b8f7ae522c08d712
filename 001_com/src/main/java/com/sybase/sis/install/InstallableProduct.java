package com.sybase.sis.install;

import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.wizard.Wizard;
import com.sybase.sis.cim.SWFeature;
import com.sybase.sis.lang.SISResourceGetter;

import java.util.Iterator;
import java.util.Vector;

/**
 * A product of the suite: the product tree of its product installer with its features. In the
 * suite it is selected while its product reference is active, which the suite's install action
 * installs; its size is that of its selected features.
 */
public class InstallableProduct extends InstallableObject
{
    private ProductBean _root;
    ProductBean _reference;
    private InstallableFeature[] _features;
    boolean _hidden = false;

    InstallableProduct(Wizard wizard, ProductBean reference)
    {
        // Only the ProductFeature beans among the root's beans become features, in their order.
        _root = wizard.getProductTree();
        _reference = reference;
        Vector features = new Vector();
        for (Iterator i = _root.getBeans().iterator(); i.hasNext();)
        {
            Object bean = i.next();
            if (bean instanceof ProductFeature)
                features.addElement(new InstallableFeature(this, (ProductFeature) bean));
        }
        _features = (InstallableFeature[]) features.toArray(new InstallableFeature[0]);
    }

    /** The product of the product installer's wizard as it is selected now, or null without a wizard. */
    public static InstallableProduct generateInstallableProduct(Wizard subWizard)
    {
        // Without a reference, selection follows the features and setSelected does nothing.
        return subWizard == null ? null : new InstallableProduct(subWizard, null);
    }

    /** The bean id of the root of its product tree. */
    String getId()
    {
        return _root.getBeanId();
    }

    public String getDisplayName()
    {
        // Falls back to the bean id when the root is not a Product.
        return _root instanceof Product ? ((Product) _root).getName() : getId();
    }

    public InstallableFeature[] getFeatureList()
    {
        return _features;
    }

    public int getActiveFeatureCount()
    {
        int count = 0;
        for (int i = 0; i < _features.length; i++)
            if (_features[i].isSelected())
                count++;
        return count;
    }

    public long getSizeInBytes()
    {
        long size = 0;
        for (int i = 0; i < _features.length; i++)
            if (_features[i].isSelected())
                size += _features[i].getSizeInBytes();
        return size;
    }

    public boolean isHidden()
    {
        return _hidden;
    }

    /** Installable while one of its features is, or when it has none. */
    public boolean isInstallable()
    {
        // A feature whose description is not loaded counts as installable.
        for (int i = 0; i < _features.length; i++)
            if (_features[i].isInstallable())
                return true;
        return _features.length == 0;
    }

    /** Selected while its product reference is active; outside the suite, while a feature is selected. */
    public boolean isSelected()
    {
        return _reference != null ? _reference.isActive() : getActiveFeatureCount() > 0;
    }

    void setSelected(boolean selected)
    {
        // Without a reference nothing is stored; isSelected then follows the features.
        if (_reference != null)
            _reference.setActive(selected);
    }

    public boolean hasRequiredFeatures()
    {
        return getRequiredFeatures().length > 0;
    }

    public InstallableFeature[] getRequiredFeatures()
    {
        Vector required = new Vector();
        for (int i = 0; i < _features.length; i++)
            if (_features[i].isRequired())
                required.addElement(_features[i]);
        return (InstallableFeature[]) required.toArray(new InstallableFeature[0]);
    }

    /** What the repository says of it: installed already, or installed in another version to be upgraded; else "". */
    public String getAdvisory()
    {
        // Not installable means every feature is recorded for this version.
        if (!isInstallable())
            return SISResourceGetter.getString("advisory_installed");
        // One feature recorded for another version is enough to make it an upgrade.
        for (int i = 0; i < _features.length; i++)
            if (SWFeature.UPGRADE.equals(_features[i].getInstallability()))
                return SISResourceGetter.getString("advisory_upgrade");
        return "";
    }

    /**
     * Selects its installable default and required features, and the product with them (a product
     * without features when it is installable); false when nothing could be selected.
     */
    public boolean selectDefaultFeatures()
    {
        // A product without features counts as selected only when it is installable.
        boolean selected = _features.length == 0 && isInstallable();
        for (int i = 0; i < _features.length; i++)
            if (_features[i].isInstallable() && (_features[i].isDefault() || _features[i].isRequired()))
            {
                // The bean is set directly, not through the feature's setSelected, so the product
                // is updated once below.
                _features[i]._bean.setActive(true);
                selected = true;
            }
        // A product that was already selected stays selected even when this call selected nothing.
        setSelected(selected || isSelected());
        // Reports only what this call selected.
        return selected;
    }

    /** Deselects the product and all its features. */
    public void clearSelections()
    {
        // The beans are cleared directly; the product is deselected once after.
        for (int i = 0; i < _features.length; i++)
            _features[i]._bean.setActive(false);
        setSelected(false);
    }
}
