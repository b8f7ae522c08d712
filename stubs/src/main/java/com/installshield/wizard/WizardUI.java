/*
 * Stand-in for the installer engine's user interface of a run (AWTWizardUI, ConsoleWizardUI):
 * it shows an entered panel until the user leaves it.
 */
package com.installshield.wizard;

public interface WizardUI
{
    int NEXT = 1;
    int BACK = -1;
    int CANCEL = 0;

    /** Shows the panel (entered, the user's answers) until the user leaves it: NEXT once queryExit agrees, BACK or CANCEL. */
    int show(WizardPanel panel, WizardBeanEvent event);

    /** Ends the user interface at the end of the run. */
    void close();
}
