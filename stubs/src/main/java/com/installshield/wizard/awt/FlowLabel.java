/*
 * Stand-in for the installer engine's text label of its panels (DestinationPanel's stock UI).
 */
package com.installshield.wizard.awt;

import javax.swing.JLabel;

public class FlowLabel extends JLabel
{
    public FlowLabel(String text)
    {
        super(text);
    }
}
