/*
 * Checked exception whose message is the localized abort-component text.
 */
package com.sybase.configurator.utils;

public class AbortComponentException extends java.lang.Exception
{
    public AbortComponentException()
    {
        super( Msgs.getMsg( Msgs.AbortComponent ) );
    }
}
