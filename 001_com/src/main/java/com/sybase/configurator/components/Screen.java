/*
 * Represents one configuration screen: its variables, the action steps run after it is read, and
 * an optional redo block. execute shows or silently loads the screen through a cached Display and
 * runs the actions only when the direction is 0. saveScreenVars writes the logged dictionary
 * entries to an encrypted file named by the screen id in the configured directory. processReConfig
 * later treats that file as proof that the screen was already processed and decides whether to run
 * the redo steps or bypass the screen. While the screen is being built, processingRedo switches
 * whether the add methods fill the actions or the redo block.
 */
package com.sybase.configurator.components;

import com.sybase.configurator.Config;
import com.sybase.configurator.command.CfgCommand;
import com.sybase.configurator.ui.Display;
import com.sybase.configurator.ui.GuiDisplay;
import com.sybase.configurator.ui.NoGuiDisplay;
import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.AbortComponentException;
import com.sybase.configurator.utils.CfgUtil;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;
import com.sybase.configurator.utils.OpSys;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class Screen extends Exec
{
    protected Vector _vars;
    protected Vector _actions;
    protected String _osName;            // OS on which screen is defined on
    protected String _title        = null;
    protected String _descr        = null;
    protected String _help         = null;

    protected String _compId;
    private Bridge _bridge  = null;
    protected String _titleOS;
    protected String _descrOS;
    protected String _helpOS;
    protected String _screenId     = "";
    /**
     * Created lazily by genScreen and reused afterwards.
     */
    protected Display _display;
    protected RedoBlock _redo;
    /**
     * Set through processingRedo; while true, addStep sends new steps to _redo instead of
     * _actions.
     */
    private boolean _inRedo;

    public Screen()
    {
        super();
        _compId = "";
        _vars = new Vector();
        _actions = new Vector();
        _osName = OpSys.osToString(OpSys.ALL);
        _titleOS = _osName;
        _descrOS = _osName;
        _helpOS = _osName;
        _display = null;
        _redo = null;
        _inRedo = false;
    }

    public void processingRedo(boolean b)
    {
        _inRedo = b;
    }

    /**
     * A screen reports no errors here; failures surface through execute's result instead.
     */
    public boolean hasError()
    {
        return false;
    }

    public String getErrorMsg()
    {
        return "";
    }

    /**
     * A second block is reported through Ui.informAbort, and the assignment below still replaces
     * the first one.
     */
    public void setRedoBlock(RedoBlock redo)
    {
        if (_redo != null)
        {
            Log.println("* * * * FATAL ERROR: Duplicate redo blocks defined");
            Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m58") + " '" + _title + "'");
        }
        _redo = redo;
    }

    public byte execute()
    {
        return execute(false);
    }

    /**
     * When aReconfigureAutoVal is true, values are loaded without showing anything; otherwise the
     * Display decides whether the user must see the screen.
     */
    public byte execute(boolean aReconfigureAutoVal)
    {
        Display disp = genScreen();
        Exec execute[];
        byte result = 0;

        if (aReconfigureAutoVal)
        {
            disp.loadVars();
            Log.printTrace("Performing silent read of " + _screenId);
        }
        else
        {
            if (disp.mustDisplay())
            {
                disp.readScreen();
            }
            else
            {
                disp.loadVars();
                Log.printTrace("No Need to display screen " + _screenId);
            }
        }

        // The Display's direction becomes the result; any nonzero value skips the actions and is
        // returned unchanged.
        result = disp.getDirection();

        // Do the actions
        if (result == 0)
        {
            // The actions are copied into an array for Config.executeActions, so the call runs a
            // snapshot of the list.
            execute = new Exec[_actions.size()];
            _actions.copyInto(execute);
            try
            {
                Config.executeActions(execute);
            }
            catch (AbortComponentException e)
            {
                // component aborted
                result = CfgUtil.ABORT;
            }
        }
        return result;
    }

    public void setOSName(String osName)
    {
        if (OpSys.validateOS(osName))
        {
            _osName = osName;
        }
        else
        {
            Log.println("Invalid OS specified for ScreenItem (" + osName + ") - request ignored");
        }
    }

    public void setID(String id)
    {
        _screenId = id;
    }

    public String getID()
    {
        return _screenId;
    }

    public boolean idEquals(String id)
    {
        return _screenId.equals(id);
    }

    public void setCompID(String id)
    {
        _compId = id;
    }

    public void addBridge(Bridge b)
    {
        _bridge = b;
    }

    public void setHelp(String help, String os)
    {
        if (OpSys.validateOS(os))
        {
            _helpOS = os;
            _help = help;
        }
        else
        {
            Log.println("Invalid OS specified for Screen Help (" + os + ") - request ignored");
        }
    }

    public void setDescription(String desc, String os)
    {
        if (OpSys.validateOS(os))
        {
            _descrOS = os;
            _descr = desc;
        }
        else
        {
            Log.println("Invalid OS specified for Screen Description (" + os + ") - request ignored");
        }
    }

    public void setTitle(String title, String os)
    {
        if (OpSys.validateOS(os))
        {
            _titleOS = os;
            _title = title;
        }
        else
        {
            Log.println("Invalid OS specified for Screen Title (" + os + ") - request ignored");
        }
    }

    public void addVar(ScreenVar v)
    {
        _vars.addElement(v);
    }

    /**
     * Helper function to redirect screen steps between normal action
     * steps and redo steps.
     */
    private void addStep(Exec e)
    {
        // A step that arrives inside a redo section before setRedoBlock was called is only traced
        // and dropped, so the block must be set before processingRedo(true).
        if (_inRedo)
        {
            if (_redo != null)
            {
                _redo.addStep(e);
            }
            else
            {
                Log.printTrace("Ignoring step in Ignored redo block");
            }
        }
        else
        {
            _actions.addElement(e);
        }
    }

    public void addAction(CfgCommand a)
    {
        addStep(a);
    }

    public void addDelFile(DelFile f)
    {
        addStep(f);
    }

    public void addDefineVar(DefineVar d)
    {
        addStep(d);
    }

    public void addDelVar(DelVar d)
    {
        addStep(d);
    }

    public void addDumpRepos(DumpRepos d)
    {
        addStep(d);
    }

    public void addFileIn(InFile f)
    {
        addStep(f);
    }

    public void addTranFile(TranFile t)
    {
        addStep(t);
    }    

    public void addFileOut(OutFile f)
    {
        addStep(f);
    }

    public void addRepository(ReposScreen r)
    {
        addStep(r);
    }

    public void addDelBridge(DelBridge b)
    {
        addStep(b);
    }

    /**
     * The display type is fixed on the first call, GUI or silent, according to Config.getSilent at
     * that moment; later changes to silent mode do not replace it.
     */
    public Display genScreen()
    {
        if (_display == null)
        {
            if (Config.getSilent())
            {
                _display = new NoGuiDisplay(this);
            }
            else
            {
                _display = new GuiDisplay(Ui.getFrame(), this);
            }
        }
        return _display;
    }

    public String getOSName()
    {
        return _osName;
    }

    public String getTitle()
    {
        return _title;
    }

    public String getDescription()
    {
        return _descr;
    }

    public String getHelp()
    {
        return _help;
    }

    public String getCompId()
    {
        return _compId;
    }

    public Bridge getBridge()
    {
        return _bridge;
    }

    public Enumeration getVars()
    {
        return _vars.elements();
    }

    public Enumeration getActions()
    {
        return _actions.elements();
    }

    /**
     * The ID attribute comes from _compId rather than the screen id, and only the normal actions
     * are written, not the redo steps.
     */
    public String stringify()
    {
        Exec aExec;
        StringBuffer buf = new StringBuffer("<?xml version= \"1.0\"?>\n");

        buf.append("<screen OS=\"" + _osName + "\" ");
        buf.append("ID=\"" + _compId + "\">\n");
        if (_title != null)
        {
            buf.append("<title OS=\"" + _titleOS + "\">" + _title + "</title>\n");
        }
        if (_descr != null)
        {
            buf.append("<descr OS=\"" + _descrOS + "\">" + _descr + "</descr>\n");
        }
        if (_help != null)
        {
            buf.append("<help OS=\"" + _helpOS + "\">" + _help + "</help>\n");
        }

        for (Enumeration vars = getVars(); vars.hasMoreElements();)
        {
            buf.append(((ScreenVar)vars.nextElement()).stringify());
        }
        for (Enumeration actions = getActions();
                actions.hasMoreElements();)
        {
            aExec = (Exec)actions.nextElement();
            buf.append(aExec.stringify());
        }
        buf.append("</screen>");
        return buf.toString();
    }

    /**
     * Lists every logged dictionary entry, not just this screen's variables, one per line; for
     * example, entries A=1 and B=2 give "A=1\nB=2\n".
     */
    public String getFormatVars()
    {
        StringBuffer buf = new StringBuffer("");
        Enumeration loggedVars = CfgDictionary.getLoggedEntries();
        while (loggedVars.hasMoreElements())
        {
            String var = (String)loggedVars.nextElement();
            String val = CfgDictionary.query(var);
            buf.append(var + "=" + val + "\n");
        }
        return buf.toString();
    }

    /**
     * Outcomes: no marker file gives 0; a missing or empty redo block, a declined prompt, or an
     * aborted redo gives BYPASS; completed redo steps give 0.
     */
    public byte processReConfig(boolean bypass)
    {
        String reConfigFile =
                CfgUtil.getConfigedDir()
                 + File.separator
                 + _screenId;

        File fReConfigFile = new File(reConfigFile);
        
        byte result;

        if (!fReConfigFile.exists())    // File does not exist, business as usual
        {
            result = 0;
        }
        else
        {
            Log.println("Screen " + _screenId + " was previeously processed");

            if ((_redo == null) || _redo.hasNoSteps())
            {
                Log.printTrace("Redo block not defined");
                result = CfgUtil.BYPASS;
            }
            else
            {
                boolean ansYesRedo = true;

                if (_redo.shouldAsk())
                {
                    ansYesRedo = Ui.confirm(Msgs.getMsg("m59") + " " +
                        _title + "?", true);
                }

                if (ansYesRedo)
                {
                    Log.println("Processing Redo Steps");
                    
                    Vector actions = _redo.getRedoSteps();
                    Exec updateAction[] = new Exec[actions.size()];
                    actions.copyInto(updateAction);

                    try
                    {
                        Config.executeActions(updateAction);
                        result = 0;
                    }
                    catch (AbortComponentException ace)
                    {
                        // component aborted
                        result = CfgUtil.BYPASS;
                    }
                }
                else
                {
                    Log.printTrace("Reconfiguration bypassed");
                    result = CfgUtil.BYPASS;
                }
            }
        }

        return result;    
    }

    /**
     * The file is rewritten encrypted, not appended, only when the dictionary reports a change or
     * force is set. Its presence is what processReConfig treats as a previously processed screen.
     */
    public void saveScreenVars(boolean force)
    {
        if (CfgDictionary.hasAnythingChanged() || force)
        {
            String screenFile = CfgUtil.getConfigedDir() + File.separator
                                         + getID();

            OutFile screenOut = new OutFile(OpSys.osToString(OpSys.ALL),screenFile, true);
            screenOut.setAppend("no");
            screenOut.setFormat(getFormatVars());
            screenOut.execute();
            // A write failure is shown to the user but not thrown, so the caller continues.
            if (screenOut.hasError())
            {
                Ui.inform(Msgs.getMsg("t6"), screenOut.getErrorMsg());
            }
        }
    }

    /**
     * Removing the file makes the next processReConfig treat this screen as new.
     */
    public void deleteScreenVars()
    {
        String screenFilePath = CfgUtil.getConfigedDir() + File.separator + getID();
        File screenFile = new File(screenFilePath);

        if (screenFile.exists())
        {        
            screenFile.delete();
        }
    }
}
