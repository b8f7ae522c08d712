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
  Defines an abstract executable binary command.
  */
public abstract class CfgCommand extends Exec
{
	/**
	  Prefix to indicate a NT Bach command.
	  */
	public static final String NT_BATCH = "bat:";

	/**
	  Prefix to indicate a Java command.
	  */
	public static final String JAVA = "java:";

	/**
	  Prefix to indicate a SHell command.
	  */
	public static final String BSH = "sh:";

	public static final String DBLQUOTE = "\"";
	public static final char FORSLASH = '/';
	public static final char BACKSLASH = '\\';

	/**
	  The initial command line.
	  */
	protected String cmdLine = "";

	/**
	  Whether to run this command in the background.
	  */
	protected boolean background = false;

	/**
	  Whether to run the executable in quiet mode.
	  */
	protected boolean quiet = false;

	/**
	  The OperatingSystem this command is run for.
	  */
	protected String osName = OpSys.osToString(OpSys.ALL);


	/**
	  An error code associated with the
	  exception thrown by the command
	  execution if anything unexpected
	  happens.  Empty string if none.
	  */
	protected String errCode = "";

	/**
	  Length of the java command string.
	  */
	public static final int JAVA_LEN = JAVA.length();

	/**
	  Length of the incantation to execute the BSH proc.
	  */
	public static final int BSH_LEN = BSH.length();

	/**
	  Length of the incantation to execute the BAT proc.
	  */
	public static final int BAT_LEN = NT_BATCH.length();

	/**
	  Default return code
	  */
	public static final int SUCCESS = 0;

	/**
	  Return code mapping to "failure"
	  */
	public static final int FAILURE = 1;

	public static final int ABORT_REQUEST = 2;

	public static final int ABORT_CONFIG = 3;

	/**
	  Default constructor.
	  */
	public CfgCommand()
	{
		_currentProc = null;
		setClassType("action");
		_codes = new Hashtable();
		RetCode defRet = new RetCode();
		// The default RetCode goes in under its own exit value; getRetCode falls back to key -1
		// when a code has no entry.
		_codes.put(defRet.getExitValue(), defRet);
		RetCode successRet = new RetCode();
		try
		{
			// Exit value "0" is mapped to "ignore", so a zero exit raises no prompt unless
			// setRetCodes replaces this entry.
			successRet.init("0", "ignore", "", "");
		}
		catch (Exception e)
		{
			Log.println("Unexpected exception in CfgCommand - " + e.getMessage());
		}
		_codes.put(successRet.getExitValue(), successRet);
     }

	/**
	  Whether there was any error.
	  @return true if there was one.
	  */
	public boolean hasError()
	{
		// Empty means no error, so errCode must be reset to "" before each run and must never be
		// null.
		return errCode.length() != 0;
	}

	/**
	  Return the error message if any.
	  */
	public String getErrorMsg()
	{
		return Msgs.getMsg(errCode);
	}

	/**
	  Returns a command to execute based on prefix.
	  */
	public static CfgCommand getCommand(String cmdLine)
	{
		CfgCommand cmd = null;

		// Null or empty input still gives a command object, an SHCmd with an empty line, rather
		// than null.
		if (cmdLine == null || cmdLine.length() == 0)
		{
			cmd = new SHCmd("");
		}
		else if (cmdLine.startsWith(BSH))
		{
			cmd = new SHCmd(cmdLine.substring(BSH_LEN));
		}
		else if (cmdLine.startsWith(JAVA))
		{
			cmd = new JavaCmd(cmdLine.substring(JAVA_LEN));
		}
		else if (cmdLine.startsWith(NT_BATCH))
		{
			cmd = new BATCmd(cmdLine.substring(BAT_LEN));
		}
		else
		{
			// Lines without a known prefix pick a shell from the running OS: BATCmd when
			// verifyOS(OpSys.WINDOWS) holds, SHCmd otherwise.
			if (OpSys.verifyOS(OpSys.WINDOWS))
			{
				cmd = new BATCmd(cmdLine);
			}
			else
			{
				cmd = new SHCmd(cmdLine);
			}
		}

		return cmd;
	}

	/**
	  Mark this command's shell as running in quiet mode.
	  */
	public void setQuiet()
	{
		quiet = true;
	}


	/**
	  Sets whether to run this command in the background.
	  */
	public void setBackground(String backgnd)
	{
		if (("YES").equalsIgnoreCase(backgnd))
		{
			background = true;
		}
		else if (("NO").equalsIgnoreCase(backgnd))
		{
			background = false;
		}
		else
		{
			// Any value other than YES or NO, including null, is logged and treated as NO.
			Log.println ("Invalid BACKGROUND value recieved ("+backgnd+") - YES or NO expected. NO assumed ");	
			background = false;
		}
	}

	/**
	  Set the OS
	  */
	public void setOSName (String name)
	{
		if (OpSys.validateOS(name))
		{
			osName = name;
		}
		else
		{			
			Log.println ("Ignoring invalid command OS - '"+name+"'");
		}
	}
	
	/**
	  Executes the command in a proc specific way.
	*/
	abstract public byte execute() throws AbortComponentException;

	/**
	  The current running native process, if any.
	  This is maintained so that the setup can
	  kill the outstanding native process.
	  */
	private static Process _currentProc = null;

	/**
	  Performs normal handling of the process' results.

	  @return SUCCESS in background mode, FAILURE on a non-zero
	  exit code, -1 otherwise.
	  */
	public int handleResults(Process proc) throws AbortComponentException
	{
		InputStream		out;
		InputStream		err;
		BufferedReader	outBuff;
		BufferedReader	errBuff;
		int				exit	= -1;
		int				result	= -1;
		String			outStr	= null;
		String			errStr	= null;
		InputStreamReader	outRead;
		InputStreamReader	errRead;

		// Background commands are not waited on, their output is not read, and their exit code is
		// never checked.
		if (background)
		{
			Log.printTrace("Command Successfully executed in background mode");
			return CfgCommand.SUCCESS;
		}

		// Set before waiting so that terminateProc can destroy the process while this loop is
		// still blocked.
		_currentProc = proc;
		try
		{
			Log.printTrace("**** Executing ");


			out = proc.getInputStream();
			err = proc.getErrorStream();

			outRead = new InputStreamReader(out);
			errRead = new InputStreamReader(err);
			outBuff = new BufferedReader(outRead);
			errBuff = new BufferedReader(errRead);

			outStr = null;
			errStr = null;
			do
			{
				Ui.updateStatus();
				// Pending output is drained before exitValue is polled, so lines already available
				// are logged before the exit is taken.
				if (outBuff.ready())
				{
					outStr = outBuff.readLine();
					Log.println(outStr);

					continue;
				}
				if (errBuff.ready())
				{
					errStr = errBuff.readLine();
					Log.printTrace(errStr);

					continue;
				}

				try
				{
					exit = proc.exitValue();
				}
				catch (IllegalThreadStateException e)
				{
					try
					{
						// exitValue throws while the process is running, so the loop polls every
						// 500 ms and calls Ui.updateStatus on each pass.
						Thread.sleep(500);
					}
					catch (InterruptedException ex)
					{}
					continue;
				}

				Log.printTrace("Return code = " + exit);
				// This can throw AbortComponentException; _currentProc is then not cleared.
				handleRetCode(exit);
				if (exit != 0)
				{
					// A zero exit leaves result at -1, which is not SUCCESS.
					result = FAILURE;
				}
				break;
			} while (true);
			outBuff.close();
			errBuff.close();
		}
		catch (IOException io)
		{
			// After an I/O error the exit code is never read, so the method returns -1.
			Ui.inform(Msgs.getMsg("t6"), io.getMessage());
		}

		proc = null;
		Log.printTrace("exit=" + exit);
		_currentProc = proc;

		return result;
	}

	/**
	  Returns the  OS for this
	  */
	public String getOSName()
	{
		return osName;
	}

	/**
	  Generates a String representation of this object.
	  */
	public String stringify()
	{
		StringBuffer str = new StringBuffer();

		str.append("<action ");
		if (osName != null)
		{
			str.append("OS=\"" + osName + "\"");
		}

		str.append(">");

		if (this instanceof JavaCmd)
		{
			str.append(JAVA);
		}
		else if (this instanceof BATCmd)
		{
			str.append(NT_BATCH);
		}
		else if (this instanceof SHCmd)
		{
			str.append( BSH );
		}

		str.append(cmdLine);
		str.append("</action>\n");

		return str.toString();
	}

	/**
	  Terminates an outstanding native process.
	  Called when the application is aborting.
	  */
	static public void terminateProc()
	{
		if (_currentProc != null)
		{
			Log.println("Terminating outstanding process");
			_currentProc.destroy();
		}
	}

	protected RetCode getRetCode( int code )
	{
		Integer    iCode    = new Integer( code );
		RetCode  thisCode = (RetCode) _codes.get( iCode );
		
		// Lookup order: the exact code, then the -1 entry, then a fresh RetCode.
		if ( thisCode == null )
		{
			iCode = CfgUtil.DEFAULT_RETCODE;
			thisCode = (RetCode) _codes.get( iCode );
			if ( thisCode == null )
			{
				Log.println("WARNING: No default retcode found");
				thisCode = new RetCode();
			}
		}

		return thisCode;
	}

	/**
	  Handle a retcode using default rules
	 */
	protected void handleRetCode( int retCode ) throws AbortComponentException
	{
		RetCode   thisCode;

		thisCode = getRetCode( retCode );
		thisCode.doDefine();
		String    szMsg = CfgDictionary.expand( thisCode.getMsg() );
		String    confirmMsg;

		// Op 2 asks the user to continue, 4 aborts the configuration, 3 aborts only this component
		// by throwing, and any other op is ignored.
		switch ( thisCode.getOp())
		{
		default:
			Log.printTrace("Ignoring retcode " + retCode );
			break;
		case CfgUtil.RET_INFORM:
			Log.printTrace("Informing for retcode " + retCode );
			confirmMsg = szMsg + "\n" + Msgs.getMsg("m48");
			CfgUtil.retcodeTrouble(true);
			if (!Ui.confirm(confirmMsg, true))
			{
				Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m46"));
			}
			break;
		case CfgUtil.RET_ABORTCFG:
			Log.printTrace("Aborting config for retcode " + retCode );
			Ui.informAbort( Msgs.getMsg( "t5" ), szMsg );
			break;
		case CfgUtil.RET_ABORT:
			CfgUtil.retcodeTrouble(true);
			Log.printTrace( "Aborting component for retcode " + retCode );
			Ui.inform( Msgs.getMsg( "t13" ), szMsg );
			throw new AbortComponentException();
		}
	}

	protected Hashtable _codes;

	private String getAvailable(InputStream stream) throws IOException
	{
		int available = stream.available();
		String ret = "";
		
		if (available > 0)
		{
			byte [] buff = new byte[available];
			Log.printTrace("Reading " + available + " Available bytes");
			stream.read( buff, 0, available );
			Log.printTrace("Completed Reading ");
			ret = new String( buff );
		}

		return ret;
	}


	public void setRetCodes(Vector codeVect)
	{
		RetCode		code;
		Enumeration	elements = codeVect.elements();

		while (elements.hasMoreElements())
		{
			code = (RetCode)elements.nextElement();
			// Entries with an exit value already present, including the built-in defaults, are
			// replaced.
			_codes.put(code.getExitValue(), code);
		}
	}
	
}
