package com.sybase.configurator.ui;

import com.sybase.configurator.components.CfgDictionary;
import com.sybase.configurator.components.Screen;
import com.sybase.configurator.components.ScreenVar;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;
import com.sybase.configurator.utils.OpSys;

import java.util.Enumeration;

/**
 * This is a display class for NoGUI. It just loads the variable and checks the
 * values. There is no display involved.
 */
public class NoGuiDisplay implements Display {
    // Getter object to retrieve enumeration over variables
    Enumeration _vars;
    /**
     * A second enumeration is kept because an Enumeration can be walked only once; checkExistVar
     * uses it up.
     */
    Enumeration _vars_check;

    // Constructor - takes the Screen object that contains the variables
    public NoGuiDisplay(Screen screen) {
	// Get the enumeration
	_vars = screen.getVars();
	_vars_check = screen.getVars();
    }

    /**
     * Nothing is read from a screen; 0 is the same next direction returned by getDirection.
     */
    public byte readScreen() {
	return 0;
    }

    public boolean mustDisplay() {
	return false;
    }

    public byte getDirection() {
	return 0;
    }

    public void loadVars() {
	checkExistVar();
    }


    /**
     * checkExistVar will check the variable for Type and Length Correctness
     */
    public void checkExistVar() {
	// errB is never reset, so after the first error every further character also aborts.
	String errMessage = "";
	boolean errB = false;
	while (_vars_check.hasMoreElements()) {
	    ScreenVar sVar = (ScreenVar)_vars_check.nextElement();
	    // Variables without an existing value are not checked.
	    String existValue = CfgDictionary.query(sVar.getName());
	    if (existValue == null)
		continue;
	    // Values longer than the declared length abort the whole configuration.
	    if (existValue.length() > sVar.getLength()) {
		Log.println("Invalid variable " + sVar.getName() + " = " +
			    existValue + " does not match <var> attribute length.");
		Ui.informAbort(Msgs.getMsg("t5"),Msgs.getMsg("m55"));
	    }
	    byte varType = sVar.getType();
	    for(int j=0;j< existValue.length();j++){
		// Types not listed in this switch accept any characters.
		switch(varType){
		    // file and path types
		    case ScreenVar.FILE:
		    case ScreenVar.EXISTFILE:
			if (!isFile(existValue.charAt(j))) {
			    errMessage = Msgs.getMsg("m20");
			    errB = true;
			}
			break;
		    // alpha type
		    case ScreenVar.ALPHA:
			if (!isAlpha(existValue.charAt(j))) {
			    errMessage = Msgs.getMsg("m12");
			    errB = true;
			}
			break;
		    // hex type
		    case ScreenVar.HEX:
			if (!isHex(existValue.charAt(j))) {
			    errMessage = Msgs.getMsg("m21");
			    errB = true;
			}
			break;
		    // numeric type
		    case ScreenVar.NUMERIC:
			if (!isNumeric(existValue.charAt(j))) {
			    errMessage = Msgs.getMsg("m13");
			    errB = true;
			}
			break;
		    // server name type
		    case ScreenVar.SERVERNAME:
			if (!isSvrName(existValue.charAt(j))) {
			    errMessage = existValue + " Contains invalid servername characters";
			    errB = true;
			} else if (j == 0) {
			    // Server name must start with a letter
			    String charStartSvrName = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
			    // The first character must be a letter, so a name like 1abc fails even though it
			    // contains only valid characters.
			    if (charStartSvrName.indexOf(existValue.charAt(j)) == -1) {
				errMessage = existValue + " Contains invalid servername characters.";
				errB = true;
			    }
			}
		}
		
		if (errB) {
		    Log.println("Invalid variable type ");
		    Ui.informAbort(Msgs.getMsg("t5"),errMessage);
		}
	    }
	}
    }
    private boolean isAlpha (char c)
    {
	// Letters and whitespace are both accepted, so "New York" passes.
	if (!Character.isLetter(c) && !Character.isWhitespace(c))
	    return false;
	else
	    return true;
    }
    private boolean isFile (char c)
    {
	// The semicolon is rejected only when verifyOS(OpSys.UNIX) is true; otherwise every character is
	// accepted.
	if (OpSys.verifyOS(OpSys.UNIX) && c == ';')
	    return false;
	else
	    return true;
    }
    private boolean isNumeric (char c)
    {
	return Character.isDigit (c);
    }
    private boolean isHex (char c)
    {
	String charHexAll = "abcdefABCDEF1234567890";
	return charHexAll.indexOf(c) != -1;
    }
    private boolean isSvrName (char c)
    {
	String charSvrNameAll ="1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";
	return charSvrNameAll.indexOf(c) != -1;
    }
}
