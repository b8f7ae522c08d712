/*
 * Stand-in for the installer engine's file service: file operations on the local file system;
 * its partitions are the file system's roots, with their free space. The setting (system property)
 * fileService.freeSpace shrinks the free space reported to at most that many bytes.
 */
package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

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

    /** Copies the file, making the destination's folders; an existing destination is replaced only with overwrite. */
    public void copyFile(String source, String destination, boolean overwrite) throws ServiceException
    {
        transfer(source, destination, overwrite, false);
    }

    /** Moves the file, making the destination's folders; an existing destination is replaced only with overwrite. */
    public void moveFile(String source, String destination, boolean overwrite) throws ServiceException
    {
        transfer(source, destination, overwrite, true);
    }

    public boolean fileExists(String fileName) throws ServiceException
    {
        return new File(fileName).exists();
    }

    public void deleteFile(String fileName) throws ServiceException
    {
        try
        {
            Files.delete(Paths.get(fileName));
        }
        catch (IOException e)
        {
            throw new ServiceException("Cannot delete " + fileName + ": " + e);
        }
    }

    /** The size of the file in bytes (0 when it does not exist). */
    public long getFileSize(String fileName) throws ServiceException
    {
        return new File(fileName).length();
    }

    private static void transfer(String source, String destination, boolean overwrite, boolean move) throws ServiceException
    {
        Path target = Paths.get(destination).toAbsolutePath();
        CopyOption[] options = overwrite ? new CopyOption[] { StandardCopyOption.REPLACE_EXISTING } : new CopyOption[0];
        try
        {
            Files.createDirectories(target.getParent());
            if (move)
                Files.move(Paths.get(source), target, options);
            else
                Files.copy(Paths.get(source), target, options);
        }
        catch (IOException e)
        {
            throw new ServiceException("Cannot " + (move ? "move " : "copy ") + source + " to " + destination + ": " + e);
        }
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
