/*
 * Loads name=value lines from a file, either into CfgDictionary when run as a step or into a
 * Properties object through getAsProps. Both paths expand the file name, check that the file
 * exists, open it through getReader, which decrypts the whole file with CryptUtil when encryption
 * is on, and split each line at its first "=". Failures are kept as message keys in errCode, m16
 * for a missing file and m17 for a read error, which hasError and getErrorMsg then report.
 */
package com.sybase.configurator.components;

import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;
import com.sybase.configurator.utils.OpSys;
import com.sybase.management.utils.CryptUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.util.Properties;

public class InFile extends Exec {
	public final static String VARSEPARATOR = "=";
	public final static String NOERR = "";
	public final static String YES = "yes";
	public final static String NO = "no";

	private String osName;
	private String fileName;
	private String errCode;
	private boolean _encrypt = false;

	public InFile(String osName, String fileName, boolean encrypt) {
		setOSName(osName);
		setFileName(fileName);
		this.errCode = NOERR;
		setClassType("filein");
		_encrypt = encrypt;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setOSName(String osName) {
        // An OS name that OpSys rejects is only logged and leaves osName unchanged, which is null
        // for a new object.
        if (OpSys.validateOS(osName)) {
			this.osName = osName;
        }
		else
			Log.println("Invalid OS specified for InFile ("+osName+") - request ignored");
	}

	public void setEncrypt(String value) {
		// Matching is case-insensitive, so "YES" or "No" work; any other value, null included,
		// turns encryption off.
		if (YES.equalsIgnoreCase(value))
			_encrypt = true;
		else if (NO.equalsIgnoreCase(value))
			_encrypt = false;
		else {
			Log.println("Invalid ENCRYPT value received ("+value+") - NO assumed ");
			_encrypt = false;
		}
	}

	public boolean hasError() {
		return (this.errCode.length() != 0);
	}

	public String getErrorMsg() {
		if (this.errCode.length() == 0)
			return (NOERR);
		return (Msgs.getMsg(this.errCode));
	}

	private BufferedReader getReader(String fileName, 
					File inFile) throws Exception {
		BufferedReader rtn=null;

		// Encrypted text is read into memory and wrapped in a StringReader, so both branches hand
		// back the same reader type to the line loop.
		if (_encrypt) {
			String fileTxt = CryptUtil.readFile(fileName);
			rtn = new BufferedReader(new StringReader(fileTxt));
		} else {
			rtn = new BufferedReader(new FileReader(inFile));
		}

		return (rtn);
	}

	public byte execute() {
		BufferedReader fileReader = null;
		String loopLine;
		String fName = CfgDictionary.expand(this.fileName);
		File inFile;
		int delim;
		String var;
		String val;

		this.errCode = NOERR;

		inFile = new File(fName);
		// A missing file sets m16 and skips reading, so the dictionary is left unchanged.
		if (inFile.exists() != true) {
			Log.println("ERROR: Filein file '"+inFile.getAbsolutePath()+
						"' does not exist");
						this.errCode = "m16";
		} else {
			try {
				fileReader = getReader(fName, inFile);
		        	while ((loopLine = fileReader.readLine()) != null) {
					Ui.updateStatus();

					// Look for the variable separator within the line
					// and treat the content to the left as a variable
					// name and the content to the right as the value.
					delim = loopLine.indexOf(VARSEPARATOR);
					// Example: "port = 5000" gives delim 5, name "port" and value "5000"; "a=b=c"
					// splits at the first "=", giving name "a" and value "b=c".
					if (delim == -1) {
						Log.println("Invalid infile line '"+loopLine+"' ignored");
					} else {
						var = loopLine.substring(0, delim).trim(); 
						val = loopLine.substring(delim+1).trim(); 
						// add to the current dictionary
						Log.printTrace("Loaded variable '"+var+"' = '"+
								(_encrypt ? "********" : val)+"'");
						CfgDictionary.addVar(var, val);
					}
        		}
			} catch(Exception e) {
				// Any read or decrypt failure stops the loop, so variables from lines already read
				// stay in the dictionary while errCode becomes m17.
				Log.println("ERROR: Filein file i/o error for '"+this.fileName+
							"\n"+e.getMessage());
				this.errCode = "m17";
			} finally {
				if (fileReader != null)
					try { fileReader.close(); } 
					catch(Exception e) { }
			}
		}

		return (0);
	}

	public Properties getAsProps() {
		BufferedReader fileReader = null;
		String loopLine;
		String fName = CfgDictionary.expand(this.fileName);
			File inFile;
		int delim;
		String var;
		String val;
		// Unlike execute, this fills only the returned Properties, where a repeated name keeps the
		// value of its last line.
		Properties props = new Properties();

		this.errCode = NOERR;

		inFile = new File(fName);
		if (inFile.exists() != true) {
			Log.println("ERROR: Filein file '"+inFile.getAbsolutePath()+
						"' does not exist");
						this.errCode = "m16";
		} else {
			try {
				fileReader = getReader(fName, inFile);
		        	while ((loopLine = fileReader.readLine()) != null) {
					Ui.updateStatus();

					// Look for the variable separator within the line
					// and treat the content to the left as a variable
					// name and the content to the right as the value.
					delim = loopLine.indexOf(VARSEPARATOR);
					if (delim == -1) {
						Log.println("Invalid infile line '"+loopLine+"' ignored");
					} else {
						var = loopLine.substring(0, delim).trim(); 
						val = loopLine.substring(delim+1).trim(); 
						// add to the returned properties
						Log.printTrace("Loaded variable '"+var+"' = '"+
								(_encrypt ? "********" : val)+"' to properties");
						props.setProperty(var, val);
					}
        		}
			} catch(Exception e) {
				Log.println("ERROR: Filein file i/o error for '"+this.fileName+
							"\n"+e.getMessage());
				this.errCode = "m17";
			} finally {
				if (fileReader != null)
					try { fileReader.close(); } 
					catch(Exception e) { }
			}
		}

		// On a missing or unreadable file the returned Properties holds only lines read before the
		// failure, possibly none, and errCode tells the caller which case occurred.
		return (props);
	}
}
