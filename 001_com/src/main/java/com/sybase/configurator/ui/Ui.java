package com.sybase.configurator.ui;

import javax.swing.JFrame;

/*! \class Ui
    This Ui class defines interfaces for interacting and getting
    feedback from the user. The methods are statically added 
    and must be implemented based upon the current user interface.
*/

public abstract class Ui {

    // The active user interface
    public static Ui thisUi = null;

    // Abstract methods that must be implemented!
    public abstract void dropBackdrop();
    public abstract void informI(String title, String message );
    public abstract void informAbortI(String title, String error);
    public abstract String getInputI(String title, String msg);
    public abstract boolean confirmI(String msg, boolean focusYes);
    public abstract void abortXmlError(String error);
    public abstract void confirmCancelI();
    public abstract String getBaseDirectory();
    public abstract byte getDirection(); 
    public abstract void displayProgress(int max);    
    public abstract void updateProgress(String msg, int value);
    public abstract void dropProgress();
    public abstract JFrame getFrameI();
    public abstract void showStatusI(String msg);
    public abstract void dropStatusI();
    public abstract void hideStatusI();
    public abstract void displayStatusI();
    public abstract void changeStatusMsgI(String msg);
    public abstract void updateStatusI();

    /**
     * inform presents the message to the user through the
     * active user interface.
     */
    public static void inform(String title, String message) {
	if (thisUi != null) {
	    thisUi.informI(title, message);
	} 
    }
    public static void informAbort(String title, String message) {
	if (thisUi != null) {
	    // The status dialog is hidden first so it does not stay on top of the abort message.
	    thisUi.hideStatusI();
	    thisUi.informAbortI(title,message);
	}
    }
    // getInput asks for a single input value with the given title and prompt.
    // It returns the value entered, or "" when there is no user interface
    public static String getInput(String title, String prompt) {
	// The empty answer stands when no interface is active.
	String answer = "";
	if (thisUi != null) {
	    answer = thisUi.getInputI(title,prompt);
	}
	return answer;
    }

    // Ask for confirmation; without a user interface focusYes is returned
    public static boolean confirm(String message, boolean focusYes) {
	// With no active interface the caller's preferred default is the answer.
	boolean answer = focusYes;
	if (thisUi != null) {
	    answer = thisUi.confirmI(message,focusYes);
	}
	return answer;
    }
    // confirmCancel
    public static void confirmCancel() {
	if (thisUi != null) {
	    thisUi.confirmCancelI();
	}
    }

    /**
     * Returns the parent frame for dialog windows.  It
     * can be null.
     */
    public static JFrame getFrame() {
	// Stays null when there is no interface; callers creating dialogs must handle a null parent.
	JFrame parent = null;
	if (thisUi != null) {
	    parent = thisUi.getFrameI();
	}
	return parent;
    }
    
    /**
     * showStatus displays a animating dialog with an optional message
     */
    public static void showStatus(String msg) {
	if (thisUi != null) {
	    thisUi.showStatusI(msg);
	}
    }

    /**
     * changeStatusMsg will change the text of the active status dialog
     */
    public static void changeStatusMsg(String newMsg) {
	if (thisUi != null) {
	    thisUi.changeStatusMsgI(newMsg);
	}
    }


    /**
     * dropStatus dismisses the status dialog
     */
    public static void dropStatus() {
	if (thisUi != null) {
	    thisUi.dropStatusI();
	}
    }

    /**
     * hideStatus suspends the Status Dialog
     */
    public static void hideStatus() {
	if (thisUi != null) {
	    thisUi.hideStatusI();
	}
    }

    /**
     * displayStatus shows the status dialog again, after hideStatus.
     */
    public static void displayStatus() {
	if (thisUi != null) {
	    thisUi.displayStatusI();
	}
    }


    /**
     * updateStatus will update the spinning character image in the
     * dialog.
     */
    public static void updateStatus() {
	if (thisUi != null) {
	    thisUi.updateStatusI();
	}
    }

}
