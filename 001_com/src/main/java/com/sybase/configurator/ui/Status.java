package com.sybase.configurator.ui;

import com.sybase.configurator.Config;
import com.sybase.configurator.utils.Msgs;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 *
 *  The Status class displays an interactive dialog to show that
 *  something is in progress.  It uses a animating/spinning character
 *  to show activity with an optional text message.  The clients can change
 *  the text message as needed. The status dialog must be explicitly dismissed
 *  with the drop method.
 */
public class Status extends JDialog implements  Runnable {
    private JLabel message;
    private JPanel panel;
    private JLabel display;
    private String newText;
    private int index = 0;
    private String newChar;
    private boolean _suspend = false;

    /**
     * Frames of the spinner, cycled in this order.
     */
    private static final String[] CHARS = {"|","/","-","\\"};

    public Status(JFrame frame, String message, boolean visible) {
	super(frame, false);
	this.setTitle(Msgs.getMsg("t11"));
	JPanel prog = new JPanel();
	prog.setLayout(new GridLayout(0,1));
	// Create the message label with the given text
	this.message = new JLabel(message, SwingConstants.CENTER);
	prog.add(this.message);
	// Create a panel holding the spinning character
	panel = new JPanel();
	display = new JLabel(CHARS[index], SwingConstants.CENTER);
	Font f = display.getFont();
	display.setFont(new Font(f.getName(),Font.BOLD,24));
	panel.add(display);
	prog.add(panel);
	prog.setPreferredSize(new Dimension(300,150));
	getContentPane().add(prog);
	setLocation(frame.getLocation().x + 100,frame.getLocation().y + 100);
	// The dialog is shown only when the visible flag is set.
	setVisible(visible);
	pack();
	if (visible)
	    show();
    }

    public void resetMessage(String message) {
	this.message.setText(message);
    }

    public void run() {
	// Each update moves one frame, e.g. from | to /.
	index = (index + 1) % CHARS.length;
	newChar = CHARS[index];
	display.setText(newChar);
    }
    
    public void updateStatus() {
	// While hidden no repaint is queued, so the spinner stays still.
	if (!_suspend) {
	    SwingUtilities.invokeLater(this);
	}
    }

    public void hideStatus() {
	// The flag is set before hiding so updateStatus stops queuing updates for an invisible dialog.
	_suspend = true;
	setVisible(false);
    }

    public void showStatus() {
	_suspend = false;
	setVisible(true);
    }

    public void drop() {
	dispose();
    }

    public static void main(String[] args) {
	JFrame f = new JFrame();
	Status s = new Status(f, "Test Message", true);
	s.resetMessage("Message 1");
	for (int i = 0; i < 100; i++) {
	    s.updateStatus();
	    try {
		Thread.sleep(500);
	    } catch (Exception ignored) {
	    }
	    if (i == 33) {
		s.resetMessage("new Message 2");
	    }
	    if (i == 10) {
		s.hideStatus();
	    }
	    if (i == 20) {
		s.showStatus();
	    }
	}
	Config.exit(0);
    } 
}
