/*
 * Stand-in for the installer engine's file helpers: the temporary folder, the partition that
 * holds a path, a name's path in a folder, and sizes written in bytes.
 */
package com.installshield.util;

import java.io.File;
import java.text.NumberFormat;

public class FileUtils
{
    public String getTempDir()
    {
        return System.getProperty("java.io.tmpdir");
    }

    /** The partition, of those named, that holds the path (the longest that starts it), or null. */
    public static String getPartitionName(String path, String[] partitions)
    {
        String absolute = new File(path).getAbsolutePath();
        String found = null;
        for (int i = 0; i < partitions.length; i++)
            if (absolute.startsWith(partitions[i]) && (found == null || partitions[i].length() > found.length()))
                found = partitions[i];
        return found;
    }

    /** The path of the name in the folder. */
    public static String createFileName(String dir, String name)
    {
        return new File(dir, name).getPath();
    }

    public static String formatSizeAsBytes(long bytes)
    {
        return NumberFormat.getInstance().format(bytes) + " bytes";
    }
}
