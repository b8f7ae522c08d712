package com.sybase.sis.license;

import com.sybase.sis.SISException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.StringTokenizer;

// This class derivative of LicenseData




  public class NetLicenseInfo extends LicenseData {

    private String _host = "ANY";

    /**
     * The default port, used when no SERVER line sets one.
     */
    private int _port = 29722;

    public NetLicenseInfo(){
      super();
      try {
      // The default is the local host name; "ANY" is kept only if the lookup fails.
      _host = InetAddress.getLocalHost().getHostName();
      } catch (UnknownHostException uhe) {
        LOG.debug(uhe.toString());
      }
    }

    public String getHost() {
      return _host;
    }

    public int getPort() {
      return _port;
    }


    public void setHost(String host) {
      _host = host;
    }

    public void setPort(int port) {
      _port = port;
    }

    // example
    //   SERVER <host> ANY <port>

    private static final MessageFormat _MF1 = new MessageFormat("SERVER {0} ANY {1} ");

    /**
     * Produce the SERVER line that should be inserted into the license file.
     * If there's any checking we can reasonably do at this point, we'll do it here.
     */
      public String getFormattedLicense() throws SISException {  
        String lic = null;

        // The vendor daemon path built from this is never part of the result; only the SERVER line
        // is returned.
        String line = Sysam.getLicDir();

        String sybase = null;
 
        String vendorDaemonPath = null;

        if(LicenseConst.CURRENTOS.startsWith("Win")){          
            sybase = DAEMON + "exe";        
        } else {
            sybase = DAEMON;
        }
        if(line==null){
           vendorDaemonPath = "VENDOR " + sybase ;
        } else {
           vendorDaemonPath = "VENDOR " + sybase + line + LicenseConst.SEPARATOR + BIN;
        }
        String host = getHost();
        int port = getPort();
        if(host==null) throw new SISException("null_host");
        // Port 0 is treated as unset and is rejected.
        if(port==0)  throw new SISException("bad_port");

        return _MF1.format( new String [] {host,Integer.valueOf(getPort()).toString()});

      }


      /**
       * Process a SERVER line and try to turn it into a NetLicenseInfo object.
       * Returns null if the line is not a properly formatted SERVER line.
       */
       public static NetLicenseInfo parseLicense(String line) throws SISException {

        if (line == null) {
          throw new SISException("null_license");
        }

        StringTokenizer st = new StringTokenizer(line, LICENSE_TOKEN_DELIMITERS);
        NetLicenseInfo li = new NetLicenseInfo();

        // Bail out if the first token's not "SERVER"
        String temp;
        temp =null;
       
        if ( st.hasMoreTokens() ) {
          temp = st.nextToken();
          if ( ! temp.equalsIgnoreCase("SERVER") ){
              return null;
          }  
        }else{
            return null;
        } 

        // Only bother getting the parameters if SERVER is present
        
        if ( st.hasMoreTokens() ) {
          li.setHost(st.nextToken());
        }else{
            return null;
        }    
         
          
        if ( st.hasMoreTokens() ) {
          temp = st.nextToken();
          if ( ! temp.equalsIgnoreCase("ANY") ){
            return null;
          }
        }else{
            return null;
        }                  
        if ( st.hasMoreTokens() ) {            
          // A non-numeric port throws NumberFormatException to the caller instead of returning
          // null.
          li.setPort( Integer.parseInt( st.nextToken()) );           
        }else{
            return null;
        }
        return li;
      }



  }
