package com.sybase.sis.wizardbean;

import com.installshield.product.wizardbeans.SuiteInstallAction;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.exitcode.ExitCodeService;
import com.sybase.sis.cim.InstallTree;
import com.sybase.sis.lang.SISResourceGetter;

import javax.swing.JOptionPane;

import org.apache.log4j.Category;

/**
 *  This action handler is used to nicely handle the process associated with
 *  canceling an installation.
 *  <p>
 *  Each instance of this
 *  action handler, when used, should have its <code>installBean</code> property set to 
 *  the name of the SuiteInstallAction that is actually doing the installation.
 *  This allows it to check to see if the installer has been canceled.
 */
public class HandleCancel extends WizardAction {
    
    private static final Category LOG = Category.getInstance(HandleCancel.class.getName());

    protected String _installBean = "install";
    public final static String INSTALL_BEAN         = "installBean";
    
    public final static int FAILED = 1;
    
    public HandleCancel() {
    }
    
    public void execute(WizardBeanEvent evt){
        boolean cancelled = false;
        // The cast throws ClassCastException if the named bean exists but is not a
        // SuiteInstallAction; only a missing bean gets the warning path.
        WizardAction coreEngine = (SuiteInstallAction)super.getWizardTree().getBean(_installBean);
        if ( coreEngine == null )
        	LOG.warn("Cannot determine if the installation was canceled because InstallBean " + _installBean + " could not be located." +
                     " The installation will proceed.");
        else
        	cancelled = coreEngine.getState().isCanceled();

         if(cancelled){
            LOG.info("Install stopped because it was canceled");
            // The CIM is aborted before the process exits, so a cancelled install leaves no CIM
            // changes behind.
            AbortCIM.abort();
            // The dialog only where there is a user interface: silent mode has nobody to answer it.
            if (evt.getUserInterface() != null)
                JOptionPane.showMessageDialog(null, SISResourceGetter.getString("exit"), SISResourceGetter.getString("exit_header"),JOptionPane.PLAIN_MESSAGE);
            exitInstall();
        }
    }

     
    public void exitInstall() {
        try{
        ((ExitCodeService)getService("exitCodeService")).setExitCode(FAILED);
        System.exit(FAILED);
        }catch(Exception e){LOG.error("Exit failed.", e);}
    }
    
    public void build(WizardBuilderSupport builder){

        try {
            
            // Puts AbortCIM into the build because execute calls it when the install is cancelled.
            builder.putClass("com.sybase.sis.wizardbean.AbortCIM");
            builder.putPackage("com.sybase.sis.lang");
            InstallTree.addCIMSupport(builder);
        }
        catch (Exception e) {
            builder.logEvent(this, "err", e.getMessage());
        }
    }
    
     /**
     * The accessor method for property <code>installBean</code>.
     *
     * @return the value of the property <code>installBean</code>
     */
    public String getInstallBean() {
        return _installBean;
    }
    
    /**
     * The mutator method for property <code>installBean</code>.
     *
     * @param installBean the new value for
     * <code>installBean</code>
     */
    public void setInstallBean( String installBean ) {
        _installBean = installBean;
    }

}
