/*
 * Keeps, in one static list shared by the whole program, the ids of product reference beans whose
 * archives are missing, and shows them together in one message dialog. Each id is kept only once.
 */
package com.sybase.sis.wizardbean;

import com.installshield.wizard.service.WizardServices;
import com.sybase.sis.lang.SISResourceGetter;

import java.util.Vector;

import javax.swing.JOptionPane;

/** 
 * MissingProductReferenceReporter
 *
 * Collects the product references whose archives are missing and shows
 * them to the user in a message dialog.
 */

public class MissingProductReferenceReporter {

    protected static Vector _missingProducts = new Vector();
    
    public static void reportMissingProducts(WizardServices wSrvs) {
	if (_missingProducts.size()>0) {
    	    StringBuffer sb = new StringBuffer();
	    for (int i=0; i<_missingProducts.size(); i++) {
		Object beanId = _missingProducts.elementAt(i);
		// Resolves the bean's installer property through PropertyInspector with the P resolver,
		// and puts each resulting path on its own line of the message.
		String path = 
		    PropertyInspector.
		    inspectProperty((String)beanId, "installer", "P", wSrvs);
		sb.append(path+"\n"); 
	    }
	    String msg = 
		SISResourceGetter.getFormatted
		 (
		  "missing_product_archive_message", 
		  new Object[]{sb.toString()}
		  );
	
	    JOptionPane.showMessageDialog(null, msg);
	}
    }
    
    public static void addMissingProduct(String ref) {
	if (!_missingProducts.contains(ref)) {
	    _missingProducts.addElement(ref);
	}
    }
}
