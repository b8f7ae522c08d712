package com.sybase.configurator.command;

import com.sybase.configurator.components.CfgDictionary;
import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.AbortComponentException;
import com.sybase.configurator.utils.ConfigClassLoader;
import com.sybase.configurator.utils.Log;

import java.util.StringTokenizer;

public class JavaCmd extends CfgCommand {
  private String _className = null;
  private String _classPath = null;
  private String _cmdLine;
  private String _argList;
  /**
   * Negative pseudo exit codes for class loading failures, passed to handleRetCode so each can
   * have its own configured response.
   */
  public final static int ILLEGALACCESSEXCEPTION = -9999;
  public final static  int INSTANTIATIONEXCEPTION = -9998;
  public final static  int CLASSNOTFOUNDEXCEPTION = -9997;
  public final static  int CLASSCASTEXCEPTION = -9996;

  public JavaCmd(String cmdLine) {
    _cmdLine = cmdLine;
  }

  // execute is called to execute the CfgCommand object

  public byte execute() throws AbortComponentException {
    String userMsg = null;
    int res=0;
    int errCode = 0;
    CustomCfgObj cr = null;

    _cmdLine = CfgDictionary.expand(_cmdLine);
    parseCmdLine();

    super.errCode = "";

    ConfigClassLoader ch = new ConfigClassLoader();
    Log.printTrace("Command: Java: Loading "+_cmdLine);

    ch.setClassPathExtension(_classPath);

    try {
      // Unchecked exceptions other than ClassCastException, such as those from a static
      // initializer, are not caught here.
      cr = (CustomCfgObj) ch.loadClass(_className).newInstance();
    } catch (IllegalAccessException iae) {
      userMsg =  "IllegalAccessException  - " + iae.getMessage()
	+ "\nConfiglet not a public class.";
      errCode = ILLEGALACCESSEXCEPTION;
    } catch (InstantiationException ie) {
      userMsg = "InstantiationException - "+ ie.getMessage()
	+ "\nCannot create instance of Configlet.";
      errCode =  INSTANTIATIONEXCEPTION;
    } catch (ClassNotFoundException cnfe) {
      userMsg = "ClassNotFoundException - " + cnfe.getMessage()
	+ "\nUnable to locate Configlet " + _className;
      errCode = CLASSNOTFOUNDEXCEPTION;
    } catch (ClassCastException cce) {
      userMsg =  "ClassCastException - " + cce.getMessage()
	+ "\nConfiglet does not extend CustomCfgObj.";
      errCode =  CLASSCASTEXCEPTION;
    }
    if (userMsg != null) {
      Log.println("Custom Class Loader error: " + userMsg);
      res = FAILURE;
      handleRetCode(errCode);
    } else {
      cr.init(CfgDictionary.getDictionary(), Ui.getFrame());
      cr.setArgs(_argList);
      Log.printTrace("Executing custom object");
      errCode = cr.execute();
      res = errCode;
      handleRetCode(errCode);
    }
    return (byte) res;
  }

  // isolate the class and classpath to separate items so
  // classpath can be added to classloader temporarily
  private void splitInputClass(String input) {
    int clasSpos;
    int len = input.length();

    clasSpos = input.lastIndexOf(FORSLASH);
    if (clasSpos == -1) {
      clasSpos = input.lastIndexOf(BACKSLASH);
    }
    if (clasSpos == -1) {
      _classPath = "";
      _className = input;
    } else {
      _classPath = input.substring(0,(clasSpos+1));
      _className = input.substring((clasSpos+1), len);
    }
    Log.printTrace("splitInputClass: _className = '"+_className+"'");
    Log.printTrace("splitInputClass: classpath = '"+_classPath+"'");
  }

  private void parseCmdLine() {
    String token = "";
    StringTokenizer st = new StringTokenizer(_cmdLine, " \t");
    // With an empty command line, the class name stays null.
    if (st.countTokens() > 0) {
      splitInputClass(st.nextToken());
    }
    StringBuffer sb = new StringBuffer();
    while (st.hasMoreTokens()) {
      // Arguments are re-joined with single spaces plus a trailing space, so quoting and original
      // spacing are lost.
      sb.append(st.nextToken()+" ");
    }
    _argList = sb.toString();
  }
}
