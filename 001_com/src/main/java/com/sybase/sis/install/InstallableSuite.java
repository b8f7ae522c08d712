package com.sybase.sis.install;

import com.installshield.product.ProductBean;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.WizardServices;
import com.sybase.sis.wizardbean.PropertyInspector;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * The products of a suite, one per product reference whose product installer is included, with
 * their selection: hidden products, required features (always selected while installable, so
 * their product is too), default features (those named, or all of a product when none of its
 * features is named) and the products selected by default with their default features. The
 * selection can be saved and restored (savepoint, revert).
 */
public class InstallableSuite
{
    /**
     * Each call to createSuite replaces the suite that getSuite returns.
     */
    private static final Category LOG = Category.getInstance(InstallableSuite.class.getName());

    private static InstallableSuite _suite = null;

    private InstallableProduct[] _products;
    private Hashtable _savepoint = new Hashtable();

    private InstallableSuite(InstallableProduct[] products)
    {
        _products = products;
    }

    /** Makes the suite of the wizard's product references, selected as the lists say; the lists may hold nulls. */
    public static InstallableSuite createSuite(Wizard wizard, String[] requiredFeatures, String[] defaultSelectedFeatures,
                                               String[] hiddenProductIds, String[] defaultSelectedProductIds)
    {
        // Features are matched by name. A name may occur in both lists, so a feature can be both
        // required and a default.
        List required = Arrays.asList(requiredFeatures);
        List defaults = Arrays.asList(defaultSelectedFeatures);
        WizardServices services = wizard.getServices();
        String[] references = PropertyInspector.getAllProductReferenceBeanIds(services);
        Vector products = new Vector();
        for (int i = 0; i < references.length; i++)
        {
            Wizard subWizard = PropertyInspector.getSubWizard(
                    PropertyInspector.inspectProperty(references[i], "installer", "P", services), wizard);
            if (subWizard == null)
            {
                LOG.warn("The product installer of " + references[i] + " is missing");
                continue;
            }
            InstallableProduct product = new InstallableProduct(subWizard, wizard.getProductTree().getBean(references[i]));
            // A product is hidden when its id is among hiddenProductIds. It still joins the suite
            // and can be selected.
            product._hidden = Arrays.asList(hiddenProductIds).contains(product.getId());
            InstallableFeature[] features = product.getFeatureList();
            boolean named = false, mustInstall = false;
            for (int f = 0; f < features.length; f++)
            {
                features[f]._required = required.contains(features[f].getName());
                features[f]._default = defaults.contains(features[f].getName());
                // named is true once any feature of this product is listed as a default.
                // mustInstall is true once a listed required feature is installable.
                named |= features[f]._default;
                mustInstall |= features[f]._required && features[f].isInstallable();
            }
            // When none of a product's features is listed, every feature becomes a default. A
            // product of three unlisted features gets all three.
            for (int f = 0; f < features.length && !named; f++)
                features[f]._default = true;
            // Selections are cleared first, so only products that must be installed or are listed
            // by default start with their defaults selected.
            product.clearSelections();
            // An installable required feature selects its product's defaults even when the product
            // is not in defaultSelectedProductIds.
            if (mustInstall || Arrays.asList(defaultSelectedProductIds).contains(product.getId()))
                product.selectDefaultFeatures();
            products.addElement(product);
        }
        _suite = new InstallableSuite((InstallableProduct[]) products.toArray(new InstallableProduct[0]));
        return _suite;
    }

    /** The suite that createSuite made last. */
    public static InstallableSuite getSuite()
    {
        return _suite;
    }

    public InstallableProduct[] getProducts()
    {
        return _products;
    }

    /** Saves the selection of the products and their features. */
    public void savepoint()
    {
        // Entries of an earlier savepoint are dropped, so revert restores only this one.
        _savepoint.clear();
        for (int i = 0; i < _products.length; i++)
        {
            // Product references and feature beans are both keys. A product without a reference
            // has only its features saved.
            if (_products[i]._reference != null)
                _savepoint.put(_products[i]._reference, Boolean.valueOf(_products[i]._reference.isActive()));
            InstallableFeature[] features = _products[i].getFeatureList();
            for (int f = 0; f < features.length; f++)
                _savepoint.put(features[f]._bean, Boolean.valueOf(features[f].isSelected()));
        }
    }

    /** Restores the selection saved by the last savepoint. */
    public void revert()
    {
        // Before any savepoint the table is empty and nothing changes. The savepoint stays, so
        // revert can be repeated.
        for (Iterator i = _savepoint.keySet().iterator(); i.hasNext();)
        {
            ProductBean bean = (ProductBean) i.next();
            bean.setActive(((Boolean) _savepoint.get(bean)).booleanValue());
        }
    }
}
