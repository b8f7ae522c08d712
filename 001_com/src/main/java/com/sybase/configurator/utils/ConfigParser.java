/*
 * Reads one XML configuration file with a SAX 1 parser and builds either a config master
 * (CfgMaster) holding ordered steps or a Screen holding vars, files, actions and bridges.
 * parseFile returns the config master if one survives, else the screen. parseFile registers this
 * object as both content and error handler. startElement maps each tag and attribute name,
 * ignoring case, to an index and resets the per-element temp fields. It then either builds a
 * component at once or stores attributes for endElement, which finishes text-bearing elements from
 * the characters buffered in between. Every attribute value and body text passes through
 * CfgTags.getTag first, and most elements are dropped unless OpSys.verifyOS accepts their OS.
 * Misplaced or incomplete tags are logged (some also reported through Ui) and skipped, while
 * parser errors and warnings end the parse and leave a message for getParseError.
 */
package com.sybase.configurator.utils;

import com.sun.xml.parser.Resolver;
import com.sybase.configurator.Config;
import com.sybase.configurator.command.CfgCommand;
import com.sybase.configurator.components.Bridge;
import com.sybase.configurator.components.CfgMaster;
import com.sybase.configurator.components.DefineVar;
import com.sybase.configurator.components.DelBridge;
import com.sybase.configurator.components.DelFile;
import com.sybase.configurator.components.DelVar;
import com.sybase.configurator.components.DumpRepos;
import com.sybase.configurator.components.InFile;
import com.sybase.configurator.components.OutFile;
import com.sybase.configurator.components.RedoBlock;
import com.sybase.configurator.components.ReposScreen;
import com.sybase.configurator.components.RetCode;
import com.sybase.configurator.components.Screen;
import com.sybase.configurator.components.ScreenItem;
import com.sybase.configurator.components.ScreenVar;
import com.sybase.configurator.components.TranFile;
import com.sybase.configurator.ui.Ui;

import java.io.File;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.ParserFactory;

/**
  * configuration file parser
  */
public class ConfigParser extends HandlerBase implements DocumentHandler {

  /**
    * error reason codes
    */
  public static final String UNKNOWN = "unknown";
  /**
   * Reason words placed in the badTag log line: UNKNOWN for a name not in tagNames, UNEXPECTED for
   * a known tag whose required parent object (cm, scr or ivar) does not exist yet.
   */
  public static final String UNEXPECTED = "unexpected";
  public static final String DUPLICATE = "duplicate";
  public static final String INVALID = "invalid";

  /**
   * Defaults for yes/no attributes; values are kept as strings and passed on after CfgTags
   * translation, and nothing in this parser compares them with YES or NO.
   */
  public static final String YES = "yes";
  public static final String NO = "no";

  /**
   * The two possible results. cm is created by a config start tag and scr by a screen start tag.
   * Each is nulled at its own end tag when its OS attribute does not match, and most child tags
   * require one of them to exist.
   */
  private CfgMaster cm;
  private Screen scr;
  /**
   * Var being built between a var start tag and its end tag; prompt, tip and default tags attach
   * to it and are rejected while it is null.
   */
  private ScreenVar ivar;
  /**
   * Holds one tag index per open element; it only tracks depth, since endElement pops without
   * comparing the value with the closing name.
   */
  private Stack tagStack;
  /**
   * Per-element attribute values, reset at every start tag. Elements finished in endElement read
   * them back there, so they hold that element's own values only if no child element started in
   * between.
   */
  private String tempOS;
  private String tempId;
  private String tempName;
  private String tempMsg;
  private String tempIfDef;
  private String tempIfEq;
  private String tempIfInstalled;
  private String tempApp;
  private String tempPrep;
  private String tempbg;
  private String tempEcho;
  private String tempAllownull;
  private String tempPropEscape;
  private String tempEncrypt;
  private String _tempYesNo;
  /**
   * Collects RetCode objects for the configlet being parsed. It is null outside a configlet and
   * for a configlet whose OS does not match, which makes the retcode and action tags inside such a
   * configlet be ignored.
   */
  private Vector _codes;
  /**
   * True between configlet start and end tags; _haveAction then records that the configlet's one
   * allowed action was already added.
   */
  private boolean _inCfglet;
  private boolean _haveAction = false;
  private String _tempOutFile;
  private String _tempValue;
  private String _tempHost;

  /**
   * Message of the last SAXException; reset by each parseFile and left null when some other
   * Throwable ends the parse.
   */
  private String errorMessage;
  private Stack keyStack;
  /**
   * Set by the parser before parsing starts; used only for the line numbers in log messages.
   */
  private Locator docLocator;
  /**
   * Buffer for element text. Each text-bearing start tag replaces it with a new one; text outside
   * such elements also lands in the current buffer until the next replacement.
   */
  private StringBuffer charbuff;
  /**
   * Base file name without directory or extension; every screen parsed from this file takes it as
   * its ID.
   */
  private String currentFilename;
  /**
   * Last command built from an action. The configlet start clears it, so the configlet end
   * attaches return codes only to an action parsed inside that configlet.
   */
  private CfgCommand _tmpCmd;
  private RedoBlock _redoBlock;

  /* Public and Private methods */
  public ConfigParser() { 
 
    // The stacks are created once here and shared by every parse made with this instance; charbuff
    // starts null so text before the first text-bearing element is dropped.
    tagStack = new Stack();
    keyStack = new Stack();
    charbuff = null;
    _redoBlock = null;

    // Any OS is the default, so an element without an OS attribute always passes
    // OpSys.verifyOS.
    tempOS = OpSys.osToString(OpSys.ALL);
    tempId = null;
    tempName = null;
    _codes = null;
  }


  /**
   * Parses one file and returns the CfgMaster if its config element passed the OS check, otherwise
   * the Screen, otherwise null. A null result with getParseError() also null means a non-SAX
   * Throwable ended the parse, and its trace was printed.
   */
  public Object parseFile(String xmlFileName) {

    // Strips the directory and everything from ".xml" on, so "/a/b/net.xml" gives "net"; this
    // becomes the screen ID. A name without ".xml" makes indexOf return -1 and substring throw
    // to the caller, before the try below.
    currentFilename = xmlFileName.substring(
        xmlFileName.lastIndexOf(File.separator) + 1);
    currentFilename = currentFilename.substring(0, 
        currentFilename.indexOf(".xml"));

    // Only these are reset per call; tagStack, charbuff and the configlet fields keep whatever an
    // earlier parse left.
    errorMessage = null;
    cm = null;
    scr = null;
    ivar = null;

    try {
      // The file is opened through the XML parser's Resolver, and the parser class is chosen by
      // name through the SAX 1 ParserFactory.
      InputSource input = Resolver.createInputSource(
            new File(xmlFileName));
      Parser parser = 
        ParserFactory.makeParser("com.sun.xml.parser.Parser");

      // This object receives both content events and error reports; because error and warning
      // rethrow, any reported problem ends the parse here.
      parser.setDocumentHandler(this);
      parser.setErrorHandler(this);
      parser.parse(input);

    } catch (SAXParseException e) {
      // XML problem with file
      errorMessage = e.getSystemId()+" line "+e.getLineNumber()+
        " "+e.getMessage();
      cm = null;
      scr = null;
    } catch (SAXException e) {
      // SAX problem with parser
      errorMessage = e.getMessage();
      e.printStackTrace();
      cm = null;
      scr = null;
      Log.println("Continuing...");
    } catch (Throwable t) {
      // Any other failure, such as a runtime exception from a component, leaves errorMessage null.
      // The caller then sees a null result with no parse error.
      t.printStackTrace();
      cm = null;
      scr = null;
      Log.println("Continuing...");
    } 

    // A file holding both a config and a screen element returns the config master.
    if (cm != null) return cm;
    return scr;
  }

  /**
   * Null after a successful parse or after a non-SAX failure; it describes only the latest
   * parseFile call.
   */
  public String getParseError() { return errorMessage; }


  /* HandlerBase/DocumentHandler methods */

  public void setDocumentLocator(Locator locator) {
    docLocator = locator;
  }
  public void startDocument() throws SAXException {}
  public void endDocument() throws SAXException {}

  /**
   * Case-insensitive linear search of tagNames. A name that is not found, or the placeholder at
   * index 0, gives 0, which no TAG_ constant uses and so falls into the default branch. For
   * example 'FileOut' gives 11, TAG_FILEOUT.
   */
  private static int getTag(String s) {
    for (int i = 0; i < tagNames.length; i ++) {
      if (s.equalsIgnoreCase(tagNames[i])) {
        return i;
      }
    }
    return 0;
  }
  /**
   * Same lookup over attributeNames, returning 0 for unknown names. Because matching ignores case,
   * OS and os are the same attribute, and the XML names INFILE and OUTFILE map to AT_IN and
   * AT_OUT.
   */
  private static int getAttribute(String s) {
    for (int i = 0; i < attributeNames.length; i ++) {
       if (s.equalsIgnoreCase(attributeNames[i])) {
         return i;
       }
    }
    return 0;
  }

  /**
   * Logs an attribute the current tag does not accept; the attribute is ignored and the element is
   * still processed.
   */
  private void badAttribute(String tag, String att) {
    Log.println("*** Ignoring unknown "+"<"+tag+"> attribute "+att
                 +" at line " + docLocator.getLineNumber());
  }

  /**
   * Logs a skipped start tag with its reason and each attribute after translation. Parser state is
   * not changed, so the tag's index stays on tagStack and its end tag still runs through
   * endElement.
   */
  private void badTag(String reason, String tag, 
      org.xml.sax.AttributeList attlist) {
    Log.println("*** Ignoring "+reason+" tag "+tag+" at line "
                +docLocator.getLineNumber());
    int i;
    if (attlist != null) {
      for (i = 0; i < attlist.getLength(); i++) {
        Log.println("      "+attlist.getName(i)+"="+'"'+
        xlateAttribute(attlist, i)+'"');
      }
    }
  }


  /**
   * Handles each start tag. It records the tag index and resets the temp fields. For filein,
   * translate, repository, bridge, retcode, redo, delete, define and dumprepos tags it builds and
   * attaches the component at once. For the other tags it records attributes, and often opens a
   * text buffer, for endElement to finish.
   */
  public void startElement(String name, AttributeList attlist) 
                                             throws SAXException {
    int tag = getTag(name);
    // The index is pushed before any check, so even a rejected or unknown tag is popped by its end
    // tag.
    tagStack.push(new Integer(tag));
    int na = attlist.getLength();

    // Flags default to NO and the dumprepos host to this machine's name, so a missing attribute
    // does not inherit the previous element's value.
    tempOS = OpSys.osToString(OpSys.ALL);
    tempId = null;
    tempName = null;
    tempMsg = null;
    tempApp = NO;
    tempPrep = NO;
    tempIfEq = null;
    tempIfDef = null;
    tempIfInstalled = null;
    tempbg = NO;
    tempPropEscape = NO;
    tempEncrypt = NO;
    _tempOutFile = null;
    _tempValue = null;
    _tempHost = CfgUtil.getHostName();

    switch (tag) {
      case TAG_CONFIG:
        // The config master is created before its OS is known. Children are added to it
        // regardless, and the whole object is dropped in endElement if the OS attribute does not
        // match.
        cm = new CfgMaster();
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: 
              cm.setOSName(xlateAttribute(attlist, i)); break;
            case AT_IFDEF:
              cm.setIfDef(xlateAttribute(attlist, i)); break;
            case AT_IFEQ:
              cm.setIfEq(xlateAttribute(attlist, i)); break;
            case AT_IFINSTALLED:
              cm.setIfInstalled(xlateAttribute(attlist, i)); break;
            default:
              badAttribute(name, attlist.getName(i));
          }
        }
        break;

      case TAG_VERSION:
        if (cm == null) {        // unknown or too early
          badTag(UNEXPECTED, name, attlist); break;
        }
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        // Version text is collected until the end tag and applied only if cm still exists then.
        charbuff = new StringBuffer();
        break;

      case TAG_TITLE:
        // Title has no parent check here; endElement gives the text to cm if present, else to scr.
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        charbuff = new StringBuffer();
        break;

      case TAG_SCREENITEM:
        // Only the OS and ID attributes are kept; the ScreenItem step naming that screen ID is
        // built at the end tag.
        if (cm == null) {
          badTag(UNEXPECTED, name, attlist);
          break;
        }
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            case AT_ID: tempId = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        break; 

      case TAG_ACTION:
        // An action goes to cm if present, else to scr; its body text becomes the command in
        // endElement.
        if ((cm == null) && (scr == null)) {
          badTag(UNEXPECTED, name, attlist);
          break;
        }
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            case AT_MSG: tempMsg = xlateAttribute(attlist, i); break;
            case AT_IFDEF: tempIfDef = xlateAttribute(attlist, i); break;
            case AT_IFEQ: tempIfEq = xlateAttribute(attlist, i); break;
            case AT_BACKGROUND: tempbg = xlateAttribute(attlist, i); break;
            case AT_IFINSTALLED: 
              tempIfInstalled = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        charbuff = new StringBuffer();
        break;

      case TAG_SCREEN:
        // The screen's ID comes from the file name, while the ID attribute sets a separate
        // component ID. As with config, the OS test waits for the end tag.
        scr = new Screen();
        scr.setID(currentFilename); 
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: scr.setOSName(xlateAttribute(attlist, i)); break;
            case AT_ID: scr.setCompID(xlateAttribute(attlist, i)); break;
            case AT_IFDEF: scr.setIfDef(xlateAttribute(attlist, i)); break;
            case AT_IFEQ: scr.setIfEq(xlateAttribute(attlist, i)); break;
            case AT_IFINSTALLED: 
              scr.setIfInstalled(xlateAttribute(attlist, i)); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        break;

      case TAG_DESCR:
        // Description and help text are stored per OS on the screen at their end tags, so both
        // need an existing screen.
        if (scr == null) {
          badTag(UNEXPECTED, name, attlist);
          break;
        }
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        charbuff = new StringBuffer();
        break;

      case TAG_HELP: 
        if (scr == null) {
          badTag(UNEXPECTED, name, attlist);
          break;
        }
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        charbuff = new StringBuffer();
        break;

      case TAG_VAR:
        {
        // Locals rather than the temp fields hold the var's attributes, so the start tags of its
        // prompt, tip and default children, which reset the temp fields, cannot change them.
        // Defaults are any OS, force and echo YES, append, prepend and allownull NO, and null for
        // the rest.
        String varOS = OpSys.osToString(OpSys.ALL);
        String length = null,type = null,varname = null,
               ifdef = null,ifeq = null, ifinstalled = null,
               force = YES, append = NO, prepend = NO,
               echo = YES, allownull = NO;

        if (scr == null) {
          badTag(UNEXPECTED, name, attlist);
          break;
        }
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: varOS = xlateAttribute(attlist, i); break;
            case AT_LENGTH: length = xlateAttribute(attlist, i); break;
            case AT_TYPE: type = xlateAttribute(attlist, i); break;
            case AT_NAME: varname = xlateAttribute(attlist, i); break;
            case AT_FORCE: force = xlateAttribute(attlist, i); break;
            case AT_IFDEF: ifdef = xlateAttribute(attlist, i); break;
            case AT_IFEQ: ifeq = xlateAttribute(attlist, i); break;
            case AT_APPEND: append = xlateAttribute(attlist, i); break;
            case AT_PREPEND: prepend = xlateAttribute(attlist, i); break;
            case AT_ECHO: echo = xlateAttribute(attlist, i); break;
            case AT_ALLOWNULL: allownull = xlateAttribute(attlist, i); break;
            case AT_IFINSTALLED : 
              ifinstalled = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        // The ScreenVar is built now and filled by its child tags; its OS and validity are checked
        // only at the var end tag.
        ivar = new ScreenVar(varOS,length,type,varname,force,ifdef,
                             ifeq,append,prepend,echo,allownull,ifinstalled);
        break;
        }

      // The whole input-file step is built at the start tag; any body text is not read, and the
      // end tag does nothing.
      case TAG_FILEIN:
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            case AT_NAME: tempName = xlateAttribute(attlist, i); break;
            case AT_MSG: tempMsg = xlateAttribute(attlist, i); break;
            case AT_IFDEF: tempIfDef = xlateAttribute(attlist, i); break;
            case AT_IFEQ: tempIfEq = xlateAttribute(attlist, i); break;
            case AT_ENCRYPT: tempEncrypt = xlateAttribute(attlist, i); break;
            case AT_IFINSTALLED: 
              tempIfInstalled = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        // The OS test comes before the name check, so a filein without NAME for another OS is only
        // traced, with no message to the user.
        if (!OpSys.verifyOS(tempOS)) {
          Log.printTrace("Ignoring FileIn tag for " + tempOS);
          break;
        }
        if (tempName == null)  {
          Log.println("Invalid filin tag - No filename specified");
          Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m31"));
          break;
        }

        InFile inf = new InFile(tempOS, tempName, false);
        inf.setMessage(tempMsg);
        inf.setIfEq(tempIfEq);
        inf.setIfDef(tempIfDef);
        inf.setIfInstalled(tempIfInstalled);
        inf.setEncrypt(tempEncrypt);

        // The step goes to the config master if one exists, else to the screen; with neither, the
        // user is informed and the InFile is not kept.
        if (cm == null) {
          if (scr == null) {
            Log.println("Invalid filin tag - Not within a config or screen tag");
            Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m29"));
            break;
          }
          scr.addFileIn(inf);
        }
        else cm.addStep(inf);

        break; 

      case TAG_FILEOUT: 

        // Fileout only collects attributes here. Its body text becomes the output format, and the
        // OutFile is built in endElement, where the OS and the name are checked.
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            case AT_NAME: tempName = xlateAttribute(attlist, i); break;
            case AT_MSG: tempMsg = xlateAttribute(attlist, i); break;
            case AT_IFDEF: tempIfDef = xlateAttribute(attlist, i); break;
            case AT_IFEQ: tempIfEq = xlateAttribute(attlist, i); break;
            case AT_APPEND: tempApp = xlateAttribute(attlist, i); break;
            case AT_IFINSTALLED: tempIfInstalled = xlateAttribute(attlist, i); break;
            case AT_PROPERTY_ESCAPE: tempPropEscape = 
                xlateAttribute(attlist, i); break;
            case AT_ENCRYPT: tempEncrypt = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        charbuff = new StringBuffer();
        break;

      case TAG_PROMPT:
        // Prompt, tip and default are accepted only inside a var whose start tag was accepted.
        if (ivar == null) {
          badTag(UNEXPECTED, name, attlist);
          break;
        }
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        charbuff = new StringBuffer();
        break;

      case TAG_TIP:
 	if (ivar == null) {
          badTag(UNEXPECTED, name, attlist);
          break;
        }
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        charbuff = new StringBuffer();
        break;

      case TAG_DEFAULT:
        if (ivar == null) {
          badTag(UNEXPECTED, name, attlist);
          break;
        }
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        charbuff = new StringBuffer();
        break; 

      case TAG_TRANFILE:
        // INFILE and OUTFILE give the source and target and are both required; APPEND keeps its NO
        // default when absent.
        String infile = null, outfile = null;
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            case AT_IN: infile = xlateAttribute(attlist, i); break;
            case AT_OUT: outfile = xlateAttribute(attlist, i); break;
            case AT_APPEND: tempApp = xlateAttribute(attlist, i); break;
            case AT_IFDEF: tempIfDef = xlateAttribute(attlist, i); break;
            case AT_IFEQ: tempIfEq = xlateAttribute(attlist, i); break;
            case AT_IFINSTALLED: 
              tempIfInstalled = xlateAttribute(attlist, i); break;
            case AT_MSG: tempMsg = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        if (!OpSys.verifyOS(tempOS)) {
          Log.printTrace("Ignoring FileIn tag for " + tempOS);
          break;
        }
        if ((infile == null) || (outfile == null)) {
          Log.println("Invalid translate tag - both infile and outfile must be specified");
          Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m28"));
          break;
        }

        TranFile tf = new TranFile(tempOS, infile, outfile);
        tf.setMessage(tempMsg);
        tf.setIfEq(tempIfEq);
        tf.setIfDef(tempIfDef);
        tf.setIfInstalled(tempIfInstalled);
        tf.setAppend(tempApp);

        if (cm == null) {
          if (scr == null) {
            Log.println("Invalid filin tag - Not within a config or screen tag");
            Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m29"));
            break;
          }
          scr.addTranFile(tf);
        } else cm.addStep(tf);

        break; 

      case TAG_REPOSITORY:
        // Requires a config master; an accepted repository step also marks the master as using the
        // repository.
        if (cm == null) {
          badTag(UNEXPECTED, name, attlist);
          break;
        }
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            case AT_IFDEF: tempIfDef = xlateAttribute(attlist, i); break;
            case AT_IFEQ: tempIfEq = xlateAttribute(attlist, i); break;
            case AT_IFINSTALLED: 
              tempIfInstalled = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        if (!OpSys.verifyOS(tempOS)) {
          Log.printTrace("Ignoring repository tag for " + tempOS);
          break;
        }

        ReposScreen repos = new ReposScreen();
        repos.setIfEq(tempIfEq);
        repos.setIfDef(tempIfDef);
        repos.setIfInstalled(tempIfInstalled);

        if (cm == null) {
          if (scr == null) {
            Log.println("Invalid repository tag - Not within a config or screen tag");
            Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m29"));
            break;
          }
          scr.addRepository(repos);
        } else {
          cm.addStep(repos);
          cm.setUseRepository(true);
        }

        break; 

      case TAG_COMPBRIDGE:
        {
        // Only OS, CLASSNAME, STARTUP, DEFINE and JARFILE are read; the bridge's name, URI,
        // component and type are not given in the XML.
        String beanClass = null,
            bridgeStartup = null, bridgeJarfile = null, bridgeDefine = null;
        if (scr == null) {
          badTag(UNEXPECTED, name, attlist);
          break;
        }
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            case AT_CLASSNAME: beanClass = xlateAttribute(attlist, i); break;
            case AT_STARTUP: bridgeStartup = xlateAttribute(attlist, i); break;
            case AT_DEFINE: bridgeDefine = xlateAttribute(attlist, i); break;
            case AT_JARFILE: bridgeJarfile = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        if (!OpSys.verifyOS(tempOS)) {
          Log.printTrace("Ignoring componentbridge for " + tempOS);
          break;
        }

        // CLASSNAME is the only required attribute; STARTUP, DEFINE and JARFILE may stay null.
        if (beanClass == null) {
          Log.println("Incomplete componentbridge tag - Missing classname");
          Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m37"));
          break;
        }

        Bridge bs = new Bridge(beanClass, null, null, null, null,
            bridgeStartup, bridgeDefine, bridgeJarfile);

        scr.addBridge(bs);
        break;  
        }

      case TAG_CONFIGLET:

        // Clearing _tmpCmd means the configlet end sees only an action parsed inside this
        // configlet.
        _tmpCmd = null;
        _inCfglet = true;
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        // For a matching OS a fresh list starts collecting return codes; for another OS _codes
        // stays null, so the nested action and retcode tags are ignored.
        if (OpSys.verifyOS(tempOS)) _codes = new Vector();
        else _codes = null;
        break; 

      case TAG_RETCODE:
        // Retcodes are accepted only inside a configlet for this OS. They may appear before or
        // after its action, because the list is attached at the configlet end.
        if (_codes == null) {
          Log.println("Ignoring retcode - Configlet tag not defined or defined for another OS");
          break;
        }
        // Defaults when attributes are absent: value 'default', op 'ignore', and empty msg and
        // define.
        String msg = "";
        String op = "ignore";
        String retcode = "default";
        String define = "";
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            case AT_OP: op = xlateAttribute(attlist, i); break;
            case AT_MSG: msg = xlateAttribute(attlist, i); break;
            case AT_VALUE: retcode = xlateAttribute(attlist, i); break;
            case AT_DEFINE: define = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        // RetCode.init may reject the values; that code is then reported and dropped, and the
        // configlet keeps the rest.
        if (OpSys.verifyOS(tempOS)) {
          RetCode rc = new RetCode();
          try {
            rc.init(retcode, op, msg, define);
            _codes.addElement(rc);
          } catch (Exception e1) {
            Log.println("Error processing retcode - " + e1.getMessage());
            Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m44"));
          }

        }
        break; 

      case TAG_FINALMSG:
        // Needs a config master; endElement stores the text together with its OS.
        if (cm == null) {
          badTag(UNEXPECTED, name, attlist);
          break;
        }
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        charbuff = new StringBuffer();
        break; 

      case TAG_REDO:
        if (scr == null) {
          badTag(UNEXPECTED, name, attlist);
          break;
        }
        // ASK defaults to NO; _tempYesNo is not among the fields reset for every start tag, so it
        // is set here.
        _tempYesNo = NO;
        // processingRedo(true) runs before the OS check, so a redo for another OS still leaves the
        // screen in redo processing until its end tag switches it off.
        scr.processingRedo(true);
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            case AT_ASK: _tempYesNo = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        if (!OpSys.verifyOS(tempOS)) {
          Log.printTrace("Ignoring redo block - for " + tempOS);
          break;
        }
        // The redo block is built from the ASK value and attached to the screen.
        _redoBlock = new RedoBlock(_tempYesNo);
        scr.setRedoBlock(_redoBlock);
        break; 

      case TAG_DELETEFILE:
        // Needs a config master or a screen; NAME is required but is checked only after the OS
        // test.
        if ((cm == null) && (scr == null)) {
          Log.println("Invalid <deletefile> tag - Not within a config or screen tag");
          Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m29"));
          break;
        }
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            case AT_NAME: tempName = xlateAttribute(attlist, i); break;
            case AT_MSG: tempMsg = xlateAttribute(attlist, i); break;
            case AT_IFDEF: tempIfDef = xlateAttribute(attlist, i); break;
            case AT_IFEQ: tempIfEq = xlateAttribute(attlist, i); break;
            case AT_IFINSTALLED: 
              tempIfInstalled = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        if (!OpSys.verifyOS(tempOS)) {
          Log.printTrace("Ignoring deletefile tag for " + tempOS);
          break;
        }
        if (tempName == null)  {
          Log.println("Invalid <deletefile> - No filename specified");
          Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m63"));
          break;
        }

        DelFile delf = new DelFile(tempName);
        delf.setMessage(tempMsg);
        delf.setIfEq(tempIfEq);
        delf.setIfDef(tempIfDef);
        delf.setIfInstalled(tempIfInstalled);

        // The config master takes precedence over the screen, as for the other steps.
        if (cm == null) scr.addDelFile(delf);
        else cm.addStep(delf);

        break; 

      case TAG_DELETEVAR:
        // Same pattern as deletefile, with NAME naming the variable to remove.
        if ((cm == null) && (scr == null)) {
          Log.println("Invalid <deletevar> tag - Not within a config or screen tag");
          Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m29"));
          break;
        }
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            case AT_NAME: tempName = xlateAttribute(attlist, i); break;
            case AT_MSG: tempMsg = xlateAttribute(attlist, i); break;
            case AT_IFDEF: tempIfDef = xlateAttribute(attlist, i); break;
            case AT_IFEQ: tempIfEq = xlateAttribute(attlist, i); break;
            case AT_IFINSTALLED: 
              tempIfInstalled = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        if (!OpSys.verifyOS(tempOS)) {
          Log.printTrace("Ignoring deletevar tag for " + tempOS);
          break;
        }
        if (tempName == null)  {
          Log.println("Invalid <deletevar> - No var name specified");
          Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m64"));
          break;
        }

        DelVar delv = new DelVar(tempName);
        delv.setMessage(tempMsg);
        delv.setIfEq(tempIfEq);
        delv.setIfDef(tempIfDef);
        delv.setIfInstalled(tempIfInstalled);

        if (cm == null) scr.addDelVar(delv);
        else cm.addStep(delv);

        break; 

      case TAG_DELCOMPBRIDGE:
        {
        String delbeanClass, delbridgeURI;
        delbeanClass = delbridgeURI = null;
        // Needs a screen; the TYPE attribute gives the bridge class and URI the bridge URI.
        if (scr == null) {
          badTag(UNEXPECTED, name, attlist);
          break;
        }
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            case AT_TYPE: delbeanClass = xlateAttribute(attlist, i); break;
            case AT_MSG: tempMsg = xlateAttribute(attlist, i); break;
            case AT_IFDEF: tempIfDef = xlateAttribute(attlist, i); break;
            case AT_IFEQ: tempIfEq = xlateAttribute(attlist, i); break;
            case AT_IFINSTALLED: 
              tempIfInstalled = xlateAttribute(attlist, i); break;
            case AT_URI: delbridgeURI = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        if (!OpSys.verifyOS(tempOS)) {
          Log.printTrace("Ignoring componentbridge for " + tempOS);
          break;
        }

        // At least one of TYPE and URI must be present; the other may stay null.
        if ((delbeanClass == null) && (delbridgeURI == null)) {
          Log.println("Incomplete deletebridge tag - Must specify TYPER or URI attributes");
          Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m60"));
          break;
        }

        DelBridge dbs = new DelBridge(delbeanClass, delbridgeURI);

        dbs.setMessage(tempMsg);
        dbs.setIfEq(tempIfEq);
        dbs.setIfDef(tempIfDef);
        dbs.setIfInstalled(tempIfInstalled);

        scr.addDelBridge(dbs);
        break;  
        }

      case TAG_DUMPREPOS:
        // OUTFILE is required; HOST keeps the CfgUtil.getHostName() default from the start-tag
        // reset when absent.
        if ((cm == null) && (scr == null)) {
          badTag(UNEXPECTED, name, attlist);
          break;
        } 
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            case AT_OUT: _tempOutFile = xlateAttribute(attlist, i); break;
            case AT_HOST: _tempHost = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        if (!OpSys.verifyOS(tempOS)) {
          Log.printTrace("Ignoring redo block - for " + tempOS);
          break;
        }

        if (_tempOutFile == null) {
          Log.println("Incomplete dumprepos tag - Missing OUTFILE attribute");
          Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m61"));
          break;
        }

        // Unlike the other steps, the screen takes precedence over the config master here.
        if (scr != null) scr.addDumpRepos( new DumpRepos(_tempOutFile, 
            _tempHost));
        else cm.addStep(new DumpRepos(_tempOutFile, _tempHost));
        break; 

      case TAG_DEFINEVAR:
        if ((cm == null) && (scr == null)) {
          Log.println("Invalid <definevar> tag - Not within a config or screen tag");
          Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m29"));
          break;
        }
        for (int i = 0; i < na; i++) {
          switch(getAttribute(attlist.getName(i))) {
            case AT_OS: tempOS = xlateAttribute(attlist, i); break;
            case AT_NAME: tempName = xlateAttribute(attlist, i); break;
            case AT_VALUE: _tempValue = xlateAttribute(attlist, i); break;
            case AT_MSG: tempMsg = xlateAttribute(attlist, i); break;
            case AT_IFDEF: tempIfDef = xlateAttribute(attlist, i); break;
            case AT_IFEQ: tempIfEq = xlateAttribute(attlist, i); break;
            case AT_IFINSTALLED: 
              tempIfInstalled = xlateAttribute(attlist, i); break;
            default: badAttribute(name, attlist.getName(i));
          }
        }
        if (!OpSys.verifyOS(tempOS)) {
          Log.printTrace("Ignoring definevar tag for " + tempOS);
          break;
        }
        // Both NAME and VALUE are required; the log line shows both, so a missing one appears as
        // null.
        if ((tempName == null) || (_tempValue == null))  {
          Log.println("Invalid <definevar> - Variable name and/or value missing"
             + " - Name ='"+tempName+"' value = '"+_tempValue+"'");
          Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m66"));
          break;
        }

        DefineVar defv = new DefineVar(tempName, _tempValue);
        defv.setMessage(tempMsg);
        defv.setIfEq(tempIfEq);
        defv.setIfDef(tempIfDef);
        defv.setIfInstalled(tempIfInstalled);

        if (cm == null) scr.addDefineVar(defv);
        else cm.addStep(defv);

        break; 

      default:
        // Unknown names, including the placeholder garbage, are only logged; their child elements
        // are still processed normally.
        badTag(UNKNOWN, name, attlist);
        break;
    }
  }

  /**
   * A parser may deliver one text run in several calls, so the pieces are appended. Because the
   * buffer is not cleared at end tags, whitespace between elements also lands in the last buffer
   * until the next text-bearing start tag replaces it.
   */
  public void characters(char[] ch, int start, int length) throws SAXException {
    String s = new String(ch, start, length);
    if (charbuff != null) charbuff.append(s);
  }

  /**
   * Finishes elements whose content is known only at their end. It applies the OS checks to the
   * config and screen results, builds commands, output files and var text from the buffered text
   * and temp fields, and closes configlets and redo blocks.
   */
  public void endElement(String name) throws SAXException {
    int tag = getTag(name);
    // An end tag with no open tag is logged and skipped.
    if (tagStack.empty()) {
      Log.println("Tag "+name+" never started");
      return;
    } else tagStack.pop();

    switch (tag) {
      case TAG_CONFIG:
        // The config start tag created cm. A mismatched OS drops the whole master, so parseFile
        // then returns the screen or null.
        if (!OpSys.verifyOS(cm.getOSName())) {
          Log.printTrace("Ignoring config master for "+cm.getOSName());
          cm = null;
        }
        break;
      case TAG_ACTION:
        // Inside a configlet for another OS the action is dropped without building a command.
        if (_inCfglet && (_codes == null)) {
          Log.println("Ignoring action within <configlet> for another OS");
          break;
        }
        if (OpSys.verifyOS(tempOS)) {

          // _haveAction is set only inside a configlet and cleared at its end, so outside a
          // configlet any number of actions are added, while inside one only the first is.
          if (_haveAction == false) {
            // CfgCommand.getCommand chooses the command from the translated body text; _tmpCmd
            // keeps it so the configlet end can attach the return codes.
            _tmpCmd = CfgCommand.getCommand(xlateString(charbuff));
            _tmpCmd.setOSName(tempOS);
            _tmpCmd.setMessage(tempMsg);
            _tmpCmd.setIfEq(tempIfEq);
            _tmpCmd.setIfDef(tempIfDef);
            _tmpCmd.setIfInstalled(tempIfInstalled);
            _tmpCmd.setBackground(tempbg);

            if (cm != null) cm.addStep(_tmpCmd);
            else if (scr != null) scr.addAction(_tmpCmd);
            else Log.println("Internal error-  Action received without object");

            if (_inCfglet) _haveAction = true;

          } else {
            Log.println("More than one <action> in <configlet> - ignoring <action>.");
            // A second action in a configlet is dropped; the user is asked whether to go on, and a
            // refusal leads to Ui.informAbort.
            if (!Ui.confirm(Msgs.getMsg("t3")+" - "+Msgs.getMsg("m76")+
                "\n\n"+Msgs.getMsg("m48"),true)) {
              Ui.informAbort(Msgs.getMsg("t5"),Msgs.getMsg("m46"));
            }
          }
        } else Log.printTrace("Ignoring action tag for "+tempOS);
        break;
      case TAG_VERSION:
        // Version and its OS go to the config master only; in a file with no config element the
        // version start tag was already rejected.
        if (OpSys.verifyOS(tempOS)) {
          if (cm != null) {
            cm.setVersion(xlateString(charbuff));
            cm.setVersionOS(tempOS);
          }
        } else Log.printTrace("Ignoring version tag for "+tempOS);
        break;
      case TAG_TITLE:
        // The config master takes the title before the screen, and a title with neither is logged
        // as an internal error.
        if (OpSys.verifyOS(tempOS)) {
          if (cm != null) {
            cm.setTitle(xlateString(charbuff));
            cm.setTitleOS(tempOS);
          }
          else if (scr != null) scr.setTitle(xlateString(charbuff), tempOS);
          else Log.println("Internal error-  Title received without object");
        } else Log.printTrace("Ignoring title tag for "+tempOS);
        break;
      case TAG_SCREENITEM:
        // The ScreenItem step stores the OS and the ID attribute; a screenitem for another OS adds
        // no step.
        if (OpSys.verifyOS(tempOS)) {
          if (cm != null) {
            ScreenItem ci = new ScreenItem();
            ci.setOSName(tempOS);
            ci.setScreenId(tempId);
            cm.addStep(ci);
          }
        } else Log.printTrace("Ignoring screenitem tag for "+tempOS);
        break;
      case TAG_SCREEN:
        // As with config, a screen for another OS is dropped whole, after all its children were
        // already added to it.
        if (!OpSys.verifyOS(scr.getOSName())) {
          Log.printTrace("Ignoring screen for "+scr.getOSName());
          scr = null;
        }
        break;
      case TAG_DESCR:
        if (OpSys.verifyOS(tempOS)) {
          if (scr != null) scr.setDescription(xlateString(charbuff),tempOS);
        } else Log.printTrace("Ignoring descr tag for "+tempOS);
        break;
      case TAG_HELP:
        if (OpSys.verifyOS(tempOS)) {
          if (scr != null) scr.setHelp(xlateString(charbuff),tempOS);
        }
        else Log.printTrace("Ignoring help tag for "+tempOS);
        break;
      case TAG_VAR:
        // The var is added only if its OS matches, it is valid, and checkForDefaults succeeds;
        // ivar is cleared in every case so later prompt, tip and default tags are rejected. A var
        // whose start tag was rejected has none.
        if (ivar == null) break;
        if (OpSys.verifyOS(ivar.getOSName())) {

          if (ivar.isValid()) {

            if (ivar.checkForDefaults() == true) {
              if (scr != null)  scr.addVar(ivar);
            }
          }
        } else Log.printTrace("Ignoring Var tag for "+ivar.getOSName());

        ivar = null;
        break;
      case TAG_FILEIN: break;
      case TAG_FILEOUT:
        // The name check happens here rather than at the start tag, so a fileout without NAME is
        // reported only when its OS matches.
        if (OpSys.verifyOS(tempOS)) {

          if (tempName == null)  {
            Log.println("Invalid filout tag - No filename specified");
            Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m30"));
            break;
          }

          OutFile outf = new OutFile(tempOS, tempName, false);
          // The body text, after CfgTags translation, is the format written to the output file.
          outf.setFormat(xlateString(charbuff));
          outf.setMessage(tempMsg);
          outf.setIfDef(tempIfDef);
          outf.setIfEq(tempIfEq);
          outf.setIfInstalled(tempIfInstalled);
          outf.setAppend(tempApp);
          outf.setPropEscape(tempPropEscape);
          outf.setEncrypt(tempEncrypt);

          // The config master comes first, then the screen; with neither, the user is informed and
          // the OutFile is discarded.
          if (cm != null) cm.addStep(outf);
          else if (scr != null) scr.addFileOut(outf);
          else {
            Log.println("Invalid filout tag - Not within config or screen tag");
            Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m29"));
            break;
          }
        } else Log.printTrace("Ignoring fileout tag for "+tempOS);
        break;
      case TAG_PROMPT:
        // ivar is null when the start tag was rejected or the enclosing var has already ended, so
        // nothing is stored.
        if (ivar == null) {
          break; 
        } 
        if (OpSys.verifyOS(tempOS)) {
          // Prompt and tip store text for the given OS through setters, while default text is
          // handed to addDefault.
          ivar.setPrompt(tempOS, xlateString(charbuff));
        }
        else Log.printTrace("Ignoring prompt tag for "+tempOS);
        break;
      case TAG_TIP:
        if (ivar == null) {
          break; 
        } 
        if (OpSys.verifyOS(tempOS)) {
          ivar.setTip(tempOS, xlateString(charbuff));
        }
        else Log.printTrace("Ignoring tip tag for "+tempOS);
        break;
      case TAG_DEFAULT:
        if (ivar == null) {
          break; 
	 } 
        if (OpSys.verifyOS(tempOS)) {
          ivar.addDefault(tempOS, xlateString(charbuff));
        }
        else Log.printTrace("Ignoring default tag for "+tempOS);
        break; 
      case TAG_TRANFILE: break;
      case TAG_REPOSITORY: break;
      case TAG_COMPBRIDGE: break;
      case TAG_CONFIGLET: 
        // Both flags are reset first so the next configlet starts clean, even when this one is
        // skipped below.
        _inCfglet = false; 
        _haveAction = false;
        if (_codes == null) break;
        // _tmpCmd is null when the configlet had no action for this OS; the collected codes are
        // then dropped and the user informed.
        if (_tmpCmd == null) {
          Log.println("Invalid Configlet tag encountered - no action");
          Ui.inform(Msgs.getMsg("t3"),Msgs.getMsg("m29"));
          break;
        }
        // The codes, collected in document order, go to the configlet's action. Clearing _codes
        // ends collection, so later retcode tags are ignored until another matching configlet
        // starts.
        _tmpCmd.setRetCodes(_codes);
        _codes = null;
        break; 
      case TAG_RETCODE:
        break; 
      case TAG_FINALMSG:
        // The final message is stored with its OS, and no OS check is made here.
        if (cm != null) cm.setCompleteMsg(tempOS, xlateString(charbuff));
        break; 
      case TAG_REDO:
        // A redo outside a screen was rejected at its start tag.
        if (scr != null) scr.processingRedo(false);
        break; 
      case TAG_DELETEFILE: break; 
      case TAG_DELETEVAR: break; 
      case TAG_DELCOMPBRIDGE: break; 
      case TAG_DUMPREPOS: break; 
      case TAG_DEFINEVAR: break; 
      default: break;
    }
  }

  public void ignorableWhitespace(char[] ch, int start, int length) 
                           throws SAXException {}

  public void processingInstruction(String target, String data) 
                           throws SAXException {}

  /**
   * Recoverable parser errors are rethrown, ending the parse; parseFile reports them with system
   * ID and line. HandlerBase's fatalError also throws, so every reported problem stops parsing.
   */
  public void error(SAXParseException exception)
          throws org.xml.sax.SAXParseException {
    throw exception;
  }

  /**
   * Warnings are treated like errors and also stop the parse.
   */
  public void warning(SAXParseException exception)
    throws org.xml.sax.SAXParseException {
    throw exception;
  }

  /**
   * Every body text passes through CfgTags.getTag before use; expects a non-null buffer.
   */
  private String xlateString(StringBuffer s) {
    return CfgTags.getTag(s.toString());
  }

  private String xlateString(String s) {
    return CfgTags.getTag(s);
  }

  /**
   * Attribute values are translated the same way before any switch stores them.
   */
  private String xlateAttribute(org.xml.sax.AttributeList attlist, int i) {
    return CfgTags.getTag(attlist.getValue(i));
  }

  // parses each file named on the command line and logs the result
  public static void main(String argv[]) throws IOException {
    // With no arguments, prints usage and exits with status 1.
    if (argv.length == 0) {
      System.err.println("Usage: java ConfigParser [-OS os-name] filename [ filename [...]]");
      Config.exit(1);
    }

    // Log output goes to the screen only.
    Log.setLogToScreen(true);
    Log.setLogToFile(false);

    ConfigParser cp = new ConfigParser();
    int i;
    for (i = 0; i < argv.length; i++) {
      // -OS sets the current OS for every file after it on the command line, so '-OS X a.xml
      // b.xml' checks both files against X.
      if (argv[i].equals("-OS")) {
        i ++;
        OpSys.setCurrentOS(OpSys.convOSName(argv[i]));
      } else {
         Log.println("Parsing '"+argv[i]+"'");
        // One parser instance is reused for every file.
        Object ic = cp.parseFile(argv[i]);
        if (cp.getParseError() != null) {
          Log.println("\tError:");
          Log.println("\t"+cp.getParseError());
        } 
        // Any caught exception nulls both results, so a failed file prints only 'ic was null'
        // after any error line.
        if (ic != null) {
          Log.println("\tParse successful\n");
          if (ic instanceof CfgMaster) {
            Log.println(((CfgMaster) ic).stringify());
          } else Log.println(((Screen) ic).stringify());
        } else Log.println("ic was null");
      }
    }
  }

  /**
   * The index in this array is the tag code. The order must match the TAG_ constants below, and
   * slot 0 is the code for any unknown name; for example 'translate' sits at 15, TAG_TRANFILE.
   */
  private static final String[] tagNames = {
    "garbage",
    "config",
    "version",
    "title",
    "screenitem",
    "action",
    "screen",

    "descr",
    "help",

    "var",

    "filein",
    "fileout",
    "prompt",
    "tip",
    "default",
   
    "translate",
    "repository",
    "componentbridge",
    "configlet",
    "retcode",
    "finalmessage",
    "redo",
    "deletefile",
    "deletevar",
    "deletebridge",
    "dumprepos",
    "definevar",
  };

  /**
   * Tag codes used in both switch statements; each equals its name's index in tagNames.
   */
  private static final int TAG_CONFIG = 1;
  private static final int TAG_VERSION = 2;
  private static final int TAG_TITLE = 3;
  private static final int TAG_SCREENITEM = 4;
  private static final int TAG_ACTION = 5;
  private static final int TAG_SCREEN = 6;

  private static final int TAG_DESCR = 7;
  private static final int TAG_HELP = 8;

  private static final int TAG_VAR = 9;

  private static final int TAG_FILEIN = 10;
  private static final int TAG_FILEOUT = 11;
  private static final int TAG_PROMPT = 12;
  private static final int TAG_TIP = 13;
  private static final int TAG_DEFAULT = 14;

  private static final int TAG_TRANFILE = 15;
  private static final int TAG_REPOSITORY = 16;
  private static final int TAG_COMPBRIDGE = 17;
  private static final int TAG_CONFIGLET = 18;
  private static final int TAG_RETCODE = 19;
  private static final int TAG_FINALMSG = 20;
  private static final int TAG_REDO = 21;
  private static final int TAG_DELETEFILE = 22;
  private static final int TAG_DELETEVAR = 23;
  private static final int TAG_DELCOMPBRIDGE = 24;
  private static final int TAG_DUMPREPOS = 25;
  private static final int TAG_DEFINEVAR = 26;

  /**
   * Same scheme for attributes: the index is the AT_ code, slot 0 means unknown, and the text is
   * what appears in the XML, such as INFILE at 11 for AT_IN.
   */
  private static final String[] attributeNames = {
      "garbage",
      "OS",
      "LENGTH",
      "TYPE",
      "NAME",
      "HELP",
      "ID",
      "FORCE",
      "MSG",
      "IFDEF",
      "IFEQ",
      "INFILE",
      "OUTFILE",
      "APPEND",
      "PREPEND",
      "BACKGROUND",
      "CLASSNAME",
      "URI",
      "COMPID",
      "ECHO",
      "ALLOWNULL",
      "STARTUP",
      "OP",
      "VALUE",
      "PROPERTY_ESCAPE",
      "ENCRYPT",
      "DEFINE",
      "JARFILE",
      "ASK",
      "HOST",
      "SHOWPROPS",
      "IFINSTALLED"
  };

  /**
   * Attribute codes; each equals its name's index in attributeNames, and a tag accepts only the
   * codes named in its startElement switch.
   */
  private static final int AT_OS = 1;
  private static final int AT_LENGTH = 2;
  private static final int AT_TYPE = 3;
  private static final int AT_NAME = 4;
  private static final int AT_HELP = 5;
  private static final int AT_ID = 6;
  private static final int AT_FORCE = 7;
  private static final int AT_MSG = 8;
  private static final int AT_IFDEF = 9;
  private static final int AT_IFEQ = 10;
  private static final int AT_IN = 11;
  private static final int AT_OUT = 12;
  private static final int AT_APPEND = 13;
  private static final int AT_PREPEND = 14;
  private static final int AT_BACKGROUND = 15;
  private static final int AT_CLASSNAME = 16;
  private static final int AT_URI = 17;
  private static final int AT_COMPID = 18;
  private static final int AT_ECHO = 19;
  private static final int AT_ALLOWNULL = 20;
  private static final int AT_STARTUP = 21;
  private static final int AT_OP = 22;
  private static final int AT_VALUE = 23;
  private static final int AT_PROPERTY_ESCAPE = 24;
  private static final int AT_ENCRYPT = 25;
  private static final int AT_DEFINE = 26;
  private static final int AT_JARFILE = 27;
  private static final int AT_ASK = 28;
  private static final int AT_HOST = 29;
  private static final int AT_SHOWPROPS = 30;
  private static final int AT_IFINSTALLED = 31;

}
