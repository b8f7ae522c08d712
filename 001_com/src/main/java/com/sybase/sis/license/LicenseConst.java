package com.sybase.sis.license;

/**
 * This Class is supposed store all the constants
 * that the Licensing System needs.
 */


public interface LicenseConst
{

    final static String SPACE = " ";

    final static String DAEMON = "SYBASE";  // Vendor Daemon name

    final static String USESERVER = "USE_SERVER";

    final static String CR = "\n";

    /**
     * A backslash followed by a newline, which continues a license entry onto the next line.
     */
    final static String CONTINUATION = "\\\n";

    /**
     * Unlike DELIMS, this also splits on backslash, so continuation markers vanish during parsing.
     */
    final static String LICENSE_TOKEN_DELIMITERS = " \\\t\n";

    final static String SN = "SN=";

    final static String OVERDRAFT = "OVERDRAFT=10000";

    final static String CHECKSUM = "ck=0";

    /**
     * Read once when the interface is initialised; if os.name were missing, IS_WINDOW would throw.
     */
    final static String CURRENTOS = System.getProperty("os.name");
 
    // true when running on Windows
    final static boolean IS_WINDOW = CURRENTOS.startsWith("Win");

    // separator is either '/' or '\'
    final static String SEPARATOR = System.getProperty("file.separator");

    // Constants for accessing SYSAM
    final static String FLEXLMCOMPID = "SYSAM-3_0";

    // License manager daemon
    final static String FLEXLMGRD = "lmgrd";

    final static String BIN = "bin";

    final static String LICFILENAME = "license.dat";
             
    final static String FLEXLMINSTALLS = "installs";

    final static String FLEXLMSVCNAME = "SYSAM";

    // We take all the things that would delimit tokens in license file
    final static String DELIMS = " \t\n";

    final static String UNIX_BACKGROUND = " &";

    final static String WINNTCMD = "cmd";

    final static String WIN95CMD = "Command.com";

    final static String QUIET = "/Q";

    final static String NOTHING = " ";

    final static String TMPBAT = "C:\\TEMP.BAT";

    final static String BSH = "sh:";

    final static String JAVA = "java:";

    final static String NT_BATCH = "bat:";

    final static String SHELL = "/bin/sh";

    final static String SHELLCMD = "-c";

    final static String DBLQUOTE = "\"";

    final static char FORSLASH = '/';

    final static char BACKSLASH = '\\';

     // some other constants
    final static String SYSAM_DIR = "SYSAM-1_0.dir";

    final static String SYSAM_ERRORLOG = "SYSAM-1_0.errorlog";


    // Return values for many of the methods
    final static int SIS_SUCCESS = 0;
    final static int SIS_ABORT_COMPONENT = 1;
    final static int SIS_ABORT_INSTALL = 2;
    final static int SIS_FAILURE = 3;

}
