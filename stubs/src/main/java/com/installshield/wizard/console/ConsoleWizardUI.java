/*
 * Stand-in for the installer engine's console user interface: each panel prints its title, is
 * entered, and asks its questions on the console (its consoleInteraction) until queryExit agrees;
 * then the run goes on (Next).
 */
package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;

public class ConsoleWizardUI implements WizardUI
{
    public int show(WizardPanel panel, WizardBeanEvent event)
    {
        TTYDisplay.print("\n" + panel.getTitle() + "\n");
        panel.entered(event);
        do
            panel.consoleInteraction(event);
        while (!panel.queryExit(event));
        return NEXT;
    }

    public void close()
    {
    }
}
