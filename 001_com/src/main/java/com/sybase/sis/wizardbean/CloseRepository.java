package com.sybase.sis.wizardbean;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.sybase.sis.cim.InstallTree;

/**
 * Wizard action for closing the CIM repository that the install tree opened.
 */
public class CloseRepository extends WizardAction
{

    /**
     * This is execute.
     * $JL-EXC$
     *
     * @param event The event with which we are associating this action from
     *              the wizard.
     *
     * @see WizardBeanEvent
     */
    public void execute(WizardBeanEvent event)
    {
        InstallTree.getTree().closeRepository();
    }
}
