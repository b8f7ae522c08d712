/*
 * Stand-in for the installer engine's file service: file operations on the local file system;
 * its partitions are the file system's roots, with their free space. The setting (system property)
 * fileService.freeSpace shrinks the free space reported to at most that many bytes.
 */
package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;

import java.io.File;

public class FileService
{
    /** Makes the file readable, writable and executable for every user as the attributes say. */
    public void setFileAttributes(String fileName, FileAttributes attributes) throws ServiceException
    {
        File file = new File(fileName);
        int bits = attributes.getAttributes();
        if (!file.exists()
                || !file.setReadable((bits & FileAttributes.READABLE) != 0, false)
                || !file.setWritable((bits & FileAttributes.WRITABLE) != 0, false)
                || !file.setExecutable((bits & FileAttributes.EXECUTABLE) != 0, false))
            throw new ServiceException("Cannot set the attributes of " + fileName);
    }

    // --- partitions ---

    public static final String FREE_SPACE_PROPERTY = "fileService.freeSpace";

    public String[] getPartitionNames() throws ServiceException
    {
        File[] roots = File.listRoots();
        String[] names = new String[roots.length];
        for (int i = 0; i < roots.length; i++)
            names[i] = roots[i].getPath();
        return names;
    }

    public long getPartitionFreeSpace(String partition) throws ServiceException
    {
        long free = new File(partition).getUsableSpace();
        String most = System.getProperty(FREE_SPACE_PROPERTY);
        return most == null ? free : Math.min(free, Long.parseLong(most.trim()));
    }
}
