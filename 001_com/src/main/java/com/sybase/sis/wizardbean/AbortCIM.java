package com.sybase.sis.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.sybase.sis.cim.InstallTree;

import org.apache.log4j.Category;

/**
 * Wizard action that marks the FlushCIM bean as aborted, so the recorded CIM repository changes
 * are treated as cancelled.
 */
public class AbortCIM extends WizardAction
{
    private static final Category LOG = Category.getInstance(AbortCIM.class.getName());
    
    /**
     * The default wizard bean to use if customized wizard beans are needed.
     * DEFAULT_FLUSH_BEANID = "flushRepCIM3";
     */
    private static final String DEFAULT_FLUSH_BEANID = "flushRepCIM3";
    /**
     * This property represents the wizard bean to call to in order to flush the CIM
     * repository.flushBeanID = "flushRepCIM3" by default..
     * PROPERTY_FLUSH_BEANID = "flushBeanID";
     */
    public static final String PROPERTY_FLUSH_BEANID = "flushBeanID";
    private String _flushBeanID = DEFAULT_FLUSH_BEANID;
   
    /**
     * This is execute().
     * $JL-EXC$
     *
     * @param event The event with which execute is associated.
     *
     * @see WizardBeanEvent
     */
    public void execute(WizardBeanEvent event)
    {
        // The instance path uses the configured bean ID, while the static abort() always uses the
        // default ID.
        doAbort(getFlushBeanID());
    }

    /**
     * This method builds the helper classes.
     * $JL-EXC$
     *
     * @param bs This is the WizardBuilderSupport.
     * @see WizardBuilderSupport
     */
    public void build(WizardBuilderSupport bs)
    {
        try
        {
            // Packs CIM support and FlushCIM so that doAbort can find and cast the bean at run
            // time.
            InstallTree.addCIMSupport(bs);
            bs.putClass("com.sybase.sis.wizardbean.FlushCIM");
        }
        catch(Exception e)
        {
            LOG.error("Error adding support for AbortCIM.", e);
            bs.logEvent(this, "err", e.getMessage());
        }
    }

    /**
     * This is a static call to abort a CIM repository recording.
     */
    public static void abort()
    {
        doAbort(DEFAULT_FLUSH_BEANID);
    }

    /**
     * This is the internal call to abort the CIM repository recording.
     * @param beanID This is the bean ID that we store to internally call to abort
     * the CIM repository.
     * @see AbortCIM#setFlushBeanID(String)
     * @see FlushCIM
     */
    private static void doAbort(String beanID)
    {
        try
        {
            WizardBean bean = SetSuiteWizard.getSuiteWizard().
                          getWizardTree().findWizardBean(beanID);

            // A bean with this ID that is not a FlushCIM is treated the same as a missing one:
            // only a warning is logged.
            if ((bean != null) && (bean instanceof FlushCIM))
            {
                ((FlushCIM)bean).setAborted(true);
            }
            else
            {
                LOG.warn("Unable to find the " +
                         "FlushCIM bean in order to abort.");
            }
        }
        catch(Exception e)
        {
            LOG.error("Error aborting CIM", e);
        }
    }

    /**
     * This method is used to set a bean ID to flush the repository.
     */
    public void setFlushBeanID(String bid)
    {
        _flushBeanID = bid;
    }

    /**
     * This method returns the bean ID used to flush the repository.
     */
    public String getFlushBeanID()
    {
        return _flushBeanID;
    }
}
