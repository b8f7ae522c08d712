package com.sybase.configurator.command;

import com.sybase.configurator.components.CfgDictionary;
import com.sybase.configurator.components.Exec;
import com.sybase.configurator.components.RetCode;
import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.AbortComponentException;
import com.sybase.configurator.utils.CfgUtil;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;
import com.sybase.configurator.utils.OpSys;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
   This is the abstract base class for all Action class objects
*/

public abstract class CfgCommand extends Exec {

  /**
   * Prefixes recognised by getCommand; each *_LEN constant below must equal the length of its
   * prefix.
   */
  public static final String BSH = "sh:";	// Shell command indicator
  public static final String JAVA = "java:";	// Java  command indicator
  public static final String NT_BATCH = "bat:";	// NT Batch  command indicator
  public static final String DBLQUOTE = "\""; 	// Double quote &quot;

  public static final char FORSLASH = '/'; 	// &#47;
  public static final char BACKSLASH = '\\';	// &#92;

  public static final int BSH_LEN = 3;	// Length of SHell: indicator
  public static final int BAT_LEN = 4;	// Length of Batch: indicator
  public static final int JAVA_LEN = 5;	// Length of Java:  indicator

  public static final int SUCCESS = 0;
  public static final int FAILURE = 1;
  public static final int ABORT_REQUEST = 2;
  public static final int ABORT_CONFIG = 3;

  /**
   * Static, so only the most recently started foreground process can be terminated, whichever
   * command started it.
   */
  private static Process _currentProc = null;

  protected String osName = OpSys.osToString(102);
  protected String cmdLine = "";
  protected boolean background = false;	// run in background
  protected boolean quiet = false;
  protected String errCode = "";
  protected Hashtable _codes; // store list of retcodes for later use

  public CfgCommand() {
    _currentProc = null;
    super.setClassType("action");
    _codes = new Hashtable();
    RetCode r = new RetCode(); // default retcode
    // Registers the default retcode, which getRetCode falls back to under the key -1.
    _codes.put(r.getExitValue(),r); 
    RetCode s = new RetCode(); // retcode 0 - ignored
    try {
      // Exit code 0 is marked "ignore" so a normal exit triggers no message or abort.
      s.init("0", "ignore", "", "");
    } catch (Exception e) {
      Log.println("Unexpected exception in CfgCommand - "+e.getMessage());
    }
    _codes.put(s.getExitValue(),s);
  }

  public boolean hasError() { return errCode.length() != 0; }

  public String getErrorMsg() { return Msgs.getMsg(errCode); }


  /**
     This factory mechanism returns a type specialized CfgCommand Object
     based on the type of command denoted in the input string
     ex: JavaCmd for input starting with "java:"
     */
  public static CfgCommand getCommand(String input) {
    CfgCommand e = null;

    if (input == null || input.length() == 0)
      return new SHCmd("");
    // instantiate the appropriate object
    if (input.startsWith(BSH)) {
      e = new SHCmd(input.substring(BSH_LEN));
    } else if (input.startsWith(JAVA)) {
      e = new JavaCmd(input.substring(JAVA_LEN));
    } else if (input.startsWith(NT_BATCH)) {
      e = new BATCmd(input.substring(BAT_LEN));
    } else {
      if (OpSys.verifyOS(101)) {
        e = new BATCmd(input);
      } else {
        e = new SHCmd(input);
      }
    }
    return e;
  }

  public void setQuiet() {
    quiet = true;
  }

  /**
   * Anything other than YES or NO, compared case-insensitively, is logged and treated as NO.
   */
  public void setBackground(String bkgnd) {
    if ("YES".equalsIgnoreCase(bkgnd)) {
      background = true;
    } else if ("NO".equalsIgnoreCase(bkgnd)) {
      background = false;
    } else {
      Log.println("Invalid BACKGROUND value recieved ("+bkgnd+
                  ") - YES or NO expected. NO assumed ");
      background = false;
    }
  }

  public void setOSName(String osName) {
    if (OpSys.validateOS(osName)) {
      this.osName = osName;
    } else {
      Log.println("Ignoring invalid command OS - '"+osName+"'");
    }
  }
  public abstract byte execute() throws AbortComponentException;

  /**
   * Copies the process output to the log and waits for the process to exit
   * @return SUCCESS in background mode, FAILURE for a non-zero exit code, -1 otherwise
   */
  public int handleResults(Process p) 
    throws AbortComponentException {
    // Stays -1 for exit code 0 and after an I/O error; FAILURE only for a non-zero exit.
    int doExecReturn = -1;
    int exit = -1;

    // Background processes are not waited on and their output is not read, so they always report
    // SUCCESS.
    if (background) {
      Log.printTrace("Command Successfully executed in background mode");
      return SUCCESS;
    }
    _currentProc = p;

    try {
      Log.printTrace("**** Executing ");
      // set up output streams for the process
      InputStream outS = p.getInputStream();
      InputStream errS = p.getErrorStream();
      // create readers to buffer input
      InputStreamReader outR = new InputStreamReader(outS);
      InputStreamReader errR = new InputStreamReader(errS);
      BufferedReader bout = new BufferedReader(outR);
      BufferedReader berr = new BufferedReader(errR);

      // Setup a loop to read all output to the buffers
      String outLine = null;
      String errLine = null;
      while (true) {

	// check for error and output and append to screen
	Ui.updateStatus();
	// Output is drained before polling for exit, so a full pipe cannot stall the child; stdout
	// goes to the log and stderr only to the trace.
	if (bout.ready()) {
	  outLine = bout.readLine();
	  Log.println(outLine);
	  continue;
	}
	if (berr.ready()) {
	  errLine = berr.readLine();
	  Log.printTrace(errLine);
	  continue;
	}
	// check exit of process until process is complete
	try {
	  // exitValue throws while the process runs; the loop then sleeps 500 ms and polls again.
	  exit = p.exitValue();
	} catch (IllegalThreadStateException ite) {
	  // sleep half a second if no new output is coming in
	  try {
	    Thread.currentThread().sleep(500);
	  } catch (InterruptedException ie) {
	  }
	  continue;
	}
	Log.printTrace("Return code = " +exit);
	// May show dialogs, abort the configuration or throw AbortComponentException before
	// _currentProc is cleared.
	handleRetCode(exit);
	if (exit != 0) {
	  doExecReturn = FAILURE;
	}
	break;
      }
    } catch (IOException ioe) {
      Ui.inform(Msgs.getMsg("t6"), ioe.getMessage());
    }
    Log.printTrace("exit=" + exit);
    _currentProc = null;
    return doExecReturn;
  }

  public String getOSName() { return osName; }

  /**
   * Writes the command back as an action element, with the prefix that getCommand uses to rebuild
   * the same command type.
   */
  public String stringify() {
    StringBuffer sb = new StringBuffer("<action ");
    if (osName != null) {
      sb.append("OS=\""+osName+"\"");
    }
    sb.append(">");
    if (this instanceof JavaCmd) {
      sb.append(JAVA);
    } else if (this instanceof BATCmd) {
      sb.append(NT_BATCH);
    } else if (this instanceof SHCmd) {
      sb.append(BSH);
    }
    sb.append(cmdLine);
    sb.append("</action>\n");
    return sb.toString();
  } 

  /**
   * destroy a process - an abnormal exit
   */
  public static void terminateProc() {
    if (_currentProc != null) {
      Log.println("Terminating outstanding process");
      _currentProc.destroy();
    }
  }

  private String getAvailable(InputStream is) throws IOException {
    int numbytes = is.available();
    String s = "";
    if (numbytes > 0) {
      byte b[] = new byte [numbytes];
      Log.printTrace("Reading "+numbytes+" Available bytes");
      is.read(b, 0, numbytes);
      Log.printTrace("Completed Reading ");
      s = new String(b);
    }
    return s;
  }

  // methods to manage retcodes

  public void setRetCodes(Vector codes) {
    Enumeration v = codes.elements();
    while (v.hasMoreElements()) {
      RetCode r = (RetCode) v.nextElement();
      _codes.put(r.getExitValue(),r);
    }
  }

  // return a custom retcode object if one is defined - or the
  // default retcode
  protected RetCode getRetCode(int retCode) {
    RetCode cr = null;
    Integer tmp = new Integer(retCode);
    cr = (RetCode) _codes.get(tmp);
    if (cr == null) {
      // get default retcode 
      tmp = new Integer(-1);
      cr = (RetCode) _codes.get(tmp);
      if (cr == null) {
	Log.println("WARNING: No default retcode found");
	cr = new RetCode();
      }
    }
    return cr;
  }

  protected void handleRetCode(int retCode) throws AbortComponentException {
    RetCode r = getRetCode(retCode);
    r.doDefine();
    String opts = CfgDictionary.expand(r.getMsg());
    switch (r.getOp()) {
    // Op 2 asks the user whether to continue, op 3 aborts the component, op 4 aborts the
    // configuration; anything else is ignored.
    case 2:
      {
	Log.printTrace("Informing for retcode "+retCode);
	String msg = opts;
	msg += "\n"+Msgs.getMsg("m48");
	CfgUtil.retcodeTrouble(true);
	if (!Ui.confirm(msg, true)) {
	  Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m46"));
	}
      }
    break;
    case 3:
      CfgUtil.retcodeTrouble(true);
      Log.printTrace("Aborting component for retcode "+retCode);
      Ui.inform(Msgs.getMsg("t13"),opts);
      throw new AbortComponentException();
    case 4: 
      Log.printTrace("Aborting config for retcode "+retCode);
      Ui.informAbort(Msgs.getMsg("t5"), opts);
      break;
    default: { // ignore;
      Log.printTrace("Ignoring retcode "+retCode);
    }
	
    }
  }
}
