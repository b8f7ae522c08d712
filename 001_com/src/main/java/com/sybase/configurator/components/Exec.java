/*
 * Abstract base for every configuration step: subclasses supply execute, hasError and getErrorMsg,
 * while this class stores the step's user message and its run conditions. setIfDef, setIfEq and
 * setIfInstalled parse the condition text into fields, and shouldExec passes all of them to
 * CfgUtil.shouldExec to decide whether the step runs.
 */
package com.sybase.configurator.components;

import com.sybase.configurator.utils.AbortComponentException;
import com.sybase.configurator.utils.CfgUtil;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;

/* Exec Class - base executable component within
	a configuration.
*/
public abstract class Exec {
	private String msg;

	private boolean ifNDef = false;
	private boolean ifNEQ = false;
	private String ifDef = null;
	private String ifEqVar = null;
	private String ifEqData = null;
	private String ifInstalled = null;
	private String type = "unknown";

	public Exec() {
		super();
	}

	public abstract byte execute() throws AbortComponentException;
	public abstract boolean hasError();
	public abstract String getErrorMsg();

    // Each executable step has an associated message that the 
    // end-user is shown during execution. 
	public void setMessage(String imsg) {
		// A null or empty message falls back to the text of message m23, so after setMessage has
		// been called getMsg returns that text instead of null.
		if (imsg == null || !(imsg.length() > 0))
			this.msg = Msgs.getMsg("m23");
		else 
			this.msg = imsg;
	}

	public String getMsg() {
		return (this.msg);
	}

    // Looks for IF statement defining conditional execution
	public void setIfEq(String data) {
        int idxOp = -1;
		int opLen = 0;

		if (data == null) {
			ifEqVar = null;
			ifEqData = null;
			return;
		} else if (data.length() == 0) {
			ifEqVar = null;
			ifEqData = null;
			return;
		} 

		// "!=" takes precedence over "="
		idxOp = data.indexOf("!=");
        // Example: "A!=b" gives idxOp 1 and opLen 2, so ifEqVar is "A", ifEqData is "b" and ifNEQ
        // is true; checking "!=" first matters because that text also contains "=", which would
        // leave "A!" as the name.
        if (idxOp >= 0) {
			ifNEQ = true;
			opLen = 2;
       } else {
			idxOp = data.indexOf("=");
			if (idxOp >= 0) {
				ifNEQ = false;
				opLen = 1;
			}
		}

		if (idxOp >= 0) {
			try {
				ifEqVar = data.substring(0, idxOp).trim();
				ifEqData = data.substring(idxOp + opLen).trim();
				Log.printTrace("IFEQ set "+
					"Var = '"+ifEqVar+"' "+
					"Value = '"+ifEqData+"'"+
					" NOT = "+ifNEQ);
			} 
        	catch(ArrayIndexOutOfBoundsException e) {
				ifEqVar = null;
				ifEqData = null;
				Log.println("ERROR IFEQ '"+data+"' ignored - invalid format"); 
			}
        
		} else {
			Log.println("ERROR IFEQ '"+data+"' ignored - invalid format"); 
		}
	}

	public void setIfDef(String var) {
		if (var != null) {
			var = var.trim();
			if (var.length() == 0)
				var = null;
			else if (var.startsWith("!")) {
				ifNDef = true;
				try {
					var = var.substring("!".length()).trim();
				} catch(ArrayIndexOutOfBoundsException e) {
					Log.println("ERROR IFDEF '"+var+"' ignored - invalid format"); 
					var = null;
					ifNDef = false;
				}
			}
		} 

		ifDef = var;
	}

	public void setIfInstalled(String data) {
		if (data == null) {
			ifInstalled = null;
			return;
		} else if (data.length() == 0) {
			ifInstalled = null;
			return;
		} 
		ifInstalled = data;
	}

    // Determines if the current Exec object is enabled/disabled
    // within the request based on settings specified within the
    // configuration.
	public boolean shouldExec() {
		return(CfgUtil.shouldExec(ifDef, ifEqVar, ifEqData, 
					ifNDef, ifNEQ, ifInstalled));
	}

	/**
	 * Subclasses set a short type tag here, such as "filein" in InFile; otherwise getClassType
	 * returns "unknown".
	 */
	protected void setClassType(String type) {
		this.type = type;
	}

	public String getClassType() {
		return (this.type);
	}

	public String stringify() {
		return ("");
	}
}
