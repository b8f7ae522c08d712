package com.sybase.configurator.utils;

import com.sybase.configurator.components.CfgDictionary;
import com.sybase.configurator.ui.Ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class comprises the set of static constants that are used elsewhere in the system.  It is also
 * the home of the write() function which is available for use in any component.
 * In addition, static functions to verify the data entered into the 'op' subtag as well as the 'ifdef' and
 * 'ifeq' attributes reside here.  See the description of these methods for more information on them.
 */

public class CfgUtil
{
    public final static String NTUSER       = "administrator";
    public final static String UNIXUSER     = "sybase";
    public final static String NOTEQ        = "!=";
    public final static String EQ           = "=";
    public final static String NULLSTR      = "";
    public final static String YES          = "YES";
    public final static String NO           = "NO";
    public final static String NOT          = "!";
    /**
     * Navigation codes; their values must stay distinct because callers compare against them.
     */
    public final static byte   NEXT         = 0;
    public final static byte   BACK         = 1;
    public final static byte   CANCEL       = 2;
    public final static byte   ABORT        = 3;
    public final static byte   BYPASS		= 4;
    public final static String DOT          = "^";
    public final static String UNKNOWN      = "UNKNOWN";
    public final static String PERMS_CSH    = "perms.csh";
    public final static String PERMS_SH     = "perms.sh";
    public final static String CHMOD        = "chmod 777 ";
    public final static String JARSUFFIX    = ".jar";

    public final static String SYBASE       = "SYBASE";
    public final static String COMPDIR      = "compdir";
    public final static String LOCALE       = "locale";
    public final static String DATE         = "date";
    public final static String COMPID       = "compid";
    public final static String VERSION      = "version";
    public final static String LICENSE      = "license";
    public final static String HOSTNAME     = "HOSTNAME";
    public final static String FROMINSTALLER= "run.from.installer";
    public final static String CONFIGED     = "configed";
    public final static String TRUE         = "true";
    public final static String DRIVE        = "drive";

    /**
     * Component result codes, ordered from success to hard failure.
     */
    public final static int SUCCESS         = 0;
    public final static int ABORT_COMPONENT = 1;
    public final static int ABORT_INSTALL   = 2;
    public final static int FAILURE         = 3;

    public final static int UNKNOWNUI       = 0;
    public final static int UI_GUI          = 1;
    public final static int UI_CLUI         = 2;
    public final static int UI_SILENT       = 3;

    public final static int INSTALL_NEW     = 0;
    public final static int UNINSTALL       = 1;
    public final static int INSTALL_EBF     = 2;
    public final static int UNINSTALL_EBF   = 3;
    
    public final static String GARBAGE      = "garbage";
    public final static String IGNORE       = "ignore";
    public final static String INFORM       = "inform";
    public final static String ABORTCOMP    = "abort";
    public final static String ABORTCFG     = "abortcfg";
    public final static String DEFAULTVAL   = "default";

    /**
     * A shared Integer of -1 that marks a return code that was never set.
     */
    public final static Integer DEFAULT_RETCODE = new Integer(-1);
    public final static String RETCODE_SUCCESS	= "0";
    /**
     * These bytes index RETCODENAMES, so they must stay 0-based and contiguous below RET_COUNT.
     */
    public final static byte RET_GARBAGE   = 0;
    public final static byte RET_IGNORE    = 1;
    public final static byte RET_INFORM    = 2;
    public final static byte RET_ABORT     = 3;
    public final static byte RET_ABORTCFG  = 4;
    public final static byte RET_COUNT = 5;
    /**
     * An unset action falls back to inform.
     */
    public final static byte RET_DEFAULT   = RET_INFORM;

    private static String[] RETCODENAMES = new String[RET_COUNT];
    private static boolean _retcodeTrouble = false;
    private static CfgUtil _thisUtil = null;

    /**
     * The name table must be filled before verifyActionOp runs; this static block also builds the
     * shared instance.
     */
    static
	{
		RETCODENAMES[RET_GARBAGE]  = GARBAGE  ;
		RETCODENAMES[RET_IGNORE]   = IGNORE   ;
		RETCODENAMES[RET_INFORM]   = INFORM   ;
		RETCODENAMES[RET_ABORT]    = ABORTCOMP;
		RETCODENAMES[RET_ABORTCFG] = ABORTCFG ;
		
		new CfgUtil();
    }
	
    /**
     * Every construction replaces the shared instance that getCfgUtil returns.
     */
    public CfgUtil()
	{
	    _thisUtil = this;
    }

	public static CfgUtil getCfgUtil()
	{
		if ( _thisUtil == null )
		{
			new CfgUtil();
		}
		
		return( _thisUtil );
    }
	
    /**
     * Returns -1 for text that does not parse, so a real -1 cannot be told apart from bad input.
     * Example: "12" gives 12, "12a" gives -1.
     */
    public static long atol( String S )
    {
    	long result = -1;
    	
    	try
		{
    		result = Long.parseLong( S );
		}
    	catch( NumberFormatException NFE )
		{
    		Log.println( "*** Couldn't convert '" + S + "' to an long" );
		}
    	
    	return( result );
    }
    
    /**
     * This method will be a common function, and serves purely for ease of typing.  It basically invokes a Reader
     * bound to the standard input stream, and wait for an appropriate response from the console or keyboard.  This
     * method will only return when a response has been recieved - consequently timeout is not required
     *
     * @param  NONE
     * @return void
     */  
    public static void waitForEnter()
    {
        BufferedReader reader = new BufferedReader( new InputStreamReader( System.in ) );

        try { reader.readLine(); } catch( IOException e ) {}
    }

    /**
     * This method simply iterates thru the input string (passed in), and write to an output file (whose
     * name is also specified as the input param).  Nothing very fancy here - just plain-vanilla
     * file-writing.  Please use carefully.
     *
     * @param  fname - the name of the file which is to be written.  This parameter is specifed with its
     *                 absolute directory path, if necessary
     * @param  data - this string array contains the actual data which is to be written
     * @return true - if the write was successful.
     *         false - if there were any errors creating the file
     */ 
    public static boolean write( String fname, String[] data )
    {
        String  line = null;
        PrintWriter out = null;

        try
        {
            out = new PrintWriter( new FileWriter( fname, false ) );
                        
            for( int count = 0; count < data.length; count++ )
            {
                line = data[count];
                out.println( line );
            }
            // close is reached only on success; after an IOException the writer is left open.
            out.close();
            // The writer keeps its write and close errors to itself until asked.
            if( out.checkError() ) return false;
        }
        
        catch( IOException e ) { return false; }
        
        return true;
    }

    /**
     * This method returns a string which holds the copyright information, one message per line.
     *
     * @param  NONE
     * @return String which holds the copyright information
     */ 
    public static String getCopyright()
    {
        StringBuffer aboutStr = new StringBuffer();

        aboutStr.append( Msgs.getMsg(Msgs.Copyright1) + "\n" );
        aboutStr.append( Msgs.getMsg(Msgs.Copyright2) + "\n" );
        aboutStr.append( Msgs.getMsg(Msgs.Copyright3) + "\n" );
        aboutStr.append( Msgs.getMsg(Msgs.Copyright4) + "\n" );
        aboutStr.append( Msgs.getMsg(Msgs.Copyright5) + "\n" );
        aboutStr.append( Msgs.getMsg(Msgs.Copyright6) + "\n" );
        aboutStr.append( Msgs.getMsg(Msgs.Copyright7) + "\n" );
        aboutStr.append( Msgs.getMsg(Msgs.Copyright8) + "\n" );
        aboutStr.append( Msgs.getMsg(Msgs.Copyright9) + "\n" );
        aboutStr.append( Msgs.getMsg(Msgs.Copyright10) + "\n" );
        aboutStr.append( Msgs.getMsg(Msgs.Copyright11) + "\n" );

        return aboutStr.toString();
    }

    /**
     * Placeholder for verifying the access level of the user running the configurator.
     * It currently performs no check.
     *
     * @param  NONE 
     * @return void
    */     
    public static void verifyUser()
    {
    }

    /**
     * This method checks if the directory
     * <dir>/CFG-1_0/xml
     * exists.
     *
     */
    public static boolean isDirOK(String dir)
    {
        boolean returnVal = true;

        File fdir = new File(dir);

        if( ! fdir.exists() )
            returnVal = false;
        else {
            String xmldir = getXMLDirectory(dir);
            fdir = new File(xmldir);
            if( ! fdir.exists() )
                returnVal = false;
        }
        return returnVal; 
    }

    /**
     * Gets the xml directory.
     * NOTE: The directory may not exist yet.
     *
     * @param  dir is the sybase base dir, e.g. /opt/sybase
     */
    private static String getXMLDirectory(String dir)
    {
        StringBuffer xmldir = new StringBuffer();

        xmldir.append(dir);
        xmldir.append(File.separator);
        xmldir.append("CFG-1_0");
        xmldir.append(File.separator);
        xmldir.append("xml");   
        return xmldir.toString();
    }

    /** Gets the full location of the $SYBASE/CFG-1_0/xml */
    public static String getXMLDirectory()
    {
        // If SYBASE is not in the dictionary, the path starts with the text "null".
        String dir = CfgDictionary.query(SYBASE);
        return getXMLDirectory(dir);
    }

    /** extracts the XML directory from a comp pathname
     *
     * @param compPath is the full path of a comp file. It may not exist.
     * @return the directory this comp came from.
     * @return the default XML directory if compPath is only a file name.
     */
    public static String extractXMLDirectory(String compPath)
    {
        int lastSlash = compPath.lastIndexOf(File.separatorChar);
        if( lastSlash == -1 ) 
            return getXMLDirectory();
        // The returned directory has no trailing separator.
        return compPath.substring(0,lastSlash);
    }

    /* Returns the name of the installed directory */
    public static String getInstalledDir()
    {
        StringBuffer str = new StringBuffer();
        str.append( CfgDictionary.query(CfgUtil.SYBASE) );
        str.append( File.separator );
        str.append( "installed" );
        return str.toString();
    }

    /* Determines if this component had been installed before 
     *
     * @param compName is the name of the component file.
     * @return false if this component has not been installed before
     */
    public static boolean compWasInstalled( String compName )
    {
        // A null or empty name counts as installed, so a check with no component named never
        // blocks execution.
        if( compName == null )
            return true;
        if( compName.length() == 0 )
            return true;

        /** Look for SYBASE/installed/<compName>.xml **/
        StringBuffer str = new StringBuffer();
        str.append( getInstalledDir() ); 
        str.append( File.separator );
        str.append( compName );
        str.append( ".xml" );
        String fullFileName = str.toString();
        File f = new File(fullFileName);
        
        return f.exists();
    }


    /**
     * Determines if a variable was defined.
     * <PRE>
     * <ifdef var="sybase"/>
     * <ifdef neg="yes" var="jdk"/>
     * </PRE>
     * @param valName is the variable to lookup. If null, assume it was defined
     * @param neg is true if the result should be negated
     * @return false if the variable was not defined
     */
    private static boolean evalIfDef(String valName, boolean neg)
    {
        boolean result = true;
        /** expand **/
        valName = CfgDictionary.expand(valName);
        if( valName == null )
            return true; /** no name ==> assume it was defined **/
           
        // The name counts as defined if it exists either locally or remotely.
        result = CfgDictionary.containsLocalAndRemote(valName);

        if( neg )
            result = ! result;
        
        Log.printTrace("IfDef evalues to "+result+" for "+valName);

        return result;
    }


    /**
     * Checks if a variable is equal to a value.
     * <PRE>
     *     <ifeq var="jdk" val="local"/>
     * </PRE>
     */
    private static boolean evalIfEq( String varName, String val, boolean negFlag)
    {
        /** expand **/
        varName = CfgDictionary.expand( varName );
        val = CfgDictionary.expand( val );

        // some basic checks
        if( varName == null )
        {
            if( val == null )
                return true;
            Log.println( "ifeq check failed var is null, val is '" + val +"'" );
            return false;
        }

        if( val == null )
        {
            Log.println( "ifeq check failed var is '" + varName +"', val is null" );
            return false;
        }
        
        boolean valIsEqual = false;

        Vector  remoteVals = CfgDictionary.queryRemote( varName );
        String  myval     = CfgDictionary.query( varName );
        
        // The local value wins; the remote values are searched only when there is no local value,
        // and the first match ends the search.
        if( myval == null )
        {
            for( Enumeration e = remoteVals.elements(); e.hasMoreElements(); )
            {
                myval = (String)e.nextElement();

                if( val.equals(myval) )
                {
                    valIsEqual = true;
                    break;
                }
            }
        }
        else
        {
            if( val.equals(myval) )
                valIsEqual = true;
        }

        if( negFlag )
            valIsEqual = ! valIsEqual;

        // After a remote search, myval holds the last value compared, not necessarily a matching
        // one.
        Log.printTrace( "IfEq evaluates to " + valIsEqual + " variable " + varName + " equals '" + myval + "'" );

        return valIsEqual;
    }
    

    /**
     * @return false if the given expressions evaluate to false
     */
    public static boolean shouldExec(String ifdef1, String ifeq1, String ifeq2, 
                                     boolean neg1, boolean neg2, String thisComp)
    {
        /* In order to evaluate an expression, all of the sub expressions
         * must be true.
         */
        boolean shouldEval = false;
        
        shouldEval = evalIfDef(ifdef1, neg1);
        if( ! shouldEval)
            return false;

        shouldEval = evalIfEq(ifeq1, ifeq2, neg2);
        if( ! shouldEval)
            return false;
        
        /* Check if this component was ever installed */
        shouldEval = compWasInstalled(thisComp);
        if( ! shouldEval)
            return false;
        
        return true;
    }

    /**
     * Retrieves the hostname.

     * <PRE>
     * If HOSTNAME doesn't exist in the dict, then the systems notion of the hostname is used.
     * If the system's hostname fails, then "localhost" is used.
     * </PRE>

     *
     * @return "localhost" as a last resort, the sybase_hostname, or the systems 
     *     notion of the hostname
     */
    public static String getHostName()
    {
        // A HOSTNAME in the dictionary is returned as given, without stripping the domain.
        String hostname = CfgDictionary.query(HOSTNAME);
        if( hostname == null )
        {
            try 
            {
                InetAddress iaddr = InetAddress.getLocalHost();
                String fulladdr = iaddr.getHostName();
                // Keeps only the first label of the name; for example "build1.corp.example" gives
                // "build1".
                StringTokenizer st = new StringTokenizer(fulladdr,".");
                hostname = st.nextToken();
            }
            catch(Exception e)
            {
                // Falls back to the HOST system property when the local lookup fails.
                hostname = System.getProperty("HOST");
            }
            if( hostname == null )
                hostname = "localhost";
            
        }
        return hostname;
    }

    /**
     * Gets $SYBASE.
     * First the dictionary is checked for SYBASE then the system is checked
     * for a property $SYBASE.
     * The default is OS specific and comes from OpSys.getDftSybase().
     */
    public static String getSybase()
    {

        String sybase = CfgDictionary.query(SYBASE);
        if( sybase == null )
        {
            sybase = System.getProperty("SYBASE");
            if( sybase == null )
                sybase = OpSys.getDftSybase();
        }
        return sybase;
    }

    /**
     * @return the configed directory
     */
    public static String getConfigedDir()
    {
        StringBuffer str = new StringBuffer();
        str.append( CfgDictionary.query(CfgUtil.SYBASE) );
        str.append( File.separator );
        str.append( "configed" );
        return str.toString();
    }

    /**
     * Creates the configed directory
     */
    public static void createConfigedDir()
    {
        String configed = getConfigedDir();
        File cdir = new File( configed );
        if( cdir.exists() )
        {
            /** check that it is a dir **/
            if( ! cdir.isDirectory() )
            {
                Log.println("Exiting configed is not a directory");
                Ui.informAbort(Msgs.getMsg(Msgs.Abort),Msgs.getMsg(Msgs.ConfigedDirProb));
            }
        }
        else
        {
            if( ! cdir.mkdirs())
            {
                Log.println("Could not create configed directory");
                Ui.informAbort(Msgs.getMsg(Msgs.Abort),Msgs.getMsg(Msgs.ConfigedDirProb));
            }
        }
    }

    /**
     * This method verifies the input string (representing the 'op' subtag) - and returns the
     * translated equivalent of this string
     *
     * @param  s - this is the string representation of the 'op' subtag encountered in the XML file
     * @return the integer equivalent of the 'op' string as specified in the XML file.
     * @throws BadOpException, if some invalid string token is encountered in the XML that cannot be
     *                 translated into an integral value
     */ 
    public static byte verifyActionOp( String s ) throws com.sybase.configurator.utils.BadOpException
    {
        if ( s == null ) return( RET_DEFAULT );

        for ( int counter = RET_IGNORE; counter < RETCODENAMES.length; counter++ )
        {
            if ( RETCODENAMES[counter].equalsIgnoreCase( s ) )
            {
                return (byte)counter;
            }
        }
        
        Log.println( "* * ERROR: Invalid OP attribute encountered (" + s + ")" );
        throw new BadOpException();
    }
    
    /**
     * Global flag, set and read by other parts through the two accessors below.
     */
    public static void retcodeTrouble( boolean trouble )
    {
        _retcodeTrouble = trouble;
    }
    
    public static boolean detectedRetcodeTrouble()
    {
        return ( _retcodeTrouble );
    }

	
    /**
     * Utility function to convert "YES" or "NO" to true/false
     */
    public static boolean verifyYesNo( String yesno, boolean default_val )
    {
        if ( YES.equalsIgnoreCase( yesno ) )
            return( true );
        if ( NO.equalsIgnoreCase( yesno ) )
            return( false );

        /* We do not understand yesno - use default_val */
        Log.println( "Invalid YES/NO value received (" + yesno + ") - default assumed " );

        return( default_val );
    }
}
