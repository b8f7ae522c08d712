package com.sybase.sis.wizardbean.ui.license;

import com.sybase.sis.lang.SISResourceGetter;
import com.sybase.sis.license.FloatLicense;
import com.sybase.sis.license.LicenseData;

import java.util.Hashtable;
import java.util.Properties;

/**
 * A normal package license certificate, which adds an order number and a feature count to the
 * fields of the base certificate.
 */
public class NormalPackageLicenseCertificate extends LicenseCertificate
{
	/** The label used for the order number. */
	public static String LABEL_ORDER_NUMBER = 
		SISResourceGetter.getString("license_certificate_form_order_number");
		
	/** The label used for the feature count. */
	public static String LABEL_FEATURE_COUNT =
		SISResourceGetter.getString("license_certificate_form_feature_count");
		
	/** The number of labels that exist. */
	public static int LABEL_COUNT = 2;
	
	//PRIVATE VARS
	
	/** The order number of the license. */
	private String _orderNumber = null;
	
	/** The feature count of the license. */
	private String _featureCount = null;
	

	/**
	 * Creates a new NormalPackageLicenseCertificate object.
	 * In this case, no error-checking is done.
	 */
	public NormalPackageLicenseCertificate(
		String orderNumber, String featureName, String featureCount,
		String version, String key)
		{
			super(featureName, version, key);
			// Both values are upper-cased so that comparisons ignore case; null arguments would
			// throw here.
			_featureCount = featureCount.toUpperCase();
			_orderNumber = orderNumber.toUpperCase();
		}
		
	public NormalPackageLicenseCertificate(FloatLicense li)
	{
		super(li.getFeature(), li.getVersion(), li.getKey());
		// A count read from SySAM is stored as decimal text, for example 5 becomes "5"; the order
		// is kept as given, not upper-cased.
		_featureCount = Integer.toString(li.getCount());
		_orderNumber = li.getOrder();
	}
	
	/**
	 * Leaves every field null, so isEqual and generateSysamLicenseData would fail on such an
	 * object.
	 */
	public NormalPackageLicenseCertificate()
	{}
	
	/**
	 * Returns the order number of this license certificate.
	 * @return The order number.
	 */
	public String getOrderNumber()
	{
		return _orderNumber;
	}
	
	/**
	 * Returns the feature count of this license certificate.
	 * @return The feature count.
	 */
	public String getFeatureCount()
	{
		return _featureCount;
	}
	
	/**
	 * Gets an array containing the labels and their associated fields
	 * that make up a license certificate, except those fields associated with
	 * the feature name, software version, and auth code. The elements in this
	 * array are of the standard Java Properties type.
	 *
	 * The properties must contain the labels under a key named "Label", and
	 * the field under the key named "Field".
	 */
	protected Properties[] getFieldsAsProperties()
	{
		// Array size must match the two entries filled below.
		Properties[] props = new Properties[LABEL_COUNT];
		for(int i = 0; i < props.length; i++)
		{
			props[i] = new Properties();
		}
		Hashtable table;
		table = props[0];
		table.put("Label", LABEL_ORDER_NUMBER);
		table.put("Field", _orderNumber);
		table = props[1];
		table.put("Label", LABEL_FEATURE_COUNT);
		table.put("Field", _featureCount);
		return props;
	}
	
	/**
	 * Checks to see if two LicenseInfo objects are equal. In this case,
	 * two NormalPackageLicenseCertificate objects are compared by their
	 * feature count and order number.
	 */
	protected boolean isEqual(Object t)
	{
		if(t instanceof NormalPackageLicenseCertificate)
		{
			NormalPackageLicenseCertificate n =
				(NormalPackageLicenseCertificate)t;
			// Only the count and the order number are compared; feature name, version and key are
			// ignored, so two certificates differing only there count as equal.
			if(n.getFeatureCount().equals(_featureCount)
				&& n.getOrderNumber().equals(_orderNumber))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Converts this LicenseCertificate object to the format used by the
	 * SySAM manager, for the purpose of adding licenses and packages,
	 * validating them, etc.
	 * @return A SySAM-formatted LicenseData object.
	 */
	protected LicenseData generateSysamLicenseData()
	{
		LicenseData licInfo =
			new FloatLicense();
		licInfo.setFeature(_featureName);
		licInfo.setVersion(_softwareVersion);
		licInfo.setKey(_authCode);
		licInfo.setOrder(_orderNumber);
		// A non-numeric feature count throws NumberFormatException, which
		// validateLicenseCertificate catches and reports as invalid.
		licInfo.setCount(Integer.parseInt(_featureCount));
		return licInfo;
	}  
}
