/*
 * Stand-in for the installer engine's product bean: a node of an installer's product tree, with an
 * id, an active flag and children.
 */
package com.installshield.product;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

public class ProductBean
{
    private String _beanId;
    private boolean _active = true;
    private Vector _children = new Vector();
    private Wizard _wizard;

    public String getBeanId()
    {
        return _beanId;
    }

    public void setBeanId(String beanId)
    {
        _beanId = beanId;
    }

    public boolean isActive()
    {
        return _active;
    }

    public void setActive(boolean active)
    {
        _active = active;
    }

    /** Adds the bean under this one with the given id and returns it. */
    public ProductBean add(String beanId, ProductBean bean)
    {
        bean._beanId = beanId;
        _children.addElement(bean);
        return bean;
    }

    /** The beans right below this one. */
    public Vector getChildren()
    {
        return _children;
    }

    /** This bean and all below it, depth first. */
    public Vector getBeans()
    {
        Vector beans = new Vector();
        beans.addElement(this);
        for (Iterator i = _children.iterator(); i.hasNext();)
            beans.addAll(((ProductBean) i.next()).getBeans());
        return beans;
    }

    /** The bean with the id in this tree, or null. */
    public ProductBean getBean(String beanId)
    {
        for (Iterator i = getBeans().iterator(); i.hasNext();)
        {
            ProductBean bean = (ProductBean) i.next();
            if (beanId.equals(bean.getBeanId()))
                return bean;
        }
        return null;
    }

    public void setWizard(Wizard wizard)
    {
        _wizard = wizard;
    }

    public WizardServices getServices()
    {
        return _wizard.getServices();
    }

    public Object getService(String name) throws ServiceException
    {
        return getServices().getService(name);
    }

    public String resolveString(String text)
    {
        return getServices().resolveString(text);
    }

    /** A resource that the bean put at build time. */
    public URL getResource(String name)
    {
        return _wizard.getResource(name);
    }

    private String _installLocation;

    /** The bean's install location (the root's is the product's); $-expressions are resolved when used. */
    public String getInstallLocation()
    {
        return _installLocation;
    }

    public void setInstallLocation(String installLocation)
    {
        _installLocation = installLocation;
    }

    /** The install location resolved (the root's: the product's folder); null when none is set. */
    public String getAbsoluteInstallLocation()
    {
        return resolveString(_installLocation);
    }

    /** The product tree of the installer this bean belongs to. */
    public ProductTree getProductTree()
    {
        return new ProductTree(_wizard.getProductTree());
    }
}
