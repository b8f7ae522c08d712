/*
 * Stand-in for the installer engine's base of panel components: a container that builds its GUI
 * form in createComponentUI() (GUI mode only).
 */
package com.installshield.wizardx.ui;

import javax.swing.JPanel;

public abstract class AbstractUIComponent extends JPanel
{
    public abstract void createComponentUI();
}
