package com.sybase.configurator.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * This class represents a utility for writing to a logfile.
 */
public class Log
{
    private Vector pendingLines;
    private RandomAccessFile out;
    private boolean useScreen;
    private boolean useFile;
    private boolean traceon;

    /**
     * An instance of the Log class.  It is used so that the user does not have to create a Log
     * object, and bind it to some file.  This utility struct also makes life easy for the other modules
     * because they can simply call the static println() function that exists in this class.
     */
    private static Log lf = null;
    /**
     * The shared logger exists at class load; until setLogDirectory runs, lines are kept in
     * memory.
     */
    static
	{
		lf = new Log();
    }

    /**
     * Creates the logger and makes it the shared instance.  Lines are buffered in memory until
     * a log directory is set.
     */
    public Log()
	{
		lf = this;
		pendingLines = new Vector();
		out = null;
		useScreen = false;
		useFile = true;
		traceon = false;
    }

	public static void setLogToScreen( boolean onOff )
	{
		lf.useScreen = onOff;
	}

	public static void setTraceOn( boolean onOff )
	{
		lf.traceon = onOff;
	}

	public static void setLogToFile( boolean onOff )
	{
		lf.useFile = onOff;
	}

	public static boolean traceIsOn()
    {
		return( lf.traceon );
    }

    /**
     * Files are named by day, month, hour (1-24) and minute, so runs in the same minute append to
     * one file.
     */
    public static void setLogDirectory( String s )
    {
        final DateFormat dateformatter = new SimpleDateFormat( "dd-MM-k-mm" );
        final Date dttime = new Date();
        File logfname = null;
        final File logdir   = new File( s );

        try
        {
            if( !logdir.exists() )
            {
				logdir.mkdirs();
            }

			logfname = new File( s + File.separator + "Config.log." + dateformatter.format( dttime ) );

			RandomAccessFile oldOut = lf.out;
			lf.out = new RandomAccessFile( logfname, "rw" );
			// Seeks to the end so an existing log is extended, not overwritten.
			lf.out.seek( lf.out.length() );

			// Write time information here
			DateFormat niceformatter = new SimpleDateFormat( "dd-MM k:mm" );
			lf.out.write( ( "\nConfiguration started " + niceformatter.format( dttime ) ).getBytes( StandardCharsets.UTF_8 ) );

			// Write the copyright info here after a couple newlines
			lf.out.write( ( "\n\n\n" + CfgUtil.getCopyright() ).getBytes( StandardCharsets.UTF_8 ) );

			// Flushes lines buffered before the file was opened; pendingLines is then set to null, so a
			// second call skips this step.
			if( lf.pendingLines != null )
			{
				for( int counter = 0; counter < lf.pendingLines.size(); counter++ )
				{
					lf.out.write( ( (String)lf.pendingLines.elementAt( counter ) ).getBytes( StandardCharsets.UTF_8 ) );
				}
			}

			// The notice is written to the new file, and then the earlier file is closed.
			if( oldOut != null )
			{
				println( "Moved logfile to " + logfname.getAbsolutePath() );
				try { oldOut.close(); } catch( IOException ioe2 ) {}
			}

			lf.pendingLines = null;
        }
        catch( IOException ioe )
        {
            System.out.println( "Error writing to " + logfname.toString() );
            System.out.println( ioe.getMessage() );

            lf.out = null;
        }
    }

    /**
     * This function is used to print a trace message to the logfile, if tracing is on.  It takes as input param
     * the string to be written into the file.  In addition, an end-of-line character is also appended.
     *
     * @param  message - the string data that is to be written to the file
     * @return void
     */
    public static void printTrace( String message )
    {
		if( ! lf.traceon )
		{
			return;
		}

		if( lf.useScreen )
			System.out.println( message );
		if( lf.useFile )
			lf.writeLine( message );
    }

    /**
     * This function is used to print a diagnostic message to the logfile.  It takes as input param
     * the string to be written into the file.  In addition, an end-of-line character is also appended.
     *
     * @param  message - the string data that is to be written to the file
     * @return void
     */
    public static void println( String message )
    {
		if( lf.useScreen )
			System.out.println( message );
		if( lf.useFile )
			lf.writeLine( message );
    }
	/**
	 * Each line is timestamped. Lines are buffered while no file is open, otherwise written at
	 * once; a write error closes the file and disables it.
	 */
	private void writeLine( String message )
	{
		String line = new java.util.Date() + ":  " + message + "\n";
		if( out == null )
		{
			// The buffer is gone once a file was opened, so after that file fails lines are dropped.
			if( pendingLines != null )
				pendingLines.addElement( line );
		}
		else
		{
			try
			{
				out.write( line.getBytes( StandardCharsets.UTF_8 ) );
			}
			catch( IOException ioe )
			{
				try
				{
					if( out != null )
						out.close();
				}
				catch( IOException ioe2 ) {}

				out = null;
				System.out.println( "Error writing to logfile" );
				System.out.println( ioe.getMessage() );
			}
		}

	}
}
