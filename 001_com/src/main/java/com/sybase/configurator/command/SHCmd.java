/*
 * Runs a command line through /bin/sh -c after expanding it with CfgDictionary, logs the argument
 * array, and returns the result of handleResults narrowed to a byte.
 */
package com.sybase.configurator.command;

import com.sybase.configurator.components.CfgDictionary;
import com.sybase.configurator.utils.AbortComponentException;
import com.sybase.configurator.utils.Log;

import java.io.IOException;

/**
* <p>A request to execute a <b>sh</b>(UNIX) shell command.</p>
*/
public class SHCmd extends CfgCommand
{
	public static final String SHELL    = "/bin/sh";
	public static final String SHELLCMD = "-c";

	/**
	* Constructs the command.
	* @param cmd A system command.
	*/
	public SHCmd(String cmd) { cmdLine = cmd; }

	/*
	* Executes the command.
	*/
	public byte execute() throws AbortComponentException
	{
		// The result stays -1 when exec throws an IOException.
		byte result = -1;
		// The whole expanded line is one argument after -c, so the shell does its own word
		// splitting, quoting and redirection.
		String[] cmd  = {SHELL, SHELLCMD, CfgDictionary.expand(cmdLine)};
		errCode = "";

		String message = "exec array cmd=";
		for(int i=0; i<cmd.length; ++i)
			message += " "+cmd[i];
		Log.printTrace(message);

		try
		{
			Process pro = Runtime.getRuntime().exec(cmd);
			// The cast keeps only the low eight bits, so 256 becomes 0 and 255 becomes -1.
			result = (byte) handleResults(pro);
		}
		catch(IOException ioe)
		{
			Log.println("I/O Exception: "+ioe.getMessage());
		}

		return result;
	}
}
