/*
 * Stand-in for the installer engine's builder as product beans see it: it also packs files.
 */
package com.installshield.product;

import com.installshield.wizard.WizardBuilderSupport;

import java.io.FileInputStream;
import java.io.IOException;

public class ProductBuilderSupport extends WizardBuilderSupport
{
    /** Packs the file under the resource name. */
    public void putResource(String fileName, String name) throws IOException
    {
        putResource(new FileInputStream(fileName), name);
    }

    /** Records that the installer needs the service of the name at run time. */
    public void putRequiredService(String name)
    {
        getContents().addElement("service " + name);
    }
}
