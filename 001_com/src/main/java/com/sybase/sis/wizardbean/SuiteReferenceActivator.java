package com.sybase.sis.wizardbean;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.sybase.sis.LogWriter;

/**
 * Action that sets the "active" property of product reference beans in /product.xml, either to
 * true or to false.
 */
public class SuiteReferenceActivator extends WizardAction {

	/**
	 *  The bean ids of the product references the action will try to activate.  
	 *  If an entry in this array begins with $W or $P it will be treated
	 *  as a property of type String[] that contains the desired bean ids.
	 */
	protected String[] _beanIdList = null;
	public static final String PROPERTY_BEAN_ID_LIST = "productReferenceList"; 
	
	protected int _switchAction = ACTIVATE;
	public static final String PROPERTY_SWITCH_ACTION = "switchAction";
	public static final int ACTIVATE = 0;
	public static final int DEACTIVATE = 1;
	
	public SuiteReferenceActivator() {
		_beanIdList = new String[0];	//allow this to be an empty array
	}
	
    public void execute(final WizardBeanEvent event) {
		for (int i=0; i < _beanIdList.length; i++) {
			// "*" replaces the list with every product reference bean id. Setting i to -1 restarts
			// the loop at index 0 of the new list.
			if ((_beanIdList[i].equals("*"))) {
				_beanIdList = PropertyInspector.getAllProductReferenceBeanIds(super.getServices());		
				i = -1;
			}else if ((_beanIdList[i].startsWith("$P")) || (_beanIdList[i].startsWith("$W"))) {
				Object resolved = PropertyInspector.resolveProperty(_beanIdList[i],super.getWizard());
				if (resolved instanceof String[]) {
					_beanIdList = (String[])resolved;
					i = -1;
				}
			}else {
				activateProductReference(_beanIdList[i],super.getServices(),_switchAction);
			}
		}
    }
   
    /**
     * Any switchAction other than ACTIVATE (0) or DEACTIVATE (1) leaves the bean unchanged.
     * Service failures are logged rather than thrown.
     */
    public static void activateProductReference(String beanId, WizardServices ws, int switchAction) {
		try {
			ProductService service = (ProductService) ws.getService("productService");
			Boolean result = null;
			if (switchAction == ACTIVATE) {
				result = Boolean.TRUE;
				service.setProductBeanProperty("/product.xml", beanId, "active", result);
			}else if (switchAction == DEACTIVATE) {
				result = Boolean.FALSE;
				service.setProductBeanProperty("/product.xml", beanId, "active", result);
			}
		} catch (ServiceException e) {
			LogWriter.logException( ws, e );
		}
	}
    
    public String[] getProductReferenceList() {
    	return this._beanIdList;
    }
    public void setProductReferenceList(String[] value) {
    	this._beanIdList = value;
    }
    
    public int getSwitchAction() {
    	return this._switchAction;
    }
    public void setSwitchAction(int value) {
    	this._switchAction = value;
    }
}
