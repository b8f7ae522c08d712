package com.sybase.configurator.command;

import com.sybase.configurator.components.CfgDictionary;
import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.AbortComponentException;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;

import java.io.IOException;

/**
  Executes a batch command.
  */
public class BATCmd extends CfgCommand
{
	/**
	  The windows NT shell.
	  */
	public static final String WINNTCMD = "cmd /c start /min cmd /c";

	/**
	  The windows 95.98 shell.
	  */
	public static final String WIN95CMD = "Command.com";

	/**
	  Quiet mode /BATCH mode, no output no input
	  */
	public static final String QUIET = "/Q";

	/**
	  Temporary batch file.
	  */
	public static final String TMPBAT = "C:\\TEMP.BAT";

	/**
	  /c for windows shell
	  */
	public static final String SLASH_C = "/c";

	/**
	  Constructor that takes a command line.
	  */
	public BATCmd(String cmdLine)
	{
		this.cmdLine = cmdLine;
	}

	/**
	  Executes the specified command.
	  */
	public byte execute() throws AbortComponentException
	{
		byte exitCode;          // exit code of this execution
		int semicolIndx = 0;
		int segStart = 0;
		
		String rawCmd = CfgDictionary.expand(cmdLine);
		StringBuffer toExec = new StringBuffer();
		errCode = "";

		Process proc;

		Log.printTrace("Command: NTBatch: Loading " + rawCmd);

		// 
		// Each portion of the command separated by a ';' will be run separately. So, we will parse the rawCmd and append
		// each part, separated by the && syntax, which will tell the shell to execute the commands sequentially.  
		//
		// Each one will be trimmed to eliminate whitespace.  If a ';' is present in the text and it is prefixed by
		// a '\', then it will be treated a part of the text and will not be used as a delimiter.
		//
		while (semicolIndx < rawCmd.length())
		{
			int currIndx = semicolIndx;
			semicolIndx = rawCmd.indexOf(";", currIndx);

			if (semicolIndx == -1)
			{
				semicolIndx = rawCmd.length();
			}
			// A ';' preceded by '\' is not a delimiter; the loop moves past it and the segment
			// keeps growing, so the backslash stays in the command text.
			if (semicolIndx == 0 || rawCmd.charAt(semicolIndx - 1) != '\\')
			{
				toExec.append(rawCmd.substring(segStart, semicolIndx).trim());

				if (semicolIndx < rawCmd.length())
				{
					// Only added between segments, so "a;b" becomes "a&&b"; a trailing ';' leaves
					// a trailing "&&".
					toExec.append("&&");
				}
				segStart = semicolIndx + 1;
			}
			// At the end of the string the index stays at the length, which ends the loop; an
			// empty rawCmd skips the loop entirely.
			if (semicolIndx < rawCmd.length()) semicolIndx++;
		}


		Log.printTrace("Executing NT Batch: '" + toExec + "'");

		try
		{
			// The joined line runs in the NT shell, which runs the parts joined by && in turn.
			proc = Runtime.getRuntime().exec(new String[] {"cmd", SLASH_C, toExec.toString()});
			// The int result is narrowed to a byte, so -1 becomes (byte)-1.
			exitCode = (byte) handleResults(proc);
		}
		catch (IOException io)
		{
			String msg = "I/O Exception: " + io.getMessage();
			Log.println(msg);
			if (!Ui.confirm(msg, true))
				Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m46"));
			errCode = io.getMessage();
			// Only reached if the user confirmed, because informAbort is called on refusal.
			exitCode = FAILURE;
		}

		return exitCode;
	}
}
