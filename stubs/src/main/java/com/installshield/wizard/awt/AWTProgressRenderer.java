/*
 * Stand-in for the installer engine's GUI progress renderer: the GUI shows its component in the
 * wizard's frame while the action runs.
 */
package com.installshield.wizard.awt;

import com.installshield.wizard.ProgressRenderer;

import java.awt.Component;

public interface AWTProgressRenderer extends ProgressRenderer
{
    Component getComponent();
}
