package com.sybase.sis.wizardbean.ui.license;

import com.sybase.sis.lang.SISResourceGetter;
import com.sybase.sis.license.LicenseData;

import java.util.Properties;

abstract public class LicenseCertificate
{
    public static String LABEL_FEATURE_NAME = SISResourceGetter.getString("license_certificate_form_feature_name");
    public static String LABEL_SOFTWARE_VERSION = SISResourceGetter.getString("license_certificate_form_software_version");
    public static String LABEL_AUTH_CODE = SISResourceGetter.getString("license_certificate_form_auth_code");
    /**
     * These are the three base fields; subclasses add their own through getFieldsAsProperties.
     */
    public static int LABEL_COUNT = 3;


    protected String _featureName = null;
    protected String _softwareVersion = null;
    protected String _authCode = null;

    /**
     * empty constructor
     */
    public LicenseCertificate()
    {
    }

    /**
     * constructor, initializing it
     * @param featureName feature name
     * @param softwareVersion software version
     * @param authCode auth code
     */
    public LicenseCertificate(String featureName, String softwareVersion, String authCode)
    {
        // Name, version and code are upper-cased so that comparisons ignore case; none of the
        // arguments may be null.
        _featureName = featureName.toUpperCase();
        _softwareVersion = softwareVersion.toUpperCase();
        _authCode = authCode.toUpperCase();
    }

    public String toString()
    {
        return _featureName;
    }

    public String getFeatureName()
    {
        return _featureName;
    }

    public String getSoftwareVersion()
    {
        return _softwareVersion;
    }

    public String getAuthCode()
    {
        return _authCode;
    }

	/**
	 * get all the fields of this object wrapped in a properties array
	 * @return fields wrapped in an array of properties
	 */
	public Properties[] getAsProperties()
	{
	    Properties[] allAddenum = getFieldsAsProperties();
	    // The base fields take slots 0 to 2 and the subclass fields follow, e.g. 3 + 1 = 4 entries
	    // for a demo certificate.
	    Properties[] pros = new Properties[LABEL_COUNT + allAddenum.length];
	    for(int i = 0; i < LABEL_COUNT; i++) pros[i] = new Properties();
	    for(int i = LABEL_COUNT; i < LABEL_COUNT + allAddenum.length; i++) pros[i] = allAddenum[i - LABEL_COUNT];
	    pros[0].put("Label", LABEL_FEATURE_NAME);
	    pros[0].put("Field", _featureName);
	    pros[1].put("Label", LABEL_SOFTWARE_VERSION);
	    pros[1].put("Field", _softwareVersion);
	    pros[2].put("Label", LABEL_AUTH_CODE);
	    pros[2].put("Field", _authCode);
	    return pros;
	}

    /**
     * All three base fields must match and the subclass must agree through isEqual. hashCode is
     * not overridden.
     */
    public boolean equals(Object object)
    {
        if(!(object instanceof LicenseCertificate)) return false;

        LicenseCertificate certi = (LicenseCertificate)object;
        if(certi.getAuthCode().equals(_authCode) && certi.getFeatureName().equals(_featureName) &&
            certi.getSoftwareVersion().equals(_softwareVersion))
            if(isEqual(object)) return true;
        return false;
    }

    /**
     * abstract method, actual equality checking done here
     * @param object object should have been casted and guaranteed to confirm
     * @return check result
     */
    abstract protected boolean isEqual(Object object);

    abstract protected Properties[] getFieldsAsProperties();

    abstract protected LicenseData generateSysamLicenseData();
}
