package com.sybase.sis.wizardbean;

import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTProgressRenderer;
import com.sybase.sis.OSCommand;
import com.sybase.sis.lang.SISResourceGetter;
import com.sybase.sis.wizardbean.ui.SISProgress;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.apache.log4j.Category;

/**
 * This WizardBean runs an external, non-wizardbean aware process from a
 * Sybase InstallShield GUI installer. It offers:
 * <OL>
 * <LI>Redirection of Standard Output and Standard Error
 * <LI>Progress Displayed in a Progress Bar
 * <LI>Option for Estimation of the Process Duration
 * <LI>Option to Wait for the Process to be Completed
 * <LI>Access to the Process Return Code
 * </OL>
 *
 */
public class ExternalExecWizardAction extends WizardAction{
    
    private static final Category LOG = Category.getInstance(ExternalExecWizardAction.class.getName());
    private SISProgress _progress;
    
    /**
     * Used to keep track of whether process succeeded or failed. 
     */
    private static int _result = -1;

    
     
    /**
     * The command to run.
     */
    private String _command;
    private String[] _arguments = new String[0];
    private String[] _environmentSettings = new String[0];
    
    /**
     * Property names
     */
    public final static String ENVIRONMENT_SETTINGS = "environmentSettings";
        
    /**
     * The message to display in the progressbar message.
     */
    private String _progressbarMessage = "$L(com.sybase.sis.lang.SISResourceBundle,progressbar_default_message)";
    public final static String PROGRESSBAR_MESSAGE = "progressbarMessage";
    
    /**
     * The title to display in the progressbar.
     */
    private String _progressbarTitle = "$L(com.sybase.sis.lang.SISResourceBundle, progressbar_default_title)";
    public final static String PROGRESSBAR_TITLE = "progressbarTitle";
    
    /**
     *  This is the average expected amount of time it takes for the installer to execute, in seconds.
     *  It is used to smooth the progressbar display.
     */
    protected int _estimatedDuration = 10;
    public final static String ESTIMATED_DURATION = "estimatedDuration";
    
    /**
     *  This is a string representation of where this wizardbean should redirect
     *  any information written to its standard output.  
     */
    private String _stdoutDestination;
    
    /**
     *  This is a string representation of where this wizardbean should redirect
     *  any information written to its standard error.
     */
    private String _stderrDestination;
    
   
    private boolean _waitForCompletion = true;
    
    /**
     *  Used to capture the process's return code;
     */
    private int _returnValue;
    public final static String RETURN_VALUE = "returnValue";
    
    /**
     * Indication whether this action has been executed.
     */
    private boolean _alreadyExecuted = false;
    
    /**
     * Only a request for the AWT renderer, or one of its supertypes, gets SISProgress; any other
     * renderer type gets null.
     */
    public ProgressRenderer getProgressRendererImpl(Class rendererImplClass) {
        if (rendererImplClass.isAssignableFrom(AWTProgressRenderer.class))
               return new SISProgress();
            else
               return null;
    }
    
    public void execute(WizardBeanEvent evt){
    	//If this action was already called, return
    	if (_alreadyExecuted)
    		return;
        int result = 0;

        // Command, arguments and output destinations go through resolveString here at run time, so
        // wizard variables in them hold their values from that moment.
        OSCommand commandExecutor = new OSCommand(createCommandArray(), resolveString(getStdoutDestination()), resolveString(getStderrDestination()), getEnvironmentSettings(), isWaitForCompletion());

        Thread th = new Thread(commandExecutor);
        LOG.debug("Start thread");
        th.start();

        // When waitForCompletion is false the thread is started and left running; no progress is
        // shown and neither the static result nor returnValue changes.
        if (this.isWaitForCompletion()) {
            int progress = 0;
            getState().setStatusDescription(resolveString(getProgressbarTitle()));
            getState().setStatusDetail(resolveString(getProgressbarMessage()));
            //wait until complete
            while (progress < 100  && commandExecutor.isProcessDone() == false) {
                //check for error                
                if(commandExecutor.getReturnValue() > 0) {
                    // This dereferences the exception right away, so a positive return value is
                    // expected to come with a non-null exception from OSCommand.
                    Exception ex = commandExecutor.getException();
                    openErrorWindow(ex, ex.getLocalizedMessage());
                    result = commandExecutor.getReturnValue();
                    _result = result;
                    setReturnValue(_result);
                    _alreadyExecuted = true;                    
                    return;
                }
                getState().setPercentComplete(progress++);
                try {
                    // Each pass sleeps estimatedDuration*10 ms and adds one percent, so 100 passes
                    // take about estimatedDuration seconds; with the default of 10 that is 100 ms
                    // per step, about 10 seconds in all. A value of 0 or less makes the bar climb
                    // without pausing.
                    Thread.sleep(getEstimatedDuration() * 10);
                } catch (Throwable e) {}
            }

            LOG.debug("Process completed:" + commandExecutor.isProcessDone());
            // The timed loop can reach 100 percent before the process ends; this loop then polls
            // once a second until it really finishes, so the return code read below is final.
            while (commandExecutor.isProcessDone() == false) {
                    try {
                            Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
            }
            
            // Fills the bar from wherever the timed loop stopped up to 100 in 100 ms steps;
            // stopping at 40 gives 61 steps, about 6 seconds.
            for (int i = progress; i < 101; i++) {
                getState().setPercentComplete(i);
                try {
                    Thread.sleep(100);
                } catch (Throwable e) {
                }
            }
            
            
            // The code is stored in both the static field, read through
            // externalProcessReturnValue, and the returnValue property.
            _result = commandExecutor.getReturnValue();
            setReturnValue(_result);
        }
        _alreadyExecuted = true;
        LOG.debug("External process done");
}
    
    public void build(WizardBuilderSupport builder) {
        // An empty or missing command is only logged as a build error; the build goes on.
        if ( _command == null || _command.equals("") ) {
            builder.logEvent(this, "err", "Invalid command specified.  Please specify a valid command");
        }
        try {
            builder.putClass("com.sybase.sis.wizardbean.ui.SISProgress");
            builder.putClass(com.sybase.sis.OSCommand.class.getName());
            builder.putPackage("com.sybase.configurator.utils");
            builder.putPackage("org.apache.log4j", true);
        } catch (Exception e) {
            LOG.error(e.getLocalizedMessage(), e);
        }
    }
    
    /**
     * The accessor method for property <code>environmentSettings</code>.
     *
     * @return the value of the property <code>environmentSettings</code>
     */
    public String[] getEnvironmentSettings() {
        return _environmentSettings;
    }
    
    /**
     * The mutator method for property <code>environmentSettings</code>.
     *
     * @param environmentSettings the new value for
     * <code>environmentSettings</code>
     */
    public void setEnvironmentSettings(String[] environmentSettings) {
        _environmentSettings = environmentSettings;
    }
    
    
    /**
     * The accessor method for property <code>command</code>.
     *
     * @return the value of the property <code>command</code>
     */
    public String getCommand() {
        return _command;
    }
    
    /**
     * The mutator method for property <code>command</code>.
     *
     * @param command the new value for
     * <code>command</code>
     */
    public void setCommand( String command ) {
        _command = command;
    }
    
    /**
     * The accessor method for property <code>arguments</code>.
     *
     * @return the value of the property <code>arguments</code>
     */
    public String[] getArguments() {
        return _arguments;
    }
    
    /**
     * The mutator method for property <code>arguments</code>.
     *
     * @param arguments the new value for
     * <code>arguments</code>
     */
    public void setArguments( String[] arguments ) {
        _arguments = arguments;
    }
    
     /**
     * The accessor method for property <code>stdoutDestination</code>.
     *
     * @return the value of the property <code>stdoutDestination</code>
     */
    public String getStdoutDestination() {
        return _stdoutDestination;
    }
    
    /**
     * The mutator method for property <code>stdoutDestination</code>.
     *
     * @param stdoutDestination the new value for
     * <code>stdoutDestination</code>
     */
    public void setStdoutDestination(String stdoutDestination) {
        _stdoutDestination = stdoutDestination;
    }
    
     /**
     * The accessor method for property <code>stderrDestination</code>.
     *
     * @return the value of the property <code>stderrDestination</code>
     */
    public String getStderrDestination() {
        return _stderrDestination;
    }
    
    /**
     * The mutator method for property <code>stderrDestination</code>.
     *
     * @param stderrDestination the new value for
     * <code>stderrDestination</code>
     */
    public void setStderrDestination(String stderrDestination) {
        _stderrDestination = stderrDestination;
    }
    
       
    /**
     * The accessor method for property <code>waitForCompletion</code>.
     *
     * @return the value of the property <code>waitForCompletion</code>
     */
    public boolean isWaitForCompletion() {
        return _waitForCompletion;
    }
    
    /**
     * The mutator method for property <code>waitForCompletion</code>.
     *
     * @param waitForCompletion the new value for
     * <code>waitForCompletion</code>
     */
    public void setWaitForCompletion(boolean waitForCompletion) {
        _waitForCompletion = waitForCompletion;
    }
    
     
    /**
     * The accessor method for property <code>returnValue</code>.
     *
     * @return the value of the property <code>returnValue</code>
     */
    public int getReturnValue() {
        return _returnValue;
    }
    
    /**
     * The mutator method for property <code>returnValue</code>.
     *
     * @param returnValue the new value for
     * <code>returnValue</code>
     */
    public void setReturnValue(int returnValue) {
        _returnValue = returnValue;
    }
     
    /**
     * The accessor method for property <code>estimatedDuration</code>.
     *
     * @return the value of the property <code>estimatedDuration</code>
     */
    public int getEstimatedDuration() {
        return _estimatedDuration;
    }
    
    /**
     * The mutator method for property <code>estimatedDuration</code>.
     *
     * @param estimatedDuration the new value for
     * <code>estimatedDuration</code>
     */
    public void setEstimatedDuration(int estimatedDuration) {
        _estimatedDuration = estimatedDuration;
    }
     
    
   
    /**
     * The accessor method for property <code>progressbarTitle</code>.
     *
     * @return the value of the property <code>progressbarTitle</code>
     */
    public String getProgressbarTitle() {
        return _progressbarTitle;
    }
    
    
    /**
     * The accessor method for property <code>progressbarMessage</code>.
     *
     * @return the value of the property <code>progressbarMessage</code>
     */
    public String getProgressbarMessage() {
        return _progressbarMessage;
    }
    
    
    /**
     * The mutator method for property <code>progressbarTitle</code>.
     *
     * @param progressbarTitle the new value for
     * <code>progressbarTitle</code>
     */
    public void setProgressbarTitle(String progressbarTitle) {
        _progressbarTitle = progressbarTitle;
    }
    
    
    /**
     * The mutator method for property <code>progressbarMessage</code>.
     *
     * @param progressbarMessage the new value for
     * <code>progressbarMessage</code>
     */
    public void setProgressbarMessage(String progressbarMessage) {
        _progressbarMessage = progressbarMessage;
    }
    
    private String[] createCommandArray() {
        // Slot 0 holds the command and the arguments follow in order; with two arguments the array
        // has three entries. A null arguments array would throw here.
        String[] commandArray = new String[_arguments.length + 1 ];
        commandArray[0] = resolveString(getCommand());

        for (int i = 1; i < commandArray.length; i++ ) { //index 0 for command shift arguments by 1
            commandArray[i] = resolveString(_arguments[i - 1]);
        }

        return commandArray;
    }
    
    protected String resolveString(String value){
        return super.resolveString(value);
    }
      
     
    /**
     * Returns the exit code for the last executed external process. This
     * method should only be used if <code>waitForCompletion</code>
     * is set to true.
     *
     * @return the last exit code of an external process.
     */
    public static int externalProcessReturnValue() {
        return _result;
    }
    
    protected void openErrorWindow(Exception ex, String message) {
        JScrollPane scrollPane = new JScrollPane();
        String[] buttonLabels = new String[] {SISResourceGetter.getString("button_ok"), SISResourceGetter.getString("show_stacktrace")};     
        int result = JOptionPane.showOptionDialog( scrollPane,
                                                            ex,
                                                            message,
                                                            JOptionPane.DEFAULT_OPTION,
                                                            JOptionPane.ERROR_MESSAGE,
                                                            null,      //use default icon
                                                            buttonLabels,
                                                            buttonLabels[0] ); //default button
        LOG.error(ex.getLocalizedMessage(), ex);

        // Index 1 is the second button label, so choosing it opens a second dialog with the full
        // stack trace.
        if (result == 1) {
            String stringTrace = null; 
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            stringTrace = writer.toString();
            String[] okLabel = new String[] {SISResourceGetter.getString("button_ok")};
            JOptionPane.showOptionDialog( null,
                                          stringTrace,
                                          ex.toString(),
                                          JOptionPane.DEFAULT_OPTION,
                                          JOptionPane.ERROR_MESSAGE,
                                          null,      //use default icon
                                          okLabel,
                                          okLabel[0] ); //default button
                        
        }    
    }

}
