/*
 * Stand-in for the installer engine's navigation buttons of the GUI wizard frame: Back, Next and
 * Cancel.
 */
package com.installshield.wizard.awt;

import java.awt.Component;

import javax.swing.JButton;

public class NavigationController
{
    final JButton _back = new JButton("< Back");
    final JButton _next = new JButton("Next >");
    final JButton _cancel = new JButton("Cancel");

    /** The Next button. */
    public Component next()
    {
        return _next;
    }
}
