/*
 * Stand-in for the installer engine's wizard bean: a step of a wizard with an id. The engine
 * attaches it to its wizard, calls build(...) when the installer is built and execute(...) when
 * the run reaches it.
 */
package com.installshield.wizard;

import com.installshield.util.StringResolverException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

public class WizardBean
{
    private String _beanId;
    private Wizard _wizard;

    public String getBeanId()
    {
        return _beanId;
    }

    public void setBeanId(String beanId)
    {
        _beanId = beanId;
    }

    void attach(Wizard wizard)
    {
        _wizard = wizard;
    }

    public Wizard getWizard()
    {
        return _wizard;
    }

    public WizardTree getWizardTree()
    {
        return _wizard.getWizardTree();
    }

    public WizardServices getServices()
    {
        return _wizard.getServices();
    }

    public Object getService(String name) throws ServiceException
    {
        return getServices().getService(name);
    }

    /** Expands $P(bean.prop), $W(bean.prop), $L(bundle,key) and registered methods; null stays null. */
    protected String resolveString(String text)
    {
        return getServices().resolveString(text);
    }

    /** A resource that a bean of the wizard put at build time. */
    public java.net.URL getResource(String name)
    {
        return _wizard.getResource(name);
    }

    /** The same; a StringResolverException when a bean or property it names cannot be read. */
    protected String resolveStringWithValidation(String text) throws StringResolverException
    {
        return getServices().resolveStringWithValidation(text);
    }

    /** Writes the message (a text or an exception) of the type ("err", "wrn", ...) to the installer's log. */
    public void logEvent(Object source, String type, Object message)
    {
        getServices().logEvent(source, type, message);
    }

    public void build(WizardBuilderSupport builder)
    {
    }

    public void execute(WizardBeanEvent event)
    {
    }
}
