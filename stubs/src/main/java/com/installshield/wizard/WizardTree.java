/*
 * Stand-in for the installer engine's wizard tree: the beans of a wizard under a root sequence.
 */
package com.installshield.wizard;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class WizardTree
{
    private WizardSequence _root;

    public WizardTree(WizardSequence root)
    {
        _root = root;
    }

    public WizardSequence getRoot()
    {
        return _root;
    }

    /** The bean with the id, or null. */
    public WizardBean getBean(String beanId)
    {
        for (Iterator i = getBeans().iterator(); i.hasNext();)
        {
            WizardBean bean = (WizardBean) i.next();
            if (beanId != null && beanId.equals(bean.getBeanId()))
                return bean;
        }
        return null;
    }

    public WizardBean findWizardBean(String beanId)
    {
        return getBean(beanId);
    }

    /** The beans right below the bean (none below a bean that is not a sequence). */
    public Enumeration children(WizardBean bean)
    {
        return bean instanceof WizardSequence ? ((WizardSequence) bean).getChildren().elements() : new Vector().elements();
    }

    public int getChildCount(WizardBean bean)
    {
        return bean instanceof WizardSequence ? ((WizardSequence) bean).getChildren().size() : 0;
    }

    public WizardBean getChild(WizardSequence sequence, int index)
    {
        return (WizardBean) sequence.getChildren().elementAt(index);
    }

    /** Every bean of the tree, depth first, the root included. */
    public Vector getBeans()
    {
        Vector beans = new Vector();
        collect(_root, beans);
        return beans;
    }

    private static void collect(WizardBean bean, Vector beans)
    {
        beans.addElement(bean);
        if (bean instanceof WizardSequence)
            for (Iterator i = ((WizardSequence) bean).getChildren().iterator(); i.hasNext();)
                collect((WizardBean) i.next(), beans);
    }
}
