/*
 * For each product reference's sub-wizard services, reads the product name from the "/product.xml"
 * tree root and points that product's uninstaller archive at a jar named after it, under an
 * "uninstallers" folder of the suite's install location. A ServiceException from any step is
 * printed and ends the loop, so later products keep their earlier settings.
 */
package com.sybase.sis.wizardbean;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.File;

public class UninstallLocationSetter extends WizardAction {

  public void execute(WizardBeanEvent ev) {
    try {
      // first get the list of product references
      WizardServices[] subServices =
                    PropertyInspector.getAllProductReferenceWizardServices(
					super.getServices());
      PropertyInspector.getAllProductReferenceBeanIds(
					super.getServices());

      String installDir;
      ProductService ps;
      UninstallerArchive ua;
      String name;

      for (int i = 0; i < subServices.length; i++) {
        // Read from the "suite" bean's own services, so every product shares one base directory.
        installDir = PropertyInspector.inspectProperty("suite",
                         "installLocation", "P", super.getServices());
        ps = (ProductService) subServices[i].getService("productService");
        name = (String) ps.getProductBeanProperty(
                                    "/product.xml",
                                    ps.getProductTreeRoot(
                                        "/product.xml"),
                                    "name");
        ua = (UninstallerArchive) ps.getProductTreeProperty(
                             "/product.xml",
                             "uninstallerArchive");
        ua.setArchiveName(name + ".jar");
        // With installDir "/opt/s" and name "ABC" on a '/'-separator system this yields
        // "/opt/s/uninstallers/ABC/" and archive "ABC.jar"; the trailing separator marks a
        // directory.
        ua.setInstallLocation(installDir + File.separator
				+ "uninstallers" + File.separator
                                + name + File.separator);
      }
    } catch (ServiceException e) {
      e.printStackTrace();
    }
  }
}
