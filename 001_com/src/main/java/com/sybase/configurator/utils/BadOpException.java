package com.sybase.configurator.utils;

// This exception is thrown by the function 'verifyActionOp' of the utils.CfgUtil, when an invalid 'op' value is encountered in the xml file
// Example for valid 'op' values :
// ignore,inform,abort,abortcfg
// This exception would be thrown, if an attribute like 'op=nsore' or 'op=continue.cfg' is observed in the component xml file.

public class BadOpException extends java.lang.Exception
{
    /**
     * The message text is taken from the message bundle, so Msgs must load before this is built.
     */
    public BadOpException()
    {
        super( Msgs.getMsg( Msgs.BadOp ) );
    }
}
