/*
 * Stand-in for the installer engine's event of a choice component: the user changed a choice to
 * the state (ticked or not).
 */
package com.installshield.wizardx.ui;

import java.util.EventObject;

public class ChoiceComponentEvent extends EventObject
{
    private boolean _state;

    public ChoiceComponentEvent(Object source, boolean state)
    {
        super(source);
        _state = state;
    }

    public boolean getState()
    {
        return _state;
    }
}
