package com.sybase.sis.cim;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBuilderSupport;
import com.sybase.management.WBEM.CIM.CIMInstance;
import com.sybase.management.WBEM.CIM.CIMObjectPath;
import com.sybase.management.WBEM.CIM.CIMProperty;
import com.sybase.management.WBEM.CIM.CIMValue;
import com.sybase.management.WBEM.repository.CIMRepository;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * The install records of this installation and the repository they are kept in. The products
 * and features that the product descriptions name are loaded into the tree; install() stages the
 * records of the products with selected features (product, features and the setting of its
 * managed system element) and flush() writes them, so a run that never flushes leaves the
 * repository as it was. Staged records are seen, and their settings saved, through CIMObjects
 * and CIMSetting as if they were stored.
 */
public class InstallTree
{
    private static final Category LOG = Category.getInstance(InstallTree.class.getName());

    public static final String FEATURE_CLASS = "Syb_Feature";
    /** The file of the default repository, in the folder of com.sybase.management.repository.dir. */
    public static final String DEFAULT_REPOSITORY = "sis.cim";

    /**
     * One tree per process. getTree creates it lazily under the class lock; the other members take
     * no lock.
     */
    private static InstallTree _tree = null;

    private CIMRepository _repository = null;
    private String _url = null;
    private Vector _products = new Vector();
    /**
     * Records that install() prepared for _repository. They count only for that repository and are
     * dropped when it closes.
     */
    private Vector _staged = new Vector();

    public static synchronized InstallTree getTree()
    {
        if (_tree == null)
            _tree = new InstallTree();
        return _tree;
    }

    /** Packs what the tree needs at run time. */
    public static void addCIMSupport(WizardBuilderSupport builder) throws IOException
    {
        builder.putPackage("com.sybase.sis.cim");
        builder.putPackage("com.sybase.management.WBEM", true);
    }

    public void initializeCIMRepository(String url, String user, String password) throws Exception
    {
        // Replaces any repository opened before, without closing it. Staged records are kept and
        // from now on count for this one.
        _repository = new CIMRepository(url, user, password);
        _url = url;
    }

    /** The open repository; when none was opened, the default file repository. */
    public CIMRepository getRepository()
    {
        if (_repository == null)
        {
            // The folder is the repository dir property, else the system temp folder; e.g. dir
            // /tmp gives file:/tmp/sis.cim.
            String dir = System.getProperty(CIMRepository.DIR_PROPERTY, System.getProperty("java.io.tmpdir"));
            try
            {
                initializeCIMRepository("file:" + new File(dir, DEFAULT_REPOSITORY), null, null);
            }
            catch (Exception e)
            {
                // The failure is only logged. The method then returns null, and callers must allow
                // for that.
                LOG.error("Cannot open the default repository in " + dir, e);
            }
        }
        return _repository;
    }

    public String getRepositoryURL()
    {
        // Opens the default repository first, so the URL is known; it stays null if that fails.
        getRepository();
        return _url;
    }

    /** Closes the repository and drops what was staged for it. */
    public void closeRepository()
    {
        if (_repository != null)
            _repository.close();
        _repository = null;
        // Staged records belong to the closed repository, so they go with it unflushed.
        _staged = new Vector();
    }

    /** Loads a product of this install, replacing one of the same name and version, and returns it. */
    public SWProduct addProduct(String name, String version, String mse, String[] features)
    {
        // The name is compared ignoring case. An empty version matches any version, so the product
        // replaced may have another version.
        SWProduct product = getProduct(new ProductID(name, version));
        if (product != null)
            _products.remove(product);
        // The new product has no installer and no selected features; selections made on the one it
        // replaces are lost.
        product = new SWProduct(new ProductID(name, version), mse);
        for (int i = 0; i < features.length; i++)
            product.getFeatures().addElement(new SWFeature(product, features[i]));
        _products.addElement(product);
        return product;
    }

    /** The loaded product that matches the id, or null. */
    public SWProduct getProduct(ProductID id)
    {
        for (Iterator i = _products.iterator(); i.hasNext();)
        {
            SWProduct product = (SWProduct) i.next();
            // The first match wins; an id without a version returns the first loaded product of
            // that name.
            if (id.matches(product.getID().getName(), product.getID().getVersion()))
                return product;
        }
        return null;
    }

    /** The features of all loaded products. */
    public Iterator getAllFeatures()
    {
        Vector features = new Vector();
        for (Iterator i = _products.iterator(); i.hasNext();)
            features.addAll(((SWProduct) i.next()).getFeatures());
        return features.iterator();
    }

    /** The names of the loaded features that the repository records for another version of their product. */
    public Collection getUpgradeFeatures()
    {
        Vector names = new Vector();
        for (Iterator i = getAllFeatures(); i.hasNext();)
        {
            SWFeature feature = (SWFeature) i.next();
            // The first call for a feature queries the repository.
            if (SWFeature.UPGRADE.equals(feature.getInstallability()))
                names.addElement(feature.getName());
        }
        return names;
    }

    /** The installability of the feature of the loaded product of that name (any version), or null when none is loaded. */
    public String getInstallability(String productName, String featureName)
    {
        // An empty version matches any, so when several versions are loaded the first one loaded
        // answers.
        SWProduct product = getProduct(new ProductID(productName, ""));
        if (product == null)
            return null;
        for (Iterator i = product.getFeatures().iterator(); i.hasNext();)
        {
            SWFeature feature = (SWFeature) i.next();
            if (feature.getName().equals(featureName))
                return feature.getInstallability();
        }
        return null;
    }

    /** Selects the features of the path ("feature/subfeature") in every loaded product. */
    public void selectFeature(String path)
    {
        select(path, true);
    }

    public void deselectFeature(String path)
    {
        select(path, false);
    }

    /**
     * Every feature with exactly this path is set, across all products.
     */
    private void select(String path, boolean selected)
    {
        boolean found = false;
        for (Iterator i = getAllFeatures(); i.hasNext();)
        {
            SWFeature feature = (SWFeature) i.next();
            if (feature.getName().equals(path))
            {
                feature.setSelected(selected);
                found = true;
            }
        }
        // Throws only when no loaded feature has the path; nothing was changed then.
        if (!found)
            throw new IllegalArgumentException("No feature " + path);
    }

    /**
     * Stages the records of the products with selected features. A setting already staged keeps
     * the values saved into it, and its Path when one is staged; otherwise the stored setting, or a
     * new one, is staged; its Path is the folder the product's installer installs it into.
     */
    public void install()
    {
        // Built afresh, so a product with no selected feature drops out of what is staged, even if
        // it was staged before.
        Vector staged = new Vector();
        for (Iterator i = _products.iterator(); i.hasNext();)
        {
            SWProduct product = (SWProduct) i.next();
            String name = product.getID().getName();
            String version = product.getID().getVersion();
            boolean selected = false;
            for (Iterator f = product.getFeatures().iterator(); f.hasNext();)
            {
                SWFeature feature = (SWFeature) f.next();
                if (feature.isSelected())
                {
                    selected = true;
                    // The feature record is named name:version/path, e.g. P:1.0/core/docs.
                    staged.addElement(record(FEATURE_CLASS, name + ":" + version + "/" + feature.getName(),
                            new String[] { "Product", name, "Version", version, "Name", feature.getName() }));
                }
            }
            if (selected)
            {
                // The product record is named name:version, e.g. P:1.0. It is staged only when a
                // feature is selected, after its features.
                staged.addElement(record(CIMObjects.PRODUCT_CLASS, name + ":" + version,
                        new String[] { "Name", name, "Version", version, "MSE", product.getMSEs() }));
                // Read through the tree, so a setting staged by an earlier install(), with its
                // saved values, wins over the stored one.
                Enumeration setting = enumInstances(getRepository(),
                        path(CIMSetting.SETTING_CLASS, CIMSetting.SETTING_ID, product.getMSEs()));
                // SettingID is set first; putAll then copies the found setting's properties over
                // it.
                CIMInstance staging = record(CIMSetting.SETTING_CLASS, product.getMSEs(),
                                             new String[] { CIMSetting.SETTING_ID, product.getMSEs() });
                if (setting.hasMoreElements())
                    staging.getProperties().putAll(((CIMInstance) setting.nextElement()).getProperties());
                // The installer's folder becomes the Path unless this setting was staged before
                // and has a Path. With no installer, Path stays as found.
                if (product.getInstallLocation() != null
                        && (indexOf(_staged, staging) < 0 || staging.getProperty(CIMSetting.PATH) == null))
                    staging.setProperty(CIMSetting.PATH, product.getInstallLocation());
                staged.addElement(staging);
            }
        }
        // Replaced only at the end, so the reads above still see the previous staging.
        _staged = staged;
    }

    /**
     * The install folder that the records (stored or staged) give for the product that the
     * installer loaded: the Path of its managed system element's setting.
     */
    public String getLocalInstallLocation(Wizard installer) throws CIMCollectionNotFoundException
    {
        // Products loaded without an installer never match.
        for (Iterator i = _products.iterator(); i.hasNext();)
        {
            SWProduct product = (SWProduct) i.next();
            if (installer.equals(product.getInstaller()))
                return CIMSetting.getSetting(product.getMSEs()).getProperty(CIMSetting.PATH);
        }
        throw new CIMCollectionNotFoundException("No product of the installer");
    }

    /** Writes the staged records to the repository. */
    public void flush() throws IOException
    {
        // Stops at the first write that fails. The records written stay written, and all staged
        // records remain for another flush.
        for (Iterator i = _staged.iterator(); i.hasNext();)
            getRepository().setInstance((CIMInstance) i.next());
        _staged = new Vector();
    }

    /** The instances on the path: those staged for the repository first, then its stored ones. */
    public Enumeration enumInstances(CIMRepository repository, CIMObjectPath path)
    {
        Vector found = new Vector();
        // Staged records count only for the repository they were staged for, compared by identity.
        if (repository == _repository)
            for (Iterator i = _staged.iterator(); i.hasNext();)
            {
                CIMInstance instance = (CIMInstance) i.next();
                if (path.matches(instance))
                    found.addElement(instance);
            }
        // A stored instance with the class and name of a staged one is hidden by it.
        for (Enumeration e = repository.enumInstances(path, true, false); e.hasMoreElements();)
        {
            CIMInstance instance = (CIMInstance) e.nextElement();
            if (indexOf(found, instance) < 0)
                found.addElement(instance);
        }
        return found.elements();
    }

    /** Saves the instance: into the staged record it replaces, or else into the repository. */
    public void setInstance(CIMRepository repository, CIMInstance instance) throws IOException
    {
        // Only a record already staged is replaced; any other goes straight to the repository,
        // before any flush.
        int i = repository == _repository ? indexOf(_staged, instance) : -1;
        if (i >= 0)
            _staged.setElementAt(instance, i);
        else
            repository.setInstance(instance);
    }

    /** The path of the instances of the class whose key property has the value. */
    public static CIMObjectPath path(String className, String key, String value)
    {
        Vector keys = new Vector();
        // A single key property, e.g. class Syb_Setting, key SettingID, value the element id.
        keys.addElement(new CIMProperty(key, new CIMValue(value)));
        return new CIMObjectPath(className, keys);
    }

    private static CIMInstance record(String className, String name, String[] properties)
    {
        CIMInstance instance = new CIMInstance(className, name);
        // The array holds name and value pairs; with an odd length the last name finds no value
        // and the call throws.
        for (int i = 0; i < properties.length; i += 2)
            instance.setProperty(properties[i], properties[i + 1]);
        return instance;
    }

    private static int indexOf(Vector instances, CIMInstance instance)
    {
        for (int i = 0; i < instances.size(); i++)
        {
            CIMInstance other = (CIMInstance) instances.elementAt(i);
            // Records match by class and name alone; their properties are not compared.
            if (other.getClassName().equals(instance.getClassName()) && other.getName().equals(instance.getName()))
                return i;
        }
        return -1;
    }
}
