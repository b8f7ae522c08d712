/*
 * Holds the steps a screen runs again when it was already configured, plus whether the user must
 * confirm first. getRedoSteps hands back the live Vector, so steps added later are visible to
 * callers.
 */
package com.sybase.configurator.components;

import com.sybase.configurator.utils.CfgUtil;

import java.util.Vector;

public class RedoBlock
{
    private boolean _ask;
    private Vector _redoSteps;

    public RedoBlock(String ask)
    {
        _ask = CfgUtil.verifyYesNo(ask, false);
        _redoSteps = new Vector();
    }

    public void addStep(Exec e)
    {
        _redoSteps.addElement(e);
    }

    public boolean shouldAsk()
    {
        return _ask;
    }

    public Vector getRedoSteps()
    {
        return _redoSteps;
    }

    public boolean hasNoSteps()
    {
        return (_redoSteps.size() == 0);
    }
}
