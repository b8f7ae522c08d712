package com.sybase.sis;

import com.sybase.sis.lang.SISResourceGetter;

/**
 * An error of the installer beans: its message is the text of its key in the SIS bundle, with
 * the {n} marks filled from the arguments (a key the bundle lacks is the message itself).
 */
public class SISException extends Exception
{
    public SISException(String key)
    {
        // Same as giving no arguments.
        this(key, null);
    }

    public SISException(String key, String[] args)
    {
        super(SISResourceGetter.getFormatted(key, args));
    }
}
