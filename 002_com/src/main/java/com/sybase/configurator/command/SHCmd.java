package com.sybase.configurator.command;

import com.sybase.configurator.components.CfgDictionary;
import com.sybase.configurator.utils.AbortComponentException;
import com.sybase.configurator.utils.Log;

import java.io.IOException;

public class SHCmd extends CfgCommand
{
    public static final String SHELL = "/bin/sh";
    public static final String SHELLCMD = "-c";

    public SHCmd (String cmdLine)
    {
        super.cmdLine = cmdLine;
    }

    /**
     * Passes the expanded line as a single argument to /bin/sh -c, so the shell does its own
     * parsing. An I/O error only gets logged and returns -1.
     */
    public byte execute () throws AbortComponentException
    {
        String tmpCmd = CfgDictionary.expand (super.cmdLine);
        int r = -1;
        super.errCode = "";

	String [] args = new String[3];
	args[0] = SHELL;
	args[1] = SHELLCMD;
	args[2] = tmpCmd;

        String e = "exec array cmd=";
        for (int i=0; i<args.length; i++) {
          e = e + " " + args[i]; 
        }
	Log.printTrace (e);
        try {
	  Process p = Runtime.getRuntime().exec (args);
	  r = (byte) handleResults (p);	  
        } 
        catch (IOException ioe)
        {
            Log.println ("I/O Exception: " + ioe.getMessage());
        }
        return (byte) r;
    }

}
