/*
 * Stand-in for the installer engine's wizard panel: a wizard bean that the user sees. In GUI and
 * console mode the engine runs its lifecycle: initialize() once, then on each visit queryEnter,
 * createUI (GUI only, once, before the panel is first shown), entered, the user's answers and
 * queryExit; execute when the panel is left with Next. In silent mode only execute runs.
 */
package com.installshield.wizard;

import com.installshield.wizard.console.ConsoleWizardUI;

import java.awt.Component;

public class WizardPanel extends WizardBean
{
    private String _title = "";
    boolean _initialized = false;
    boolean _uiCreated = false;

    public String getTitle()
    {
        return _title;
    }

    public void setTitle(String title)
    {
        _title = title;
    }

    /** The component that the GUI shows for the panel. */
    public Component getComponent()
    {
        return null;
    }

    public boolean isConsoleInteraction()
    {
        return getWizard().getUI() instanceof ConsoleWizardUI;
    }

    protected void initialize()
    {
    }

    protected void createUI(WizardBeanEvent event)
    {
    }

    public boolean queryEnter(WizardBeanEvent event)
    {
        return true;
    }

    public boolean entered(WizardBeanEvent event)
    {
        return true;
    }

    public boolean queryExit(WizardBeanEvent event)
    {
        return true;
    }

    /** Asks the user on the console; the console mode calls it after entered. */
    public void consoleInteraction(WizardBeanEvent event)
    {
    }
}
