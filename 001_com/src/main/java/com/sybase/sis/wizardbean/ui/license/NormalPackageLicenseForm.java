/*
 * Builds a five-field license entry form and turns what the user typed into a
 * NormalPackageLicenseCertificate. generateFormLines supplies the input lines, each tied to a
 * certificate label. generateLicenseCertificate reads the contents back through the inherited
 * getFormContents, matches each entry by its "Label" property, and checks for an empty or
 * incomplete form before building the certificate.
 */
package com.sybase.sis.wizardbean.ui.license;

import com.installshield.wizard.WizardPanel;
import com.sybase.sis.wizardbean.ui.GenericInputLine;

import java.util.Properties;

/**
 * The NormalPackageLicenseForm creates a form implementation of LicenseForm specifically for the
 * normal package software.
 * 
 */

public class NormalPackageLicenseForm extends LicenseForm {

    /**
     * Instantiates NormalPackageLicenseForm
     * 
     * @param panel The invoking wizard panel
     */
    public NormalPackageLicenseForm(WizardPanel panel) {
        super(panel);
    }

    /**
     * @see LicenseForm#generateFormLines(WizardPanel)
     */
    public GenericInputLine[] generateFormLines(WizardPanel panel) {
        // Values are later recovered only by label text, so each label here must be one of the
        // five that generateLicenseCertificate tests for.
        GenericInputLine[] lines = { new GenericInputLine(NormalPackageLicenseCertificate.LABEL_ORDER_NUMBER, null, GenericInputLine.FIELD_SIZE_MEDIUM, 'o', panel), new GenericInputLine(LicenseCertificate.LABEL_FEATURE_NAME, null, GenericInputLine.FIELD_SIZE_MEDIUM, 'n', panel),
                new GenericInputLine(NormalPackageLicenseCertificate.LABEL_FEATURE_COUNT, null, GenericInputLine.FIELD_SIZE_SMALL, 'c', panel), new GenericInputLine(LicenseCertificate.LABEL_SOFTWARE_VERSION, null, GenericInputLine.FIELD_SIZE_SMALL, 'v', panel), new GenericInputLine(LicenseCertificate.LABEL_AUTH_CODE, null, GenericInputLine.FIELD_SIZE_MEDIUM, 'z',
                        panel) };

        return lines;
    }

    /**
     * @see LicenseForm#generateLicenseCertificate()
     */
    public LicenseCertificate generateLicenseCertificate() throws LicenseForm.FormIsEmptyException, LicenseForm.FormNotCompleteException {
        // Each value stays null unless an entry with its label is found.
        String orderNumber = null;
        String featureName = null;
        String featureCount = null;
        String softwareVersion = null;
        String authCode = null;

        Properties formContents[] = super.getFormContents();
        for (int i = 0; i < formContents.length; i++) {
            // An entry whose label matches none of the five makes the method return null instead
            // of throwing.
            if (formContents[i].get("Label").equals(NormalPackageLicenseCertificate.LABEL_ORDER_NUMBER))
                orderNumber = (String) formContents[i].get("Field");
            else if (formContents[i].get("Label").equals(NormalPackageLicenseCertificate.LABEL_FEATURE_COUNT))
                featureCount = (String) formContents[i].get("Field");
            else if (formContents[i].get("Label").equals(LicenseCertificate.LABEL_FEATURE_NAME))
                featureName = (String) formContents[i].get("Field");
            else if (formContents[i].get("Label").equals(LicenseCertificate.LABEL_SOFTWARE_VERSION))
                softwareVersion = (String) formContents[i].get("Field");
            else if (formContents[i].get("Label").equals(LicenseCertificate.LABEL_AUTH_CODE))
                authCode = (String) formContents[i].get("Field");
            else
                return null;
        }

        // These checks run only after the scan, so an unknown label returns null before either
        // exception can arise. The empty test comes first, so an all-blank form reports
        // FormIsEmptyException rather than FormNotCompleteException.
        if (super.isFormEmpty())
            throw new FormIsEmptyException();
        if (super.isFormIncomplete())
            throw new FormNotCompleteException();

        // Arguments follow the constructor's order (order number, name, count, version, code), not
        // the order in which the labels were tested.
        return new NormalPackageLicenseCertificate(orderNumber, featureName, featureCount, softwareVersion, authCode);
    }	
}
