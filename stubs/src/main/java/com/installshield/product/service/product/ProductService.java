/*
 * Stand-in for the installer engine's product service: the properties of the product beans of a
 * wizard's product tree (the source "/product.xml"; a null bean id is the tree's root), read and
 * written through their getters and setters.
 */
package com.installshield.product.service.product;

import com.installshield.product.ProductBean;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class ProductService
{
    private Wizard _wizard;

    public ProductService(Wizard wizard)
    {
        _wizard = wizard;
    }

    public Object getProductBeanProperty(String source, String beanId, String property) throws ServiceException
    {
        return property(bean(beanId), property, false, null);
    }

    public void setProductBeanProperty(String source, String beanId, String property, Object value) throws ServiceException
    {
        property(bean(beanId), property, true, value);
    }

    /** The bean id of the tree's root. */
    public String getProductTreeRoot(String source)
    {
        return _wizard.getProductTree().getBeanId();
    }

    /** A property of the product tree: its uninstallerArchive is the tree's bean of that class. */
    public Object getProductTreeProperty(String source, String property) throws ServiceException
    {
        for (Iterator i = _wizard.getProductTree().getBeans().iterator(); i.hasNext();)
        {
            Object bean = i.next();
            if (property.equals("uninstallerArchive") && bean instanceof UninstallerArchive)
                return bean;
        }
        throw new ServiceException("No product tree property " + property);
    }

    /**
     * The children of the bean that are of the class the filter names ("filter.class"): for each,
     * the properties asked for that have a value, and its beanId.
     */
    public Properties[] getProductBeanChildren(String source, String beanId, String[] properties, Properties filter)
            throws ServiceException
    {
        Vector children = new Vector();
        for (Iterator i = bean(beanId).getChildren().iterator(); i.hasNext();)
        {
            ProductBean child = (ProductBean) i.next();
            try
            {
                if (!Class.forName(filter.getProperty("filter.class")).isInstance(child))
                    continue;
            }
            catch (ClassNotFoundException e)
            {
                throw new ServiceException("No class " + filter.getProperty("filter.class"));
            }
            Properties values = new Properties();
            for (int p = 0; p < properties.length; p++)
            {
                Object value = property(child, properties[p], false, null);
                if (value != null)
                    values.put(properties[p], value);
            }
            values.put("beanId", child.getBeanId());
            children.addElement(values);
        }
        return (Properties[]) children.toArray(new Properties[0]);
    }

    private ProductBean bean(String beanId) throws ServiceException
    {
        ProductBean bean = beanId == null ? _wizard.getProductTree() : _wizard.getProductTree().getBean(beanId);
        if (bean == null)
            throw new ServiceException("No product bean " + beanId);
        return bean;
    }

    private static Object property(ProductBean bean, String name, boolean write, Object value) throws ServiceException
    {
        try
        {
            PropertyDescriptor[] properties = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
            for (int i = 0; i < properties.length; i++)
                if (properties[i].getName().equals(name) && (write ? properties[i].getWriteMethod() : properties[i].getReadMethod()) != null)
                    return write ? properties[i].getWriteMethod().invoke(bean, value) : properties[i].getReadMethod().invoke(bean);
        }
        catch (Exception e)
        {
            throw new ServiceException("Cannot " + (write ? "set" : "read") + " " + name + " of " + bean.getBeanId() + ": " + e);
        }
        throw new ServiceException("No property " + name + " of " + bean.getBeanId());
    }
}
