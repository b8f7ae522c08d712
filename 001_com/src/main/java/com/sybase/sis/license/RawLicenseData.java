/*
 * Turns a raw license string into LicenseData by trying each known parser in turn, float first and
 * then demo, and returns the first result or null.
 */
package com.sybase.sis.license;

import com.sybase.sis.SISException;

import org.apache.log4j.Category;

public class RawLicenseData {

	protected static final Category LOG = Category.getInstance(RawLicenseData.class.getName());

	public static LicenseData getLicenseDataFromRaw(String rawLicense) {

		LicenseData licenseData = null;

		LOG.debug("Attempting to cast " + rawLicense + " to one of several known types");

		try {
			licenseData = FloatLicense.parseLicense(rawLicense);
			LOG.debug("License: " + rawLicense + " is a float license");
		}
		catch (SISException se) {
			LOG.debug("License: " + rawLicense + " is not a float license", se);
		}

		// A parser that throws SISException leaves licenseData null, and that null is what lets
		// the next format be tried.
		if (licenseData == null) {
			try {
				licenseData = DemoLicenseInfo.parseLicense(rawLicense);
				LOG.debug("License: " + rawLicense + " is a demo license");
			}
			catch (SISException se) {
				LOG.debug("License: " + rawLicense + " is not a demo license", se);
			}
		}

		/**
		 * Add other license formats checks here, including shortcuts for full and limited license
		 */

		if (licenseData == null) {
			LOG.error("License: " + rawLicense + " is of an unknown format. Validation will fail");
		}

		// Null here means neither parser produced a result.
		return licenseData;
	}

}
