package com.sybase.sis.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.sybase.sis.cim.InstallTree;
import com.sybase.sis.lang.SISResourceGetter;

/**
 * Wizard action that connects the CIM repository using host, port, user and password read from
 * another panel.
 */
public class ConnectRepository extends WizardAction
{

    /**
     * The wizard bean ID of the panel that holds the repository connection properties.
     * 
     * beanIDReference = null by default
     * 
     * BEANIDREF = "beanIDReference";
     */
    protected String _beanIDReference = null;

    protected static final String BEANIDREF = "beanIDReference";

    @Override
    public void execute(WizardBeanEvent event)
    {
        String host = getPropFromPanel("repHostName");
        String port = getPropFromPanel("repPort");
        String user = getPropFromPanel("repUser");
        String pass = getPropFromPanel("repPass");
        try
        {
            // If host or port is missing, the URL is built from whatever resolveString returns for
            // them.
            InstallTree.getTree().initializeCIMRepository("jdbc:sybase:Tds:" + host + ":" + port, user, pass);
        }
        catch(Exception e)
        {
            // Any connection failure is rethrown as an Error with a localized message, so it is
            // not caught by ordinary Exception handlers.
            throw new Error(SISResourceGetter.getFormatted("connect_repository_error", new Object[] { e.getMessage() }));
        }
    }

    /**
     * Sets the beanID in order to reference the specific panel that further customization is needed.
     */
    public void setBeanIDReference(String id)
    {
        _beanIDReference = id;
    }

    /**
     * Returns the beanID in order to reference the specific panel that further customization is needed.
     */
    public String getBeanIDReference()
    {
        return _beanIDReference;
    }

    /**
     * This is build().
     * 
     * This method is used to create customized packages of WizardBeans so they perform the way we need them to.
     * 
     * @param support
     *            This is the WizardBuilderSupport that is used through the installation shield framework in order to construct the packages that have the customized wizard beans.
     */
    public void build(WizardBuilderSupport support)
    {
        try
        {
            support.putClass("com.sybase.sis.LogWriter");
            support.putPackage("com.sybase.sis.lang"); // SISResourceGetter

            InstallTree.addCIMSupport(support);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            support.logEvent(this, "err", e.getMessage());
        }
    }

    /**
     * Builds a $W(bean.prop) expression. If _beanIDReference was never set, the expression names
     * bean "null".
     */
    private String getPropFromPanel(String propName)
    {
        return resolveString("$W(" + _beanIDReference + "." + propName + ")");
    }

}
