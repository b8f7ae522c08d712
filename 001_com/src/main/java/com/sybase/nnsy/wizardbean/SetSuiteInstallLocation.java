/*
 * Wizard action that works out the suite's install directory and publishes it as system property
 * suite.installLocation. It resolves the product's install location, falling back to the product
 * directory field when resolution throws. It then resolves the product's recorded local install
 * location and strips the product part off its end. The product bean id is spliced into both
 * resolver expressions, so it must be set before execute runs.
 */
package com.sybase.nnsy.wizardbean;

import com.installshield.util.StringResolverException;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import org.apache.log4j.Category;

public class SetSuiteInstallLocation extends WizardAction {
	
	public final static Category LOG = Category.getInstance(SetSuiteInstallLocation.class.getName());
	private String _productBeanID = "enter value";
	private String _productDir = "enter value if product not in suite";
	
	public SetSuiteInstallLocation() {
	}

 	public void execute(WizardBeanEvent event) {
 		String productLocation = null;
		try {
			productLocation = resolveStringWithValidation("$P(" + _productBeanID + ".installLocation)");
                } catch (StringResolverException re) {
		    productLocation = getProductDir();
		    LOG.debug("Product not found in suite.  Setting productLocation to " + productLocation);
		}
                String uafLocation = resolveString("$CIM("+_productBeanID+",LOCAL_INSTALL_LOCATION)");
                LOG.debug("Installed location from CIM: " +uafLocation);
                LOG.debug("Product Location: "+productLocation);
                // Cuts just before the last occurrence of the product location and drops the
                // separator: "/opt/suite/prod" with "prod" gives index 11 and "/opt/suite". If the
                // location is absent or at index 0, the end index is negative and substring throws
                // StringIndexOutOfBoundsException.
                String sysHome = uafLocation.substring(0, uafLocation.lastIndexOf(productLocation)-1);
		LOG.debug("Suite Install Location: "+sysHome);
		System.setProperty("suite.installLocation", sysHome);
 	} 

	public void build(WizardBuilderSupport builder) {
		try {
			builder.putPackage("org.apache.log4j", true);
                }
                catch (Exception e) {
                   e.printStackTrace();
                }

 	}

	public String getProductBeanID() {
		return _productBeanID;
	}
	
	public void setProductBeanID(String value) {
		_productBeanID = value;
	}
	
	public String getProductDir() {
		return _productDir;
	}
	
	public void setProductDir(String value) {
		_productDir = value;
	}

}
