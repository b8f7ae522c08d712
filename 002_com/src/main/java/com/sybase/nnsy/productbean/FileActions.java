package com.sybase.nnsy.productbean;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import org.apache.log4j.Category;

/**
 * Product action that copies, moves or deletes files at install time, uninstall time or both,
 * through the installer's file service.
 */
public class FileActions extends ProductAction {

    public static final Category LOG = Category.getInstance(FileActions.class.getName());

    public static final int INSTALL_TIME = 1;
    public static final int UNINSTALL_TIME = 2;
    public static final int INSTALL_UNINSTALL_TIME = 3;

    public static final int COPY_FILE = 1;
    public static final int MOVE_FILE = 2;
    public static final int DELETE_FILE = 3;

    /**
     * The full path of the file(s) we will be acting upon
     */
    private String[] _sourceFile = new String[0];

    /**
     * Destination file name
     */
    private String _destinationFile = "";

    /**
     * Action to perform on the SourceFile 
     */
    private int _action = COPY_FILE;

    /**
     * When to perform the action on the file
     */
    private int _performWhen = INSTALL_TIME;

    /**
     * The FileService object
     */
    private FileService _fileService;

    /**
     * Copies the file
     */
    private void copyFile() {
        try {

            // Copy and move use only the first source entry, so an empty source array throws here
            // and the exception is logged below.
            LOG.debug("Copying File: " + _sourceFile[0] + " to " + _destinationFile);

            // The third argument is passed as true for both copy and move; a failure is logged.
            _fileService.copyFile(_sourceFile[0], _destinationFile, true);
        } catch (Exception e) {
            LOG.error("Unable to copy to " + _destinationFile, e);
        }
    }

    /**
     * Performs a move of the file
     */
    private void moveFile() {
        try {

            LOG.debug("Moving File: " + _sourceFile[0] + " to " + _destinationFile);

            _fileService.moveFile(_sourceFile[0], _destinationFile, true);
        } catch (Exception e) {
            LOG.error("Unable to move to " + _destinationFile, e);
        }
    }

    /**
     * Performs a delete of the file
     * 
     * If the file does not exist, the action will be skipped and a message will be written to the debug log.
     */
    private void deleteFile() {
        // Delete is the only action that walks every source entry; an exception on one entry is
        // logged and the loop goes on with the rest.
        for (int i = 0; i < _sourceFile.length; i++) {
            try {
                if (_fileService.fileExists(_sourceFile[i])) {

                    LOG.debug("Deleting File: " + _sourceFile[i]);

                    _fileService.deleteFile(_sourceFile[i]);
                } else {

                    LOG.debug("Unable to Delete File: " + _sourceFile[i] + " (file does not exist)");

                }
            } catch (Exception e) {
                LOG.error("Unable to delete " + _sourceFile[i], e);
            }
        }
    }

    /**
    * Performs the action
    **/

    private void performAction() {
        // Paths are resolved in place, so the stored source array holds resolved values after the
        // first run and a second run resolves them again.
        for (int i = 0; i < _sourceFile.length; i++) {
            _sourceFile[i] = resolveString(_sourceFile[i]);
        }

        _destinationFile = resolveString(_destinationFile);

        try {
            // If the service lookup fails, the stack trace is printed and execution continues, so
            // the chosen action then runs with whatever _fileService already holds.
            _fileService = (FileService) this.getService("fileService");
        } catch (ServiceException e) {
            e.printStackTrace();
        }

        // An action value other than 1, 2 or 3 does nothing.
        switch (_action) {
            case COPY_FILE:
                copyFile();
                break;
            case MOVE_FILE:
                moveFile();
                break;
            case DELETE_FILE:
                deleteFile();
                break;
            default:
                break;

        }
    }

    public void install(ProductActionSupport support) {
        // The default _performWhen of 1 means install time only.
        if (_performWhen == INSTALL_TIME || _performWhen == INSTALL_UNINSTALL_TIME)
            performAction();
    }

    public void uninstall(ProductActionSupport support) {
        if (_performWhen == UNINSTALL_TIME || _performWhen == INSTALL_UNINSTALL_TIME)
            performAction();
    }

    /**
     * Adds services needed by this action.
     *
     * @param   support   ProductBuilderSupport
     */
    public void build(ProductBuilderSupport support) {
        // Declares the file service so it is available at run time for getService("fileService").
        support.putRequiredService("fileService");
    }

    /**
     * getAction
     * 
     * Returns the action to perform on the SourceFile.  
     * 
     * The following values (public static final) can be used:
     * 
     * COPY_FILE
     * MOVE_FILE
     * DELETE_FILE
     *
     */
    public int getAction() {
        return (_action);
    }

    /**
     * setAction
     * 
     * Sets the action to perform on the SourceFile.  
     * 
     * The following values (public static final) can be used:
     * 
     * COPY_FILE
     * MOVE_FILE
     * DELETE_FILE
     *
     */
    public void setAction(int action) {
        this._action = action;
    }

    /**
     * getPerformActionOn
     * 
     * Indicates when the action should be performed.
     * 
     * The following values (public static final) can be used:
     * 
     * INSTALL_TIME
     * UNINSTALL_TIME
     * INSTALL_UNINSTALL_TIME
     * 
     *
     */
    public int getPerformActionOn() {
        return (_performWhen);
    }

    /**
     * setPerformActionOn
     * 
     * Indicates when the action should be performed.
     * 
     * The following values (public static final) can be used:
     * 
     * INSTALL_TIME
     * UNINSTALL_TIME
     * INSTALL_UNINSTALL_TIME
     * 
     *
     */
    public void setPerformActionOn(int WhenToPerform) {
        this._performWhen = WhenToPerform;
    }

    /**
     * 
     * getSourceFile
     * 
     * 
     * getSourceFile will return the fully qualified path of the files that will be performed upon.
     *
     */
    public String[] getSourceFile() {
        return (_sourceFile);
    }

    /**
     * 
     * setSourceFile
     * 
     * @param SourceFile the fully qualified path of the files to perform the action on
     *
     */
    public void setSourceFile(String[] SourceFile) {
        // Stores the caller's array itself; performAction later overwrites its entries with
        // resolved strings.
        this._sourceFile = SourceFile;
    }

    public String getDestinationFile() {
        return (_destinationFile);
    }

    public void setDestinationFile(String DestinationFile) {
        this._destinationFile = DestinationFile;
    }

}
