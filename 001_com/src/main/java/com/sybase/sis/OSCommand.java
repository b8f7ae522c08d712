package com.sybase.sis;

/**
 * Runs an outside program in a thread of its own (it is a Runnable) through the configurator's
 * OSCommand: its output and errors go to the files named (none: the configurator's log), its
 * environment is the "N=V" settings given (none: this process's), and, when it is waited for,
 * its exit code is kept. An exit code above 0 comes with an exception that tells of it; a
 * program that cannot run gives -1 and the exception that stopped it.
 */
public class OSCommand implements Runnable
{
    private com.sybase.configurator.command.OSCommand _command = new com.sybase.configurator.command.OSCommand();
    private String _program;
    private boolean _wait;
    private volatile boolean _done = false;
    private volatile int _returnValue = 0;
    private volatile Exception _exception = null;

    public OSCommand(String[] command, String stdoutFile, String stderrFile, String[] environment, boolean wait)
    {
        _command.setArgs(command);
        _command.setStdOut(stdoutFile);
        _command.setStdErr(stderrFile);
        // Each setting must hold '='. The name is what comes before the first one, so a value may
        // itself contain '='.
        for (int i = 0; i < environment.length; i++)
        {
            int equals = environment[i].indexOf('=');
            _command.setenv(environment[i].substring(0, equals), environment[i].substring(equals + 1));
        }
        // Kept only to name the program in the exit-code message.
        _program = command[0];
        _wait = wait;
    }

    /** Starts the program and, when it is waited for, waits until it ends. */
    public void run()
    {
        try
        {
            // A background start yields no exit code, so it counts as 0.
            int returnValue = 0;
            if (_wait)
                returnValue = _command.foreground();
            else
                _command.background();
            // Only codes above 0 get an exception; other codes are kept without one.
            if (returnValue > 0)
                _exception = new Exception(_program + " exited with " + returnValue);
            _returnValue = returnValue;
        }
        catch (Exception e)
        {
            _exception = e;
            _returnValue = -1;
        }
        // Set last, so a thread that sees done also sees the code and exception written before it;
        // all three are volatile.
        _done = true;
    }

    public boolean isProcessDone()
    {
        return _done;
    }

    /** The program's exit code once it ended; 0 before. */
    public int getReturnValue()
    {
        return _returnValue;
    }

    public Exception getException()
    {
        return _exception;
    }
}
