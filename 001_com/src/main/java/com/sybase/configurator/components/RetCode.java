/*
 * Holds one return-code rule: an exit value, an action op checked by CfgUtil, a message, and an
 * optional variable to define.
 */
package com.sybase.configurator.components;

import com.sybase.configurator.utils.BadOpException;
import com.sybase.configurator.utils.CfgUtil;
import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.Msgs;

public class RetCode
{
    private Integer     _intValue;
    private String      _value;
    private byte          _op;
    private String      _msg;
    private String      _define;

    public RetCode()
    {
        try
        {
            _intValue   = CfgUtil.DEFAULT_RETCODE;
            _value      = "default";
            _op         = CfgUtil.RET_INFORM;
            _msg        = Msgs.getMsg("m47") + "\n" + Msgs.getMsg("m49");
            _define     = "";
        }
        catch (Throwable t)
        {
            Log.println("* * ERROR: Bad RetCode constructor");
        }
    }

    /**
     * "default" (any case) maps to DEFAULT_RETCODE, while other text must parse as an integer. If
     * verifyActionOp throws, _intValue and _value are already updated but _op, _msg and _define
     * keep their old values.
     */
    public void init(String intValue, String op, String msg, String define)
         throws NumberFormatException, BadOpException
    {
        if (intValue.equalsIgnoreCase("default"))
        {
            _intValue = CfgUtil.DEFAULT_RETCODE;
        }
        else
        {
            _intValue = new Integer(intValue);
        }
        // The raw text is kept separately, so a "default" rule remains distinguishable from one
        // that gives the same number explicitly.
        _value  = intValue;
        _op     = CfgUtil.verifyActionOp(op);
        _msg    = msg;
        _define = define;
    }

    public Integer getExitValue()
    {
        return _intValue;
    }

    public byte getOp()
    {
        return _op;
    }

    public String getMsg()
    {
        return _msg;
    }

    /**
     * A null or empty define name does nothing; otherwise the named variable is set to "true".
     */
    public void doDefine()
    {
        if (_define == null || _define.length() == 0)
            return;
        CfgDictionary.addVar(_define, "true", true);
    }
}
