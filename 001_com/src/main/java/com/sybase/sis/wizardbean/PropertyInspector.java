package com.sybase.sis.wizardbean;

import com.installshield.product.ProductReference;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.WizardServices;

import java.util.Iterator;
import java.util.Vector;

/**
 * Finds the product installers of a suite and reads the properties of its beans.
 */
public class PropertyInspector
{
    /** The wizard of the product installer of the path, or null when its archive is missing. */
    public static Wizard getSubWizard(String installerPath, Wizard wizard)
    {
        WizardServices services = wizard.getServices().getWizardServices(installerPath);
        return services == null ? null : services.getWizard();
    }

    /** The bean ids of the product references in the wizard's product tree. */
    public static String[] getAllProductReferenceBeanIds(WizardServices services)
    {
        Vector ids = new Vector();
        for (Iterator i = services.getWizard().getProductTree().getBeans().iterator(); i.hasNext();)
        {
            Object bean = i.next();
            if (bean instanceof ProductReference)
                ids.addElement(((ProductReference) bean).getBeanId());
        }
        return (String[]) ids.toArray(new String[0]);
    }

    /**
     * The property of the bean as a String (a Boolean gives "true" or "false"): type "P" for a
     * product bean (a null bean id: the root of the product tree), "W" for a wizard bean. A
     * property that cannot be read gives the expression as written, never null.
     */
    public static String inspectProperty(String beanId, String property, String type, WizardServices services)
    {
        return services.resolveString("$" + type + "(" + (beanId == null ? "" : beanId + ".") + property + ")");
    }

    /** The services of the product installer that the product reference names, or null when there is none. */
    public static WizardServices getSubWizardServices(String productPath, WizardServices services)
    {
        return services.getWizardServices(inspectProperty(productPath, "installer", "P", services));
    }
}
