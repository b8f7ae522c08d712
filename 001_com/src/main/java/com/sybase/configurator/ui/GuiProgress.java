package com.sybase.configurator.ui;

import com.sybase.configurator.utils.Msgs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 *
 *  The Progress class displays a dialog to show the
 *  progress of Sybase Configurator.  It takes the total
 *  maximum amount of work as a constructor.  On each update,
 *  it uses the passed units of work to determine the percentage
 *  done.
 */
public class GuiProgress extends JDialog implements ActionListener, Runnable {
    private boolean cancel = false;
    // Variable for progressBar and panel
    JProgressBar progressBar;
    JPanel panel;
    // Status message
    JLabel message;
    // New Values for progress bar and message
    String newText;
    int newValue;
    // Total number of units
    int totalWork;

    public GuiProgress(JFrame frame, int totalWork) {
	// Non-modal so the caller keeps working while the dialog shows progress.
	super(frame, false);
	this.totalWork = totalWork;
	// Set the title
	this.setTitle(Msgs.getMsg("t8"));
	JPanel prog = new JPanel();
	prog.setLayout(new GridLayout(0,1));
	// Create the message panel and initialize to blank
	message = new JLabel(" ", SwingConstants.CENTER);
	prog.add(message);
	// Create the progress bar and set the border
	progressBar = new JProgressBar();
	progressBar.setBorder(BorderFactory.createEtchedBorder());
	progressBar.setStringPainted(true);
	progressBar.setBorderPainted(true);
	progressBar.setForeground(Color.red);
	// Create a panel holding the progress bar
	panel = new JPanel();
	panel.add(progressBar);
	prog.add(panel);
	prog.setPreferredSize(new Dimension(300,150));
	getContentPane().add(prog);
	setLocation(frame.getLocation().x + 100,frame.getLocation().y + 100);
	pack();
	show();
    }

    public void updateProgress(String text, int progress) {
	// Integer percentage of totalWork; e.g. 45 of 150 units gives 4500/150 = 30. A totalWork of
	// zero throws ArithmeticException, and a large progress can overflow the multiply by 100.
	int percentDone = (progress * 100) / totalWork;
	// Skipping unchanged percentages keeps the event queue from filling with identical repaints,
	// but the text is then not updated either until the percentage moves.
	if (percentDone == newValue) {
	    return;
	}
	newText = text;
	newValue = percentDone;
	// Swing components must be touched on the event thread, so run() applies newText and newValue
	// there; a later call may overwrite them before run() executes.
	SwingUtilities.invokeLater(this);
	Thread.yield();
    }

    /**
     * Runs on the event dispatch thread and shows whatever values were stored most recently.
     */
    public void run() {
	message.setText(newText);
	progressBar.setValue(newValue);
    }

    public void drop() {
	dispose();
    }

    /**
     * Only records the request in the cancel flag; nothing here stops the work.
     */
    public void actionPerformed(ActionEvent event) {
	if (event.getActionCommand().equals("cancel")) {
	    cancel = true;
	}
    }
}
