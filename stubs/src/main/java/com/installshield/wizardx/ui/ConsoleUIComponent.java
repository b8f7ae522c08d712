/*
 * Stand-in for the installer engine's console component: a panel component that asks its
 * question on the console.
 */
package com.installshield.wizardx.ui;

public interface ConsoleUIComponent
{
    void consoleInteraction();
}
