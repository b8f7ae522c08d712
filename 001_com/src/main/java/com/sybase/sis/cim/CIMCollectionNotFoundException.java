package com.sybase.sis.cim;

/**
 * Raised when the repository holds no record for what is asked.
 */
public class CIMCollectionNotFoundException extends Exception
{
    public CIMCollectionNotFoundException(String message)
    {
        // The message names what was looked for, such as the element id.
        super(message);
    }
}
