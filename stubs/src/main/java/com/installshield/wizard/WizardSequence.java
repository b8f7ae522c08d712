/*
 * Stand-in for the installer engine's wizard sequence: a wizard bean whose children run in order.
 */
package com.installshield.wizard;

import java.util.Vector;

public class WizardSequence extends WizardBean
{
    private Vector _children = new Vector();

    /** Adds the bean under this sequence with the given id and returns it. */
    public WizardBean add(String beanId, WizardBean bean)
    {
        bean.setBeanId(beanId);
        _children.addElement(bean);
        return bean;
    }

    public Vector getChildren()
    {
        return _children;
    }
}
