package com.sybase.configurator.ui;

import com.sybase.configurator.Config;
import com.sybase.configurator.command.CfgCommand;
import com.sybase.configurator.components.CfgDictionary;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 *** The Swing implementation of the UI.  Messages, input requests and
 *** confirmations are shown as modal JOptionPane dialogues; status and
 *** progress windows are kept as members of this object.
 **/
public class Gui extends Ui
{
    /**
     * The progress bar to use
     */
    private GuiProgress _progress;

    /**
     * Used to specify if this class is displaying anything.
     */
    private boolean _display = true;
    
    /**
     * The app's main frame, set in the constructor
     */
    private JFrame _jframe;

    /**
     * A background image used to draw the back-drop.
     */
    private Image _backImage;

    /**
     * The direction selected
     */
    private byte _direction;
    
    /**
     * The status window currently shown, if any
     */
    private Status _stat = null;

    /**
     * The standard size of a dialogue
     */
    public static Dimension standardDimension = new Dimension(500, 400);

    /**
     * Constructor -- set a frame to be the underlying instance, set the
     * UI singleton to this object.  If the passed-in frame is null,
     * create a background, set it to the frame and show it.
     */
    public Gui(JFrame jframe)
    {
        _jframe = jframe;
        // The Ui singleton is set before the Background is made, since the Background keeps this
        // Gui as its owner.
        Ui.thisUi = this;
        
        // If a JFrame wasn't passed in, put up a background.
        if  (_jframe == null)
            _jframe = new Background(this);

        // Initialize the default toolkit
        Toolkit.getDefaultToolkit();

        // See if we need to show the background
        if  (jframe == null)
            _jframe.show();
    }

    /**
     * Wait until the background has been painted.  Exits if it isn't
     * painted within 240 tries of half a second each.
     */
    public void waitForInit()
    {
        // Only the backdrop built in the constructor sets _initialized. A frame from the caller is
        // taken as ready.
        if  (!(_jframe instanceof Background))
            return;

        Background background = (Background)_jframe;
        int tries = 0;
        while  (!background._initialized)
        {
            try
            {
                Log.printTrace("Waiting for background to paint");
                Thread.sleep(500);
            }
            catch  (Exception e)
            {
            }

            // 240 tries at 500 ms each allow about 120 seconds before the process exits with
            // status 1.
            if  (++tries == 240)
            {
                Log.println("Unable to initialize backdrop");
                Log.println(Msgs.getMsg("m50"));
                System.exit(1);
            }
        }
    }

    /**
     * In case someone wants the background to remain in memory, allow
     * them to drop it.
     */
    public void dropBackdrop()
    {
        _jframe.dispose();
    }

    /**
     * A simple extension of JFrame, except that it overrides the basic
     * paint method and turns on image observation.
     */
    private static class Background extends JFrame implements ImageObserver
    {
        /**
         * Set once the backdrop has been painted
         */
        public volatile boolean _initialized;

        /**
         * Access to instance-level data of the enclosing class
         */
        private final Gui gui;

        /**
         * Create the background for the given Gui.
         */
        private Background(Gui gui)
        {
            // Save off the enclosing class's instance
            this.gui = gui;

            // Not initialized by default
            _initialized = false;
        }

        /**
         * Tile the background image over the frame and mark the backdrop
         * as painted.
         *
         * @param g a graphics object to draw on.
         */
        public void paint(Graphics g)
        {
            // With no image there is nothing to tile, and the backdrop counts as painted.
            if  (gui._backImage == null)
            {
                _initialized = true;
                return;
            }
            
            int width = getSize().width;
            int height = getSize().height;
            
            // The image is tiled in steps of its own size. Before its size is known, getHeight and
            // getWidth return -1, so the steps would go the wrong way. The image is expected to be
            // loaded by the time it is drawn.
            for  (int y=0; y < height;
                  y += gui._backImage.getHeight(this))
            {
                for  (int x=0; x < width;
                      x += gui._backImage.getWidth(this))
                {
                    g.drawImage(gui._backImage, x, y, this);
                }
            }

            // The backdrop has been painted...
            _initialized = true;
        }

        /**
         * The image may not be ready when it's first drawn, so repaint
         * once all of it has been loaded.
         */
        public boolean imageUpdate(Image image,
                                   int infoflags,
                                   int x, int y,
                                   int width, int height)
        {
            // Returning false on ABORT or ERROR stops further updates for an image that can't
            // load.
            if  ((infoflags & (ABORT | ERROR)) != 0)
                return false;
            else
            {
                // If all bits are set, repaint
                if  ((infoflags & ALLBITS) != 0)
                {
                    // The repaint once ALLBITS arrives is what finally lets paint set
                    // _initialized.
                    repaint();

                    // No more updates needed
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * A routine to post a message requiring user acknowledgement,
     * usually means calling a Swing JOptionPane#showMessageDialog().
     *
     * @param title the title to display at the top.
     * @param message the message to display in the screen.
     */
    public void informI(String title, String message)
    {
        JOptionPane.showMessageDialog( _jframe,
                                       message,
                                       title,
                                       JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Display a message, but abort after a user presses the ok button.
     * This is pretty much just an information dialogue.
     *
     * @param title the title to display
     * @param message the message to display
     */
    public void informAbortI(String title, String message)
    {
        JOptionPane.showMessageDialog( _jframe,
                message,
                title,
                JOptionPane.ERROR_MESSAGE);
        Log.println("Configuration aborted - "+message);
        // A fresh Throwable is used only to log the call stack that led to the abort.
        Throwable t = new Throwable();
        t.printStackTrace();
        // The running command is stopped before the exit, with status 1 for an abort.
        CfgCommand.terminateProc();
        Config.exit(1);
    }

    /**
     * Get input from a user through a modal Swing JOptionPane.
     *
     * @param title the title to display at the top.
     * @param message the message to display in the screen.
     */
    public String getInputI(String title, String message)
    {
        // showInputDialog returns null on cancel or close, so the null is turned into "" and
        // callers never see null.
        String arg = JOptionPane.showInputDialog(_jframe,
                                           message,
                                           title,
                                           JOptionPane.QUESTION_MESSAGE);

        // Instantiate a null argument to a null string, return
        if  (arg == null)
            arg = "";

        return arg;
    }

    /**
     * Display a message to a user requiring a yes/no response, usually
     * means calling a Swing JOptionPane#showConfirmDialog.  This is
     * a modal dialogue.
     *
     * @param message the message to display to the user
     * @param okIsYes the value to return if the dialogue is closed
     * without pressing yes or no.
     *
     * @return true if yes is pressed, false if no is pressed
     */
    public boolean confirmI(String message, boolean okIsYes)
    {
        boolean isYes;

        // Popup the dialogue
        int result = JOptionPane.showConfirmDialog(_jframe,
                message,
                Msgs.getMsg("t2"),
                JOptionPane.YES_NO_OPTION);

        // Decide what to return (on user input)
        switch  (result)
        {
            // Only an explicit Yes or No is taken as the answer. Closing the dialogue returns
            // okIsYes.
            case  (JOptionPane.YES_OPTION):
                isYes = true;
                break;
            case  (JOptionPane.NO_OPTION):
                isYes = false;
                break;

            // on anything else, return the value passed in
            default:
                isYes = okIsYes; 
                break;
        }

        return isYes;
    }

    // Ask whether to go on after a severe XML error
    public void abortXmlError(String errorMsg)
    {
        // Put up a message telling users that a severe error in an XML file
        // has occurred and that they should determine if the configuration
        // should go on or be aborted
        String msgBuf = Msgs.getMsg("m2") + "\n\n" + errorMsg + "\n\n" +
                        Msgs.getMsg("m3");

        // Anything other than Yes, including closing the dialogue, ends the process with exit
        // status 0.
        switch  (JOptionPane.showConfirmDialog(
                _jframe,
                msgBuf,
                Msgs.getMsg("t3"),
                JOptionPane.YES_NO_OPTION))
        {
            // If we should continue
            case  (JOptionPane.YES_OPTION):
                break;
            // If we should abort
            default:
                CfgCommand.terminateProc();
                Config.exit(0);
        }
    }
    
    /**
     * Ask a user for confirmation on whether or not to cancel the
     * rest of the process, usually means calling a Swing JOptionPane.
     * If a user presses yes, call CfgCommand.terminateProc and Config.exit
     * with a 0 exit code.
     */
    public void confirmCancelI()
    {
        switch  (JOptionPane.showConfirmDialog(_jframe,
                Msgs.getMsg("m4"),
                Msgs.getMsg("t4"),
                JOptionPane.YES_NO_OPTION))
        {
            // If we should exit
            case  (JOptionPane.YES_OPTION):
                // A Yes here never returns, because Config.exit ends the process. Without it,
                // control would fall through into default.
                Log.println("Execution canceled");
                CfgCommand.terminateProc();
                Config.exit(0);
            // If we should continue
            default:
                break;
        }
    }

    /**
     * Show a progress bar with the given number of moves to go from
     * 0 to 100%.
     *
     * @param increments the number of moves to move from 0 to 100%.
     */
    public void displayProgress(int increments)
    {
        // Each call makes a new progress window and replaces the reference to any earlier one.
        _progress = new GuiProgress(_jframe, increments);
    }

    /**
     * Advance the progress bar and set its label to the message for the
     * given key.
     *
     * @param label a message key used to display text on the label
     * @param increments the size of this increment
     */
    public void updateProgress(String label, int increments)
    {
        // Get the message taken care of
        String msg = Msgs.getMsg(label);

        // displayProgress must be called first, or _progress is null here.
        _progress.updateProgress(msg, increments);
    }

    /**
     * Drop the progress bar by calling its dispose method.
     */
    public void dropProgress()
    {
        _progress.dispose();
        // The reference is cleared, so updateProgress after dropProgress needs a new
        // displayProgress.
        _progress = null;
    }

    /**
     * Ask the user where the installation is, starting with the current
     * value of SYBASE, and remember the direction chosen.
     */
    public String getBaseDirectory()
    {
        // Start with the current SYBASE setting
        String sybaseRoot = CfgDictionary.query("SYBASE");
        GuiSybDir gsd = new GuiSybDir(_jframe, Msgs.getMsg("m8"), sybaseRoot);

        // Get and return the target directory
        String target = gsd.getTargetDir();
        // The direction is saved so that getDirection can report it after the dialogue closes.
        _direction = gsd.getDirection();

        return target;
    }

    /**
     * Return the frame this instance uses, defaults to the constructor arg,
     * or the background frame.
     */
    public JFrame getFrameI()
    {
        return _jframe;
    }
     
    /**
     * Return the direction chosen by the user, if any.
     */
    public byte getDirection()
    {
        return _direction;
    }

    /**
     * Show a status window with the given message.
     *
     * @param msg the message to display
     */
    public void showStatusI(String msg)
    {
        // A new Status replaces the reference to any Status already shown.
        _stat = new Status(_jframe, msg, true);
    }
    
    /**
     * Given the current status object, change the message at the top.
     *
     * @param msg the new message
     */
    public void changeStatusMsgI(String msg)
    {
        if  (_stat != null)
            _stat.resetMessage(msg);
    }

    /**
     * Dispose of the current status object.
     */
    public void dropStatusI()
    {
        // _stat is not cleared here, so the hide, show and update calls below still act on a
        // dropped Status.
        if  (_stat != null)
            _stat.drop();
    }

    /**
     * Make the Status hidden, but still exist in memory.
     */
    public void hideStatusI()
    {
        if  (_stat != null)
            _stat.hideStatus();
    }

    /**
     * If the status object exists, redisplay it.
     */
    public void displayStatusI()
    {
        if  (_stat != null)
            _stat.showStatus();
    }

    /**
     * Update the current status object, if any.
     */
    public void updateStatusI()
    {
        if  (_stat != null)
            _stat.updateStatus();
    }

    /**
     * A simple main to test UI classes.
     *
     * @param args unused
     */
    public static void main(String [] args)
    {
        Log.println("Displaying the backdrop...");
        Ui ui = new Gui(null);

        // Wait a little
        try
        {
            Log.println("Sleeping for 5 seconds...");
            Thread.sleep(5 * 1000);
        }
        catch  (Exception e)
        {
            Log.println("Interrupted sleep");
        }

        Log.println("Dropping the backdrop....");
        ui.dropBackdrop();

        Log.println("Exiting!");
        Config.exit(0);
    }
}
