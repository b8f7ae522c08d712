/*
 * Stand-in for the installer engine's builder: at build time the beans put into the installer
 * what they need at run time. It records each put and keeps the resources, which the wizard
 * hands back at run time through getResource.
 */
package com.installshield.wizard;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Hashtable;
import java.util.Vector;

public class WizardBuilderSupport
{
    private Vector _contents = new Vector();
    private Hashtable _resources = new Hashtable();

    public void putPackage(String name) throws IOException
    {
        putPackage(name, false);
    }

    public void putPackage(String name, boolean recursive) throws IOException
    {
        _contents.addElement("package " + name + (recursive ? ".*" : ""));
    }

    public void putClass(String name) throws IOException
    {
        _contents.addElement("class " + name);
    }

    public void putResourceBundles(String name) throws IOException
    {
        _contents.addElement("bundle " + name);
    }

    /** Packs the stream's bytes under the name and closes the stream. */
    public void putResource(InputStream in, String name) throws IOException
    {
        try
        {
            _resources.put(name, in.readAllBytes());
            _contents.addElement("resource " + name);
        }
        finally
        {
            in.close();
        }
    }

    /** What was put, one "kind name" entry each. */
    public Vector getContents()
    {
        return _contents;
    }

    public void logEvent(Object source, String type, String message)
    {
        System.err.println("build " + type + ": " + source.getClass().getName() + ": " + message);
    }

    /** The resource packed under the name, or null. */
    public URL getResource(String name)
    {
        final byte[] data = (byte[]) _resources.get(name);
        if (data == null)
            return null;
        try
        {
            return new URL("resource", null, -1, name, new URLStreamHandler()
            {
                protected URLConnection openConnection(URL url)
                {
                    return new URLConnection(url)
                    {
                        public void connect()
                        {
                        }

                        public InputStream getInputStream()
                        {
                            return new ByteArrayInputStream(data);
                        }
                    };
                }
            });
        }
        catch (MalformedURLException e)
        {
            return null;
        }
    }
}
