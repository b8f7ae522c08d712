/*
 * Stand-in for the installer engine's walk through a wizard tree: begin() is the root, getNext
 * gives the bean after the one given (depth first, the tree's order) and end() once there is none.
 */
package com.installshield.wizard;

import java.util.Vector;

public class StandardWizardTreeIterator
{
    private static final WizardBean END = new WizardBean();
    private Vector _beans;

    public StandardWizardTreeIterator(WizardTree tree)
    {
        _beans = tree.getBeans();
    }

    public WizardBean begin()
    {
        return (WizardBean) _beans.firstElement();
    }

    public WizardBean getNext(WizardBean bean)
    {
        int i = _beans.indexOf(bean) + 1;
        return i > 0 && i < _beans.size() ? (WizardBean) _beans.elementAt(i) : END;
    }

    public WizardBean end()
    {
        return END;
    }
}
