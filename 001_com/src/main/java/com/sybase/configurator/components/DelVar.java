/*
 * Removes one variable from CfgDictionary; the name is expanded first, so a name held in another
 * variable can be removed, and execute always returns 0.
 */
package com.sybase.configurator.components;

import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;

public class DelVar extends Exec {
	public static final String VARSEPARATOR = "=";
	public static final String NOERR = "";

	private String _varName;
	private String _errCode = NOERR;

	public DelVar(String dictName) {
		_varName = dictName;
	}

	public boolean hasError() {
		return (_errCode.length() != 0);
	}

	public String getErrorMsg() {
		if (_errCode.length() == 0)
			return (NOERR);
		return (Msgs.getMsg(_errCode));
	}

	// Remove the named variable from the current dictionary.
	public byte execute() {
		String varName = CfgDictionary.expand(_varName);
		// Reset so hasError reports false after each run.
		_errCode = NOERR;

		Log.printTrace("Removing variable "+varName);
		CfgDictionary.removeVar(varName);

		return(0);
	}
}
