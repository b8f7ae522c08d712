package com.sybase.sis.license;

import com.sybase.sis.SISException;

import java.text.MessageFormat;
import java.util.StringTokenizer;

/**
Sybase License Info
<br>This object serves as a encapsulation for all the various input elements that are
<br>potentially needed to create a license record.
*/


  public class FloatLicense extends LicenseData {

   /**
    * Counted form with an explicit overdraft. _MF1 below is the uncounted form and instead pins
    * HOSTID=ANY.
    */
   private static final MessageFormat _MF  = new MessageFormat("INCREMENT {0} SYBASE {1} PERMANENT {2} {3} " + SN + "{4} " + OVERDRAFT + "  " + CHECKSUM);
   private static final MessageFormat _MF1 = new MessageFormat("INCREMENT {0} SYBASE {1} PERMANENT {2} {3} " + SN + "{4} HOSTID=ANY  " + CHECKSUM);

    /**
     * Produce the text that should be inserted into the license file.
     * If there's any checking we can reasonably do at this point, we'll do it here.
     */
      public String getFormattedLicense() throws SISException {
        if (getFeature() == null ) throw new SISException("null_feature");
        if (getVersion() == null ) throw new SISException("null_version");
        if (getKey() == null )     throw new SISException("null_key");
        // if no order given, use a default order number and keep going.

        if(getOrder() ==null) setOrder("10001");

        // no count means UNCOUNTED
        if (getCount() == 0)
            return _MF1.format( new String[]  // uncounted
                    {getFeature(), getVersion(), new Integer(getCount()).toString(), getKey(),  getOrder()} ); 
        else
            return _MF.format( new String[]   // counted
                    {getFeature(), getVersion(), new Integer(getCount()).toString(), getKey(),  getOrder()} );
      }


      /**
       * Process a license line and try to turn it into a FloatLicense object.
       * Must check the value returned - properly formatted case returns a License object,
       * mangled case should return a null object
       */
       public static FloatLicense parseLicense(String line) throws SISException {

        if (line == null) {
          throw new SISException("null_license");
        }

        StringTokenizer st = new StringTokenizer(line, LICENSE_TOKEN_DELIMITERS);
        FloatLicense li = new FloatLicense();
        String ord ;
        ord = null;
        boolean isHostIDANY = false;
        // Bail out if the first token's not "INCREMENT"
        String temp ;
        temp =null;
        boolean isUncounted = false;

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
          temp = st.nextToken();
          if ( ! temp.equalsIgnoreCase("PERMANENT") ){ 
            return null;
          }
        }else{
            return null;
        }
                
        try {              
            if ( st.hasMoreTokens() ) {
              temp = st.nextToken();
              LOG.debug("str to parse int:"+temp);
              if (!temp.equalsIgnoreCase("uncounted") ) { 
                
                // A non-numeric count jumps to the catch at the end, and a partly filled object is
                // still returned, not null.
                li.setCount(Integer.parseInt(temp));
              } else {
                
                li.setCount(0);
                isUncounted = true;
              }
            }else{
                return null;
            }    
              
            if ( st.hasMoreTokens() ) {
              li.setKey(st.nextToken());
            }else{
                return null;
            }  
            
            while ( st.hasMoreTokens() ) {
              temp = st.nextToken();
              if ( temp.startsWith(SN) ) { 
                // Drops the three characters of "SN=" to leave the order number.
                ord = temp.substring(3);

                li.setOrder(ord);
              }
              if ( temp.startsWith("HOSTID=ANY") ) { 
                isHostIDANY =true;
                // Never true, because the flag has just been set. A missing HOSTID=ANY does not
                // reject the line.
                if (!isHostIDANY) 
                {
                    LOG.info("Invalid license");
                    return null;
                }  
              }
              
            }
        }
        catch (NumberFormatException nfe) {
          LOG.debug(nfe.toString());
        }

        return li;


    }



  }
