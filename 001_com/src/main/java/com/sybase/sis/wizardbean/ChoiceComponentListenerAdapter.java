package com.sybase.sis.wizardbean;

import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;

/**
 * A choice listener that ignores every change; listeners that need only some of it extend it.
 */
public class ChoiceComponentListenerAdapter implements ChoiceComponentListener
{
    /**
     * Empty. A subclass overrides this method to act on the changes it needs.
     */
    public void choiceComponentStateChanged(ChoiceComponentEvent event)
    {
    }
}
