/*
 * Stand-in for the installer engine's library loader: loads a native library that the installer
 * carries as a resource.
 */
package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class LibraryLoader
{
    /** Copies the library at the URL to a temporary file and loads it. */
    public static void loadLibrary(URL library) throws IOException
    {
        File file = File.createTempFile("lib", "-" + new File(library.getPath()).getName());
        file.deleteOnExit();
        try (InputStream in = library.openStream())
        {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        System.load(file.getPath());
    }
}
