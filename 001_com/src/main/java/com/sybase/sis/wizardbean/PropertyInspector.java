package com.sybase.sis.wizardbean;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.WizardServices;

/**
 * Finds the product installers of a suite.
 */
public class PropertyInspector
{
    /** The wizard of the product installer of the path, or null when its archive is missing. */
    public static Wizard getSubWizard(String installerPath, Wizard wizard)
    {
        WizardServices services = wizard.getServices().getWizardServices(installerPath);
        return services == null ? null : services.getWizard();
    }
}
