/*
 * Removes ComponentBridge instances of the local host from the repository held by CfgRequest,
 * chosen either by one URI or by a class type. execute picks the mode, and both modes first
 * refresh the host's bridge cache through CfgRequest.getBridges, expand the requested value
 * through CfgDictionary, then call deleteInstance on the repository. A bridge that matches nothing
 * is reported to the user as a warning, while any other failure aborts through Ui.informAbort.
 */
package com.sybase.configurator.components;

import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.BridgeNotFoundException;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;
import com.sybase.configurator.utils.NoReposException;
import com.sybase.management.WBEM.CIM.CIMObjectPath;
import com.sybase.management.WBEM.repository.CIMRepository;
import com.sybase.management.agent.ComponentBridge;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is used to delete a ComponentBridge object from 
 * the repository indicated by the current CfgRequest.
 */
public class DelBridge extends Exec {
	private String _URI; 
	private String _type; 
	private String _errCode;

	public DelBridge(String Type, String URI) {
		_type = Type;
        _URI = URI;
		_errCode = "";
	}

	public boolean hasError() {
		return (_errCode.length() != 0);
	}

	public String getErrorMsg() {
		if (_errCode.length() == 0)
			return ("");
		return (Msgs.getMsg(_errCode));
	}

	public byte execute() {
		try {
            // A URI takes precedence: when both are given, the type is not used.
            if (_URI != null) {
                deleteByURI();
            } else if (_type != null) {
                deleteByType();
            } else {
                Log.println("No bridges specified for delete");
            }
        } catch(NoReposException nre) { 
			// TODO: Should be handled at a higher level
		} catch(BridgeNotFoundException bne) { 
			// A missing bridge is only a warning: the step still returns 0 and the run continues.
			Log.println("WARNING: requested Bridge not found: "+
					"TYPE = "+_type+
					" URI = "+_URI);
			Ui.inform(Msgs.getMsg("t14"), bne.getMessage());
        } catch(Exception e) { 
			Log.println("FATAL ERROR: "+
					"TYPE = "+_type+
					" URI = "+_URI+
					" Msg = "+e.getMessage());
			Ui.informAbort(Msgs.getMsg("t5"), e.getMessage()); 
        }

		return(0);
	}

	/* -------------------
	 * Delete using the URI value of the bridge.
	 * ------------------- */
	private void deleteByURI()  throws Exception {
		deleteByURI(_URI);
	}

	private void deleteByURI(String URI)  throws Exception {
		// The bridge cache is keyed by URI.
		Hashtable bridges = CfgRequest.getBridges();
		CIMRepository repos = CfgRequest.getRepository();
		ComponentBridge curBridge;

		String rmURI = CfgDictionary.expand(URI);
		Log.printTrace("Deleting component bridge by URI = '"+rmURI+"'");
		// The expanded URI must match the bridge name used as the cache key exactly, since
		// Hashtable string keys are case-sensitive; no match raises BridgeNotFoundException.
		curBridge = (ComponentBridge)bridges.get(rmURI);

		if (curBridge != null) {
			try {
				Log.printTrace("Removing component '"+rmURI+"'");
				// Create Object Path
				CIMObjectPath objPath = new CIMObjectPath(rmURI);
				repos.deleteInstance(objPath);
			} catch (Exception e) {
				// TODO: Need to log
				throw e;
			}
		} else {
			throw new BridgeNotFoundException();
		}
	}

	/* -------------------
	 * Delete each bridge of this host whose class is the type.
	 * ------------------- */
	private void deleteByType() throws Exception {
		Hashtable bridges = CfgRequest.getBridges();
		CIMRepository repos = CfgRequest.getRepository();
		ComponentBridge curBridge;

		int count=0;
		String rmType = CfgDictionary.expand(_type);
		Log.printTrace("Deleting component bridges by TYPE = '"+rmType+"'");
		// Deletions go to the repository, not to this Hashtable, so enumerating it while deleting
		// is unaffected; every bridge whose ClassName equals the expanded type is removed.
		Enumeration bridgeEnum = bridges.elements();
		while (bridgeEnum.hasMoreElements()) {
			curBridge = (ComponentBridge)bridgeEnum.nextElement();
			if (rmType.equals(curBridge.getProperty("ClassName"))) {
				Log.printTrace("Removing component '"+curBridge.getName()+"'");
				repos.deleteInstance(new CIMObjectPath(curBridge.getName()));
				count++;
			}
		}
		// count stays 0 when no bridge matched, which execute reports as a not-found warning.
		if (count == 0) {
			throw new BridgeNotFoundException();
		}
	}	

}
