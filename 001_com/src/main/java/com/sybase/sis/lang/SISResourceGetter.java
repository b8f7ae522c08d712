package com.sybase.sis.lang;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the installer beans, from the bundle com.sybase.sis.lang.SISResourceBundle. A key
 * the bundle lacks is returned as it is.
 */
public class SISResourceGetter
{
    public static final String BUNDLE = "com.sybase.sis.lang.SISResourceBundle";

    public static String getString(String key)
    {
        try
        {
            return ResourceBundle.getBundle(BUNDLE).getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing bundle or key gives the key itself, so an absent text shows as its key
            // rather than failing.
            return key;
        }
    }

    /** The text of the key with its {n} marks filled from the arguments. */
    public static String getFormatted(String key, Object[] args)
    {
        // MessageFormat treats a single quote as the start of quoted text, so an apostrophe in a
        // bundle text must be written twice.
        return MessageFormat.format(getString(key), args);
    }
}
