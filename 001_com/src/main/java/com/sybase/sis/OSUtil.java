package com.sybase.sis;

/**
 * Operating system checks of the installer beans.
 */
public class OSUtil
{
    /** The id of the Windows platforms (every version). */
    public static final int WINDOWS = 0;

    /**
     * Whether this machine runs the platform of the id.
     */
    public static boolean isOperatingSystemOk(int os)
    {
        // Any id other than WINDOWS always gives false. The name is tested as a prefix.
        return os == WINDOWS && System.getProperty("os.name").startsWith("Windows");
    }
}
