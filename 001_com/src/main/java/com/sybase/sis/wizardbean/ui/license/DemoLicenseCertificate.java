/*
 * Extends the base license certificate with one extra field, an expiration date, alongside the
 * inherited feature name, software version and auth code. The date adds one label-field entry to
 * the certificate's property list, decides equality once the base fields match, and is copied with
 * the other three fields into a new DemoLicenseInfo record.
 */
package com.sybase.sis.wizardbean.ui.license;

import com.sybase.sis.lang.SISResourceGetter;
import com.sybase.sis.license.DemoLicenseInfo;
import com.sybase.sis.license.LicenseData;

import java.util.Properties;

public class DemoLicenseCertificate extends LicenseCertificate
{
    /**
     * Resolved once at class load; DemoLicenseForm matches form entries against this same string
     * to find the date.
     */
    public static String LABEL_EXPIRATION_DATE = SISResourceGetter.getString("Expiration_date");
    public static int LABEL_COUNT = 1;
    private String _expirationDate = null;

    /**
     * constructor, generate a demo license object from the assembled pieces
     * @param featureName feature name
     * @param softwareVersion software version
     * @param authCode authorization code
     * @param expirationDate expiration date
     */
    public DemoLicenseCertificate(String featureName, String softwareVersion, String authCode, String expirationDate)
    {
        super(featureName, softwareVersion, authCode);
        // The base constructor uppercases the other three fields, but the date is lowercased; a
        // null date throws here.
        _expirationDate = expirationDate.toLowerCase();
    }

    public DemoLicenseCertificate(DemoLicenseInfo info)
    {
        super(info.getFeature(), info.getVersion(), info.getKey());
        _expirationDate = info.getDate();
    }


    public String getExpDate()
    {
        return _expirationDate;
    }

    protected boolean isEqual(Object object)
    {
        boolean answer = false;
        // Only the date is compared here, since LicenseCertificate.equals has already matched
        // feature, version and auth code.
        if(object instanceof DemoLicenseCertificate && (((DemoLicenseCertificate)object).getExpDate()).equals(_expirationDate))
            answer = true;
        return answer;
    }

    protected Properties[] getFieldsAsProperties()
    {
        // LABEL_COUNT is 1, so one entry; getAsProperties places it after the three base entries,
        // at index 3.
        Properties[] props = new Properties[LABEL_COUNT];
        for(int i = 0; i < props.length; i++) props[i] = new Properties();
        Properties pro = props[0];
        pro.put("Label", LABEL_EXPIRATION_DATE);
        pro.put("Field", _expirationDate);
        return props;
    }

    protected LicenseData generateSysamLicenseData()
    {
        LicenseData license = new DemoLicenseInfo();
        license.setDate(_expirationDate);
        license.setFeature(_featureName);
        license.setVersion(_softwareVersion);
        license.setKey(_authCode);
        return license;
    }
}
