package com.sybase.sis.cim;

import com.sybase.management.WBEM.CIM.CIMInstance;
import com.sybase.management.WBEM.repository.CIMRepository;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

/**
 * The setting of one managed system element, kept in the repository of the install tree
 * (class Syb_Setting, named by the element's id). Path and SettingID are its own fields; the
 * other properties are the configurator's values.
 */
public class CIMSetting
{
    public static final String SETTING_CLASS = "Syb_Setting";
    public static final String PATH = "Path";
    public static final String SETTING_ID = "SettingID";

    private CIMRepository _repository;
    private String _id;

    /**
     * Only getSetting creates one, so every instance names an element that some product record
     * holds.
     */
    private CIMSetting(CIMRepository repository, String id)
    {
        _repository = repository;
        _id = id;
    }

    /** The setting of a managed system element that a product of the repository names. */
    public static CIMSetting getSetting(String mseId) throws CIMCollectionNotFoundException
    {
        // A null repository means the default one could not be opened; that ends as not found.
        CIMRepository repository = InstallTree.getTree().getRepository();
        if (repository != null)
            for (Iterator i = new CIMObjects(repository).getManagedSystemElementIDs(null); i.hasNext();)
                if (i.next().equals(mseId))
                    return new CIMSetting(repository, mseId);
        throw new CIMCollectionNotFoundException("No managed system element " + mseId);
    }

    /** The stored properties, or null when nothing was stored yet. */
    public Properties getProperties()
    {
        // A staged setting wins over the stored one, because enumInstances lists staged records
        // first.
        Enumeration e = InstallTree.getTree().enumInstances(_repository, InstallTree.path(SETTING_CLASS, SETTING_ID, _id));
        return e.hasMoreElements() ? ((CIMInstance) e.nextElement()).getProperties() : null;
    }

    public String getProperty(String name)
    {
        Properties properties = getProperties();
        return properties == null ? null : properties.getProperty(name);
    }

    /** Stores the values, keeping the setting's own Path and SettingID (staged when the setting is). */
    public void setProperties(Properties values) throws Exception
    {
        // A fresh instance: properties missing from the values are dropped, except Path and
        // SettingID.
        CIMInstance instance = new CIMInstance(SETTING_CLASS, _id);
        instance.getProperties().putAll(values);
        // Read before the write, from the staged or stored setting; it is null when neither has
        // one.
        instance.setProperty(PATH, getProperty(PATH));
        instance.setProperty(SETTING_ID, _id);
        // Replaces the staged record when there is one, so the values go out with flush; otherwise
        // writes straight to the repository.
        InstallTree.getTree().setInstance(_repository, instance);
    }
}
