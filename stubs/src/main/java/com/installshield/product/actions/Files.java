/*
 * Stand-in for the installer engine's Files product action: installs a list of files into the
 * product's install location. build() packs each file as a resource of the installer and keeps
 * the details that buildList gives; install() asks canCopyFile for each file and writes those it
 * may copy from the packed resource, with the packed file's date.
 */
package com.installshield.product.actions;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class Files extends ProductAction
{
    /** The type of a plain file in the file details. */
    public static final int FILE = 0;

    private String[] _files = new String[0];
    private Vector _packed = new Vector();

    /** The files to install: paths on the machine that builds the installer. */
    public String[] getFiles()
    {
        return _files;
    }

    public void setFiles(String[] files)
    {
        _files = files;
    }

    /** Packs each file under "<bean id>/<file name>". */
    public void build(ProductBuilderSupport builder)
    {
        _packed = new Vector();
        for (Enumeration e = buildList(getServices()); e.hasMoreElements();)
        {
            Properties file = (Properties) e.nextElement();
            try
            {
                builder.putResource(file.getProperty("sourceName"), getBeanId() + "/" + file.getProperty("targetName"));
                _packed.addElement(file);
            }
            catch (IOException ex)
            {
                builder.logEvent(this, "err", ex.toString());
            }
        }
    }

    /**
     * The details of each file: sourceName, targetName (the file's name in the install location),
     * size (Long), type (Integer) and lastModified (Long).
     */
    public Enumeration buildList(WizardServices services)
    {
        Vector list = new Vector();
        for (int i = 0; i < _files.length; i++)
        {
            File source = new File(_files[i]);
            Properties file = new Properties();
            file.put("sourceName", source.getPath());
            file.put("targetName", source.getName());
            file.put("size", Long.valueOf(source.length()));
            file.put("type", Integer.valueOf(FILE));
            file.put("lastModified", Long.valueOf(source.lastModified()));
            list.addElement(file);
        }
        return list.elements();
    }

    public void install(ProductActionSupport support)
    {
        String folder = getProductTree().getInstallLocation(this);
        for (Iterator i = _packed.iterator(); i.hasNext();)
        {
            Properties file = (Properties) i.next();
            File target = new File(folder, file.getProperty("targetName"));
            long date = ((Long) file.get("lastModified")).longValue();
            try
            {
                if (!canCopyFile(target, ((Integer) file.get("type")).intValue(), date, support))
                    continue;
                target.getParentFile().mkdirs();
                try (InputStream in = getResource(getBeanId() + "/" + target.getName()).openStream())
                {
                    java.nio.file.Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                target.setLastModified(date);
            }
            catch (IOException | ServiceException e)
            {
                System.err.println("install error: " + getBeanId() + ": " + e);
            }
        }
    }

    /** Whether the file may be written; every file may here. */
    protected boolean canCopyFile(File file, int type, long date, ProductActionSupport support) throws ServiceException
    {
        return true;
    }
}
