/*
 * Stand-in for the installer engine's exit code service: the code the installer ends with.
 */
package com.installshield.wizard.service.exitcode;

public class ExitCodeService
{
    private int _exitCode = 0;

    public void setExitCode(int exitCode)
    {
        _exitCode = exitCode;
    }

    public int getExitCode()
    {
        return _exitCode;
    }
}
