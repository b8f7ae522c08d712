/*
 * Runs an external command through OSCommand at install time, at uninstall time, or at both, as
 * the mode chooses. install and uninstall each check the mode and then call executeCommand.
 * executeCommand resolves the stdout and stderr destinations and builds the command array, and
 * executeProcess runs that array. A foreground run records the exit value, while a background run
 * is only launched, and the status field shows which of these happened. replace just goes through
 * install.
 */
package com.sybase.sis.productbean;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.sybase.configurator.command.OSCommand;

import org.apache.log4j.Category;

public class ExternalExecProductAction extends ProductAction {

    private static final Category LOG = Category.getInstance(ExternalExecProductAction.class.getName());

    /**
     * Status values: NOT_STARTED before a run, STARTED once a background run is launched, FINISHED
     * once a foreground run returns.
     */
    public static final int NOT_STARTED = 0;
    public static final int STARTED = 1;
    public static final int FINISHED = 2;

    /**
     * install skips only UNINSTALLTIME and uninstall skips only INSTALLTIME, so BOTH, like any
     * other value, runs at both times.
     */
    public static final int INSTALLTIME = 0;
    public static final int UNINSTALLTIME = 1;
    public static final int BOTH = 2;

    private String _command;
    private String[] _arguments = new String[0];
    private String _stdoutDestination;
    private String _stderrDestination;
    private boolean _waitForCompletion = true;
    private int _mode = INSTALLTIME;
    /**
     * Exit value of the last foreground run; a background run or a failed run leaves the previous
     * value in place.
     */
    private int _returnValue;
    private int _status = NOT_STARTED;

    public void replace(ProductAction prevVersionAction, ProductActionSupport support) throws ProductException {
        LOG.debug("Replacing now");
        // Going through install means the mode still decides whether the command runs on replace.
        install(support);
    }

    public void install(ProductActionSupport support) {
        if (_mode == UNINSTALLTIME) {
            return;
        }
        executeCommand();
    }

    public void uninstall(ProductActionSupport support) {
        if (_mode == INSTALLTIME) {
            return;
        }
        executeCommand();
    }

    public void build(ProductBuilderSupport pbs) {
        // A missing command is only logged as an error event; the build still goes on and adds the
        // packages.
        if (_command == null || _command.equals("")) {
            pbs.logEvent(this, "err", "Invalid command specified.  Please specify a valid command");
        }

        try {
            pbs.putPackage("com.sybase.configurator.command");
            pbs.putPackage("com.sybase.configurator.utils");
            pbs.putPackage("org.apache.log4j", true);
        } catch (Exception e) {
            LOG.error(e.getLocalizedMessage(), e);
        }

    }

    public String getCommand() {
        return _command;
    }

    public void setCommand(String command) {
        _command = command;
    }

    public void setMode(int mode) {
        _mode = mode;
    }

    public String[] getArguments() {
        return _arguments;
    }

    public void setArguments(String[] arguments) {
        _arguments = arguments;
    }

    public String getStdoutDestination() {
        return _stdoutDestination;
    }

    public void setStdoutDestination(String stdoutDestination) {
        _stdoutDestination = stdoutDestination;
    }

    public String getStderrDestination() {
        return _stderrDestination;
    }

    public void setStderrDestination(String stderrDestination) {
        _stderrDestination = stderrDestination;
    }

    public boolean isWaitForCompletion() {
        return _waitForCompletion;
    }

    public void setWaitForCompletion(boolean waitForCompletion) {
        _waitForCompletion = waitForCompletion;
    }

    public int getReturnValue() {
        return _returnValue;
    }

    public int getMode() {
        return _mode;
    }

    public int getStatus() {
        return _status;
    }

    private String[] createCommandArray() {

        // The resolved command takes slot 0 and argument i-1 goes to slot i, so arguments {"-a",
        // "b"} give a length of 3: command, "-a", "b".
        String[] commandArray = new String[_arguments.length + 1];
        commandArray[0] = resolveString(getCommand());

        for (int i = 1; i < commandArray.length; i++)
            commandArray[i] = resolveString(_arguments[i - 1]);

        return commandArray;
    }

    private void executeCommand() {

        String stdOut = resolveString(this.getStdoutDestination());
        String stdErr = resolveString(this.getStderrDestination());
        executeProcess(createCommandArray(), stdOut, stdErr);

    }

    protected void executeProcess(String[] command, String stdOut, String stdErr) {

        OSCommand extCommand = new OSCommand();

        // Reset first, so a run that throws before finishing or launching reports NOT_STARTED even
        // after an earlier successful run.
        _status = NOT_STARTED;

        try {
            extCommand.setArgs(command);
            // setStdOut and setStdErr are called only for a non-empty resolved destination; a null
            // or empty one is not passed on.
            if (stdOut != null && stdOut.length() > 0)
                extCommand.setStdOut(stdOut);
            if (stdErr != null && stdErr.length() > 0)
                extCommand.setStdErr(stdErr);
            if (_waitForCompletion) {
                _returnValue = extCommand.foreground();
                _status = FINISHED;
            } else {
                extCommand.background();
                _status = STARTED;
            }

        } catch (Exception e) {
            // Failures are only logged, so install and uninstall never throw from here.
            LOG.error(e.getLocalizedMessage(), e);
        }

    }
}
