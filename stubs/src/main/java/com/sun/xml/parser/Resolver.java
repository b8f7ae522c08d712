/*
 * Replacement for the old XML parser library's entity resolver: it makes the input source of a
 * file for the JDK's SAX parser.
 */
package com.sun.xml.parser;

import java.io.File;
import java.io.IOException;

import org.xml.sax.InputSource;

public class Resolver
{
    public static InputSource createInputSource(File file) throws IOException
    {
        return new InputSource(file.toURI().toString());
    }
}
