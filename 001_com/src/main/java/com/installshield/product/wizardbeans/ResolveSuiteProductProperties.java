/*
 * Once the root product's absolute install location is known, copies an install location and an
 * active flag into each child installer reached through a dynamic product reference. The root
 * location and the filtered children's properties are read from product.xml through the product
 * service. Each child's location is the resolved root joined with its own resolved relative
 * location. Both values are then set through the product service of the wizard services named by
 * the child's installer property. A failure for one child is logged and the loop goes on; a
 * failure while reading the root or the children is logged and ends the action.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.DynamicProductReference;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

/**
 * This class exists to reset the product properties (installLocation,
 * active) of a product bean in the installer referenced by a dynamic
 * product reference. Such properties in the referred-to installer need to
 * be updated once the root product bean's installLocation property is
 * initialized.
 * 
 */

public class ResolveSuiteProductProperties extends WizardAction {
    /**
     * Names the product tree both in this installer and in each child installer written to.
     */
    private static final String productSource = "/product.xml";
    
    public void execute(WizardBeanEvent event) {
        try {
            ProductService ps = (ProductService)getService("productService");
            String rootInstallLocation = (String)ps.getProductBeanProperty(
                productSource,
                null,
                "absoluteInstallLocation");

            // With no root location, nothing is written to any child.
            if( rootInstallLocation == null ) {
                logEvent(this,"wrn","install location for product tree is null -- aborting resolution");
                return;
            }

            Properties customFilter = new Properties();
            // The filter limits the children to dynamic product references.
            customFilter.put(
                "filter.class",
                DynamicProductReference.class.getName());


            Properties[] props = ps.getProductBeanChildren(
                productSource,
                null,
                new String[]{
                    "active",
                    "installLocation",
                    "installer"
                },
                customFilter
            );

            for( int i = 0; i < props.length; i++ ) {
                String installer = props[i].getProperty("installer");
                String instLocValue = props[i].getProperty("installLocation");
                // A missing child location becomes "", so only the resolved root location carries
                // content into createFileName.
                if( instLocValue == null ) {
                    instLocValue = "";
                }
                String installLocation = FileUtils.createFileName(
                    resolveString(rootInstallLocation),
                    resolveString(instLocValue)
                );

                // Read with get because the value is a Boolean, not a String, and it is passed on
                // as it is.
                Boolean active = (Boolean)props[i].get("active");

                if( installer != null ) {
                    try {
                        // The child's installer property is the key for finding that child's
                        // wizard services.
                        ProductService proxy = (ProductService)getServices().getWizardServices(installer).getService("productService");
                        proxy.setProductBeanProperty(productSource,null,"installLocation",installLocation);
                        proxy.setProductBeanProperty(productSource,null,"active",active);
                    } 
                    catch( ServiceException e ) {
                        logEvent(this,"err",e);
                        logEvent(this,"wrn",new StringBuffer("could not update product properties in ").append(installer).toString());
                    }
                }
                else {
                    logEvent(this,"wrn",new StringBuffer("installer is null for product reference ").append(props[i].getProperty("beanId")).toString());
                }
            }
        }
        catch( ServiceException e ) {
            logEvent(this,"err",e);
        }
    }
    public boolean isSynchronous() {
        return true;
    }


    
}
