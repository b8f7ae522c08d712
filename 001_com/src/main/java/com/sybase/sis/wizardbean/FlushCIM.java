package com.sybase.sis.wizardbean;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.sybase.sis.cim.InstallTree;
import com.sybase.sis.cim.SWFeature;

import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * Flushes the CIM unless the <code>aborted</code> property is set.
 */
public class FlushCIM extends WizardAction {	
    private static final Category LOG = Category.getInstance(FlushCIM.class.getName());
    
    private boolean  _entered = false;
    
    public final static String PROPERTY_ABORTED  = "aborted";
    private boolean _aborted = false;    
    
    /**
     * This method is used to flush the CIM.  Should be added to the end of a
     * Panel, and executed only when that panel is exited without error.  If 
     * an error occurs, the <code>aborted</code> property should be set to 
     * <code>true</code> so that flushing does not occur.
     */
    public void execute(WizardBeanEvent evt) {
        /* execute may be called more than once; only the first call does the work.*/
        if ( !_entered ) {
            // The flag is set before the abort check, so an aborted first call also stops any
            // later flush.
            _entered = true;
            
            if ( getAborted() ) {
                LOG.warn(
                    "Not saving CIM information to the CIMRepository, flush aborted."
                );
            } else {
                try {                
                    // The tree is installed again and then flushed, so everything reaches the
                    // repository before the selections are cleared below.
                    InstallTree.getTree().install(); // re-install
                    InstallTree.getTree().flush();
                    String repositoryURL = InstallTree.getTree().getRepositoryURL();
                    // Only file: repositories get attributes changed; the text after the prefix is
                    // used directly as the file path.
                    if(repositoryURL.startsWith("file:")){
                    	String cimFile = repositoryURL.substring("file:".length());
                    	FileService fileService = (FileService)getService("fileService");
                    	FileAttributes attributes = new FileAttributes();
                    	attributes.setAttributes(FileAttributes.READABLE | FileAttributes.WRITABLE);
                    	fileService.setFileAttributes(cimFile,attributes);
                    }
                    // Now deselect everything
                    Iterator featureIterator = InstallTree.getTree().getAllFeatures();
                    while ( featureIterator.hasNext() ) {
                        SWFeature feature = (SWFeature)featureIterator.next();
                        String featureName = feature.getName();
                        LOG.debug("Deselecting " + featureName + "...");
                        InstallTree.getTree().deselectFeature(featureName);
                    }
                } catch (Exception e){
                    LOG.error(
                        "Error making CIM repository changes", e
                    );
                }
            }    
        }
    }
    
    public void build(WizardBuilderSupport builder) {
        try {
            builder.putPackage("com.sybase.sis.lang");
            InstallTree.addCIMSupport( builder );
        } catch(Exception e) {
            LOG.error( 
                "Error adding support for FlushCIM", e 
            );
            builder.logEvent(this, "err", e.getMessage());
        }    
    }
    
    /**
     * The mutator method for property <code>aborted</code>.
     *
     * @param aborted this action is aborted.
     */
    public void setAborted(boolean aborted) {
        _aborted = aborted;
    }
    
    /**
     * The accessor method for property <code>aborted</code>.
     *
     * @return boolean if the set of actions related to this one have been 
     * aborted.
     */
    public boolean getAborted() {
        return _aborted;
    }
}
