package com.sybase.configurator.utils;

// This exception signals that an interface/element was encountered in the xml file
// for which no bridge to be connected was available.

public class BridgeNotFoundException extends java.lang.Exception
{
    /**
     * The message is resolved from the BridgeNotFound resource key when the exception is created.
     */
    public BridgeNotFoundException()
    {
        super( Msgs.getMsg( Msgs.BridgeNotFound ) );
    }
}
