/*
 * Asks the user for a target directory in a modal dialog with a text field, an OK button and a
 * cancel button. getTargetDir shows the dialog and, since it is modal, returns only after
 * actionPerformed has disposed it, so targetDir then holds the accepted text and getDirection the
 * chosen step. An entry failing CfgUtil.isDirOK gets a message through Ui.inform and leaves the
 * dialog open; cancel is handed to Ui.confirmCancel and also leaves it open.
 */
package com.sybase.configurator.ui;

import com.sybase.configurator.Config;
import com.sybase.configurator.utils.CfgUtil;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GuiSybDir extends JDialog implements ActionListener, FocusListener {
    private String targetDir = null;
    private JTextField textField = null;
    private JButton defaultButton = null;
    private byte direction;

    public GuiSybDir(JFrame frame, String message, String defDir) {
	// Modal, so show() in getTargetDir blocks until dispose() is called or the dialog is hidden.
	super(frame,true);
	targetDir = defDir;
	setTitle(Msgs.getMsg("t7"));
	// The outermost container is a panel with a BorderLayout
	JPanel p = new JPanel();
	p.setLayout(new BorderLayout());

	// The top contains a bold message
	JLabel lab = new JLabel(message, JLabel.CENTER);
	Font f = lab.getFont();
	lab.setFont(new Font(f.getName(),Font.BOLD,18));
	p.add(lab, BorderLayout.NORTH);

	// The center contains a blank, text area and another blank
	JPanel textP = new JPanel();
	textP.add(new JLabel("  "));
	// Pre-filled with the default directory, which getTargetDir returns unchanged if the dialog is
	// closed without any entry being submitted.
	textField = new JTextField(targetDir, 30);
	textField.setEditable(true);
	textField.addActionListener(this);
	textP.add(textField);
	textP.add(new JLabel("  "));
	p.add(textP,BorderLayout.CENTER);

	// The bottom contains two buttons
	JPanel buttonP = new JPanel();
	JButton okButton = new JButton(Msgs.getMsg("b3"));
	okButton.setActionCommand("next");
	okButton.addActionListener(this);
	buttonP.add(okButton);
	// Enter anywhere in the dialog fires the OK button, so it takes the same "next" path as a
	// click.
	this.getRootPane().setDefaultButton(okButton);
	defaultButton = okButton;
	buttonP.add(new JLabel("   "));
	JButton cancelButton = new JButton(Msgs.getMsg("b1"));
	cancelButton.setActionCommand("cancel");
	cancelButton.addActionListener(this);
	buttonP.add(cancelButton);
	this.addFocusListener(this);
	p.add(buttonP, BorderLayout.SOUTH);
	this.getContentPane().add(p);
	this.pack();
	this.setLocation(frame.getLocation().x + 100,frame.getLocation().y + 100);
    }

    // implement the actionPerformed method
    public void actionPerformed(ActionEvent event) {
	if (event.getSource() == textField) {
	    // targetDir is set before validation, so a rejected entry stays there if the dialog is
	    // later closed without a valid one.
	    targetDir = textField.getText();
	    // check for valid directory
	    if (!CfgUtil.isDirOK(targetDir)) {
		Ui.inform(Msgs.getMsg("t6"),Msgs.getMsg("m7"));
		return;
	    }
	    // next
	    direction = CfgUtil.NEXT;
	}

	if (event.getActionCommand().equals("next")) {
	    targetDir = textField.getText();
	    // check for valid directory
	    if (!CfgUtil.isDirOK(targetDir)) {
		Ui.inform(Msgs.getMsg("t6"),Msgs.getMsg("m7"));
		return;
	    }
	    // next
	    direction = CfgUtil.NEXT;
	} else if (event.getActionCommand().equals("back")) {
	    // back
	    direction = CfgUtil.BACK;
	} else if (event.getActionCommand().equals("cancel")) {
	    // Returns without disposing, so the dialog stays up if confirmCancel comes back.
	    Ui.confirmCancel();
	    return;
	}
	dispose();
    }


    public void focusGained(FocusEvent e) {
	// Whenever the dialog itself gains focus, focus is passed on to the OK button.
	if (defaultButton != null)
	    defaultButton.requestFocus();
    }
    public void focusLost(FocusEvent e) {
    }


    public String getTargetDir() {
	// Blocks here until the modal dialog is disposed or hidden.
	show();
	return targetDir;
    }

    /**
     * Meaningful only after getTargetDir returns; before a "next" or "back" it is still the byte
     * default 0.
     */
    public byte getDirection() {
	return direction;
    }


    /**
     * Stand-alone run that initializes messages, builds a frame, asks for a directory and logs the
     * answer.
     */
    public static void main(String[] args) {
	Msgs.init();
	JFrame frame = new JFrame();
	new Gui(frame);
	GuiSybDir d = new GuiSybDir(frame,Msgs.getMsg("m8"),"c:\\sybase");
	String maindir = d.getTargetDir();
	Log.println("Answer: " + maindir);
	Config.exit(0);
    }
}
