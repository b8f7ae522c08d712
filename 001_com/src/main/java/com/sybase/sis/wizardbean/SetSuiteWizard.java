package com.sybase.sis.wizardbean;

/**
 * Holds what the suite installer publishes for the beans and the configurator it runs.
 */
public class SetSuiteWizard
{
    /** The suite's root install folder, or null when no installer has set one. */
    public static String getRootInstallDirectory()
    {
        return System.getProperty("suite.installLocation");
    }
}
