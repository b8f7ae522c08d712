/*
 * Stand-in for the installer engine's wizard action: a wizard bean that does its work in
 * execute(...), with a state that the user interface marks as cancelled.
 */
package com.installshield.wizard;

public class WizardAction extends WizardBean
{
    private State _state = new State();

    public State getState()
    {
        return _state;
    }

    /** The run state of an action; the user interface's Cancel sets it cancelled. */
    public static class State
    {
        private boolean _canceled = false;

        public boolean isCanceled()
        {
            return _canceled;
        }

        public void setCanceled(boolean canceled)
        {
            _canceled = canceled;
        }
    }
}
