/*
 * Stand-in for the installer engine's panel with a content pane: the GUI shows the content pane;
 * on the console, consoleInteraction asks each console component in it (ConsoleUIComponent),
 * in order, looking into nested containers.
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizardx.ui.ConsoleUIComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;

public class ExtendedWizardPanel extends WizardPanel
{
    private Container _contentPane = null;

    public Container getContentPane()
    {
        if (_contentPane == null)
            _contentPane = new JPanel(new BorderLayout());
        return _contentPane;
    }

    public Component getComponent()
    {
        return getContentPane();
    }

    public void consoleInteraction(WizardBeanEvent event)
    {
        consoleInteraction(getContentPane());
    }

    private static void consoleInteraction(Component component)
    {
        if (component instanceof ConsoleUIComponent)
            ((ConsoleUIComponent) component).consoleInteraction();
        else if (component instanceof Container)
        {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++)
                consoleInteraction(children[i]);
        }
    }
}
