/*
 * Stand-in for the installer engine's wizard action: a wizard bean that does its work in
 * execute(...), with a state that the user interface marks as cancelled and that holds the
 * progress of the work (status description, detail and percent complete), which the action's
 * progress renderer, if it has one for the user interface, shows while execute runs.
 */
package com.installshield.wizard;

public class WizardAction extends WizardBean
{
    private State _state = new State();

    public State getState()
    {
        return _state;
    }

    /** The renderer of the action's progress of the class (e.g. AWTProgressRenderer), or null: none shown. */
    public ProgressRenderer getProgressRendererImpl(Class rendererImplClass)
    {
        return null;
    }

    /** The run state of an action; the user interface's Cancel sets it cancelled. */
    public static class State
    {
        private boolean _canceled = false;
        private String _statusDescription = "";
        private String _statusDetail = "";
        private int _percentComplete = 0;

        public boolean isCanceled()
        {
            return _canceled;
        }

        public void setCanceled(boolean canceled)
        {
            _canceled = canceled;
        }

        public String getStatusDescription()
        {
            return _statusDescription;
        }

        public void setStatusDescription(String statusDescription)
        {
            _statusDescription = statusDescription;
        }

        public String getStatusDetail()
        {
            return _statusDetail;
        }

        public void setStatusDetail(String statusDetail)
        {
            _statusDetail = statusDetail;
        }

        public int getPercentComplete()
        {
            return _percentComplete;
        }

        public void setPercentComplete(int percentComplete)
        {
            _percentComplete = percentComplete;
        }
    }
}
