package com.sybase.sis.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.StandardWizardTreeIterator;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;
import com.sybase.sis.AWTMnemonicLibrary;
import com.sybase.sis.SISException;
import com.sybase.sis.cim.CIMObjects;
import com.sybase.sis.cim.InstallTree;
import com.sybase.sis.cim.ProductID;
import com.sybase.sis.lang.SISResourceGetter;
import com.sybase.sis.license.LicenseData;
import com.sybase.sis.license.NetLicenseInfo;
import com.sybase.sis.license.RawLicenseData;
import com.sybase.sis.license.Sysam;
import com.sybase.sis.wizardbean.ui.SwingChoiceComponent;
import com.sybase.sis.wizardbean.ui.UIConstants;
import com.sybase.sis.wizardbean.ui.license.AbstractLicensePanel;
import com.sybase.sis.wizardbean.ui.license.LicenseInfoPanel;
import com.sybase.sis.wizardbean.ui.license.NetManagerConnectionPanel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Panel;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JSeparator;

import org.apache.log4j.Category;

/**
 * Wizard panel that chooses between connecting to an existing SySAM license manager and entering
 * licenses for a local one. With no user interface (silent mode), execute applies the same choice
 * from the configured properties.
 */
public class SYSAMLicensePanel extends ExtendedWizardPanel implements ChoiceComponentListener {
	private static final Category LOG = Category.getInstance(SYSAMLicensePanel.class.getName());
	protected SwingChoiceComponent _licenseChoiceComponent = null;
	protected String _userChoice = null;
	protected Panel _swappablePanel = null;
	protected CardLayout _cardLayout = null;
	protected NetManagerConnectionPanel _netManPanel = null;
	protected LicenseInfoPanel _enterLicenseInfoPanel = null;
	protected Panel _subPanel = null;
	protected Sysam _sysamInst = null;
	private boolean _sysamInstalled = false;
	
	/** The host name or IP address of a SySAM manager.
	 * It is set from the user's entries when the panel is left.
	 * This value can be overridden with one from a property file through the setter 
	 * method 
	 */
	protected static String _managerHost = "";
	public static final String PROPERTY_MANAGER_HOST = "managerHost";
	
	/**
	 * The port number that is used by the manager.
	 * It is set from the user's entries when the panel is left.
	 * This value can be overridden with one from a property file through the setter 
	 * method 
	 */
	protected static String  _managerPort = "29722";
	public static final String PROPERTY_MANAGER_PORT = "managerPort";
	
	/** 
	 *  The install mode.<br>
	 *  
	 *  MODE_REMOTE_MANAGER: this mode is currently used for both conventional SySAM and
     *  remote manager installs.<br>
     *  
     * 	MODE_LOCAL_MANAGER: this mode is used when the SySAM server and license file 
     * 	are on the same machine.  Currently this mode is used for FLEXnet installs.
	 */
	protected int _installMode = MODE_REMOTE_MANAGER;
	public static final String PROPERTY_INSTALL_MODE = "installMode";
	public static final int MODE_REMOTE_MANAGER = 0;
	public static final int MODE_LOCAL_MANAGER = 1;
	
	/** 
	 * The absolute path of the location where SySAM is installed.
	 * Only relevant when the SySAM server is on the same machine 
	 * as the license file, such as FLEXnet installs.
	 */
	protected String _localSySAMLocation="";
	public static final String PROPERTY_LOCAL_SYSAM_LOCATION = "localSySAMLocation";
	
	/** Whether to install in lmgr mode or not.  Set according to the property file
	 *  unless running ad hoc.
	 */
	protected boolean _lmgrMode = false;
	public static final String PROPERTY_LMGR_MODE = "lmgrMode";
	
	/**
	 * These values serve as the labels for the choice component items.
	 */
	protected static String CHOICE_USE_LOCAL = null;
	protected static String CHOICE_USE_REMOTE = null;
	
	/** An array of raw licenses to be entered silently if the installer was
	 *  run in silent mode.          
	 */
	protected String[] _rawLicenses = {};
	public static final String PROPERTY_RAW_LICENSES = "rawLicenses";
	
	/** A flag that governs whether connection info should be read directly
	 *  from the SySAM license file.  If this flag is false connection information
	 *  will be determined by the host:port entries in the prop file.
	 */
	protected boolean _useConnectionInfoFromFile = true;
	public static final String PROPERTY_USE_CONN_INFO_FROM_FILE = "useConnectionInfoFromFile";
	
	public void execute(WizardBeanEvent event) {
		super.execute(event);
		if(event.getUserInterface() == null) {
			// The labels are looked up again inside initializeSySAM. They are set here first so
			// they exist before anything else reads them.
			CHOICE_USE_LOCAL = SISResourceGetter.getString("sysam_panel_install_new_choice");
			CHOICE_USE_REMOTE = SISResourceGetter.getString("sysam_panel_use_existing_choice");
			initializeSySAM();
			// This compares by reference, which works because initializeSySAM assigns _userChoice
			// the very String object held in CHOICE_USE_LOCAL. If that assignment ever used a
			// copy, silent mode would always take the remote branch.
			if (_userChoice == CHOICE_USE_LOCAL){
				addRawLicenses();
			}else {
				setupRemoteConnection();
			}
		}
	}
	
	protected void addRawLicenses() {
		Vector licenses = new Vector();
		LicenseData tmp;
		// A raw entry that cannot be parsed yields null. The validation loop below then treats
		// that null as invalid and aborts the install.
		for (int i = 0; i < _rawLicenses.length; i++) {
			tmp = RawLicenseData.getLicenseDataFromRaw(_rawLicenses[i]);
			licenses.addElement(tmp);
		}
		NetLicenseInfo ni = new NetLicenseInfo();
		try {
			ni.setPort(Integer.parseInt(getManagerPort()));
		} catch (NumberFormatException e) {
			// Falls back to the default manager port when the configured value is not an integer,
			// for example "" or "abc".
			ni.setPort(29722);
			LOG.error("Bad port specified for local SySAM. 29722 Used instead.",e);
		} 
		// The port must be stored before licenses are validated and added, because those checks
		// run against the updated net info.
		_sysamInst.updateNetInfo(ni);
		
		Enumeration licenseEnum = licenses.elements();
		Vector _licenses = new Vector();
		LicenseData ld;
		while (licenseEnum.hasMoreElements()){
			ld = (LicenseData)licenseEnum.nextElement();
			// Validation is all-or-nothing: every license is checked before any is written. One
			// bad or null entry exits the wizard, and the license file is left untouched.
			if (ld == null || !_sysamInst.validateLicense(ld)) {
				LOG.error("Invalid license entered during silent install. The installer has aborted.");
				_licenses.clear();
				super.getWizard().exit(0,SISResourceGetter.getString("silent_mode_license_validation_failure"));
				return;
			}
			_licenses.addElement(ld);
		}
		licenseEnum = _licenses.elements();
		while (licenseEnum.hasMoreElements()) {
			ld = (LicenseData)licenseEnum.nextElement();
			_sysamInst.addLicense(ld);
		}
	}
	
	protected void setupRemoteConnection() {
		NetLicenseInfo ni = new NetLicenseInfo();
		try {
			ni.setPort(Integer.parseInt(getManagerPort()));
			// Because the host is set after the port parse, a bad port skips setHost as well. The
			// connection then keeps only the default port and no host.
			ni.setHost(getManagerHost());			
		} catch (NumberFormatException e) {
			ni.setPort(29722);
			LOG.error("Bad port specified for local SySAM. 29722 Used instead.",e);
		} 
		_sysamInst.updateNetInfo(ni);
	}
	
	/**
	 * Initializes the license file. It searches the CIM for the location of
	 * where SySAM is installed. It also sets the default user choice choice and
	 * the choice item labels.
	 * 
	 */
	protected void initializeSySAM(){
		CHOICE_USE_LOCAL = SISResourceGetter.getString("sysam_panel_install_new_choice");
		CHOICE_USE_REMOTE = SISResourceGetter.getString("sysam_panel_use_existing_choice");

		// In lmgr mode the SySAM location comes from the property file, and the CIM is never
		// searched. A bad location is only logged, so _sysamInst can still be created with an
		// unusable path.
		if (_lmgrMode) {
			if (_localSySAMLocation != null) {
				_sysamInst = new Sysam(_localSySAMLocation);
				try {
					_sysamInst.makeLicFileName(_localSySAMLocation);
				} catch (SISException e) {
					LOG.error("Invalid SySAM install location set for lmgr.");
				}
			} else {
				LOG.error("SySAM install location for lmgr is null.");
			}
		} else {
			InstallTree tree	= InstallTree.getTree();
			CIMObjects cim	    = new CIMObjects(tree.getRepository());
			
			String syLoc 	= 	null;
			String syPath   = 	null;
	
			// search the CIM for SySAM.  It assumes it is installed in the local system.
			try {
				// Only the first SySAM element found on the local system is used. If none is
				// found, syPath stays null and SySAM is treated as not installed.
				Iterator sysElemIDs = cim.getLocalManagedSystemElementIDs(new ProductID("SySAM",""));
				if (sysElemIDs.hasNext()) {
					syLoc = (String) sysElemIDs.next();
					syPath = cim.getSetting(syLoc,"Path");
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null,SISResourceGetter.getString("sysam_panel_find_repository_error"));
				LOG.error("Unable to find installed SySAM location.", e);
				// A failed CIM lookup ends the wizard. The return prevents the code below from
				// running with _sysamInst unset.
				super.getWizard().exit(0,SISResourceGetter.getString("sysam_panel_find_repository_error"));
				return;
			}
			_sysamInstalled = syPath != null ? true : false;
			// Create Sysam instance with installed SySAM location.
			_sysamInst = new Sysam(syPath);
	
			// If SySAM is installed then ensure the license file exists and holds the package definitions.
			if (_sysamInstalled) {
				try {
					// Creates an empty license file when none exists, so that the net info and
					// package definitions below have a file to write into.
					File f = new File(_sysamInst.makeLicFileName(syPath));
					if (!f.exists()) {
						f.createNewFile();
					}
					_sysamInst.addNetInfo(new NetLicenseInfo());
				} catch (Exception e) {
					LOG.error("Unable to access SySAM license file.", e);
				}
	
				// The licenses here reflect what is being installed, not necessarily
				// what has been already installed.
				// Need to add package definition to the license file.
				WizardTree wtree = super.getWizard().getWizardTree();
				StandardWizardTreeIterator wtIt = new StandardWizardTreeIterator(wtree);
				WizardBean obj = wtIt.begin();
				// Skips the root bean that begin() returns, then walks every bean in the wizard
				// tree. Each PackageLicenseFile bean contributes its package definition resource.
				obj = wtIt.getNext(obj);
				while (!obj.equals(wtIt.end())) {
					if (obj instanceof PackageLicenseFile) {
						try {
							PackageLicenseFile tmp = (PackageLicenseFile) obj;
							String fileName = tmp.buildResourceName();
							URL resource = super.getResource(fileName);
							_sysamInst.addPkgDef(resource.openStream(),tmp.getPackageName(),tmp.getPackageVersion());
						} catch (IOException e) {
							LOG.error("Unable to add package definition to license file", e);
						}catch (SISException e){
							e.printStackTrace();
						}
					}
					obj = wtIt.getNext(obj);
				}
			}
		}
		// set default choice
		_userChoice = CHOICE_USE_REMOTE;
		// check to see if include local SySAM is selected
		if (_installMode == MODE_LOCAL_MANAGER) {
			_userChoice = CHOICE_USE_LOCAL;
		}
	}
	
	protected void initialize() {
		super.initialize();
		initializeSySAM();
		
		int defaultInstallMode = 0; 
		if(_installMode == MODE_LOCAL_MANAGER){
			defaultInstallMode = 1;
		}
		// Item order is {remote, local}, so index 0 is remote and index 1 is local.
		// defaultInstallMode therefore selects the item that matches the mode. The mnemonics 'u'
		// and 'i' follow the same order.
		_licenseChoiceComponent = new SwingChoiceComponent(new String[]{CHOICE_USE_REMOTE,CHOICE_USE_LOCAL}, 
														   0, 
														   new int[]{defaultInstallMode}, 
														   new char[]{'u','i'}, 
	  													   this, 
														   !isConsoleInteraction());
		_licenseChoiceComponent.addChoiceComponentListener(this);

		if (!isConsoleInteraction()) {
			_licenseChoiceComponent.setColorScheme(UIConstants.SYB_FOREGROUND_COLOR,UIConstants.SYB_BACKGROUND_COLOR);
		}
		_enterLicenseInfoPanel 			= new LicenseInfoPanel(this, _sysamInst);
		if (!isConsoleInteraction()) {
			_enterLicenseInfoPanel.initSwingComponents();
		}
		String mh = SYSAMLicensePanel.managerHost();
		String mp = SYSAMLicensePanel.managerPort();
		Vector niList = _sysamInst.getNetInfo();
		// Connection details read from the license file take precedence over the static host and
		// port. Only the first net info entry is used, so niList must not be empty when it is
		// non-null.
		if ((_useConnectionInfoFromFile) && (niList != null)) {  
			mp = Integer.toString(((NetLicenseInfo)niList.elementAt(0)).getPort());
			mh = ((NetLicenseInfo)niList.elementAt(0)).getHost();
		}  
		_netManPanel = new NetManagerConnectionPanel(mh, mp, this, _sysamInst);
 	
		_subPanel      				= new Panel();	
		if (!isConsoleInteraction()) {
			_subPanel.setLayout(new ColumnLayout(UIConstants.SYB_COLUMN_LAYOUT_SPACING));
		}
		if (!isConsoleInteraction()) {
			_subPanel.add(new JSeparator(JSeparator.HORIZONTAL), ColumnConstraints.createHorizontalFill());
		}
		_subPanel.add(_licenseChoiceComponent, ColumnConstraints.createHorizontalFill());

		
		if (!isConsoleInteraction()) {
			_swappablePanel 			= new Panel();
			_cardLayout 				= new CardLayout();
			_swappablePanel.setLayout(_cardLayout);	
			// The card names are the choice labels themselves, so choiceComponentStateChanged can
			// show a card directly by the selected item text.
			_swappablePanel.add(_netManPanel, CHOICE_USE_REMOTE);
			_swappablePanel.add(_enterLicenseInfoPanel, CHOICE_USE_LOCAL);
	
			if (_installMode == MODE_REMOTE_MANAGER) {
				_cardLayout.show(_swappablePanel, CHOICE_USE_REMOTE);
			} else {
				_cardLayout.show(_swappablePanel, CHOICE_USE_LOCAL);	
			}
			_subPanel.add(_swappablePanel, ColumnConstraints.createHorizontalFill());
		}

		super.getContentPane().add(_subPanel);
	}
	
	public boolean queryExit(final WizardBeanEvent event) {
		// Saves the entered host and port into the shared static fields, where other beans can
		// read them through managerHost() and managerPort().
		if (_userChoice.equals(CHOICE_USE_REMOTE)){
			if (super.isConsoleInteraction()) {
				_netManPanel.consoleInteraction();
			}
			SYSAMLicensePanel.putManagerHost(_netManPanel.getHost());
			SYSAMLicensePanel.putManagerPort(_netManPanel.getPort());
			
			// Licenses are written to the file only when a local SySAM install was found.
			if (_sysamInstalled) {
				_netManPanel.addLicensesToFile();
			}
		}else if (_userChoice.equals(CHOICE_USE_LOCAL)) {
			if (super.isConsoleInteraction()) {
				_enterLicenseInfoPanel.consoleInteraction();
			}
			try {
				if (!isConsoleInteraction()) {
					_enterLicenseInfoPanel.processForm();
				}
				_enterLicenseInfoPanel.addLicensesToFile();
				SYSAMLicensePanel.putManagerPort(_enterLicenseInfoPanel.getPort());
				// A local manager always runs on this machine, so the host is fixed and only the
				// port comes from the form.
				SYSAMLicensePanel.putManagerHost("localhost");
			} catch (NumberFormatException e) {
				if (!super.isConsoleInteraction()) {
					JOptionPane.showMessageDialog(null, SISResourceGetter.getString("invalid_port_error_message"));
				}else{
					TTYDisplay.print(SISResourceGetter.getString("invalid_port_error_message"));
				}
				// Returning false keeps the user on this panel after a non-numeric port, so the
				// entry can be corrected.
				return false;
			}
		}
		return true;
	}
	
	public boolean queryEnter(final WizardBeanEvent event) {
		super.getWizard().setTitle(getTitle());
		return true;
	}
	
	public void createUI(final WizardBeanEvent event) {
		super.createUI(event);
		_enterLicenseInfoPanel.createComponentUI();
		_netManPanel.createComponentUI();
		_licenseChoiceComponent.setVisible(true);
		_licenseChoiceComponent.createComponentUI();
		AWTMnemonicLibrary.registerAllComponents(this);

	}
	
    public void build(final WizardBuilderSupport builder) {
    	super.build(builder);
    	try { 	
			// Packages and classes that the panel needs at run time must be bundled at build time.
			// A missing entry here would fail only when the installer runs.
			builder.putPackage("com.sybase.sis.wizardbean.ui");
			builder.putClass (  "com.sybase.sis.wizardbean.ChoiceComponentListenerAdapter");
			builder.putPackage("com.sybase.sis.wizardbean.ui.license");
			builder.putClass  ("com.sybase.sis.wizardbean.ui.SwingChoiceComponent");
			builder.putPackage("com.sybase.management.agent");	
			builder.putClass (  "com.sybase.sis.wizardbean.PropertyInspector");
			builder.putClass (  "com.sybase.sis.wizardbean.PackageLicenseFile");
			builder.putPackage("com.sybase.sis.lang");
			builder.putPackage("com.sybase.sis.license");
			builder.putPackage("flexlm");
			
			builder.putClass  ("com.sybase.configurator.utils.OpSys");
			builder.putPackage("com.sybase.configurator.utils");
			builder.putPackage("com.sybase.configurator.command");
			builder.putPackage("com.sybase.configurator.components");
			builder.putPackage("com.sybase.configurator.ui");
		}catch (IOException e) {
			e.printStackTrace();
			TTYDisplay.print(e.getMessage());
		}
	}

	public void choiceComponentStateChanged(ChoiceComponentEvent e) {
		// In console mode only the choice is recorded; the card layout and the install mode change
		// only in the graphical interface.
		if (!_userChoice.equals(e.getItem())) {
			_userChoice = e.getItem();
			if (!isConsoleInteraction()) {
				if (_userChoice.equals(CHOICE_USE_LOCAL)) {
					_installMode = MODE_LOCAL_MANAGER;
				}else if (_userChoice.equals(CHOICE_USE_REMOTE)) {
					_installMode = MODE_REMOTE_MANAGER;
				}
				_cardLayout.show(_swappablePanel, _userChoice);
				super.getContentPane().validate();
			}
		}
	}	
	
	/**
	 * Returns the first direct child of the content pane that is an AbstractLicensePanel, or null
	 * if there is none. The license panels that initialize creates sit inside _subPanel, not
	 * directly in the content pane.
	 */
	protected AbstractLicensePanel getCurrentShownLicensePanel() {
		Component[] comps = super.getContentPane().getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof AbstractLicensePanel) {
				return (AbstractLicensePanel)comps[i];
			}
		}
		return null;	
	}	
	
	public String getManagerPort() {
		return _managerPort;
	}
	
	public String getManagerHost() {
		return _managerHost;
	}
	
	/**
	 * The host and port are static, so setting them on one instance changes them for every
	 * instance.
	 */
	public void setManagerPort(String managerPort) {
		_managerPort = managerPort;
	}
	
	public void setManagerHost(String managerHost) {
		_managerHost = managerHost;
	}
	
	public int getInstallMode() {
		return _installMode;
	}
	
	public void setInstallMode(int installMode) {
		_installMode = installMode;
	}
	
	public static String managerPort() {
		return _managerPort;
	}
	public static String managerHost() {
		return _managerHost;
	}
	public static void putManagerPort( String v) {
		_managerPort = v;
	}
	public static void putManagerHost( String v) {
		_managerHost = v;
	}
	
	public void setLmgrMode(boolean lmgrMode) {
		_lmgrMode = lmgrMode;
	}
	public boolean getLmgrMode() {
		return _lmgrMode;
	}
	
	public void setLocalSySAMLocation(String localSySAMLocation) {
		_localSySAMLocation = localSySAMLocation;
	}
	public String getLocalSySAMLocation() {
		return _localSySAMLocation;
	}
	public boolean getUseConnectionInfoFromFile() {
		return _useConnectionInfoFromFile;
	}
	public void setUseConnectionInfoFromFile(boolean useLicInfoFromFile) {
		_useConnectionInfoFromFile = useLicInfoFromFile;
	}
	
	
	public String[] getRawLicenses() {
		return _rawLicenses;
	}
	public void setRawLicenses(String[] value) {
		this._rawLicenses = value;
	}
	
	
}
