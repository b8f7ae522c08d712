/*
 * Defines one dictionary variable at execute time: both the name and the value are expanded
 * through CfgDictionary first, then stored with addVar, and the step always returns 0.
 */
package com.sybase.configurator.components;

import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;

// Really a poor man's uses for the ability to assign
// variable content.
public class DefineVar extends Exec {
	public static final String NOERR = "";

	private String _varName; 
	private String _varValue; 
	private String _errCode = NOERR;

	public DefineVar(String VarName, String VarValue) {
		_varName = VarName;
		_varValue = VarValue;
	}

	public boolean hasError() {
		return (_errCode.length() != 0);
	}

	public String getErrorMsg() {
		if (_errCode.length() == 0)
			return (NOERR);
		return (Msgs.getMsg(_errCode));
	}

	public byte execute() {
		// Expanding the name too lets a variable's name itself be built from other variables.
		String varName = CfgDictionary.expand(_varName); 
		String varValue = CfgDictionary.expand(_varValue); 

		// Reset so hasError reports false after each run.
		_errCode = NOERR;

		Log.printTrace("DefineVar defining variable "+varName+" = "+varValue);
		CfgDictionary.addVar(varName, varValue);

		return(0);
	}
}
