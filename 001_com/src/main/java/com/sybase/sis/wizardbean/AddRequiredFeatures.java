package com.sybase.sis.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Wizard action that merges configured required features into a SybaseProductPanel's own list when
 * it executes.
 */
public class AddRequiredFeatures extends WizardAction {

	/**
	 * Log4j interface
	 */
	private static final Category LOG = Category.getInstance(
			AddRequiredFeatures.class.getName());

	/**
	 * The wizard bean ID of the panel whose required features are extended.
	 * Default is null.
	 *
	 * PROPERTY_BEAN_ID_REFERENCE = "beanIDReference";
	 */
	public static final String PROPERTY_BEAN_ID_REFERENCE = "beanIDReference";
	protected String _beanIDReference = null;

	/**
	 * A List of elements to add as required features to the referenced panel.
	 * Default is an empty list.
	 *
	 * PROPERTY_REQUIRED_FEATURES = "requiredFeatures";
	 */
	public static final String PROPERTY_REQUIRED_FEATURES = "requiredFeatures";
	protected Vector _requiredFeaturesAsVector = new Vector();
	/** backing for _requiredFeaturesAsVector; stores required features,
	 * preserving previous state during panel redraw  */
	protected String [] _requiredFeatures = new String [] {};

	public void execute(WizardBeanEvent event) {
		// The vector is rebuilt from the array on each run, so repeated executes start from the
		// configured list rather than the last merged result.
		_requiredFeaturesAsVector = new Vector( Arrays.asList(_requiredFeatures) );

		try {
			// A null or unknown bean ID, or a bean that is not a SybaseProductPanel, ends up in
			// the catch block. In that case the panel is left unchanged.
			SybaseProductPanel panel = (SybaseProductPanel)getWizardTree().findWizardBean( _beanIDReference );
			String [] required = panel.getRequiredFeatures();
			if (required != null) {
				LOG.debug( "preserving existing required features" );
				// Configured features come first, then the panel's existing ones. Duplicates are
				// kept, so running this twice repeats the panel's earlier entries.
				_requiredFeaturesAsVector.addAll(Arrays.asList(required));
			}
			
			for (int i = 0; i < _requiredFeaturesAsVector.size(); i++) {
				LOG.info( "Adding required feature " + _requiredFeaturesAsVector.elementAt(i) );
			}
			panel.setRequiredFeatures( (String [])_requiredFeaturesAsVector.toArray( new String[]{} ) );
		} catch (Exception e) {
			LOG.error( e.getLocalizedMessage(), e );
		}
	}

	/**
	 * Sets the beanID in order to reference the specific panel that
	 * further customization is needed.
	 */
	public void setBeanIDReference(String id) {
		_beanIDReference = id;
	}

	/**
	 * Returns the beanID in order to reference the specific panel that
	 * further customization is needed.
	 */
	public String getBeanIDReference() {
		return _beanIDReference;
	}

	/**
	 * Sets required features needed by another feature.
	 */
	public void setRequiredFeatures(String[] features) {
		_requiredFeatures = features;
	}

	/**
	 * Returns required features needed by another feature.
	 */
	public String[] getRequiredFeatures() {
		return _requiredFeatures;
	}

	/**
	 * This is build().
	 * 
	 * This method is used to create customized packages of WizardBeans so they
	 * perform the way we need them to.
	 *
	 * @param support This is the WizardBuilderSupport that is used through
	 *                the installation shield framework in order to construct
	 *                the packages that have the customized wizard beans.
	 * $JL-EXC$
	 */
	public void build(WizardBuilderSupport support) {
		try {
			// log4j and the panel class are packed because this action uses both at run time.
			support.putPackage( "org.apache.log4j", true );
			// for customized panel: SybaseProductPanel.getRequiredFeatures()
			support.putClass( "com.sybase.sis.wizardbean.SybaseProductPanel" );
		} catch( IOException e ) {
			e.printStackTrace();
		}
	}
}
