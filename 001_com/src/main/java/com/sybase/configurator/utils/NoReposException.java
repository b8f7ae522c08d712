package com.sybase.configurator.utils;

/**
* Exception raised when no repository is available
*/

public class NoReposException extends Exception {

	/**
	 * The message text is looked up under key m33, so it follows whatever Msgs returns for that
	 * key.
	 */
	public NoReposException() {
		super(Msgs.getMsg("m33"));
	}

}
