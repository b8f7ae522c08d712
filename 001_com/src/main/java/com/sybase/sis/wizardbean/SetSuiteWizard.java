package com.sybase.sis.wizardbean;

import com.installshield.wizard.StartupBean;
import com.installshield.wizard.Wizard;

/**
 * Holds what the suite installer publishes for the beans and the configurator it runs. As a
 * startup bean of the suite installer it records the suite's wizard when the installer starts.
 */
public class SetSuiteWizard implements StartupBean
{
    private static Wizard _suiteWizard = null;

    public void execute(Wizard wizard)
    {
        // Static, so the installer that started last in this JVM is the one recorded.
        _suiteWizard = wizard;
    }

    /** The suite installer's wizard, or null before it started. */
    public static Wizard getSuiteWizard()
    {
        return _suiteWizard;
    }

    /** The suite's root install folder, or null when no installer has set one. */
    public static String getRootInstallDirectory()
    {
        // Read from the system property suite.installLocation on each call.
        return System.getProperty("suite.installLocation");
    }
}
