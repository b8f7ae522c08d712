/*
 * Stand-in for the installer engine's listener of a choice component (its ticks).
 */
package com.installshield.wizardx.ui;

public interface ChoiceComponentListener
{
    void choiceComponentStateChanged(ChoiceComponentEvent event);
}
