package com.sybase.configurator.command;

import com.sybase.configurator.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
* This is a poor-man's fork class. Use it to kick off a program, such as
* a shell script, in a separate process.
* <p>The class does not allow for any interaction with the child process.
*/
public class OSCommand
{
	private Properties _env			= null;
	private String[] _args			= null;
	private String _command			= null;
	private String _stdOutFile		= null;
	private String _stdErrFile		= null;
	private static Vector _deadProcesses = new Vector();

	/**
	* Sets a single environment variable for a process.
	* @param name The variable name.
	* @param value The variable value.
	*/
	public void setenv(String name, String value)
	{
		if(_env == null) _env = new Properties();
		_env.put(name, value);
	}

	/**
	* Sets the arguments array for proccess executions.
	* @param args The arguments array.
	*/
	public void setArgs(String[] args) { _args = args; }

	/**
	* Sets the standard output file name for a process.
	* @param path The file's path.
	*/
	public void setStdOut(String path) { _stdOutFile = path; }

	/**
	* Sets the standard error file name for a process.
	* @param path The file's path.
	*/
	public void setStdErr(String path) { _stdErrFile = path; }

	public int foreground(String command) throws Exception
	{
		return exec(command, true);
	}

	public int foreground() throws Exception
	{
		return exec(_args, true);
	}

	public void background(String command) throws Exception
	{
		exec(command, false);
	}

	public void background() throws Exception
	{
		exec(_args, false);
	}

	/**
	 * The command is either a single String or a String[] from setArgs; anything else fails the
	 * cast. With no environment set the child inherits this process's environment, otherwise it
	 * gets only the variables given to setenv.
	 */
	private int exec(Object command, boolean waitForChild) throws Exception
	{
		int retcode			= 0;
		String[] env		= propsToStrings(_env);
		Process process		= null;

		if(env == null)
		{
			if(command instanceof String)
				process = Runtime.getRuntime().exec((String) command);
			else
				process = Runtime.getRuntime().exec((String[]) command);
		}
		else
		{
			if(command instanceof String)
				process = Runtime.getRuntime().exec((String) command, env);
			else
				process = Runtime.getRuntime().exec((String[]) command, env);
		}

		if(waitForChild)
		{
			retcode = handleResults(process);
			process.destroy();
		}
		else
		{
			// A background process gets a daemon thread that drains its output, so a child that
			// fills its pipe does not block, and the thread never keeps the JVM alive.
			_Sink sink = new _Sink(this, process);
			Thread t = new Thread(sink);
			t.setDaemon(true);
			t.start();
		}

		return retcode;
	}

	private String[] propsToStrings(Properties props)
	{
		// Null means setenv was never called, which tells exec to use the inherited environment.
		if(props == null) return null;

		String[] temp	= new String[props.size()];
		int i			= 0;
		String name		= null;
		String value	= null;

		for(Enumeration e = props.keys(); e.hasMoreElements(); )
		{
			name  = (String) e.nextElement();
			value = props.getProperty(name);
			// Each entry has the form "name=value", for example "SYBASE=/opt/sybase".
			temp[i] = name + "=" + value;
			i++;
		}

		return temp;
	}

	/**
	* Captures the STDOUT and STDERR output for a process, and saves the
	* buffered output to a text file.
	*/
	protected int handleResults(Process process) throws Exception
	{
		// This stays -1 if any exception is thrown before the exit value is read.
		int retcode = -1;

		try
		{
			InputStream in	  = process.getInputStream();
			InputStream error = process.getErrorStream();
			OutputStream out  = null;
			OutputStream err  = null;
			File dir		  = null;
			int bytes		  = 0;
			byte[] buffer	  = new byte[1024];
			int pos			  = 0;

			if(_stdOutFile != null && _stdOutFile.length() > 0)
			{
				// Only the last directory level is created, with mkdir rather than mkdirs, so a
				// missing parent makes the FileOutputStream fail and the method returns -1.
				pos = _stdOutFile.lastIndexOf(File.separator);
				if(pos != -1)
				{
					dir = new File(_stdOutFile.substring(0,(pos+1)));
					if(!dir.isDirectory()) dir.mkdir();
				}
				out = new FileOutputStream(_stdOutFile);
			}
			if(_stdErrFile != null && _stdErrFile.length() > 0)
			{
				pos = _stdErrFile.lastIndexOf(File.separator);
				if(pos != -1)
				{
					dir = new File(_stdErrFile.substring(0,(pos+1)));
					if(!dir.isDirectory()) dir.mkdir();
				}
				err = new FileOutputStream(_stdErrFile);
			}

			// This polls instead of blocking so one loop can serve both streams. Each pass reads
			// at most 1024 bytes per stream and then sleeps 500 ms while the child runs.
			for(;;)
			{
				// Capture STDOUT
				if(in.available() > 0)
				{
					bytes = in.read(buffer);
					if(bytes > 0)
					{
						if(out != null) out.write(buffer, 0, bytes);
						else Log.printTrace(new String(buffer, 0, bytes));
					}
				}

				// Capture STDERR
				if(error.available() > 0)
				{
					bytes = error.read(buffer);
					if(bytes > 0)
					{
						if(err != null) err.write(buffer, 0, bytes);
						else Log.printTrace(new String(buffer, 0, bytes));
					}
				}

				try
				{
					// if exit code is available and the output is read, leave the loop
					retcode = process.exitValue();
					if(in.available() == 0 && error.available() == 0) break;
				}
				catch (IllegalThreadStateException ex)
				{
					// exitValue throws this exception while the child is still running.
					try { Thread.sleep(500); } catch(InterruptedException ie) { }
				}
			}

			in.close();
			error.close();
			if(err != null) err.close();
			if(out != null) out.close();
		}
		catch(Exception ex)
		{ Log.println(ex.getLocalizedMessage()); }

		return retcode;
	}

	public void terminate()
	{
		cleanUp();
	}

	public String getPid(String procName) throws Exception
	{
		/* This method is not portable. However, in most cases if this is
		* called, then the platform will be Solaris - at least UNIX.
		*/
		String osName = System.getProperty("os.name");
		String pid    = null;
		if (!osName.startsWith("Sun"))
		{
			Log.println ("getPid() is not implemented on this platform");
			return null;
		}

		Log.printTrace("looking up the PID for " + procName);

		// This expects each line of ps output to be the PID, a space, then the command name. The
		// header line is read as well.
		Process p =  Runtime.getRuntime().exec("/usr/bin/ps -efo pid,comm");
		BufferedReader reader =
		new BufferedReader(new InputStreamReader(p.getInputStream()));

		String line     = null;
		String listedName = null;

		while ((line = reader.readLine()) != null)
		{
			line = line.trim();

			// Assume 'ps ef' returns PID first, then process name

			listedName = line.substring(line.indexOf(' ')+1);
			Log.printTrace("   is it... " + listedName);

			// if it matches, parse out the PID
			if (listedName.equalsIgnoreCase(procName))
			{
				pid = line.substring(0, line.indexOf(' '));
				Log.printTrace("  found it! The PID is " + pid);
				break;
			}
		}
		p.destroy();
		return pid;
	}

	/**
	 * kills the process.
	 * Assumes the current platform is Sun Solaris.
	 * Looks up the PID with ps and sends it a kill -9.
	 * The process name is matched against the ps command column.
	 */

	public int killProcess(String procName) throws Exception {
		int status = 1;

		String pid = getPid(procName);

		// When no PID is found the kill is skipped and 1 is returned; otherwise the exit code of
		// kill is returned.
		String cmd = "kill -9 " + pid;

		if (pid != null)
		{
			Log.printTrace("Stopping process " + pid);
			OSCommand kill = new OSCommand();
			status = kill.foreground(cmd);
		}
		return status;
	}

	/**
	* A listener class for active processes.
	*/
	static class _Sink extends Thread
	{
		private Process _p		= null;
		private final OSCommand owner;

		_Sink(OSCommand command, Process process)
		{
			owner = command;
			_p = process;
		}

		public void run()
		{
			try		{ owner.handleResults(_p); }
			catch(Exception ex) { }
			// Finished sinks are queued so cleanUp can join them later.
			_deadProcesses.addElement(this);
		}
	}

	/**
	* Joins the finished listener threads and removes them from the
	* list of dead processes.
	*/
	static void cleanUp()
	{
		// A copy is enumerated, so removing an element skips none.
		Thread p = null;
		for(Enumeration e = ((Vector) _deadProcesses.clone()).elements(); e.hasMoreElements();)
		{
			p = (Thread) e.nextElement();
			try
			{
				// Every thread in the list has already finished run, so join returns without
				// waiting.
				p.join();
				_deadProcesses.removeElement(p);
			}
			catch(Exception ex) { }
		}
	}
}
