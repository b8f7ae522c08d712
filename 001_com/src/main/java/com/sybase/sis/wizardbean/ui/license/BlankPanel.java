/*
 * A license panel with no UI, no console prompts and no licenses to add.
 */
package com.sybase.sis.wizardbean.ui.license;

public class BlankPanel extends AbstractLicensePanel
{
    public void consoleInteraction()
    {
    	
    }

    public void createComponentUI()
    {

    }

    public void addLicensesToFile() throws NumberFormatException
    {
    }
}
