/*
 * Stand-in for the installer engine's file service: file operations on the local file system.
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
}
