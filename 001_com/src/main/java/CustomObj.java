/*
 * Base class for custom installer steps: a subclass implements execute and returns SUCCESS,
 * ABORT_COMPONENT or ABORT_INSTALL. Variable reads, writes and expansion go to the static
 * Variables helpers. Prompts and messages go through Ui, and each is logged with the target's
 * class name.
 */
import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.Log;

import java.awt.Frame;

public abstract class CustomObj {
  private String sClassName;
  private Frame frame;
  private CustomObj objTarget;
  public static final int SUCCESS=0;
  public static final int ABORT_COMPONENT=1;
  public static final int ABORT_INSTALL=2;
  private Variables vars;

  public CustomObj() {
    super();
  }


  /**
   * Log lines are prefixed with the class name of target, so init must run before any logging.
   */
  public void init(CustomObj target, Variables vars, Frame frame) {
    objTarget = target;
    sClassName = target.getClass().getName();
    this.vars = vars;
    this.frame = frame;
  }


  public Frame getFrame() {
    return(frame);
  }

  /**
   * Looks the name up in the process-wide Variables singleton, so modifiers ("X^name") and
   * reserved names work here as in Variables.getVar.
   */
  public String getVariableValue(String sName) {
    return(Variables.xlateVar(sName));
  }

  public String setVariableValue(String sName, String sValue) {
    return(Variables.setVar(sName,sValue));
  }

  /**
   * The base class ignores arguments; a subclass that needs them overrides this.
   */
  public void setArgs(String sArgs) {
  }

  public String subsVariables(String s) {
    return(Variables.expand(s));
  }

  public void writeLog(String s) {
    Log.println("External "+sClassName+": "+s);
  }

  /**
   * Shows the text in a dialog with an empty title and then logs it.
   */
  public void error(String s) {
    Ui.inform("",s);
    writeLog(s);
  }

  public void writeMessage(String s) {
    error(s);
  }

  public String GetInput(String sPrompt, String sVar) {
    String sStr=Ui.getInput(sPrompt, sVar);
    // The answer is logged in quotes after the variable name.
    writeLog(sVar+"="+'"'+sStr+'"');
    return(sStr);
  }


  public boolean confirm(String sPrompt, boolean dflt) {
    boolean bRet=Ui.confirm(sPrompt, dflt);
    writeLog(sPrompt+"="+bRet);
    return(bRet);
  }


  public abstract int execute();
}
