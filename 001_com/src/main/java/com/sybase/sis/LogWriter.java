package com.sybase.sis;

import com.installshield.wizard.service.WizardServices;

/**
 * Writes the failures of the installer beans to the installer's log.
 */
public class LogWriter
{
    public static void logException(WizardServices services, Exception e)
    {
        // Logged as an error, with this class as the source, not the caller.
        services.logEvent(LogWriter.class, "err", e);
    }
}
