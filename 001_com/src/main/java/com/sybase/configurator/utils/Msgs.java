package com.sybase.configurator.utils;

import com.sybase.configurator.Config;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Controls resource file for messages */
public class Msgs
{

    /**
     * Key constants below map to entries in cfg_messages; values must match the bundle keys.
     */
    private static Msgs msgs;
    private ResourceBundle rb;

    /* NTUser - This String will be displayed to the user when he is not logged on with an
    appropriate user account (ie. Administrator for NT systems.
   */

    public static final String NOTITLE   = "";

    /* Messages */
    public static final String NTUser          = "m1";
    
    /* Error parsing the xml file */
    public static final String XMLParseError   = "m2";

    /* The message to tell the user if he wants to continue or not */
    public static final String WantToContinue  = "m3";
    
    /* Cancel/Confirm verification string */
    public static final String ConfirmCancel   = "m4";
    
    /* To be used to inform the user when he runs the installation set
    without invoking a GUI
   */
    public static final String NoGuiNoFile = "m5";

    /* To be used to inform the user that an incorrect input file was
    passed on the cmdline
   */
    public static final String BadFileNamed   = "m6";

    /* To be used to inform the user that an incorrect target was detected in
    the input file
   */
    public static final String BadTarget      = "m7";

    /* To be used to inform the user to make an additional entry to commit
    the state.
   */
    public static final String EnterDirectory     = "m8";

    /* Used as an error message string */
    public static final String NoSybase = "m9";

    /* Used as an error message string */
    public static final String NoMaster = "m10";
    
    /* When you try and use screen but the screen attributtes have not been defined */
    public static final String MissingScreen   = "m11";

    /* To be used to inform the user that he/she has entered the wrong type of data for
       a particular field
     */
    public static final String CharDataOnly      = "m12";
    
    /* To be used to inform the user that he/she has entered the wrong type of data for
       a particular field.
     */
    public static final String NumDataOnly      = "m13";
    
    /* To be used to inform the user that some field value(s) are incomplete */
    public static final String Incomplete       = "m14";

    /* To be to inform the user that an unexpected and invalid object has been detected in
       an input component file
      */
    public static final String UnexpectedObject     = "m15";
    
    /* This message is to be displayed when there is some error in opening/ identifying
       and adeqaute input file that has to be specified with the routeThruInput command
       that appears in the component file
      */
    public static final String NoInfile        = "m16";
    
    /* This message is to be displayed when there is some error in reading some data from the
       input file specified by the routeThruInput command that appears in the component file
      */
    public static final String IOInfile        = "m17";

    /* This message is to be displayed when there is some error in writing some data into the
       output filr specified in the routeThruOutput command that appears in the component file
      */
    public static final String IOOutfile       = "m18";

    /* To be used to inform the user that a specific command execution in the command line
       has failed */
    public static final String CmdFailed = "m19";

    /* To be used to inform the user that he/she has entered the wrong type of data for
       a particular field.
     */
    public static final String FileDataOnly     = "m20";

    /* To be used to inform the user that he/she has entered the wrong type of data for
       a particular field.
     */
    public static final String HexDataOnly     = "m21";


    /* To be used to inform the user that the configuration was completed successfully  */
    public static final String Complete        = "m22";
        
    public static final String DefaultRunning  = "m23";

    /* To be displayed when there is some discrepancy in the supplied config file name by -c
       option in the cmdline
      */
    public static final String BadSilentFile    = "m24";

    /* Used as an error message string */
    public static final String MissingValue = "m25";

    public static final String BadVarSpec = "m26";

    public static final String MasterAbort = "m27";

    public static final String InvalidXlate = "m28";

    /* Invalid XML tag found in component input file */
    public static final String InvalidTag = "m29";

    /* IO error on output file defined in component */
    public static final String InvalidFileOut = "m30";

    /* IO error on input file defined in component */
    public static final String InvalidFileIn = "m31";

    public static final String BadRepository = "m32";

    public static final String NoRepos = "m33";
    
    public static final String ConnectRepos = "m34";

    /* To be displayed when a run-time error occurred through some bridge interface */
    public static final String BridgeError      = "m35";

    public static final String BadTypeNum = "m36";

    /* Bad type on component element received from component file */
    public static final String BadCompBridge = "m37";
    
    public static final String AllocCompBridge = "m38";
    
    /* Input file already exists error message */
    public static final String FileAlreadyExist = "m39";
    
    /* Output file name entered does not exist error message */
    public static final String FileNotExist = "m40";

    /* Invalid server name for creating war file */
    public static final String ServerNameInCorrect = "m41";

    /* The configed directory has a problem */
    public static final String ConfigedDirProb = "m42";

    /**
     * Keys m43 to m76 are used as exception and dialog texts; changing a value breaks the lookup.
     */
    public static final String BadOp = "m43";
    public static final String InvalidRetCode = "m44";
    public static final String AbortComponent = "m45";
    public static final String AbortConfig = "m46";
    public static final String UnexpectedRetCode = "m47";
    public static final String ContinueConfig = "m48";
    public static final String Details = "m49";

    public static final String InitProblem     = "m50";
    public static final String CheckLog        = "m51";
    public static final String InfileNotFound   = "m52";
    public static final String IOTranfile   = "m53";
    public static final String InvalidVarLength = "m54";
    public static final String InvalidDictVarLength= "m55";
    public static final String InvalidVarType= "m56";
    public static final String NoDefaultForVar= "m57";
    public static final String DuplicateRedo= "m58";
    public static final String ReCfgProd= "m59";
    public static final String BadDelBridge = "m60";
    public static final String BadDumpRepos = "m61";
    public static final String IODelFile = "m62";
    public static final String InvalidDelFile = "m63";
    public static final String InvalidDelVar = "m64";
    public static final String ConfigedFile = "m65";
    public static final String InvalidDefVar = "m66";
    /* An error happened deleting a file */
    public static final String	DelFileErr = "m67";
    public static final String	BridgeNotFound = "m68";
    public static final String	MissingXML = "m69";
    public static final String	MissingXMLArg = "m70";
    public static final String	MissingLangArg = "m71";
    public static final String	MissingCtryArg = "m72";
    public static final String	MissingVarName= "m73";
    public static final String	AssumingDefault= "m74";
    public static final String	MissingVarPrompt= "m75";
    public static final String	MultiActionConfiglet= "m76";

    /* Titles */

    public static final String UniformConfigurator = "t1";
    public static final String Confirm         = "t2";
    public static final String BadXML          = "t3";
    public static final String CancelConfig    = "t4";
    public static final String Abort           = "t5";
    public static final String Error           = "t6";
    public static final String GetSybDir       = "t7";
    public static final String Initializing    = "t8";
    public static final String InvalidType     = "t9";
    public static final String Done            = "t10";
    public static final String Configuring     = "t11";
    public static final String Inform          = "t12";
    public static final String AbortComp       = "t13";
    public static final String Warning          = "t14";

    /* buttons on dia */
    public static final String Cancel = "b1";
    public static final String Back	  = "b2";
    public static final String Next   = "b3";
    public static final String Help   = "b4";
    public static final String Clear  = "b5";
    public static final String Browse = "b6";

    /* Progress panels */
    public static final String Reading      = "p1";
    public static final String Cleansing    = "p2";
    public static final String Generating	= "p3";
 
    /* About dia */
    public static final String Copyright1       = "c1";
    public static final String Copyright2       = "c2";
    public static final String Copyright3       = "c3";
    public static final String Copyright4       = "c4";
    public static final String Copyright5       = "c5";
    public static final String Copyright6       = "c6";
    public static final String Copyright7       = "c7";
    public static final String Copyright8       = "c8";
    public static final String Copyright9       = "c9";
    public static final String Copyright10       = "c10";
    public static final String Copyright11       = "c11";

    /* (Remote) Repository */
    public static final String ReposTitle = "r1";
    public static final String ReposDescr = "r2";
    public static final String ReposHelp  = "r3";
    public static final String ReposURL   = "r4";
    public static final String ReposUser  = "r5";
    public static final String ReposPWD   = "r6";
    public static final String ReposURLTip = "r7";
    public static final String ReposUserTip	= "r8";
	public static final String ReposPWDTip	= "r9";
 	 
	static {
		init();
    }
    
    /**
     * A missing bundle ends the program through Config.exit(1), not by throwing.
     */
    public Msgs()
	{
		try
		{
			rb = ResourceBundle.getBundle("cfg_messages", Locale.getDefault());
		}
		catch ( MissingResourceException E )
		{
			Log.println( "cfg_messages.properties file not found" );
			Config.exit( 1 );
		}
    }
    
    public static void init()
	{
		msgs = new Msgs();
    }

    /**
     * A key missing from the bundle throws MissingResourceException to the caller.
     */
    public static String getMsg( String messageID )
    {
		return( msgs.rb.getString( messageID ) );
    }
}
