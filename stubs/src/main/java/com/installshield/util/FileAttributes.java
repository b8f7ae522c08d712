/*
 * Stand-in for the installer engine's file attributes: bits for the file service.
 */
package com.installshield.util;

public class FileAttributes
{
    public static final int READABLE = 1;
    public static final int WRITABLE = 2;
    public static final int EXECUTABLE = 4;

    private int _attributes = 0;

    public void setAttributes(int attributes)
    {
        _attributes = attributes;
    }

    public int getAttributes()
    {
        return _attributes;
    }
}
