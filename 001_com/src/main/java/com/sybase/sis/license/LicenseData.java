/*
 * Holds the fields of one license record for the subclasses in this package. Their parseLicense
 * methods fill it through the setters, and their getFormattedLicense overrides read it through the
 * getters; the Demo and Float formatters throw SISException when a required getter returns null.
 * The version, key, date and fromVersion getters return the value upper-cased, or null when it is
 * null or blank, so blank and unset look the same. Feature and order come back raw, and the base
 * getFormattedLicense returns null.
 */
package com.sybase.sis.license;

import com.sybase.sis.SISException;

import java.util.Calendar;
import java.util.StringTokenizer;

import org.apache.log4j.Category;

/**
Sybase License Info
<br>This object serves as a encapsulation for all the various input elements that are
<br>potentially needed to create a license record.
*/


public class LicenseData implements LicenseConst {

    private String _feature = null;
    private String _version = null;
    private String _fromVersion = null;
    private String _order = null;
    private String _key = null;
    private String _date = null;  // aka Expiration

    // signifies 0 normally = UNCOUNTED
    private int _count = 0;

    private String _MF = null;

    /**
     * Protected so the subclasses log through it as well.
     */
    protected final static Category LOG = Category.getInstance(LicenseData.class.getName());

    /**
     * Produce the text that should be inserted into the license file.
     * Subclasses supply the actual format.
     */
    public String getFormattedLicense() throws SISException {
      return null;
    }

    public void setFeature(String feature) {
      _feature = feature;
    }

    public void setVersion(String version) {
      _version = version;
    }

    public void setOrder(String order) {
      _order = order;
    }

    public void setKey(String key) {
      _key = key;
    }

    public void setCount(int count) {
      _count = count;
    }

    /**
     * A date is kept only if valiDate accepts it; otherwise the blank string stored makes getDate
     * return null, so a formatter that needs a date then fails with null_date. A null argument
     * makes the StringTokenizer in valiDate throw NullPointerException.
     */
    public void setDate(String expiration) {
        if ( valiDate(expiration) ) {
            _date = expiration;
        } else {
          LOG.debug("Incorrect date format:" + expiration);
          _date = "";
        }
    }

    public void setFromVersion(String fromVersion) {
      _fromVersion = fromVersion;
    }

    public String getFeature() {
      return _feature;
    }

    public String getOrder() {
      return _order;
    }

    /**
     * 0 is the uncounted case: FloatLicense formats it with HOSTID=ANY, and its parser stores 0
     * for the token uncounted.
     */
    public int getCount() {
      return _count;
    }

    public String getDate() {
        if(_date != null && _date.trim().length() >0) {
            return _date.toUpperCase();
        }
        else {
            return null;
        }
    }

    public String getVersion() {
        // Only the blank test trims; a version of " 1150.00" is returned with its leading space.
        if(_version != null && _version.trim().length() >0) {
            return _version.toUpperCase();
        }
        else {
            return null;
        }
    }

    public String getFromVersion() {
        if(_fromVersion != null && _fromVersion.trim().length() >0) {
            return _fromVersion.toUpperCase();
        }
        else {
            return null;
        }
    }

    public String getKey() {
        if(_key != null && _key.trim().length() >0) {
            return _key.toUpperCase();
        }
        else {
            return null;
        }
    }
    public void unSetFeature() {
         _feature = null;
    }

    public void unSetVersion() {
        _version = null;
    }

    public void unSetOrder() {
        _order = null;
    }

    public void unSetKey() {
        _key = null;
    }

    public void unSetCount() {
        _count = 0;
    }

    public void unSetDate() {
        _date = null;
    }

    public void unSetFromVersion() {
        _fromVersion = null;
    }

    /**
     * Checks that the date is in the format DD-MMM-YYYY
     * and that it is later than the current date
     *
    **/
    public static boolean valiDate(String st) {
        boolean thisIsCorrectDate = true;
        int day;
        String month_temp;
        int month;
        String year_temp;
        int year;

        // StringTokenizer drops empty tokens, so "01--JUL-2099" still yields three tokens and
        // passes this check.
        StringTokenizer stk = new StringTokenizer(st, "-");
        if(stk.countTokens() != 3 ) {
            LOG.debug("should be three tokens");
            return false;
        }
        String day_temp = stk.nextToken();
          try {
            day = Integer.parseInt(day_temp);
          } catch (NumberFormatException nfe){
            LOG.debug(nfe.toString());
            LOG.debug("Invalid day:" + day_temp);
            return false;
          }

        month_temp = stk.nextToken();

        // Three-letter month names in any case are mapped to Calendar's zero-based months, with
        // JAN as 0.
        if(month_temp.equalsIgnoreCase("JAN")) {
            month=0;
        }
        else if(month_temp.equalsIgnoreCase("FEB")) {
            month=1;
        }
        else if(month_temp.equalsIgnoreCase("MAR")) {
            month=2;
        }
        else if(month_temp.equalsIgnoreCase("APR")) {
            month=3;
        }
        else if(month_temp.equalsIgnoreCase("MAY")) {
            month=4;
        }
        else if(month_temp.equalsIgnoreCase("JUN")) {
            month=5;
        }
        else if(month_temp.equalsIgnoreCase("JUL")) {
            month=6;
        }
        else if(month_temp.equalsIgnoreCase("AUG")) {
            month=7;
        }
        else if(month_temp.equalsIgnoreCase("SEP")) {
            month=8;
        }
        else if(month_temp.equalsIgnoreCase("OCT")) {
            month=9;
        }
        else if(month_temp.equalsIgnoreCase("NOV")) {
            month=10;
        }
        else if(month_temp.equalsIgnoreCase("DEC")) {
            month=11;
        }
        else {
            LOG.debug("Incorrect month" + month_temp);
            return false;
        }
        year_temp = stk.nextToken();
          try {
            year = Integer.parseInt(year_temp);
          } catch (NumberFormatException nfe){
            LOG.debug(nfe.toString());
            LOG.debug("Incorrect year" + year_temp);
            return false;
          }

        Calendar date_correct = Calendar.getInstance();
        // clear() zeroes the time fields, so the date stands for midnight at its start in the
        // default time zone.
        date_correct.clear();
        // set is lenient, so an impossible date rolls over: 31-FEB-2030 becomes 3 March, and the
        // day check below rejects it because 3 is not 31.
        date_correct.set(year,month,day);

        if(date_correct.get(Calendar.DAY_OF_MONTH) != day) {
            LOG.debug("can not set date");
            thisIsCorrectDate = false;
            return thisIsCorrectDate;
        }
        if(date_correct.get(Calendar.MONTH) != month) {
            LOG.debug("can not set month");
            thisIsCorrectDate = false;
            return thisIsCorrectDate;
        }
        // A two-digit year such as 99 is kept as year 99, and the past-date test below then
        // rejects it.
        if(date_correct.get(Calendar.YEAR) != year) {
             LOG.debug("can not set year");
            thisIsCorrectDate = false;
            return thisIsCorrectDate;
        }
        Calendar now = Calendar.getInstance();
        // Comparing midnight of the date with the current instant means today's date already
        // counts as past; only tomorrow or later is accepted.
        if(date_correct.before(now)) {
            LOG.debug("can not getInstance");
            thisIsCorrectDate = false;
            return thisIsCorrectDate;
        }
      return thisIsCorrectDate;
    }

  }
