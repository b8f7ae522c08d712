/*
 * Stand-in for the installer engine's string resolver failure: an expression names a bean or a
 * property that cannot be read.
 */
package com.installshield.util;

public class StringResolverException extends Exception
{
    public StringResolverException(String message)
    {
        super(message);
    }
}
