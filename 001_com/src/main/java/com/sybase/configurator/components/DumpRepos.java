package com.sybase.configurator.components;

import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;
import com.sybase.configurator.utils.NoReposException;
import com.sybase.management.WBEM.CIM.CIMObjectPath;
import com.sybase.management.WBEM.CIM.CIMProperty;
import com.sybase.management.WBEM.CIM.CIMValue;
import com.sybase.management.WBEM.repository.CIMRepository;
import com.sybase.management.agent.ComponentBridge;

import java.io.FileWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class is used to dump the ComponentBridge information
 * from the repository to a flat file.
 */
public class DumpRepos extends Exec {
	public static final String NOERR = "";

	private String _fileName;
	private String _hostName;
	private String _errCode;

	public DumpRepos(String FileName, String hostName) {
		_fileName = FileName;
		_hostName = hostName;
		_errCode = NOERR;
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
		String fileName = CfgDictionary.expand(_fileName);
		String hostName = CfgDictionary.expand(_hostName);
		Writer fileWriter=null;
		Enumeration bridgeEnum=null;
		ComponentBridge curBridge;
		_errCode = NOERR;

		try {
			CIMRepository repos = CfgRequest.getRepository();
			// Create element list representing the requested host
			CIMObjectPath filter = null;
			Vector kVals = new Vector();

			kVals.addElement(
				new CIMProperty("SystemName", 
				new CIMValue(
					 hostName.toLowerCase()
				)));
	
			filter = new CIMObjectPath("Syb_Service", kVals);
	
			Log.printTrace("Loading Existing ComponentBridges for dumping");
			bridgeEnum = repos.enumInstances(filter, true, false);
		} catch(NoReposException nre) { 
			// Nothing to see here, move along - can't
			// report what isn't there.
			Log.printTrace("Ignoring <dumprepos> - no repository defined");
			// Clearing the enumeration skips the file write entirely, so no output file is created
			// when the repository is missing.
			bridgeEnum=null;
		} catch(Exception e) { 
			// If we have an issue finding all of the agents, report
			// the issue but continue on to the next step.
			// TODO: replace with a message file
			Log.println("Error retrieving existing bridges on host: "+
						hostName+" - "+e.getMessage()); 
			bridgeEnum=null;
		}

		if (bridgeEnum != null) {	
			// One line per bridge: its URI, then its properties
			StringBuffer buf = new StringBuffer("");
			int count=0;

			while (bridgeEnum.hasMoreElements()) {
				curBridge = (ComponentBridge)bridgeEnum.nextElement();
				buf.append(curBridge.getName());
				Iterator props = new TreeMap(curBridge.getProperties()).entrySet().iterator();
				while (props.hasNext()) {
					buf.append(" ").append(props.next());
				}
				buf.append("\n");
				count++;
			}
			Log.printTrace(count+" agents loaded");

			try {
				Ui.updateStatus();
				// Opened with append false, which truncates any existing file.
				fileWriter = new java.io.FileWriter(fileName, false);
				Ui.updateStatus();
				fileWriter.write(buf.toString(), 0, buf.length());
				Ui.updateStatus();
			} catch(Exception e) {
				Log.println("ERROR: DumpRepos i/o error for '"+fileName+"\n"+e.getMessage());
				// The error code is set here, but the step still returns 0.
				_errCode = "m18";
			} finally {
				if (fileWriter != null) {
					try {
						Ui.updateStatus();
						fileWriter.close();
					} catch(Exception e) {
						// quietly ignore
					}
				}
			}

		}

		return(0);
	}
}
