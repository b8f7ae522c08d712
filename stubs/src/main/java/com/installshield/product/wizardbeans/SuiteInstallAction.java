/*
 * Stand-in for the installer engine's suite install action: for each active product reference of
 * the suite whose installer is included, makes the product's folder and runs the install of the
 * product's active product actions in tree order, under the suite's user interface, leaving out
 * those below an inactive feature; once the action is cancelled no further product starts.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductReference;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

public class SuiteInstallAction extends WizardAction
{
    public void execute(WizardBeanEvent event)
    {
        for (Iterator i = getWizard().getProductTree().getBeans().iterator(); i.hasNext();)
        {
            ProductBean bean = (ProductBean) i.next();
            if (!(bean instanceof ProductReference) || !bean.isActive() || getState().isCanceled())
                continue;
            Wizard product = getWizard().getSubWizard(((ProductReference) bean).getInstaller());
            if (product == null)
                continue;
            product.setUI(getWizard().getUI());
            new File(product.getProductTree().getAbsoluteInstallLocation()).mkdirs();
            Vector unchosen = new Vector();
            for (Iterator j = product.getProductTree().getBeans().iterator(); j.hasNext();)
            {
                ProductBean action = (ProductBean) j.next();
                if (action instanceof ProductFeature && !action.isActive())
                    unchosen.addAll(action.getBeans());
                if (action instanceof ProductAction && action.isActive() && !unchosen.contains(action))
                    ((ProductAction) action).install(new ProductActionSupport());
            }
        }
    }
}
