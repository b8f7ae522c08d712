package com.sybase.sis.wizardbean.ui.license;

import com.installshield.wizard.WizardPanel;
import com.sybase.sis.wizardbean.ui.GenericInputLine;

import java.util.Properties;

public class DemoLicenseForm extends LicenseForm
{
    /**
     * constructor
     * @param parentpanel panel that hosts the form
     */
    public DemoLicenseForm(WizardPanel parentpanel)
    {
        super(parentpanel);
    }

    /**
     * Four lines in a fixed order; the characters passed to each line tell the inputs apart.
     */
    public GenericInputLine[] generateFormLines(WizardPanel parentPanel)
    {
        return new GenericInputLine[]{
            new GenericInputLine(DemoLicenseCertificate.LABEL_FEATURE_NAME, null, GenericInputLine.FIELD_SIZE_MEDIUM, 'n', parentPanel),
            new GenericInputLine(DemoLicenseCertificate.LABEL_SOFTWARE_VERSION, null, GenericInputLine.FIELD_SIZE_SMALL, 'v', parentPanel),
            new GenericInputLine(DemoLicenseCertificate.LABEL_EXPIRATION_DATE, null, GenericInputLine.FIELD_SIZE_SMALL, 'x', parentPanel),
            new GenericInputLine(DemoLicenseCertificate.LABEL_AUTH_CODE, null, GenericInputLine.FIELD_SIZE_MEDIUM, 'z', parentPanel),
        };
    }

    /**
     * this method kinda assumes very strong convention attaching to the keywords in the produced label-field pair array
     * @return license certificate instance if the form is not empty and sufficiently filled
     *         null if textfeilds do not match assumed keywords
     * @throws FormIsEmptyException exception to notify a completely empty form
     * @throws FormNotCompleteException exception to notify a form that contains blank fields
     */
    public LicenseCertificate generateLicenseCertificate() throws FormIsEmptyException, FormNotCompleteException
    {
        // Each entry is a Properties holding a "Label" key and a "Field" key.
        Properties[] entries = super.getFormContents();
        //put all the information entered into the license certificate variables
        String expDate = null;
        String featureName = null;
        String softwareVersion = null;
        String authCode = null;
        for(int i = 0; i < entries.length; i++)
        {
            // Entries are matched by their localized label text, so the labels must equal the
            // DemoLicenseCertificate constants exactly.
            if(entries[i].get("Label").equals(DemoLicenseCertificate.LABEL_EXPIRATION_DATE))
                expDate = (String)entries[i].get("Field");
            else if(entries[i].get("Label").equals(DemoLicenseCertificate.LABEL_FEATURE_NAME))
                featureName = (String)entries[i].get("Field");
            else if(entries[i].get("Label").equals(DemoLicenseCertificate.LABEL_SOFTWARE_VERSION))
                softwareVersion = (String)entries[i].get("Field");
            else if(entries[i].get("Label").equals(DemoLicenseCertificate.LABEL_AUTH_CODE))
                authCode = (String)entries[i].get("Field");
            else return null;
        }
        // The empty check comes before the incomplete check, so a blank form reports
        // FormIsEmptyException rather than FormNotCompleteException.
        if(super.isFormEmpty()) throw new FormIsEmptyException();
        if(super.isFormIncomplete()) throw new FormNotCompleteException();

        // The base constructor calls toUpperCase on each value, so a null field throws a
        // NullPointerException here.
        return new DemoLicenseCertificate(featureName, softwareVersion, authCode, expDate);
    }
}
