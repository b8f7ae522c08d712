/*
 * Stand-in for the installer engine's destination panel: it asks for the install folder (its
 * destination property) with a label and a folder input (DirectoryInputComponent), in the GUI or
 * on the console; leaving it with Next keeps the folder entered. In silent mode the destination
 * stays as set.
 */
package com.installshield.product.wizardbeans;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.FlowLabel;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.DirectoryInputComponent;

import java.awt.BorderLayout;

public class DestinationPanel extends ExtendedWizardPanel
{
    private String _destination = "";
    private DirectoryInputComponent _input = null;

    public String getDestination()
    {
        return _destination;
    }

    public void setDestination(String destination)
    {
        _destination = destination;
    }

    protected void initialize()
    {
        super.initialize();
        _input = new DirectoryInputComponent();
        _input.setDirectoryName(_destination);
        getContentPane().add(new FlowLabel("Destination folder:"), BorderLayout.NORTH);
        getContentPane().add(_input, BorderLayout.CENTER);
    }

    protected void createUI(WizardBeanEvent event)
    {
        super.createUI(event);
        _input.createComponentUI();
    }

    public boolean queryExit(WizardBeanEvent event)
    {
        _destination = _input.getDirectoryName();
        return super.queryExit(event);
    }
}
