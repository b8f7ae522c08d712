package com.sybase.configurator.components;

import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.CfgUtil;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;
import com.sybase.configurator.utils.OpSys;

import java.util.Enumeration;
import java.util.Vector;

/*
  A screen variable object - used to keep track of the
  information on screen var items
 */

public class ScreenVar
{
  /*
    Data types legal here
   */
  public static final String[] types =
  {
    "garbage", "alpha", "numeric", "alphanum", "hex", "file", "existfile", "oneof", "servername",
    "dir", "existdir", "password"
  };

  public static final byte ALPHA      = 1;
  public static final byte NUMERIC    = 2;
  public static final byte ALPHANUM   = 3;
  public static final byte HEX        = 4;
  public static final byte FILE       = 5;
  public static final byte EXISTFILE  = 6;
  public static final byte ONEOF      = 7;
  public static final byte SERVERNAME = 8;
  public static final byte DIR        = 9;
  public static final byte EXISTDIR   = 10;
  public static final byte PASSWORD   = 11;

  public static final String YES = "yes";
  public static final String NO  = "no";

  private final static int  DEFLEN  = 30;
  private final static byte DEFTYPE = ALPHANUM;
  /*
    Internal storage - almost all items are private and are accessable via
    get and set methods
   */
  private String  prompt;
  private String  promptOS;
  private int     length;
  private byte    type;
  private String  name;
  private String  tip;
  private String  tipOS;
  private String  osName;
  private boolean forcePrompt;
  private Vector  defaults;
  private boolean ifNDef = false;
  private boolean ifNEQ  = false;
  private String  ifDef;
  private String  ifInstalled;
  private String  ifEqVar;
  private String  ifEqData;
  private boolean append;
  private boolean prepend;
  private boolean echo;
  private boolean allownull;
  private boolean visible;

  /**
    Constructor for ScreenVar
   */
  public ScreenVar(String os, String len, String typeName, String varName, String force, String ifDefExpr,
                   String ifEqExpr, String appendFlag, String prependFlag, String echoFlag, String allowNullFlag,
                   String ifInstalledName)
  {
    // The vector must exist before anything else, and setName runs before setLength and setType so
    // their warning messages can include the variable name.
    defaults = new Vector();
    setOSName(os);
    setName(varName);
    setLength(len);
    // The type is set here, before any addDefault call, because addDefault decides from the type
    // whether more than one default is kept.
    setType(typeName);
    setForcePrompt(force);
    prompt = null;
    tip    = null;
    setIfDef(ifDefExpr);
    setIfEq(ifEqExpr);
    setAppend(appendFlag);
    setPrepend(prependFlag);
    setEcho(echoFlag);
    setAllowNull(allowNullFlag);
    setVisible(true);
    setIfInstalled(ifInstalledName);
  }

  /**
    Adds a default definition to the default data.  Note that the rules
    for defaults are a bit complex - if we are not ONEOF and we already
    have a default, do not add another one.
   */
  public void addDefault(String os, String value)
  {
    // Only ONEOF variables keep several defaults; for any other type the first default added wins
    // and later ones are dropped with a log line.
    if (defaults.size() > 0 && type != ONEOF)
      Log.println("Default value '" + value + "' ignored for variable " + name);
    else
      if (OpSys.validateOS(os))
      {
        defaults.addElement(new DefaultValue(os, value));
      }
      else
      Log.println("Invalid OS specified for default '" + os + "' - request ignored");
  }

  /**
    Returns the count of defaults in the default object
   */
  public int getDefaultsCount()
  {
    return defaults.size();
  }

  /**
    Set the name of the OS to "s" - verify the OS is legal via a call to OpSys
   */
  public void setOSName(String s)
  {
    if (OpSys.validateOS(s))
      osName = s;
    else
      Log.println("Invalid OS specified for ScreenVar '" + s + "' - request ignored");
  }

  /**
    Return the osName
   */
  public String getOSName()
  {
    return osName;
  }

  /**
    Set the prompt information
   */
  public void setPrompt(String os, String text)
  {
    if (OpSys.validateOS(os))
    {
      promptOS = os;
      prompt   = text;
    }
    else
      Log.println("Invalid OS specified for Prompt '" + os + "' - request ignored");
  }

  /**
    Store the length of the data item.  A missing length means DEFLEN; a
    non-numeric or non-positive length falls back to DEFLEN with a warning.
   */
  public void setLength(String s)
  {
    try
    {
      // A null length means the attribute was absent and gets DEFLEN quietly. "0" or "-5" parse
      // but fall back to DEFLEN with a message, so length is always positive once this method
      // returns.
      if (s == null)
        length = DEFLEN;
      else
        length = Integer.parseInt(s);
      if (length <= 0)
      {
        Log.println("Invalid length in <var> tag " + name + " - Assuming default.");
        String msg = Msgs.getMsg("m54") + " " + name + " - " + Msgs.getMsg("m74");
        Ui.inform(Msgs.getMsg("t3"), msg);
        length = DEFLEN;
      }
    }
    catch (NumberFormatException e)
    {
      length = DEFLEN;
      Log.println("Invalid length in <var> tag " + name + " - Assuming default.");
      String msg = Msgs.getMsg("m54") + " " + name + " - " + Msgs.getMsg("m74");
      Ui.inform(Msgs.getMsg("t3"), msg);
    }
  }

  /**
    Sets the data type for the screen var object.  The type name is matched
    ignoring case.  If it doesn't match, the default, DEFTYPE, is used.
   */
  public void setType(String s)
  {
    // A missing TYPE attribute is treated as "alphanum", the same type as DEFTYPE, without any
    // warning.
    if (s == null)
      s = "alphanum";
    byte newType = convertType(s);
    // convertType returns 0 both for unknown names and for "garbage" at index 0, so neither can
    // become a real type.
    if (newType > 0)
      type = newType;
    else
    {
      Log.println("Invalid type in <var> tag " + name + " - Assuming default.");
      String msg = Msgs.getMsg("m56") + " " + name + " - " + Msgs.getMsg("m74");
      Ui.inform(Msgs.getMsg("t3"), msg);
      type = DEFTYPE;
    }
  }

  /**
    Set the name for the screen var object
   */
  public void setName(String s)
  {
    name = s;
  }

  /**
    Set the Tip information in the tip and tipOS fields
   */
  public void setTip(String os, String text)
  {
    if (OpSys.validateOS(os))
    {
      tipOS = os;
      tip   = text;
    }
    else
      Log.println("Invalid OS specified for tip '" + os + "' - request ignored");
  }

  /**
    Return a count of the default values in this screen var
   */
  public int countDefaults()
  {
    return defaults.size();
  }

  /**
    Returns the list of default values for the current object
   */
  public Enumeration getDefaultsEnum()
  {
    return defaults.elements();
  }

  /**
    Returns the prompt text
   */
  public String getPrompt()
  {
    return prompt;
  }

  /**
    Returns the length of the data
   */
  public int getLength()
  {
    return length;
  }

  /**
    Returns the defined type of the screen var object
   */
  public byte getType()
  {
    return type;
  }

  /**
    Returns the name of the screen var object
   */
  public String getName()
  {
    return name;
  }

  /**
    Returns the tip information
   */
  public String getTip()
  {
    return tip;
  }

  /**
    Returns the should I always prompt information
   */
  public boolean getForcePrompt()
  {
    return forcePrompt;
  }

  public boolean getAppend()
  {
    return append;
  }

  public boolean getPrepend()
  {
    return prepend;
  }

  public boolean getEcho()
  {
    return echo;
  }

  public boolean getAllowNull()
  {
    return allownull;
  }

  public void setVisible(boolean show)
  {
    visible = show;
  }

  public boolean getVisible()
  {
    return visible;
  }

  /**
    Returns a vector of the default values, processed against the current
    dictionary to expand any symbols
   */
  public Vector getDefaults()
  {
    // Each call builds a new vector and expands every stored value against the dictionary at that
    // moment, so the result reflects dictionary changes made since the defaults were added.
    Vector vector = new Vector(defaults.size());
    for (Enumeration enumeration = defaults.elements(); enumeration.hasMoreElements(); )
    {
      DefaultValue defaultvalue = (DefaultValue) enumeration.nextElement();
      String       value        = defaultvalue.getValue();
      vector.addElement(CfgDictionary.expand(value));
    }

    return vector;
  }

  /**
    Method used to derive if this is a valid tag based on it's internal data.
    We only currently make sure that it has a Length, Name, and prompt in the right
    places.
   */
  public boolean isValid()
  {
    boolean valid = true;
    boolean hasPrompt = true;
    boolean hasName = true;
    boolean hasLength = true;
    if (prompt == null)
      hasPrompt = false;
    if (name == null)
      hasName = false;
    if (length == 0)
      hasLength = false;
    if (!hasPrompt || !hasName || !hasLength)
    {
      valid = false;
      Log.println("*** Invalid VAR tag detected - Missing or invalid:");
      if (!hasPrompt)
      {
        Log.println("\tPrompt tag");
        // If the user declines to continue, informAbort ends the run. If the user confirms, this
        // method still returns false.
        if (!Ui.confirm(Msgs.getMsg("m75") + "\n\n" + Msgs.getMsg("m48"), true))
          Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m46"));
      }
      if (!hasName)
      {
        Log.println("\tName attribute");
        if (!Ui.confirm(Msgs.getMsg("m73") + "\n\n" + Msgs.getMsg("m48"), true))
          Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m46"));
      }
      if (!hasLength)
        Log.println("\tLength attribute");
    }
    return valid;
  }

  /**
    Method used to convert a text mode type into it's ScreenVar type code.  Return
    a type of zero (illegal) if no type could be determined.
   */
  public byte convertType(String s)
  {
    // The match ignores case, so "Numeric" and "NUMERIC" both give NUMERIC (2).
    for (byte index = 0; index < types.length; index++)
      if (types[index].equalsIgnoreCase(s))
        return index;

    return 0;
  }

  /**
    Sets the force prompt flag.  Remember, we treat it as "yes if null"
   */
  public void setForcePrompt(String s)
  {
    // Any value other than yes or no, including null, turns force prompting on.
    if ("yes".equalsIgnoreCase(s))
      forcePrompt = true;
    else
      if ("no".equalsIgnoreCase(s))
      forcePrompt = false;
    else
    {
      Log.println("Invalid FORCE value recieved (" + s + ") - YES assumed ");
      forcePrompt = true;  //put a "yes"
    }
  }

  /**
    setIfEq - allows you to equate a data value with a static value.  Must have the format
    "varname [!=|=] value"
   */
  public void setIfEq(String s)
  {
    int i  = -1;
    int j  = -1;
    int k  = -1;
    if (s == null)
    {
      ifEqVar  = null;
      ifEqData = null;
    }
    else
    {
      if (s.length() == 0)
      {
        ifEqVar  = null;
        ifEqData = null;
      }
      else
      {
        // "!=" must be searched for before "=", because "=" would otherwise match inside "!=" and
        // leave a trailing '!' on the variable name. For example, "HOST != local" gives ifEqVar
        // "HOST", ifEqData "local" and ifNEQ true.
        if ((i = s.indexOf("!=")) >= 0)
        {
          ifNEQ = true;
          j = i;
          k = j + 2;
        }
        else
          if ((i = s.indexOf("=")) >= 0)
        {
          ifNEQ = false;
          j = i;
          k = j + 1;
        }
        // Input with neither operator leaves ifEqVar and ifEqData as they were and only logs an
        // error.
        if (i >= 0)
        {
          try
          {
            ifEqVar = s.substring(0, j).trim();
            ifEqData = s.substring(k).trim();
            Log.printTrace("IFEQ set Var = '" + ifEqVar + "' Value = '" + ifEqData + "'" + " NOT = " + ifNEQ);
          }
          catch (ArrayIndexOutOfBoundsException e)
          {
            ifEqVar = null;
            ifEqData = null;
            Log.println("ERROR IFEQ '" + s + "' ignored - invalid format");
          }
        }
        else
          Log.println("ERROR IFEQ '" + s + "' ignored - invalid format");
      }
    }
  }

  /**
    setIfDef - Set a flag which check to see if ANY value exists for a given dictionary
    entry.  Note that we look for an optional leading '!' to modify the boolean flag.
   */
  public void setIfDef(String s)
  {
    if (s != null)
    {
      // Blank or all-space input clears the condition. A leading '!' inverts it: "! FOO" sets
      // ifNDef and stores "FOO".
      s = s.trim();
      if (s.length() == 0)
        s = null;
      else
        if (s.startsWith("!"))
        {
          ifNDef = true;
          try
          {
            s = s.substring("!".length()).trim();
          }
          catch (ArrayIndexOutOfBoundsException e)
          {
            Log.println("ERROR IFDEF '" + s + "' ignored - invalid format");
            s = null;
            ifNDef = false;
          }
        }
    }
    ifDef = s;
  }

  public void setIfInstalled(String s)
  {
    if (s == null)
    {
      ifInstalled = null;
      return;
    }
    // An empty name is stored as null, the same as an absent attribute, so shouldDisplay sees one
    // value for "no condition".
    if (s.length() == 0)
    {
      ifInstalled = null;
      return;
    }
    ifInstalled = s;
  }

  /**
   * All display conditions are combined by CfgUtil.shouldExec, so the ifDef, ifEq and ifInstalled
   * settings here only take effect through that call.
   */
  public boolean shouldDisplay()
  {
    return CfgUtil.shouldExec(ifDef, ifEqVar, ifEqData, ifNDef, ifNEQ, ifInstalled);
  }

  public void setPrepend(String s)
  {
    if ("yes".equalsIgnoreCase(s))
      prepend = true;
    else
      if ("no".equalsIgnoreCase(s))
      prepend = false;
    else
    {
      Log.println("Invalid PREPEND value recieved (" + s + ") - no assumed ");
      prepend = false;
    }
  }

  public void setAppend(String s)
  {
    if ("yes".equalsIgnoreCase(s))
      append = true;
    else
      if ("no".equalsIgnoreCase(s))
      append = false;
    else
    {
      Log.println("Invalid APPEND value recieved (" + s + ") - NO assumed ");
      append = false;
    }
  }

  public void setEcho(String s)
  {
    if ("yes".equalsIgnoreCase(s))
      echo = true;
    else
      if ("no".equalsIgnoreCase(s))
      echo = false;
    else
    {
      Log.println("Invalid ECHO value recieved (" + s + ") - NO assumed ");
      echo = true;
    }
  }

  public void setAllowNull(String s)
  {
    if ("yes".equalsIgnoreCase(s))
      allownull = true;
    else
      if ("no".equalsIgnoreCase(s))
      allownull = false;
    else
    {
      Log.println("Invalid ALLOWNULL value recieved (" + s + ") - NO assumed ");
      allownull = false;
    }
  }

  /**
    Method used to correctly stringify the ScreenVar object
   */
  public String stringify()
  {
    StringBuffer stringbuffer = new StringBuffer("<var ");
    stringbuffer.append("OS=\"" + osName + "\" ");
    stringbuffer.append("LENGTH=\"" + length + "\" ");
    stringbuffer.append("TYPE=\"" + types[type] + "\" ");
    stringbuffer.append("NAME=\"" + name + "\" ");
    stringbuffer.append("FORCE=\"");
    if (forcePrompt)
      stringbuffer.append("Yes\" ");
    else
      stringbuffer.append("NO\" ");
    stringbuffer.append("ECHO=\"" + echo + "\" ");
    stringbuffer.append("ALLOWNULL=\"" + allownull + "\">\n");
    stringbuffer.append("<prompt OS=\"" + promptOS + "\">" + prompt + "</prompt>\n");
    stringbuffer.append("<tip OS=\"" + tipOS + "\">" + tip + "</tip>\n");
    for (int i = 0; i < defaults.size(); i++)
    {
      stringbuffer.append(((DefaultValue)defaults.elementAt(i)).stringify());
    }

    stringbuffer.append("</var>\n");
    return stringbuffer.toString();
  }

  /**
    Determines if this item needs the browser to do it's job.  For now, file
    and dir types fall into this routine.
   */
  public boolean needsBrowser()
  {
    boolean result = false;
    // Only the four file and directory types need a browser; every other type, including PASSWORD,
    // returns false.
    switch (type)
    {
      case DIR:
      case EXISTDIR:
      case FILE:
      case EXISTFILE:
        result = true;
        break;
    }
    return result;
  }

  /**
    Check the list of defaults - if the type is oneof and there are no
    defaults even though there should be, ask the user whether to continue.
   */
  public boolean checkForDefaults()
  {
    boolean result = true;
    // A ONEOF variable with no defaults has no choices to offer. Declining the prompt aborts;
    // confirming continues, but the result is still false.
    if (getType() == ScreenVar.ONEOF && getDefaultsCount() == 0)
    {
      result = false;
      if (!Ui.confirm(Msgs.getMsg("m57") + "\n\n" + Msgs.getMsg("m48"), true))
      {
        Log.println("No <default> tag defined for <var> tag of TYPE=\"oneof\" - " + getName());
        Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m46"));
      }
    }
    return result;
  }
}
