package com.sybase.sis.wizardbean;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.awt.BorderLayout;

import org.apache.log4j.Category;

/**
 *	This panel reports the success or failure of the configuration run
 *	by the ExecuteConfigurator wizard bean. 
 */
public class LastWizardPanel extends ExtendedWizardPanel {

  private static final Category LOG =
      Category.getInstance(LastWizardPanel.class.getName()); 
   
	/**
	 * Default text is a $L(...) expression, turned into display text by resolve() when shown; a
	 * setter may replace it with any string resolveString accepts.
	 */
	protected String _unsuccessText = "$L(com.sybase.sis.lang.SISResourceBundle, unsuccessful_message)";
	
	public static final String UNSUCCESS_TEXT = "unsuccessText"; 
	
	protected String _successText = "$L(com.sybase.sis.lang.SISResourceBundle, successful_message)";

	public static final String SUCCESS_TEXT = "successText"; 
	
	/**
	 * Starts true, so the success text shows unless queryEnter sees a failed configuration; once
	 * false it never returns to true, even on a later entry.
	 */
	private boolean _success = true;
	
	private TextDisplayComponent _displayComponent = null;

	/**
	 * execute
	 *
	 * @param evt com.installshield.wizard.WizardBeanEvent
	 */
	public void execute(WizardBeanEvent evt) {
		// Prints to the console only when there is no graphical UI or the wizard runs in console
		// mode; the graphical path uses entered() instead.
		if (evt.getUserInterface() == null || isConsoleInteraction()) {	
			// queryEnter does not run in silent mode, so the configuration's result is asked here too.
			if (_success && ExecuteConfigurator.wasConfigSuccessful()) {
				TTYDisplay.print (resolve(getSuccessText()));	
			}
			else {
				TTYDisplay.print (resolve(getUnsuccessText()));		
			}
		}
	}
	/**
	 * queryEnter
	 *
	 * @param evt com.installshield.wizard.WizardBeanEvent
	 */
	public boolean queryEnter(WizardBeanEvent evt) {
		try {
		  // Only a reported failure changes the state; any error while asking, including a missing
		  // class, falls to the catch below.
		  if (!ExecuteConfigurator.wasConfigSuccessful()) 
			  _success = false;
		}
	  catch (Throwable ex) {
	  	_success = true;      // configuration state cannot be read, so assume success
	  }
		// Always allows entering the panel, whatever the configuration outcome.
		return true;
	}
	/**
	 * entered
	 *
	 * @param evt com.installshield.wizard.WizardBeanEvent
	 */	 
	public boolean entered (WizardBeanEvent evt) {
		// Needs initialize() to have created _displayComponent, or this throws
		// NullPointerException.
		if (_success) 
			_displayComponent.setText(resolve(getSuccessText()));	
		else 
			_displayComponent.setText(resolve(getUnsuccessText()));		
		return true;
	}
	/**
	 * 
	 * resolve
	 *
	 * @param property java.lang.String
	 * @return java.lang.String
	 */
	protected String resolve(String property) {
		return getServices().resolveString(property);
	}
	/**
	 * createUI
	 *
	 * @param evt com.installshield.wizard.WizardBeanEvent
	 */
	protected void createUI (WizardBeanEvent evt) {
		// The superclass UI must exist before the component is tied to the frame below.
		super.createUI(evt);
		// Assumes an AWT user interface; any other UI type makes this cast throw
		// ClassCastException.
		AWTWizardUI wizardUI = (AWTWizardUI) evt.getUserInterface();
		_displayComponent.setAWTWizardContainer(wizardUI.getFrame());
		_displayComponent.createComponentUI();
	}
	/**
	 * build
	 *
	 * @param buildSupport com.installshield.wizard.WizardBuilderSupport
	 */
	public void build(WizardBuilderSupport buildSupport) {
	  // Errors in packing the extra classes are printed and do not fail the build.
	  super.build (buildSupport);
	  
	  // We need the ExecuteConfigurator class and the log4j jar file, too.

	  try {
	     buildSupport.putClass("com.sybase.sis.wizardbean.ExecuteConfigurator");
	     buildSupport.putPackage("com.sybase.sis.lang");
	     // The true flag is passed only for log4j, unlike the other package.
	     buildSupport.putPackage("org.apache.log4j", true);

	  }
	  catch (Exception ex) {
	     ex.printStackTrace();
		 TTYDisplay.print(ex.getMessage());
	  }
	}
	/**
	 * initialize
	 */
	protected void initialize() {
		super.initialize();
		// Created here, before createUI and entered use it; both dereference it without a null
		// check.
		_displayComponent = new TextDisplayComponent();
		_displayComponent.setDisplayType (1);
		_displayComponent.setShowBorder (true);
		getContentPane().add(_displayComponent, BorderLayout.CENTER);
	}
	/**
	 * @return Returns the successText.
	 */
	public String getSuccessText() {
		return _successText;
	}
	/**
	 * @param successText The successText to set.
	 */
	public void setSuccessText(String successText) {
		_successText = successText;
	}
	/**
	 * @return Returns the unsuccessText.
	 */
	public String getUnsuccessText() {
		return _unsuccessText;
	}
	/**
	 * @param unsuccessText The unsuccessText to set.
	 */
	public void setUnsuccessText(String unsuccessText) {
		_unsuccessText = unsuccessText;
	}
}
