package com.sybase.configurator.ui;

import com.sybase.configurator.Config;
import com.sybase.configurator.components.CfgDictionary;
import com.sybase.configurator.components.ReposScreen;
import com.sybase.configurator.components.Screen;
import com.sybase.configurator.components.ScreenVar;
import com.sybase.configurator.utils.CfgUtil;
import com.sybase.configurator.utils.ConfigParser;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The GUI class to manage the display of the prompts for input.
 *
 */
public class GuiDisplay extends JDialog
        implements Display, ActionListener, FocusListener
{
    // Routine access action strings
    private static final String HELP = "help";
    /**
     * These strings are the action commands set on the buttons, and actionPerformed tells the
     * buttons apart by them.
     */
    private static final String BACK = "back";
    private static final String NEXT = "next";

    // A vector of the prompts
    private Vector prompts;

    /**
     * A simple class to keep track of visual components.
     *
     */
    private class Prompt
    {
        // The var which this prompt forms the UI for
        public String varname;

        // The ScreenVar type of the variable
        public byte type;

        // The entry component (a JTextField or JComboBox)
        public JComponent entry;
        
        // Should this prompt be displayed
        public boolean visible;

        // Should the variable append to an already-set variable
        public boolean append;

        // Used for password fields
        public boolean echo;

        // Should this variable be allowed to be NULL
        public boolean allownull;

        // Should this variable be prepended to an already-set variable
        public boolean prepend;

        /**
         * Create a Prompt for the actual UI
         */
        public Prompt(String varname, byte type)
        {
            this.varname = varname;
            this.type = type;

            // Set the rest as defaulted
            visible = true;
            // Visible and echo default to on, and empty input is refused unless allownull is later
            // set from the ScreenVar.
            echo = true;
            allownull = false;
        }

        /**
         * A small utility routine to get the text of this prompt
         */

        public String getText()
        {
            // JPasswordField is a subclass of JTextField, so password fields take this first
            // branch, and getText returns their typed text.
            if  (entry instanceof JTextField)
                return ((JTextField)entry).getText();
            else if  (entry instanceof JPasswordField)
                return ((JPasswordField)entry).getPassword().toString();
            else
                return (String)((JComboBox)entry).getSelectedItem();
        }
    }

    /**
     * The component which gets the focus when the dialogue gets it
     */
    private JComponent defaultField = null;

    /**
     * The default font in which to display labels
     */
    private Font font;

    /**
     * The direction selected (forward or back)
     */
    private byte direction = 0;

    /**
     * The help text for this object, if any
     */
    private String help;

    /**
     * The number of visible prompts on this screen.  If this is 0, then
     * it doesn't need to be displayed.
     */
    private int visibleCount;

    /**
     * Constructor just goes through and sets up the GUI components.  To build
     * it, we loop through the components passed in (a vector of variables
     * to prompt the user for).
     *
     * @param jframe the owner frame
     * @param screen the Screen object to use for displaying.
     */
    public GuiDisplay(javax.swing.JFrame jframe, Screen screen)
    {
        // Call the parent
        super(jframe, true);

        // Create the screen
        JPanel jpScreen = setupScreen(screen.getHelp(),
                                      screen.getTitle(),
                                      screen.getDescription(),
                                      screen.getVars());

        // And set up the instance for configurator
        if  (jframe != null)
        {
            // With no owner frame the panel is built but never added, so only the prompts and
            // their values get set up.
            getContentPane().add(jpScreen);
            pack();
            // The dialogue is placed 100 pixels right of and below the owner frame's corner.
            setLocation(  
                    jframe.getLocation().x + 100,
                    jframe.getLocation().y + 100);

            // Add a focus event so the default component gets focus
            addFocusListener(this);
        }
    }

    /**
     * A heavy-weight set-up routine.  It builds all of the nested panes into
     * a main panel, and returns the panel to the caller.
     *
     * @param helpText the help for this screen
     * @param title the title at the top of this screen
     * @param desc the instructions for this screen
     * @param varPrompts an enumeration of the ScreenVars to display
     *
     * @return A JPanel ready to display when its parent containers are
     * displayed.
     */
    private JPanel setupScreen(String helpText,
                               String title, String desc,
                               Enumeration varPrompts)
    {
        // Initialize the prompts vector for re-use.
        prompts = new Vector();
        // The count restarts at 0 here, and only prompts that are visible add to it. mustDisplay
        // depends on that count.
        visibleCount = 0;
        
        if  (helpText == null)
            help = "";
        else
            help = helpText.trim();

        // Put together the buttons and the prompts
        JPanel jpButtons = addButtons();

        // Set the title (if there is one)
        setTitle(title);

        // Now put the "rest" of the screen together
        JPanel bigPanel = new JPanel();
        bigPanel.setLayout(new BorderLayout());
        // setDesc must run before addInputPrompts, because it sets the font field that
        // addInputPrompts reads.
        JPanel jpDesc = setDesc(desc);
        JPanel jpPrompts = addInputPrompts(varPrompts);
        bigPanel.add(jpDesc, "North");
        bigPanel.add(jpPrompts, "Center");
        bigPanel.add(jpButtons, "South");

        // Return the big panel (sub-panels are bundled inside)
        return bigPanel;
    }
    
    /**
     * Render a new prompt: a label and an entry component for the variable.
     * Both are added to the panel only if the variable is visible.
     *
     * @param jpPrompt the panel to add the prompt to
     * @param font the font of the label
     * @param variable the variable to prompt for
     * @return the entry component
     */
    private JComponent newField(JPanel jpPrompt, Font font, ScreenVar variable)
    {
        String entered = "";

        // The max number of display chars
        int maxLength = variable.getLength();
        // maxLength only limits the display width to 30 columns. The FieldFilter still takes the
        // full variable length as the input limit.
        if  (maxLength > 30)
            maxLength = 30;

        FieldFilter filter = new FieldFilter(variable.getType(),
                                    variable.getLength());

        // Get the value of the selection if there is one
        String dictValue = CfgDictionary.query(variable.getName());
        Vector remoteCompats = CfgDictionary.queryRemote(variable.getName());

        // Get the defaults if there are any
        Vector defaults = variable.getDefaults();

        // Build the prompt
        JPanel jpLabel = new JPanel();
        jpLabel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        JPanel jpField = new JPanel();
        jpField.setLayout(new FlowLayout(FlowLayout.LEFT));

        // Render the label
        JLabel promptLabel = new JLabel(variable.getPrompt());
        promptLabel.setFont(font);
        promptLabel.setToolTipText(variable.getTip());

        // Declare a component here to get the label to work
        JComponent comp;

        // Create the thing which will visually represent this object
        // (type 7 is a choice among fixed values)
        if  (variable.getType() == ScreenVar.ONEOF)
            comp = buildOneOf(variable, dictValue, remoteCompats, defaults);
        else
            comp = buildStd(variable, dictValue, remoteCompats, defaults, filter);

        // Set the prompt as the label's source
        promptLabel.setLabelFor(comp);

        // Have we computed a variable as not to be displayed as in a prompt
        // by default?
        if  (variable.getVisible())
        {
            // A hidden prompt still gets its component and is still checked and saved. It just
            // isn't added to the panel.
            visibleCount++;
            jpLabel.add(promptLabel);
            jpField.add(comp);
            jpPrompt.add(jpLabel);
            jpPrompt.add(jpField);
        }
        return comp;
    }

    private JPanel setDesc(String d)
    {
        // Convert null descriptions to the empty string
        String desc;
        if  (d == null) desc = "";
        else desc = d;
        
        // The descr begins at char 0, but it might end up with some spaces
        // at the end which must be removed
        int descBegin = 0;
        int descEnd = desc.length();

        // The panel holding the description lines
        JPanel descPanel = new JPanel();
        // A GridLayout with 0 rows and 1 column grows by one row for each label, so there is one
        // line per description line.
        descPanel.setLayout(new GridLayout(0,1));

        // Add a little space
        JLabel emptyLabel = new JLabel(" ", JLabel.CENTER);
        descPanel.add(emptyLabel);

        // Work on description
        font = emptyLabel.getFont();
        Font bigFont = new Font(font.getName(), Font.BOLD, 18);

        // Loop through and add each line of the description
        int nl = desc.indexOf("\n");
        // Each text before a newline becomes a line, even an empty one. For example, "a\n\nb"
        // gives the lines "a", "" and then the final "b".
        while  (nl != -1)
        {
            // Pull out the substring
            String descSub = desc.substring(descBegin, nl).trim();

            // Set nl as the new descBegin, char after the newline
            descBegin = nl + 1;

            // Get set for the next one
            descEnd = desc.length();
            nl = desc.indexOf("\n", descBegin);

            // The substring fills in a centered label
            JLabel jlDesc = new JLabel(descSub, JLabel.CENTER);
            jlDesc.setFont(bigFont);

            descPanel.add(jlDesc);
        }

        // Take care of the last line
        String descSub = desc.substring(descBegin, descEnd).trim();
        // Trailing text that is empty after trimming adds no label, so a description ending in a
        // newline adds no blank line.
        if  (descSub.length() > 0)
        {
            JLabel jlDesc = new JLabel(descSub, JLabel.CENTER);
            jlDesc.setFont(bigFont);
            descPanel.add(jlDesc);
        }

        return descPanel;
    }
    
    /**
     * Pass the focus on to the default field.
     */
    public void focusGained(FocusEvent e)
    {
        if  (defaultField != null)
            defaultField.requestFocus();
    }
    public void focusLost(FocusEvent e) {}

    /**
     * Just set the screen visible.
     *
     * @return the direction of the screen (forward or back).  This is set by
     * the buttons invoked by the user (and their actionPerformed methods).
     */
    public byte readScreen()
    {
        // The dialogue is modal, so setVisible blocks until actionPerformed disposes it. Only then
        // is direction read.
        setVisible(true);
        return direction;
    }


    /**
     * Handle the buttons of this screen.
     */
    public void actionPerformed(ActionEvent ae)
    {
        int promptWithError = 0;
        // Back is 1 and Next is 0. No Back button is added to this screen, so this branch only
        // runs if one is given the BACK command elsewhere.
        if  (BACK.equals(ae.getActionCommand()))
            direction = CfgUtil.BACK;
        else if  (NEXT.equals(ae.getActionCommand()))
        {
            // Stay on the screen until all fields are valid
            if  (completed() == false)
                return;

            // Go forward and store the entered values
            direction = CfgUtil.NEXT;
            // The values are stored only after completed() has passed, and before the dialogue
            // closes.
            loadVars();
        }
        else if  (HELP.equals(ae.getActionCommand()))
        {
           // If we've found help for this screen, popup a box, else
           // just print something out
           if  (help.length() > 0)
               Ui.inform(Msgs.getMsg("b4"), help);
           else
               Ui.inform(Msgs.getMsg("b4"), "No help available");
           // Help returns early so the screen stays open.
           return;
        }
        else
        {
            Log.println(ae.getActionCommand() + " not yet implemented");
        }

        // Close the screen
        dispose();
    }

    public boolean mustDisplay()
    {
        return (visibleCount != 0);
    }

    /**
     * Just return the byte which should reflect a forward or back.
     */
    public byte getDirection()
    {
        return direction;
    }

    /**
     * Used to look at all fields in the screen and make sure that no one
     * has missed a field.
     *
     * @return true if all data is entered, false otherwise
     */
    private boolean completed()
    {
        Enumeration pe = prompts.elements();
        boolean reject = false;
        String msg = "";
        while  (pe.hasMoreElements())
        {
            GuiDisplay.Prompt prompt = (GuiDisplay.Prompt)pe.nextElement();
            
            // The checks use trimmed text, so a value of only spaces counts as empty. loadVars
            // still stores the untrimmed text.
            String entry = prompt.getText().trim();

            // Fail if the entry is empty
            if  (entry.length() <= 0 && prompt.allownull == false)
            {
                Log.println("Screen Incomplete - " + prompt.varname +
                                " not set");
                Toolkit.getDefaultToolkit().beep();
                Ui.inform(Msgs.getMsg("t6"), Msgs.getMsg("m14"));
                return false;
            }
            else if  (entry.length() > 0)
            {
                Log.printTrace("Text of entry is: "+entry);
                // A new file must not exist yet
                if  (prompt.type == ScreenVar.FILE)
                {
                    File f = new File(entry);
                    if  (f.exists())
                    {
                        reject = true;
                        Log.println("File " + entry + " already exists");
                        msg = entry + " " + Msgs.getMsg("m39");
                    }
                }
                // An old file must already exist
                else if  (prompt.type == ScreenVar.EXISTFILE)
                {
                    File f = new File(entry);
                    if  (f.exists() == false)
                    {
                        reject = true;
                        Log.println("File " + entry + " not exist");
                        msg = entry + " " + Msgs.getMsg("m40");
                    }
                }

                // Make sure server names start with a letter
                else if  (prompt.type == ScreenVar.SERVERNAME)
                {
                    if  (acceptSvrName(entry) == false)
                    {
                        reject = true;
                        msg = entry + " " + Msgs.getMsg("m41");
                    }
                }
            }

            if  (reject == true)
            {
                Toolkit.getDefaultToolkit().beep();
                Ui.inform(Msgs.getMsg("t9"), msg);
                reject = false;
                // The first failing prompt stops the check, so the user sees one error message at
                // a time.
                return false;
            }

        }
        return true;
    }

    /**
     * Verify that a name of a server begins with [A-Za-z]
     */
    private boolean acceptSvrName(String svrName)
    {
        String alpha="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // The caller only passes non-empty text, so charAt(0) always exists here.
        if  (alpha.indexOf(svrName.charAt(0)) != -1)
            return true;
        return false;
    }

    /**
     * Load the variables from the GUI into the <code>CfgDictionary</code> for
     * use by this or other objects.
     */
    public void loadVars()
    {
        // Store the values off into the CfgDictionary
        Enumeration en = prompts.elements();
        while  (en.hasMoreElements())
        {
            Prompt p = (Prompt)en.nextElement();
            String value = p.getText();
            // completed() has already refused empty required fields, so this abort only guards the
            // path where loadVars is called directly.
            if  ((value == null || value.length() == 0) && !p.allownull)
            {
                Log.println("ERROR - unable to evaluate "+p.varname);
                Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m25"));
            }
            if  (value == null)
                value = "";

            // Should the variable be prepended or appended
            if  (p.append)
                CfgDictionary.appendVar(p.varname, value);
            else if  (p.prepend)
                CfgDictionary.prependVar(p.varname, value);
            else
                CfgDictionary.addVar(p.varname, value);
        }
    }
    
    private JPanel addButtons()
    {
        JPanel buttons = new JPanel();

        JButton jb = new JButton(Msgs.getMsg("b3"));
        jb.setActionCommand(NEXT);
        jb.addActionListener(this);
        buttons.add(jb);

        JButton helpButton = new JButton(Msgs.getMsg("b4"));
        helpButton.setActionCommand(HELP);
        helpButton.addActionListener(this);
        buttons.add(helpButton);

        return buttons;
    }

    private JPanel addInputPrompts(Enumeration varPrompts)
    {
        // Create a bold font
        Font labelFont = new Font(font.getName(), Font.BOLD, 16);

        JPanel jpPrompts = new JPanel();
        jpPrompts.setLayout(new GridLayout(0,2));

        // Add a couple of blank lines
        jpPrompts.add(new JLabel(" "));
        jpPrompts.add(new JLabel(" "));

        // Add each individual prompt
        while  (varPrompts.hasMoreElements())
        {
            // Get the variable from the enumeration
            ScreenVar variable = (ScreenVar)varPrompts.nextElement();
            if  (variable.shouldDisplay())
            {
                // Create an individual GuiDisplay.Prompt
                Prompt newPrompt = new Prompt(
                        variable.getName(), variable.getType());

                // Build the entry component, filled in from any value
                // already in the CfgDictionary
                newPrompt.entry = newField(
                        jpPrompts, labelFont, variable);

                // Copy off some more state to this GuiDisplay.Prompt for later
                newPrompt.append = variable.getAppend();
                newPrompt.prepend = variable.getPrepend();
                newPrompt.echo = variable.getEcho();
                newPrompt.allownull = variable.getAllowNull();

                // Add this GuiDisplay.Prompt to our local Vector of same
                prompts.addElement(newPrompt);
            }
            else
                Log.println("Variable prompt '" + variable.getName() +
                        "' ignored");
        }


        // Add a couple of blank lines at the end too
        jpPrompts.add(new JLabel(" "));
        jpPrompts.add(new JLabel(" "));

        // Save the default field
        if  (prompts.size() > 0)
        {
            // The first prompt that passes shouldDisplay gets focus, even if it ends up hidden.
            Prompt p = (Prompt)prompts.elementAt(0);
            defaultField = p.entry;
        }

        return jpPrompts;
    }


    private JComponent buildOneOf(ScreenVar variable,
                               String dictValue, Vector remoteCompats,
                               Vector defaults)
    {
        // The max number of display chars
        int maxLength = variable.getLength();
        if  (maxLength > 30)
            maxLength = 30;

        // A value already in the dictionary comes first; otherwise the
        // remote compatibles merged with the defaults are offered, else
        // just the defaults.
        Vector comboVector = defaults;
        boolean editable = false;
        if  (dictValue != null)
        {
            // Hide the prompt unless it's forced
            if  (variable.getForcePrompt() == false)
            {
                // This clears the defaults Vector itself, since comboVector and defaults are the
                // same object. The variable's default list is changed along with it.
                comboVector.removeAllElements();
                variable.setVisible(false);
            }
            // The dictionary value goes first, so setSelectedIndex(0) selects it.
            comboVector.insertElementAt(dictValue, 0);
        }
        else if  (remoteCompats.size() > 0)
        {
            // Add the default values into the remoteCompat list
            Enumeration en = defaults.elements();
            while  (en.hasMoreElements())
            {
                Object value = en.nextElement();
                // Defaults are merged into the remote Vector in place and skip duplicates. With
                // remotes [a] and defaults [a,b], the list becomes [a,b].
                if  (remoteCompats.contains(value) == false)
                    remoteCompats.addElement(value);
            }

            comboVector = remoteCompats;
            variable.setForcePrompt("YES");
            variable.setVisible(true);
            editable = true;
        }
        else
            comboVector = defaults;

        // A oneof needs at least one choice
        if  (comboVector.size() == 0)
        {
            Log.println("No <default> tag defined for <var> tag " +
                    "of TYPE=\"oneof\" - "+variable.getName());
            // An empty list aborts here, before setSelectedIndex(0) on an empty combo box could
            // run.
            Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m57"));
        }
        
        // Make this component, but leave it editable only when there
        // are remote compatibles
        JComboBox ret = new JComboBox(comboVector);
        ret.setToolTipText(variable.getTip());
        // The box is made editable just while the first item is selected, then set to the computed
        // editable flag.
        ret.setEditable(true);
        ret.setSelectedIndex(0);
        ret.setEditable(editable);
        
        // And return the component
        return ret;
    }
    
    private JComponent buildStd(ScreenVar variable,
                             String dictValue, Vector remoteCompats,
                             Vector defaults, FieldFilter filter)
    {
        JTextField jtf = null;
        JComboBox jcb = null;

        Vector listVector = null;
        String textEntry = null;

        // The max number of display chars
        int maxLength = variable.getLength();
        // Only the display width is capped at 30. The filter keeps the real input limit.
        if  (maxLength > 30)
            maxLength = 30;
        
        // if  (this has something in the Dictionary)
        if  (dictValue != null)
        {
            // Do they want to hide a simple one
            if  (variable.getForcePrompt() == false)
                variable.setVisible(false);

            // Not much to do -- just use what's in the dictionary!
            textEntry = dictValue;
        }
        else if  (remoteCompats.size() > 0)
        {
            // Add the default values into the remoteCompat list
            Enumeration en = defaults.elements();
            while  (en.hasMoreElements())
            {
                Object value = en.nextElement();
                if  (remoteCompats.contains(value) == false)
                    remoteCompats.addElement(value);
            }
            
            // if  (there's just 1 RemoteCompatible)
            if  (remoteCompats.size() == 1)
            {
                // Set up this variable to show the remote compatible
                variable.setForcePrompt("YES");
                variable.setVisible(true);
                // A single merged value goes in a plain text field instead of a one-item list.
                textEntry = (String)remoteCompats.elementAt(0);
            }
            else
            {
                // Otherwise -- fill in a choice list from the remote compatibles
                variable.setForcePrompt("YES");
                variable.setVisible(true);
                listVector = remoteCompats;
            }
        }
        else if  (defaults.size() > 0)
        {
            // Use the first default as the text
            textEntry = (String)defaults.elementAt(0);
            
            // Hide it as needed
            if  (variable.getForcePrompt() == false)
                variable.setVisible(false);
        }
        else
            textEntry = "";

        // Declare the thing to return
        JComponent ret;

        // if  (we should have a TextField)
        if  (textEntry != null)
        {
            // Pull back the text, and pop it into a TextField
            String echoText = textEntry;
            if  (variable.getEcho() == true)
                jtf = new JTextField(filter, echoText, maxLength);
            else
                jtf = new JPasswordField(filter, echoText, maxLength);

            // Set the tool tip text and return
            jtf.setToolTipText(variable.getTip());
            // The caret is put at the end of the prefilled text.
            jtf.setCaretPosition(jtf.getText().length());
            ret = jtf;
        }
        else
        {
            // Offer the list of choices, the first one selected
            jcb = new JComboBox(listVector);
            jcb.setToolTipText(variable.getTip());
            jcb.setEditable(true);
            jcb.setSelectedIndex(0);

            // Return this combo box
            ret = jcb;
        }
        
        // And return the component
        return ret;
    }

    /**
     * Implement a main routine to take in a screen XML and display it.
     */
    public static void main(String [] args)
    {
        // Instantiate a UI which may be used
        Ui ui = new Gui(null);

        // if  (no screen file is given on the command line)
        if  (args.length != 1)
        {
            ReposScreen rs = new ReposScreen();
            GuiDisplay gd = new GuiDisplay(Ui.getFrame(), rs);
            byte b = gd.readScreen();
            Log.println("Direction is "+b);
            Config.exit(0);
        }

        // Make sure we print-out any messages
        Log.setLogToScreen(true);

        // Try to pull in the screen from the passed in file
        ConfigParser parser = new ConfigParser();
        Object obj = parser.parseFile(args[0]);
        Screen sc = null;
        // instanceof is already false for null, so the null test adds nothing.
        if  (obj == null || !(obj instanceof Screen))
        {
            Log.println("Invalid XML file - must be a screen definition " +
                        "XML");
            Config.exit(0);
        }

        // Cast the object appropriately
        sc = (Screen)obj;

        // Create a screen
        GuiDisplay gd = new GuiDisplay(Ui.getFrame(), sc);
        byte b = gd.readScreen();
        Log.println("Direction is "+b);
        Config.exit(0);
    }
}
