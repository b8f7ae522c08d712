package com.sybase.nnsy.productbean;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;

import org.apache.log4j.Category;

/**
 * This action will set the RunOnce registry key with the "setString" commands from the Windows Registry Service. 
 * 
 */
public class SetRunOnceRegistryKey extends ProductAction {

    private Win32RegistryService _wrs;

    private String _valueName;

    private String _stringValue;

    public static final Category LOG = Category.getInstance(SetRunOnceRegistryKey.class.getName());

    public void build(ProductBuilderSupport support) {
        try {
            // The log4j package is bundled because LOG is used at run time.
            support.putRequiredService("win32RegistryService");
            support.putRequiredService("logService");
            support.putPackage("org.apache.log4j", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gets the stringValue property .
     * @return String
     */
    public String getStringValue() {
        return _stringValue;
    }

    /**
     * Gets the valueName property .
     * @return String
     */
    public String getValueName() {
        return _valueName;
    }

    /**
     * Install method
     * @param support ProductActionSupport
     * @see com.installshield.product.ProductAction#install(ProductActionSupport)
     */
    public void install(ProductActionSupport support) {
        // A failed lookup is logged and nothing is written.
        try {
            _wrs =
                (Win32RegistryService) getService("win32RegistryService");
        } catch (ServiceException e) {
            LOG.error(e);
            return;
        }
        setRunOnce();

    }

    /**
     * Writes one string value under the RunOnce key of the registry root numbered 4, using the
     * resolved value name and string.
     */
    public void setRunOnce() {
        try {
            // Root 4 is passed to the registry service unchanged.
            int root = 4;
            String key = "Software\\Microsoft\\Windows\\CurrentVersion\\RunOnce";
            String valueName = resolveString(getValueName());
            String stringValue = resolveString(getStringValue());
            // false writes the value as a plain string, not an expandable one.
            boolean expand = false;

            LOG.debug("Setting RunOnce Key with: ");
            LOG.debug("Value Name:  " + valueName);
            LOG.debug("String Value:  " + stringValue);

            _wrs.setStringValue(root, key, valueName, expand, stringValue);

        } catch (ServiceException e) {
            LOG.error(e);
        }
    }

    /**
     * Sets the stringValue property .
     * @param stringValue The stringValue to set
     */
    public void setStringValue(String stringValue) {
        _stringValue = stringValue;
    }

    /**
     * sets the valueName property
     * @param valueName The valueName to set
     */
    public void setValueName(String valueName) {
        _valueName = valueName;
    }

}
