package com.sybase.sis.wizardbean;

import com.installshield.product.ProductReference;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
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
        try
        {
            return wizard.getServices().getWizardServices(installerPath).getWizard();
        }
        catch (ServiceException e)
        {
            // Only a ServiceException becomes null. Other exceptions reach the caller.
            return null;
        }
    }

    /** The bean ids of the product references in the wizard's product tree. */
    public static String[] getAllProductReferenceBeanIds(WizardServices services)
    {
        Vector ids = new Vector();
        // Beans come in product-tree order, and only ProductReference beans are taken.
        for (Iterator i = services.getWizard().getProductTree().getBeans().iterator(); i.hasNext();)
        {
            Object bean = i.next();
            if (bean instanceof ProductReference)
                ids.addElement(((ProductReference) bean).getBeanId());
        }
        return (String[]) ids.toArray(new String[0]);
    }

    /** The services of the product installers of the product references whose archives are there. */
    public static WizardServices[] getAllProductReferenceWizardServices(WizardServices services)
    {
        Vector found = new Vector();
        String[] ids = getAllProductReferenceBeanIds(services);
        for (int i = 0; i < ids.length; i++)
        {
            WizardServices product = getSubWizardServices(ids[i], services);
            // References whose installer is absent are skipped, so the result can be shorter than
            // the ids.
            if (product != null)
                found.addElement(product);
        }
        return (WizardServices[]) found.toArray(new WizardServices[0]);
    }

    /**
     * The property of the bean as a String (a Boolean gives "true" or "false"): type "P" for a
     * product bean (a null bean id: the root of the product tree), "W" for a wizard bean. A
     * property that cannot be read gives the expression as written, never null.
     */
    public static String inspectProperty(String beanId, String property, String type, WizardServices services)
    {
        // Bean "ref1", property "installer", type "P" gives "$P(ref1.installer)". A null bean
        // gives "$P(installer)".
        return services.resolveString("$" + type + "(" + (beanId == null ? "" : beanId + ".") + property + ")");
    }

    /**
     * The value itself of the property that "$P(bean.prop)" (a product bean) or "$W(bean.prop)"
     * (a wizard bean) names, e.g. a String[]; null when it cannot be read.
     */
    public static Object resolveProperty(String expression, Wizard wizard)
    {
        // The expression must be of the form "$X(...)". "$W(panel.text)" gives "panel.text".
        String name = expression.substring(3, expression.length() - 1);
        // The last dot splits the name, so "a.b.c" gives bean "a.b" and property "c". Without a
        // dot the bean id is null and the whole name is the property.
        int dot = name.lastIndexOf('.');
        String beanId = dot < 0 ? null : name.substring(0, dot);
        try
        {
            // Any expression not starting with "$P" is read as a wizard bean.
            if (expression.startsWith("$P"))
                return ((ProductService) wizard.getServices().getService("productService"))
                        .getProductBeanProperty("/product.xml", beanId, name.substring(dot + 1));
            // Properties are matched by their bean name, e.g. "text" for getText.
            Object bean = wizard.getWizardTree().findWizardBean(beanId);
            PropertyDescriptor[] properties = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
            for (int i = 0; i < properties.length; i++)
                if (properties[i].getName().equals(name.substring(dot + 1)))
                    return properties[i].getReadMethod().invoke(bean);
        }
        catch (Exception e)
        {
        }
        // A failure, or no readable property of that name, gives null.
        return null;
    }

    /** The services of the product installer that the product reference names, or null when there is none. */
    public static WizardServices getSubWizardServices(String productPath, WizardServices services)
    {
        Wizard wizard = getSubWizard(inspectProperty(productPath, "installer", "P", services), services.getWizard());
        return wizard == null ? null : wizard.getServices();
    }
}
