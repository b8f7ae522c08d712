/*
 * Runs a custom class as a configuration step. execute expands variables in the command line and
 * splits its first token into a class path and a class name, keeping the remaining tokens as
 * arguments. It loads the class through ConfigClassLoader with that path, casts a new instance to
 * CustomCfgObj, then calls init, setArgs and execute in that order. The returned value, or a
 * negative code for a load failure, goes through handleRetCode, which may prompt the user or throw
 * AbortComponentException.
 */
package com.sybase.configurator.command;

import com.sybase.configurator.components.CfgDictionary;
import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.AbortComponentException;
import com.sybase.configurator.utils.ConfigClassLoader;
import com.sybase.configurator.utils.Log;

import java.util.StringTokenizer;

public class JavaCmd extends CfgCommand
{
	private String _className = null;
	private String _classPath = null;
	private String _cmdLine;
	private String _argList;

	/**
	 * Negative codes passed to handleRetCode when loading fails, so return-code entries can be
	 * defined for each load error.
	 */
	public static final int ILLEGALACCESSEXCEPTION = -9999;
	public static final int INSTANTIATIONEXCEPTION = -9998;
	public static final int CLASSNOTFOUNDEXCEPTION = -9997;
	public static final int CLASSCASTEXCEPTION     = -9996;

	public JavaCmd(String cmdLine)
	{
		_cmdLine = cmdLine;
	}

	public byte execute() throws AbortComponentException
	{
		CustomCfgObj		custom = null;
		byte		exitCode;
		String errMsg = null;
		int retCode = 0;

		// The expanded text replaces _cmdLine, so a second call to execute expands text that has
		// already been expanded.
		_cmdLine = CfgDictionary.expand(_cmdLine);

		parseCmdLine();

		errCode = "";

		// load the custom class and perform the work.

		ConfigClassLoader sysCl = new ConfigClassLoader();

		Log.printTrace("Command: Java: Loading " + _cmdLine);

		sysCl.setClassPathExtension(_classPath);

		try
		{
			Class classObj = sysCl.loadClass( _className );
			custom	= (CustomCfgObj)classObj.newInstance();
		}
		catch (IllegalAccessException e)
		{
			errMsg = "IllegalAccessException  - " + e.getMessage() + "\nConfiglet not a public class.";
			retCode = ILLEGALACCESSEXCEPTION;
		}
		catch (InstantiationException e)
		{
			errMsg = "InstantiationException - " + e.getMessage() + "\nCannot create instance of Configlet."; 
			retCode = INSTANTIATIONEXCEPTION;
		}
		catch (ClassNotFoundException e)
		{
			errMsg = "ClassNotFoundException - " + e.getMessage() + "\nUnable to locate Configlet " + _className;
			retCode = CLASSNOTFOUNDEXCEPTION;
		}
		catch (ClassCastException e)
		{
			errMsg = "ClassCastException - " + e.getMessage() + "\nConfiglet does not extend CustomCfgObj.";
			retCode = CLASSCASTEXCEPTION;
		}
		if (errMsg != null)
		{
			Log.println("Custom Class Loader error: " + errMsg);
			// Every load error returns FAILURE; only the code handed to handleRetCode tells the
			// errors apart.
			exitCode = CfgCommand.FAILURE;
			handleRetCode(retCode);
		}
		else
		{
			custom.init(CfgDictionary.getDictionary(), Ui.getFrame());
			custom.setArgs(_argList);
			Log.printTrace("Executing custom object");
			int ret = custom.execute();
			// The byte cast keeps only the low 8 bits, so 300 becomes 44, while handleRetCode
			// receives the full int.
			exitCode = (byte)ret;
			handleRetCode(ret);
		}

		return exitCode;
	}

	/*
	split the class specification into class path and class name
	at the last '/' or '\'. If no directory is present, the class
	path is empty.
	*/
	private void splitInputClass(String classSpec)
	{
		// '/' is searched first, and '\' only when no '/' is present; "lib/tools/MyCfg" gives
		// class path "lib/tools/" and class name "MyCfg".
		int base = classSpec.lastIndexOf('/');
		if (base == -1)
			base = classSpec.lastIndexOf('\\');

		if (base == -1)
		{
			_classPath = "";
			_className = classSpec;
		}
		else
		{
			int slen = classSpec.length();
			_classPath = classSpec.substring(0, base + 1);  // include '/'
			_className = classSpec.substring(base + 1, slen);
		}


		Log.printTrace("splitInputClass: _className = '" + _className + "'");
		Log.printTrace("splitInputClass: classpath = '" + _classPath + "'");
	}

	private void parseCmdLine()
	{
		String str = "";

		// Tokens are split on spaces and tabs; an empty line leaves _className null.
		StringTokenizer strTok = new StringTokenizer(_cmdLine, " \t");

		// first token is the actual class to run.
		if (strTok.countTokens() > 0)
		{
			str = strTok.nextToken();
			splitInputClass(str);
		}

		StringBuffer argBuff = new StringBuffer();

		// save the rest of the tokens in a buffer to be handled later

		while (strTok.hasMoreTokens())
		{
			str = strTok.nextToken();
			// Arguments are rejoined with single spaces and a trailing space, so "Cls -D  out"
			// yields "-D out ".
			argBuff.append(str + " ");
		}
		
		_argList = argBuff.toString();

	}
}
