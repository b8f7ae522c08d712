/*
 * Deletes one file whose name is expanded through CfgDictionary at execute time; a missing file is
 * only logged and a failed delete is shown to the user, and in each case execute returns 0 with no
 * error code set.
 */
package com.sybase.configurator.components;

import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;

import java.io.File;

public class DelFile extends Exec {
	public static final String VARSEPARATOR = "=";
	public static final String NOERR = "";

	private String _fileName;
	private String _errCode = NOERR;

	public DelFile(String fileName) {
		_fileName = fileName;
	}

	public void setFileName(String name) {
		_fileName = name;
	}

	public boolean hasError() {
		return (_errCode.length() != 0);
	}

	public String getErrorMsg() {
		if (_errCode.length() == 0)
			return (NOERR);
		return (Msgs.getMsg(_errCode));
	}

	// Delete the specified file if it exists.
	public byte execute() {
		String fileName = CfgDictionary.expand(_fileName);
		File outFile = new File(fileName);
		_errCode = NOERR;

		Log.println("Deleting file "+fileName);
		// exists is checked first so a missing file is logged rather than treated as a failed
		// delete.
		if (outFile.exists() != true) {
			Log.println("Cannot delete "+fileName+" - doesn't exist");
		} else {
			try {
				// A delete that fails without throwing is reported as one that throws.
				if (!outFile.delete())
					throw new Exception("the file was not deleted");
			} catch (Throwable t) {
				// Any throwable here, including a false return from delete, is shown as a message
				// but does not stop the run.
				Ui.inform(Msgs.getMsg("t6"), Msgs.getMsg("m67"));
				Log.println("Error deleting "+fileName+" - "+t.getMessage());
			}

		}


		return(0);
	}
}
