package com.sybase.configurator.components;

import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;
import com.sybase.configurator.utils.OpSys;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/*
  A translate file object - used to copy files with variable substitutions
 */

public class TranFile extends Exec
{
  /*
    The errCode field can be one of the following:
    NOERR:  No error
    The rest: derive from our language string list
   */
  public static final String NOERR = "";

  public static final String YES = "yes";
  public static final String NO  = "no";

  /*
    Internal storage - almost all items are private and are accessable via
    get and set methods or have enumerators
   */
  private String  osName;
  private String  fileIn;
  private String  fileOut;
  private String  errCode;
  private boolean append;

  /**
    Constructor for TranFile
   */
  public TranFile(String os, String in, String out)
  {
    setOSName(os);
    fileIn = in;
    fileOut = out;
    errCode = NOERR;
    setClassType("translate");
    append = false;
  }

  /**
    Sets the append-to-output-file flag
   */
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

  /**
    Returns true if error generated
   */
  public boolean hasError()
  {
    // An empty errCode, which is NOERR, means no error. Any other value is a message key for Msgs.
    return errCode.length() != 0;
  }

  /**
    Returns the text associated with the error code - it is up
    to the caller to determine exactly how to display the reason
    associated with the error, be it in a UI or to a file.
   */
  public String getErrorMsg()
  {
    if (errCode.length() == 0)
      return NOERR;
    else
      return Msgs.getMsg(errCode);
  }

  /**
    Set the name of the OS to "s" - verify the OS is legal via a call to OpSys
   */
  public void setOSName(String s)
  {
    // An unrecognised OS does not leave osName null; it is replaced by the name OpSys gives for a
    // fixed code.
    if (OpSys.validateOS(s))
      osName = s;
    else
    {
      osName = OpSys.osToString(OpSys.ALL);
      Log.println("Invalid OS specified for TranFile (" + s + ") - request ignored");
    }
  }

  /**
    Method used to execute a Translate operation - read in the
    data and do the required translations.
   */
  public byte execute()
  {
    // Both paths are expanded through the dictionary before use, but the log messages show the
    // unexpanded names.
    File file = new File(CfgDictionary.expand(fileIn));
    String outName = CfgDictionary.expand(fileOut);
    BufferedReader inFile = null;
    BufferedWriter outFile = null;
    // errCode is cleared at the start so that running the same object again does not report an
    // earlier failure.
    errCode   = NOERR;
    if (!file.exists())
    {
      Log.println("ERROR: Tag <translate> infile '" + fileIn + "' does not exist");
      errCode   = "m52";
      // This method returns 0 on every path. Callers must check hasError and getErrorMsg to learn
      // whether it failed.
      return 0;
    }
    Log.printTrace("Translating file " + fileIn + " into " + fileOut);
    try
    {
      inFile = new BufferedReader(new FileReader(file));
      file = new File(outName);
      file = file.getParentFile();
      // The output directory tree is created first, because FileWriter cannot create missing
      // parent directories.
      if (file != null && !file.exists())
        file.mkdirs();
      // With append set, output is added to an existing file; otherwise the file is truncated.
      outFile = new BufferedWriter(new FileWriter(outName, append));
      String line;
      while ((line = inFile.readLine()) != null)
      {
        Ui.updateStatus();
        // Substitution is done one line at a time, so a symbol split across two lines is not
        // expanded.
        line = CfgDictionary.expand(line);
        outFile.write(line, 0, line.length());
        // newLine writes the platform line separator, so the output's line endings follow the
        // running OS, not the input file.
        outFile.newLine();
      }
    }
    catch (IOException ioexception)
    {
      Log.println("ERROR: File i/o error for '" + ioexception.getMessage());
      errCode   = "m53";
      return 0;
    }
    finally
    {
      // Both streams are closed even after an I/O error. Close failures are ignored so they cannot
      // replace the recorded errCode.
      if (inFile != null)
        try
        {
          inFile.close();
        }
        catch (Exception e)
        {
        }
      if (outFile != null)
        try
        {
          outFile.close();
        }
        catch (Exception e)
        {
        }
    }
    return 0;
  }

  /**
    Method used for debugging - defines a few test variables and translates
    the file named by the first argument into the second.
   */
  public static void main(String arg[])
  {
    CfgDictionary.addVar("test1", "This is test 1");
    CfgDictionary.addVar("test2", "This is test 2");
    CfgDictionary.addVar("test3", "This is test 3");
    CfgDictionary.addVar("test4", "This is test 4");
    try
    {
      TranFile tranfile = new TranFile("ANY", arg[0], arg[1]);
      tranfile.execute();
    }
    catch (Exception exception)
    {
      Log.println("Something went wrong - " + exception.getMessage());
    }
    System.exit(0);
  }
}
