package com.sybase.sis.wizardbean;

import com.installshield.product.wizardbeans.DestinationPanel;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.FlowLabel;
import com.installshield.wizardx.ui.DirectoryInputComponent;
import com.sybase.sis.lang.SISResourceGetter;
import com.sybase.sis.wizardbean.ui.GenericInputLine;
import com.sybase.sis.wizardbean.ui.ISComponentRipper;
import com.sybase.sis.wizardbean.ui.UIConstants;

import java.awt.Container;
import java.awt.Panel;
import java.awt.TextField;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JSeparator;

import org.apache.log4j.Category;

/**
 * Version of InstallShield's default DestinationPanel that helps us maintain a 
 * consistent look and feel across SIS products.
 *
 * This class finds a few of the components on the panel by class and roughly 
 * reorganizes the overall UI.
 *
 * If a FlowLabel, a TextField or a DirectoryInputComponent cannot be found on
 * the panel, the layout of the panel is assumed to have changed and the
 * standard InstallShield layout is kept.
 * 
 *@see com.installshield.product.wizardbeans.DestinationPanel
 */
public class InstallLocationPanel extends DestinationPanel{    
    private static final Category LOG = Category.getInstance(InstallLocationPanel.class.getName());
    
    protected DirectoryInputComponent _dic = null;
    
    protected void initialize() {
       super.initialize(); 
    }
   
    /**
     * Set the appropriate panel title.
     */
    public boolean queryEnter(WizardBeanEvent evt){
        super.getWizard().setTitle(getTitle());
        return true;
    }
    
    /**
     * Strips a trailing "/" from the install directory before the panel exits.
     */
    public boolean queryExit(WizardBeanEvent evt){
        // _dic is set only when createUI found the expected components; otherwise the name is
        // passed on unchanged.
        if(_dic != null){
            String directory = _dic.getDirectoryName();
            // Only one trailing slash is removed; "dir//" becomes "dir/". A null directory name
            // would throw here.
            if(directory.endsWith("/")){
                String trimmed = directory.substring(0,(directory.length()-1));
                LOG.debug("Install directory trimmed from " + directory + " to " + trimmed);
                _dic.setDirectoryName(trimmed);
            }
        }else
            LOG.warn("Install Location Panel: Unexpected format. Unable to trim directory path.");
        return super.queryExit(evt)   ;
    }
    
    public void createUI(WizardBeanEvent evt){
        super.createUI(evt);
        
        Vector labels = ISComponentRipper.getAllInstances(FlowLabel.class, super.getContentPane());
        Vector fields = ISComponentRipper.getAllInstances(TextField.class, super.getContentPane());
        Vector direc = ISComponentRipper.getAllInstances(DirectoryInputComponent.class, super.getContentPane());
        
        // All three component kinds have to be present; if any is missing the stock layout is left
        // as it is and _dic stays null.
        if(labels.size() != 0 && fields.size() != 0 && direc.size() != 0){
            ((FlowLabel)labels.elementAt(0)).setText(SISResourceGetter.getString("install_location_label"));  
            ((TextField)fields.elementAt(0)).setColumns(GenericInputLine.FIELD_SIZE_LARGE*2);
            _dic = (DirectoryInputComponent)direc.elementAt(0);
            
            Container panel = new Panel();
            panel.removeAll();
            panel.setLayout(new ColumnLayout(UIConstants.SYB_COLUMN_LAYOUT_SPACING));
            panel.add(new JSeparator(JSeparator.HORIZONTAL), ColumnConstraints.createHorizontalFill());
            // The same directory component is added to the new panel, so the content pane shows
            // the separator and the directory input together.
            panel.add((DirectoryInputComponent)direc.elementAt(0), ColumnConstraints.createLeftAlign());  
            
            super.getContentPane().add(panel);                    
        }else
            LOG.warn("Install Location Panel: Unexpected format. Defaulting to InstallShield InstallLocation Panel.");
    }
    
    public void build(WizardBuilderSupport builder){
        super.build(builder) ;
        try{
            builder.putPackage("com.sybase.sis.wizardbean.ui");
            builder.putPackage("com.sybase.sis.lang");
            builder.putPackage("org.apache.log4j", true);
        }catch(IOException e){
            e.printStackTrace();
            TTYDisplay.print(e.getMessage());
        }
    }
}
