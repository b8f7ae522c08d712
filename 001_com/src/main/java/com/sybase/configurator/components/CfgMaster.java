/*
 * Holds one configuration master record: its OS, version, title, completion message, ordered steps
 * and optional IFEQ, IFDEF and IFINSTALLED conditions. The OS setters check their input with OpSys
 * and log and ignore a bad value, keeping the previous one. addStep accepts only a fixed set of
 * step types, and getSteps and stringify return the steps in the order they were added. shouldExec
 * passes the stored conditions to CfgUtil.shouldExec, and stringify writes the record as XML.
 */
package com.sybase.configurator.components;

import com.sybase.configurator.command.CfgCommand;
import com.sybase.configurator.utils.CfgUtil;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.OpSys;

import java.util.Enumeration;
import java.util.Vector;

public class CfgMaster
{

  /**
   * Assignment operator
   */
  public static final String EQ = "=";


  private String _version, _versionOS, _title, _titleOS, _osName;
  private Vector _steps = null;

  /**
   * True when the IFEQ condition was written with "!=", so the comparison tests inequality; set
   * only by setIfEq.
   */
  private boolean _ifNEQ = false;
  /**
   * True when the IFDEF variable had a leading "!", so the condition tests that the variable is
   * undefined.
   */
  private boolean _ifNDef = false;
  private String _ifDef;
  private String _ifInstalled;
  private String _ifEqVar;
  private String _ifEqData;
  private String _completeMsg;
  private boolean _useRepository = false;

  public CfgMaster()
  {
    _steps = new Vector();
    // Any OS is the default, for the master and for its version and title until they are set.
    _osName = OpSys.osToString(OpSys.ALL);
    _versionOS = _osName;
    _titleOS = _osName;

    // Only get defined if user wants them defined
    _ifDef = null;
    _ifInstalled = null;
    _ifEqVar = null;
    _ifEqData = null;
    _completeMsg = null;
  }

  public String getVersion()
  {
    return _version;
  }

  public void setVersion(String s)
  {
    _version = s;
  }

  /**
   * The OS argument only decides whether the message is kept; it is not stored, and a rejected
   * message leaves the earlier one in place.
   */
  public void setCompleteMsg(String OS, String msg)
  {
    if (OpSys.verifyOS(OS))
      _completeMsg = msg;

    else Log.println("Ignoring complete message for os " + OS);
  }


  public String getCompleteMsg()
  {
    return _completeMsg;
  }

  public void setVersionOS(String os)
  {
    if (OpSys.validateOS(os))
      _versionOS = os;

    else
      Log.println("Invalid OS (" + os +
                  ") specified for config version - request ignored");
  }

  public String getTitle()
  {
    return _title;
  }

  public void setTitle(String s)
  {
    _title = s;
  }

  public void setTitleOS(String os)
  {
    if (OpSys.validateOS(os))
      _titleOS = os;

    else
      Log.println("Invalid OS (" + os +
                  ") specified for config title - request ignored");
  }

  public void setOSName(String os)
  {
    if (OpSys.validateOS(os))
      _osName = os;

    else
      Log.println("Invalid OS (" + os +
                  ") specified for config title - request ignored");
  }

  public String getOSName()
  {
    return _osName;
  }

  /**
   * Add a configuration step to the list.
   * @param s A valid step to add
   */
  public void addStep(Object s)
  {
    // Any other object, including null, is logged and dropped, so the step list holds only these
    // types.
    if (s instanceof ScreenItem
        || s instanceof CfgCommand
        || s instanceof InFile
        || s instanceof OutFile
        || s instanceof DumpRepos
        || s instanceof DelVar
        || s instanceof DelFile
        || s instanceof DelBridge
        || s instanceof DefineVar
        || s instanceof TranFile
        || s instanceof ReposScreen)
      _steps.addElement(s);

    else
      Log.println("Attempt to add invalid object to step array" +
                  " - " + s);
  }

  public Enumeration getSteps()
  {
    return _steps.elements();
  }

  /**
   * A null or empty argument clears both the variable and the value; text with no operator leaves
   * the previous condition unchanged.
   */
  public void setIfEq(String data)
  {
    int etloc = -1;
    int eqloc = -1;

    if (data == null)
    {
      _ifEqVar = null;
      _ifEqData = null;
      return;
    }

    if (data.length() == 0)
    {
      _ifEqVar = null;
      _ifEqData = null;
      return;
    }

    // "!=" is searched first because "a!=b" also contains "=", which would otherwise split it as
    // variable "a!" and value "b".
    etloc = data.indexOf("!=");
    if (etloc >= 0)
    {
      _ifNEQ = true;
      eqloc = etloc;
      // This moves etloc onto the "=" of "!=", so substring(etloc + 1) starts after the operator
      // in both cases. For "os != nt", eqloc is 3 and etloc 4, giving variable "os" and value
      // "nt".
      ++etloc;
    }
    else
    {
      etloc = data.indexOf(EQ);
      if (etloc >= 0)
      {
        _ifNEQ = false;
        eqloc = etloc;
      }
    }

    if (etloc >= 0)
    {
      try
      {
        _ifEqVar = data.substring(0, eqloc).trim();
        _ifEqData = data.substring(etloc+1).trim();
        Log.printTrace("IFEQ set Var = '" + _ifEqVar + "'" +
                       " Value = '" + _ifEqData + "'" +
                       " NOT = " + _ifNEQ);
      }

      catch (ArrayIndexOutOfBoundsException exc)
      {
        _ifEqVar = null;
        _ifEqData = null;
        Log.println("ERROR IFEQ '" + data + "' ignored - invalid format");
      }
    }

    else Log.println("ERROR IFEQ '" + data + "' ignored - invalid format");
  }

  /**
   * The text is trimmed, and a blank string becomes null, clearing the condition. A leading "!" is
   * stripped and negates the test, so "! JAVA_HOME" stores "JAVA_HOME" with _ifNDef true.
   */
  public void setIfDef(String data)
  {
    if (data != null)
    {
      data = data.trim();
      if (data.length() == 0)
        data = null;

      else
      {
        if (data.startsWith("!"))
        {
          _ifNDef = true;
          try
          {
            data = data.substring("!".length()).trim();
            Log.printTrace("IFDEF set for VAR = '" + data + "' " +
                           "NOT = " + _ifNDef);
          }

          catch (ArrayIndexOutOfBoundsException exc)
          {
            Log.println("ERROR IFDEF '" + data + "' ignored - invalid format");
            data = null;
            _ifNDef = false;
          }
        }
      }
    }

    _ifDef = data;
  }

  /**
   * Null or empty clears the condition; any other name is stored exactly as given, without
   * trimming.
   */
  public void setIfInstalled(String compName)
  {
    if (compName == null)
    {
      _ifInstalled = null;
      return;
    }

    if (compName.length() == 0)
    {
      _ifInstalled = null;
      return;
    }

    _ifInstalled = compName;
  }

  /**
   * Verify all constraints (IFEQ, IFDEF) from the master record. This
   * method will return true if no constraints have been set.
   * @return boolean True The master record should be executed false The master record should not be executed.
   */
  public boolean shouldExec()
  {
    // Unset conditions reach CfgUtil as null strings and false flags.
    return CfgUtil.shouldExec(_ifDef, _ifEqVar, _ifEqData,
                              _ifNDef, _ifNEQ, _ifInstalled);
  }

  public void setUseRepository(boolean b)
  {
    _useRepository = b;
  }

  public boolean getUseRepository()
  {
    return _useRepository;
  }

  /**
   * Stringify a master record.
   * @return properly composed XML representation of a master record.
   */
  public String stringify()
  {
    // The version and title OS attributes keep their constructor default unless setVersionOS or
    // setTitleOS changed them; setOSName changes only the config element's attribute.
    StringBuffer sbuf = new StringBuffer("<?xml version= \"1.0\"?>\n");

    sbuf.append("<config OS=\"" + _osName + "\">\n");
    sbuf.append("<version OS=\"" + _versionOS + "\">");
    sbuf.append(_version);
    sbuf.append("</version>\n");
    sbuf.append("<title OS=\"" + _titleOS + "\">");
    sbuf.append(_title);
    sbuf.append("</title>\n");
    // Each step is emitted through its stringify, in the order it was added.
    for (int i = 0; i < _steps.size(); i++)
    {
      Object step = _steps.elementAt(i);
      // ScreenItem steps use their own stringify; every other step is cast to Exec for its
      // stringify.
      sbuf.append(step instanceof ScreenItem ? ((ScreenItem)step).stringify() : ((Exec)step).stringify());
    }
    sbuf.append("</config>\n");
    return sbuf.toString();
  }

}
