package com.sybase.sis.wizardbean;

import com.installshield.wizard.StartupBean;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardServices;
import com.sybase.sis.cim.InstallTree;
import com.sybase.sis.cim.SWFeature;
import com.sybase.sis.productbean.LoadProductXML;

import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * LoadCIM. Loads the CIM data of all product references by running their
 * {@link com.sybase.sis.productbean.LoadProductXML} startup beans, then pre-loads
 * the installability of every feature in the install tree. It registers the resolver of
 * $CIM(bean,LOCAL_INSTALL_LOCATION).
 */
public class LoadCIM extends WizardAction
{
  private static final Category LOG =
    Category.getInstance (LoadCIM.class.getName());

  /**
   * Never null by default, so execute loops zero times when no ids are set; a null passed to the
   * setter makes execute log an error instead.
   */
  private String[] _productReferenceBeanIds = new String[0];

  /* (non-Javadoc)
   * @see com.installshield.wizard.StartupBean#execute(com.installshield.wizard.WizardBeanEvent)
   */
  public void execute(WizardBeanEvent wizbe)
  {
    // $CIM(bean,LOCAL_INSTALL_LOCATION): the folder where the records say that the product of the
    // product reference bean is installed
    getServices().addResolverMethod("CIM", new WizardServices.ResolverMethod()
    {
      public String resolve(String argument) throws Exception
      {
        String[] args = argument.split(",");
        if (!args[1].trim().equals("LOCAL_INSTALL_LOCATION"))
          throw new IllegalArgumentException("No CIM value " + args[1]);
        return InstallTree.getTree().getLocalInstallLocation(
            PropertyInspector.getSubWizard(resolveString("$P(" + args[0].trim() + ".installer)"), getWizard()));
      }
    });
    try
    {
      // Here we load the CIM data, if it is present, from the ref beans.
      for (int i = 0; i < _productReferenceBeanIds.length; i++)
      {
        // Each id names a bean whose "installer" property gives the path of the sub-wizard; a null
        // result is logged and skipped.
        Wizard subWizard = PropertyInspector.getSubWizard(resolveString("$P(" + _productReferenceBeanIds[i] + ".installer)"), super.getWizard());

        if (subWizard != null)
        {
          LOG.debug ("Loading CIM info for product reference " + _productReferenceBeanIds[i]);
          StartupBean[] startupBeans = subWizard.getStartupBeans();

          boolean found = false;

          // Find and execute all LoadProductXML start up actions
          for (int j = 0; startupBeans != null && j < startupBeans.length; j++)
          {
            // Every LoadProductXML startup bean of the sub-wizard runs, not just the first; other
            // startup beans are left alone.
            if (startupBeans[j] instanceof LoadProductXML)
            {
              startupBeans[j].execute(subWizard);
              found = true;
            }
          }

          if (!found)
          {
            LOG.warn ("Product reference " + _productReferenceBeanIds[i] +
                " has no CIM data.");
          }
        }
        else
        {
          LOG.warn ("No Wizard for product reference " + _productReferenceBeanIds[i]);
        }
      }

      // Pre-load the installability of each feature; the return value is not used.
      Iterator allFeatures = InstallTree.getTree().getAllFeatures();
      // Runs only after all references are loaded, so the install tree holds every product's
      // features.
      while (allFeatures.hasNext())
      {
        ((SWFeature)allFeatures.next()).getInstallability();
      }
    }
    catch (Exception e)
    {
      // Any failure stops the remaining references and the feature pass but only gets logged; the
      // wizard goes on.
      LOG.error ("Error loading CIM information", e);
    }
  }

  /**
   * @see WizardAction#build(WizardBuilderSupport)
   */
  public void build(WizardBuilderSupport builder)
  {
    try
    {
      // Need properties from class com.sybase.sis.lang.SISResourceBundle.properties
      builder.putPackage("com.sybase.sis.lang");
      InstallTree.addCIMSupport (builder);
    }
    catch (Exception e)
    {
      LOG.error ("Error adding support for LoadCIM.", e);
      // Reported to the builder as an error as well as logged, so the build output shows it.
      builder.logEvent (this, "err", e.getMessage());
    }
  }

  /**
   * @param refs The productReferenceBeanIds to set.
   */
  public void setProductReferenceBeanIds(String[] refs)
  {
    _productReferenceBeanIds = refs;
  }
  /**
   * @return Returns the productReferenceBeanIds.
   */
  public String[] getProductReferenceBeanIds()
  {
    return _productReferenceBeanIds;
  }
}
