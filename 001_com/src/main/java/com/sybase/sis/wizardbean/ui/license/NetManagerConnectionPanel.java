package com.sybase.sis.wizardbean.ui.license;

import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.sybase.sis.lang.SISResourceGetter;
import com.sybase.sis.license.NetLicenseInfo;
import com.sybase.sis.license.Sysam;
import com.sybase.sis.wizardbean.ui.GenericInputLine;
import com.sybase.sis.wizardbean.ui.LabelComponent;
import com.sybase.sis.wizardbean.ui.MultiLabelFieldForm;
import com.sybase.sis.wizardbean.ui.UIConstants;

/**
 * The panel that is used to connect to a remote network manager.
 */
public class NetManagerConnectionPanel extends AbstractLicensePanel
{
	//PROTECTED VARS
	/** The form that the user will fill in. */
	protected MultiLabelFieldForm _form = null;
	
	//STATIC VARS
	
	/** The label for the input line in the panel requesting the
	license manager host. */
	public static String LABEL_MANAGER_HOST =
		SISResourceGetter.getString("license_manager_label_host");
		
	/** The label for the input line in the panel requesting the
	license manager port. */
	public static String LABEL_MANAGER_PORT = 
		SISResourceGetter.getString("license_manager_label_port");
	
	//CONSTRUCTORS
	
	/**
	 * Creates a NetManagerConnectionPanel object.
	 * @param host The host that the net manager is to be contacted on initially.
	 * @param port The port that the net manager is to be contacted on.
	 * @param inst An instance of a SySAM manager.
	 */
	public NetManagerConnectionPanel(String host, String port, Sysam inst)
	{
		this(host, port, null, inst);
	}
	
	/**
	 * Creates a NetManagerConnectionPanel object.
	 * @param inst An instance of a SySAM manager.
	 */
	public NetManagerConnectionPanel(Sysam inst)
	{
		// Empty host and port give empty initial fields.
		this("", "", inst);
	}
	
	/**
	 * The main constructor.
	 * @param defaultHost The host that the net manager is to be contacted
	 * on initially.
	 * @param defaultPort The port that the net manager is to be contacted
	 * on initially.
	 * @param parentPanel The panel that is parent to this panel.
	 * @param inst An instance of a SySAM manager.
	 */
	public NetManagerConnectionPanel(String defaultHost, String defaultPort,
		ExtendedWizardPanel parentPanel, Sysam inst)
	{
		super(parentPanel, inst);
		
		// Fields are read back by their label text, so the host and port labels must differ.
		GenericInputLine[] lines =
			new GenericInputLine[2];
		lines[0] = new GenericInputLine(
			LABEL_MANAGER_HOST, defaultHost, GenericInputLine.FIELD_SIZE_MEDIUM,
			'h', _parentPanel);
		lines[1] = new GenericInputLine(
			LABEL_MANAGER_PORT, defaultPort, GenericInputLine.FIELD_SIZE_SMALL,
			'p', _parentPanel);
		_form = new MultiLabelFieldForm(lines);
	}
	
	/**
	 * Interacts with the user in console mode, to gather the host and port
	 * of the manager to be used.
	 */
	public void consoleInteraction()
	{
		_form.consoleInteraction();
	}
	
	/**
	 * Creates the UI for the panel. Must be called before the panel can be
	 * displayed.
	 */
	public void createComponentUI()
	{
		LabelComponent heading = new LabelComponent("", LabelComponent.ALIGNMENT_CENTER);
		heading.initSwingComponents();
		heading.getSwingLabelComponent().setFont(UIConstants.SYB_HEADING_FONT);
		heading.createComponentUI();
		
		// Twenty pixels between the heading and the form.
		super.setLayout(new ColumnLayout(20));
		super.add(heading, ColumnConstraints.createHorizontalFill());
		super.add(_form, ColumnConstraints.createHorizontalFill());

		_form.createComponentUI();
	}
 
	/**
	 * Gets the port that the user entered, that the manager they wish to use
	 * is running on.
	 * @return The port
	 */	
	public String getPort()
	{
		return _form.getValue(LABEL_MANAGER_PORT);
	}
	
	/**
	 * Gets the host that the user entered, that the manager they wish to use
	 * is running on.
	 * @return The host
	 */	
	public String getHost()
	{
		return _form.getValue(LABEL_MANAGER_HOST);
	}
	
	/**
	 * Once all the panels in the wizard have completed, this is called to
	 * save the host and port.
	 */
	public void addLicensesToFile() throws java.lang.NumberFormatException
	{
		//	Add Port and Host to Sysam Object
		NetLicenseInfo info = new NetLicenseInfo();
		// A non-numeric port throws NumberFormatException before anything is changed on the SySAM
		// instance.
		info.setPort(Integer.parseInt(this.getPort()));
		info.setHost(this.getHost());
		// Marks licensing as remote before sending the host and port.
		_sysamInst.setRemoteLic(true);
		_sysamInst.updateNetInfo(info);
	}

}
