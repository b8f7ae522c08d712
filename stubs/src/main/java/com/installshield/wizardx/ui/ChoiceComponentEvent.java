/*
 * Stand-in for the installer engine's event of a choice component: the user changed a choice to
 * the state (ticked or not); the item is the label of the choice changed.
 */
package com.installshield.wizardx.ui;

import java.util.EventObject;

public class ChoiceComponentEvent extends EventObject
{
    private boolean _state;
    private String _item;

    public ChoiceComponentEvent(Object source, String item, boolean state)
    {
        super(source);
        _item = item;
        _state = state;
    }

    public String getItem()
    {
        return _item;
    }

    public boolean getState()
    {
        return _state;
    }
}
