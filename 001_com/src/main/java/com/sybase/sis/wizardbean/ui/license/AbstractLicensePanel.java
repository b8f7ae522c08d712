package com.sybase.sis.wizardbean.ui.license;

import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.AbstractUIComponent;
import com.installshield.wizardx.ui.ConsoleUIComponent;
import com.sybase.sis.license.Sysam;

/**
 * this abstract class ended up to be just a wrapping for the sake of type checking only
 * we did not do anything special here though we tried to wrap some basics for the inheriting classes
 */
abstract public class AbstractLicensePanel extends AbstractUIComponent implements ConsoleUIComponent
{
    protected ExtendedWizardPanel _parentPanel = null;
    protected Sysam _sysamInst = null;
    /**
     * constructor
     * @param parentPanel panel that hosts the current panels
     * @param sysam sysam instance
     */
    public AbstractLicensePanel(ExtendedWizardPanel parentPanel, Sysam sysam)
    {
        // Calls the no-argument constructor first, then stores the host panel and the Sysam
        // instance.
        this();
        _parentPanel = parentPanel;
        _sysamInst = sysam;
    }

    public AbstractLicensePanel()
    {
    }

    /**
     * Subclasses supply the console mode dialogue for their license input.
     */
    public abstract void consoleInteraction();

    /**
     * Subclasses write their collected licenses; a NumberFormatException may come from numeric
     * input that cannot be parsed.
     */
    public abstract void addLicensesToFile() throws NumberFormatException;
}
