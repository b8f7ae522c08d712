package com.sybase.sis.cim;

import com.sybase.management.WBEM.CIM.CIMInstance;
import com.sybase.management.WBEM.CIM.CIMObjectPath;
import com.sybase.management.WBEM.repository.CIMRepository;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Queries over the install records of a repository. A repository holds the records of one
 * computer system: each installed product (class Syb_Product, properties Name, Version and MSE,
 * the id of its managed system element) and one setting per managed system element. The records
 * that the install tree staged for the repository count as stored.
 */
public class CIMObjects
{
    public static final String PRODUCT_CLASS = "Syb_Product";

    private CIMRepository _repository;

    public CIMObjects(CIMRepository repository)
    {
        _repository = repository;
    }

    /** The computer system whose records the repository holds: this host. */
    public String getComputerSystem() throws Exception
    {
        return InetAddress.getLocalHost().getHostName();
    }

    /** The ids of all managed system elements of the computer system. */
    public Iterator getManagedSystemElementIDs(String computerSystem)
    {
        // The argument is not used: the repository holds one computer system, so every product
        // record counts.
        return getLocalManagedSystemElementIDs(null);
    }

    /** The ids of the managed system elements of the products that match the id (null: all). */
    public Iterator getLocalManagedSystemElementIDs(ProductID product)
    {
        Vector ids = new Vector();
        // Goes through the install tree, so staged product records are seen as well as stored
        // ones. The path names the class only.
        Enumeration e = InstallTree.getTree().enumInstances(_repository, new CIMObjectPath(PRODUCT_CLASS, new Vector()));
        while (e.hasMoreElements())
        {
            CIMInstance record = (CIMInstance) e.nextElement();
            // Products without an MSE are skipped. Ids are not made distinct, so an element that
            // two products name comes out twice.
            if ((product == null || product.matches(record.getProperty("Name"), record.getProperty("Version")))
                    && record.getProperty("MSE") != null)
                ids.addElement(record.getProperty("MSE"));
        }
        return ids.iterator();
    }

    /** A property of the setting of the managed system element (such as its Path), or null. */
    public String getSetting(String mseId, String property) throws CIMCollectionNotFoundException
    {
        // Throws when no product names the element; null only when the setting lacks the property
        // or nothing is stored.
        return CIMSetting.getSetting(mseId).getProperty(property);
    }
}
