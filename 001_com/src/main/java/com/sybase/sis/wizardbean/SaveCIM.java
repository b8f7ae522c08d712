package com.sybase.sis.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.sybase.sis.cim.InstallTree;

import org.apache.log4j.Category;

/** WizardAction to indicate what features should be
 *  saved as a product in the CIM, i.e. be persistable for later uninstall.
 */
public class SaveCIM extends WizardAction {
    private static final Category LOG = Category.getInstance(SaveCIM.class.getName());

    /** An array containing the paths of the features to be selected in the CIM.
     *
     *  Example -
     *  For featureA with two sub features setup the _features array in
     *  the following manner.
     *
     *  _features[0] = "featureA/subFeature1";
     *  _features[1] = "featureA/subFeature2";
     *
     */
    private String[] _features = {};

    /**
     * Features are selected one at a time, so an exception stops the loop at the failing feature.
     * Features already selected stay selected, and the error is only logged.
     */
    public void execute( WizardBeanEvent beanEvent ) {
        try {
            for (int i = 0; i < _features.length; i++) {
                LOG.debug("Selecting " + _features[i] + "...");
                InstallTree.getTree().selectFeature(_features[i]);
            }
        } catch (Exception e) {
            LOG.error("Error selecting CIM features",e);
        }
    }

    public void build(final WizardBuilderSupport builder) {
        try {
            builder.putPackage("com.sybase.sis.lang");
            // Bundles the CIM support classes so that InstallTree is available when execute runs.
            InstallTree.addCIMSupport ( builder );
        } catch (Exception e) {
            LOG.error("Error adding support for SaveCIM.",e);
            builder.logEvent( this, "err", e.getMessage() );
        }
    }

    public void setFeatures(String[] features) {
        this._features = features;
    }
    public String[] getFeatures() {
        return _features;
    }

}
