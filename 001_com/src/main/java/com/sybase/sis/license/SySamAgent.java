/*
 * Controls the SySAM license daemon as a service agent by running shell commands through an
 * OSCommand to start, refresh, stop and probe it. Every command path is built from _homeDir, which
 * setupProps reads from the agent's Path property, so it must have run before any service call or
 * the paths will contain "null". stopservice, refreshservice and startservice each consult
 * isRunning, which replaces the shared _lmutil with a new OSCommand. Windows uses the net service
 * commands and the installs tool; other systems use lmutil and helper scripts under bin.
 */
package com.sybase.sis.license;

import com.sybase.configurator.command.OSCommand;
import com.sybase.management.WBEM.CIM.CIMInstance;
import com.sybase.management.WBEM.CIM.Uint32;
import com.sybase.management.agent.AgentException;
import com.sybase.management.agent.BaseServiceAgent;

import java.io.File;
import java.io.Serializable;
import java.util.Properties;

import org.apache.log4j.Category;

/**
 * License server agent providing server functionality.
 */
public class SySamAgent extends BaseServiceAgent {
	static final long serialVersionUID = -1793917508869812762L;
	protected static final Category LOG = Category.getInstance(SySamAgent.class.getName());

   /*
    * Holds the path to SySAM installation
    */
	private String _homeDir = null;
	
	/*
	 * name of the property to get the SySAM installation
	 */
	private final static String SYSAM_DIR = "Path";
	
	/**
	 * Shared by all operations and reassigned by every isRunning call, so a command run after
	 * isRunning goes through the instance that call created.
	 */
	private OSCommand _lmutil = null;

	public SySamAgent() {

	}


	public SySamAgent(CIMInstance instance) {
		super(instance);

	}

   /**
    * Create an agent from a CIMInstance 
    *
    * @param instance CIMInstance
    *
    */
	public static Serializable newInstance(CIMInstance instance) {

		return new SySamAgent(instance);
	}

   /**
    * Stop the SySAM license agent.
    *
    * @return Success (0)
    */
	public Uint32 stopservice() throws AgentException {

		LOG.info("Stopping SySAM License Daemon");
		// This instance is replaced as soon as isRunning below assigns a fresh OSCommand to
		// _lmutil.
		_lmutil = new OSCommand();
        
		if (isRunning()) {
			// daemon IS running - do stop
              if (IS_WINDOWS) { 
                 try {

                    // On Windows a non-zero exit from net stop is only logged, but an exception
                    // becomes an AgentException.
                    String cmd = "net stop sysam";
                    
				 	LOG.info("windows: " + cmd);
                    
                    int results = _lmutil.foreground(cmd);
					if (results != 0) {
						LOG.info("Stop command exited with value " + results);
					}
				}
				catch (Exception e) {
					LOG.debug(e);	
					throw new AgentException("Stop failed: " + e.toString());
                 }
                     
              } else {
                 // On other systems lmutil lmdown is pointed at license.dat under _homeDir with
                 // -q, and failures, thrown or not, are only logged, so the method still returns
                 // 0.
                 String sysamStopCmd = _homeDir + File.separator + "bin" + File.separator
						+ "lmutil lmdown -c " + _homeDir + File.separator + "licenses" + File.separator
						+ "license.dat -q";
                                    
  				 LOG.info("unix: " + sysamStopCmd);
                                 
                 try {
                    int results = _lmutil.foreground(sysamStopCmd);
					if (results != 0) {
						LOG.info("Stop command exited with value " + results);
					}
				} catch (Exception e) {
					LOG.debug(e);
				}
              }
         }
           
		if (_lmutil != null)
			_lmutil.terminate();
			
         // 0 is returned whether or not the daemon was running.
         return new Uint32(0L);
     
	}

   /**
    * Refresh the the SySAM license agent.
    *
    * @return Success (0) or Failure (1)
    */
	public Uint32 refreshservice() throws AgentException {

		LOG.info("Refreshing SySAM License Daemon");
		_lmutil = new OSCommand();
       
		if (isRunning()) {
			// daemon IS running - do refresh
              String sysamRefCmd = "" ;
              if (IS_WINDOWS) {                
                 // The Windows form quotes the executable and license paths so that a _homeDir
                 // containing spaces stays one argument.
                 sysamRefCmd = "\"" + _homeDir + File.separator + "bin" + File.separator + "lmutil" 
					+ "\"" + " lmreread -c "  +"\"" +_homeDir + File.separator + "licenses" + File.separator 
					+ "license.dat" + "\"" + " -q";
              } else {
                 sysamRefCmd = _homeDir + File.separator + "bin" + File.separator + "lmutil" 
					+ " lmreread -c "  + _homeDir + File.separator + "licenses" + File.separator 
					+ "license.dat" + " -q";
               }
               LOG.info( sysamRefCmd );
			         
			try {
				int results = _lmutil.foreground(sysamRefCmd);
				if (results != 0) {
					LOG.info("ref command exited with value " + results);
					// A non-zero lmreread exit reports failure as 1, while an exception is only
					// logged and falls through to the success return.
					return new Uint32(1L);
				}
			} catch (Exception e) {
				LOG.debug(e);
		    }
                  
			if (_lmutil != null)
				_lmutil.terminate();
			return new Uint32(0L);

		} else {
			// daemon IS NOT running - call startservice to start it
			LOG.info("startservice first");
			// Refresh does not start a stopped daemon; it returns 1 and leaves starting to
			// startservice.
			return new Uint32(1L);
		}

	}

   
   /**
    * Start the license agent
    *
    * @return Success (0) or the failure code of the base agent
    */
	public Uint32 startservice() throws AgentException {

		// Any positive code from the base agent's start aborts before the daemon is touched.
		Uint32 rtn = super.startservice();
		if (rtn.longValue() > 0) {
			return rtn;
		}

		LOG.info("Starting SySAM License Daemon");

		if (isRunning()) {
			// An already running daemon is refreshed instead of restarted, so the result is
			// refreshservice's 0 or 1.
			return refreshservice();
		}

		if (_lmutil != null)
			_lmutil.terminate();
		else
			_lmutil = new OSCommand();

		String cmd;

		if (IS_WINDOWS) {
			try {
				_lmutil = new OSCommand();
                String installs = "\"" +_homeDir + File.separator + "bin" + File.separator + "installs" + "\"";
                String lic = "\"" + _homeDir + File.separator + "licenses" + File.separator + "license.dat" + "\"";
                String lmgrd = "\"" + _homeDir + File.separator + "bin" + File.separator + "lmgrd" + "\"";
                String log = "\"" + _homeDir + File.separator + "log" + File.separator + "lmgrd.log" + "\"";
			
                // installs runs first with -r -n sysam and then with the license file, the lmgrd
                // executable and the log path. Both exit codes are only logged, and then net start
                // starts the sysam service.
                cmd  = installs + " -r -n sysam";
                     
				LOG.info("windows: " + cmd);

				int results = _lmutil.foreground(cmd);
				if (results != 0) {
					LOG.info("command exited with value " + results);
				}

                cmd  = installs + " -n sysam -c "+lic+" -e "+lmgrd+" -l "+log;
	               
				LOG.info("windows: " + cmd);
                
				results = _lmutil.foreground(cmd);
				if (results != 0) {
					LOG.info("command exited with value " + results);
				}

                cmd = "net start sysam";
                LOG.info("windows: " + cmd);
				results = _lmutil.foreground(cmd);
				
                if (results != 0) {
					LOG.info("Start command exited with value " + results);
					// This AgentException is caught by the catch below, which clears _started and
					// rethrows it wrapped as Start failed.
					throw new AgentException("Sysam start failed : see NT event log for details");
				}

				// check if service is running and let it start
				int count = 0;
				// Polls up to 20 times, 500 ms apart, for about 10 seconds; an interrupted sleep
				// is ignored and does not advance count.
				while (!isRunning() && count < 20) {
					try {
						Thread.sleep(500L); // wait 1/2 second for service to start
						count++;
					} catch (InterruptedException e) {
					}
				}

				if (count == 20) {
					throw new AgentException("Start failed: exceed 10 seconds");
				}

			} catch (Exception e) {
				_started = false;
				LOG.debug(e);
				throw new AgentException("Start failed: " + e.toString());
			}
		} else {
			// Elsewhere startd.sh gets _homeDir as its argument; a non-zero exit is only logged,
			// and only an exception fails the start.
			cmd = _homeDir + File.separator + "bin" + File.separator + "startd.sh " + _homeDir;
			LOG.info("unix: " + cmd);
			try {
				int results = _lmutil.foreground(cmd);
				if (results != 0) {
					LOG.info("Start command exited with value " + results);
				}
			} catch (Exception e) {
				_started = false;
				LOG.debug(e.getLocalizedMessage(), e);
				throw new AgentException("Start failed: " + e.toString());
			}

		}

		if (_lmutil != null)
			_lmutil.terminate();
		return new Uint32(0L);
	}
    

  
	/**
	 * Decides from a command's exit status alone: 0 means running, while any other exit or an
	 * exception means not running.
	 */
	protected boolean isRunning() throws AgentException {
		LOG.info("Checking if SySAM License Daemon is running");
               _lmutil = new OSCommand();
	        
        if (IS_WINDOWS) { 
              String cmd;
              boolean chkSysam= false;

                try {
					cmd = "net continue sysam";
				 	LOG.info("windows: " + cmd);
				 	int results = _lmutil.foreground(cmd);
					if (results != 0) {
						LOG.info("Stop command exited with value " + results);
                        chkSysam = false;
					} else {
                        chkSysam = true;
					}
				}
				catch (Exception e) {
					LOG.debug(e);	
                 }
			  return chkSysam;
        } else {
           String cmd = _homeDir + File.separator + "bin" + File.separator + "lmstat.sh "
					+ _homeDir;
			LOG.info("unix: " + cmd);
			try {
				int results = _lmutil.foreground(cmd);
				if (results != 0) {
					LOG.info("lmstat command exited with value " + results);
					return false;
				}
				return true;
			} catch (Exception e) {
				LOG.debug(e.getLocalizedMessage(), e);
			}
			return false;
		}
	}

	protected void setupProps() throws AgentException {

		// _homeDir comes from the Path property, and _logFile points at the same lmgrd.log that
		// the Windows start passes to installs.
		_homeDir = getAgentProperty(SYSAM_DIR, true);
		_logFile = _homeDir + File.separator + "log" + File.separator + "lmgrd.log";
	}

	public void setAgentProperties(Properties props) {
		super.setAgentProperties(props);
	}

   /**
    * Builds the properties from the given directory and sets a null context, the same sequence
    * main uses; exceptions are printed, not thrown.
    */
   public void init(String sysamDir)  {
      Properties props = new Properties();
          props.put(SYSAM_DIR, sysamDir);

	try {  
            setAgentProperties(props);
	    setContext(null);
      } catch(Exception e) { e.printStackTrace(); }



    }

   
   public static void main(String args[] ) {

      Properties props = new Properties();
      String sysamDir; 

      System.out.println("main: setting  properties...");
      // The SYBASE value is only printed, because the Path entry is overwritten two lines below
      // with the fixed directory.
      StringBuffer value =  new StringBuffer(System.getProperty("SYBASE", "/tmp/installs/SySAM"));
      System.out.println(value.toString());
      props.put(SYSAM_DIR, value.toString());

      sysamDir = "/tmp/installs/SySAM";
      props.put(SYSAM_DIR, sysamDir);
      
      SySamAgent sa = new SySamAgent();
      sa.setAgentProperties(props);
      
      try {
         sa.setContext(null);
         System.out.println("Before getStatus()");
         String state = sa.getStatus();
          
         // OK leads to a refresh and then a stop. Stopped leads to a refresh, which returns 1 for
         // a stopped daemon, and then a start.
         if (state.equals("OK")) {	
            System.out.println("main: sysam daemon IS running: refresh it");
            Uint32 ret = sa.refreshservice();
            System.out.println("refreshservice returned "+ret);
            
            System.out.println("main: sysam daemon IS running: stop it");
            ret = sa.stopservice();
            System.out.println("stopservice returned "+ret);
 
         }

         else if ( state.equals("Stopped")) {	
            System.out.println("main: sysam daemon NOT running: refresh it");
            Uint32 ret = sa.refreshservice();
            System.out.println("refreshservice returned "+ret);

            System.out.println("main: sysam daemon NOT running: start it");
            ret = sa.startservice();
            System.out.println("startservice returned "+ret);
         }
         else { 
            System.out.println("main: sysam daemon in unexpected state: "+ state);
         }
	
         
		} catch (Exception e) { e.printStackTrace();
             System.out.println("Exception in main: "+e);
           }
    }

}
