/*
 * Replacement for the management framework's CIM repository server. It keeps the instances in a
 * text file, so a later run sees what an earlier one wrote; no network is used. A "file:<path>"
 * URL names the file itself; any other URL (such as jdbc:sybase:Tds:host:port) names a file
 * called after the URL inside the folder given by the system property
 * com.sybase.management.repository.dir (default: the temporary folder).
 *
 * The file holds one block per instance: a line "[ClassName instance name]" followed by its
 * properties in java.util.Properties form.
 */
package com.sybase.management.WBEM.repository;

import com.sybase.management.WBEM.CIM.CIMInstance;
import com.sybase.management.WBEM.CIM.CIMObjectPath;
import com.sybase.management.agent.ComponentBridge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class CIMRepository
{
    public static final String DIR_PROPERTY = "com.sybase.management.repository.dir";

    private File _file;
    private Vector _instances = new Vector();

    public CIMRepository(String url, String user, String password) throws IOException
    {
        if (url.startsWith("file:"))
            _file = new File(url.substring("file:".length()));
        else
            _file = new File(System.getProperty(DIR_PROPERTY, System.getProperty("java.io.tmpdir")),
                             url.replaceAll("[^A-Za-z0-9._-]", "_") + ".cim");
        if (_file.exists())
            load();
    }

    /** The instances that lie on the path: of its class with its key values, or of its name. */
    public synchronized Enumeration enumInstances(CIMObjectPath path, boolean deep, boolean localOnly)
    {
        Vector found = new Vector();
        for (Iterator i = _instances.iterator(); i.hasNext();)
        {
            CIMInstance instance = (CIMInstance) i.next();
            if (path.matches(instance))
                found.addElement(instance);
        }
        return found.elements();
    }

    /** The first instance on the path, or null. */
    public CIMInstance getInstance(CIMObjectPath path)
    {
        Enumeration e = enumInstances(path, true, false);
        return e.hasMoreElements() ? (CIMInstance) e.nextElement() : null;
    }

    /** Stores the instance, replacing one of the same class and name, and writes the file. */
    public synchronized void setInstance(CIMInstance instance) throws IOException
    {
        int i = indexOf(instance.getClassName(), instance.getName());
        if (i < 0)
            _instances.addElement(instance);
        else
            _instances.setElementAt(instance, i);
        save();
    }

    public synchronized void deleteInstance(CIMObjectPath path) throws IOException
    {
        for (Iterator i = _instances.iterator(); i.hasNext();)
            if (path.matches((CIMInstance) i.next()))
                i.remove();
        save();
    }

    public void close()
    {
        _instances = new Vector();
    }

    private int indexOf(String className, String name)
    {
        for (int i = 0; i < _instances.size(); i++)
        {
            CIMInstance instance = (CIMInstance) _instances.elementAt(i);
            if (instance.getClassName().equals(className) && instance.getName().equals(name))
                return i;
        }
        return -1;
    }

    private void load() throws IOException
    {
        BufferedReader in = new BufferedReader(new FileReader(_file));
        try
        {
            CIMInstance instance = null;
            StringBuffer block = new StringBuffer();
            for (String line = in.readLine(); ; line = in.readLine())
            {
                if (line == null || line.startsWith("["))
                {
                    if (instance != null)
                    {
                        instance.getProperties().load(new StringReader(block.toString()));
                        _instances.addElement(instance);
                    }
                    if (line == null)
                        break;
                    String header = line.substring(1, line.lastIndexOf(']'));
                    int space = header.indexOf(' ');
                    String className = header.substring(0, space);
                    String name = header.substring(space + 1);
                    instance = ComponentBridge.CLASS_NAME.equals(className)
                            ? new ComponentBridge(name) : new CIMInstance(className, name);
                    block.setLength(0);
                }
                else
                    block.append(line).append('\n');
            }
        }
        finally
        {
            in.close();
        }
    }

    private void save() throws IOException
    {
        File dir = _file.getAbsoluteFile().getParentFile();
        if (dir != null)
            dir.mkdirs();
        Writer out = new FileWriter(_file);
        try
        {
            for (Iterator i = _instances.iterator(); i.hasNext();)
            {
                CIMInstance instance = (CIMInstance) i.next();
                StringWriter props = new StringWriter();
                instance.getProperties().store(props, null);
                out.write("[" + instance.getClassName() + " " + instance.getName() + "]\n");
                // store begins with a date comment, which is left out
                out.write(props.toString().replaceFirst("^#.*\\R", ""));
            }
        }
        finally
        {
            out.close();
        }
    }
}
