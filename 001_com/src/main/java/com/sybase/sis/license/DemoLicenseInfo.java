package com.sybase.sis.license;

import com.sybase.sis.SISException;

import java.text.MessageFormat;
import java.util.StringTokenizer;

/**
Sybase License Info
<br>This object serves as a encapsulation for all the various input elements that are
<br>potentially needed to create a license record.
*/


  public class DemoLicenseInfo extends LicenseData {

    /**
     * The output fields are feature, version, expiry date and key; the host is fixed to DEMO and
     * the checksum is always 0.
     */
    private static final MessageFormat _MF = new MessageFormat("INCREMENT {0} SYBASE {1} {2} UNCOUNTED {3} HOSTID=DEMO ck=0");

    // Vendor daemon:      SYBASE
    // License Type:       UNCOUNTED
    // Checksum:           ck=0 (checksum is intentionaly 0)
    // Component version:         XXXX.XX (major revision, minor revision)
    // Expiration date:           01-JUL-2001
    // Key:                       xxxx-xxxx-xxxx-xxxx

    // example: 
    //   INCREMENT ASE_SSQE SYBASE 1150.00 29-nov-2001 UNCOUNTED xxxx-xxxx-xxxx-xxxx HOSTID=DEMO ck=0


    /**
     * Produce the text that should be inserted into the license file.
     * If there's any checking we can reasonably do at this point, we'll do it here.
     */
      public String getFormattedLicense() throws SISException {
        // Version, date and key getters return null for blank values, so blank fields are rejected
        // here too, not only unset ones.
        if (getFeature() == null ) throw new SISException("null_feature");
        if (getVersion() == null ) throw new SISException("null_version");
        if (getDate() == null )    throw new SISException("null_date");
        if (getKey() == null )     throw new SISException("null_key");

        return _MF.format( new String[] 
          {getFeature(), getVersion(), getDate(), getKey()} );
      }


      /**
       * Process a license line and try to turn it into a
       * DemoLicenseInfo object. 
       * This method will return null object if there is an error processing the passed in information.
       */
      public static DemoLicenseInfo parseLicense(String line) throws SISException {

        if (line == null) throw new SISException("null_license");

        // The delimiters include backslash and newline, so a line that was continued across lines
        // still splits into plain tokens.
        StringTokenizer st = new StringTokenizer(line, LICENSE_TOKEN_DELIMITERS);
        DemoLicenseInfo li = new DemoLicenseInfo();

        // Bail out if the first token's not "INCREMENT"
        String temp =null;
        boolean isHostIDDemo = false;
        
        if ( st.hasMoreTokens() ) {
          temp = st.nextToken();
          if ( ! temp.equalsIgnoreCase("INCREMENT") ){
              return null;
          }  
        }else{
            return null;
        } 

        // Only bother getting the other parameters if INCREMENT is present
        
        if ( st.hasMoreTokens() ) {
          li.setFeature(st.nextToken());
        }else{
            return null;
        }    
         
          
        if ( st.hasMoreTokens() ) {
          temp = st.nextToken();
          if ( ! temp.equalsIgnoreCase("SYBASE") ){
            return null;
          }
        }else{
            return null;
        }
          
        if ( st.hasMoreTokens() ) {
          li.setVersion(st.nextToken());
        }else{
            return null;
        }  
        
        if ( st.hasMoreTokens() ) {
          // setDate keeps a token only if it is a valid future date; otherwise it stores an empty
          // string, and getDate then returns null.
          li.setDate(st.nextToken());
        }else{
            return null;
        }  
        
        if ( st.hasMoreTokens() ) {
          temp = st.nextToken();
          if ( ! temp.equalsIgnoreCase("UNCOUNTED") ){ 
            return null;
          }
        }else{
            return null;
        }
        
        if ( st.hasMoreTokens() ) {
          li.setKey(st.nextToken());
        }else{
            return null;
        }
        // Every token after the key is scanned, in any order; without a HOSTID=DEMO token the line
        // is rejected.
        while ( st.hasMoreTokens() ) {
          temp = st.nextToken();
          if ( temp.startsWith("HOSTID=DEMO") ) { 
            isHostIDDemo =true;
          }
        }
        
        if (!isHostIDDemo) return null;
        
        return li;

    }


  }
