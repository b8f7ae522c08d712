/*
 * Implements Ui for runs without a display: the constructor installs the instance as Ui.thisUi, so
 * the static Ui helpers route here. Messages go to standard output, input requests yield an empty
 * string, confirmations are refused, and abort or cancel requests stop the running process through
 * CfgCommand.terminateProc and exit with status 1 or 0. Progress, status and backdrop calls do
 * nothing, and getFrameI returns null.
 */
package com.sybase.configurator.ui;

import com.sybase.configurator.Config;
import com.sybase.configurator.command.CfgCommand;
import com.sybase.configurator.components.CfgDictionary;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;

import javax.swing.JFrame;

public class NoGui extends Ui {
    
    public NoGui() {
	thisUi = this;
    }

    public void dropBackdrop() {
    }

    public void informI(String title, String message) {
	System.out.println(title + " - " + message);
    }

    public void informAbortI(String title, String message) {
	// Ui.inform prints the message through the installed instance before it is logged and the
	// process ends with status 1.
	Ui.inform(title, message);
	Log.println("Configuration aborted - " + message);
	CfgCommand.terminateProc();
	Config.exit(1);
    }

    public String getInputI(String title, String message) {
	return "";
    }

    // Confirmation is never given without a user interface
    public boolean confirmI(String message, boolean focusYes) {
	return false;
    }

    // abortXmlError
    public void abortXmlError(String error) {
	Ui.informAbort("",
		       Msgs.getMsg("m2") + "\n\n" + error + "\n\n" +
		       Msgs.getMsg("m3"));
    }

    // confirmCancel
    public void confirmCancelI() {
	// Cancelling never asks; the running process is stopped and the program exits with status 0.
	CfgCommand.terminateProc();
	Config.exit(0);
    }

    public void displayProgress(int max) {
    }

    public void updateProgress(String message, int current) {

    }

    public void dropProgress() {
    }

    public String getBaseDirectory() {
	// The base directory comes only from the SYBASE dictionary entry; a missing entry aborts
	// through Ui.informAbort.
	String answer = CfgDictionary.query("SYBASE");
	if (answer == null)
	    Ui.informAbort("",Msgs.getMsg("m9"));

	return answer;
    }

    public byte getDirection() {
	// always next
	return 0;
    }

    public JFrame getFrameI() {
	// never display ui
	return null;
    }

    public void showStatusI(String message) {
    }

    public void changeStatusMsgI(String message) {
    }

    public void dropStatusI() {
    }

    public void hideStatusI() {
    }

    public void displayStatusI() {
    }

    public void updateStatusI() {
    }

    /**
     * Constructs the instance, waits five seconds and drops the backdrop, which does nothing here,
     * before exiting.
     */
    public static void main(String[] args) {
	System.out.println("Displaying the backdrop...");
	Ui ui = new NoGui();
	try {
	    System.out.println("Sleeping for 5 seconds...");
	    Thread.sleep(5000);
	} catch (Exception e) {
	    System.out.println("Interrupted sleep");
	}
	System.out.println("Dropping the backdrop....");
	ui.dropBackdrop();
	System.out.println("Exiting!");
	Config.exit(0);
    }
    
}
