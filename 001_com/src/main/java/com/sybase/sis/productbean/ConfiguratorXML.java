/*
 * Packages a configurator XML file into the installer at build time and, at install time, writes
 * it into a ConfigXMLs directory under the root install directory. Each install also appends one
 * record to a shared ConfigMSEs list file in that directory. `build` and `install` agree on the
 * resource key configFile_<base name>, so the file must have been built in under the same XML
 * path. The static `getMSEDir` and `getMSEFileName` are also used by `ExecuteConfigurator`, which
 * passes the list file to the configurator and deletes the directory when the configurator
 * succeeds.
 */
package com.sybase.sis.productbean;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.util.TTYDisplay;
import com.sybase.management.WBEM.repository.CIMRepository;
import com.sybase.sis.cim.CIMObjects;
import com.sybase.sis.cim.InstallTree;
import com.sybase.sis.cim.ProductID;
import com.sybase.sis.wizardbean.SetSuiteWizard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;

import org.apache.log4j.Category;

public class ConfiguratorXML extends ProductAction
{
    public static final Category LOG = Category.getInstance(ConfiguratorXML.class.getName());
    private String _xmlFile = "";
    private String _productName = "";
    private String _productVersion = "";

    public String getCIMProductName()
    {
        return _productName;
    }
    public void setCIMProductName(String name)
    {
        _productName = name;
    }

    public String getCIMProductVersion()
    {
        return _productVersion;
    }
    public void setCIMProductVersion(String ver)
    {
        _productVersion = ver;
    }

    public String getConfiguratorXmlFile()
    {
        return _xmlFile;
    }
    
    public String getModifiedConfiguratorXmlFile()
    {
    	String modifiedXmlFile;
    	// Takes whichever separator, forward slash or backslash, comes last, so "a/b\\c.xml"
    	// yields index 3 and the base name "c.xml".
    	int lastSlash = Math.max(_xmlFile.lastIndexOf("/"),_xmlFile.lastIndexOf("\\"));    
	    modifiedXmlFile = _xmlFile;
    	// A separator at index 0 is not stripped: "/c.xml" is returned whole, and a name with no
    	// separator (index -1) is returned unchanged.
    	if (lastSlash >0)
    	{
    		modifiedXmlFile = _xmlFile.substring(lastSlash+1);
    	}
    	return modifiedXmlFile;
    }

    public void setConfiguratorXmlFile(String xml)
    {
        _xmlFile = xml;
    }

    public void build(ProductBuilderSupport bs)
    {
    	try
    	{
	        _file = new File(_xmlFile);

	        if (!_file.exists()) 
		    {
	            bs.logEvent(this, "err", "File " + _xmlFile + " does not exist");
	        }
	
		    else if (!_file.canRead()) 
		    {
	            bs.logEvent(this, "err", "File " + _xmlFile + " cannot be read.");
	        }
		    
            // The key configFile_<base name> is what `install` later opens, so two XML files with
            // the same base name would map to one key.
            bs.putResource(_xmlFile, XML_RESOURCE + "_" + getModifiedConfiguratorXmlFile());
    	}
    	catch(Exception e)
    	{
    	    // Any exception during packaging goes only to the console, not to the builder log.
    	    TTYDisplay.print(e.getMessage());
    	}
    }

    private File _file = null;

    public static final String XML_RESOURCE   = "configFile";
    public static final String PROPERTIES_XMLFILE = "configuratorXmlFile";
    public static final String PROPERTIES_PRODUCT = "CIMProductName";

    public static final String CONFIG_DIR  = "ConfigXMLs";
    public static final String MSE_FILE    = "ConfigMSEs";
    /**
     * Holds the list file path after the first `getMSEFileName` call; it is static, so all
     * instances share it.
     */
    public static String _mseFileName = null;

    public void replace(ProductAction a, ProductActionSupport s)
    throws ProductException 
    {
        LOG.debug("Replacing now");
        // Replacing an existing product repeats a normal install, appending a fresh record.
        install(s);
    }
    
    public void install(ProductActionSupport s)
    {
    	
        try {
            LOG.debug("Start Configurator install");
            String productName      = getCIMProductName();
            String productVersion   = getCIMProductVersion();
            String oldmses = "";
            String name = getModifiedConfiguratorXmlFile();
		  
            String fullname = getMSEDir() + File.separator + name; 
            LOG.debug("Install resource:" + XML_RESOURCE + "_"+ name);
            // The base name must match the one `build` used when storing this resource.
            InputStream is = getResource(XML_RESOURCE+"_" + name).openStream();
		  
            File f = new File(fullname);
            LOG.debug("write resource to:" + fullname);
            FileOutputStream fout = new FileOutputStream(f);
            int c;
            while((c = is.read()) != -1) {
                fout.write(c);
            }
            fout.close();
            is.close();
		  
            InstallTree tree = InstallTree.getTree();
            CIMRepository repository = tree.getRepository();

            if (repository == null)
            {
                // Used only when no repository has been opened yet, for example when no earlier
                // connect step ran.
                tree.initializeCIMRepository("jdbc:sybase:localhost:7263", "DBA", "SQL");
                repository = tree.getRepository();
            }

            CIMObjects cimObjects = new CIMObjects(repository);

            try
            {
            	// If the product lookup throws a NullPointerException, `oldmses` stays empty and
            	// the record is still written.
            	oldmses =tree.getProduct(new ProductID(productName,productVersion)).getMSEs();
            }
            catch (NullPointerException npe) 
            {
            	LOG.debug("NullPointerException in ConfiguratorXML\nThis is a problem only if it NOT happened after a \ntwo-phase installation with intermittend reboot");        
            }
            
            String configFile = getMSEFileName();
            // Opened in append mode, so each product install adds its own line instead of
            // replacing earlier ones.
            FileOutputStream cfgout = new FileOutputStream(configFile, true);
            PrintWriter pw          = new PrintWriter(cfgout);

            // Example: product "ASE" with no earlier MSEs and the file b.xml gives
            // "ASE;;<root>/ConfigXMLs/b.xml".
            String line = productName + ";" + oldmses + ";" + fullname;
            pw.print(line + "\n");
            pw.close();
        } 
		catch (Exception e) {
            LOG.error("Error loading configurator information.", e);
        }
    }
    
 
    
    public static String getMSEFileName()
    {
        if (_mseFileName == null)
        {
            // Computed once, so a root install directory set after the first call is not reflected
            // here.
            _mseFileName = getMSEDir() + File.separator + MSE_FILE;
        }

        return _mseFileName;
    }

    public static String getMSEDir()
    {
        File f = new File(SetSuiteWizard.getRootInstallDirectory() +
                          File.separator +
                          CONFIG_DIR);

        if (!f.exists())
        {
            // `mkdir` creates only the last directory level, so the root install directory must
            // already exist.
            f.mkdir();
        }

        return f.toString();
    }
}
