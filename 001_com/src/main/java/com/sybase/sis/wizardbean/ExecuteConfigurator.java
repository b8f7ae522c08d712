package com.sybase.sis.wizardbean;

import com.installshield.product.wizardbeans.SuiteInstallAction;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.sybase.configurator.Config;
import com.sybase.management.WBEM.repository.CIMRepository;
import com.sybase.sis.cim.InstallTree;
import com.sybase.sis.productbean.ConfiguratorXML;

import java.io.File;

import javax.swing.JFrame;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Wizard action that runs the configurator on the collected MSE list. It aborts CIM recording on
 * cancel or failure and clears the config directory on success.
 */
public class ExecuteConfigurator extends WizardAction
{
    private static final Category LOG = Category.getInstance(ExecuteConfigurator.class.getName());
    private static final int CONFIG_SUCCESS = 0;

    /**
     * Bean ID of the install action that is checked for cancellation.
     */
    protected String _installBean = "install";
    public static final String INSTALL_BEAN = "installBean";

    /**
     * Static, so the result is shared by all instances and read by wasConfigSuccessful. It stays
     * at success when the configurator never runs.
     */
    private static int _configReturnCode = CONFIG_SUCCESS;


    /**
     * This is execute().
     * $JL-EXC$
     *
     * @param event The event with which we are associating this execute() method
     *              in the wizardTree.
     *
     * @see WizardBeanEvent
     */
    public void execute(WizardBeanEvent event)
    {
    	// If the bean with this ID is not a SuiteInstallAction, the cast throws outside the try
    	// block.
    	WizardAction ia = (SuiteInstallAction)super.getWizardTree().getBean(_installBean);
        if (ia == null)
        {
            // A missing install bean is not treated as a cancel, so the configurator still runs.
            LOG.warn("Cannot determine if the installation was canceled because InstallBean " + _installBean + " could not be located. The configuration will proceed.");
        }
        else if  (ia.getState().isCanceled())
        {
            AbortCIM.abort();        
            LOG.info("Configurator stopped because Install was canceled");
            return;
        }

        LOG.debug("Start configurator");
 
        String  fname = ConfiguratorXML.getMSEFileName();
        // Calling this creates the config directory if it does not exist.
        String  dname = ConfiguratorXML.getMSEDir();
        
        try
        {
			LOG.debug("Look for config file:" +fname);
			File f = new File(fname);
			
            // No MSE list means no product registered a configurator file, so nothing runs and the
            // result code is unchanged.
            if (!f.exists())
            {
                LOG.debug("Config file not found");
            }
            else
            {
                CIMRepository   cr  = InstallTree.getTree().getRepository();
                // The return code is read from this Config instance after the static runit call,
                // so runit must report through it.
                Config          cfg = new Config(cr);
                String logs = SetSuiteWizard.getRootInstallDirectory() + File.separator + "logs";
                String sArgs[] = new String[] { "SIS", "-mse", fname, "-noexit", "-debug", logs};
                String tArgs[] = new String[] { "SIS", "-mse", fname, "-noexit", "-debug", logs, "-trace"};

                // Trace arguments are used only when this logger's own priority is exactly DEBUG.
                // An inherited level does not count.
                if(LOG.getPriority() == Priority.DEBUG)
                {
                    LOG.debug("Start configurator with traceArgs");
                    Config.runit(tArgs, (JFrame) null);
                }
                else {
                    LOG.debug("Start configurator with args");
                    Config.runit(sArgs, (JFrame) null);
                }

                setConfigReturnValue(cfg.getReturnCode());

                if(getConfigReturnValue() != CONFIG_SUCCESS)
                {
                    // On failure the directory and list are kept, so the MSE files stay on disk.
                    AbortCIM.abort();
                }
                else
                {
                    // Removes the MSE list and the copied XML files, so a later run starts with an
                    // empty list.
                    deleteConfigDir(dname);
                }
            }
        }
        catch(NoClassDefFoundError ncdfe)
        {
            LOG.error("NoClassDefFoundError ConfiguratorBean missing", ncdfe);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        catch(Throwable t)
        {
        	t.printStackTrace();
            LOG.error("Error executing Configurator", t);
        }
    }

    /**
     * This is a private method that we use in order to delete the
     * configuration directory.
     */
    private void deleteConfigDir(String dirName)
    {
        LOG.debug("Delete Configuration Directory " + dirName);
        File f = new File (dirName);
        try
        {
            if (f.isDirectory())
            {
                // Deletes only the files directly inside the folder. If a subdirectory is present,
                // the final delete of the folder fails without any error being reported.
                String fls[] = f.list();
                File fl      = null;
                for (int i=0; i <fls.length; i++)
                {
                    fl = new File(f.getAbsolutePath(), fls[i]);
                    LOG.debug("Delete " + fl);
                    fl.delete();
                }
                f.delete();
            }
            else
            {
                LOG.error("Error:" + f + " is not a directory");
            }
        }
        catch(Exception e)
        {
            LOG.error("Error deleting " + dirName, e);
        }
    }

    /**
     * This is the setter that we use in order to set the running
     * status of the configurator.
     *
     * @see ExecuteConfigurator#getConfigReturnValue
     */
    public void setConfigReturnValue(int stat)
    {
        LOG.debug("Configurator returned:" + stat);
        _configReturnCode = stat;
    }

    /**
     * This is the getter that we use in order to pass back the internal
     * return value for the configurator.
     *
     * @see ExecuteConfigurator#setConfigReturnValue
     */
    public int getConfigReturnValue()
    {
        return _configReturnCode;
    }

    public static boolean wasConfigSuccessful()
    {
        return _configReturnCode == CONFIG_SUCCESS;
    }
    
    /**
     * This is build() which is used in the packaging process.
     * $JL-EXC$
     *
     * @param support This is the WizardBuilderSupport that is used in order
     *                to allow me to build extra nodes to the wizard tree.
     * @see WizardBuilderSupport
     */
    public void build(WizardBuilderSupport support)
    {
        try
        {
            support.putPackage("com.sybase.configurator", true);
            support.putResourceBundles("cfg_tags");
            support.putResourceBundles("cfg_messages");
            
            // These classes are added by bare name and must be in the default package.
            support.putClass("RunCfg");
            support.putClass("Variables");
            support.putClass("CustomObj");
            support.putClass("com.sybase.sis.productbean.ConfiguratorXML");
            support.putClass("com.sybase.sis.wizardbean.AbortCIM");

            support.putPackage("com.sybase.sis.lang"); // SISResourceGetter
            InstallTree.addCIMSupport(support);
        }
        catch(Exception e)
        {
            support.logEvent(this, "err", e.getMessage());
        }
    }

    /**
     * This is the getter for the installBean property.
     * @see #setInstallBean
     */
    public String getInstallBean()
    {
        return _installBean;
    }

    /**
     * This is the setter for the installBean property.
     * @see #getInstallBean
     */
    public void setInstallBean(String installBean)
    {
        _installBean = installBean;
    }
}
