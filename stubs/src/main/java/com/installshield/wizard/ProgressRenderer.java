/*
 * Stand-in for the installer engine's progress renderer: shows the progress of a running wizard
 * action, as its state gives it, in a user interface.
 */
package com.installshield.wizard;

public interface ProgressRenderer
{
    /** Shows the state's status description, detail and percent complete; called as the action runs. */
    void updateProgress(WizardAction.State state);
}
