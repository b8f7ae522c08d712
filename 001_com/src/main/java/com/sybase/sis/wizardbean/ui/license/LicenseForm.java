package com.sybase.sis.wizardbean.ui.license;

import com.installshield.wizard.WizardPanel;
import com.sybase.sis.wizardbean.ui.GenericInputLine;
import com.sybase.sis.wizardbean.ui.MultiLabelFieldForm;

/**
 * this class contains a series of methods and implemented member classes which help the license info input
 */

abstract public class LicenseForm extends MultiLabelFieldForm
{
    /**
     * constructor, generate the contents of the license form
     * @param parentPanel parent panel that hosts the form
     */
    public LicenseForm(WizardPanel parentPanel)
    {
        // This calls an abstract method from the constructor, so subclass fields are not yet set
        // while the form lines are generated.
        super.setFormContents(generateFormLines(parentPanel));
    }

    /**
     * extract contents and generate a license certificate object out of it
     * @return license certificate generated from the form's content
     * @throws FormIsEmptyException if anything is not initialized to the form
     * @throws FormNotCompleteException if some fields are filled while some aren't
     */
    abstract public LicenseCertificate generateLicenseCertificate() throws FormIsEmptyException, FormNotCompleteException;

    /**
     * to be implemented by the sub classes, generate contents of the license form
     * @param parentPanel parent panel that hosts the form
     * @return contents of the license form
     */
    abstract public GenericInputLine[] generateFormLines(WizardPanel parentPanel);

    /**
     * Thrown when no field of the form has been filled in.
     */
    public static class FormIsEmptyException extends Exception{}
    /**
     * Thrown when some fields are filled and others are left blank.
     */
    public static class FormNotCompleteException extends Exception{}
}
