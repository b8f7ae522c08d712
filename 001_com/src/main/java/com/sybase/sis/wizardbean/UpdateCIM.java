/*
 * Applies the shared install tree's pending changes to the CIM repository when the action runs,
 * and at build time bundles the support classes that step needs.
 */
package com.sybase.sis.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.sybase.sis.cim.InstallTree;
import com.sybase.sis.lang.SISResourceGetter;

import org.apache.log4j.Category;

/**
 * Install the install tree, making the changes
 * in the CIM repository.
 */
public class UpdateCIM extends WizardAction {

private static final Category LOG =
                                   Category.getInstance(UpdateCIM.class.getName());

    public void execute (WizardBeanEvent ev) {
	try {
            InstallTree.getTree().install();
        } catch(Exception e) {
	    LOG.error("Error making CIM repository changes", e);
            // The failure is logged and then rethrown as an Error with a localized message built
            // from the exception text, so the wizard step fails rather than continuing.
            throw new Error(SISResourceGetter.getFormatted("repository_save_error",
                                                            new Object[]{e.toString()}));
        }
    }

    public void build (WizardBuilderSupport builder) {
	try {
	    builder.putPackage("com.sybase.sis.lang");
	    // A failure here is only printed and logged to the builder, so the build goes on.
	    InstallTree.addCIMSupport(builder);
	} catch (Exception e) {
	    e.printStackTrace();
	    builder.logEvent(this, "err", e.getMessage());
	}
    }
}
