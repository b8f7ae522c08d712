/*
 * The description is packed at build time and read back at startup; both steps use the one
 * resource name PRODUCT_XML_RESOURCE, so changing it on one side alone leaves execute with nothing
 * to read. Each step catches every exception and only logs it, so a missing file or a bad
 * description stops neither the build nor the installer, and in that case the product does not
 * enter the install tree.
 */
package com.sybase.sis.productbean;

import com.installshield.wizard.StartupBean;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBuilderSupport;
import com.sybase.sis.cim.InstallTree;

import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Category;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Startup bean of a product installer: reads the product's description, packed from the file
 * productXMLFile at build time, into the install tree. The description is
 * <code>&lt;product name="..." version="..." mse="..."&gt;</code> with one
 * <code>&lt;feature name="feature/subfeature"/&gt;</code> per feature.
 */
public class LoadProductXML implements StartupBean
{
    private static final Category LOG = Category.getInstance(LoadProductXML.class.getName());

    public static final String PRODUCT_XML_RESOURCE = "productXML";

    /**
     * While this is empty, build's FileInputStream fails on the empty path, and the error is
     * logged instead of anything being packed.
     */
    private String _productXMLFile = "";

    public String getProductXMLFile()
    {
        return _productXMLFile;
    }

    public void setProductXMLFile(String file)
    {
        _productXMLFile = file;
    }

    public void build(WizardBuilderSupport builder)
    {
        try
        {
            builder.putResource(new FileInputStream(_productXMLFile), PRODUCT_XML_RESOURCE);
            // Runs only after the description was packed, because an exception while opening the
            // file skips it.
            InstallTree.addCIMSupport(builder);
        }
        catch (Exception e)
        {
            builder.logEvent(this, "err", "Cannot pack the product description " + _productXMLFile + ": " + e);
        }
    }

    public void execute(Wizard wizard)
    {
        try
        {
            Element product = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(wizard.getResource(PRODUCT_XML_RESOURCE).openStream()).getDocumentElement();
            // getElementsByTagName searches every descendant in document order, so nested feature
            // elements count too, and names keeps that order.
            NodeList features = product.getElementsByTagName("feature");
            String[] names = new String[features.getLength()];
            for (int i = 0; i < names.length; i++)
                names[i] = ((Element) features.item(i)).getAttribute("name");
            // A missing attribute reads as an empty string under DOM, not null, so the product is
            // still added; the wizard becomes its installer.
            InstallTree.getTree().addProduct(product.getAttribute("name"), product.getAttribute("version"),
                                             product.getAttribute("mse"), names).setInstaller(wizard);
            LOG.debug("Loaded the description of " + product.getAttribute("name"));
        }
        catch (Exception e)
        {
            LOG.error("Error loading the product description", e);
        }
    }
}
