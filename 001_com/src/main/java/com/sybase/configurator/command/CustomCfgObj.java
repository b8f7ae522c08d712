package com.sybase.configurator.command;

import com.sybase.configurator.components.CfgDictionary;
import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.Log;

import java.awt.Frame;

/**
  Custom Configuration object.
  */
public abstract class CustomCfgObj
{
	/**
	  This object.
	  */
	private CustomCfgObj objTarget;
	
	/**
	  Class name of the object.
	  */
	private String sClassName;

	/**
	  Return codes.
	  */
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;
	public static final int ABORT_REQUEST = 2;
	public static final int ABORT_CONFIG = 3;

	private CfgDictionary dict;
	private Frame frame;

	/**
	  Initializes some things
	  */
	public void init(CfgDictionary dict, Frame frame)
	{
		// Must run before execute, because the logging and dialog helpers depend on these fields.
		this.objTarget = this;
		sClassName = getClass().getName();
		this.dict = dict;
		this.frame = frame;
	}

	/**
	  Sets the arguments of the object.
	  */
	abstract public void setArgs(String argList);

	/**
	  Returns the frame for dialog boxes.
	  */
	public Frame getFrame()
	{
		return frame;
	}
	
	/**
	  Returns the value of the specified variable.
	  */
	public String getVariableValue(String varName)
	{
		return CfgDictionary.query(varName);
	}

	
	/**
	 * Returns the value as stored in the dictionary, which may differ from the value passed in.
	 */
	public String setVariableValue(String varName, String value)
	{
		CfgDictionary.addVar(varName, value);
		
		return CfgDictionary.query(varName);
	}


	public String subsObject(String input)
	{
		return CfgDictionary.expand(input);
	}

	/**
	  Performs the work of the object.
	  */
	abstract public int execute();

	/**
	  Write any log message.
	  */
	public void writeLog(String msg)
	{
		Log.println("External " + sClassName + ": " + msg);
	}
	
	/**
	  Write the specified error message.
	  */
	public void error(String msg)
	{
		Ui.inform("", msg);

		writeLog(msg);
	}

	/**
	  Write the specified informational message.
	  */
	public void writeMessage(String msg)
	{
		// Informational messages take the same path as errors: a dialog plus a log line.
		error(msg);
	}

	/**
	  Get the specified input from the user.
	  */
	public String getInput(String title, String msg)
	{
		String input = Ui.getInput(title, msg);

		writeLog(msg + "=\"" + input + "\"");

		return input;
	}
	
	/**
	  Asks the user a yes/no question.
	  */
	public boolean confirm(String message, boolean focusYes)
	{
		boolean confirm = Ui.confirm(message, focusYes);

		writeLog(message + "=" + confirm);

		return confirm;
	}
}
