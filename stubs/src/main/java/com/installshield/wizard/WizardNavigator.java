/*
 * Stand-in for the installer engine's walk through a wizard's beans: actions run their execute (in
 * the GUI with their progress renderer shown); with a user interface, panels run their lifecycle
 * (see WizardPanel) and the user's Next, Back and Cancel move through them; in silent mode panels
 * only execute. The walk stops once the wizard exits.
 */
package com.installshield.wizard;

import com.installshield.wizard.awt.AWTWizardUI;

import java.util.Iterator;
import java.util.Vector;

class WizardNavigator
{
    static void run(Wizard wizard, Object ui)
    {
        Vector steps = new Vector();
        for (Iterator i = wizard.getWizardTree().getBeans().iterator(); i.hasNext();)
        {
            Object bean = i.next();
            if (!(bean instanceof WizardSequence))
                steps.addElement(bean);
        }
        boolean entered = false;
        for (int i = 0; i < steps.size() && !wizard._exited;)
        {
            WizardBean bean = (WizardBean) steps.elementAt(i);
            WizardBeanEvent event = new WizardBeanEvent(ui);
            if (!(ui instanceof WizardUI) || !(bean instanceof WizardPanel))
            {
                if (ui instanceof AWTWizardUI && bean instanceof WizardAction)
                    ((AWTWizardUI) ui).execute((WizardAction) bean, event);
                else
                    bean.execute(event);
                i++;
                continue;
            }
            WizardPanel panel = (WizardPanel) bean;
            if (!entered && !enter(panel, ui))
            {
                i++;
                continue;
            }
            entered = false;
            int move = ((WizardUI) ui).show(panel, event);
            if (move == WizardUI.NEXT)
            {
                panel.execute(event);
                i++;
            }
            else if (move == WizardUI.BACK)
            {
                // the nearest earlier panel that agrees to be entered; else this one again
                for (int j = i - 1; j >= 0; j--)
                    if (steps.elementAt(j) instanceof WizardPanel && enter((WizardPanel) steps.elementAt(j), ui))
                    {
                        i = j;
                        break;
                    }
                entered = true;
            }
            else
                wizard.exit(1, null);
        }
        if (ui instanceof WizardUI)
            ((WizardUI) ui).close();
    }

    private static boolean enter(WizardPanel panel, Object ui)
    {
        WizardBeanEvent event = new WizardBeanEvent(ui);
        if (!panel._initialized)
        {
            panel._initialized = true;
            panel.initialize();
        }
        if (!panel.queryEnter(event))
            return false;
        if (!panel._uiCreated && ui instanceof AWTWizardUI)
        {
            panel._uiCreated = true;
            panel.createUI(event);
        }
        return true;
    }
}
