package com.sybase.configurator.components;

import com.sybase.configurator.ui.Ui;
import com.sybase.configurator.utils.CfgUtil;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;
import com.sybase.configurator.utils.NoReposException;
import com.sybase.management.WBEM.CIM.CIMInstance;
import com.sybase.management.WBEM.CIM.CIMObjectPath;
import com.sybase.management.WBEM.CIM.CIMProperty;
import com.sybase.management.WBEM.CIM.CIMValue;
import com.sybase.management.WBEM.repository.CIMRepository;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class contains all of the structures required to manage a Configuration Request.
 */
public class CfgRequest {
    private CfgMaster	_master = null;
    private Exec[]		_steps;
    private Vector		_screens = new Vector();

    // Repository information
    private static CIMRepository _repos=null;
	// Cache of the bridges loaded for the local host, by URI
	private static Hashtable _bridges=new Hashtable();

	/**
	 * The vector's elements are copied into a new array, so later changes to the vector do not
	 * alter the steps already set.
	 */
	public void setExecSteps(Vector steps) {
		_steps = new Exec[steps.size()];
		steps.copyInto(_steps);
	}

	public Exec[] getExecSteps() {
		return(_steps);
	}

	public void addScreen(Screen scr) {
		if (scr != null) {
			_screens.addElement(scr);
		}
	}

	public CfgMaster getMaster() {
		return(_master);
	}

	public void addMaster(CfgMaster master) {
		_master = master;
	}

    // Use the Master object to determine whether or not a step
    // within a request should be executed. If it doesn't pass
    // whatever tests have been configured then that step will
    // not be executed.
	public boolean shouldExec() {
		// Throws NullPointerException if no master has been added yet.
		return (_master.shouldExec());
	}

	/**
	 * Returns the first screen whose id matches, or null when none does; later duplicates are
	 * never reached.
	 */
	public Screen getScreenByID(String ID) {
		Screen curObj = null;
		Screen scrObj = null;
		Enumeration screenEnum = _screens.elements();

		while (screenEnum.hasMoreElements()) {
			curObj = (Screen)screenEnum.nextElement();
			if (curObj.idEquals(ID)) {
				scrObj = curObj;
				break;
			}
		}

		return (scrObj);	
	}

	public void sanitize() {
		Object loopObj;
		Vector screens = new Vector();
		ScreenItem scrItem;
		Screen scrObj;

		// Execution continues past this call if informAbort returns, and the next line would then
		// fail on the null master.
		if (_master == null) {
			Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m10"));
		}

		// Match up the screen objects we listed within the steps element 
		// of the main object with the specific Screen object and store
		// in a cached list used during execution.
		Enumeration steps = _master.getSteps();
		while (steps.hasMoreElements()) {
			loopObj = steps.nextElement();
			// Non-screen steps are kept in their original position so the executed order matches
			// the master's step order.
			if (!(loopObj instanceof ScreenItem)) {
				Log.printTrace("Ignoring non-screen object");
				screens.addElement(loopObj);
			} else {
				scrItem = (ScreenItem)loopObj;
				scrObj = getScreenByID(scrItem.getScreenId());
				// A screen reference with no matching screen aborts; if the abort returns, a null
				// is stored as that step.
				if (scrObj == null) {
					Log.printTrace("Cannot locate screen id "+scrItem.getScreenId());
					Ui.informAbort(Msgs.getMsg("t5"), Msgs.getMsg("m11"));
				}
				Log.printTrace("Saving a screen object");
				screens.addElement(scrObj);
			}
		}

		// Replaces any previously set steps with the resolved list.
		setExecSteps(screens);
	}

	public static void setRepository(CIMRepository repos) {
		_repos = repos;
	}

	public static CIMRepository getRepository() throws NoReposException {
		if (_repos == null) throw new NoReposException();
		return (_repos);
	}

	// Load all of the current bridges for the host into
	// a cache that can be leveraged by all the other 
	// methods within this class
	private static void loadBridges() throws NoReposException {
		try {
			CIMRepository repos = getRepository();
			String curHost = CfgUtil.getHostName();
			Log.printTrace("Loading Existing ComponentBridges for "+curHost);

			CIMObjectPath filter = null;
			Vector kVals = new Vector();
			Enumeration objEnum;

			kVals.addElement(
				new CIMProperty("SystemName", 
					new CIMValue(
						curHost.toLowerCase()
								)
								));
			filter = new CIMObjectPath("Syb_Service", kVals);
			Log.printTrace("Loading Existing ComponentBridges for dumping");

			objEnum = 
				repos.enumInstances(filter, true, false);

			while (objEnum.hasMoreElements()) {
				CIMInstance bridge = (CIMInstance) objEnum.nextElement();
				_bridges.put(bridge.getName(), bridge);
			}

			Log.printTrace(_bridges.size()+" agents loaded");
	
		} catch(NoReposException n) {
			throw n;
		} catch(Exception e) { 
			String msg = e.getMessage()+"\n"+Msgs.getMsg("m46");
			Log.printTrace("Error retrieving existing bridges: "+e.getMessage());
			Ui.informAbort(Msgs.getMsg("t5"), msg); 
		}
	}

	public static Hashtable getBridges() throws NoReposException {
		// Reloads on every call, so a bridge deleted earlier in the run is gone.
		_bridges.clear();
		loadBridges();
		return (_bridges);
	}

}
