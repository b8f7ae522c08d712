package com.sybase.configurator;

import com.sybase.configurator.command.CfgCommand;
import com.sybase.configurator.components.Bridge;
import com.sybase.configurator.components.CfgDictionary;
import com.sybase.configurator.components.CfgMaster;
import com.sybase.configurator.components.CfgRequest;
import com.sybase.configurator.components.DefineVar;
import com.sybase.configurator.components.DelBridge;
import com.sybase.configurator.components.DelFile;
import com.sybase.configurator.components.DelVar;
import com.sybase.configurator.components.DumpRepos;
import com.sybase.configurator.components.Exec;
import com.sybase.configurator.components.InFile;
import com.sybase.configurator.components.OutFile;
import com.sybase.configurator.components.ReposScreen;
import com.sybase.configurator.components.Screen;
import com.sybase.configurator.components.ScreenItem;
import com.sybase.configurator.components.TranFile;
import com.sybase.configurator.ui.Gui;
import com.sybase.configurator.ui.NoGui;
import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.AbortComponentException;
import com.sybase.configurator.utils.CfgUtil;
import com.sybase.configurator.utils.ConfigParser;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;
import com.sybase.configurator.utils.NoReposException;
import com.sybase.configurator.utils.OpSys;
import com.sybase.management.WBEM.repository.CIMRepository;
import com.sybase.management.agent.ComponentBridge;
import com.sybase.sis.cim.InstallTree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFrame;

public class Config implements FilenameFilter {
    public static final int DONESUCCESS = 0;
    public static final int DONEFAILURE = 1;
    public static final int DONEABORT = 2;
    public static final String REPOS_URL = "ConfigRep.URL";
    public static final String REPOS_USER = "ConfigRep.USER";
    public static final String REPOS_PWD = "ConfigRep.PASSWORD";
    public static final byte GETSYBDIR = 0;
    public static final byte LOADING = 1;
    public static final byte BUILDINGSCR = 2;
    public static final byte READSCR = 3;
    public static final byte CONFIGING = 4;
    public static final String CONFIGDIR = "CFG-1_0";
    public static final String XMLDIR = "xml";
    public static final String SYBENV = "SYBASE.env";
    public static final int MSE_INFO_LINE = 3;
    public static final int FILE_PLACE = 2;
    public static final int MSE_PLACE = 1;
    public static final int PRODUCT_PLACE = 0;
    private boolean _restart = false;
    private static boolean _silent = false;
    private boolean _initializedForSilentMode = false;
    private boolean _fromInstaller = false;
    private static Ui _ui;
    private File _fileobj = null;
    public static final String BAGFILE = "CFG89163.bag";
    private File _bagFile = null;
    private static Config _thisConfig = null;
    private static boolean _dontExit = false;
    private static String _xmlarg = null;
    private static Screen _currentScreen = null;
    private static Vector _productMSE = new Vector();
    private static Vector _files = new Vector();
    private static Vector _mseVector = new Vector();
    private static Vector _productVector = new Vector();
    private static String _user = null;
    private static String _pwd = null;
    private static String _url = null;
    private static CIMRepository _repos = null;
    private static int _returnCode = DONESUCCESS;

    public boolean accept(File dir, String name) {
        if (name.endsWith(".xml")) {
            return true;
        }
        return false;
    }

    public static void main(String[] args) {
        // default variables taken from the environment
        CfgDictionary.addVar("SYBASE", CfgUtil.getSybase());
        CfgDictionary.addVar("HOSTNAME", CfgUtil.getHostName());
        new Config(openRepository());
        try {
            // This is reset before each run, so an ExitException thrown by runit takes effect only
            // through the catch below.
            _exitValue = 0;
            runit(args, null);
            // a run that failed ends with its return code, unless exit() gave a value
            if (_exitValue == 0) {
                _exitValue = _returnCode;
            }
        } catch (ExitException e) {
            _exitValue = e.getExitValue();
        }
        // With -noexit, main returns normally and callers read the result through getExitStatus.
        if (!_dontExit) {
            System.exit(_exitValue);
        }
    }

    public static void runit(String[] args, JFrame aframe) {
        Config configurator = null;
        Ui ui = null;
        boolean traceOn = false;

        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        boolean haveLang = false;
        String parseFile = null;

        try {
            CfgUtil.verifyUser();
            Log.printTrace("Sybase Uniform Configurator Session Started");
            // Options act on the instance made by the constructor (main and the installer
            // beans create it before calling runit).
            configurator = _thisConfig;
            for (int i = 0; i < args.length; i++) {
                if (args[i].equalsIgnoreCase("-version")
                        || args[i].equals("-v")) {
                    System.out.println(CfgUtil.getCopyright());
                    exit(0);
                } else if (args[i].equalsIgnoreCase("-debug")) {
                    traceOn = true;
                    // -debug may be followed by an optional parameter...the
                    // log directory, which is taken only when it is not an option.
                    if ((i + 1) < args.length && !args[i + 1].startsWith("-")) {
                        i++;
                        Log.setLogDirectory(args[i]);
                    }
                    Log.setLogToScreen(false);
                    Log.setLogToFile(true);
                } else if (args[i].equalsIgnoreCase("-trace")) {
                    Log.setLogToScreen(true);
                    Log.setTraceOn(true);
                    Log.setLogToFile(true);
                } else if (args[i].equalsIgnoreCase("-restart")) {
                    configurator.setRestart(true);
                } else if (args[i].equalsIgnoreCase("-language")) {
                    if ((i + 1) < args.length) {
                        haveLang = true;
                        i++;
                        language = args[i];
                    } else {
                        System.out.println(Msgs.getMsg("m71"));
                        exit(-1);
                    }
                } else if (args[i].equalsIgnoreCase("-country")) {
                    if ((i + 1) < args.length) {
                        haveLang = true;
                        i++;
                        country = args[i];
                    } else {
                        System.out.println(Msgs.getMsg("m72"));
                        exit(-1);
                    }
                } else if (args[i].equalsIgnoreCase("-noexit")) {
                    // turn off exit() calls
                    _dontExit = true;
                } else if (args[i].equals("-f")) {
                    // This is a silent install. Shut off the GUI and on to the
                    // business.
                    configurator.setSilent(true);
                    ui = new NoGui();
                    configurator.setUi(ui);
                    // the next arg is the filename for initializing parameters
                    try {
                        i++;
                        configurator.setFileName(args[i]);
                    } catch (ArrayIndexOutOfBoundsException aioobException) {
                        _returnCode = DONEFAILURE;
                        Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m5"));
                    }
                } else if (args[i].equalsIgnoreCase("-parse")) {
                    if ((i + 1) < args.length) {
                        i++;
                        // parsed once the user interface is set, which reports its errors
                        parseFile = args[i];
                    }
                } else if (args[i].equalsIgnoreCase("-xml")) {
                    if ((i + 1) < args.length) {
                        i++;
                        _xmlarg = args[i];
                    } else {
                        System.out.println(Msgs.getMsg("m70"));
                        exit(-1);
                    }
                } else if (args[i].equalsIgnoreCase("-mse")) {
                    if ((i + 1) < args.length) {
                        i++;
                        loadMSEs(args[i]);
                    } else {
                        System.out.println("Missing mse file info");
                        exit(-1);
                    }
                } else if (args[i].equalsIgnoreCase("-builders")) {
                    System.out.println("Configurator Builders are:");
                    System.out.println("Pat Example - Project Manager");
                    System.out.println("Sam Sample - Developer");
                    System.out.println("Lee Placeholder - Developer");
                    System.out.println("Kim Demo - Developer");
                    System.out.println("Jo Tester - QA");
                    System.out.println("Chris \"The Table Champ\" Doe - QA");
                    exit(0);
                }
            }
            // Either -language or -country alone sets haveLang; the other value stays the
            // default locale's.
            if (haveLang) {
                Locale deflt = new Locale(language, country);
                if (deflt != null) {
                    Locale.setDefault(deflt);
                } else {
                    Log.printTrace("Unable to set locale.");
                }
            }
            // A graphical UI is used unless -f has already set up a NoGui.
            if (ui == null) {
                // set up gui ui
                configurator.setUi(new Gui(aframe));
            }
            if (parseFile != null && parseXMLFile(parseFile) == null) {
                _returnCode = DONEFAILURE;
            }

            if (configurator.isValid()) {
                configurator.run();
            }
        } catch (Exception e) {
            _returnCode = DONEFAILURE;
            if (traceOn) {
                e.printStackTrace();
            }
        } catch (Error se) {
            _returnCode = DONEFAILURE;
            if (traceOn) {
                se.printStackTrace();
            }
        } finally {
            CfgCommand.terminateProc();
            if (configurator != null) {
                configurator.removeBagFile();
            }
            DateFormat formatter = new SimpleDateFormat("dd-MM k:mm");
            Date currentDate = new Date();
            if (_returnCode == DONESUCCESS) {
                Log.println("Configuration succeeded.. "
                        + formatter.format(currentDate));
            } else {
                Log.println("Configuration failed.. "
                        + formatter.format(currentDate));
            }
        }
    }

    /**
     * Constructing a Config replaces the shared instance used by runit and exit, and loads the
     * dictionary from the repository given.
     */
    public Config(CIMRepository repos) {
        _thisConfig = this;
        // a new run starts with no masters and a good result
        _returnCode = DONESUCCESS;
        _silent = false;
        _xmlarg = null;
        _files.clear();
        _mseVector.clear();
        _productVector.clear();
        useRepository(repos);
    }

    private static void useRepository(CIMRepository repos) {
        _repos = repos;
        CfgRequest.setRepository(repos);
        CfgDictionary.loadDataFromRepos();
    }

    /**
     * Opens the repository named by the REPOS_URL, REPOS_USER and REPOS_PWD values, taken from
     * the dictionary or else from the system properties of the same names.
     *
     * @return the repository, or null when no URL is set or it cannot be opened.
     */
    public static CIMRepository openRepository() {
        _url = getSetting(REPOS_URL);
        _user = getSetting(REPOS_USER);
        _pwd = getSetting(REPOS_PWD);
        if (_url == null || _url.length() == 0) {
            return null;
        }
        try {
            InstallTree.getTree().initializeCIMRepository(_url, _user, _pwd);
            return InstallTree.getTree().getRepository();
        } catch (Exception e) {
            Log.println("Unable to open the repository " + _url + ": " + e.getMessage());
            return null;
        }
    }

    private static String getSetting(String name) {
        String value = CfgDictionary.query(name);
        return value != null ? value : System.getProperty(name);
    }

    public int run() {
        CfgRequest req = new CfgRequest();

        // double check to see if we were called from the installer
        _fromInstaller = CfgDictionary.contains("run.from.installer");

        if (_silent && !_initializedForSilentMode) {
            loadForSilentMode();
            _initializedForSilentMode = true;
        }

        // re-add any environment variables in silent variables file
        CfgDictionary.addVar("SYBASE", CfgUtil.getSybase());
        CfgDictionary.addVar("HOSTNAME", CfgUtil.getHostName());

        // Load XML required by this line of MSEs
        loadXML(req);

        // If ret code is bad, inform the user
        if (CfgUtil.detectedRetcodeTrouble()) {
            _returnCode = DONEFAILURE;
            Ui.inform(Msgs.getMsg("t10"), getDoneMessage(req.getMaster()));
        }
        return getReturnCode();
    }

    public void setRestart(boolean restartNeeded) {
        _restart = restartNeeded;
    }

    public void setSilent(boolean silent) {
        _silent = silent;
    }

    /** Returns _silent */
    public static boolean getSilent() {
        return _silent;
    }

    public void setFileName(String name) {
        _fileobj = new File(name);
    }

    public void setUi(Ui ui) {
        _ui = ui;
    }

    public Ui getUi() {
        return _ui;
    }

    /**
     * When _silent is set, _fileobj must not be null; a missing file produces an abort message,
     * and false is returned.
     */
    public boolean isValid() {
        boolean allow = true;
        if (_silent) {
            if (!_fileobj.exists()) {
                Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m6"));
                allow = false;
            }
        }
        return allow;
    }

    public void loadXML(CfgRequest req) {
        String fileName = null;
        boolean pass = false;

        Ui.showStatus(Msgs.getMsg("p1"));

        // check to see if -xml was set on command line
        if (_xmlarg == null) {
            // Process each master on its own: parse its screens, sanitize
            // and execute before continuing onto the next master.
            for (int i = 0; i < _files.size() && _returnCode == DONESUCCESS; i++) {
                fileName = (String) _files.elementAt(i);
                // Setting _xmlarg here makes loadFromXMLArg and loadScreens resolve this master
                // and its screens against the directory of the current file.
                _xmlarg = fileName;
                loadFromXMLArg(req);
                try {
                    // a master whose conditions fail runs nothing and saves nothing
                    if (!req.shouldExec()) {
                        Log.printTrace("Ignoring master " + fileName);
                        continue;
                    }
                    req.sanitize();
                    // execute steps
                    Log.printTrace("\nBeginning Configuration");
                    Exec[] steps = req.getExecSteps();
                    executeActions(steps);
                    // Try the mse entries until one is saved to the repository
                    String mse;
                    int j;
                    if (_returnCode == DONESUCCESS) {
                        mse = (String) _mseVector.elementAt(i);
                        j = i;
                        pass = true;
                        // The loop bound lets j reach _mseVector.size(), and each failed save
                        // reads element j, so a master whose MSE and every later MSE fail to save
                        // ends in an ArrayIndexOutOfBoundsException, caught below as an aborted
                        // master.
                        while ((j <= _mseVector.size()) && pass) {
                            Log.printTrace("Try mse:" + mse);
                            if (CfgDictionary.saveToRepository(mse)) {
                                pass = false;
                                Log.printTrace("MSE was correct");
                            } else {
                                j++;
                                Log.printTrace("MSE was incorrect. Try next");
                                mse = (String) _mseVector.elementAt(j);
                            }
                        }
                        // Any MSE entries tried and skipped here are also skipped by the outer
                        // loop, because i resumes from the entry that saved and then the loop
                        // increment moves it on by one.
                        i = j;
                    }
                    Log.printTrace("Configuration complete\n");
                } catch (Exception e) {
                    Log.printTrace("Master execution aborted by return code");
                    _returnCode = DONEFAILURE;
                    Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m27"));
                }
            }
        } else {
            // With an -xml argument only that one file runs; there is no MSE to save.
            Log.println("Loading XML from commandline arg");
            loadFromXMLArg(req);
            req.sanitize();
            try {
                // a master whose conditions fail runs nothing
                if (!req.shouldExec()) {
                    Log.printTrace("Ignoring master " + _xmlarg);
                } else {
                    executeActions(req.getExecSteps());
                }
            } catch (AbortComponentException e) {
                Log.printTrace("Master execution aborted by return code");
                _returnCode = DONEFAILURE;
                Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m27"));
            }
        }
        Ui.dropStatus();
    }

    /*
     * Parses the current xml argument. A config master is loaded into the
     * request together with the screens it references; a single screen is
     * loaded into the request with a config master built around it.
     */
    public void loadFromXMLArg(CfgRequest req) {
        String dir = CfgUtil.extractXMLDirectory(_xmlarg);
        String file = _xmlarg;
        // If the xml file passed in does not contain a fully
        // qualifing path (/bin/...)
        // then add the xml path onto it
        if (_xmlarg.indexOf(File.separatorChar) == -1) {
            file = dir + File.separator + _xmlarg;
        }
        if (!file.endsWith(".xml")) {
            file = file + ".xml";
        }
        // parseXMLFile returns null after a parse error, and that null falls through to the
        // failure branch below.
        Object o = parseXMLFile(file);
        if (o instanceof CfgMaster) {
            loadScreens(req, (CfgMaster) o);
        } else if (o instanceof Screen) {
            loadCfgMaster(req, (Screen) o);
        } else {
            _returnCode = DONEFAILURE;
            Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m69"));
        }
    }

    public static void loadMSEs(String fileName) {
        File mseFile = new File(fileName);
        Vector parsedMSEs = new Vector();
        try {
            Vector components = new Vector();
            // A missing MSE file is not an error; it leaves no masters to load, so loadXML then
            // has nothing to run.
            if (mseFile.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(
                        mseFile));
                String mseLine = "";
                while ((mseLine = reader.readLine()) != null) {
                    // Each MSE line must have at least three ';'-separated fields in product, MSE,
                    // file order, any of them empty; extra fields are ignored, and a short line
                    // ends the whole load at that line.
                    String[] parsedString = mseLine.split(";", -1);
                    if (parsedString.length < MSE_INFO_LINE) {
                        Log.println("Error reading ConfigMSE file");
                        throw new Exception("Error reading ConfigMSE file");
                    }
                    // The three vectors gain one element per line together, so one index into them
                    // refers to the same MSE record.
                    _mseVector.addElement(parsedString[MSE_PLACE]);
                    _files.addElement(parsedString[FILE_PLACE]);
                    _productVector.addElement(parsedString[PRODUCT_PLACE]);
                    parsedMSEs.addElement(parsedString);
                }
                reader.close();
            }
            // This runs even when the file does not exist, and it then stores an empty vector. A
            // parse error skips it and leaves the earlier value in place.
            setProductMSE(parsedMSEs);
        } catch (Exception e) {
            Log.println(e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     ** @param value
     *            Vector containing an array of parsed strings for each MSE.
     */
    public static void setProductMSE(Vector value) {
        _productMSE = value;
    }

    /**
     ** @return Vector containing an array of parsed strings for each MSE.
     */
    public static Vector getProductMSE() {
        return _productMSE;
    }

    /**
     * Loads every listed file into one request without resolving referenced screens; parse errors
     * go to the UI and all other objects are ignored.
     */
    public void loadAllXML(CfgRequest req) {
        ConfigParser parser = null;
        CfgMaster master = null;
        Screen screen = null;
        String fileName = null;
        Object object = null;

        // loop through all of the xml files
        // and add them to the request
        for (int i = 0; i < _files.size(); i++) {
            parser = new ConfigParser();
            fileName = (String) _files.elementAt(i);
            Log.println("Reading XML file " + fileName);
            object = parser.parseFile(fileName);
            if (parser.getParseError() != null) {
                Log.printTrace("* * * * Parse error on " + fileName + " - "
                        + parser.getParseError());
                _ui.abortXmlError(parser.getParseError());
            } else if (object != null) {
                if (object instanceof CfgMaster) {
                    master = (CfgMaster) object;
                    req.addMaster(master);
                } else if (object instanceof Screen) {
                    screen = (Screen) object;
                    req.addScreen(screen);
                }
            }
        }
    }

    public static byte executeActions(Exec[] steps) throws
            AbortComponentException {
        byte retcode = 0;
        Screen screen = null;
        boolean shouldExec = true;
        int i = 0;

        Ui.changeStatusMsg(Msgs.getMsg("t11"));
        Ui.displayStatus();

        // Steps run in array order, and a failing file or command step only marks the run as
        // failed, so execution goes on with the next step.
        while (i < steps.length) {
            if (steps[i] instanceof Screen) {
                screen = (Screen) steps[i];
                Log.printTrace("Processing screen " + screen.getID());
                retcode = executeScreen(screen);
                Log.printTrace("Completed screen " + screen.getID() + "\n");

                // if the code is 1 then we need to back up one step
                if (retcode == CfgUtil.BACK) {
                    i--;
                    if (i >= 0) {
                        continue;
                    }
                    return retcode;
                }
            } else if (steps[i] instanceof InFile
                    || steps[i] instanceof OutFile
                    || steps[i] instanceof DelBridge
                    || steps[i] instanceof DelFile
                    || steps[i] instanceof DelVar
                    || steps[i] instanceof DefineVar
                    || steps[i] instanceof DumpRepos
                    || steps[i] instanceof TranFile
                    || steps[i] instanceof CfgCommand) {

                shouldExec = steps[i].shouldExec();
                // backing up passes over a bypassed step too
                if (shouldExec || retcode == CfgUtil.BACK) {
                    Ui.changeStatusMsg(steps[i].getMsg());
                    Ui.displayStatus();
                    // retcode still holds the result of the last screen, so a back-up request from
                    // a screen also carries through the following file and command steps, stepping
                    // back until another screen runs and resets it.
                    if (retcode == CfgUtil.BACK) {
                        i--;
                        if (i >= 0) {
                            continue;
                        }
                        return retcode;
                    } else {
                        steps[i].execute();
                        if (steps[i].hasError()) {
                            _returnCode = DONEFAILURE;
                            Ui.inform(Msgs.getMsg("t6"),
                                    steps[i].getErrorMsg());
                        }
                    }

                } else {
                    Log.printTrace("Ignoring bypassed xml tag "
                            + steps[i].getClassType());
                }
            } else {
                // This is an unrecognized XML tag. Abort now.
                _returnCode = DONEFAILURE;
                Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m15"));
            }
            i++;
        }
        return retcode;
    }

    private void loadForSilentMode() {
        if (_fileobj == null) {
            return;
        }
        // A missing file is reported, but the InFile is still built and executed for the same
        // path.
        if (!_fileobj.exists()) {
            _returnCode = DONEFAILURE;

            Ui.informAbort(Msgs.getMsg("t6"), Msgs.getMsg("m23"));
        }
        Log.println("Initializing Dictionary from file "
                + _fileobj.getAbsolutePath());
        InFile inFile = new InFile(OpSys.osToString(OpSys.ALL),
                _fileobj.getAbsolutePath(), false);
        inFile.execute();
    }

    /**
     * Registers the screen's component bridge for this host in the repository; its DEFINE
     * variable receives the bridge's URI.
     */
    public void loadComponentBridge(Screen screen) {
        Bridge bridge = screen.getBridge();
        if (bridge == null) {
            return;
        }
        String host = CfgUtil.getHostName().toLowerCase();
        String uri = host + "/" + bridge.getClassName();
        try {
            ComponentBridge record = new ComponentBridge(uri);
            record.setProperty("SystemName", host);
            record.setProperty("ClassName", bridge.getClassName());
            record.setProperty(Bridge.BOOTMODE_PROP, bridge.getStartup());
            record.setProperty("JarFile", bridge.getJarfile());
            CfgRequest.getRepository().setInstance(record);
            Log.printTrace("Registered component bridge " + uri);
            if (bridge.getVarName() != null) {
                CfgDictionary.addVar(bridge.getVarName(), uri);
            }
        } catch (NoReposException e) {
            Log.printTrace("Ignoring <componentbridge> - no repository defined");
        } catch (Exception e) {
            Ui.informAbort(Msgs.getMsg("t5"), e.getMessage() + "\n" + Msgs.getMsg("m46"));
        }
    }

    private static int _exitValue = 0;

    /**
     * With -noexit the JVM keeps running: the run ends by throwing ExitException, which runit
     * catches, and control comes back to the caller; _returnCode is set to failure even when
     * value is 0.
     */
    public static void exit(int value) {
        if (!_dontExit) {
            System.exit(value);
        } else {
            // the caller controls the return status, so clean up and log
            // instead of exiting
            CfgCommand.terminateProc();
            JFrame frame = Ui.getFrame();
            if (frame != null) {
                frame.dispose();
            }
            _returnCode = DONEFAILURE;
            DateFormat formatter = new SimpleDateFormat("dd-MM k:mm");
            Date currentDate = new Date();
            if (value != 0) {
                Log.println("Configuration ended unsuccessful...exit value "
                        + value + " at " + formatter.format(currentDate));
            } else {
                Log.println("Configuration ended successful..." + "at "
                        + formatter.format(currentDate));
            }
            throw new ExitException(value);
        }
    }

    public static int getExitStatus() {
        return _exitValue;
    }

    public int getReturnCode() {
        return _returnCode;
    }

    private void checkBagFile() {
        String sybaseDir = System.getProperty("SYBASE");
        if (sybaseDir == null) {
            return;
        }
        _bagFile = new File(sybaseDir + File.separator + BAGFILE);
        _fromInstaller = _bagFile.exists();
    }

    private void removeBagFile() {
        // remove bag file if we were called from the installer
        if (_bagFile != null && _bagFile.exists()) {
            _bagFile.delete();
        }
    }

    private static byte executeScreen(Screen screen) {
        byte retcode = 0;

        _currentScreen = screen;

        CfgDictionary.logEntries();
        // Screens turned off by shouldExec return 0, which lets executeActions move forward.
        if (!screen.shouldExec()) {
            Log.printTrace("Ignoring screen " + screen.getID());
        } else if (screen instanceof ReposScreen) {
            retcode = screen.execute(_silent);
            // the repository screen's answers name the repository the run uses from here on
            if (retcode == 0) {
                useRepository(openRepository());
                // as at the start, the answers file's values win over the repository's
                _thisConfig.loadForSilentMode();
            }
        } else {
            // -restart starts over without the answers saved by earlier runs
            if (_thisConfig._restart) {
                screen.deleteScreenVars();
            }
            // a screen configured before runs its redo steps first, or is bypassed (4)
            retcode = screen.processReConfig(false);
            if (retcode == 0) {
                retcode = screen.execute(_silent);
            }
            // a completed screen registers its bridge and saves its answers, which marks it
            // configured
            if (retcode == 0) {
                _thisConfig.loadComponentBridge(screen);
                CfgUtil.createConfigedDir();
                screen.saveScreenVars(true);
            }
        }
        _currentScreen = null;
        return retcode;
    }

    private String getDoneMessage(CfgMaster master) {
        StringBuffer message = new StringBuffer();
        // add done
        message.append(Msgs.getMsg("m22"));

        // The extra message is added only when a return-code problem was detected, which is also
        // the only case where run calls this.
        if (CfgUtil.detectedRetcodeTrouble()) {
            message.append("\n");
            message.append(Msgs.getMsg("m51") + "\n");
        }
        return message.toString();
    }

    /**
     * The constructor only records the value in the shared _exitValue field, so getExitValue
     * returns the latest recorded exit value, not a value kept per exception.
     */
    static class ExitException extends RuntimeException {
        ExitException(int value) {
            _exitValue = value;
        }

        int getExitValue() {
            return _exitValue;
        }
    }

    /** This method simply parses the input filename and returns the Object
     ** the document references or NULL if there was an error
     ** @param file
     ** @return CfgMaster or Screen object or NULL if the file did not contain one.
     */
    private static Object parseXMLFile(String file) {
        ConfigParser parser = null;
        Object object = null;

        parser = new ConfigParser();
        object = parser.parseFile(file);
        if (parser.getParseError() != null) {
            Log.printTrace("* * * * Parse error on " + file + " - "
                    + parser.getParseError());
            _ui.abortXmlError(parser.getParseError());
            object = null;
        }
        return object;
    }

    private void loadScreens(CfgRequest req, CfgMaster master) {
        Object object = null;
        Object o = null;
        ScreenItem screenItem = null;
        String nextFileName = null;

        req.addMaster(master);
        String xmlDir = CfgUtil.extractXMLDirectory(_xmlarg);
        // go through the loaded cfgMaster and pull out needed screens
        Enumeration items = master.getSteps();
        while (items.hasMoreElements()) {
            object = items.nextElement();
            if (!(object instanceof ScreenItem)) {
                continue;
            }
            screenItem = (ScreenItem) object;
            // Every ScreenItem step must have a matching screenId + ".xml" file in the same
            // directory as the master; the screens are added in the order of the master's steps.
            nextFileName = xmlDir + File.separator + screenItem.getScreenId()
                    + ".xml";
            o = parseXMLFile(nextFileName);
            if (o instanceof Screen) {
                req.addScreen((Screen) o);
            } else {
                Log.printTrace("* * * * Unexpected object from " + nextFileName
                        + " - Expected a Screen");
                _ui.abortXmlError(Msgs.getMsg("m69"));
            }
        }
    }

    private void loadCfgMaster(CfgRequest req, Screen screen) {
        // A single screen file is wrapped in a one-step master with empty title and version, so
        // the request is shaped the same as for a loaded master.
        CfgMaster cfgMaster = new CfgMaster();
        ScreenItem item = new ScreenItem();
        item.setScreenId(screen.getID());
        req.addScreen(screen);
        cfgMaster.addStep(item);
        cfgMaster.setTitle("");
        cfgMaster.setVersion("");
        req.addMaster(cfgMaster);
    }
}
