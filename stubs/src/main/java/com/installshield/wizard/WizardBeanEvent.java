/*
 * Stand-in for the installer engine's bean event, handed to each bean the run reaches.
 */
package com.installshield.wizard;

public class WizardBeanEvent
{
    private Object _ui;

    public WizardBeanEvent(Object ui)
    {
        _ui = ui;
    }

    /** The wizard's user interface; null in silent mode. */
    public Object getUserInterface()
    {
        return _ui;
    }
}
