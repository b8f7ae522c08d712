package com.sybase.sis.wizardbean.ui.license;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.sybase.sis.SISException;
import com.sybase.sis.lang.SISResourceGetter;
import com.sybase.sis.license.DemoLicenseInfo;
import com.sybase.sis.license.FloatLicense;
import com.sybase.sis.license.LicenseData;
import com.sybase.sis.license.NetLicenseInfo;
import com.sybase.sis.license.Sysam;
import com.sybase.sis.wizardbean.ui.GenericInputLine;
import com.sybase.sis.wizardbean.ui.LabelComponent;
import com.sybase.sis.wizardbean.ui.MultiLabelFieldForm;
import com.sybase.sis.wizardbean.ui.TabbedContainer;
import com.sybase.sis.wizardbean.ui.UIConstants;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Category;

/**
 * The panel that is used to allow the user to add license information. The
 * user can choose which of two license forms to show, depending on the type
 * of license they wish to enter.
 */
public class LicenseInfoPanel extends AbstractLicensePanel
{
	private static final Category LOG = Category.getInstance(
		LicenseInfoPanel.class.getName());
	//PROTECTED VARS
	
	/** The title of the panel. */
	protected LabelComponent _panelTitle = null;
	
	/** The list containing the licenses currently associated with the
	SySAM manager. */
	protected JList _licenseCertList = null;
	
	/** The license form to be displayed when the user wishes to enter
	information for a normal package license. */
	protected LicenseForm _normalPackageForm = null;
	
	/** The license form to be displayed when the user wishes to enter
	information for a package of type 'demo'. */
	protected LicenseForm _demoForm = null;
	
	/** The tabbed container that contains the two license forms,
	and is used to display the one currently in use. */
	protected TabbedContainer _tabs = null;
	
	/** Determines if the wizard should actually continue to next panel. */
	protected boolean _continueFlag = true;
	
	
	/** The list model used to control the license listBox. */
	protected DefaultListModel _listModel = null;
	
	/** In console mode we may need to deviate somewhat from the norm. A
	special mode is used if this is set to true. */
	protected boolean _consoleMode = false;
	
	protected GenericInputLine _portInput = null;
	
	//CONSTRUCTORS
	/** 
	 * Creates a LicenseInfoPanel object.
	 * @param inst An instance of a SySAM manager.
	 */
	public LicenseInfoPanel(Sysam inst)
	{
		this(null, inst);
	}
	
	/**
	 * The main constructor.
	 * @param parentPanel The panel that is parent to this panel.
	 * @param inst An instance of a SySAM manager.
	 */
	public LicenseInfoPanel(ExtendedWizardPanel parentPanel, Sysam inst)
	{
		super(parentPanel, inst);
		
			_listModel = new DefaultListModel();
			_normalPackageForm =
				new NormalPackageLicenseForm(_parentPanel);
			_demoForm = new DemoLicenseForm(_parentPanel);
			
			//initialize components
			_panelTitle = new LabelComponent(
				"", LabelComponent.ALIGNMENT_CENTER);
			
			//Check NetInfo, if exist get port number
			Vector v = inst.getNetInfo();
			// Default port used when the SySAM instance reports no network info; otherwise the
			// port of the first NetLicenseInfo entry replaces it.
			String port = "29722";
			if(v != null)
				port = Integer.toString(((NetLicenseInfo)v.elementAt(0)).getPort());
			_portInput = new GenericInputLine(SISResourceGetter.getString("New_SySAM_port"),
						port,
						GenericInputLine.FIELD_SIZE_SMALL,
						'p',
						_parentPanel);
			
			// Tab order fixes the console choice indexes passed to _tabs.consoleInteraction, so
			// normal is index 0 and demo is index 1.
			_tabs = new TabbedContainer();
			_tabs.addTab(SISResourceGetter.getString("Normal"),
						null,
						_normalPackageForm);
			_tabs.addTab(SISResourceGetter.getString("Demo"),
						null,
						_demoForm);	
	}
	
	/**
	 * Initializes the Swing components. Must be called before createComponentUI()
	 * is called, although some components are initialized before this method
	 * is actually called.
	 */
	public void initSwingComponents()
	{
		// The list is created here rather than in the constructor, and createComponentUI calls
		// this method again if the list is still null.
		_licenseCertList = new JList();
		_licenseCertList.setModel(_listModel);
		_panelTitle.initSwingComponents();
		_panelTitle.getSwingLabelComponent().setFont(UIConstants.SYB_HEADING_FONT);
		_tabs.initSwingComponents();
	}
  
	/**
	 * Interacts with the user in console mode, to gather license information.
	 */
	public void consoleInteraction()
	{
		// Set before any validation so error messages go to the terminal instead of dialog boxes.
		_consoleMode = true;
		_portInput.consoleInteraction();
		ChoiceComponent choice = _tabs.generateConsoleChoiceComponent();
		// Loops until the user picks the done choice; each other choice fills that tab's form and
		// adds it just as the add button would.
		while(!choice.getSelectedItem().equals(TabbedContainer.CONSOLE_DONE_CHOICE))
		{
			choice.consoleInteraction();
			if(!choice.getSelectedItem().equals(
				TabbedContainer.CONSOLE_DONE_CHOICE))
			{
				_tabs.consoleInteraction(choice.getSelectedIndex());
				addButtonPressed();
			}
		}
	}
  
	/**
	 * Creates the UI for the panel. Must be called before the panel can be
	 * displayed.
	 */
	public void createComponentUI()
	{
		Panel currentBox;
		Panel listBox;
		Panel addBox;		//contains the add button
		Panel removeBox;	//contains the remove button
		Panel updateBox;	//contains the update button
		JButton addButton;
		JButton removeButton;
		JButton updateButton;
		JScrollPane scrollPane;
		JPanel currentPanel;
		TitledBorder border;
		int maxW = 0;
		int maxH = 0;
		
		_panelTitle.createComponentUI();
		
		// Zero spacing between rows; the port line comes first and the title second.
		super.setLayout(new ColumnLayout(0));
		
		_portInput.createComponentUI();
		super.add(_portInput, ColumnConstraints.createLeftAlign());  
		//add title panel
		super.add(_panelTitle, ColumnConstraints.createHorizontalFill());
		
		listBox = new Panel(new GridBagLayout());
		addButton = new JButton(SISResourceGetter.getString("button_add"));
		addBox = new Panel(new GridBagLayout());
		removeButton = new JButton(SISResourceGetter.getString("button_remove"));
		removeBox = new Panel(new GridBagLayout());
		updateButton = new JButton(SISResourceGetter.getString("button_update"));
		updateBox = new Panel(new GridBagLayout());
	   
		// Each button's minimum size is fixed before the sizes are equalized below.
		addButton.setMinimumSize(addButton.getPreferredSize());
		addButton.setMnemonic('a');
		addButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Wait cursor covers validation, which may contact SySAM; the buttons and
					// selection are reset afterward because the form no longer matches a list
					// entry.
					AWTWizardUI ui = (AWTWizardUI) _parentPanel.getWizard().getUI();
					ui.setWaitCursor();
					addButtonPressed();
					ui.setDefaultCursor();
					removeButton.setEnabled(false);
					updateButton.setEnabled(false);
					_licenseCertList.setSelectedIndex(-1);
				}
			});

		removeButton.setMinimumSize(removeButton.getPreferredSize());
		removeButton.setMnemonic('r');
		removeButton.setEnabled(false);
		removeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					removeButtonPressed();
					removeButton.setEnabled(false);
					updateButton.setEnabled(false);
					_licenseCertList.setSelectedIndex(-1);
				}
			});

		updateButton.setMinimumSize(updateButton.getPreferredSize());
		updateButton.setMnemonic('u');
		updateButton.setEnabled(false);
		updateButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					AWTWizardUI ui = (AWTWizardUI) _parentPanel.getWizard().getUI();
					ui.setWaitCursor();
					updateButtonPressed();
					ui.setDefaultCursor();
					updateButton.setEnabled(false);
					removeButton.setEnabled(false);
					_licenseCertList.setSelectedIndex(-1);
				}
			});

		// All three buttons get the widest width and tallest height so they line up as a column of
		// equal size.
		maxW = Math.max(
			removeButton.getPreferredSize().width,
			Math.max(
				addButton.getPreferredSize().width,
				updateButton.getPreferredSize().width));
		maxH = Math.max(
			removeButton.getPreferredSize().height,
			Math.max(
				addButton.getPreferredSize().height,
				updateButton.getPreferredSize().height));
	   
		Dimension buttonDim = new Dimension(maxW, maxH);
		addButton.setPreferredSize(buttonDim);
		removeButton.setPreferredSize(buttonDim);
		updateButton.setPreferredSize(buttonDim);
	
		_normalPackageForm.createComponentUI();
		_demoForm.createComponentUI();
	   
	   //now define the whole layout of the first panel
	   currentBox = new Panel(new ColumnLayout(0));
	   
	   JPanel topBox = new JPanel();
	   topBox.setLayout(new BoxLayout(topBox, BoxLayout.X_AXIS));
	   
	   JPanel buttonsBox = new JPanel();
	   buttonsBox.setLayout(new BoxLayout(buttonsBox,BoxLayout.Y_AXIS));
	    
	   currentPanel = new JPanel();
	   _tabs.createComponentUI();
	   currentPanel.add(_tabs);
   
	   border = BorderFactory.createTitledBorder(
				   SISResourceGetter.getString("border_title_license_certificate_info"));
	   border.setTitleColor(UIConstants.SYB_FOREGROUND_COLOR);
	   border.setTitleFont(UIConstants.SYB_SUB_HEADING_FONT);
	   currentPanel.setBorder(border);
	   
	   //add currentPanel (with border).     
	   topBox.add(currentPanel);
	   topBox.add(buttonsBox);
	   
	   
	   scrollPane = new JScrollPane();
	   // The list is at least 150 pixels wide and as tall as the bordered form panel next to it.
	   scrollPane.setMinimumSize(new Dimension(150, currentPanel.getMinimumSize().height));
	   scrollPane.setPreferredSize(scrollPane.getMinimumSize());
	   //fill the list with the licenses already known to SySAM
	   Vector licStore =_sysamInst.getLicenses();
	   
	   // Demo licenses become demo certificates; every other LicenseData is cast to FloatLicense,
	   // so any other subtype would fail the cast.
	   if(licStore != null)
	   {
		  Enumeration e = licStore.elements();
		  while (e.hasMoreElements()) 
		  {
			 LicenseData licData = (LicenseData)e.nextElement();
			 
			 if(licData instanceof DemoLicenseInfo)
				((DefaultListModel)_licenseCertList.getModel()).addElement(new DemoLicenseCertificate((DemoLicenseInfo)licData));
			 else
				((DefaultListModel)_licenseCertList.getModel()).addElement(new NormalPackageLicenseCertificate((FloatLicense)licData));
		  }
	   }

	   // Guards against createComponentUI running first, but the list model was already filled
	   // above through _licenseCertList, so the list must exist before that point.
	   if(_licenseCertList == null)
		initSwingComponents();
	   
	   _licenseCertList.addMouseListener(new MouseAdapter()
		  {
			 public void mouseClicked(MouseEvent e)
			 {
				// Single click detected
				int index = _licenseCertList.locationToIndex(e.getPoint());
				// Only single clicks enable remove and update, and only when listItemSelected
				// confirms a real item was hit.
				if (e.getClickCount() == 1)
				{
				   if(listItemSelected(index))
				   {
					  removeButton.setEnabled(true);
					  updateButton.setEnabled(true);
				   }
				}
			 }
		  });
   
	   scrollPane.setViewportView(_licenseCertList);
   
	   border = BorderFactory.createTitledBorder(SISResourceGetter.getString("border_title_current_licenses"));
	   border.setTitleColor(UIConstants.SYB_FOREGROUND_COLOR);
	   border.setTitleFont(UIConstants.SYB_SUB_HEADING_FONT);
	   scrollPane.setBorder(border);
	   
	   topBox.add(listBox);
	   buttonsBox.add(addBox);
	   buttonsBox.add(updateBox);
	   buttonsBox.add(removeBox);
	   buttonsBox.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
	   
	   //add topBox to currentBox
	   currentBox.add(topBox, ColumnConstraints.createCenterAlign());
	   currentBox.add(Spacing.createVerticalSpacing(10));
	   
	   //add scrollPane to listBox
	   listBox.add(scrollPane);
	   
	   //add each button to its own box
	   addBox.add(addButton);
	   removeBox.add(removeButton);
	   updateBox.add(updateButton);
	   
	   super.add(currentBox, ColumnConstraints.createCenterAlign());
   }
  
	/**
	 * Adds a license certificate to the list.
	 */
	protected void addButtonPressed()
	{
		LicenseCertificate lc = buildAndValidateLicenseCertificate();
	
		// Duplicates are found through the list model's contains, which relies on the
		// certificate's equality; the form is cleared only when an entry is really added.
		if(lc != null && !_listModel.contains(lc))
		{
			_listModel.addElement(lc);
			//clear form
			((MultiLabelFieldForm)_tabs.getShownComponent()).clearForm();
		}
	}
  
	/**
	 * Called when the wizard can continue to the next panel. In this case,
	 * whenever the wizard attempts to continue from this panel, the
	 * license information (if any) in the form is added to the list.
	 */
	public void processForm()
	{
		// Leaving the panel adds whatever is still in the form; an empty form only logs a warning.
		addButtonPressed();
	}

	/**
	 * Removes a license certificate from the list.
	 */
	protected void removeButtonPressed()
	{
		if(_licenseCertList.getSelectedIndex() != -1)
		{
			LicenseCertificate cert = (LicenseCertificate)
				_licenseCertList.getSelectedValue();
			
			//attempt to remove the license from Sysam, but dont
			//worry if its not there
			//specifically, user should be able to edit a license that has not yet
			//taken effect!
			try
			{
				// Failure to remove from SySAM is logged, and the entry is removed from the list
				// anyway so a license not yet applied can still be edited.
				_sysamInst.removeLicense(cert.generateSysamLicenseData());
			}
			catch(SISException e)
			{
				LOG.error("There was no license with feature name: " + cert.getFeatureName()
					+". It has been removed from the list anyway.");
			}
			
			((DefaultListModel)_licenseCertList.getModel()).removeElementAt(
											_licenseCertList.getSelectedIndex());
			
			 //clear form
			((MultiLabelFieldForm)_tabs.getShownComponent()).clearForm();
			
			 _licenseCertList.setSelectedIndex(-1);
		}
	}
  
	/**
	 * Called when a user clicks on an item within the list of license
	 * certificates.
	 * @param index The index of the item that was clicked.
	 * @return True if the list item is in the actual list, false if there is
	 * no item at the given index.
	 */
	protected boolean listItemSelected(int index)
	{
		// Returns false when nothing is selected or the index is out of range; locationToIndex
		// gives -1 for an empty list.
		if(_licenseCertList.getSelectedIndex() == -1 || index >= _licenseCertList.getModel().getSize() ||
			index < 0)
			return false;
		LicenseCertificate cert = (LicenseCertificate)_licenseCertList.getModel().getElementAt(index);
		if(cert instanceof NormalPackageLicenseCertificate)
		{
			_tabs.setShownComponent(_normalPackageForm);
		}
		else if(cert instanceof DemoLicenseCertificate)
		{
			_tabs.setShownComponent(_demoForm);
		}
		((MultiLabelFieldForm)_tabs.getShownComponent()).fillForm(cert.getAsProperties());
		return true;
	}
	
	protected void updateButtonPressed()
	{
		LicenseCertificate lc = buildAndValidateLicenseCertificate();
		if(lc != null)
		{
			//replace the selected entry with the new certificate
			((DefaultListModel)_licenseCertList.getModel()).setElementAt(lc, _licenseCertList.getSelectedIndex());
			_licenseCertList.setSelectedIndex(-1);
			//clear form
			((MultiLabelFieldForm)_tabs.getShownComponent()).clearForm();
		}
	}
	
	//returns null if no license certificate can be built
	protected LicenseCertificate buildAndValidateLicenseCertificate()
	{
		LicenseCertificate lc = null;
		try
		{
			lc = generateLicenseCertificate();
			if(validateLicenseCertificate(lc))
			{
				return lc;
			}
			else
			{
				// SySAM's own error text is preferred; the generic message is shown only when it
				// gives none.
				String s = _sysamInst.getErrorInfo();
				if(!_consoleMode)
				{
					if(s != null)
						JOptionPane.showMessageDialog(_parentPanel.getComponent(),
										s);
					else
						JOptionPane.showMessageDialog(_parentPanel.getComponent(),
										SISResourceGetter.getString(
											"invalid_license_info_entered_error_message"));
				}
				else
				{
					if(s != null)
						TTYDisplay.print(s);
					else
						TTYDisplay.print(SISResourceGetter.getString(
												"invalid_license_info_entered_error_message"));
				}
			}
		}
		
		catch(LicenseForm.FormNotCompleteException e)
		{
			if(!_consoleMode)
			{
				JOptionPane.showMessageDialog(_parentPanel.getComponent(),
										SISResourceGetter.getString("license_form_incomplete_error_message"));
			}
			else
			{
				TTYDisplay.pageText(SISResourceGetter.getString("license_form_incomplete_error_message"));
			}
  			LOG.error("License form was incomplete when add button was pressed."
  				+ " No license information has been added, although the user has"
  				+ " been allowed to correct the problem.");
		}
		catch(LicenseForm.FormIsEmptyException e)
		{
			//don't do anything, user may not have wanted to enter any
			//license information at all.
			LOG.warn("License form was empty when add button pressed."
				+ " No license information was generated.");
		}
 		// Reached on an invalid certificate, an incomplete form or an empty form; callers treat
 		// null as nothing to add.
 		return null;
	}
	
	protected LicenseCertificate generateLicenseCertificate()
		throws LicenseForm.FormIsEmptyException,
		LicenseForm.FormNotCompleteException
	{
		// A NullPointerException from the form generator is treated as an empty form, not an
		// error.
		try
		{
			//what's shown on the screen at the moment?
			MultiLabelFieldForm form =
				(MultiLabelFieldForm)_tabs.getShownComponent();
			if(form instanceof DemoLicenseForm)
			{
				return ((DemoLicenseForm)form).generateLicenseCertificate();
			}
			else if(form instanceof NormalPackageLicenseForm)
			{
				return ((NormalPackageLicenseForm)form).generateLicenseCertificate();
			}
		}
		catch(NullPointerException e)
		{
			//form was empty
			throw new LicenseForm.FormIsEmptyException();
		}
		// Null when the shown tab is neither known form type.
		return null;
	}
	
	/**
	 * Once all the panels in the wizard have completed, this is called to add
	 * the licenses to the SySAM instance.
	 */
	public void addLicensesToFile() throws java.lang.NumberFormatException
	{
		//	Add Port to Sysam Object
		NetLicenseInfo info = new NetLicenseInfo();
		// A non-numeric port throws NumberFormatException before any license is added.
		info.setPort(Integer.parseInt(this.getPort()));
		LicenseData[] arrayList = new LicenseData[_listModel.getSize()];
		// Each license is added in list order; the same net info is sent again after every one,
		// and never when the list is empty.
		for(int i = 0;i<arrayList.length;i++)
		{
		   arrayList[i] = ((LicenseCertificate)
							  _listModel.getElementAt(i)).generateSysamLicenseData();
		   //licenses are added.
		   _sysamInst.addLicense(arrayList[i]);
		   //NetInfo is updated using one function call
		   _sysamInst.updateNetInfo(info);
		}
	}
	
	/**
	 * Checks to see if a license can be successfully be added to the
	 * SySAM instance.
	 * @return True if the license is valid and can be added, false otherwise.
	 * @param lc The license certificate to check.
	 */
	public boolean validateLicenseCertificate(LicenseCertificate lc)
	{
		// Net info is reset to a fresh NetLicenseInfo before validation.
		_sysamInst.updateNetInfo(new NetLicenseInfo());
		
		if(_parentPanel != null)
		{
			if(!_parentPanel.isConsoleInteraction())
			{
				((AWTWizardUI)_parentPanel.getWizard().getUI()).setWaitCursor();
			}
		}
		//Feature count must be an integer
		Vector temp;
		boolean results = false;
		try
		{
			temp = _sysamInst.getPkgNames();
			// Feature names known as packages go through validatePackage; all others go through
			// validateLicense.
			if(temp != null && temp.contains(lc.getFeatureName()))
			{
				try
				{
					results =
						_sysamInst.validatePackage(lc.generateSysamLicenseData());
				}
				catch(SISException e)
				{
					LOG.error("Error while validating package license: "
						+ lc.getFeatureName() + ". License Info has been marked as invalid", e);
					// This early return and the NumberFormatException path skip restoring the
					// default cursor.
					return false;
				}
			}
			else
			{
				//will have to use validateLicense
				results = _sysamInst.validateLicense(lc.generateSysamLicenseData());
			}
			if(_parentPanel != null)
			{
				if(!_parentPanel.isConsoleInteraction())
				{
					((AWTWizardUI)_parentPanel.getWizard().getUI()).setDefaultCursor();
				}
			}
			return results;
		}
		catch(NumberFormatException e)
		{
			LOG.error("Invalid number format specified in license information. License has been" +
				" marked as invalid", e);
			return false;
		}
	}
	
	public String getPort()
	{
		return _portInput.getInputText();
	}
	
}
